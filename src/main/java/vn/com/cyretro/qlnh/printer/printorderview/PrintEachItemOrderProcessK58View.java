/*
 * Builds the printable view for a processing ticket: a header of order details above a body that
 * lists order-detail groups, each followed by its child items. getView inflates one of two outer
 * layouts and binds the annotated views. It then applies the text size and bold settings from
 * printInfo, fills the header through bindOrderInfo, and appends item rows through
 * printItemsByTemplate, which picks one of three row builders. The constructor fixes the column
 * widths once from the paper size and template, and every builder reads those widths together with
 * the shared printInfo and orderPrintWrapper. Each row gets an explicit pixel height, the larger
 * of its measured height and a sum of estimated text heights, before it is added to lnContent.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
import android.text.TextUtils;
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
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Uses the inherited context, inflater, lnContent, showPrintCount and header views of
 * BasePrintOrder. The views annotated here stay null until getView calls ButterKnife.bind, so no
 * other method may run before getView.
 */
public class PrintEachItemOrderProcessK58View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Column title row of the item list: hidden by template 1, which prints the quantity inside
     * the name line, and shown by templates 2 and 3, which have a separate quantity column.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    /**
     * Row showing how many items belong to this send; updateTotalItemOfSendTimes shows it only
     * when the wrapper carries send-times data and the count is above one.
     */
    @BindView(R.id.lnTotalItemOfSendTimes)
    LinearLayout lnTotalItemOfSendTimes;
    @BindView(R.id.tvTotalItemInSendTimesQuantity)
    TextView tvTotalItemInSendTimesQuantity;
    /**
     * Item number label; bindOrderInfo fills it only for split tickets whose first group or its
     * first child has a drink type.
     */
    @BindView(R.id.tvItemNumber)
    TextView tvItemNumber;
    /**
     * Print payload taken from the wrapper once in the constructor; printInfo supplies the
     * template, text sizes, bold flags and the options that decide which header rows are visible.
     */
    private PrintData printData;
    private PrintInfo printInfo;
    /**
     * Supplies the kitchen print type (split or not), the send-times data and the item number used
     * throughout the row builders and the header.
     */
    private OrderPrintWrapper orderPrintWrapper;

    /**
     * Paper width in pixels. It is the width of every row added to lnContent and the AT_MOST bound
     * used when measuring most rows.
     */
    int paperSize;
    /**
     * Padding added around measured text heights. It is set to 0 in the constructor, so as long as
     * nothing else assigns it, every padding term in the row builders adds nothing.
     */
    int verticalPadding;
    /**
     * Width used to measure item names, descriptions and material text. childColumnWidth is always
     * 40 less and is used for group labels, child names and child notes.
     */
    int itemColumnWidth;
    int childColumnWidth;

    public PrintEachItemOrderProcessK58View(Context context, boolean showPrintCount, int printCount, OrderPrintWrapper orderPrintWrapper) {
        super(context, showPrintCount, printCount);
        // Replaces the inflater with one bound to this.context; every layout inflated below goes
        // through it.
        inflater = LayoutInflater.from(this.context);
        this.orderPrintWrapper = orderPrintWrapper;
        // Nothing here checks for null, so a wrapper without print data, or print data without
        // print info, throws during construction.
        printData = orderPrintWrapper.getPrintData();
        printInfo = printData.getPrintInfo();

        Resources resources = this.context.getResources();

        paperSize = printInfo.getPaperSize();
        verticalPadding = 0;

        // Template 1 puts the quantity inside the name line, so the name column gets the whole
        // paper width. For example, paper 384 gives an item column of 384 and a child column of
        // 344.
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            itemColumnWidth = paperSize;
            childColumnWidth = itemColumnWidth - 40;
        } else {
            // Other templates split the paper by the item and quantity weight resources.
            // Multiplying before dividing keeps integer precision, and the remainder is dropped.
            // For example, paper 384 with weights 3 and 1 gives 384*3/4 = 288 for the item column
            // and 248 for children; paper 385 would still give 288.
            itemColumnWidth = (paperSize * resources.getInteger(R.integer.weight_list_process_item_k58)) /
                    (resources.getInteger(R.integer.weight_list_process_item_k58) + resources.getInteger(R.integer.weight_list_process_quantity_k58));
            childColumnWidth = itemColumnWidth - 40;
        }
    }

    /**
     * Any template value other than 1 or 2, including null, is handled by template 3.
     */
    private void printItemsByTemplate(List<PrintOrderDetailGroup> lst) {
        try {
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                printItemsTemplate1(lst);
            } else if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) {
                printItemsTemplate2(lst);
            } else {
                printItemsTemplate3(lst);
            }
        } catch (Exception e) {
            // The exception is only logged, so rows appended before the failure stay in lnContent
            // and the ticket can come out partially filled.
            CommonUtils.logException(e);
        }
    }

    /**
     * Appends one row per group, with the name and, unless suppressed, the quantity still to serve
     * on a single bold line, then one row per child. There is no quantity column, which is why the
     * title row is hidden.
     */
    private void printItemsTemplate1(List<PrintOrderDetailGroup> lst) {
        lnTitleListView.setVisibility(View.GONE);
        // Called once per build, before the rows, so the send-count row matches the wrapper.
        updateTotalItemOfSendTimes();
        for (int i = 0; i < lst.size(); i++) {
            PrintOrderDetailGroup orderDetailGroup = lst.get(i);
            OrderDetail orderDetail = orderDetailGroup.getOrderDetail();

            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.item_print_each_item_k58, null);
            // Text size and bold are applied before any measuring, because measureTextHeight is
            // given the text size and typeface read back from these views.
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);

            if (printInfo.isBoldContentOnceItem()) {
                applyBoldStyle(view);
            }

            TextView itemNameTxt = (TextView) view.findViewById(R.id.tvItemName);
            TextView tvAdditionName = (TextView) view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) view.findViewById(R.id.lnAddition);
            // The displayed name combines item code and display name according to the configured
            // display type.
            String itemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                    orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail));
            // In split tickets the quantity is left out of the name line, except for dishes by
            // material. In every other case the quantity still to serve (quantity minus served
            // quantity) follows a colon. For example, quantity 3 with 1 served and unit "cup"
            // prints the name, a colon and the formatted 2 in bold, followed by "cup". Without a
            // unit, only the bold part is printed.
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                if (TextUtils.isEmpty(orderDetail.getUnitName())) {
                    itemNameTxt.setText(Html.fromHtml(String.format("<b>%s</b>",
                            itemName)));
                } else {
                    itemNameTxt.setText(Html.fromHtml(String.format("<b>%s</b> (%s)",
                            itemName, orderDetail.getUnitName())));
                }
            } else {
                if (TextUtils.isEmpty(orderDetail.getUnitName())) {
                    itemNameTxt.setText(Html.fromHtml(String.format("<b>%s: %s</b>",
                            itemName, CommonUtils.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()))));
                } else {
                    itemNameTxt.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s",
                            itemName, CommonUtils.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()), orderDetail.getUnitName())));
                }
            }

            // Height is estimated from the plain text, since toString on the styled text drops the
            // HTML tags. The estimate uses itemColumnWidth and is then padded above and below.
            int itemRowHeight = measureTextHeight(itemNameTxt.getText().toString(), itemNameTxt.getTextSize(), itemNameTxt.getTypeface(), itemColumnWidth, verticalPadding);
            int itemHeight = itemRowHeight + verticalPadding + verticalPadding;

            itemNameTxt.setMinHeight(itemHeight);
            // Exact width and height params fix the name view at the estimated height, and that
            // height starts the row total.
            itemNameTxt.setLayoutParams(new LinearLayout.LayoutParams(itemColumnWidth, itemHeight));
            int totalRowHeight = itemHeight + 0;

            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            // The description prints only when the group has no label; a labelled group prints its
            // label row instead. Split tickets wrap the description in parentheses, and other
            // tickets prefix it with "+ ".
            if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    tvDescription.setText(String.format("(%s)", orderDetail.getDescription()));
                } else {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                }
                tvDescription.setVisibility(View.VISIBLE);
                // Unlike in templates 2 and 3, no padding is added to the description height here.
                int rowHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemColumnWidth, verticalPadding);
                tvDescription.setMinHeight(rowHeight);
                totalRowHeight += rowHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            TextView tvDescriptionMaterial = (TextView) view.findViewById(R.id.tvDescriptionMaterial);
            // Material text is shown only for dishes by material that have it set; every other
            // item hides the row.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL &&
                    !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int rowHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                        tvDescriptionMaterial.getTypeface(), itemColumnWidth, verticalPadding);
                tvDescriptionMaterial.setMinHeight(rowHeight);
                totalRowHeight += rowHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            List<OrderDetail> orderDetailList = orderDetailGroup.getOrderDetailList();
            // The group label, when present, is measured at the narrower child width and padded
            // once, not twice.
            if (TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailGroup.getLabel());
                int rowHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childColumnWidth, verticalPadding);
                rowHeight += verticalPadding;
                tvAdditionName.setMinHeight(rowHeight);
                totalRowHeight += rowHeight;
            }

            // Measures the row with a width of at most paperSize and an unbounded height to get
            // its natural height.
            view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            int viewHeight = view.getMeasuredHeight();

            // The larger of the measured height and the summed estimate wins, so a row is never
            // shorter than its text estimates. For example, a measured 90 with an estimate of 110
            // gives 110.
            if (viewHeight < totalRowHeight) {
                viewHeight = totalRowHeight;
            }

            // Each group row is added at full paper width with its computed height, before any of
            // its children, so children print directly below it.
            this.lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, viewHeight));

            // A null or empty child list adds no rows.
            if (orderDetailList != null && !orderDetailList.isEmpty()) {
                for (int j = 0; j < orderDetailList.size(); j++) {
                    // Each child row's height is estimated from zero; the group's total does not
                    // carry over.
                    totalRowHeight = 0;
                    OrderDetail orderDetailChild = orderDetailList.get(j);

                    view = inflater.inflate(R.layout.item_print_each_item_k58_child, null);
                    PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (printInfo.isBoldContentOnceItem()) {
                        applyBoldStyle(view);
                    }

                    TextView childItemNameTxt = (TextView) view.findViewById(R.id.tvChildItemName);
                    String childName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                            orderDetailChild.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetailChild));
                    // For children, split tickets always leave out the quantity, whatever the item
                    // type. The group line above keeps it for dishes by material.
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        if (TextUtils.isEmpty(orderDetailChild.getUnitName())) {
                            childItemNameTxt.setText(Html.fromHtml(String.format("<b>%s</b>", childName)));
                        } else {
                            childItemNameTxt.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", childName, orderDetailChild.getUnitName())));
                        }
                    } else {
                        if (TextUtils.isEmpty(orderDetailChild.getUnitName())) {
                            childItemNameTxt.setText(Html.fromHtml(String.format("<b>%s: %s</b>",
                                    childName, CommonUtils.formatQuantity(orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity()))));
                        } else {
                            childItemNameTxt.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s",
                                    childName, CommonUtils.formatQuantity(orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity()),
                                    orderDetailChild.getUnitName())));
                        }
                    }

                    // Child names are measured at childColumnWidth and padded above and below.
                    itemRowHeight = measureTextHeight(childItemNameTxt.getText().toString(), childItemNameTxt.getTextSize(), childItemNameTxt.getTypeface(), childColumnWidth, verticalPadding)
                            + verticalPadding + verticalPadding;
                    childItemNameTxt.setMinHeight(itemRowHeight);
                    totalRowHeight += itemRowHeight;

                    TextView tvNote = (TextView) view.findViewById(R.id.tvNote);
                    // The child description is printed as a note in parentheses; with no
                    // description the note is hidden and adds no height.
                    if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                        tvNote.setVisibility(View.GONE);
                    } else {
                        tvNote.setText(String.format("(%s)", orderDetailChild.getDescription()));
                        int noteHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), childColumnWidth, verticalPadding);
                        noteHeight += verticalPadding;
                        tvNote.setMinHeight(noteHeight);
                        totalRowHeight += noteHeight;
                    }
                    // A fixed 3 is added to every child estimate; the group row gets no such
                    // addition.
                    totalRowHeight += 3;

                    // In template 1 children are measured against childColumnWidth, while
                    // templates 2 and 3 measure them against paperSize. In every template the
                    // child row is added at full paper width.
                    view.measure(View.MeasureSpec.makeMeasureSpec(childColumnWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    viewHeight = view.getMeasuredHeight();
                    if (viewHeight < totalRowHeight) {
                        viewHeight = totalRowHeight;
                    }
                    this.lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, viewHeight));
                }
            }
        }
    }

    /**
     * Builds rows with a separate quantity column and bordered backgrounds. printItemsTemplate3
     * repeats these steps one for one, differing only in the layouts it inflates.
     */
    private void printItemsTemplate2(List<PrintOrderDetailGroup> lst) {
        lnTitleListView.setVisibility(View.VISIBLE);
        updateTotalItemOfSendTimes();
        for (int i = 0; i < lst.size(); i++) {
            PrintOrderDetailGroup orderDetailGroup = lst.get(i);
            OrderDetail orderDetail = orderDetailGroup.getOrderDetail();
            int viewHeight;

            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.item_print_each_item_process_k58, null);
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
            if (printInfo.isBoldContentOnceItem()) applyBoldStyle(view);

            TextView itemNameTxt = (TextView) view.findViewById(R.id.tvItemName);
            LinearLayout lnRoot = view.findViewById(R.id.layout_root);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = (TextView) view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) view.findViewById(R.id.lnAddition);
            View iBottomLine = view.findViewById(R.id.iBottomLine);

            // Unlike in template 1, the name carries no quantity or unit; the quantity goes to
            // tvQuantity.
            itemNameTxt.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                    orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail)));

            double quantityDisplay;
            // Quantity column: in split tickets an ordinary item shows 1, while dishes by material
            // and combos show the quantity still to serve; other tickets always show what is still
            // to serve. For example, quantity 4 with 1 served shows 1 for a plain dish and 3 for a
            // combo in a split ticket, and 3 for either in other tickets.
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                        orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantityDisplay = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                } else {
                    quantityDisplay = 1;
                }
            } else {
                quantityDisplay = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            }

            tvQuantity.setText(CommonUtils.formatQuantity(quantityDisplay));

            // The name is measured at itemColumnWidth, which for this template excludes the
            // weighted quantity column.
            int itemRowHeight = measureTextHeight(itemNameTxt.getText().toString(), itemNameTxt.getTextSize(), itemNameTxt.getTypeface(), itemColumnWidth, verticalPadding);
            int itemHeight = itemRowHeight + verticalPadding + verticalPadding;

            itemNameTxt.setMinHeight(itemHeight);
            itemNameTxt.setLayoutParams(new LinearLayout.LayoutParams(itemColumnWidth, itemHeight));
            int totalRowHeight = itemHeight + 0;

            TextView tvDescription = view.findViewById(R.id.tvDescription);
            // The description always gets the "+ " prefix here, whatever the ticket type, and its
            // height is padded on both sides.
            if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int rowHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemColumnWidth, verticalPadding);
                rowHeight += verticalPadding + verticalPadding;
                tvDescription.setMinHeight(rowHeight);
                totalRowHeight += rowHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            TextView tvDescriptionMaterial = (TextView) view.findViewById(R.id.tvDescriptionMaterial);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL &&
                    !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int rowHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                        tvDescriptionMaterial.getTypeface(), itemColumnWidth, verticalPadding);
                rowHeight += verticalPadding + verticalPadding;
                tvDescriptionMaterial.setMinHeight(rowHeight);
                totalRowHeight += rowHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            List<OrderDetail> orderDetailList = orderDetailGroup.getOrderDetailList();
            // A group that is not last and has children gets the separator line and the
            // bottom-bordered background. The last group, and any group without children, hides
            // the line and uses the _1 background.
            if (i != lst.size() - 1) {
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    iBottomLine.setVisibility(View.VISIBLE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }

            // The label row is measured at childColumnWidth and padded once, as in template 1.
            if (TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailGroup.getLabel());
                int rowHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childColumnWidth, verticalPadding);
                rowHeight += verticalPadding;
                tvAdditionName.setMinHeight(rowHeight);
                totalRowHeight += rowHeight;
            }

            // The group row is measured against paperSize; its height is the larger of this and
            // the summed estimate.
            view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            viewHeight = view.getMeasuredHeight();

            if (viewHeight < totalRowHeight) {
                viewHeight = totalRowHeight;
            }

            this.lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, viewHeight));

            // Child rows follow their group in the order of the list; a null or empty list adds
            // nothing.
            if (orderDetailList != null && !orderDetailList.isEmpty()) {
                for (int j = 0; j < orderDetailList.size(); j++) {
                    totalRowHeight = 0;
                    OrderDetail orderDetailChild = orderDetailList.get(j);

                    // Each child inflates its own bordered layout with the same content size and
                    // bold settings as the groups.
                    view = inflater.inflate(R.layout.item_print_each_item_process_k58_child, null);
                    PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (this.printInfo.isBoldContentOnceItem()) applyBoldStyle(view);

                    LinearLayout lnRootChild = view.findViewById(R.id.lnRootChild);
                    TextView childItemNameTxt = (TextView) view.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = (TextView) view.findViewById(R.id.tvChildQuantity);
                    View iBottomLineChild = view.findViewById(R.id.iBottomLineChild);

                    double quantityDisplayChild;
                    // Children show 1 in split tickets whatever their type and otherwise show the
                    // quantity still to serve. For example, quantity 2 with none served shows 2
                    // outside split tickets.
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) quantityDisplayChild = 1;
                    else quantityDisplayChild = orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity();
                    tvChildQuantity.setText(CommonUtils.formatQuantity(quantityDisplayChild));
                    childItemNameTxt.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                            orderDetailChild.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetailChild)));

                    // Child names are measured at childColumnWidth and padded above and below.
                    itemRowHeight = measureTextHeight(childItemNameTxt.getText().toString(), childItemNameTxt.getTextSize(), childItemNameTxt.getTypeface(), childColumnWidth, verticalPadding)
                            + verticalPadding + verticalPadding;
                    childItemNameTxt.setMinHeight(itemRowHeight);
                    totalRowHeight += itemRowHeight;

                    LinearLayout lnNote = view.findViewById(R.id.lnNote);
                    TextView tvNote = (TextView) view.findViewById(R.id.tvNote);
                    // The whole note block is hidden when the child has no description, so it adds
                    // no height.
                    if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", orderDetailChild.getDescription()));
                        int noteHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), childColumnWidth, verticalPadding);
                        noteHeight += verticalPadding;
                        tvNote.setMinHeight(noteHeight);
                        totalRowHeight += noteHeight;
                    }
                    // Every child except the last gets the separator line, the bottom-bordered
                    // background and one extra padding in its estimate; the last child uses the _1
                    // background without a line.
                    if (j != orderDetailList.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        totalRowHeight += verticalPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // The same fixed 3 as in template 1 is added to each child estimate.
                    totalRowHeight += 3;

                    // Measured against the full paper width, unlike template 1, which measures
                    // children against the child width.
                    view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    viewHeight = view.getMeasuredHeight();
                    if (viewHeight < totalRowHeight) {
                        viewHeight = totalRowHeight;
                    }
                    this.lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, viewHeight));
                }
            }
        }
    }

    /**
     * Follows printItemsTemplate2 step for step, including quantities, borders and height
     * estimates, but inflates the template-3 item and child layouts.
     */
    private void printItemsTemplate3(List<PrintOrderDetailGroup> lst) {
        lnTitleListView.setVisibility(View.VISIBLE);
        updateTotalItemOfSendTimes();
        for (int i = 0; i < lst.size(); i++) {
            PrintOrderDetailGroup orderDetailGroup = lst.get(i);
            OrderDetail orderDetail = orderDetailGroup.getOrderDetail();
            int viewHeight;

            @SuppressLint("InflateParams")
            View view = inflater.inflate(R.layout.item_print_each_item_process_temp_3_k58, null);
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
            if (printInfo.isBoldContentOnceItem()) applyBoldStyle(view);

            TextView itemNameTxt = (TextView) view.findViewById(R.id.tvItemName);
            LinearLayout lnRoot = view.findViewById(R.id.layout_root);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = (TextView) view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) view.findViewById(R.id.lnAddition);
            View iBottomLine = view.findViewById(R.id.iBottomLine);

            itemNameTxt.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                    orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail)));

            double quantityDisplay;
            // Same quantity rule as template 2: 1 for ordinary items in split tickets, and
            // otherwise the quantity minus the served quantity.
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                        orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantityDisplay = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                } else {
                    quantityDisplay = 1;
                }
            } else {
                quantityDisplay = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            }

            tvQuantity.setText(CommonUtils.formatQuantity(quantityDisplay));

            int itemRowHeight = measureTextHeight(itemNameTxt.getText().toString(), itemNameTxt.getTextSize(), itemNameTxt.getTypeface(), itemColumnWidth, verticalPadding);
            int itemHeight = itemRowHeight + verticalPadding + verticalPadding;

            itemNameTxt.setMinHeight(itemHeight);
            itemNameTxt.setLayoutParams(new LinearLayout.LayoutParams(itemColumnWidth, itemHeight));
            int totalRowHeight = itemHeight + 0;

            TextView tvDescription = view.findViewById(R.id.tvDescription);
            if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int rowHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemColumnWidth, verticalPadding);
                rowHeight += verticalPadding + verticalPadding;
                tvDescription.setMinHeight(rowHeight);
                totalRowHeight += rowHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            TextView tvDescriptionMaterial = (TextView) view.findViewById(R.id.tvDescriptionMaterial);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL &&
                    !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int rowHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                        tvDescriptionMaterial.getTypeface(), itemColumnWidth, verticalPadding);
                rowHeight += verticalPadding + verticalPadding;
                tvDescriptionMaterial.setMinHeight(rowHeight);
                totalRowHeight += rowHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            List<OrderDetail> orderDetailList = orderDetailGroup.getOrderDetailList();
            // Same border rule as template 2: only a group that is not last and has children gets
            // the separator line.
            if (i != lst.size() - 1) {
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    iBottomLine.setVisibility(View.VISIBLE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }

            if (TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailGroup.getLabel());
                int rowHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), childColumnWidth, verticalPadding);
                rowHeight += verticalPadding;
                tvAdditionName.setMinHeight(rowHeight);
                totalRowHeight += rowHeight;
            }

            view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            viewHeight = view.getMeasuredHeight();

            if (viewHeight < totalRowHeight) {
                viewHeight = totalRowHeight;
            }

            this.lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, viewHeight));

            if (orderDetailList != null && !orderDetailList.isEmpty()) {
                // Child rows use the template-3 child layout, with the same quantity, note and
                // separator rules as template 2.
                for (int j = 0; j < orderDetailList.size(); j++) {
                    totalRowHeight = 0;
                    OrderDetail orderDetailChild = orderDetailList.get(j);

                    view = inflater.inflate(R.layout.item_print_each_item_process_temp_3_k58_child, null);
                    PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (this.printInfo.isBoldContentOnceItem()) applyBoldStyle(view);

                    LinearLayout lnRootChild = view.findViewById(R.id.lnRootChild);
                    TextView childItemNameTxt = (TextView) view.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = (TextView) view.findViewById(R.id.tvChildQuantity);
                    View iBottomLineChild = view.findViewById(R.id.iBottomLineChild);

                    double quantityDisplayChild;
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) quantityDisplayChild = 1;
                    else quantityDisplayChild = orderDetailChild.getQuantity() - orderDetailChild.getServedQuantity();
                    tvChildQuantity.setText(CommonUtils.formatQuantity(quantityDisplayChild));
                    childItemNameTxt.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                            orderDetailChild.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetailChild)));

                    itemRowHeight = measureTextHeight(childItemNameTxt.getText().toString(), childItemNameTxt.getTextSize(), childItemNameTxt.getTypeface(), childColumnWidth, verticalPadding)
                            + verticalPadding + verticalPadding;
                    childItemNameTxt.setMinHeight(itemRowHeight);
                    totalRowHeight += itemRowHeight;

                    LinearLayout lnNote = view.findViewById(R.id.lnNote);
                    TextView tvNote = (TextView) view.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(orderDetailChild.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", orderDetailChild.getDescription()));
                        int noteHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), childColumnWidth, verticalPadding);
                        noteHeight += verticalPadding;
                        tvNote.setMinHeight(noteHeight);
                        totalRowHeight += noteHeight;
                    }
                    // The last child drops the separator and the extra padding, as in template 2.
                    if (j != orderDetailList.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        totalRowHeight += verticalPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    totalRowHeight += 3;

                    view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    viewHeight = view.getMeasuredHeight();
                    if (viewHeight < totalRowHeight) {
                        viewHeight = totalRowHeight;
                    }
                    this.lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, viewHeight));
                }
            }
        }
    }

    /**
     * Builds the kitchen line from the kitchen name, used only when the print option allows it,
     * and the send-times count from the wrapper. The line is hidden when the result is blank.
     */
    private void displayKitchenName() {
        String kitchenName = null;
        if (printInfo.isIsDisplayKitchenBarOnceItem()) {
            kitchenName = printData.getKitchenName();
        }
        String kitchenDisplay = null;
        // With a positive send count, counts 1 to 3 use dedicated strings and 4 or more use a
        // format that takes the count. Because these cases cover every positive count,
        // kitchenDisplay is always set on this path. For example, count 5 with kitchen name "Bar"
        // formats the generic string with "Bar" and 5.
        if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberTimesSendKitchen() > 0) {
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times),
                            kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
                }
            } else {
                // Without a usable kitchen name the same count rules apply, using the strings that
                // omit the name.
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenDisplay = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenDisplay = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenDisplay = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenDisplay = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times),
                            orderPrintWrapper.getNumberTimesSendKitchen());
                }
            }
        } else {
            // Without send-times data, or with a count of 0 or less, only the kitchen name in
            // parentheses is shown. With no name, nothing is shown.
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                kitchenDisplay = String.format(Locale.getDefault(), "(%s)", kitchenName);
            }
        }
        // Blank results hide the line instead of printing an empty row.
        if (!CommonUtils.isNullOrBlank(kitchenDisplay)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(kitchenDisplay);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the item count of this send only when it is greater than one. For example, a count of
     * 1 hides the row and a count of 3 shows "3".
     */
    private void updateTotalItemOfSendTimes() {
        if (!orderPrintWrapper.isHasTimesSendKitchen() || orderPrintWrapper.getNumberItemOfTimesSendKitchen() <= 1) {
            lnTotalItemOfSendTimes.setVisibility(View.GONE);
        } else {
            lnTotalItemOfSendTimes.setVisibility(View.VISIBLE);
            tvTotalItemInSendTimesQuantity.setText(String.valueOf(orderPrintWrapper.getNumberItemOfTimesSendKitchen()));
        }
    }


    /**
     * Returns the inflated view even if binding or row building threw, because exceptions are only
     * logged; the caller gets whatever was filled in up to that point.
     */
    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> orderDetailList) {
        @SuppressLint("InflateParams")
        View view;
        // Only template 3 has its own outer layout; every other template value uses the default
        // one.
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_3) {
            view = inflater.inflate(R.layout.fragment_print_each_item_order_temp_3_k58, null);
        } else {
            view = inflater.inflate(R.layout.fragment_print_each_item_order_k58, null);
        }
        // Binding has to come before every field access below, because the annotated views are
        // looked up in this freshly inflated tree.
        ButterKnife.bind(this, view);
        try {
            // Sizes are applied from the outside in: the header size goes to the whole tree, the
            // title size to tvReceipt, and the content size last to lnContent. Each later call
            // overrides the earlier one within its own subtree.
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeHeaderOnceItem()).textSize);
            PrintStyleHelper.applyTextSize(this.tvReceipt, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeHeaderOnceItem()).titleSize);
            // Header bold is applied to lnRoot and content bold to lnContent; the row builders
            // apply content bold again to each row they inflate.
            if (this.printInfo.isBoldHeaderOnceItem()) applyBoldStyle(this.lnRoot);
            if (this.printInfo.isBoldContentOnceItem()) applyBoldStyle(this.lnContent);

            PrintStyleHelper.applyTextSize(this.lnContent, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOnceItem()).textSize);

            // Bind order info
            bindOrderInfo(order, orderDetailList);

            // print order detail by template
            printItemsByTemplate(orderDetailList);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    /**
     * Fills the header from the order and the first group's detail. lst must be non-empty, because
     * lst.get(0) runs first and throws on an empty list; when called from getView that error is
     * only logged and the header stays unset.
     */
    public void bindOrderInfo(Order order, List<PrintOrderDetailGroup> lst) {
        OrderDetail orderDetail = lst.get(0).getOrderDetail();
        // The title names the processing ticket plus delivery, take-away or booking. Any other
        // order type uses the table format when a table name exists and the bare title otherwise.
        switch (order.getEOrderType()) {
            case DELIVERY:
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process), context.getString(R.string.common_delivery)));
                break;
            case BRING_HOME:
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process), context.getString(R.string.common_take_away)));
                break;
            case BOOKING:
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process), context.getString(R.string.common_booking)));
                break;
            default:
                if (TextUtils.isEmpty(order.getTableName())) {
                    tvReceipt.setText(context.getString(R.string.print_common_title_process));
                } else {
                    tvReceipt.setText(String.format(context.getString(R.string.print_each_item_order_title_table_format), context.getString(R.string.print_common_title_process),
                            order.getTableName()));
                }
                break;
        }
        // The waiting number row is shown only in debug mode or when waiting numbers are in use,
        // and only when the order has one.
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

        // The item number is shown only on split tickets, with the drink-position option or debug
        // mode on, when the first group's item or its first child is a drink type.
        boolean isDisplayItemNumber = false;
        if (this.orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
            if (AppConfig.debugMode || printInfo.isDisplayPositionDrinkOnceItem()) {
                List<OrderDetail> lstChild = lst.get(0).getOrderDetailList();
                boolean isDrink = false;
                boolean isChildDrink = false;
                if (orderDetail.getEInventoryItemType() == InventoryItemType.CONCOCTION || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                        || orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP) {
                    isDrink = true;
                }
                if (lstChild != null && !lstChild.isEmpty()) {
                    // The child's type is derived from its origin type code, while the parent uses
                    // its own enum type directly.
                    InventoryItemType type = InventoryItemType.getInventoryItemType(lstChild.get(0).getInventoryItemTypeOrigin());
                    if (type == InventoryItemType.CONCOCTION || type == InventoryItemType.DRINK_BOTTLED
                            || type == InventoryItemType.DRINK_BY_GROUP) {
                        isChildDrink = true;
                    }
                }
                isDisplayItemNumber = isDrink || isChildDrink;
            }
        }
        // Even when allowed, an empty item number from the wrapper hides the label.
        if (isDisplayItemNumber && !TextUtils.isEmpty(orderPrintWrapper.getItemNumber())) {
            tvItemNumber.setVisibility(View.VISIBLE);
            tvItemNumber.setText(orderPrintWrapper.getItemNumber());
        } else {
            tvItemNumber.setVisibility(View.GONE);
        }

        // The print count row comes from the inherited updatePrintCountView; displayKitchenName
        // then sets the kitchen line from the bound tvKitchenName.
        updatePrintCountView();
        displayKitchenName();

        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }

        // The employee name is always set when present, but the row is shown only if the service
        // option is on.
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        // A people count of 0 hides the row; any other count prints as an integer and is shown
        // only if the guest-quantity option is on.
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(this.printInfo.isIsDisplayGuessQuantityOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        if (!lst.isEmpty()) {
            // The ticket date is the first group's send-to-kitchen date, shown as a short date
            // plus a preference-formatted part and only when the order-date option is on.
            Date printDate = orderDetail.getSendKitchenBarDate();
            if (printDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(printDate), DateUtils2.formatDateByPreference(printDate)));
                lnReceiptDate.setVisibility((this.printInfo.ismIsDisplayOrderDateOnceItem()) ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            // Only bookings show the from-time row; other order types hide it.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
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

        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }

        // A delivery date row appears only when a shipping due date is set, using the same
        // two-part date format.
        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate())
                    , DateUtils2.formatDateByPreference(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }

        // Sender details come from the first group's detail and appear only if the sender option
        // is on. Otherwise both the sender and resender rows are hidden.
        if (printInfo.isDisplaySenderOnceItem() && !lst.isEmpty()) {
            orderDetail = lst.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(orderDetail.getSenderName())) {
                //send by
                tvSender.setText(orderDetail.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            // The resender row additionally needs showPrintCount, the flag passed to the
            // constructor.
            if (!TextUtils.isEmpty(orderDetail.getResenderName()) && showPrintCount) {
                //resend by
                tvReSender.setText(orderDetail.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }

        // The partner code prints only when its option is on and the code is not blank.
        if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }
}
