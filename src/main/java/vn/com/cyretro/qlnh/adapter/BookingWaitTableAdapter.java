/*
 * Shows bookings that are waiting for a table. Each row has the customer's name, phone, party size
 * and start date-time, with alternating backgrounds and a divider under the last row only. Rows
 * whose start time is before the current minute are drawn in red. Each row has delete, edit and
 * map icons plus a whole-row tap, and all four forward to the single listener from setListener.
 * Both the edit icon and the row tap lead to onEditBooking. The bookings list is held by
 * reference, and exceptions during binding or in the handlers are logged.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.Booking;

public class BookingWaitTableAdapter extends RecyclerView.Adapter<BookingWaitTableAdapter.BookingWaitTableViewHolder> {
    /**
     * Receives the row actions. It is null until setListener is called, and the handlers call it
     * without checking.
     */
    private IOnClickItemListener listener;
    private final LayoutInflater inflater;
    private final Context context;
    private List<Booking> bookings;

    public BookingWaitTableAdapter(Context context, List<Booking> bookings) {
        this.context = context;
        this.bookings = bookings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BookingWaitTableViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Attaching the row is left to RecyclerView (false), while the parent still supplies its
        // layout params.
        return new BookingWaitTableViewHolder(inflater.inflate(R.layout.item_booking_wait_table, parent, false));
    }

    @Override
    public void onBindViewHolder(BookingWaitTableViewHolder holder, int position) {
        // The position drives both the stripe choice and the divider in bind.
        holder.bind(bookings.get(position), position);
    }

    public void setListener(IOnClickItemListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return bookings.size();
    }

    /**
     * An inner class, so bind can use the adapter's context, listener and getItemCount.
     */
    public class BookingWaitTableViewHolder extends RecyclerView.ViewHolder {
        private TextView fromTimeView, customerNameView, customerTelView, customerNumberView;
        private View deleteTableView, editTableView, mapTableView, dividerView, rootView;
        public BookingWaitTableViewHolder(View view) {
            super(view);
            this.fromTimeView = view.findViewById(R.id.tvFromTime);
            this.customerNameView = view.findViewById(R.id.tvCustomerName);
            this.customerTelView = view.findViewById(R.id.tvCustomerTel);
            this.customerNumberView = view.findViewById(R.id.tvCustomerNumber);
            this.deleteTableView = view.findViewById(R.id.imgDeleteWaitTable);
            this.editTableView = view.findViewById(R.id.imgEditWaitTable);
            this.mapTableView = view.findViewById(R.id.imgMapWaitTable);
            this.dividerView = view.findViewById(R.id.viewDivider);
            this.rootView = view;

        }

        public void bind(Booking booking, int position){
            // A null booking skips binding entirely.
            if (booking != null) {
                try {
                    // The background alternates by parity: position 0 uses _0 and position 1 uses
                    // _1.
                    if (position % 2 == 0){
                        rootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                    }else {
                        rootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                    }
                    // The divider shows only on the final row. With 3 bookings, only position 2
                    // shows it.
                    if (position != getItemCount() - 1){
                        dividerView.setVisibility(View.GONE);
                    }else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                    // Bookings whose start time is before the current minute are shown in red
                    Calendar currentDate = Calendar.getInstance();
                    // Truncating to the minute makes the cutoff the start of the current minute.
                    // At 09:30:20 a booking at 09:29 is red and one at 09:30 is not.
                    currentDate.set(Calendar.SECOND, 0);
                    currentDate.set(Calendar.MILLISECOND, 0);
                    if (booking.getFromTime() != null && booking.getFromTime().getTime() < currentDate.getTimeInMillis())
                    {
                        this.customerNameView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        this.customerTelView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        this.customerNumberView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        this.fromTimeView.setTextColor(ContextCompat.getColor(context, R.color.red));
                    }
                    else {
                        // Every view's colour is reset here because recycled rows keep whatever
                        // colour the previous booking set.
                        this.customerNameView.setTextColor(ContextCompat.getColor(context, R.color.black));
                        this.customerTelView.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        this.customerNumberView.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        this.fromTimeView.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                    }

                    this.customerNameView.setText(booking.getCustomerName());
                    this.customerTelView.setText(booking.getCustomerTel());
                    // String.valueOf avoids setText(int), which would look up a string resource by
                    // that number.
                    this.customerNumberView.setText(String.valueOf(booking.getNumberOfPeople()));
                    if (booking.getFromTime() != null) {
                        // Unlike the coming-customer list, this shows the full date with a 12-hour
                        // clock and AM/PM marker, so a row reads like 05/03/2024 07:30 PM.
                        this.fromTimeView.setText(DateUtils2.formatWithDefaultLocale(booking.getFromTime(), "dd/MM/yyyy hh:mm a"));
                    } else {
                        // The text is cleared so a recycled row does not show an earlier booking's
                        // time.
                        this.fromTimeView.setText("");
                    }

                    // All handlers are rebuilt on each bind so they capture the booking that
                    // currently belongs to this holder.
                    deleteTableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The icons call disableViewBriefly on the tapped view before
                                // forwarding, while the row tap only forwards when tryClick
                                // returns true.
                                ViewClickThrottle.disableViewBriefly(v);
                                listener.onCancelBooking(booking);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    editTableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ViewClickThrottle.disableViewBriefly(v);
                                // The edit icon and the row tap reach the same onEditBooking
                                // callback.
                                listener.onEditBooking(booking);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    mapTableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ViewClickThrottle.disableViewBriefly(v);
                                // The map icon leads to onArrangeTable.
                                listener.onArrangeTable(booking);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                if (ViewClickThrottle.tryClick(v)) {
                                    listener.onEditBooking(booking);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        }
    }

    /**
     * The four callbacks are shared in shape with the coming-customer adapter. This adapter calls
     * onCancelBooking, onEditBooking and onArrangeTable.
     */
    public interface IOnClickItemListener{
        void onItemClick(Booking booking);
        void onCancelBooking(Booking booking);
        void onEditBooking(Booking booking);
        void onArrangeTable(Booking booking);
    }
}
