/*
 * Renders a list of kitchen/bar send records as RecyclerView rows. Each row gets a title, a send
 * time and a styled summary of the items that were sent, deleted or changed, plus reprint actions.
 * onBindViewHolder hands each record to OrderViewHolder.bind, which reads the adapter-wide flags
 * fixed in the constructor and also makes permission and printer checks on every bind. Row clicks
 * and dropdown menu picks are routed to the IItemListener given through setItemListener. That
 * listener must be set before the user can tap a row, because the handlers call it directly and
 * only log a thrown exception.
 */
package vn.com.cyretro.qlnh.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;

import app.popup.OrderMenuPopup;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.KitchenSendType;
import vn.com.cyretro.qlnh.enums.OrderButtonType;
import vn.com.cyretro.qlnh.enums.OrderSyncType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SendKitchenType;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.OrderMenuButton;
import vn.com.cyretro.qlnh.object.ReprintHistory;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;

public class RecycleViewOrderSendKitchenBarAdapter extends AbstractListAdapter<OrderHistorySendKitchenBar, RecycleViewOrderSendKitchenBarAdapter.OrderViewHolder> {
    /**
     * Receiver for both reprint actions. It is read at click time rather than at bind time, so it
     * can be set after rows are bound, but it must be set before any click.
     */
    private IItemListener itemListener;
    /**
     * Read from the isTab boolean resource. When true, bind packs the time and date into the
     * single title string; otherwise the time goes into a separate dateTimeView.
     */
    private boolean isTablet;
    /**
     * Worked out once in the constructor, so later permission or kitchen-setup changes show up
     * only in a newly created adapter. It decides whether the reprint text and the reprint menu
     * entry appear.
     */
    private boolean canReprint;
    /**
     * Cached printer check taken at construction time. In bind it can only turn the check-item
     * action off, even when the per-bind printer check passes.
     */
    private boolean isSendKitchenEnabled;
    /**
     * When true, rows whose history type is ORDER_HISTORY_SENT or whose send type is RECIPES_ITEMS
     * get a dimmed, disabled reprint view and no reprint menu entry.
     */
    private boolean restrictSentReprint;

    /**
     * Reads all adapter-wide flags here, once, so that binding a row does not repeat these
     * lookups; restrictSentReprint starts false.
     */
    public RecycleViewOrderSendKitchenBarAdapter(Context context) {
        super(context);
        isTablet = context.getResources().getBoolean(R.bool.isTab);
        canReprint = CommonUtils.hasKitchenWithoutDevice() && !PermissionManager.getInstance().isReprintOrderBlocked();
        isSendKitchenEnabled = CommonUtils.hasValidPrinter(true);
        restrictSentReprint = false;
    }

    @Override
    public Filter getFilter() {
        // No Filter is supplied, so this list cannot be filtered through the Filterable path.
        return null;
    }

    /**
     * Creates new view holders.
     *
     * @param parent   The viewgroup in which the view will be appended
     * @param viewType The view type
     * @return The viewholder
     * @see OrderViewHolder
     */
    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View v = mInflater.inflate(R.layout.item_list_order_send_kitchen_bar, parent, false);
        // Return a new holder instance
        return new OrderViewHolder(v);

    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, final int position) {
        try {
            // A bind failure is logged instead of crashing the list. The row then keeps whatever
            // state it reached before the exception, including views recycled from an earlier
            // item.
            holder.bind(mData.get(position));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Holds one row's views and the record bound to it. Click handlers read orderHistory when they
     * run, so a recycled holder always acts on its current record.
     */
    class OrderViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView, contentView, rePrintCheckItemView, infoChangeView;
        private OrderHistorySendKitchenBar orderHistory;
        @Nullable
        private TextView dateTimeView;
        @Nullable
        private TextView rePrintView;
        @Nullable
        private Button dropdownButton;
        /**
         * Root container whose background is switched on each bind to give alternating row
         * colours.
         */
        LinearLayout rootLayout;

        OrderViewHolder(final View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tvTitle);
            dateTimeView = (TextView) itemView.findViewById(R.id.tvDateTime);
            contentView = (TextView) itemView.findViewById(R.id.tvContentDetail);
            rePrintView = (TextView) itemView.findViewById(R.id.tvRePrint);
            rePrintCheckItemView = (TextView) itemView.findViewById(R.id.tvRePrintCheckItem);
            infoChangeView = (TextView) itemView.findViewById(R.id.tvInfoChange);
            dropdownButton = itemView.findViewById(R.id.btDropdown);
            rootLayout = itemView.findViewById(R.id.root);
        }

        @SuppressLint("SetTextI18n")
        void bind(final OrderHistorySendKitchenBar orderHistory) {
            this.orderHistory = orderHistory;
            boolean isShowReprint = false;
            boolean isShowRePrintCheckItem = true;
            // Sets the first value of isShowReprint from the adapter flag; it is overwritten
            // further down whenever a record is present.
            if (canReprint) {
                isShowReprint = true;
                if (this.rePrintView != null) {
                    this.rePrintView.setVisibility(View.VISIBLE);
                    this.rePrintView.setOnClickListener(this::onRePrintClick);
                }
            } else {
                if (this.rePrintView != null) {
                    this.rePrintView.setVisibility(View.GONE);
                }
            }
            // Even adapter positions get white and odd positions get gray; for example, position 3
            // gives 3 % 2 = 1, which is gray.
            if (getAdapterPosition() % 2 == 0) {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            } else {
                rootLayout.setBackgroundColor(context.getResources().getColor(R.color.gray));
            }
            if (orderHistory != null) {
                // restrictSentReprint is set to false in the constructor and nothing here changes
                // it, so the else branch runs unless the field is changed. The else branch
                // restores full opacity and enabled state, and it has to, because recycled views
                // may still carry the dimmed state.
                if (restrictSentReprint && (orderHistory.getItemHistoryType() == OrderSyncType.ORDER_HISTORY_SENT || orderHistory.getESendType() == SendKitchenType.RECIPES_ITEMS)) {
                    if (this.rePrintView != null) {
                        this.rePrintView.setClickable(false);
                        this.rePrintView.setEnabled(false);
                        this.rePrintView.setAlpha(0.5f);
                    }
                    isShowReprint = false;
                } else {
                    if (this.rePrintView != null) {
                        this.rePrintView.setClickable(true);
                        this.rePrintView.setEnabled(true);
                        this.rePrintView.setAlpha(1f);
                    }
                    isShowReprint = canReprint;
                }
                String tableName = orderHistory.getTableName();
                String customerName = orderHistory.getCustomerName();
                String refNo = orderHistory.getRefNo();
                String dateTimeSend;
                String title = "";
                Date sendDateTime = orderHistory.getSendDate();
                if (isTablet) {
                    // A row counts as a booking if either the booking flag is set or the raw order
                    // type equals the BOOKING value. The name used is the first non-blank of table
                    // name, customer name and then refNo.
                    if (orderHistory.isBooking() || orderHistory.getOrderType() == OrderType.BOOKING.getValue()) {
                        String bookingTitle = context.getString(R.string.order_list_spn_reserved);
                        if (!CommonUtils.isNullOrBlank(tableName)) {
                            title = context.getString(R.string.sent_kitchen_label_table_booking_order_created_at, tableName, bookingTitle, DateUtils2.formatTime(sendDateTime), DateUtils2.formatDate(sendDateTime, "dd/MM"));
                        } else if (!CommonUtils.isNullOrBlank(customerName)) {
                            title = context.getString(R.string.sent_kitchen_label_booking_order_created_at, customerName, bookingTitle, DateUtils2.formatTime(sendDateTime), DateUtils2.formatDate(sendDateTime, "dd/MM"));
                        } else {
                            title = context.getString(R.string.sent_kitchen_label_booking_unknown_created_at, refNo, bookingTitle, DateUtils2.formatTime(sendDateTime), DateUtils2.formatDate(sendDateTime, "dd/MM"));
                        }
                    } else if (orderHistory.getEOrderType() == OrderType.AT_RESTAURANT) {
                        if (!CommonUtils.isNullOrBlank(tableName)) {
                            title = context.getString(R.string.sent_kitchen_label_table_order_created_at, tableName, orderHistory.getRefNo(), DateUtils2.formatTime(sendDateTime), DateUtils2.formatDate(orderHistory.getSendDate(), "dd/MM"));
                        } else {
                            title = context.getString(R.string.sent_kitchen_label_order_created_at, orderHistory.getRefNo(), DateUtils2.formatTime(sendDateTime), DateUtils2.formatDate(orderHistory.getSendDate(), "dd/MM"));
                        }
                    } else if (orderHistory.getEOrderType() == OrderType.BRING_HOME) {
                        String takeAwayTitle = context.getString(R.string.order_list_spn_take_away);
                        title = context.getString(R.string.sent_kitchen_label_any_order_created_at, refNo, takeAwayTitle, DateUtils2.formatTime(sendDateTime), DateUtils2.formatDate(sendDateTime, "dd/MM"));
                    } else if (orderHistory.getEOrderType() == OrderType.DELIVERY) {
                        String deliveryTitle = context.getString(R.string.order_list_spn_delivery);
                        title = context.getString(R.string.sent_kitchen_label_any_order_delivery_created_at, refNo, deliveryTitle, DateUtils2.formatTime(sendDateTime), DateUtils2.formatDate(sendDateTime, "dd/MM"));
                    }
                    // The formatted title is parsed as HTML, so markup in the string resources
                    // becomes styling.
                    titleView.setText(Html.fromHtml(title));
                } else {
                    // This phone layout uses shorter title strings and puts the send time and
                    // "dd/MM" date into dateTimeView. Both sub-branches assign dateTimeSend, so it
                    // is always set before use.
                    if (orderHistory.isBooking() || orderHistory.getOrderType() == OrderType.BOOKING.getValue()) {
                        // Ban dat cho
                        String bookingTitle = context.getString(R.string.order_list_spn_reserved);
                        if (!CommonUtils.isNullOrBlank(tableName)) {
                            title = context.getString(R.string.reprint_kitchen_label_table_any_type_created_at_mobile, tableName, bookingTitle);
                        } else if (!CommonUtils.isNullOrBlank(customerName)) {
                            title = context.getString(R.string.reprint_kitchen_label_info_any_type_created_at_mobile, customerName, bookingTitle);
                        } else {
                            title = context.getString(R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile, refNo, bookingTitle);
                        }
                        dateTimeSend = context.getString(R.string.reprint_kitchen_label_datetime_sent, DateUtils2.formatTime(sendDateTime), DateUtils2.formatDate(sendDateTime, "dd/MM"));
                    } else {
                        // Khong phai dat cho
                        String orderTitle = "";
                        String tableOrderTitle = "";
                        if (orderHistory.getEOrderType() == OrderType.AT_RESTAURANT) {
                            if (!CommonUtils.isNullOrBlank(tableName)) {
                                tableOrderTitle = context.getString(R.string.reprint_kitchen_label_table_order_created_at_mobile, tableName, refNo);
                            } else {
                                tableOrderTitle = context.getString(R.string.reprint_kitchen_label_order_created_at_mobile, refNo);
                            }
                        } else {
                            // Order types other than take-away and delivery leave orderTitle
                            // empty, so only refNo fills the shared format.
                            if (orderHistory.getEOrderType() == OrderType.BRING_HOME) {
                                orderTitle = context.getString(R.string.order_list_spn_take_away);
                            } else if (orderHistory.getEOrderType() == OrderType.DELIVERY) {
                                orderTitle = context.getString(R.string.order_list_spn_delivery);
                            }
                            tableOrderTitle = context.getString(R.string.reprint_kitchen_label_table_order_any_type_created_at_mobile, refNo, orderTitle);
                        }
                        title = tableOrderTitle;
                        dateTimeSend = context.getString(R.string.reprint_kitchen_label_datetime_sent, DateUtils2.formatTime(sendDateTime), DateUtils2.formatDate(sendDateTime, "dd/MM"));
                    }
                    titleView.setText(Html.fromHtml(title));
                    if (dateTimeView != null) {
                        dateTimeView.setText(dateTimeSend);
                    }
                }
                // Nội dung
                if (PermissionManager.getInstance().canServeMultiDishNow()) {
                    SendKitchenHistory sendKitchenHistory = orderHistory.getSendKitchenHistory();
                    if (sendKitchenHistory != null && sendKitchenHistory.getEnumSendKitchenType() != null) {
                        // Merge, transfer and change-order sends show the HTML change description
                        // in infoChangeView and hide the item summary.
                        if (sendKitchenHistory.getEnumSendKitchenType() == KitchenSendType.MERGE_ORDER || sendKitchenHistory.getEnumSendKitchenType() == KitchenSendType.TRANFER_ITEM || sendKitchenHistory.getEnumSendKitchenType() == KitchenSendType.CHANGE_ORDER) {
                            contentView.setVisibility(View.GONE);
                            if (!CommonUtils.isNullOrBlank(orderHistory.getContentChange())) {
                                this.infoChangeView.setVisibility(View.VISIBLE);
                                this.infoChangeView.setText(Html.fromHtml(orderHistory.getContentChange()));
                            } else {
                                this.infoChangeView.setVisibility(View.GONE);
                            }
                        } else {
                            if (!CommonUtils.isNullOrBlank(sendKitchenHistory.getDescriptionText())) {
                                // ORDER_PROCESS descriptions are shown as they are. Other types
                                // get a prefix from getSendTypeLabel, made bold and red (orange
                                // for RECIPES_ITEMS) over exactly the label's length. For
                                // SEND_KITCHEN the label is "", so the styled range is empty and
                                // the text starts with a space.
                                if (sendKitchenHistory.getEnumSendKitchenType() == KitchenSendType.ORDER_PROCESS) {
                                    contentView.setText(sendKitchenHistory.getDescriptionText());
                                } else {
                                    String sendTypeLabel = getSendTypeLabel(orderHistory.getESendType());
                                    int labelLength = sendTypeLabel.length();
                                    String content = sendTypeLabel + " " + sendKitchenHistory.getDescriptionText();
                                    SpannableString spannableStringContent = new SpannableString(content);
                                    spannableStringContent.setSpan(new StyleSpan(Typeface.BOLD), 0, labelLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                    int red = context.getResources().getColor(R.color.red);
                                    int currentColor = orderHistory.getESendType() == SendKitchenType.RECIPES_ITEMS ? context.getResources().getColor(R.color.my_orange) : red;

                                    spannableStringContent.setSpan(new ForegroundColorSpan(currentColor), 0, labelLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    contentView.setText(spannableStringContent);
                                }

                                infoChangeView.setVisibility(View.GONE);
                                contentView.setVisibility(View.VISIBLE);
                            } else {
                                infoChangeView.setVisibility(View.GONE);
                                contentView.setVisibility(View.GONE);
                            }
                        }
                    }
                } else {
                    // In this branch the content is made from item names. Only entries with a
                    // blank refParentID are named, so child rows such as toppings are left out.
                    List<ReprintHistory> listReprintHistory = orderHistory.getListReprintHistory();
                    if (listReprintHistory != null && !listReprintHistory.isEmpty()) {
                        contentView.setVisibility(View.VISIBLE);
                        StringBuilder listItemNameDelete = new StringBuilder();
                        StringBuilder listItemNameSend = new StringBuilder();
                        String title4Delete = "", title4Send = "";
                        SpannableString spannableString;
                        int spanLengthSend = 0, spanLengthDelete = 0;
                        SendKitchenType sendKitchenType = orderHistory.getESendType();
                        // DELETE_ORDER rows list every top-level item under the order-status
                        // label. All other send types split the entries into a "sent" list and a
                        // "deleted" list.
                        if (sendKitchenType != SendKitchenType.DELETE_ORDER) {
                            List<ReprintHistory> listSend = new ArrayList<>();
                            List<ReprintHistory> listDelete = new ArrayList<>();
                            // Non-recipe rows collect SEND_KITCHEN and DELETE_ITEMS entries
                            // separately. Recipe rows collect only RECIPES_ITEMS entries into
                            // listSend, which leaves title4Delete empty.
                            if (sendKitchenType != SendKitchenType.RECIPES_ITEMS) {
                                filterReprintHistory(listReprintHistory, listSend, SendKitchenType.SEND_KITCHEN);
                                filterReprintHistory(listReprintHistory, listDelete, SendKitchenType.DELETE_ITEMS);
                                if (listDelete != null && !listDelete.isEmpty()) {
                                    for (int i = 0; i < listDelete.size(); i++) {
                                        ReprintHistory obj = listDelete.get(i);
                                        if (obj != null && CommonUtils.isNullOrBlank(obj.getRefParentID())) {
                                            listItemNameDelete.append(obj.getItemName());
                                            // The separator is chosen by index and not by whether
                                            // a later entry is kept. If the last entries are child
                                            // rows, a trailing ", " is left over; the text then
                                            // goes through CommonUtils.trimTrailingComma.
                                            if (i < listDelete.size() - 1) {
                                                listItemNameDelete.append(", ");
                                            }
                                        }
                                    }
                                }
                                title4Delete = CommonUtils.trimTrailingComma(listItemNameDelete.toString());
                            } else {
                                filterReprintHistory(listReprintHistory, listSend, SendKitchenType.RECIPES_ITEMS);
                            }
                            if (listSend != null && !listSend.isEmpty()) {
                                for (int i = 0; i < listSend.size(); i++) {
                                    ReprintHistory obj = listSend.get(i);
                                    if (obj != null && CommonUtils.isNullOrBlank(obj.getRefParentID())) {
                                        listItemNameSend.append(obj.getItemName());
                                        if (i < listSend.size() - 1) {
                                            listItemNameSend.append(",");
                                            listItemNameSend.append(" ");
                                        }
                                    }
                                }
                            }
                            title4Send = CommonUtils.trimTrailingComma(listItemNameSend.toString());
                            // The content and the span offsets depend on which lists produced
                            // names. The styled range always covers only the status label, never
                            // the item names.
                            if (!CommonUtils.isNullOrBlank(title4Send) && !title4Send.equals("")) {
                                if (!CommonUtils.isNullOrBlank(title4Delete)) {
                                    String orderDetailTitle = context.getString(R.string.reprint_label_order_detail_status);
                                    // Worked example: sent names "Pho, Tea" are 8 characters, so
                                    // spanLengthSend = 10 after adding ", ". With a 6-character
                                    // label, spanLengthDelete = 16. In "Pho, Tea, LABEL Items" the
                                    // range 10..16 is exactly LABEL.
                                    spanLengthSend = title4Send.concat(", ").length();
                                    spanLengthDelete = orderDetailTitle.length() + spanLengthSend;
                                    String contentFull = title4Send.concat(", " + orderDetailTitle + " " + title4Delete);
                                    spannableString = new SpannableString(contentFull);
                                } else {
                                    // For recipes, the recipes label is put in front of the names
                                    // and styled from 0 to its length. For plain sends, both
                                    // offsets stay 0, so the styled range is empty and the names
                                    // are left unstyled.
                                    if (sendKitchenType == SendKitchenType.RECIPES_ITEMS) {
                                        String recipesTitle = context.getString(R.string.reprint_label_recipes_items);
                                        spanLengthDelete = recipesTitle.length();
                                        title4Send = !CommonUtils.isNullOrBlank(recipesTitle) ? (recipesTitle + " " + title4Send) : title4Send;
                                    }
                                    spannableString = new SpannableString(title4Send);
                                }
                            } else {
                                // If there are no sent names, the text starts with the
                                // deleted-detail label, followed by the deleted names, and the
                                // label spans 0 to its length.
                                String orderDetailTitle = context.getString(R.string.reprint_label_order_detail_status);
                                spanLengthDelete = orderDetailTitle.length();
                                String contentFull = orderDetailTitle + " " + title4Delete;
                                spannableString = new SpannableString(contentFull);
                            }
                        } else {
                            for (int i = 0; i < listReprintHistory.size(); i++) {
                                ReprintHistory obj = listReprintHistory.get(i);
                                if (obj != null && CommonUtils.isNullOrBlank(obj.getRefParentID())) {
                                    listItemNameSend.append(obj.getItemName());
                                    if (i < listReprintHistory.size() - 1) {
                                        listItemNameSend.append(", ");
                                    }
                                }
                            }
                            title4Send = CommonUtils.trimTrailingComma(listItemNameSend.toString());
                            String orderStatusTitle = context.getString(R.string.reprint_label_order_status);
                            spanLengthDelete = orderStatusTitle.length();
                            String contentFull = orderStatusTitle + " " + title4Send;
                            spannableString = new SpannableString(contentFull);
                        }
                        // One bold span and one colour span share the offsets computed above.
                        // Orange marks recipe rows and red marks every other send type.
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), spanLengthSend, spanLengthDelete, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        int red = context.getResources().getColor(R.color.red);
                        int currentColor = (sendKitchenType == SendKitchenType.RECIPES_ITEMS) ? context.getResources().getColor(R.color.my_orange) : red;
                        spannableString.setSpan(new ForegroundColorSpan(currentColor), spanLengthSend, spanLengthDelete, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentView.setText(spannableString);
                    } else {
                        contentView.setVisibility(View.GONE);
                    }

                    // Every row in this branch shows or hides the HTML change note separately from
                    // the item summary.
                    if (!CommonUtils.isNullOrBlank(orderHistory.getContentChange())) {
                        this.infoChangeView.setVisibility(View.VISIBLE);
                        this.infoChangeView.setText(Html.fromHtml(orderHistory.getContentChange()));
                    } else {
                        this.infoChangeView.setVisibility(View.GONE);
                    }
                }

                boolean isHasSendKitchen;
                // The check-item reprint is offered only for dine-in orders that are not bookings.
                // This compares the raw order-type value, not getEOrderType.
                if (!orderHistory.isBooking() && orderHistory.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {

                    if (PermissionManager.getInstance().canServeMultiDishNow()) {
                        SendKitchenHistory sendKitchenHistory = orderHistory.getSendKitchenHistory();
                        // Here the printer is checked again on each bind, unlike the cached
                        // isSendKitchenEnabled. In multi-dish mode, only ORDER_PROCESS sends
                        // qualify.
                        if (CommonUtils.hasValidPrinter(true) && sendKitchenHistory != null && sendKitchenHistory.getEnumSendKitchenType() == KitchenSendType.ORDER_PROCESS) {
                            isShowRePrintCheckItem = true;
                            if (this.rePrintCheckItemView != null) {
                                this.rePrintCheckItemView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            isShowRePrintCheckItem = false;
                            if (this.rePrintCheckItemView != null) {
                                this.rePrintCheckItemView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        isHasSendKitchen = false;
                        // In legacy mode, the row qualifies once the first entry with send type
                        // SEND_KITCHEN is found; the loop stops there.
                        if (CommonUtils.hasValidPrinter(true) && orderHistory.getListReprintHistory() != null && orderHistory.getListReprintHistory().size() > 0) {
                            for (ReprintHistory reprintHistory : orderHistory.getListReprintHistory()) {
                                if (reprintHistory.getSendType() == SendKitchenType.SEND_KITCHEN.getValue()) {
                                    isHasSendKitchen = true;
                                    break;
                                }
                            }
                        }
                        if (this.rePrintCheckItemView != null) {
                            if (isHasSendKitchen) {
                                isShowRePrintCheckItem = true;
                                this.rePrintCheckItemView.setVisibility(View.VISIBLE);
                            } else {
                                isShowRePrintCheckItem = false;
                                this.rePrintCheckItemView.setVisibility(View.GONE);
                            }

                        }
                    }
                } else {
                    isShowRePrintCheckItem = false;
                    if (this.rePrintCheckItemView != null) {
                        this.rePrintCheckItemView.setVisibility(View.GONE);
                    }
                }

                // The listener is attached again on each bind. It reads the holder's current
                // record when clicked, so a recycled view does not act on its old record.
                if (this.rePrintCheckItemView != null) {
                    this.rePrintCheckItemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                itemListener.onSendPrintCheckItem(OrderViewHolder.this.orderHistory);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }

                        }
                    });
                }

            }
            // The adapter-wide printer flag set at construction overrides the per-row decision. It
            // can only hide the check-item entry, never show it.
            if (!isSendKitchenEnabled) {
                isShowRePrintCheckItem = false;
            }
            if (dropdownButton != null) {
                // The order of items in the menu matters: the send-kitchen reprint entry, when
                // present, always comes before the check-item entry. onMenuItemClick maps the
                // clicked position back into this same list.
                if (isShowReprint || isShowRePrintCheckItem) {
                    dropdownButton.setVisibility(View.VISIBLE);
                    ArrayList<OrderMenuButton> listMenuItems = new ArrayList<OrderMenuButton>();
                    if (isShowReprint) {
                        listMenuItems.add(new OrderMenuButton(MyApplication.getAppContext().getResources().getString(R.string.label_re_print_send_kitchen), R.drawable.ic_print_bill_draft, OrderButtonType.RE_PRINT_SEND_KITCHEN));
                    }
                    if (isShowRePrintCheckItem) {
                        listMenuItems.add(new OrderMenuButton(MyApplication.getAppContext().getResources().getString(R.string.label_re_print_check_item), R.drawable.ic_print_bill_draft, OrderButtonType.RE_PRINT_CHECK_ITEM));
                    }
                    // The lambda keeps this bind's list, so the menu reflects the state when the
                    // row was last bound.
                    dropdownButton.setOnClickListener(v -> showMenu(listMenuItems, v));
                } else {
                    this.dropdownButton.setVisibility(View.GONE);
                }
            }

        }

        /**
         * Maps a send type to the prefix shown before a multi-dish description. SEND_KITCHEN and
         * any type not listed give an empty prefix.
         */
        private String getSendTypeLabel(SendKitchenType sendType) {
            switch (sendType) {
                case SEND_KITCHEN:
                    return "";
                case DELETE_ITEMS:
                    return context.getString(R.string.reprint_label_order_detail_status);
                case DELETE_ORDER:
                    return context.getString(R.string.reprint_label_order_status);
                case RECIPES_ITEMS:
                    return context.getString(R.string.reprint_label_recipes_items);
                default:
                    return "";
            }
        }

        /**
         * Sends the current record and its adapter position. RecyclerView reports NO_POSITION (-1)
         * for a holder no longer in the adapter.
         */
        private void onRePrintClick(View view) {
            try {
                if (orderHistory != null) {
                    itemListener.onSendOrder(orderHistory, getAdapterPosition());
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        private void showMenu(ArrayList<OrderMenuButton> listMenuItems, View v) {
            // Disables the anchor button for a short time so that quick repeated taps do not open
            // several popups.
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
            OrderMenuPopup orderMenuPopup = new OrderMenuPopup(v.getContext(), v);
            orderMenuPopup.setItems(listMenuItems);
            // Menu picks are sent to onMenuItemClick together with the list and the popup, so the
            // handler can find the chosen button and close the popup.
            orderMenuPopup.setOnItemClickListener((parent, itemView, position, id) -> onMenuItemClick(listMenuItems, orderMenuPopup, parent, itemView, position, id));
            orderMenuPopup.show();
        }

        private void onMenuItemClick(ArrayList<OrderMenuButton> listMenuItems, OrderMenuPopup orderMenuPopup, AdapterView<?> parent, View itemView, int position, long id) {
            try {
                OrderMenuButton orderMenuButton = listMenuItems.get(position);
                // Any button type other than RE_PRINT_SEND_KITCHEN is treated as the check-item
                // reprint.
                if (orderMenuButton.getButtonType() == OrderButtonType.RE_PRINT_SEND_KITCHEN) {
                    itemListener.onSendOrder(orderHistory, getAdapterPosition());
                } else {
                    itemListener.onSendPrintCheckItem(orderHistory);
                }
                // The popup is dismissed only after the listener call returns normally; if the
                // listener throws, the exception is logged and the popup stays open.
                orderMenuPopup.dismiss();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Must be called before users can tap a row, because the click handlers use the listener
     * without a null check.
     */
    public void setItemListener(IItemListener listener) {
        this.itemListener = listener;
    }

    public interface IItemListener {
        /**
         * Called both from the reprint view and from the dropdown entry, with the holder's adapter
         * position at the moment of the click.
         */
        void onSendOrder(OrderHistorySendKitchenBar order, int position);

        /**
         * Called both from the check-item view and from the dropdown entry, with the holder's
         * current record.
         */
        void onSendPrintCheckItem(OrderHistorySendKitchenBar order);
    }

    /**
     * Appends to result every source entry whose integer send type equals the value of keyType.
     * Entries already in result are kept, and the order of the source list is preserved.
     */
    private void filterReprintHistory(List<ReprintHistory> source, List<ReprintHistory> result, SendKitchenType keyType) {
        // CollectionUtils.select evaluates the predicate on each element and adds the matching
        // ones to the output collection passed as its third argument.
        CollectionUtils.select(source, new Predicate<ReprintHistory>() {
            @Override
            public boolean evaluate(ReprintHistory object) {
                // Each supported key compares against its own enum value, so an entry is added for
                // at most one key type per call.
                if (keyType == SendKitchenType.DELETE_ITEMS) {
                    return object.getSendType() == SendKitchenType.DELETE_ITEMS.getValue();
                }
                if (keyType == SendKitchenType.SEND_KITCHEN) {
                    return object.getSendType() == SendKitchenType.SEND_KITCHEN.getValue();
                }
                if (keyType == SendKitchenType.DELETE_ORDER) {
                    return object.getSendType() == SendKitchenType.DELETE_ORDER.getValue();
                }
                // This is the final case: only RECIPES_ITEMS still matches, and any other key type
                // selects nothing.
                return keyType == SendKitchenType.RECIPES_ITEMS && object.getSendType() == SendKitchenType.RECIPES_ITEMS.getValue();
            }
        }, result);
    }
}
