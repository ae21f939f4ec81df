/*
 * Feeds a RecyclerView that lays out a kitchen or bar order ticket, where each PrintItem in the
 * supplied list becomes a header row, a parent dish row or a child row. getItemViewType maps the
 * item's PrintItemViewType to 1, 2 or 3. onCreateViewHolder picks a layout from that number, the
 * print template and the times-sent-to-kitchen flag, and onBindViewHolder hands the item to the
 * matching holder. The holders read the order, print settings, print data and wrapper given to the
 * constructor, and show a row only when its value is filled in and the settings allow it. Parent
 * and child rows share the parentIndex and childIndex counters, so food index numbers come out
 * right only when rows are bound in list order, each parent before its children.
 */
package vn.com.cyretro.qlnh.printer.printorderview.v2;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cashdrawer.TextFormatter;

import printstyle.PrintStyleHelper;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderUtils;
import printitem.PrintItem;
import printitem.PrintItemViewType;

public class PrintOrderAdapter extends RecyclerView.Adapter<PrintOrderViewHolder> {

    /**
     * Used both for inflating layouts and for reading string and dimension resources in every
     * holder.
     */
    private Context context;
    /**
     * Source of the header fields: order type, table, numbers, customer, dates and notes; parent
     * and child rows read their own OrderDetail from the PrintItem instead.
     */
    private Order order;
    private LayoutInflater inflater;
    private PrintInfo printInfo;
    /**
     * Which print of this ticket is being made; it is shown only when isReprint is true and the
     * value is not zero, see updatePrintCount.
     */
    private int printCount;

    private boolean isReprint;
    private PrintData printData;
    /**
     * Selects the layouts that carry a times-sent column and a separator between send batches, and
     * turns on the "N" label in parent rows.
     */
    private boolean isTimesSendKitchen;
    /**
     * The rows of the ticket in print order; a null list gives a count of zero.
     */
    private List<PrintItem> items;
    /**
     * Holds the send-to-kitchen details (number of sends, kitchen print type, send date, sender
     * names) that drive titles, strike-through and the kitchen label.
     */
    private OrderPrintWrapper orderPrintWrapper;
    /**
     * PRINT_TEMPLATE_1 selects the k80 layouts; any other value, including null, falls through to
     * the template 2 and template 3 layouts.
     */
    private PrintTemplate printTemplate;

    /**
     * Running number of the last parent row bound; bindItem increments it before writing it, so
     * the first parent shows 1. It is never reset inside this class, so a fresh adapter starts
     * numbering again.
     */
    private int parentIndex = 0;
    /**
     * Running number of children under the current parent; bindItem resets it to 0 and
     * bindChildItem increments it before use, so the first child of parent 2 prints as 2.1.
     */
    private int childIndex = 0;

    /**
     * Stores all inputs without copying or checking them; the holders dereference order,
     * printInfo, printData and orderPrintWrapper while binding, so these must be set for any list
     * that contains rows.
     */
    PrintOrderAdapter(Context context, boolean isTimesSendKitChen, boolean isReprint, int printCount, Order order,
                      List<PrintItem> items, PrintInfo printInfo, PrintData printData,
                      PrintTemplate printTemplate, OrderPrintWrapper orderPrintWrapper) {
        this.context = context;
        this.order = order;
        this.printInfo = printInfo;
        this.printData = printData;
        this.orderPrintWrapper = orderPrintWrapper;
        this.items = items;
        this.isTimesSendKitchen = isTimesSendKitChen;
        this.isReprint = isReprint;
        this.printCount = printCount;
        this.printTemplate = printTemplate;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Converts the item's enum type into the int codes onCreateViewHolder switches on: 1 for the
     * header, 2 for a parent dish, 3 for a child dish.
     */
    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        PrintItem item = items.get(position);
        if (item != null) {
            if (item.getType() == PrintItemViewType.VIEW_HEADER) {
                return 1;
            } else if (item.getType() == PrintItemViewType.VIEW_PARENT_ITEMS) {
                return 2;
            } else if (item.getType() == PrintItemViewType.VIEW_CHILD_ITEMS) {
                return 3;
            }
        }
        // A null item or any other PrintItemViewType is treated as a parent row; onBindViewHolder
        // then passes that item to bindItem, which skips the data part when the item is null.
        return 2;
    }

    /**
     * Dispatches by the holder's runtime class rather than by view type, so each row is bound by
     * the holder that onCreateViewHolder built for its type code.
     */
    @Override
    public void onBindViewHolder(PrintOrderViewHolder holder, int position) {
        if (holder != null) {
            PrintItem item = items.get(position);
            // The header holder reads only adapter fields, so the item itself is not passed to it.
            if (holder instanceof HeaderViewHolder) {
                ((HeaderViewHolder) holder).bindHeader();
            } else if (holder instanceof ItemViewHolder) {
                ((ItemViewHolder) holder).bindItem(item, position);
            } else if (holder instanceof ChildItemViewHolder) {
                ((ChildItemViewHolder) holder).bindChildItem(item);
            }
        }
    }

    /**
     * Builds a holder for type codes 1 to 3; the layout depends on the template and, for dish
     * rows, on whether the times-sent column is wanted.
     */
    @Override
    public PrintOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view;
            // Template 1 uses its own header layout; every other template shares the template 2
            // header.
            if (printTemplate == PrintTemplate.PRINT_TEMPLATE_1) {
                view = inflater.inflate(R.layout.item_print_order_header_k80, parent, false);
            } else {
                view = inflater.inflate(R.layout.item_print_order_header_template_2_k80, parent, false);
            }
            return new HeaderViewHolder(view);
        } else if (viewType == 2) {
            // Four parent-row layouts: template 1 or other, each with or without the times-sent
            // column.
            View view;
            if (printTemplate == PrintTemplate.PRINT_TEMPLATE_1) {
                if (isTimesSendKitchen) {
                    view = inflater.inflate(R.layout.item_print_process_times_send_kitchen_k80, parent, false);
                } else {
                    view = inflater.inflate(R.layout.item_print_process_k80, parent, false);
                }
            } else {
                if (isTimesSendKitchen) {
                    view = inflater.inflate(R.layout.item_print_process_times_send_kitchen_temp_3_k80, parent, false);
                } else {
                    view = inflater.inflate(R.layout.item_print_process_temp_3_k80, parent, false);
                }
            }
            return new ItemViewHolder(view);
        } else if (viewType == 3) {
            View view;
            if (printTemplate == PrintTemplate.PRINT_TEMPLATE_1) {
                if (isTimesSendKitchen) {
                    view = inflater.inflate(R.layout.item_print_process_times_send_kitchen_k80_child, parent, false);
                } else {
                    view = inflater.inflate(R.layout.item_print_process_k80_child, parent, false);
                }
            } else {
                if (isTimesSendKitchen) {
                    view = inflater.inflate(R.layout.item_print_process_times_send_kitchen_temp_3_k80_child, parent, false);
                } else {
                    view = inflater.inflate(R.layout.item_print_process_temp_3_k80_child, parent, false);
                }
            }
            return new ChildItemViewHolder(view);
        }
        // getItemViewType in this class yields only 1, 2 or 3, so this branch is not reached
        // through its own type mapping.
        return null;
    }

    @Override
    public int getItemCount() {
        // Zero rows when no list was given, so the RecyclerView draws nothing instead of calling
        // get on null.
        return items == null ? 0 : items.size();
    }

    /**
     * Header row of the ticket; its view fields are declared in HeaderPrintDataViewAbstract and
     * filled by ButterKnife in the constructor.
     */
    class HeaderViewHolder extends HeaderPrintDataViewAbstract {
        View headerView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            // Binds the annotated view fields of this holder to children of itemView; bindHeader
            // reads those fields, so this has to run first.
            ButterKnife.bind(this, itemView);
            headerView = itemView;
        }

        /**
         * Shows the column-title row with the times-sent column when the order has sends to the
         * kitchen and is not split by send times; otherwise shows the plain column-title row.
         * Exactly one of the two stays visible.
         */
        private void updateTitleVisibility() {
            if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
                lnTitleListView.setVisibility(View.GONE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
            } else {
                lnTitleListView.setVisibility(View.VISIBLE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
            }
        }

        /**
         * Builds the kitchen label under the title from the kitchen name (only when the settings
         * allow it) and, for tickets split by send times, the number of the send.
         */
        private void updateKitchenName() {
            String kitchenName = null;
            String kitchen = null;
            // kitchenName stays null when the setting is off, which sends the label down the
            // branches that use no kitchen name.
            if (printInfo.ismIsDisplayKitchenBarOneTicket()) {
                kitchenName = printData.getKitchenName();
            }
            // The send-number wording is used only for tickets split by send times with at least
            // one send; otherwise the label is just the kitchen name in parentheses.
            if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberTimesSendKitchen() > 0
                    && orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
                if (!CommonUtils.isNullOrBlank(kitchenName)) {
                    // Sends 1, 2 and 3 have their own strings with the kitchen name; 4 or more use
                    // a string that also takes the count, so kitchen "Bar" on send 5 formats that
                    // string with "Bar" and 5.
                    if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                        kitchen = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                    } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                        kitchen = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                    } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                        kitchen = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                    } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                        kitchen = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
                    }
                } else {
                    // Same choice of wording without a kitchen name; only the 4-or-more string is
                    // formatted with the count.
                    if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                        kitchen = context.getString(R.string.print_order_process_kitchen_only_times_1);
                    } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                        kitchen = context.getString(R.string.print_order_process_kitchen_only_times_2);
                    } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                        kitchen = context.getString(R.string.print_order_process_kitchen_only_times_3);
                    } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                        kitchen = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), orderPrintWrapper.getNumberTimesSendKitchen());
                    }
                }
            } else {
                // For example a kitchen name "Bar" gives "(Bar)"; a blank or missing name leaves
                // kitchen null.
                if (!CommonUtils.isNullOrBlank(kitchenName)) {
                    kitchen = String.format(Locale.getDefault(), "(%s)", kitchenName);
                }
            }
            // Hides the label whenever no text was built, including a split ticket with a blank
            // count below 1 is excluded earlier, so only a null or blank result reaches the else.
            if (!CommonUtils.isNullOrBlank(kitchen)) {
                tvKitchenName.setVisibility(View.VISIBLE);
                tvKitchenName.setText(kitchen);
            } else {
                tvKitchenName.setVisibility(View.GONE);
            }
        }

        /**
         * Fills every header field from the order, wrapper and print settings. Visibility is set
         * in both directions for each field, because a holder may be bound more than once.
         */
        void bindHeader() {
            updateTitleVisibility();
            tvReceipt.setText(context.getString(R.string.print_common_title_process));
            // Same rule as updateTitleVisibility: the times-sent title row is used for orders with
            // kitchen sends that are not split by send times.
            if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
                lnTitleListView.setVisibility(View.GONE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
            } else {
                lnTitleListView.setVisibility(View.VISIBLE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
            }
            updatePrintCount();
            updateKitchenName();

            // The order type decides the line under the title: none for dine-in, and a label in
            // parentheses for take-away, booking and delivery.
            switch (order.getEOrderType()) {
                case AT_RESTAURANT:
                    tvDeliveryReceipt.setVisibility(View.GONE);
                    break;
                case BRING_HOME:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                    break;
                case BOOKING:
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                    break;
                // Delivery builds "(" + delivery label, then optionally " - " and a partner, then
                // ")", for example "(<delivery> - <partner name>)".
                case DELIVERY: {
                    tvDeliveryReceipt.setVisibility(View.VISIBLE);
                    StringBuilder result = new StringBuilder();
                    result.append("(").append(context.getString(R.string.common_delivery));
                    // Partner choice: the order's partner name when present, otherwise the AhaMove
                    // label for the delivery form "AHM", otherwise the restaurant's own delivery
                    // label.
                    if (printInfo.isShowDeliveryPartnerName()) {
                        if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                            result.append(" - ").append(order.getDeliveryPartnerName());
                        } else if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                            result.append(" - ").append(context.getString(R.string.label_btn_ahamove_partner));
                        } else {
                            result.append(" - ").append(context.getString(R.string.delivery_restaurant));
                        }
                    }
                    result.append(")");
                    tvDeliveryReceipt.setText(result.toString());
                }
            }

            // The table row is shown only when the order has a table name.
            if (!TextUtils.isEmpty(order.getTableName())) {
                lnTable.setVisibility(View.VISIBLE);
                tvTable.setText(order.getTableName());
            } else {
                lnTable.setVisibility(View.GONE);
            }

            // Start from the setting that puts the order number large in the center; the
            // waiting-number block below may turn it off.
            boolean showOrderNoCenter = printInfo.isUseOrderWaitingNoToServe();

            // The waiting number appears only in debug mode or when the permission manager reports
            // the feature in use, and only when the order has one.
            if (AppConfig.debugMode || PermissionManager.getInstance().isWaitingNoTsUsed()) {
                if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                    lnWaitingNumber.setVisibility(View.VISIBLE);
                    tvWaitingNumber.setText(order.getWaitingNumber());
                    // When the large centered slot is wanted, the waiting number takes it with the
                    // large font, and the flag is cleared so the order number moves to its normal
                    // left row.
                    if (showOrderNoCenter) {
                        lnWaitingNumber.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                        tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large));
                        // the waiting number already takes the large centered slot
                        showOrderNoCenter = false;
                    } else {
                        // Otherwise the waiting number is left-aligned at the normal content size
                        // for the page width, the K58 size for K58 paper and the K80 size for
                        // anything else.
                        lnWaitingNumber.setGravity(Gravity.START);
                        tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(printInfo.getEPageType() == PageType.K58 ? R.dimen.font_content_invoice_receipt_k58 : R.dimen.font_content_invoice_receipt_k80));
                    }
                } else lnWaitingNumber.setVisibility(View.GONE);
            } else lnWaitingNumber.setVisibility(View.GONE);

            // The order number goes to exactly one of two rows: the large centered one while
            // showOrderNoCenter is still true, else the normal row; with no order number both are
            // hidden.
            if (!TextUtils.isEmpty(order.getOrderNo())) {
                if (showOrderNoCenter) {
                    lnOrderNo.setVisibility(View.GONE);
                    llOrderNoCenter.setVisibility(View.VISIBLE);
                    tvOrderNoCenter.setText(order.getOrderNo());
                } else {
                    llOrderNoCenter.setVisibility(View.GONE);
                    lnOrderNo.setVisibility(View.VISIBLE);
                    tvOrderNo.setText(order.getOrderNo());
                }
            } else {
                llOrderNoCenter.setVisibility(View.GONE);
                lnOrderNo.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(order.getWaiterEmployeeName());
                // The waiter's name is filled in whenever present but shown only if the
                // service-staff setting is on.
                lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnOrderEmployee.setVisibility(View.GONE);
            }

            // A people count of 0 means none recorded and hides the row; any other value is
            // printed as a plain integer and shown if the setting allows it.
            if (order.getNumberOfPeople() != 0) {
                tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
                lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnNumberCustomer.setVisibility(View.GONE);
            }

            // The ticket date is the wrapper's send-to-kitchen date, printed as a short date
            // followed by the preferred format in parentheses.
            Date d = orderPrintWrapper.getSendBarKitchenDate();
            if (d != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(d), DateUtils2.formatDateByPreference(d)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            //ngày book
            if (order.getEOrderType() == OrderType.BOOKING) {
                // Only booking orders show the booked time, formatted the same way as the send
                // date.
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getFromTime()), DateUtils2.formatDateByPreference(order.getFromTime())));
            } else lnFromTime.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(order.getCustomerName())) {
                tvCustomerReceipt.setText(order.getCustomerName());
                lnCustomerReceipt.setVisibility(View.VISIBLE);
            } else lnCustomerReceipt.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(order.getCustomerTel())) {
                tvTelephoneReceipt.setText(order.getCustomerTel());
                lnTelephoneReceipt.setVisibility(View.VISIBLE);
            } else lnTelephoneReceipt.setVisibility(View.GONE);

            // The delivery date row depends only on the order having a shipping due date, not on
            // the order type.
            if (order.getShippingDueDate() != null) {
                //ngày giao hàng
                tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate()), DateUtils2.formatDateByPreference(order.getShippingDueDate())));
                lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
            } else lnDeliveryDateReceipt.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(order.getRequestDescription())) {
                tvNoteReceipt.setText(order.getRequestDescription());
                lnNoteReceipt.setVisibility(View.VISIBLE);
            } else lnNoteReceipt.setVisibility(View.GONE);

            // Sender rows are controlled by one setting; with it off both rows are hidden.
            if (printInfo.isDisplaySenderOneTicket()) {
                String reSender = orderPrintWrapper.getReSenderName();
                String sender = orderPrintWrapper.getSenderName();
                if (!TextUtils.isEmpty(sender)) {
                    tvSender.setText(sender);
                    lnSender.setVisibility(View.VISIBLE);
                } else lnSender.setVisibility(View.GONE);
                // The re-sender appears only on a reprint and only when a name is present.
                if (!TextUtils.isEmpty(reSender) && isReprint) {
                    tvReSender.setText(reSender);
                    lnReSender.setVisibility(View.VISIBLE);
                } else lnReSender.setVisibility(View.GONE);
            } else {
                lnSender.setVisibility(View.GONE);
                lnReSender.setVisibility(View.GONE);
            }

            // The title takes the title size of the header size type, then the whole header takes
            // that type's body size.
            float sizeHeaderOneTicket = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize;
            PrintStyleHelper.applyTextSize(tvReceipt, sizeHeaderOneTicket);

            // Both header sizes come from the header size type; the column-title rows use the
            // content size type further down.
            float sizeContentOneTicket = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).printTextSize;
            PrintStyleHelper.applyTextSize(headerView, sizeContentOneTicket);

            // Set after the header-wide size is applied, so the centered order number ends with
            // the large size whatever that call did to it.
            float sizeLargeTicketNote = context.getResources().getDimensionPixelSize(R.dimen.font_title_print_waiting_note_size_large);
            tvOrderNoCenter.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLargeTicketNote);
            // The waiting number gets the large size again when it is in the centered mode, for
            // the same reason; in the normal mode it keeps whatever size the header-wide call
            // left.
            if (printInfo.isUseOrderWaitingNoToServe() && lnWaitingNumber.getVisibility() == View.VISIBLE) {
                tvWaitingNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizeLargeTicketNote);
            }

            // The column titles match the dish rows, which are also sized from the content size
            // type.
            float sizeContentOneTicket2 = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).printTextSize;
            PrintStyleHelper.applyTextSize(lnTitleListView, sizeContentOneTicket2);
            PrintStyleHelper.applyTextSize(lnTitleListViewTimesSendKitchen, sizeContentOneTicket2);
            // Bold is applied after all text and sizes are set, and only when the header-bold
            // setting is on.
            if (printInfo.isBoldHeaderOneTicket()) {
                toggleBoldRecursive(headerView);
            }

            // The partner order code needs both the setting and a non-blank code.
            if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
                lnOrderPartnerCode.setVisibility(View.VISIBLE);
                tvOrderPartnerCode.setText(order.getOrderPartnerCode());
            } else {
                lnOrderPartnerCode.setVisibility(View.GONE);
            }

            // The index column and its divider in both title rows follow the same setting that
            // numbers the dish rows, so titles and rows line up.
            if (printInfo.isDisplayFoodIndexKitchen()) {
                tvFoodIndex.setVisibility(View.VISIBLE);
                dividerFoodIndex.setVisibility(View.VISIBLE);

                tvFoodIndexTimeSendKitchen.setVisibility(View.VISIBLE);
                dividerFoodIndexTimeSendKitchen.setVisibility(View.VISIBLE);
            } else {
                tvFoodIndex.setVisibility(View.GONE);
                dividerFoodIndex.setVisibility(View.GONE);

                tvFoodIndexTimeSendKitchen.setVisibility(View.GONE);
                dividerFoodIndexTimeSendKitchen.setVisibility(View.GONE);
            }

        }

        /**
         * Shows which print this is on reprints, for example printCount 2 shows the "2nd" string
         * and printCount 7 formats the generic string with 7; first prints and a count of 0 hide
         * it.
         */
        public void updatePrintCount() {
            if (isReprint && printCount != 0) {
                tvPrintCount.setVisibility(View.VISIBLE);
                switch (printCount) {
                    case 1:
                        tvPrintCount.setText(context.getString(R.string.print_common_1st));
                        break;
                    case 2:
                        tvPrintCount.setText(context.getString(R.string.print_common_2nd));
                        break;
                    case 3:
                        tvPrintCount.setText(context.getString(R.string.print_common_3rd));
                        break;
                    default:
                        tvPrintCount.setText(String.format(context.getString(R.string.print_common_th), printCount));
                }
            } else {
                tvPrintCount.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Row for a parent dish; all views are looked up by id because not every layout variant has
     * every view.
     */
    class ItemViewHolder extends PrintOrderViewHolder {
        TextView itemNameView;
        TextView quantityView;
        TextView additionNameView;
        /**
         * Marked nullable because this view is null-checked before use and set only in the
         * template 1 branch.
         */
        @Nullable
        TextView unitNameView;
        LinearLayout separateTimesLayout;
        TextView timesSendKitchenView;

        TextView descriptionView;
        TextView descriptionMaterialView;
        View bottomLineView;
        LinearLayout rootLayout;

        TextView foodIndexView;
        TextView subFoodIndexView;
        View foodIndexDividerView;
        View subFoodIndexDividerView;

        LinearLayout additionLayout;
        View itemRootView;

        /**
         * Looks up every child view once so each bind only sets values; lookups that find no view
         * leave the field null.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
            itemNameView = itemView.findViewById(R.id.tvItemName);
            quantityView = itemView.findViewById(R.id.tvQuantity);
            additionNameView = itemView.findViewById(R.id.tvAdditionName);
            additionLayout = itemView.findViewById(R.id.lnAddition);
            separateTimesLayout = itemView.findViewById(R.id.lnSeparateTimes);
            unitNameView = itemView.findViewById(R.id.tvUnitName);
            timesSendKitchenView = itemView.findViewById(R.id.tvTimesSendKitchen);
            descriptionView = itemView.findViewById(R.id.tvDescription);
            descriptionMaterialView = itemView.findViewById(R.id.tvDescriptionMaterial);
            bottomLineView = itemView.findViewById(R.id.iBottomLine);
            rootLayout = itemView.findViewById(R.id.layout_root);
            foodIndexView = itemView.findViewById(R.id.tvFoodIndex);
            subFoodIndexView = itemView.findViewById(R.id.tvSubViewFoodIndex);
            foodIndexDividerView = itemView.findViewById(R.id.dividerFoodIndex);
            subFoodIndexDividerView = itemView.findViewById(R.id.subViewDividerFoodIndex);
            itemRootView = itemView;
        }

        /**
         * Fills a parent dish row; the food index and the shared counters are updated before the
         * template-specific fields.
         */
        void bindItem(PrintItem item, int position) {
            if (item != null) {
                OrderDetail itemData = item.getOrderDetail();

                // Each parent advances parentIndex and resets childIndex, so after parents 1 and 2
                // the next parent prints 3 and its children restart at 3.1. The sub-index column
                // stays INVISIBLE to keep its width.
                if (printInfo.isDisplayFoodIndexKitchen()) {
                    foodIndexView.setVisibility(View.VISIBLE);
                    foodIndexDividerView.setVisibility(View.VISIBLE);

                    subFoodIndexView.setVisibility(View.INVISIBLE);
                    subFoodIndexDividerView.setVisibility(View.VISIBLE);
                    foodIndexView.setText(String.valueOf(++parentIndex));
                    childIndex = 0;
                } else {
                    foodIndexView.setVisibility(View.GONE);
                    foodIndexDividerView.setVisibility(View.GONE);

                    subFoodIndexView.setVisibility(View.GONE);
                    subFoodIndexDividerView.setVisibility(View.GONE);
                }

                // The template 1 branch also fills the unit name; the other branch does not, and
                // orders the bottom-line and note steps differently.
                if (printTemplate == PrintTemplate.PRINT_TEMPLATE_1) {
                    itemNameView.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), itemData.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(itemData)));
                    // The printed quantity is what is still to be served: 5 ordered with 2 served
                    // passes 3 to formatQuantity.
                    quantityView.setText(CommonUtils.formatQuantity(itemData.getQuantity() - itemData.getServedQuantity()));
                    if (unitNameView != null)
                        unitNameView.setText(itemData.getUnitName());

                    if (timesSendKitchenView != null && isTimesSendKitchen) {
                        // The times-sent column reads "N" plus the send number of this dish, so
                        // the second send shows "N2".
                        timesSendKitchenView.setText("N".concat(String.valueOf(itemData.getTimesToSendKitchenInOrder())));
                    }

                    // Dishes that the wrapper marks as not printed at this kitchen bar get their
                    // kitchen name appended, for example "Soup (Bar 2)", are struck through, and
                    // lose their quantity.
                    if (orderPrintWrapper.isHasTimesSendKitchen() && !itemData.isPrintSameKitchenBar()) {
                        String itemName = !CommonUtils.isNullOrBlank(itemData.getKitchenName()) ? String.format("%s (%s)", itemNameView.getText(), itemData.getKitchenName()) : String.format("%s", itemNameView.getText());
                        itemNameView.setText(itemName);
                        // setPaintFlags replaces all paint flags with the strike-through flag, so
                        // anti-aliasing is switched back on right after.
                        itemNameView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        itemNameView.getPaint().setAntiAlias(true);
                        // INVISIBLE rather than GONE keeps the quantity column's width, so the row
                        // stays aligned with the others.
                        quantityView.setVisibility(View.INVISIBLE);
                    }

                    // The separator between send batches exists only in the times-sent layouts,
                    // and each dish decides whether the line below it is drawn.
                    if (isTimesSendKitchen && separateTimesLayout != null) {
                        if (itemData.isVisibleBottomSeparateTimes()) {
                            separateTimesLayout.setVisibility(View.VISIBLE);
                        } else separateTimesLayout.setVisibility(View.GONE);
                    }

                    // The dish description, prefixed with "+ ", is shown only when the item has no
                    // note; a note is shown in the addition row instead.
                    if (!TextUtils.isEmpty(itemData.getDescription()) && TextUtils.isEmpty(item.getNote())) {
                        descriptionView.setText(String.format("+ %s", itemData.getDescription()));
                        descriptionView.setVisibility(View.VISIBLE);

                        if (orderPrintWrapper.isHasTimesSendKitchen() && !itemData.isPrintSameKitchenBar()) {
                            descriptionView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            descriptionView.getPaint().setAntiAlias(true);
                        }
                    } else descriptionView.setVisibility(View.GONE);

                    // The material description is shown only for dishes made by material that have
                    // one; other types always hide it.
                    if (itemData.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(itemData.getDescriptionPrintMaterial())) {
                        descriptionMaterialView.setText(itemData.getDescriptionPrintMaterial());
                        descriptionMaterialView.setVisibility(View.VISIBLE);

                        if (orderPrintWrapper.isHasTimesSendKitchen() && !itemData.isPrintSameKitchenBar()) {
                            descriptionMaterialView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            descriptionMaterialView.getPaint().setAntiAlias(true);
                        }
                    } else descriptionMaterialView.setVisibility(View.GONE);

                    // The item's note fills the addition row and, like the name, is struck through
                    // for dishes not printed at this kitchen bar.
                    if (TextUtils.isEmpty(item.getNote())) {
                        additionLayout.setVisibility(View.GONE);
                    } else {
                        additionLayout.setVisibility(View.VISIBLE);
                        additionNameView.setText(item.getNote());
                        if (orderPrintWrapper.isHasTimesSendKitchen() && !itemData.isPrintSameKitchenBar()) {
                            additionNameView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            additionNameView.getPaint().setAntiAlias(true);
                        }
                    }
                    //chân món ăn cuối cùng
                    if (item.isBottomLineVisible()) {
                        // The last dish of a group draws the bottom line and uses the background
                        // with a bottom edge; other rows use the variant without it.
                        bottomLineView.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        bottomLineView.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                } else {
                    // Same fields as template 1 except the unit name; the template 3 layouts are
                    // used here.
                    itemNameView.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), itemData.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(itemData)));
                    quantityView.setText(CommonUtils.formatQuantity(itemData.getQuantity() - itemData.getServedQuantity()));

                    if (timesSendKitchenView != null && isTimesSendKitchen) {
                        timesSendKitchenView.setText("N".concat(String.valueOf(itemData.getTimesToSendKitchenInOrder())));
                    }

                    if (orderPrintWrapper.isHasTimesSendKitchen() && !itemData.isPrintSameKitchenBar()) {
                        String itemName = !CommonUtils.isNullOrBlank(itemData.getKitchenName()) ? String.format("%s (%s)", itemNameView.getText(), itemData.getKitchenName()) : String.format("%s", itemNameView.getText());
                        itemNameView.setText(itemName);
                        itemNameView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        itemNameView.getPaint().setAntiAlias(true);
                        quantityView.setVisibility(View.INVISIBLE);

                    }

                    if (isTimesSendKitchen && separateTimesLayout != null) {
                        if (itemData.isVisibleBottomSeparateTimes()) {
                            separateTimesLayout.setVisibility(View.VISIBLE);
                        } else separateTimesLayout.setVisibility(View.GONE);
                    }

                    // Same description and note rule as template 1: the description is hidden
                    // whenever a note exists.
                    if (!TextUtils.isEmpty(itemData.getDescription()) && TextUtils.isEmpty(item.getNote())) {
                        descriptionView.setText(String.format("+ %s", itemData.getDescription()));
                        descriptionView.setVisibility(View.VISIBLE);

                        if (orderPrintWrapper.isHasTimesSendKitchen() && !itemData.isPrintSameKitchenBar()) {
                            descriptionView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            descriptionView.getPaint().setAntiAlias(true);
                        }
                    } else descriptionView.setVisibility(View.GONE);

                    if (itemData.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(itemData.getDescriptionPrintMaterial())) {
                        descriptionMaterialView.setText(itemData.getDescriptionPrintMaterial());
                        descriptionMaterialView.setVisibility(View.VISIBLE);

                        if (orderPrintWrapper.isHasTimesSendKitchen() && !itemData.isPrintSameKitchenBar()) {
                            descriptionMaterialView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            descriptionMaterialView.getPaint().setAntiAlias(true);
                        }
                    } else descriptionMaterialView.setVisibility(View.GONE);

                    //chân món ăn cuối cùng
                    if (item.isBottomLineVisible()) {
                        bottomLineView.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        bottomLineView.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }

                    if (TextUtils.isEmpty(item.getNote())) {
                        additionLayout.setVisibility(View.GONE);
                    } else {
                        additionLayout.setVisibility(View.VISIBLE);
                        additionNameView.setText(item.getNote());
                        if (orderPrintWrapper.isHasTimesSendKitchen() && !itemData.isPrintSameKitchenBar()) {
                            additionNameView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            additionNameView.getPaint().setAntiAlias(true);
                        }
                    }
                }
            }

            // This runs even for a null item, so bold and size are applied to whatever the row
            // currently shows.
            if (printInfo.isBoldContentOneTicket()) {
                toggleBoldRecursive(itemRootView);
            }

            // Dish rows use the content size type, the same one applied to the header's column
            // titles.
            float sizeContentOneTicket = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).printTextSize;
            PrintStyleHelper.applyTextSize(itemRootView, sizeContentOneTicket);
        }
    }

    /**
     * Row for a child of a parent dish; it is numbered under the most recent parent row bound.
     */
    class ChildItemViewHolder extends PrintOrderViewHolder {

        TextView childNameView;
        TextView childQuantityView;
        TextView childUnitView;
        LinearLayout separateTimesLayout;
        LinearLayout noteLayout;
        TextView noteView;
        View bottomLineView;
        LinearLayout rootLayout;

        TextView foodIndexView;
        TextView subFoodIndexView;
        View foodIndexDividerView;
        View subFoodIndexDividerView;

        View itemRootView;

        /**
         * Looks up the child layout's own ids, which differ from those of the parent layout.
         */
        public ChildItemViewHolder(View itemView) {
            super(itemView);
            childNameView = itemView.findViewById(R.id.tvChildItemName);
            childQuantityView = itemView.findViewById(R.id.tvChildQuantity);
            childUnitView = itemView.findViewById(R.id.tvChildUnitName);
            separateTimesLayout = itemView.findViewById(R.id.lnSeparateTimes);
            noteLayout = itemView.findViewById(R.id.lnNote);
            noteView = itemView.findViewById(R.id.tvNote);
            bottomLineView = itemView.findViewById(R.id.iBottomLineChild);
            rootLayout = itemView.findViewById(R.id.lnRootChild);

            foodIndexView = itemView.findViewById(R.id.tvFoodIndexChild);
            subFoodIndexView = itemView.findViewById(R.id.tvSubViewFoodIndexChild);
            foodIndexDividerView = itemView.findViewById(R.id.dividerFoodIndexChild);
            subFoodIndexDividerView = itemView.findViewById(R.id.subViewDividerFoodIndexChild);

            itemRootView = itemView;
        }

        /**
         * Fills a child row; the index, quantity, name and note follow the same rules as parent
         * rows, with the note text in parentheses.
         */
        void bindChildItem(PrintItem item) {
            if (item != null) {
                OrderDetail childItemData = item.getOrderDetail();

                // Uses the current parentIndex and advances childIndex, so the second child under
                // parent 3 prints "3.2"; a child bound before any parent prints 0.1.
                if (printInfo.isDisplayFoodIndexKitchen()) {
                    foodIndexView.setVisibility(View.VISIBLE);
                    foodIndexDividerView.setVisibility(View.VISIBLE);

                    subFoodIndexView.setVisibility(View.INVISIBLE);
                    subFoodIndexDividerView.setVisibility(View.VISIBLE);
                    foodIndexView.setText(String.format("%s.%s", parentIndex, ++childIndex));
                } else {
                    foodIndexView.setVisibility(View.GONE);
                    foodIndexDividerView.setVisibility(View.GONE);

                    subFoodIndexView.setVisibility(View.GONE);
                    subFoodIndexDividerView.setVisibility(View.GONE);
                }

                if (printTemplate == PrintTemplate.PRINT_TEMPLATE_1) {
                    // The quantity is ordered minus served, the same as in parent rows.
                    childQuantityView.setText(CommonUtils.formatQuantity(childItemData.getQuantity() - childItemData.getServedQuantity()));
                    childNameView.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), childItemData.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(childItemData)));
                    childUnitView.setText(childItemData.getUnitName());

                    if (isTimesSendKitchen && separateTimesLayout != null) {
                        if (childItemData.isVisibleBottomSeparateTimes()) {
                            separateTimesLayout.setVisibility(View.VISIBLE);
                        } else separateTimesLayout.setVisibility(View.GONE);
                    }

                    // Children not printed at this kitchen bar get the kitchen name appended and a
                    // strike-through; template 1 also hides the unit with INVISIBLE to keep the
                    // columns aligned.
                    if (orderPrintWrapper.isHasTimesSendKitchen() && !childItemData.isPrintSameKitchenBar()) {
                        String itemName = !CommonUtils.isNullOrBlank(childItemData.getKitchenName()) ? String.format("%s (%s)", childNameView.getText(), childItemData.getKitchenName()) : String.format("%s", childNameView.getText());
                        childNameView.setText(itemName);
                        childNameView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        childNameView.getPaint().setAntiAlias(true);
                        childQuantityView.setVisibility(View.INVISIBLE);
                        childUnitView.setVisibility(View.INVISIBLE);
                    }

                    // The child's own description is its note, shown as "(text)" and hidden when
                    // empty.
                    if (TextUtils.isEmpty(childItemData.getDescription())) {
                        noteLayout.setVisibility(View.GONE);
                    } else {
                        noteLayout.setVisibility(View.VISIBLE);
                        noteView.setText(String.format("(%s)", childItemData.getDescription()));

                        if (orderPrintWrapper.isHasTimesSendKitchen() && !childItemData.isPrintSameKitchenBar()) {
                            noteView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            noteView.getPaint().setAntiAlias(true);
                        }
                    }

                    //chân món ăn cuối cùng
                    if (item.isChildBottomLineVisible()) {
                        bottomLineView.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        bottomLineView.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                } else {
                    // Template 3 child rows have no unit name, so only the quantity is hidden for
                    // dishes not printed at this kitchen bar.
                    childQuantityView.setText(CommonUtils.formatQuantity(childItemData.getQuantity() - childItemData.getServedQuantity()));
                    childNameView.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), childItemData.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(childItemData)));

                    if (isTimesSendKitchen && separateTimesLayout != null) {
                        if (childItemData.isVisibleBottomSeparateTimes()) {
                            separateTimesLayout.setVisibility(View.VISIBLE);
                        } else separateTimesLayout.setVisibility(View.GONE);
                    }

                    if (orderPrintWrapper.isHasTimesSendKitchen() && !childItemData.isPrintSameKitchenBar()) {
                        String itemName = !CommonUtils.isNullOrBlank(childItemData.getKitchenName()) ? String.format("%s (%s)", childNameView.getText(), childItemData.getKitchenName()) : String.format("%s", childNameView.getText());
                        childNameView.setText(itemName);
                        childNameView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        childNameView.getPaint().setAntiAlias(true);
                        childQuantityView.setVisibility(View.INVISIBLE);
                    }

                    if (TextUtils.isEmpty(childItemData.getDescription())) {
                        noteLayout.setVisibility(View.GONE);
                    } else {
                        noteLayout.setVisibility(View.VISIBLE);
                        noteView.setText(String.format("(%s)", childItemData.getDescription()));

                        if (orderPrintWrapper.isHasTimesSendKitchen() && !childItemData.isPrintSameKitchenBar()) {
                            noteView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            noteView.getPaint().setAntiAlias(true);
                        }
                    }

                    //chân món ăn cuối cùng
                    if (item.isChildBottomLineVisible()) {
                        bottomLineView.setVisibility(View.VISIBLE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        bottomLineView.setVisibility(View.GONE);
                        rootLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                }
            }

            // Bold and size are applied last so they cover every text filled in above, even when
            // the item is null.
            if (printInfo.isBoldContentOneTicket()) {
                toggleBoldRecursive(itemRootView);
            }

            float sizeContentOneTicket = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).printTextSize;
            PrintStyleHelper.applyTextSize(itemRootView, sizeContentOneTicket);
        }
    }
}
