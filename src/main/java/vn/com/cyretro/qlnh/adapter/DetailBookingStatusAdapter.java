/*
 * Binds each Booking to a row of the booking-status list: a time range, a detail line of customer,
 * phone, party size and optional table, and the deposit amount. Cancelled bookings get a gray
 * filled background with gray time text, and all other statuses get a gray border with black text.
 * The adapter keeps its own reference to the list it hands to the base class, so it can tell which
 * row is last and hide that row's divider line.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.CommonBaseAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.object.Booking;

public class DetailBookingStatusAdapter extends CommonBaseAdapter<Booking> {


    /**
     * Used to resolve the drawables, colors and the people/table label strings while binding.
     */
    private Context adapterContext;
    /**
     * The same list given to the base class; it is only read here to find the last position.
     */
    private List<Booking> bookings;

    public DetailBookingStatusAdapter(Context context, List<Booking> data) {
        super(context, data);
        adapterContext = context;
        bookings = data;
    }

    @Override
    protected int getItemLayoutId(int position) {
        return R.layout.item_detail_booking_status;
    }

    @Override
    protected void onBindDataToView(ItemViewHolder holder, Booking item, int position) {
        // A null entry is skipped entirely, so the row's views keep whatever they already show.
        if (item == null) {
            return;
        }
        try {
            LinearLayout lnTimeBooking = (LinearLayout) holder.findCachedView(R.id.lnTimeBooking);
            TextView tvTimeBooking = (TextView) holder.findCachedView(R.id.tvTimeBooking);
            // The status is compared through the enum's numeric value. Both branches set the
            // background and the text color, so no styling from an earlier bind survives.
            if (item.getBookingStatus() == BookingStatus.CANCEL.getValue()){
                lnTimeBooking.setBackground(adapterContext.getResources().getDrawable(R.drawable.bg_gray_with_border));
                tvTimeBooking.setTextColor(adapterContext.getResources().getColor(R.color.my_gray));
            }else {
                lnTimeBooking.setBackground(adapterContext.getResources().getDrawable(R.drawable.bg_border_gray));
                tvTimeBooking.setTextColor(adapterContext.getResources().getColor(R.color.black));
            }
            //fill view
            tvTimeBooking.setText(CommonUtils.formatDateWithPattern(item.getFromTime(), "HH:mm") + " - " + CommonUtils.formatDateWithPattern(item.getToTime(), "HH:mm"));
            // Example: name "An", phone null, 4 people, table "T1" gives "An -  / 4 <people> /
            // <table> T1". A null name or phone becomes an empty string, but its separators stay.
            StringBuilder detail = new StringBuilder();
            detail.append(item.getCustomerName() == null ? "" : item.getCustomerName());
            detail.append(" - ");
            detail.append(item.getCustomerTel() != null ? item.getCustomerTel() : "");
            detail.append(" / ");
            detail.append(item.getNumberOfPeople());
            detail.append(" ");
            detail.append(adapterContext.getString(R.string.common_label_people));
            // The table part is appended only when the table name is neither null nor blank.
            if (!CommonUtils.isNullOrBlank(item.getTableName())) {
                detail.append(" / ");
                detail.append(adapterContext.getString(R.string.common_label_table));
                detail.append(" ");
                detail.append(item.getTableName());
            }
            ((TextView) holder.findCachedView(R.id.tvDetail)).setText(detail.toString());
            ((TextView) holder.findCachedView(R.id.tvTotalAmount)).setText(CommonUtils.formatAmountFixed(item.getDepositAmount()));
            // The divider is hidden only on the last position, and it is set back to VISIBLE
            // otherwise, so each bind states it explicitly.
            if (!CommonUtils.isListEmpty(bookings) && position == bookings.size() - 1) {
                holder.findCachedView(R.id.viewLine).setVisibility(View.GONE);
            } else {
                holder.findCachedView(R.id.viewLine).setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Any exception during binding is logged and swallowed, so the row may be left partly
            // filled.
            CommonUtils.logExceptionWithMessage(e, "DetailBookingStatusAdapter onBindDataToView");
        }
    }
}
