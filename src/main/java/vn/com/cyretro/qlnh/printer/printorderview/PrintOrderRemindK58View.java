/*
 * Renders a kitchen reminder ticket as an Android view tree that is later printed. getView
 * inflates the ticket layout, binds the annotated fields, sets header and content text sizes and
 * bold styles, then fills the header through bindOrderInfo and the item rows through
 * printItemsByTemplate. The constructor reads the print data and settings from the
 * RemindKitchenPrintArgument and derives the column widths that every row measurement uses. Each
 * order detail group becomes one parent row followed by one row per child detail, each appended to
 * the inherited lnContent container at a fixed height: the larger of an estimate built from
 * measured text and the row's own measured height. Two near-identical renderers differ only in
 * which row layouts they inflate, chosen by the template setting in PrintInfo.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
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
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.RemindKitchenPrintArgument;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Relies on inherited header views, lnContent, inflater, context and showPrintCount, which are not
 * declared here. Only getView populates a view, so the fields bound by ButterKnife are valid only
 * after getView has run.
 */
public class PrintOrderRemindK58View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Header row of the item list; getView gives it the content text size rather than the header
     * size.
     */
    @BindView(R.id.frag_layout_header_listview_times_send_kitchen)
    LinearLayout lnTitleListViewTimesSendKitchen;
    /**
     * Shows the table or order-type line together with the reminder send count; bindOrderInfo
     * hides it for bookings.
     */
    @BindView(R.id.tvServeTimesInfo)
    TextView tvServeTimesInfo;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvPrepareToServe)
    TextView tvPrepareToServe;
    /**
     * paperSize comes from PrintInfo; itemPadding is in pixels. columnWidth is the item-name
     * column's share of paperSize. contentWidth and additionWidth are narrower copies of it, used
     * when measuring parent rows and child or label rows respectively.
     */
    int paperSize, columnWidth, itemPadding, contentWidth, additionWidth;
    /**
     * Chooses between the row layouts with and without a send-times column, and adds that column's
     * weight to columnWidth. Field initializers run before the constructor body, so the value is
     * already true when columnWidth is computed.
     */
    boolean timesSendKitchenEnabled = true;
    private final PrintData printData;
    private final PrintInfo printInfo;
    /**
     * Supplies the print data, the reminder note and the send count shown in the header.
     */
    private final RemindKitchenPrintArgument
            remindArgument;

    /**
     * Widths are fixed here from the paper size and integer resources, so a PrintInfo change after
     * construction does not resize the columns.
     */
    public PrintOrderRemindK58View(Context context, RemindKitchenPrintArgument argument) {
        super(context, false, 0);
        // Reads the inherited context after the super call. Any later inflate call, including the
        // one in getView, depends on this inflater.
        inflater = LayoutInflater.from(this.context);
        printData = argument.getPrintData();
        printInfo = printData.getPrintInfo();
        Resources resources = this.context.getResources();
        paperSize = printInfo.getPaperSize();
        itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);

        this.remindArgument = argument;
        // Multiplies before dividing so integer truncation happens only once. For example, with
        // paperSize 384 and weights item 6, times 1 and quantity 1, the width is 384*6/8 = 288.
        // With the times column excluded it would be 384*6/7 = 329.
        columnWidth = paperSize * resources.getInteger(R.integer.weight_list_process_item_k58) / (
                resources.getInteger(R.integer.weight_list_process_item_k58)
                        + (timesSendKitchenEnabled ? resources.getInteger(R.integer.weight_list_process_times_send_kitchen_k58) : 0)
                        + resources.getInteger(R.integer.weight_list_process_quantity_k58));
        // With columnWidth 288, contentWidth is 278 and additionWidth is 248. The child and label
        // text is measured against the smaller width, so it wraps earlier than the parent item
        // name.
        contentWidth = columnWidth - 10;
        additionWidth = columnWidth - 40;
    }

    /**
     * Turns a single-line height estimate into a row height by counting how many extra content
     * widths the text spills over. With contentWidth 278 and minHeight 40: textWidth 200 gives
     * 40+10 = 50; textWidth 300 gives 22/278 = 0, which becomes 1, so 50; 600 gives 322/278 = 1,
     * raised to 2, so 90; 900 gives 2, so 90; 1200 gives 3, so 130. Every result includes the
     * fixed 10 added at the end.
     */
    private int adjustRowHeight(final int minHeight, final int textWidth) {
        int adjustedHeight = minHeight;
        if (textWidth > contentWidth) {
            // Integer division counts only whole widths beyond the first. A spill of less than one
            // full width gives 0, which the next two checks handle.
            int heightMultiplier = (textWidth - contentWidth) / contentWidth;
            // Any overflow of one or two whole widths is treated as two lines, so the height
            // doubles rather than growing in smaller steps.
            if (heightMultiplier > 0 && heightMultiplier <= 2) {
                heightMultiplier = 2;
            }
            if (heightMultiplier == 0) {
                heightMultiplier = 1;
            }
            adjustedHeight = minHeight * heightMultiplier;
        }
        adjustedHeight += 10;
        return adjustedHeight;
    }

    /**
     * Picks the renderer from the one-ticket template setting. Any value other than
     * PRINT_TEMPLATE_1 uses the second template.
     */
    private void printItemsByTemplate(List<PrintOrderDetailGroup> data) {
        // A failure part way through is logged and not rethrown. Rows already added to lnContent
        // stay, and the remaining groups are simply not printed.
        try {
            if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                printTemplateOneItems(data);
            } else {
                printTemplateTwoItems(data);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * For each group, builds one parent row from getOrderDetail() and then one row per entry in
     * getOrderDetailList(). Each row is appended to lnContent immediately, so the print order
     * follows the list order.
     */
    private void printTemplateOneItems(List<PrintOrderDetailGroup> data) {
        for (int i = 0; i < data.size(); i++) {
            PrintOrderDetailGroup printOrderDetailGroup = data.get(i);
            OrderDetail orderDetail = printOrderDetailGroup.getOrderDetail();
            int layoutId;
            View view;
            // Uses the layout with the send-times column only when timesSendKitchenEnabled is set.
            // The null checks below cover layouts that lack those views.
            if (timesSendKitchenEnabled) {
                layoutId = R.layout.item_print_process_times_send_kitchen_k58;
            } else {
                layoutId = R.layout.item_print_process_k58;
            }
            view = inflater.inflate(layoutId, null);
            // Text size and bold style are set before any text is measured. The measurement below
            // reads getTextSize() and getTypeface() from these same views, so the estimate matches
            // what prints.
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);

            if (this.printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(view);
            }

            TextView tvItemName = view.findViewById(R.id.tvItemName);
            LinearLayout lnRoot = view.findViewById(R.id.layout_root);
            TextView tvQuantity = view.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = view.findViewById(R.id.tvAdditionName);
            LinearLayout lnSeparateTimes = view.findViewById(R.id.lnSeparateTimes);
            TextView txtTimesSendKitchen = view.findViewById(R.id.tvTimesSendKitchen);
            LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
            View iBottomLine = view.findViewById(R.id.iBottomLine);
            tvItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail)));
            // Prints only the quantity not yet served. For example, 5 ordered with 2 served prints
            // 3.
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()));
            if (txtTimesSendKitchen != null && timesSendKitchenEnabled) {
                // Prefixes the detail's send count with N, so a third send prints N3.
                txtTimesSendKitchen.setText("N" + orderDetail.getTimesToSendKitchenInOrder());
            }

            // Applies when the detail is not marked as printed at this kitchen or bar. The line is
            // struck through, the quantity is hidden, and the kitchen name is appended when it is
            // not blank: "Soup" with "Bar 2" becomes "Soup (Bar 2)". INVISIBLE keeps the
            // quantity's space so the columns stay aligned.
            if (!orderDetail.isPrintSameKitchenBar()) {
                tvItemName.setText(CommonUtils.isNullOrBlank(orderDetail.getKitchenName()) ? String.format("%s", tvItemName.getText()) : String.format("%s (%s)", tvItemName.getText(), orderDetail.getKitchenName()));
                tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvItemName.getPaint().setAntiAlias(true);
                tvQuantity.setVisibility(View.INVISIBLE);
            }
            // Some row layouts do not contain this separator, hence the null check. Its visibility
            // is driven per detail.
            if (lnSeparateTimes != null) {
                if (orderDetail.isVisibleBottomSeparateTimes()) {
                    lnSeparateTimes.setVisibility(View.VISIBLE);
                } else {
                    lnSeparateTimes.setVisibility(View.GONE);
                }
            }
            // Reads the text back after the kitchen suffix may have been added, so the height
            // covers the full printed name.
            final String txtName = tvItemName.getText().toString();
            // Height and width both include padding on each side before the wrap adjustment. For
            // example, measured 30 and 500 with padding 5 become 40 and 510, and
            // adjustRowHeight(40, 510) with contentWidth 278 gives 50.
            int height = measureTextHeight(txtName, tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
            int width = measureTextWidth(txtName, tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
            height = adjustRowHeight(height, width);
            tvItemName.setMinHeight(height);
            // Pins the name view to contentWidth so it wraps at the same width that was used for
            // measuring.
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, height));
            tvItemName.setGravity(Gravity.CENTER_VERTICAL);

            // Running estimate of the row height. Each visible part below adds its own measured
            // height, and the total becomes the lower bound for the row.
            int rowHeightPx = 0 + height;

            TextView tvDescription = view.findViewById(R.id.tvDescription);
            // The description is shown only when it is non-empty and the group has no label.
            // Whenever a label exists the description line is hidden, whatever its content.
            if (TextUtils.isEmpty(orderDetail.getDescription()) || !TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                // The description gets padding on both sides, unlike the label and child note
                // further down, which add padding once.
                height = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), contentWidth, itemPadding);
                height += itemPadding * 2;
                tvDescription.setMinHeight(height);
                rowHeightPx += height;
                if (!orderDetail.isPrintSameKitchenBar()) {
                    tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDescription.getPaint().setAntiAlias(true);
                }
            }

            // Material text is shown only for DISH_BY_MATERIAL details that have it. Its minimum
            // height gets one extra padding that is not added to rowHeightPx, so the final measure
            // step can make the row taller than the estimate.
            TextView tvDescriptionMaterial = view.findViewById(R.id.tvDescriptionMaterial);
            //Neu la nguyen lieu de
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                height = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), contentWidth, itemPadding);
                height += itemPadding * 2;
                tvDescriptionMaterial.setMinHeight(height + itemPadding);
                rowHeightPx += height;
                if (!orderDetail.isPrintSameKitchenBar()) {
                    tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDescriptionMaterial.getPaint().setAntiAlias(true);
                }
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            // Decides the bottom edge of the parent row. A row that is not last and has children
            // shows the bottom line with the bordered background; a childless row or the last
            // group uses the _1 background with no line.
            List<OrderDetail> listChildOrderDetail = printOrderDetailGroup.getOrderDetailList();
            //setBackground
            if (i != data.size() - 1) {
                if (listChildOrderDetail != null && !listChildOrderDetail.isEmpty()) {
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

            // The group label is measured against additionWidth with only single padding and added
            // to the estimate. It is struck through under the same not-printed-here rule as the
            // name.
            if (TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(printOrderDetailGroup.getLabel());
                height = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionWidth, itemPadding);
                height += itemPadding;
                tvAdditionName.setMinHeight(height);
                rowHeightPx += height;
                if (!orderDetail.isPrintSameKitchenBar()) {
                    tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvAdditionName.getPaint().setAntiAlias(true);
                }
            }

            // Measures the whole row at most paperSize wide with unlimited height. If the layout
            // needs more than the estimate, the measured height wins; otherwise the estimate is
            // kept. The row is then added at that fixed height and the full paper width.
            view.measure(MeasureSpec.makeMeasureSpec(paperSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int viewHeight = view.getMeasuredHeight();
            if (viewHeight >= rowHeightPx) {
                rowHeightPx = viewHeight;
            }

            // add view to layout
            lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, rowHeightPx));

            //in mon con
            if (listChildOrderDetail != null && !listChildOrderDetail.isEmpty()) {
                // Child rows reuse height, width, rowHeightPx and viewHeight from the parent.
                // rowHeightPx is reset for each child, so nothing carries over between rows.
                for (int j = 0; j < listChildOrderDetail.size(); j++) {
                    OrderDetail childOrderDetail = listChildOrderDetail.get(j);
                    int layoutChildId;
                    View viewChild;
                    if (timesSendKitchenEnabled) {
                        layoutChildId = R.layout.item_print_process_times_send_kitchen_k58_child;
                    } else {
                        layoutChildId = R.layout.item_print_process_k58_child;
                    }
                    viewChild = inflater.inflate(layoutChildId, null);
                    PrintStyleHelper.applyTextSize(viewChild, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);

                    if (this.printInfo.isBoldContentOneTicket()) {
                        applyBoldStyle(viewChild);
                    }

                    LinearLayout lnRootChild = viewChild.findViewById(R.id.lnRootChild);
                    TextView tvChildItemName = viewChild.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = viewChild.findViewById(R.id.tvChildQuantity);
                    LinearLayout lnSeparateTimes2 = viewChild.findViewById(R.id.lnSeparateTimes);

                    View iBottomLineChild = viewChild.findViewById(R.id.iBottomLineChild);
                    // Same remaining-quantity rule as the parent: quantity minus served quantity.
                    tvChildQuantity.setText(CommonUtils.formatQuantity(childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity()));

                    tvChildItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(childOrderDetail)));

                    if (lnSeparateTimes2 != null) {
                        if (childOrderDetail.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimes2.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimes2.setVisibility(View.GONE);
                        }
                    }
                    // Same not-printed-here rule as the parent row: kitchen suffix, strike-through
                    // and hidden quantity. It is decided by the child's own flag, not the
                    // parent's.
                    if (!childOrderDetail.isPrintSameKitchenBar()) {
                        tvChildItemName.setText(CommonUtils.isNullOrBlank(childOrderDetail.getKitchenName()) ? String.format("%s", tvChildItemName.getText()) : String.format("%s (%s)", tvChildItemName.getText(), childOrderDetail.getKitchenName()));
                        tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvChildItemName.getPaint().setAntiAlias(true);
                        tvChildQuantity.setVisibility(View.INVISIBLE);
                    }

                    String childName = tvChildItemName.getText().toString();
                    // Children are measured against additionWidth, not contentWidth. Because
                    // adjustRowHeight still compares against contentWidth, a child wraps visually
                    // sooner than its height estimate grows.
                    height = measureTextHeight(childName, tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding);
                    width = measureTextWidth(childName, tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding);
                    height += itemPadding * 2;
                    width += itemPadding * 2;
                    height = adjustRowHeight(height, width);
                    tvChildItemName.setMinHeight(height);
                    rowHeightPx = 0 + height;

                    LinearLayout lnChildNote = viewChild.findViewById(R.id.lnNote);
                    TextView tvChildNote = viewChild.findViewById(R.id.tvNote);
                    // The child note is wrapped in parentheses and adds single padding to the
                    // estimate. It is hidden when the description is empty.
                    if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                        lnChildNote.setVisibility(View.GONE);
                    } else {
                        lnChildNote.setVisibility(View.VISIBLE);
                        tvChildNote.setText(String.format("(%s)", childOrderDetail.getDescription()));
                        height = measureTextHeight(tvChildNote.getText().toString(), tvChildNote.getTextSize(), tvChildNote.getTypeface(), additionWidth, itemPadding);
                        height += itemPadding;
                        tvChildNote.setMinHeight(height);
                        rowHeightPx += height;
                        if (!childOrderDetail.isPrintSameKitchenBar()) {
                            tvChildNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvChildNote.getPaint().setAntiAlias(true);
                        }
                    }

                    // Every child except the last gets a bottom line and one extra padding of
                    // height, and every child gets 3 more. With name height 50, note 30 and
                    // padding 8, a middle child is 50+30+8+3 = 91, and the last child is 83.
                    if (j != listChildOrderDetail.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        rowHeightPx = rowHeightPx + itemPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }

                    rowHeightPx = rowHeightPx + 3;

                    // The same floor-then-measure rule as the parent row: the larger of the
                    // measured and estimated heights is used.
                    viewChild.measure(
                            View.MeasureSpec.makeMeasureSpec(paperSize, MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    viewHeight = viewChild.getMeasuredHeight();
                    if (viewHeight >= rowHeightPx) {
                        rowHeightPx = viewHeight;
                    }

                    // Sets the minimum height as well as the layout params, so the child's own
                    // measurement also cannot fall below the chosen height.
                    viewChild.setMinimumHeight(rowHeightPx);
                    // add view to layout
                    lnContent.addView(viewChild, new LinearLayout.LayoutParams(paperSize, rowHeightPx));
                }
            }
        }
    }

    /**
     * Mirrors printTemplateOneItems step for step but inflates the temp_2 row layouts. Sizing and
     * visibility rules changed in one renderer need the matching change in the other to keep both
     * templates consistent.
     */
    private void printTemplateTwoItems(List<PrintOrderDetailGroup> data) {
        for (int i = 0; i < data.size(); i++) {
            PrintOrderDetailGroup printOrderDetailGroup = data.get(i);
            OrderDetail orderDetail = printOrderDetailGroup.getOrderDetail();
            int layoutId;
            View view;
            // Same layout choice as template one, picking between the temp_2 variants with and
            // without the send-times column.
            if (timesSendKitchenEnabled) {
                layoutId = R.layout.item_print_process_times_send_kitchen_temp_2_k58;
            } else {
                layoutId = R.layout.item_print_process_temp_2_k58;
            }
            view = inflater.inflate(layoutId, null);
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);

            if (this.printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(view);
            }

            TextView tvItemName = view.findViewById(R.id.tvItemName);
            LinearLayout lnRoot = view.findViewById(R.id.layout_root);
            TextView tvQuantity = view.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
            TextView txtTimesSendKitchen = view.findViewById(R.id.tvTimesSendKitchen);
            LinearLayout lnSeparateTimes = view.findViewById(R.id.lnSeparateTimes);
            View iBottomLine = view.findViewById(R.id.iBottomLine);
            tvItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail)));
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()));

            if (txtTimesSendKitchen != null && timesSendKitchenEnabled) {
                txtTimesSendKitchen.setText("N" + orderDetail.getTimesToSendKitchenInOrder());
            }
            if (!orderDetail.isPrintSameKitchenBar()) {
                tvItemName.setText(CommonUtils.isNullOrBlank(orderDetail.getKitchenName()) ? String.format("%s", tvItemName.getText()) : String.format("%s (%s)", tvItemName.getText(), orderDetail.getKitchenName()));
                tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                tvItemName.getPaint().setAntiAlias(true);
                tvQuantity.setVisibility(View.INVISIBLE);
            }
            if (lnSeparateTimes != null) {
                if (orderDetail.isVisibleBottomSeparateTimes()) {
                    lnSeparateTimes.setVisibility(View.VISIBLE);
                } else {
                    lnSeparateTimes.setVisibility(View.GONE);
                }
            }

            final String txtName = tvItemName.getText().toString();
            // Same estimate as template one: padded height and width against contentWidth, then
            // adjusted for wrapping.
            int height = measureTextHeight(txtName, tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
            int width = measureTextWidth(txtName, tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
            height = adjustRowHeight(height, width);
            tvItemName.setMinHeight(height);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, height));
            tvItemName.setGravity(Gravity.CENTER_VERTICAL);

            int rowHeightPx = 0 + height;

            TextView tvDescription = view.findViewById(R.id.tvDescription);
            // The description is hidden when empty or when the group carries a label, as in
            // template one.
            if (TextUtils.isEmpty(orderDetail.getDescription()) || !TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                height = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), contentWidth, itemPadding);
                height += itemPadding * 2;
                tvDescription.setMinHeight(height);
                rowHeightPx += height;
                if (!orderDetail.isPrintSameKitchenBar()) {
                    tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDescription.getPaint().setAntiAlias(true);
                }
            }
            TextView tvDescriptionMaterial = view.findViewById(R.id.tvDescriptionMaterial);
            //Neu la nguyen lieu de
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                height = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), contentWidth, itemPadding);
                height += itemPadding * 2;
                tvDescriptionMaterial.setMinHeight(height + itemPadding);
                rowHeightPx += height;
                if (!orderDetail.isPrintSameKitchenBar()) {
                    tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvDescriptionMaterial.getPaint().setAntiAlias(true);
                }
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            // Bottom-edge rules match template one: only a non-last row with children shows the
            // line.
            List<OrderDetail> listChildOrderDetail = printOrderDetailGroup.getOrderDetailList();
            //setBackground
            if (i != data.size() - 1) {
                if (listChildOrderDetail != null && !listChildOrderDetail.isEmpty()) {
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

            if (TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(printOrderDetailGroup.getLabel());
                height = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionWidth, itemPadding);
                height += itemPadding;
                tvAdditionName.setMinHeight(height);
                rowHeightPx += height;

                if (!orderDetail.isPrintSameKitchenBar()) {
                    tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvAdditionName.getPaint().setAntiAlias(true);
                }
            }

            // The measured height replaces the estimate only when it is at least as large.
            view.measure(MeasureSpec.makeMeasureSpec(paperSize, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int viewHeight = view.getMeasuredHeight();
            if (viewHeight >= rowHeightPx) {
                rowHeightPx = viewHeight;
            }

            // add view to layout
            lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, rowHeightPx));


            //in mon con
            if (listChildOrderDetail != null && !listChildOrderDetail.isEmpty()) {
                // Child rows follow the template one rules, but with the temp_2 child layouts.
                for (int j = 0; j < listChildOrderDetail.size(); j++) {
                    OrderDetail childOrderDetail = listChildOrderDetail.get(j);
                    int layoutChildId;
                    View viewChild;
                    if (timesSendKitchenEnabled) {
                        layoutChildId = R.layout.item_print_process_times_send_kitchen_temp_2_k58_child;
                    } else {
                        layoutChildId = R.layout.item_print_process_temp_2_k58_child;
                    }
                    viewChild = inflater.inflate(layoutChildId, null);
                    PrintStyleHelper.applyTextSize(viewChild, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);

                    if (this.printInfo.isBoldContentOneTicket()) {
                        applyBoldStyle(viewChild);
                    }

                    LinearLayout lnRootChild = viewChild.findViewById(R.id.lnRootChild);
                    TextView tvChildItemName = viewChild.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = viewChild.findViewById(R.id.tvChildQuantity);
                    View iBottomLineChild = viewChild.findViewById(R.id.iBottomLineChild);
                    LinearLayout lnSeparateTimes2 = viewChild.findViewById(R.id.lnSeparateTimes);
                    tvChildQuantity.setText(CommonUtils.formatQuantity(childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity()));

                    tvChildItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(childOrderDetail)));
                    if (!childOrderDetail.isPrintSameKitchenBar()) {
                        tvChildItemName.setText(CommonUtils.isNullOrBlank(childOrderDetail.getKitchenName()) ? String.format("%s", tvChildItemName.getText()) : String.format("%s (%s)", tvChildItemName.getText(), childOrderDetail.getKitchenName()));
                        tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvChildItemName.getPaint().setAntiAlias(true);
                        tvChildQuantity.setVisibility(View.INVISIBLE);
                    }
                    if (lnSeparateTimes2 != null) {
                        if (childOrderDetail.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimes2.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimes2.setVisibility(View.GONE);
                        }
                    }
                    String childName = tvChildItemName.getText().toString();
                    // Child name measured against additionWidth and padded on both sides before
                    // adjustRowHeight.
                    height = measureTextHeight(childName, tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding);
                    width = measureTextWidth(childName, tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, itemPadding);
                    height += itemPadding * 2;
                    width += itemPadding * 2;
                    height = adjustRowHeight(height, width);
                    tvChildItemName.setMinHeight(height);
                    rowHeightPx = height + 0;

                    LinearLayout lnChildNote = viewChild.findViewById(R.id.lnNote);
                    TextView tvChildNote = viewChild.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                        lnChildNote.setVisibility(View.GONE);
                    } else {
                        lnChildNote.setVisibility(View.VISIBLE);
                        tvChildNote.setText(String.format("(%s)", childOrderDetail.getDescription()));
                        height = measureTextHeight(tvChildNote.getText().toString(), tvChildNote.getTextSize(), tvChildNote.getTypeface(), additionWidth, itemPadding);
                        height += itemPadding;
                        tvChildNote.setMinHeight(height);
                        rowHeightPx += height;
                        if (!childOrderDetail.isPrintSameKitchenBar()) {
                            tvChildNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvChildNote.getPaint().setAntiAlias(true);
                        }
                    }

                    // Non-last children get the bottom line plus one padding, and every child adds
                    // 3, as in template one.
                    if (j != listChildOrderDetail.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        rowHeightPx += itemPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    rowHeightPx += 3;

                    viewChild.measure(
                            View.MeasureSpec.makeMeasureSpec(paperSize, MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    viewHeight = viewChild.getMeasuredHeight();
                    if (viewHeight >= rowHeightPx) {
                        rowHeightPx = viewHeight;
                    }

                    // The minimum height matches the layout-param height so the fixed row size
                    // holds.
                    viewChild.setMinimumHeight(rowHeightPx);
                    // add view to layout
                    lnContent.addView(viewChild, new LinearLayout.LayoutParams(paperSize, rowHeightPx));
                }
            }

        }
    }

    /**
     * Shows the kitchen name as the ticket title only when the display-kitchen setting is on and
     * the name is not blank. Otherwise the title is hidden, so an empty name never leaves a blank
     * title line.
     */
    private void updateKitchenTitle() {
        String title = null;
        if (printInfo.ismIsDisplayKitchenBarOneTicket()) {
            title = printData.getKitchenName();
        }
        if (!CommonUtils.isNullOrBlank(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }
    }

    /**
     * set data
     *
     * @param order:     order
     * @param listChild: list order detail
     */
    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> listChild) {
        // Inflates a fresh ticket layout on every call and rebinds the annotated fields to it.
        // bindOrderInfo and the renderers must run after this bind because they write to those
        // fields.
        View view = inflater.inflate(R.layout.fragment_print_order_remind_k58, null);
        ButterKnife.bind(this, view);
        try {
            // Sets the header size on the whole inflated view first. The title views and the
            // content containers are set afterwards, so those later calls are the last to set
            // their views' sizes.
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            // Header
            PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            PrintStyleHelper.applyTextSize(tvTitle, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            PrintStyleHelper.applyTextSize(tvServeTimesInfo, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            PrintStyleHelper.applyTextSize(tvPrepareToServe, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            if (this.printInfo.isBoldHeaderOneTicket()) {
                applyBoldStyle(lnRoot);
            }
            // Content
            if (this.printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(lnContent);
            }
            PrintStyleHelper.applyTextSize(this.lnTitleListViewTimesSendKitchen, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(this.lnContent, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);

            // The header is filled before the rows, and the rows are appended to lnContent inside
            // this new view. If either step throws, the exception is logged and the view is still
            // returned with whatever was filled.
            bindOrderInfo(order, listChild);
            printItemsByTemplate(listChild);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    /**
     * set data => view
     *
     * @param order:     bill
     * @param listChild: list orderDetail
     */
    public void bindOrderInfo(Order order, List<PrintOrderDetailGroup> listChild) {
        // The ticket heading always uses the process title string, whatever the order type.
        tvReceipt.setText(context.getString(R.string.print_common_title_process));

        // In debug mode the permission check is skipped and the waiting number shows whenever it
        // is non-empty. Otherwise the number also needs the waiting-number permission.
        if (!AppConfig.debugMode) {
            if (!PermissionManager.getInstance().isWaitingNoTsUsed()) {//Neu ko co quyen su dung so thu tu --> an di so thu tu
                lnWaitingNumber.setVisibility(View.GONE);
            } else {
                if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                    lnWaitingNumber.setVisibility(View.VISIBLE);
                    tvWaitingNumber.setText(order.getWaitingNumber());
                } else {
                    lnWaitingNumber.setVisibility(View.GONE);
                }
            }
        } else {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        }

        // updatePrintCountView is called on the base class before the title and the serve-info
        // line are set.
        updatePrintCountView();
        updateKitchenTitle();
        tvServeTimesInfo.setVisibility(View.VISIBLE);
        // Fills the serve-info line from the order type and the reminder's send count, converted
        // to text by concatenation. Bookings hide the line. Any type not listed keeps the visible
        // line with the layout's own text.
        switch (order.getEOrderType()) {
            case AT_RESTAURANT:
                tvServeTimesInfo.setText(context.getString(R.string.remind_kitchen_table, order.getTableName(), remindArgument.getTimeToSendKitchen() + ""));
                break;
            case DELIVERY:
                tvServeTimesInfo.setText(context.getString(R.string.remind_kitchen_delivery, remindArgument.getTimeToSendKitchen() + ""));
                break;
            case BRING_HOME:
                tvServeTimesInfo.setText(context.getString(R.string.remind_kitchen_take_away, remindArgument.getTimeToSendKitchen() + ""));
                break;
            case BOOKING:
                tvServeTimesInfo.setVisibility(View.GONE);
                break;
        }

        // The table row is always hidden. For restaurant orders the table name is shown inside the
        // serve-info line instead.
        lnTable.setVisibility(View.GONE);
        //so don hang
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            // The order number row is shown only when the number is non-empty.
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }

        //nhan vien phuc vung hoac thu ngan----------------------------------------
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            // The waiter name is written even when the display setting hides its row.
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            if (printInfo.ismIsDisplayServiceOneTicket()) {
                lnOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                lnOrderEmployee.setVisibility(View.GONE);
            }
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        // Số khách
        if (order.getNumberOfPeople() != 0) {
            // A guest count of zero hides the row regardless of the display setting. The number is
            // formatted in the default locale.
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            if (printInfo.ismIsDisplayGuessQuantityOneTicket()) {
                lnNumberCustomer.setVisibility(View.VISIBLE);
            } else {
                lnNumberCustomer.setVisibility(View.GONE);
            }
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        // The date and booking time come from the first group only. When listChild is null or
        // empty, neither row is touched and both keep their layout defaults.
        if (listChild != null && !listChild.isEmpty()) {
            OrderDetail firstDetail = listChild.get(0).getOrderDetail();
            Date date = firstDetail.getSendKitchenBarDate();

            if (date != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(date), DateUtils2.formatDateByPreference(date)));
                if (printInfo.ismIsDisplayOrderDateOneTicket()) {
                    lnReceiptDate.setVisibility(View.VISIBLE);
                } else {
                    lnReceiptDate.setVisibility(View.GONE);
                }
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            // For bookings, shows the booking start time in the same short plus preference format
            // as the send date.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getFromTime()), DateUtils2.formatDateByPreference(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }

        //khách hàng -----------------------
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            // Customer name and phone rows are each shown only when the value is non-empty.
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }

        //số điện thoại-------------------------------------
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }

        //ngày giao hàng
        if (order.getShippingDueDate() != null) {
            // The delivery date is shown whenever one is set, with no separate display setting.
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate()), DateUtils2.formatDateByPreference(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        //Note
        if (!TextUtils.isEmpty(remindArgument.getRemindKitchenNote())) {
            // The note comes from the reminder argument, not from the order, so the order's own
            // note is not printed here.
            tvNoteReceipt.setText(remindArgument.getRemindKitchenNote());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }

        // The sender rows need the display-sender setting and at least one group, and are read
        // from the first group's detail. The resend name also needs the inherited showPrintCount
        // flag.
        if (printInfo.isDisplaySenderOneTicket() && listChild != null && !listChild.isEmpty()) {
            OrderDetail orderDetail = listChild.get(0).getOrderDetail();

            if (!TextUtils.isEmpty(orderDetail.getSenderName())) {
                tvSender.setText(orderDetail.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(orderDetail.getResenderName()) && showPrintCount) {
                tvReSender.setText(orderDetail.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }

        //ma don hang can phoi hop ----------------------------------
        if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            // The partner order code is shown only when the setting allows it and the code is not
            // blank.
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }
}
