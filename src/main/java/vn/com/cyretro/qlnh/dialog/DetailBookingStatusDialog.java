/*
 * Shows a dialog listing the bookings that share one booking status, with a status-specific title,
 * the booking count and the summed deposit amount. The constructor stores the status, the list and
 * a click listener; initView looks up the views, and onViewCreated fills the header and totals
 * before attaching the list adapter. Tapping a booking hands its position to the listener and
 * closes the dialog, except when the status is CANCEL, where taps do nothing.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.DetailBookingStatusAdapter;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.base.CommonBaseAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.object.Booking;

public class DetailBookingStatusDialog extends BaseDialogFragment {
    private DetailBookingStatusAdapter bookingAdapter;
    private List<Booking> bookings;
    /**
     * Called with the tapped view and its position in bookings; it must be non-null whenever
     * status is not CANCEL, because onBookingClicked calls it directly.
     */
    private CommonBaseAdapter.OnItemClickListener listener;
    private BookingStatus status;

    public DetailBookingStatusDialog(BookingStatus status, List<Booking> bookings, CommonBaseAdapter.OnItemClickListener listener) {
        this.bookings = bookings;
        this.listener = listener;
        this.status = status;
    }

    private void initRecyclerView() {
        try {
            this.bookingAdapter = new DetailBookingStatusAdapter(getContext(), this.bookings);
            // Row clicks go through onBookingClicked so the CANCEL rule and the dismissal apply to
            // every row.
            this.bookingAdapter.setListener((v, position) -> DetailBookingStatusDialog.this.onBookingClicked(v, position));
            // bookingList comes from initView; if it is still null, the exception is logged and no
            // adapter is attached.
            this.bookingList.setAdapter(this.bookingAdapter);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "DetailBookingStatusDialog initRcv");
        }
    }

    private void onBookingClicked(View v, int position) {
        // Cancelled bookings are view-only: the tap is ignored and the dialog stays open.
        if (this.status != BookingStatus.CANCEL) {
            this.listener.onItemClick(v, position);
            // The listener runs before dismiss, so the caller handles the chosen booking before
            // the dialog closes.
            this.dismiss();
        }
    }

    private void setupView() {
        try {
            // Statuses other than these three keep the title from the layout.
            if (this.status == BookingStatus.NOT_GET_TABLE) {
                this.titleView.setText(this.getString(R.string.list_booking_label_not_receive_table_mobile));
            } else if (this.status == BookingStatus.RECEIVED) {
                this.titleView.setText(this.getString(R.string.list_booking_label_received_table_mobile));
            } else if (this.status == BookingStatus.CANCEL) {
                this.titleView.setText(this.getString(R.string.list_bill_item_cancel));
            }
            // Only one action button is kept; it is relabelled as close and, like the close icon,
            // just dismisses the dialog.
            this.cancelButton.setVisibility(View.GONE);
            this.acceptButton.setText(this.getString(R.string.close_button_title));
            this.acceptButton.setOnClickListener(v -> DetailBookingStatusDialog.this.dismiss());
            this.closeButton.setOnClickListener(v -> DetailBookingStatusDialog.this.dismiss());
            // The total is the sum of the deposits, e.g. 200000 and 50000 give 250000; an empty
            // list shows 0 and a count of 0, while a null list throws, which is logged and leaves
            // both totals unset.
            double totalAmount = 0.0;
            for (Booking booking : this.bookings) {
                totalAmount += booking.getDepositAmount();
                booking.getNumberOfPeople();
            }
            this.totalAmountView.setText(CommonUtils.formatAmountFixed(totalAmount));
            this.totalCountView.setText(String.format(this.getString(R.string.reversation_status_total), String.valueOf(this.bookings.size())));
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "DetailBookingStatusDialog setupTitle");
        }
    }

    @Override
    protected void initView(View view) {
        try {
            this.titleView = (TextView)view.findViewById(R.id.tvTitle);
            this.closeButton = (ImageView)view.findViewById(R.id.ivClose);
            this.bookingList = (RecyclerView)view.findViewById(R.id.rcvDetail);
            this.totalCountView = (TextView)view.findViewById(R.id.tvTotalQuantity);
            this.totalAmountView = (TextView)view.findViewById(R.id.tvTotalAmount);
            this.acceptButton = (Button)view.findViewById(R.id.dialog_key_btnAccept);
            this.cancelButton = (Button)view.findViewById(R.id.dialog_key_btnCancel);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "DetailBookingStatusDialog initView");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // setupView runs before initRecyclerView, and each catches its own exceptions, so a
            // failure in one does not stop the other.
            this.setupView();
            this.initRecyclerView();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "DetailBookingStatusDialog onViewCreated");
        }
    }

    @Override
    public void onClick(View v) {

    }

    private TextView titleView;
    private ImageView closeButton;
    private RecyclerView bookingList;
    private TextView totalCountView;
    private TextView totalAmountView;
    private Button acceptButton;
    private Button cancelButton;

    @Override
    protected int getDialogWidth() {
        // Width is 70% of the cached screen width, truncated, e.g. 1080 gives 756.
        return (int)((double)AppConfig.screenWidth * 0.7);
    }

    @Override
    protected int getLayout() {
        return R.layout.detail_booking_status_dialog;
    }

    @Override
    public String getTAG() {
        return "";
    }
}
