/*
 * Shows upcoming customer bookings as rows with alternating backgrounds, red text for bookings
 * whose start time has passed, and a divider under the last row only. The list given to the
 * constructor is kept as the same reference, so a caller that changes it must also notify the
 * adapter. Each row sends its delete, receive-table and whole-row taps to the one listener stored
 * by setListener. That listener is expected to be set before rows can be tapped, because the
 * handlers call it directly. Any exception inside binding or a handler is logged and not rethrown.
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

public class BookingComingCustomerAdapter extends RecyclerView.Adapter<BookingComingCustomerAdapter.BookingComingViewHolder> {
    /**
     * Receives the row actions. It stays null until setListener is called.
     */
    private IOnClickItemListener listener;
    private final LayoutInflater inflater;
    private final Context context;
    private List<Booking> bookings;

    public BookingComingCustomerAdapter(Context context, List<Booking> bookings) {
        this.context = context;
        this.bookings = bookings;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BookingComingViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Passing false lets RecyclerView attach the row itself, while the parent still supplies
        // layout params for the inflated root.
        return new BookingComingViewHolder(inflater.inflate(R.layout.item_booking_coming_customer, parent, false));
    }

    @Override
    public void onBindViewHolder(BookingComingViewHolder holder, int position) {
        // The position is passed along because bind uses it for the stripe colour and for deciding
        // whether to show the divider.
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
     * This is an inner (non-static) class so bind can reach the adapter's context, listener and
     * getItemCount.
     */
    public class BookingComingViewHolder extends RecyclerView.ViewHolder {
        private TextView fromTimeView, customerNameView, customerTelView, customerNumberView, tableNameView;
        private View deleteTableView, receiveTableView, dividerView, rootView;

        public BookingComingViewHolder(View view) {
            super(view);
            this.fromTimeView = view.findViewById(R.id.tvFromTime);
            this.customerNameView = view.findViewById(R.id.tvCustomerName);
            this.customerTelView = view.findViewById(R.id.tvCustomerTel);
            this.customerNumberView = view.findViewById(R.id.tvCustomerNumber);
            this.tableNameView = view.findViewById(R.id.tvTableName);
            this.deleteTableView = view.findViewById(R.id.imgDeleteTable);
            this.receiveTableView = view.findViewById(R.id.imgReceiveTable);
            this.dividerView = view.findViewById(R.id.viewDivider);
            this.rootView = view;

        }

        public void bind(Booking booking, int position){
            // A null entry skips binding entirely.
            if (booking != null) {
                try {
                    // Even positions get the _0 selector and odd positions get _1, so position 3
                    // uses _1.
                    if (position % 2 == 0){
                        rootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
                    }else {
                        rootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
                    }

                    // Bookings whose start time is before the current minute are shown in red
                    Calendar currentDate = Calendar.getInstance();
                    // Zeroing seconds and milliseconds moves the cutoff to the start of the
                    // current minute. At 10:15:40 the cutoff is 10:15:00, so a 10:15 booking stays
                    // normal and a 10:14 booking turns red.
                    currentDate.set(Calendar.SECOND, 0);
                    currentDate.set(Calendar.MILLISECOND, 0);
                    if (booking.getFromTime() != null && booking.getFromTime().getTime() < currentDate.getTimeInMillis())
                    {
                        this.customerNameView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        this.customerTelView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        this.customerNumberView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        this.tableNameView.setTextColor(ContextCompat.getColor(context, R.color.red));
                        this.fromTimeView.setTextColor(ContextCompat.getColor(context, R.color.red));
                    }
                    else {
                        // Both branches set every colour, because a recycled row would otherwise
                        // keep the red from an earlier binding.
                        this.customerNameView.setTextColor(ContextCompat.getColor(context, R.color.black));
                        this.customerTelView.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        this.customerNumberView.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        this.tableNameView.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                        this.fromTimeView.setTextColor(ContextCompat.getColor(context, R.color.color_text_value));
                    }


                    this.customerNameView.setText(booking.getCustomerName());
                    this.tableNameView.setText(booking.getTableName());
                    this.customerTelView.setText(booking.getCustomerTel());
                    // The count is converted to a String because setText(int) would treat the
                    // number as a resource id.
                    this.customerNumberView.setText(String.valueOf(booking.getNumberOfPeople()));
                    if (booking.getFromTime() != null) {
                        this.fromTimeView.setText(DateUtils2.formatTime(booking.getFromTime()));
                    } else {
                        // The time is cleared explicitly so a recycled row does not keep an older
                        // booking's time.
                        this.fromTimeView.setText("");
                    }
                    // Only the last index shows the divider. With 5 bookings, only position 4
                    // shows it.
                    if (position != getItemCount() - 1){
                        dividerView.setVisibility(View.GONE);
                    }else {
                        dividerView.setVisibility(View.VISIBLE);
                    }
                    // The handlers are reassigned on every bind so each captures the booking now
                    // shown in this recycled row.
                    deleteTableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The icon taps call disableViewBriefly before forwarding, while
                                // the row tap below forwards only when tryClick returns true.
                                ViewClickThrottle.disableViewBriefly(v);
                                listener.onCancelBooking(booking);
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });

                    receiveTableView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                ViewClickThrottle.disableViewBriefly(v);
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
     * The adapter calls three of these callbacks: onCancelBooking, onArrangeTable and
     * onEditBooking.
     */
    public interface IOnClickItemListener{
        void onItemClick(Booking booking);
        void onCancelBooking(Booking booking);
        void onEditBooking(Booking booking);
        void onArrangeTable(Booking booking);
    }
}
