/*
 * Builds the printable view for a recipe-items kitchen ticket. It fills the header from an Order
 * and the print settings, then appends one sized row per item group and one row per child item.
 * The constructor derives the column widths from the paper size and from resource weights, and
 * every row layout depends on those widths. getView must run first: it inflates the layout, binds
 * the fields through ButterKnife, applies text size and bold styles, and stores the print count.
 * Only then does it call bindOrderInfo and addItemRows, which read that count and the inherited
 * views such as lnContent.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import cashdrawer.TextFormatter;
import printstyle.PrintStyleHelper;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintOrderRecipesItemsK80View extends BasePrintOrder implements IOnCreateViewListener {

    private OrderPrintWrapper printWrapper;
    /**
     * Filled by the generated binding class when getView calls ButterKnife.bind, so this field is
     * null before getView runs.
     */
    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;

    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;

    /**
     * Shows the reprint label, for example "2nd" or "3rd". It is hidden when the ticket count is 1
     * or less.
     */
    @BindView(R.id.tvPrintRecipesItemsCount)
    TextView tvPrintRecipesItemsCount;

    /**
     * getView sets this from getPrintCheckOrderCount2 before it calls bindOrderInfo. Until then it
     * stays 0, which bindOrderInfo treats as a first print.
     */
    private int countPrintOrderRecipesItems = 0;
    private PrintData mPrintData;
    private PrintInfo mPrintInfo;
    /**
     * Field initializers run after the superclass constructor, so this reads the inherited context
     * that BasePrintOrder has already set.
     */
    private LayoutInflater inflater = LayoutInflater.from(context);
    /**
     * Paper width from the print info. It is used as the pixel width of every row and as the
     * AT_MOST bound when rows are measured.
     */
    int dimensionPrinter;
    int paddingItemPrinter;
    /**
     * Pixel width of the item-name column: the paper width times the item weight, divided by the
     * sum of the item, unit and quantity weights.
     */
    int widthProcess;
    int widthSpcNameOrder;
    int widthSpcDescription;

    public PrintOrderRecipesItemsK80View(Context context, boolean showPriceOnPrint, int printCount, OrderPrintWrapper printWrapper) {
        super(context, showPriceOnPrint, printCount);
        Resources resources = context.getResources();
        mPrintData = printWrapper.getPrintData();
        mPrintInfo = mPrintData.getPrintInfo();
        dimensionPrinter = mPrintInfo.getPaperSize();

        paddingItemPrinter = resources.getDimensionPixelSize(R.dimen.print_item_padding);

        int weighPrint = resources.getInteger(R.integer.weight_list_process_item_k80);
        int weightMinus = resources.getInteger(R.integer.weight_list_process_unit_k80);
        int totalWeight = weighPrint + weightMinus + resources.getInteger(R.integer.weight_list_process_quantity_k80);

        // Multiplying before dividing keeps integer precision. For example, paper 576 with weights
        // 6, 2 and 2 gives 576*6/10 = 345, because 345.6 is truncated.
        widthProcess = dimensionPrinter * weighPrint / totalWeight;

        // The name cell is 10 px narrower than the column, so 345 becomes 335. The same value is
        // used as the wrap width when measuring names.
        widthSpcNameOrder = widthProcess - 10;

        // Wrap width for child item names and notes. It is 40 px less than the column, so 345
        // becomes 305.
        this.widthSpcDescription = widthProcess - 40;
        this.printWrapper = printWrapper;
    }

    /**
     * Fills the header views. Each optional line is set to VISIBLE or GONE on every call, based on
     * whether its value is non-empty and, for some lines, on a print-info display flag.
     */
    private void bindOrderInfo(Order order, List<PrintOrderDetailGroup> orderDetailList) {
        // header

        tvReceipt.setText(R.string.print_recipes_items_title_recipes_item);
        // in lần 2...
        if (this.countPrintOrderRecipesItems > 1) {
            // Counts 2 and 3 have their own strings. Higher counts go through the format string,
            // so a count of 5 is inserted as the number 5.
            if (this.countPrintOrderRecipesItems == 2) {
                tvPrintRecipesItemsCount.setText(context.getString(R.string.print_recipes_items_print_count_2nd));
            } else if (this.countPrintOrderRecipesItems == 3) {
                tvPrintRecipesItemsCount.setText(context.getString(R.string.print_recipes_items_print_count_3rd));
            } else {
                tvPrintRecipesItemsCount.setText(String.format(context.getString(R.string.print_recipes_items_print_count), countPrintOrderRecipesItems));
            }
            tvPrintRecipesItemsCount.setVisibility(View.VISIBLE);
        } else {
            tvPrintRecipesItemsCount.setVisibility(View.GONE);
        }

        // The waiting number appears only in debug mode or when waiting numbers are in use, and
        // only if the order has one.
        if (AppConfig.debugMode || PermissionManager.getInstance().isWaitingNoTsUsed()) {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }
        // In lần thứ
        updatePrintCountView();
        // in ten bep
        if (mPrintInfo.ismIsDisplayKitchenBarOneTicket() || mPrintInfo.isIsDisplayKitchenBarOnceItem()) {
            // The kitchen name is wrapped in parentheses and shown when either kitchen-display
            // flag is on.
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText("(" + mPrintData.getKitchenName() + ")");
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
        // Each case sets the label's visibility itself. An order type with no case here leaves
        // tvDeliveryReceipt as it was.
        switch (order.getEOrderType()) {
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                // Produces "(Delivery)" or "(Delivery - partner)". The partner part is added only
                // when the flag is on. It uses the order's partner name first, then the
                // label_btn_ahamove_partner string when the delivery form is "AHM", and otherwise
                // the restaurant-delivery string.
                StringBuilder s = new StringBuilder("(");
                s.append(context.getString(R.string.common_delivery));
                if (mPrintInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        s.append(" - ").append(order.getDeliveryPartnerName());
                    } else if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                        s.append(" - ").append(context.getString(R.string.label_btn_ahamove_partner));
                    } else {
                        s.append(" - ").append(context.getString(R.string.delivery_restaurant));
                    }
                }
                s.append(")");
                tvDeliveryReceipt.setText(s.toString());
                break;
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                break;
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            case BOOKING:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                break;
        }

        if (!TextUtils.isEmpty(order.getTableName())) {
            lnTable.setVisibility(View.VISIBLE);
            tvTable.setText(order.getTableName());
        } else {
            lnTable.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            // The name is always set, but the line is shown only when a service display flag is
            // on.
            lnOrderEmployee.setVisibility(mPrintInfo.ismIsDisplayServiceOneTicket() || mPrintInfo.ismIsDisplayServiceOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        if (order.getNumberOfPeople() != 0) {
            // Zero people hides the line. A non-zero count is formatted with the default locale,
            // and the line is shown only under the one-ticket guest flag.
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(mPrintInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        if (orderDetailList != null && !orderDetailList.isEmpty()) {
            // The printed date is the current GMT time when the ticket is built, not a date taken
            // from the order. With a null or empty list, this date line and the booking-time line
            // are not touched at all.
            Date orderDate = CommonUtils.getCurrentGmtDate();
            if (orderDate == null) {
                lnReceiptDate.setVisibility(View.GONE);
            } else {
                // Format is "short date (preference-formatted date)". The line is shown only when
                // an order-date display flag is on.
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(orderDate), DateUtils2.formatDateByPreference(orderDate)));
                lnReceiptDate.setVisibility((mPrintInfo.ismIsDisplayOrderDateOneTicket() || mPrintInfo.ismIsDisplayOrderDateOnceItem()) ? View.VISIBLE : View.GONE);
            }

            //Thời gian đến
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                // For BOOKING orders, the arrival time is printed in the same "short (preference)"
                // format as the receipt date.
                tvFromTime.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getFromTime()), DateUtils2.formatDateByPreference(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }

        }

        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }

        // Số điện thoại
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }

        // Giao hàng
        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)",
                    DateUtils2.formatDateShort(order.getShippingDueDate()),
                    DateUtils2.formatDateByPreference(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        // Ghi chú
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }
        // In Orders => hiển thị người gửi hoặc người gửi lại
        if ((!mPrintInfo.isDisplaySenderOneTicket() && !mPrintInfo.isDisplaySenderOnceItem()) || orderDetailList == null || orderDetailList.isEmpty()) {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        } else {
            OrderDetail orderDetailFirst = orderDetailList.get(0).getOrderDetail();
            // In lần đầu
            if (!TextUtils.isEmpty(orderDetailFirst.getSenderName())) {
                tvSender.setText(orderDetailFirst.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }

            // In lại
            if (!TextUtils.isEmpty(orderDetailFirst.getResenderName()) && showPrintCount) {
                // The resender line also needs the inherited showPrintCount to be true.
                tvReSender.setText(orderDetailFirst.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        }

        // The partner code needs both the display flag and a non-blank value.
        if (mPrintInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

    /**
     * For each group, this inflates a master row and fills its name, quantity and unit. It adds up
     * the measured heights of the visible text parts, compares that sum with the row's own
     * measured height, and adds the row to lnContent at full paper width. The group's child rows
     * follow directly. Any exception, including a null list, is logged and ends the loop, and rows
     * already added stay in place.
     */
    private void addItemRows(List<PrintOrderDetailGroup> orderDetailList) {
        try {
            for (int i = 0; i < orderDetailList.size(); i++) {
                PrintOrderDetailGroup groupMaster = orderDetailList.get(i);
                OrderDetail orderDetailMaster = groupMaster.getOrderDetail();
                // RowView quantity
                View rowView = inflater.inflate(R.layout.item_print_recipes_items_k80, null);
                // Rows use the content text size. The header size applied in getView does not
                // reach these rows, which are inflated separately.
                PrintStyleHelper.applyTextSize(rowView, PrintStyleHelper.getTextSizeConfig(mPrintInfo.getSizeTypeContentOneTicket()).textSize);

                if (mPrintInfo.isBoldContentOneTicket() || mPrintInfo.isBoldContentOnceItem()) {
                    applyBoldStyle(rowView);
                }

                TextView tvItemName = rowView.findViewById(R.id.tvItemName);
                TextView tvQuantity = rowView.findViewById(R.id.tvQuantity);
                TextView tvAdditionName = rowView.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = rowView.findViewById(R.id.lnAddition);
                TextView tvUnitName = rowView.findViewById(R.id.tvUnitName);
                View iBottomLine = rowView.findViewById(R.id.iBottomLine);
                LinearLayout layout_root = rowView.findViewById(R.id.layout_root);

                // The item code and display name are combined according to the configured
                // display-item type.
                tvItemName.setText(TextFormatter.formatItemName(mPrintInfo.getEDisplayItemType(), orderDetailMaster.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetailMaster)));
                // Shows the return quantity plus the invoice-return quantity, floored at zero. For
                // example, 2 + (-3) prints 0.
                tvQuantity.setText(CommonUtils.formatQuantity(Math.max(0.0, orderDetailMaster.getReturnQuantity() + orderDetailMaster.getReturnSAInvoiceQuantity())));
                tvUnitName.setText(orderDetailMaster.getUnitName());

                //tvItemName
                int heightItemName = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), widthProcess - 10, paddingItemPrinter);
                // Adds top and bottom padding to the measured text height. For example, text 20
                // with padding 4 gives 28.
                heightItemName += 2 * paddingItemPrinter;
                tvItemName.setMinHeight(heightItemName);
                // Gives the name cell a fixed size: the name-column width and the padded measured
                // height.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthSpcNameOrder, heightItemName);
                tvItemName.setLayoutParams(layoutParams);
                // Running height estimate for the whole master row. Each visible extra line below
                // adds its own height.
                int realHeightItem = 0 + heightItemName;

                Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + heightItemName);

                //tvDescription
                TextView tvDescription = rowView.findViewById(R.id.tvDescription);
                // The "+ description" line appears only for groups without a label, so a labelled
                // group shows its label instead.
                if (!TextUtils.isEmpty(orderDetailMaster.getDescription()) && TextUtils.isEmpty(groupMaster.getLabel())) {
                    tvDescription.setText(String.format("+ %s", orderDetailMaster.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);

                    // Wrapped at widthProcess minus 50, so 345 becomes 295, and padded on both
                    // sides like the name.
                    int descriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), widthProcess - 40 - 10, paddingItemPrinter);
                    descriptionHeight += 2 * paddingItemPrinter;
                    tvDescription.setMinHeight(descriptionHeight);
                    realHeightItem += descriptionHeight;
                } else {
                    tvDescription.setVisibility(View.GONE);
                }

                TextView tvDescriptionMaterial = rowView.findViewById(R.id.tvDescriptionMaterial);
                // The material description is printed only for DISH_BY_MATERIAL items that have
                // one.
                if (orderDetailMaster.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetailMaster.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetailMaster.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);

                    int descriptionMaterialHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), widthProcess - 40 - 10, paddingItemPrinter);
                    descriptionMaterialHeight += 2 * paddingItemPrinter;
                    tvDescriptionMaterial.setMinHeight(descriptionMaterialHeight);
                    realHeightItem += descriptionMaterialHeight;
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }

                List<OrderDetail> orderDetailListChild = groupMaster.getOrderDetailList();
                // The background and bottom line depend on whether child rows follow. A group with
                // no children gets the _1 background and no separator line.
                if (orderDetailListChild == null || orderDetailListChild.isEmpty()) {
                    iBottomLine.setVisibility(View.GONE);
                    layout_root.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    layout_root.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }

                //group
                if (TextUtils.isEmpty(groupMaster.getLabel())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(groupMaster.getLabel());

                    // The label height is measured at widthProcess minus 40 and, unlike the other
                    // parts, gets no added padding.
                    int grHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), widthProcess - 40, paddingItemPrinter);
                    tvAdditionName.setMinHeight(grHeight);
                    realHeightItem += grHeight;
                }

                // Measures the natural height at no more than the paper width with an unbounded
                // height. The row then uses the larger of this and the summed estimate.
                rowView.measure(
                        View.MeasureSpec.makeMeasureSpec(dimensionPrinter, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                );

                if (rowView.getMeasuredHeight() >= realHeightItem) {
                    realHeightItem = rowView.getMeasuredHeight();
                }
                // The row is added at exactly the paper width and the chosen height, so its height
                // is fixed once it is in lnContent.
                LinearLayout.LayoutParams nParams = new LinearLayout.LayoutParams(dimensionPrinter, realHeightItem);
                lnContent.addView(rowView, nParams);


                // Child rows are appended right after their master row, in list order.
                if (orderDetailListChild != null && !orderDetailListChild.isEmpty()) {


                    //child
                    for (int j = 0; j < orderDetailListChild.size(); j++) {
                        OrderDetail orderDetailChild = orderDetailListChild.get(j);

                        // RowView quantity
                        View rowViewChild = inflater.inflate(R.layout.item_print_recipes_items_k80_child, null);
                        PrintStyleHelper.applyTextSize(rowViewChild, PrintStyleHelper.getTextSizeConfig(mPrintInfo.getSizeTypeContentOneTicket()).textSize);

                        if (mPrintInfo.isBoldContentOneTicket() || mPrintInfo.isBoldContentOnceItem()) {
                            applyBoldStyle(rowViewChild);
                        }

                        TextView tvItemNameChild = rowViewChild.findViewById(R.id.tvChildItemName);
                        TextView tvQuantityChild = rowViewChild.findViewById(R.id.tvChildQuantity);
                        TextView tvUnitNameChild = rowViewChild.findViewById(R.id.tvChildUnitName);

                        // Child quantity is the ordered quantity minus the served quantity, with
                        // no floor applied here.
                        tvQuantityChild.setText(CommonUtils.formatQuantity(orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity()));
                        tvItemNameChild.setText(TextFormatter.formatItemName(mPrintInfo.getEDisplayItemType(), orderDetailChild.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetailChild)));
                        tvUnitNameChild.setText(orderDetailChild.getUnitName());
                        // Child names wrap at widthSpcDescription and get padding on both sides.
                        int heightItemChildName = measureTextHeight(tvItemNameChild.getText().toString(), tvItemNameChild.getTextSize(), tvItemNameChild.getTypeface(), widthSpcDescription, paddingItemPrinter);
                        heightItemChildName += 2 * paddingItemPrinter;
                        tvItemNameChild.setMinHeight(heightItemChildName);
                        int realHeightItemChild = 0 + heightItemChildName;

                        Log.i("print", "text= " + tvItemNameChild.getText().toString() + ", height= " + heightItemChildName);

                        LinearLayout lnNote = rowViewChild.findViewById(R.id.lnNote);
                        TextView tvNote = rowViewChild.findViewById(R.id.tvNote);

                        View iBottomLineChild = rowViewChild.findViewById(R.id.iBottomLineChild);
                        LinearLayout lnRoot = rowViewChild.findViewById(R.id.lnRootChild);

                        //Ghi chu
                        if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                            lnNote.setVisibility(View.GONE);
                        } else {
                            lnNote.setVisibility(View.VISIBLE);
                            tvNote.setText(String.format("(%s)", orderDetailChild.getDescription()));
                            int heightNote = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), widthSpcDescription, paddingItemPrinter);
                            // The note adds only one padding, not two.
                            heightNote += paddingItemPrinter;
                            tvNote.setMinHeight(heightNote);
                            realHeightItemChild += heightNote;
                        }


                        // Every child except the last gets a separator and one extra padding. The
                        // last child gets the _1 background, which ends the group's block.
                        if (j != orderDetailListChild.size() - 1) {
                            iBottomLineChild.setVisibility(View.VISIBLE);
                            lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                            realHeightItemChild += paddingItemPrinter;
                        } else {
                            iBottomLineChild.setVisibility(View.GONE);
                            lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        }
                        // Each child row height gets 3 px more. For example, name 28 + note 24 +
                        // padding 4 + 3 = 59, before comparing with the measured height.
                        realHeightItemChild += 3;

                        rowViewChild.measure(
                                View.MeasureSpec.makeMeasureSpec(dimensionPrinter, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                        );

                        if (rowViewChild.getMeasuredHeight() >= realHeightItemChild) {
                            realHeightItemChild = rowViewChild.getMeasuredHeight();
                        }
                        LinearLayout.LayoutParams nParamsChild = new LinearLayout.LayoutParams(dimensionPrinter, realHeightItemChild);
                        lnContent.addView(rowViewChild, nParamsChild);
                        Log.i("print", "child item height= " + realHeightItemChild);
                    }
                }
            }
        } catch (Exception ex) {
            // Logs the failure, and any rows added before it remain in the ticket.
            CommonUtils.logException(ex);
        }
    }

    /**
     * Returns the root view even if styling or binding throws partway, so the ticket may be only
     * partly filled.
     */
    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> orderDetailList) {
        // Inflated with no parent. The caller places or renders the returned view.
        View rootView = inflater.inflate(R.layout.fragment_print_order_recipes_items_k80, null);
        // Must come before any use of the bound fields, because lnRoot, lnContent, tvReceipt and
        // the rest are null until the binding class assigns them.
        ButterKnife.bind(this, rootView);
        try {

            //init layout
            PrintStyleHelper.applyTextSize(rootView, PrintStyleHelper.getTextSizeConfig(mPrintInfo.getSizeTypeHeaderOneTicket()).textSize);
            // The title gets the header title size after the blanket header size was applied to
            // the whole tree. Reversing the two calls would overwrite the title size.
            PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(mPrintInfo.getSizeTypeHeaderOneTicket()).titleSize);

            if (mPrintInfo.isBoldHeaderOneTicket() || mPrintInfo.isBoldHeaderOnceItem()) {
                // Bold header styling covers the whole lnRoot tree. Content bolding follows for
                // lnContent.
                applyBoldStyle(lnRoot);
            }
            if (mPrintInfo.isBoldContentOneTicket() || mPrintInfo.isBoldContentOnceItem()) {
                applyBoldStyle(lnContent);
            }

            // The list title and the content area get the content size, which replaces the header
            // size applied to the root just before.
            PrintStyleHelper.applyTextSize(lnTitleListView, PrintStyleHelper.getTextSizeConfig(mPrintInfo.getSizeTypeContentOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(lnContent, PrintStyleHelper.getTextSizeConfig(mPrintInfo.getSizeTypeContentOneTicket()).textSize);
            // Stored before bindOrderInfo, which reads it to choose the reprint label.
            countPrintOrderRecipesItems = getPrintCheckOrderCount2(orderDetailList);

            bindOrderInfo(order, orderDetailList);
            addItemRows(orderDetailList);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }


        return rootView;
    }
}
