/*
 * Builds the printable ticket view that tells a kitchen or bar which order items were cancelled,
 * laid out to the paper width given in the print settings. getView inflates a header layout chosen
 * by print template and binds its fields, then applies colours, text sizes and bold. It then calls
 * bindOrderInfo to fill the order header and printCancelledItems to append one row per cancelled
 * group, plus one row per child item, into the shared content container. The constructor works out
 * the column widths once from the paper size and the layout weights, and the row builders reuse
 * those widths both to size name cells and to estimate text heights. Each stage logs its own
 * exceptions, so a partly filled view is still returned.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;
import java.util.Locale;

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
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import printstyle.PrintStyleHelper;
import cashdrawer.TextFormatter;

public class PrintOrderCancelledK80View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Only ORDER versus any other value matters here: it picks the "cancel order" title or the
     * "cancel item" title in bindOrderInfo.
     */
    private PrintOrderType printOrderType;

    /**
     * One inflater, created from the base context, is shared by the header layout and by every
     * parent and child row inflated in the item loops.
     */
    private LayoutInflater inflater7;
    /**
     * Source of the kitchen name shown in the title. It also supplies printInfo, so the wrapper
     * must carry non-null print data when the constructor runs.
     */
    private PrintData printData;
    /**
     * Holds every display flag consulted below (template type, font sizes, bold, food index,
     * sender and date visibility), read each time it is needed rather than copied.
     */
    private PrintInfo printInfo;

    /**
     * Full printable width, used as the width of every row's layout params and as the AT_MOST
     * limit when rows are measured.
     */
    int paperSize;
    /**
     * Pixel padding from a dimension resource; estimated text heights add it twice (top and
     * bottom), except child notes, which add it once.
     */
    int itemPadding;
    /**
     * Supplies the times-sent-to-kitchen flags and counts that decide the extra column, the
     * strike-through styling and the title text in bindKitchenName.
     */
    private final OrderPrintWrapper printWrapper;
    /**
     * True only when times-sent data exists and the print is not split by send times; in split
     * mode the send count appears in the title (bindKitchenName) instead of as a per-row "N"
     * column.
     */
    boolean showTimesSendKitchen;
    /**
     * Pixel width the weighted layout gives the item-name column, derived in the constructor; the
     * two widths below are fixed offsets from it.
     */
    int itemColumnWidth;
    int itemTextWidth;
    int descriptionWidth;

    /**
     * Reads everything the layout maths needs up front, so the widths exist before getView builds
     * any row.
     */
    public PrintOrderCancelledK80View(
            Context context,
            PrintOrderType printOrderType,
            boolean isReceiptAgain,
            int printCount,
            OrderPrintWrapper printWrapper) {
        super(context, isReceiptAgain, printCount);
        this.printOrderType = printOrderType;
        this.inflater7 = LayoutInflater.from(this.context);
        this.printData = printWrapper.getPrintData();
        this.printInfo = printData.getPrintInfo();

        Resources resources = this.context.getResources();
        paperSize = printInfo.getPaperSize();
        itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);

        this.printWrapper = printWrapper;
        // Evaluated before the width formula because the times column weight is included in the
        // denominator only when this is true.
        this.showTimesSendKitchen = printWrapper.isHasTimesSendKitchen() && printWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;

        // Item column width is the paper width share of the item weight among all column weights
        if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            // Template 1 has a unit column, so its weight joins the denominator. For example, with
            // paperSize 560 and weights item 6, unit 2, quantity 2, and neither food index nor
            // times columns, the result is 560*6/(6+2+2) = 336. Multiplying before the integer
            // division keeps the truncation to a single step.
            itemColumnWidth = paperSize * resources.getInteger(R.integer.weight_list_process_item_k80)
                / (resources.getInteger(R.integer.weight_list_process_item_k80)
                + resources.getInteger(R.integer.weight_list_process_unit_k80)
                + (printInfo.isDisplayFoodIndexKitchen() ? resources.getInteger(R.integer.weight_list_process_quantity_k80) : 0)
                + (showTimesSendKitchen ? resources.getInteger(R.integer.weight_list_process_times_send_kitchen_k80) : 0)
                + resources.getInteger(R.integer.weight_list_process_quantity_k80));
        } else {
            // Template 2 has no unit column, so the unit weight is left out and the item column
            // takes a larger share. With the same example weights it gives 560*6/(6+2) = 420.
            itemColumnWidth = paperSize * resources.getInteger(R.integer.weight_list_process_item_k80)
                / (resources.getInteger(R.integer.weight_list_process_item_k80)
                + (printInfo.isDisplayFoodIndexKitchen() ? resources.getInteger(R.integer.weight_list_process_quantity_k80) : 0)
                + (showTimesSendKitchen ? resources.getInteger(R.integer.weight_list_process_times_send_kitchen_k80) : 0)
                + resources.getInteger(R.integer.weight_list_process_quantity_k80));
        }

        // Text is wrapped 10 px inside the column. With a 336 px column, names are measured at 326
        // px.
        itemTextWidth = itemColumnWidth - 10;
        // Descriptions, labels and child names are indented, so they use a narrower width. With a
        // 336 px column this is 296 px, and descriptions are measured at 296-10 = 286 px.
        descriptionWidth = itemColumnWidth - 40;
    }

    /**
     * Header-level views bound from the ticket layout in getView. The item methods declare locals
     * of the same names (tvFoodIndex, dividerFoodIndex lookups), and those locals shadow these
     * fields inside the row loops.
     */
    @BindView(R.id.dividerFoodIndex)
    View dividerFoodIndex;

    @BindView(R.id.tvFoodIndex)
    TextView tvFoodIndex;

    @BindView(R.id.tvFoodIndexTimeSendKitchen)
    TextView tvFoodIndexTimeSendKitchen;

    @BindView(R.id.dividerFoodIndexTimeSendKitchen)
    View dividerFoodIndexTimeSendKitchen;

    /**
     * Column-title row for the plain layout; getView shows either this row or the
     * times-send-kitchen row, never both.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;

    @BindView(R.id.frag_layout_header_listview_times_send_kitchen)
    LinearLayout lnTitleListViewTimesSendKitchen;

    /**
     * Pads an estimated text height when the measured single-line width overflows the text column.
     * n counts the extra widths beyond the first, rounded down, and any value of 1 is raised to 2.
     * Example with itemTextWidth 300: width 500 gives n=0, so the height is kept; width 700 gives
     * n=1, raised to 2, so the height is doubled; width 1300 gives n=3, so it is tripled. A fixed
     * 20 px is added in every case, including widths that fit.
     */
    private int calcItemHeight(int heightDefault, int measuredWidth) {
        if (measuredWidth > itemTextWidth) {
            // Integer division, so an overflow shorter than one full column width yields 0 and
            // leaves the height unmultiplied.
            int n = (measuredWidth - itemTextWidth) / itemTextWidth;
            if (n > 0 && n <= 2)
                n = 2;
            heightDefault *= (n == 0 ? 1 : n);
        }
        heightDefault += 20;
        return heightDefault;
    }

    /**
     * Picks the row builder matching the header layout chosen in getView, so the row columns line
     * up with the column titles.
     */
    private void printCancelledItems(List<PrintOrderDetailGroup> printOrderDetailList) {
        try {
            if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                printCancelledItemsStandard(printOrderDetailList);
            } else {
                printCancelledItemsTemplate2(printOrderDetailList);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Template 1 rows: a bold cancel prefix plus the name, description lines, quantity and unit,
     * followed by one child row per sub item. Row heights are estimated from measured text and
     * compared with the row's own measurement before the row is added.
     */
    private void printCancelledItemsStandard(List<PrintOrderDetailGroup> printOrderDetailList) {
        try {
            // The loop index feeds the printed food index (1-based), so rows are numbered in list
            // order.
            for (int indexMainItem = 0; indexMainItem < printOrderDetailList.size(); indexMainItem++) {
                PrintOrderDetailGroup printOrderDetailGroup = printOrderDetailList.get(indexMainItem);
                OrderDetail orderDetail = printOrderDetailGroup.getOrderDetail();

                // The layout chosen must match the header chosen in getView: the times layout adds
                // the "N" column and separator line.
                int layoutId = showTimesSendKitchen
                    ? R.layout.item_print_cancelled_times_send_kitchen_k80
                    : R.layout.item_print_cancelled_k80;

                // Inflated with no parent, so the XML root layout params are not applied; explicit
                // LinearLayout params are set when the row is added to lnContent.
                View view = inflater7.inflate(layoutId, null);

                // Apply dynamic text size from PrintInfo for main item
                int contentSize = printInfo.getSizeTypeContentOneTicket();
                // Needed per row because getView sized lnContent before any rows existed, so that
                // call cannot reach views added here.
                PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(contentSize).textSize);

                // Apply bold for main item content
                if (printInfo.isBoldContentOneTicket()) {
                    applyBoldStyle(view);
                }

                TextView tvItemName = view.findViewById(R.id.tvItemName);
                TextView tvQuantity = view.findViewById(R.id.tvQuantity);
                TextView tvAdditionName = view.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
                TextView tvUnitName = view.findViewById(R.id.tvUnitName);
                TextView tvTimesSendKitchen = view.findViewById(R.id.tvTimesSendKitchen);
                LinearLayout lnSeparateTimes = view.findViewById(R.id.lnSeparateTimes);
                View iBottomLine = view.findViewById(R.id.iBottomLine);
                LinearLayout lnRoot = view.findViewById(R.id.layout_root);

                TextView tvFoodIndex = view.findViewById(R.id.tvFoodIndex);
                TextView tvSubViewFoodIndex = view.findViewById(R.id.tvSubViewFoodIndex);
                View iDividerFoodIndex = view.findViewById(R.id.dividerFoodIndex);
                View iSubViewDividerFoodIndex = view.findViewById(R.id.subViewDividerFoodIndex);

                // With indexes on, the main index and divider show, and the sub-view index is
                // INVISIBLE rather than GONE so it still takes space and keeps this row's columns
                // aligned with the child rows. With indexes off, all four are removed.
                if (printInfo.isDisplayFoodIndexKitchen()) {
                    tvFoodIndex.setVisibility(View.VISIBLE);
                    iDividerFoodIndex.setVisibility(View.VISIBLE);

                    tvSubViewFoodIndex.setVisibility(View.INVISIBLE);
                    iSubViewDividerFoodIndex.setVisibility(View.VISIBLE);

                    tvFoodIndex.setText(String.valueOf((indexMainItem + 1)));
                } else {
                    tvFoodIndex.setVisibility(View.GONE);
                    iDividerFoodIndex.setVisibility(View.GONE);

                    tvSubViewFoodIndex.setVisibility(View.GONE);
                    iSubViewDividerFoodIndex.setVisibility(View.GONE);
                }

                //Fill data
                String cancelTxt = context.getString(R.string.print_order_common_cancel);

                String itemName = PrintOrderUtils.getDisplayItemName(orderDetail);
                // The display type from printInfo decides how the item code and name are combined
                // for printing.
                String displayItemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), itemName);
                // Null-checked because only the times layout contains this view; the text is "N"
                // followed by the send count, e.g. "N2".
                if (tvTimesSendKitchen != null && showTimesSendKitchen) {
                    tvTimesSendKitchen.setText("N" + String.valueOf(orderDetail.getTimesToSendKitchenInOrder()));
                }
                // Item belongs to a different kitchen or bar than this ticket: the kitchen name is
                // appended in parentheses, the name is struck through and the quantity is hidden.
                // INVISIBLE keeps the quantity cell's width, so the columns stay aligned.
                if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                    displayItemName = CommonUtils.isNullOrBlank(orderDetail.getKitchenName())
                            ? String.format("%s", displayItemName)
                            : String.format("%s (%s)", displayItemName, orderDetail.getKitchenName());

                    // setPaintFlags replaces every paint flag with strike-through alone, so
                    // anti-aliasing is switched back on in the next step.
                    tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvItemName.getPaint().setAntiAlias(true);
                    tvQuantity.setVisibility(View.INVISIBLE);
                }

                // The cancel word is placed first, so indexOf returns 0 and the bold span covers
                // just that prefix. Example: "Cancel Beef pho (Bar)" has only "Cancel" in bold.
                SpannableString spannableString = new SpannableString(String.format("%s %s", cancelTxt, displayItemName));

                int startPosition = spannableString.toString().indexOf(cancelTxt);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPosition, startPosition + cancelTxt.length(), 0);

                tvItemName.setText(spannableString);
                if (printWrapper.isHasTimesSendKitchen() && lnSeparateTimes != null) {
                    if (orderDetail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }
                // Estimates the wrapped height of the final text at itemTextWidth. The single-line
                // width is measured as well, so calcItemHeight can pad names that overflow.
                int heightM = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemTextWidth, itemPadding);
                int measuredHeight = heightM + 2 * itemPadding;
                int measuredWidth = measureTextWidth(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemTextWidth, itemPadding);
                measuredWidth += 2 * itemPadding;

                // Example: a 40 px estimate, 700 px measured width and a 300 px text width become
                // 40*2+20 = 100 px.
                measuredHeight = calcItemHeight(measuredHeight, measuredWidth);

                // The name cell gets the same fixed width used for measuring, so it wraps where
                // the estimate assumed it would.
                tvItemName.setMinHeight(measuredHeight);
                LinearLayout.LayoutParams layoutParamsItemName = new LinearLayout.LayoutParams(itemTextWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                tvItemName.setLayoutParams(layoutParamsItemName);

                // Running sum of the estimated heights of every visible text block in this row; it
                // is compared with the row's own measurement before the row is added.
                int totalHeight = 0;
                totalHeight += measuredHeight;

                TextView tvDescription = view.findViewById(R.id.tvDescription);
                // The description is printed only when the group has no label; a labelled group
                // shows the label block instead.
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    // Measured at descriptionWidth - 10 to match the indented description cell.
                    heightM = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), descriptionWidth - 10, itemPadding);
                    measuredHeight = heightM + 2 * itemPadding;
                    tvDescription.setMinHeight(measuredHeight);
                    totalHeight += measuredHeight;

                    if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescription.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvDescription.setVisibility(View.GONE);
                }

                TextView tvDescriptionMaterial = view.findViewById(R.id.tvDescriptionMaterial);
                // Material breakdown text is printed only for dishes of type DISH_BY_MATERIAL that
                // actually have such text.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);

                    heightM = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), descriptionWidth - 10, itemPadding);
                    measuredHeight = heightM + 2 * itemPadding;
                    tvDescriptionMaterial.setMinHeight(measuredHeight);
                    totalHeight += measuredHeight;

                    if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescriptionMaterial.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }

                // Prints what is left to cancel, ordered minus served. For example, 5 ordered with
                // 2 served prints 3.
                double quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();

                tvQuantity.setText(CommonUtils.formatQuantity(quantity));
                tvUnitName.setText(orderDetail.getUnitName());
                if (showTimesSendKitchen && lnSeparateTimes != null) {
                    if (orderDetail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }
                // A parent with children gets a bottom line and the open-bottom background so the
                // child rows below read as one block; a parent without children gets the closed
                // variant.
                List<OrderDetail> orderDetailList = printOrderDetailGroup.getOrderDetailList();
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    iBottomLine.setVisibility(View.VISIBLE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }

                if (TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(printOrderDetailGroup.getLabel());

                    heightM = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), descriptionWidth, itemPadding);
                    // Unlike the other text blocks, the label height is taken without the
                    // two-padding margin.
                    tvAdditionName.setMinHeight(heightM);
                    totalHeight += heightM;

                    if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvAdditionName.getPaint().setAntiAlias(true);
                    }
                }

                // Lets the inflated row measure itself within the paper width with unlimited
                // height, giving a second estimate to compare with totalHeight.
                view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int viewHeight = view.getMeasuredHeight();
                // The parent row takes the larger of its own measurement and the text-based
                // estimate, so wrapped text that the XML measurement underrates is not clipped.
                int finalHeight = viewHeight >= totalHeight ? viewHeight : totalHeight;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paperSize, finalHeight);

                // Rows are appended in call order, so the parent is added before its children and
                // each group prints as a contiguous block.
                lnContent.addView(view, layoutParams);

                // Child rows follow their parent directly and reuse heightM, measuredHeight,
                // quantity and finalHeight from the parent pass.
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    for (int j = 0; j < orderDetailList.size(); j++) {
                        OrderDetail orderDetailSub = orderDetailList.get(j);

                        int layoutIdChild = showTimesSendKitchen
                                ? R.layout.item_print_cancelled_times_send_kitchen_k80_child
                                : R.layout.item_print_cancelled_k80_child;
                        View viewChild = inflater7.inflate(layoutIdChild, null);

                        // Apply dynamic text size from PrintInfo for child item
                        int contentSizeChild = printInfo.getSizeTypeContentOneTicket();
                        PrintStyleHelper.applyTextSize(viewChild, PrintStyleHelper.getTextSizeConfig(contentSizeChild).textSize);

                        // Apply bold for child content
                        if (printInfo.isBoldContentOneTicket()) {
                            applyBoldStyle(viewChild);
                        }

                        TextView tvChildItemName = viewChild.findViewById(R.id.tvChildItemName);
                        TextView tvChildQuantity = viewChild.findViewById(R.id.tvChildQuantity);
                        TextView tvChildUnitName = viewChild.findViewById(R.id.tvChildUnitName);
                        LinearLayout lnChildSeparateTimes = viewChild.findViewById(R.id.lnSeparateTimes);

                        TextView tvFoodIndexChild = viewChild.findViewById(R.id.tvFoodIndexChild);
                        TextView tvSubViewFoodIndexChild = viewChild.findViewById(R.id.tvSubViewFoodIndexChild);
                        View iDividerFoodIndexChild = viewChild.findViewById(R.id.dividerFoodIndexChild);
                        View iSubViewDividerFoodIndexChild = viewChild.findViewById(R.id.subViewDividerFoodIndexChild);

                        if (printInfo.isDisplayFoodIndexKitchen()) {
                            tvFoodIndexChild.setVisibility(View.VISIBLE);
                            iDividerFoodIndexChild.setVisibility(View.VISIBLE);

                            tvSubViewFoodIndexChild.setVisibility(View.INVISIBLE);
                            iSubViewDividerFoodIndexChild.setVisibility(View.VISIBLE);

                            // Children are numbered under their parent, e.g. the second child of
                            // the third item prints "3.2".
                            tvFoodIndexChild.setText(String.format("%s.%s",(indexMainItem + 1),(j + 1)));
                        } else {
                            tvFoodIndexChild.setVisibility(View.GONE);
                            iDividerFoodIndexChild.setVisibility(View.GONE);

                            tvSubViewFoodIndexChild.setVisibility(View.GONE);
                            iSubViewDividerFoodIndexChild.setVisibility(View.GONE);
                        }

                        // Same ordered-minus-served rule as the parent, applied to the sub item.
                        quantity = orderDetailSub.getQuantity() - orderDetailSub.getServedQuantity();

                        tvChildQuantity.setText(CommonUtils.formatQuantity(quantity));

                        String childItemName = PrintOrderUtils.getDisplayItemName(orderDetailSub);
                        childItemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(), orderDetailSub.getInventoryItemCode(), childItemName);

                        tvChildItemName.setText(childItemName);
                        tvChildUnitName.setText(orderDetailSub.getUnitName());

                        //Measure height for child item
                        heightM = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), descriptionWidth, itemPadding);
                        measuredHeight = heightM + 2 * itemPadding;
                        // Child names are measured at descriptionWidth because child rows are
                        // indented like descriptions.
                        measuredWidth = measureTextWidth(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), descriptionWidth, itemPadding);
                        measuredWidth += 2 * itemPadding;

                        measuredHeight = calcItemHeight(measuredHeight, measuredWidth);
                        tvChildItemName.setMinHeight(measuredHeight);

                        // Reset, because the child row's estimate must not include the parent's
                        // heights.
                        totalHeight = 0;
                        totalHeight += measuredHeight;

                        LinearLayout lnNote = viewChild.findViewById(R.id.lnNote);
                        TextView tvNote = viewChild.findViewById(R.id.tvNote);
                        if (showTimesSendKitchen && lnChildSeparateTimes != null) {
                            if (orderDetailSub.isVisibleBottomSeparateTimes()) {
                                lnChildSeparateTimes.setVisibility(View.VISIBLE);
                            } else {
                                lnChildSeparateTimes.setVisibility(View.GONE);
                            }
                        }
                        // Same other-kitchen treatment as the parent: kitchen suffix,
                        // strike-through, and quantity and unit made INVISIBLE so the cells keep
                        // their width.
                        if (printWrapper.isHasTimesSendKitchen() && !orderDetailSub.isPrintSameKitchenBar()) {
                            tvChildItemName.setText(CommonUtils.isNullOrBlank(orderDetailSub.getKitchenName())
                                    ? String.format("%s", tvChildItemName.getText())
                                    : String.format("%s (%s)", tvChildItemName.getText(), orderDetailSub.getKitchenName()));
                            tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvChildItemName.getPaint().setAntiAlias(true);

                            tvChildQuantity.setVisibility(View.INVISIBLE);
                            tvChildUnitName.setVisibility(View.INVISIBLE);
                        }
                        // Child notes are wrapped in parentheses, e.g. "(no ice)", and hidden when
                        // the sub item has no description.
                        if (TextUtils.isEmpty(orderDetailSub.getDescription())) {
                            lnNote.setVisibility(View.GONE);
                        } else {
                            lnNote.setVisibility(View.VISIBLE);
                            tvNote.setText(String.format("(%s)", orderDetailSub.getDescription()));
                            heightM = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), descriptionWidth, itemPadding);
                            // Notes add a single padding, not two like the other blocks.
                            measuredHeight = heightM + itemPadding;
                            tvNote.setMinHeight(measuredHeight);
                            totalHeight += measuredHeight;

                            if (printWrapper.isHasTimesSendKitchen() && !orderDetailSub.isPrintSameKitchenBar()) {
                                tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tvNote.getPaint().setAntiAlias(true);
                            }
                        }

                        View iBottomLineChild = viewChild.findViewById(R.id.iBottomLineChild);
                        LinearLayout lnRootChild = viewChild.findViewById(R.id.lnRootChild);

                        // Every child except the last gets a bottom line and the open-bottom
                        // background, plus one padding of height for that line. The last child
                        // closes the block with the closed background.
                        if (j != orderDetailList.size() - 1) {
                            iBottomLineChild.setVisibility(View.VISIBLE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                            totalHeight += itemPadding;
                        } else {
                            iBottomLineChild.setVisibility(View.GONE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        }
                        // A fixed 3 px is added to every child estimate.
                        totalHeight += 3;

                        viewChild.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        viewHeight = viewChild.getMeasuredHeight();

                        // The child row is given the smaller of its own measurement and the
                        // estimate, so the estimate caps its height.
                        finalHeight = viewHeight <= totalHeight ? viewHeight : totalHeight;

                        LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(paperSize, finalHeight);

                        lnContent.addView(viewChild, layoutParamsChild);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Template 2 rows follow the template 1 steps but have no unit column. The times cell is made
     * visible explicitly, the kitchen suffix is appended after the bold text is set, and the name
     * height is fixed in its layout params without calcItemHeight padding.
     */
    private void printCancelledItemsTemplate2(List<PrintOrderDetailGroup> printOrderDetailList) {
        try {
            for (int indexMainItem = 0; indexMainItem < printOrderDetailList.size(); indexMainItem++) {
                PrintOrderDetailGroup printOrderDetailGroup = printOrderDetailList.get(indexMainItem);
                OrderDetail orderDetail = printOrderDetailGroup.getOrderDetail();

                // Template 2 layouts must match the template 2 header inflated in getView.
                int layoutId = showTimesSendKitchen
                        ? R.layout.item_print_cancelled_times_send_kitchen_temp_2_k80
                        : R.layout.item_print_cancelled_temp_2_k80;

                View view = inflater7.inflate(layoutId, null);

                int contentSize = printInfo.getSizeTypeContentOneTicket();
                // Per-row sizing is required here too, because lnContent was sized before these
                // rows were added.
                PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(contentSize).textSize);

                if (printInfo.isBoldContentOneTicket()) {
                    applyBoldStyle(view);
                }

                TextView tvItemName = view.findViewById(R.id.tvItemName);
                TextView tvQuantity = view.findViewById(R.id.tvQuantity);
                TextView tvAdditionName = view.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = view.findViewById(R.id.lnAddition);
                TextView tvTimesSendKitchen = view.findViewById(R.id.tvTimesSendKitchen);
                LinearLayout lnSeparateTimes = view.findViewById(R.id.lnSeparateTimes);
                View iBottomLine = view.findViewById(R.id.iBottomLine);
                LinearLayout lnRoot = view.findViewById(R.id.layout_root);

                TextView tvFoodIndex = view.findViewById(R.id.tvFoodIndex);
                TextView tvSubViewFoodIndex = view.findViewById(R.id.tvSubViewFoodIndex);
                View iDividerFoodIndex = view.findViewById(R.id.dividerFoodIndex);
                View iSubViewDividerFoodIndex = view.findViewById(R.id.subViewDividerFoodIndex);

                // Same index visibility rules as template 1: the sub-view index stays INVISIBLE to
                // keep the width when indexes are on.
                if (printInfo.isDisplayFoodIndexKitchen()) {
                    tvFoodIndex.setVisibility(View.VISIBLE);
                    iDividerFoodIndex.setVisibility(View.VISIBLE);

                    tvSubViewFoodIndex.setVisibility(View.INVISIBLE);
                    iSubViewDividerFoodIndex.setVisibility(View.VISIBLE);

                    tvFoodIndex.setText(String.valueOf((indexMainItem + 1)));
                } else {
                    tvFoodIndex.setVisibility(View.GONE);
                    iDividerFoodIndex.setVisibility(View.GONE);

                    tvSubViewFoodIndex.setVisibility(View.GONE);
                    iSubViewDividerFoodIndex.setVisibility(View.GONE);
                }

                //Fill data
                String cancelTxt = context.getString(R.string.print_order_common_cancel);

                String itemName = PrintOrderUtils.getDisplayItemName(orderDetail);
                itemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), itemName);
                SpannableString spannableString = new SpannableString(String.format("%s %s", cancelTxt, itemName));

                int startPosition = spannableString.toString().indexOf(cancelTxt);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startPosition, startPosition + cancelTxt.length(), 0);

                tvItemName.setText(spannableString);
                // Unlike template 1, visibility is forced on here whenever the column is active.
                if (tvTimesSendKitchen != null && showTimesSendKitchen) {
                    tvTimesSendKitchen.setText("N" + String.valueOf(orderDetail.getTimesToSendKitchenInOrder()));
                    tvTimesSendKitchen.setVisibility(View.VISIBLE);
                }
                if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                    // The suffix is built from the current text; with a blank kitchen name the
                    // text is only passed through format.
                    tvItemName.setText(CommonUtils.isNullOrBlank(orderDetail.getKitchenName())
                            ? String.format("%s", tvItemName.getText())
                            : String.format("%s (%s)", tvItemName.getText(), orderDetail.getKitchenName()));

                    tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    tvItemName.getPaint().setAntiAlias(true);
                    tvQuantity.setVisibility(View.INVISIBLE);
                }

                // Only the height is estimated for template 2 names; there is no width-based
                // overflow padding.
                int heightM = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemTextWidth, itemPadding);
                int measuredHeight = heightM + 2 * itemPadding;
                tvItemName.setMinHeight(measuredHeight);
                // Unlike template 1, the estimated height is also fixed as the cell's layout
                // height, not only as a minimum.
                LinearLayout.LayoutParams layoutParamsItemName = new LinearLayout.LayoutParams(itemTextWidth, measuredHeight);

                tvItemName.setLayoutParams(layoutParamsItemName);

                int totalHeight = 0;
                totalHeight += measuredHeight;
                if (showTimesSendKitchen && lnSeparateTimes != null) {
                    if (orderDetail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }
                TextView tvDescription = view.findViewById(R.id.tvDescription);
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    heightM = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), descriptionWidth - 10, itemPadding);
                    measuredHeight = heightM + 2 * itemPadding;
                    tvDescription.setMinHeight(measuredHeight);
                    totalHeight += measuredHeight;
                    if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescription.getPaint().setAntiAlias(true);
                    }

                } else {
                    tvDescription.setVisibility(View.GONE);
                }

                TextView tvDescriptionMaterial = view.findViewById(R.id.tvDescriptionMaterial);
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);

                    heightM = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), descriptionWidth - 10, itemPadding);
                    measuredHeight = heightM + 2 * itemPadding;
                    tvDescriptionMaterial.setMinHeight(measuredHeight);
                    totalHeight += measuredHeight;
                    if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvDescriptionMaterial.getPaint().setAntiAlias(true);
                    }
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }

                double quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();

                // Template 2 prints only the quantity; its layouts have no unit cell to fill.
                tvQuantity.setText(CommonUtils.formatQuantity(quantity));

                List<OrderDetail> orderDetailList = printOrderDetailGroup.getOrderDetailList();
                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    iBottomLine.setVisibility(View.VISIBLE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }

                if (TextUtils.isEmpty(printOrderDetailGroup.getLabel())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(printOrderDetailGroup.getLabel());

                    heightM = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), descriptionWidth, itemPadding);
                    tvAdditionName.setMinHeight(heightM);
                    totalHeight += heightM;

                    if (printWrapper.isHasTimesSendKitchen() && !orderDetail.isPrintSameKitchenBar()) {
                        tvAdditionName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvAdditionName.getPaint().setAntiAlias(true);
                    }
                }

                view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int viewHeight = view.getMeasuredHeight();

                // As in template 1, the parent row takes the larger of its measured and estimated
                // heights.
                int finalHeight = viewHeight >= totalHeight ? viewHeight : totalHeight;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(paperSize, finalHeight);

                lnContent.addView(view, layoutParams);

                if (orderDetailList != null && !orderDetailList.isEmpty()) {
                    for (int j = 0; j < orderDetailList.size(); j++) {
                        OrderDetail orderDetailSub = orderDetailList.get(j);

                        // Child layouts paired with the template 2 parent layouts.
                        int layoutIdChild = showTimesSendKitchen
                                ? R.layout.item_print_cancelled_times_send_kitchen_temp_2_k80_child
                                : R.layout.item_print_cancelled_temp_2_k80_child;
                        View viewChild = inflater7.inflate(layoutIdChild, null);

                        int contentSizeChild = printInfo.getSizeTypeContentOneTicket();
                        PrintStyleHelper.applyTextSize(viewChild, PrintStyleHelper.getTextSizeConfig(contentSizeChild).textSize);

                        if (printInfo.isBoldContentOneTicket()) {
                            applyBoldStyle(viewChild);
                        }

                        TextView tvChildItemName = viewChild.findViewById(R.id.tvChildItemName);
                        TextView tvChildQuantity = viewChild.findViewById(R.id.tvChildQuantity);
                        LinearLayout lnChildSeparateTimes = viewChild.findViewById(R.id.lnSeparateTimes);

                        TextView tvFoodIndexChild = viewChild.findViewById(R.id.tvFoodIndexChild);
                        TextView tvSubViewFoodIndexChild = viewChild.findViewById(R.id.tvSubViewFoodIndexChild);
                        View iDividerFoodIndexChild = viewChild.findViewById(R.id.dividerFoodIndexChild);
                        View iSubViewDividerFoodIndexChild = viewChild.findViewById(R.id.subViewDividerFoodIndexChild);

                        if (printInfo.isDisplayFoodIndexKitchen()) {
                            tvFoodIndexChild.setVisibility(View.VISIBLE);
                            iDividerFoodIndexChild.setVisibility(View.VISIBLE);

                            tvSubViewFoodIndexChild.setVisibility(View.INVISIBLE);
                            iSubViewDividerFoodIndexChild.setVisibility(View.VISIBLE);

                            // Hierarchical numbering, e.g. "1.1", "1.2" under item 1.
                            tvFoodIndexChild.setText(String.format("%s.%s",(indexMainItem + 1),(j + 1)));
                        } else {
                            tvFoodIndexChild.setVisibility(View.GONE);
                            iDividerFoodIndexChild.setVisibility(View.GONE);

                            tvSubViewFoodIndexChild.setVisibility(View.GONE);
                            iSubViewDividerFoodIndexChild.setVisibility(View.GONE);
                        }

                        // Remaining quantity for the sub item, ordered minus served.
                        quantity = orderDetailSub.getQuantity() - orderDetailSub.getServedQuantity();

                        tvChildQuantity.setText(CommonUtils.formatQuantity(quantity));

                        String childItemName = PrintOrderUtils.getDisplayItemName(orderDetailSub);
                        childItemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(), orderDetailSub.getInventoryItemCode(), childItemName);

                        tvChildItemName.setText(childItemName);
                        if (showTimesSendKitchen && lnChildSeparateTimes != null) {
                            if (orderDetailSub.isVisibleBottomSeparateTimes()) {
                                lnChildSeparateTimes.setVisibility(View.VISIBLE);
                            } else {
                                lnChildSeparateTimes.setVisibility(View.GONE);
                            }
                        }
                        // Other-kitchen sub item: suffix and strike-through. Only the quantity is
                        // hidden, since this template has no unit cell.
                        if (printWrapper.isHasTimesSendKitchen() && !orderDetailSub.isPrintSameKitchenBar()) {
                            tvChildItemName.setText(CommonUtils.isNullOrBlank(orderDetailSub.getKitchenName())
                                    ? String.format("%s", tvChildItemName.getText())
                                    : String.format("%s (%s)", tvChildItemName.getText(), orderDetailSub.getKitchenName()));
                            tvChildItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvChildItemName.getPaint().setAntiAlias(true);

                            tvChildQuantity.setVisibility(View.INVISIBLE);
                        }
                        // Measured after the kitchen suffix is applied, at the indented child
                        // width.
                        heightM = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), descriptionWidth, itemPadding);
                        measuredHeight = heightM + 2 * itemPadding;

                        tvChildItemName.setMinHeight(measuredHeight);

                        // Restarts the estimate for this child only.
                        totalHeight = 0;
                        totalHeight += measuredHeight;

                        LinearLayout lnNote = viewChild.findViewById(R.id.lnNote);
                        TextView tvNote = viewChild.findViewById(R.id.tvNote);

                        if (TextUtils.isEmpty(orderDetailSub.getDescription())) {
                            lnNote.setVisibility(View.GONE);
                        } else {
                            lnNote.setVisibility(View.VISIBLE);
                            tvNote.setText(String.format("(%s)", orderDetailSub.getDescription()));
                            heightM = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), descriptionWidth, itemPadding);
                            measuredHeight = heightM + itemPadding;
                            tvNote.setMinHeight(measuredHeight);
                            totalHeight += measuredHeight;

                            if (printWrapper.isHasTimesSendKitchen() && !orderDetailSub.isPrintSameKitchenBar()) {
                                tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tvNote.getPaint().setAntiAlias(true);
                            }
                        }

                        View iBottomLineChild = viewChild.findViewById(R.id.iBottomLineChild);
                        LinearLayout lnRootChild = viewChild.findViewById(R.id.lnRootChild);

                        // Non-last children get the separator line plus one padding of height; the
                        // last child closes the block.
                        if (j != orderDetailList.size() - 1) {
                            iBottomLineChild.setVisibility(View.VISIBLE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                            totalHeight += itemPadding;
                        } else {
                            iBottomLineChild.setVisibility(View.GONE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        }

                        totalHeight += 3;

                        viewChild.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        viewHeight = viewChild.getMeasuredHeight();

                        // The child row is capped at the smaller of its measured and estimated
                        // heights.
                        finalHeight = viewHeight <= totalHeight ? viewHeight : totalHeight;

                        LinearLayout.LayoutParams layoutParamsChild = new LinearLayout.LayoutParams(paperSize, finalHeight);

                        lnContent.addView(viewChild, layoutParamsChild);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the ticket header from the order. The order must be non-null; a failure here is caught
     * by getView, and the cancelled items are then not added. Several rows read the first item of
     * printOrderDetailList, so the date and sender rows stay in their layout default state when
     * the list is null or empty.
     */
    private void bindOrderInfo(Order order, List<PrintOrderDetailGroup> printOrderDetailList) {
        if (printOrderType == PrintOrderType.ORDER) {
            tvReceipt.setText(context.getString(R.string.print_common_header_cancel_order));

        } else {
            tvReceipt.setText(context.getString(R.string.print_common_header_cancel_item));
        }

        // The waiting number row is shown in debug builds or when the waiting-number permission is
        // in use, and then only if the order has one.
        if (AppConfig.isDebug || PermissionManager.getInstance().isWaitingNoTsUsed()) {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }

        // Print count and kitchen title are refreshed before the order-type label so the whole
        // title bar is filled together.
        updatePrintCountView();
        bindKitchenName();

        // Order types not listed leave the type label in whatever state the layout gave it; there
        // is no default branch.
        switch (order.getEOrderType()) {
            case DELIVERY:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                // Builds a label such as "(Delivery - partner name)". When partner names are
                // enabled but the order has none, a fixed partner label for one delivery-form
                // code, or the restaurant's own delivery label, is used instead.
                StringBuilder strB = new StringBuilder();
                strB.append("(");
                strB.append(context.getString(R.string.common_delivery));
                if (printInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        strB.append(" - ");
                        strB.append(order.getDeliveryPartnerName());
                    } else {
                        if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                            strB.append(" - ");
                            strB.append(context.getString(R.string.label_btn_ahamove_partner));
                        } else {
                            strB.append(" - ");
                            strB.append(context.getString(R.string.delivery_restaurant));
                        }
                    }
                }
                strB.append(")");
                tvDeliveryReceipt.setText(strB.toString());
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

        // The waiter name is always set when present, but its row shows only if printInfo allows
        // the service field on this ticket.
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        // Zero people hides the row; any other count is printed in the default locale, subject to
        // the guest-quantity flag.
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        // The ticket date is the send-to-kitchen date of the first cancelled item, shown as a
        // short date with the preferred format in parentheses.
        if (printOrderDetailList != null && !printOrderDetailList.isEmpty()) {
            OrderDetail item = printOrderDetailList.get(0).getOrderDetail();
            Date receiptDate = item.getSendKitchenBarDate();
            if (receiptDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(receiptDate), DateUtils2.formatDateByPreference(receiptDate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // Booking start time is shown only for bookings, and only when the item list is
            // non-empty, since it sits inside this block.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)",
                        DateUtils2.formatDateShort(order.getFromTime()),
                        DateUtils2.formatDateByPreference(order.getFromTime())));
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

        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate()), DateUtils2.formatDateByPreference(order.getShippingDueDate())));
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

        // The sender row shows who cancelled, taken from the first item. The re-sender is shown
        // only when the print count is being displayed, i.e. on reprints.
        if (printInfo.isDisplaySenderOneTicket() && printOrderDetailList != null && !printOrderDetailList.isEmpty()) {
            OrderDetail item = printOrderDetailList.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(item.getCancelName())) {
                tvSender.setText(item.getCancelName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getResenderName()) && showPrintCount) {
                tvReSender.setText(item.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }

        // The partner order code needs both the print flag and a non-blank code.
        if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }

        // Toggles the index column in the bound header rows so the titles match the per-row index
        // cells added later.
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
     * Builds the kitchen title. In split-by-times mode with a positive send count, counts 1 to 3
     * use their own strings and 4 or more use a string with the count inserted, with or without
     * the kitchen name. In all other modes the title is just "(kitchen)". Example: kitchen "Bar",
     * not split, gives "(Bar)"; no name and not split gives a hidden title.
     */
    private void bindKitchenName() {
        // A null name here means the kitchen/bar display flag is off; the split-mode branch then
        // still prints the send count on its own.
        String kitchenName = printInfo.ismIsDisplayKitchenBarOneTicket() ? printData.getKitchenName() : null;
        String buffer = null;
        // A count of 0 or less, or any other print type, falls through to the plain kitchen-name
        // branch.
        if (printWrapper.isHasTimesSendKitchen()
                && printWrapper.getNumberTimesSendKitchen() > 0
                && printWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                if (printWrapper.getNumberTimesSendKitchen() == 1) {
                    buffer = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_1),
                            kitchenName);
                } else if (printWrapper.getNumberTimesSendKitchen() == 2) {
                    buffer = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_2),
                            kitchenName);
                } else if (printWrapper.getNumberTimesSendKitchen() == 3) {
                    buffer = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_3),
                            kitchenName);
                } else if (printWrapper.getNumberTimesSendKitchen() >= 4) {
                    buffer = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times),
                            kitchenName, printWrapper.getNumberTimesSendKitchen());
                }
            } else {
                if (printWrapper.getNumberTimesSendKitchen() == 1) {
                    buffer = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (printWrapper.getNumberTimesSendKitchen() == 2) {
                    buffer = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (printWrapper.getNumberTimesSendKitchen() == 3) {
                    buffer = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (printWrapper.getNumberTimesSendKitchen() >= 4) {
                    buffer = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_only_times),
                            printWrapper.getNumberTimesSendKitchen());
                }
            }
        } else {
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                buffer = String.format(Locale.getDefault(), "(%s)", kitchenName);
            }
        }
        // The title view is hidden whenever no text was produced, e.g. no kitchen name outside
        // split mode.
        if (!CommonUtils.isNullOrBlank(buffer)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(buffer);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point. Inflates the template's header layout, binds fields, styles the title bar,
     * picks the column-title row, applies sizes and bold, then fills the header and appends the
     * item rows. Any exception is logged and the view is returned as far as it was built.
     */
    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> orderDetailList) {
        View view;
        if (printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            view = inflater7.inflate(R.layout.fragment_print_order_cancelled_k80, null);
        } else {
            view = inflater7.inflate(R.layout.fragment_print_order_cancelled_temp_2_k80, null);
        }

        // Must run before anything else below, since every @BindView field, and the header views
        // used here and in the binders, are null until bound.
        ButterKnife.bind(this, view);

        try {
            // The title bar is printed inverted, white text on black.
            llTitle.setBackgroundColor(Color.BLACK);
            tvReceipt.setTextColor(Color.WHITE);
            tvKitchenName.setTextColor(Color.WHITE);
            tvDeliveryReceipt.setTextColor(Color.WHITE);

            tvPrintCount.setTextColor(Color.WHITE);

            // Same condition as showTimesSendKitchen, so the column-title row matches the row
            // layouts chosen in the item builders.
            if (printWrapper.isHasTimesSendKitchen() && printWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
                lnTitleListView.setVisibility(View.GONE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
            } else {
                lnTitleListView.setVisibility(View.VISIBLE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
            }

            // The header size is applied to the whole tree first and the title gets a larger title
            // size. The content size is then applied to the column titles and the content
            // container, so those narrower areas end at the content size.
            int headerSize = printInfo.getSizeTypeHeaderOneTicket();

            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(headerSize).textSize);
            PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(headerSize).titleSize);
            // Header bold applies to the root container; content bold is applied separately to
            // lnContent. Rows added later apply bold themselves, since they do not exist yet.
            if (printInfo.isBoldHeaderOneTicket()) {
                applyBoldStyle(lnRoot);
            }

            if (printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(lnContent);
            }

            int contentSize = printInfo.getSizeTypeContentOneTicket();

            PrintStyleHelper.applyTextSize(lnTitleListView, PrintStyleHelper.getTextSizeConfig(contentSize).textSize);
            PrintStyleHelper.applyTextSize(lnTitleListViewTimesSendKitchen, PrintStyleHelper.getTextSizeConfig(contentSize).textSize);
            PrintStyleHelper.applyTextSize(lnContent, PrintStyleHelper.getTextSizeConfig(contentSize).textSize);

            //Bind header
            bindOrderInfo(order, orderDetailList);

            //Bind content
            printCancelledItems(orderDetailList);

        } catch (Exception ex) {
            // A failure anywhere above, including a null order in bindOrderInfo, is logged and the
            // partly bound view is still returned.
            CommonUtils.logException(ex);
        }

        return view;
    }
}
