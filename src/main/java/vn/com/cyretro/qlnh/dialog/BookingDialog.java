/*
 * Loads the branch's bookings that are still to come, shows one row for each, and turns a tapped
 * booking into an order that goes to the caller through IBookingDialog. The bookings field and the
 * displayed rows are filled in the same loop, so a list position indexes straight into bookings.
 * The current order decides which booking is hidden, whether the remove button shows, and which
 * ID, number and earlier booking the returned order carries.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Order;

/**
 * Lists the bookings still to arrive and hands the picked one back as an order. "Remove booking"
 * hands back null, which the caller reads as detaching the order's booking. The caller closes the
 * dialog once it has taken the result.
 */
public class BookingDialog extends BaseDialogFragment {

    private Context context;
    private Order order;
    private boolean isNewOrder;
    private IBookingDialog listener;
    private RemoveInfoBookingListener removeInfoBookingListener;
    /**
     * Holds the offered bookings in the order their rows are shown. It is cleared and refilled
     * each time initView runs, so a repeat call does not duplicate entries.
     */
    private final List<Booking> bookings = new ArrayList<>();

    public BookingDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public BookingDialog(Context context, Order order, boolean isNewOrder, IBookingDialog listener) {
        this.context = context;
        this.order = order;
        this.isNewOrder = isNewOrder;
        this.listener = listener;
    }

    public void setRemoveInfoBookingListener(RemoveInfoBookingListener removeInfoBookingListener) {
        this.removeInfoBookingListener = removeInfoBookingListener;
    }

    @Override
    protected void initView(View view) {
        ListView bookingList = view.findViewById(R.id.lvBooking);
        TextView emptyText = view.findViewById(R.id.tvEmpty);
        Button removeButton = view.findViewById(R.id.btnRemoveBooking);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
        removeButton.setOnClickListener(this);
        // Only an order that has a booking can drop it.
        removeButton.setVisibility(order != null && order.getBookingID() != null ? View.VISIBLE : View.GONE);

        List<String> rows = new ArrayList<>();
        try {
            bookings.clear();
            // Bookings are read for the branch cached in CommonUtils; a null result leaves the
            // list empty.
            List<Booking> result = SQLiteBookingBL.getInstance().GetListBookingCustomerToDo(CommonUtils.getCachedBranchId());
            if (result != null) {
                // Times show as 24-hour hours and minutes, such as 18:30.
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
                for (Booking booking : result) {
                    // The booking already on the order is not offered again.
                    if (order != null && booking.getBookingID() != null && booking.getBookingID().equals(order.getBookingID())) {
                        continue;
                    }
                    bookings.add(booking);
                    // Each row is the number, start time, customer and table, separated by two
                    // spaces. A missing value becomes an empty string, so a booking with no table
                    // ends in trailing spaces.
                    rows.add(String.format(Locale.getDefault(), "%s  %s  %s  %s",
                            booking.getBookingNo() == null ? "" : booking.getBookingNo(),
                            booking.getFromTime() == null ? "" : timeFormat.format(booking.getFromTime()),
                            booking.getCustomerName() == null ? "" : booking.getCustomerName(),
                            booking.getTableName() == null ? "" : booking.getTableName()));
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // The empty message shows whenever there are no rows: nothing is booked, the only booking
        // is the order's own, or the load failed.
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        bookingList.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
        bookingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // position is valid for bookings because both lists were filled together.
                onBookingPicked(bookings.get(position));
            }
        });
    }

    /**
     * Converts the booking to an order and adapts it to the current order; with no current order,
     * the converted order goes back unchanged. On an exception the error is logged and the
     * listener is not called.
     */
    private void onBookingPicked(Booking booking) {
        try {
            Order bookingOrder = OrderConverter.bookingToOrder(booking);
            if (order != null) {
                // For a new order, the ID and number produced by the converter are kept.
                if (!isNewOrder) {
                    // An order that already exists keeps its own ID and number.
                    bookingOrder.setOrderID(order.getOrderID());
                    bookingOrder.setOrderNo(order.getOrderNo());
                }
                // The booking being replaced is remembered on the new one.
                bookingOrder.setBeforeBookingID(order.getBookingID());
            }
            if (listener != null) {
                listener.changeBooking(bookingOrder);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.btnCancel) {
                dismiss();
            } else if (id == R.id.btnRemoveBooking) {
                if (removeInfoBookingListener != null) {
                    removeInfoBookingListener.onRemoveInfoBooking();
                }
                if (listener != null) {
                    listener.changeBooking(null);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_booking;
    }

    @Override
    protected int getDialogWidth() {
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return BookingDialog.class.getSimpleName();
    }

    public interface IBookingDialog {
        void changeBooking(Order order);
    }

    public interface RemoveInfoBookingListener {
        void onRemoveInfoBooking();
    }
}
