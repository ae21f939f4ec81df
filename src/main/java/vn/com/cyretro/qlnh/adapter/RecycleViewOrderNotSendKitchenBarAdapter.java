/*
 * Lists order histories that have not been sent to the kitchen or bar, one row per entry in the
 * adapter's data list. Each row alternates white and gray backgrounds and builds a title from the
 * booking flag, order type, table, customer, reference number and creation time. It also shows the
 * joined product list and a change note when they are present. Tablet and phone use different
 * string sets: the tablet puts everything in one HTML title, while the phone moves the time to its
 * own view. When AppController.isDefaultPocOn is set, a send button and icon forward taps to the
 * listener registered through setItemListener, using the row's order stored in the view tag.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.ReprintKitchenBar;

public class RecycleViewOrderNotSendKitchenBarAdapter extends
        AbstractListAdapter<OrderHistorySendKitchenBar, RecycleViewOrderNotSendKitchenBarAdapter.NotSendKitchenBarViewHolder> {

    /**
     * Set through setItemListener. The click handlers call it directly, so a tap before it is set
     * ends in the catch block and is only logged.
     */
    private IItemListener itemListener;
    /**
     * Read once from the R.bool.isTab resource at construction. It picks which of the two title
     * formats bind uses.
     */
    private boolean isTabletLayout;

    public RecycleViewOrderNotSendKitchenBarAdapter(Context context) {
        super(context);
        isTabletLayout = context.getResources().getBoolean(R.bool.isTab);
    }

    @Override
    public void onBindViewHolder(final NotSendKitchenBarViewHolder holder, int position) {
        // bind finds its entry through getAdapterPosition, not through the position argument.
        holder.bind();
    }

    @Override
    public NotSendKitchenBarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new NotSendKitchenBarViewHolder(mInflater.inflate(R.layout.item_list_order_not_send_kitchen_bar, parent,
                false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    /**
     * Holds one row's views. The send listeners are installed once per holder and read the current
     * order from the view tag, not from a captured value.
     */
    class NotSendKitchenBarViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout rootLayout;
        private TextView titleView;
        /**
         * May be absent from the inflated layout. When present, only the phone branch writes the
         * time text into it.
         */
        @Nullable
        private TextView dateTimeView;
        private TextView contentDetailView;
        private TextView infoChangeView;
        /**
         * The send button and icon may be missing from the inflated layout, so every use is
         * null-checked.
         */
        @Nullable
        private LinearLayout sendKitchenBarLayout;
        @Nullable
        private ImageView sendKitchenBarIcon;
        /**
         * The entry from the most recent bind, reassigned on every bind.
         */
        private OrderHistorySendKitchenBar order;

        public NotSendKitchenBarViewHolder(View view) {
            super(view);

            rootLayout = (LinearLayout) view.findViewById(R.id.root);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            dateTimeView = (TextView) view.findViewById(R.id.tvDateTime);
            contentDetailView = (TextView) view.findViewById(R.id.tvContentDetail);
            infoChangeView = (TextView) view.findViewById(R.id.tvInfoChange);
            sendKitchenBarLayout = view.findViewById(R.id.tvSendKitchenBar);
            sendKitchenBarIcon = view.findViewById(R.id.ivSendKitchenBar);

            // The flag is read once when the holder is created. Holders built earlier keep their
            // visibility and listeners even if the flag changes later.
            if (AppController.isDefaultPocOn) {
                if (sendKitchenBarLayout != null) {
                    sendKitchenBarLayout.setVisibility(View.VISIBLE);
                    sendKitchenBarLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // The order comes from the tag that bind sets, so the click acts
                                // on whatever bind last stored. A view that was never tagged sends
                                // nothing.
                                OrderHistorySendKitchenBar tag = (OrderHistorySendKitchenBar) view.getTag();
                                if (tag != null) itemListener.onSendOrder(tag, getAdapterPosition());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
                if (sendKitchenBarIcon != null) {
                    sendKitchenBarIcon.setVisibility(View.VISIBLE);
                    sendKitchenBarIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Only the icon calls disableViewBriefly before forwarding; the
                                // layout button forwards straight away.
                                CommonUtils.disableViewBriefly(view);
                                OrderHistorySendKitchenBar tag = (OrderHistorySendKitchenBar) view.getTag();
                                if (tag != null) itemListener.onSendOrder(tag, getAdapterPosition());
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }
            } else {
                if (sendKitchenBarLayout != null) sendKitchenBarLayout.setVisibility(View.GONE);
                if (sendKitchenBarIcon != null) sendKitchenBarIcon.setVisibility(View.GONE);
            }

        }

        void bind() {
            // Even adapter positions are white and odd ones gray, so positions 0, 1 and 2 give
            // white, gray and white.
            if (getAdapterPosition() % 2 == 0) {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
            order = mData.get(getAdapterPosition());
            // A null entry stops binding after the background is set. The tags and texts from the
            // holder's previous bind stay in place.
            if (order == null) return;

            // Tagging both controls with this entry lets the click handlers from the constructor
            // find the current row's order.
            if (sendKitchenBarLayout != null) sendKitchenBarLayout.setTag(order);
            if (sendKitchenBarIcon != null) sendKitchenBarIcon.setTag(order);

            String tableName = order.getTableName();
            String customerName = order.getCustomerName();
            String refNo = order.getRefNo();
            Date createDate = order.getCreateDate();

            // Tablet: one title rendered with Html.fromHtml, with the time and date passed into
            // each format string.
            if (isTabletLayout) {
                String timeStr = DateUtils2.formatTime(createDate);
                // The dd/MM pattern drops the year, so only day and month appear.
                String dateStr = DateUtils2.formatDate(createDate, "dd/MM");
                // Stays empty when a non-booking order has a type other than the three handled
                // below, which leaves the title blank.
                String message = "";

                // Bookings are labelled by table, else by customer name, else by reference number.
                // Other orders are labelled by their order type.
                if (!order.isBooking()) {
                    if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                        // Dine-in titles include the table name only when it is not blank;
                        // otherwise the reference number stands alone.
                        if (!CommonUtils.isNullOrBlank(tableName)) {
                            message = context
                                    .getString(R.string.not_send_kitchen_label_table_order_created_at,
                                            tableName,
                                            refNo, timeStr, dateStr);
                        } else {
                            message = context
                                    .getString(R.string.not_send_kitchen_label_order_created_at,
                                            refNo, timeStr, dateStr);
                        }
                    } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                        String orderType = context
                                .getString(R.string.order_list_spn_take_away);
                        message = context.getString(
                                R.string.not_send_kitchen_label_any_order_created_at, refNo,
                                orderType, timeStr, dateStr);
                    } else if (order.getEOrderType() == OrderType.DELIVERY) {
                        String orderType = context
                                .getString(R.string.order_list_spn_delivery);
                        message = context.getString(
                                R.string.not_send_kitchen_label_any_order_delivery_created_at, refNo, orderType, timeStr,
                                dateStr);
                    }
                } else {
                    // Every booking string receives the reserved label as its order-type argument.
                    String orderType = context
                            .getString(R.string.order_list_spn_reserved);
                    if (!CommonUtils.isNullOrBlank(tableName)) {
                        message = context.getString(
                                R.string.not_send_kitchen_label_table_booking_order_created_at,
                                tableName,
                                orderType, timeStr, dateStr);
                    } else if (!CommonUtils.isNullOrBlank(customerName)) {
                        message = context.getString(
                                R.string.not_send_kitchen_label_booking_order_created_at,
                                customerName,
                                orderType, timeStr, dateStr);
                    } else {
                        message = context.getString(
                                R.string.not_send_kitchen_label_booking_unknown_created_at,
                                refNo,
                                orderType, timeStr, dateStr);
                    }
                }

                titleView.setText(Html.fromHtml(message));
            } else {
                // Phone: the title is plain text, and the time goes into the separate date-time
                // view when the layout has one.
                String timeStr = DateUtils2.formatTime(createDate);
                String dateStr = DateUtils2.formatDate(createDate, "dd/MM");

                String message = "";
                // Stays empty for an unrecognised non-booking type, so the date-time view is
                // cleared for that row.
                String timeMsg = "";
                if (!order.isBooking()) {
                    if (order.getEOrderType() == OrderType.AT_RESTAURANT) {
                        if (!CommonUtils.isNullOrBlank(tableName)) {
                            message = context
                                    .getString(R.string.reprint_kitchen_label_table_order_created_at_mobile,
                                            tableName,
                                            refNo);
                        } else {
                            message = context
                                    .getString(R.string.reprint_kitchen_label_order_created_at_mobile,
                                            refNo);
                        }
                        timeMsg = context
                                .getString(
                                        R.string.reprint_kitchen_label_datetime_created,
                                        timeStr, dateStr);
                    } else if (order.getEOrderType() == OrderType.BRING_HOME) {
                        String orderType = context
                                .getString(R.string.order_list_spn_take_away);
                        message = context
                                .getString(
                                        R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile,
                                        refNo, orderType);
                        timeMsg = context
                                .getString(
                                        R.string.reprint_kitchen_label_datetime_created,
                                        timeStr, dateStr);
                    } else if (order.getEOrderType() == OrderType.DELIVERY) {
                        String orderType = context
                                .getString(R.string.order_list_spn_delivery);
                        message = context
                                .getString(
                                        R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile,
                                        refNo, orderType);
                        // Delivery uses its own date-time string instead of the generic created
                        // one.
                        timeMsg = context
                                .getString(
                                        R.string.reprint_kitchen_label_datetime_delivery_created,
                                        timeStr, dateStr);
                    } else {
                        // Unlike the tablet branch, an unrecognised type still gets a title built
                        // from the reference number, with an empty type.
                        message = context
                                .getString(
                                        R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile,
                                        refNo, "");
                    }
                } else {
                    String orderType = context
                            .getString(R.string.order_list_spn_reserved);
                    if (!CommonUtils.isNullOrBlank(tableName)) {
                        message = context
                                .getString(
                                        R.string.reprint_kitchen_label_table_any_type_created_at_mobile,
                                        tableName,
                                        orderType);
                    } else if (!CommonUtils.isNullOrBlank(customerName)) {
                        message = context
                                .getString(
                                        R.string.reprint_kitchen_label_info_any_type_created_at_mobile,
                                        customerName,
                                        orderType);
                    } else {
                        // With neither a table nor a customer name, the booking title falls back
                        // to the reference number.
                        message = context
                                .getString(
                                        R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile,
                                        refNo, orderType);
                    }
                    // Bookings show a check-in time string rather than a created time.
                    timeMsg = context
                            .getString(
                                    R.string.reprint_kitchen_label_customer_checkin_datetime,
                                    timeStr, dateStr);
                }
                titleView.setText(message);
                if (dateTimeView != null) dateTimeView.setText(timeMsg);
            }

            List<ReprintKitchenBar> listProducts = order.getReprintKitchenBarList();
            if (listProducts != null && !listProducts.isEmpty()) {
                // Items are joined with a comma and a space using each item's toString, so three
                // items give "A, B, C".
                String content = TextUtils.join(", ", listProducts);
                // A single item whose text is blank yields blank content, so this check can still
                // hide the view.
                if (!CommonUtils.isNullOrBlank(content)) {
                    contentDetailView.setVisibility(View.VISIBLE);
                    contentDetailView.setText(content);
                } else
                    contentDetailView.setVisibility(View.GONE);
            } else
                contentDetailView.setVisibility(View.GONE);

            // The change note is parsed as HTML and hidden when it is blank.
            if (!CommonUtils.isNullOrBlank(order.getContentChange())) {
                infoChangeView.setVisibility(View.VISIBLE);
                infoChangeView.setText(Html.fromHtml(order.getContentChange()));
            } else
                infoChangeView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener. Both send controls of every row call whichever listener is
     * current at tap time.
     */
    public void setItemListener(IItemListener l) {
        itemListener = l;
    }

    public interface IItemListener {
        /**
         * position is the row's adapter position at the moment of the tap, not at bind time.
         */
        void onSendOrder(OrderHistorySendKitchenBar order, int position);
    }
}
