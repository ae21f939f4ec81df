/*
 * Builds the Android view for a printed ticket that lists cancelled order items. getView inflates
 * one of two ticket layouts, chosen by the print template, and binds the header fields to it.
 * bindOrderInfo and bindKitchenName then fill the header from the Order and print settings, and
 * printCancelledItems appends one row per item group, plus one row per child detail, to lnContent.
 * The constructor turns the paper size and integer weight resources into column widths, which the
 * row code uses to size each row's height by hand. Exceptions during rendering are logged and
 * swallowed, so a failure leaves a partly filled view rather than no view.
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
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderType;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintOrderCancelledK58View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Kept for the times-send-kitchen flags, the print kitchen type and the count used by
     * bindKitchenName and the row methods. printData and printInfo are read from it once, in the
     * constructor.
     */
    private final OrderPrintWrapper printWrapper;
    /**
     * Only compared with PrintOrderType.ORDER in bindOrderInfo, to pick the ticket title. Any
     * other value gets the cancel-item title.
     */
    private PrintOrderType printMode;
    private LayoutInflater inflater6;  // Dùng để inflate layout
    private PrintData printData;       // Dùng data tổng hợp để in
    private PrintInfo printInfo;       // Dùng cấu hình in phục vụ in
    /**
     * Used as a pixel width: it bounds each row's measure spec and is the width given to every row
     * added to lnContent.
     */
    int paperSize;                     // Khổ giấy
    /**
     * Read from the print_item_padding dimension in pixels. It is added above and below measured
     * text heights.
     */
    int itemPadding;                   // Lề trên dưới các khung ngang
    /**
     * Width of the item-name column, worked out in the constructor as that column's share of the
     * weights.
     */
    int contentWidth;                  // Chiều rộng các khung
    /**
     * contentWidth minus 10. It is the wrap width for parent item names, and adjustItemHeight
     * compares text widths against it.
     */
    int itemWidth;                     // Chiều rộng tên (để giới hạn số chữ viết được ở mỗi dòng)
    /**
     * contentWidth minus 40. Child names and notes wrap to this width, while item descriptions use
     * this width minus a further 10.
     */
    int descriptionWidth;              // Chiều rộng description (để giới hạn số chữ viết được ở mỗi dòng)
    /**
     * Header column label for the food index. Rows look up views with the same id into local
     * variables that hide this field inside the loops.
     */
    @BindView(R.id.tvFoodIndex)
    TextView tvFoodIndex;
    @BindView(R.id.dividerFoodIndex)
    View dividerFoodIndex;
    @BindView(R.id.tvFoodIndexTimeSendKitchen)
    TextView tvFoodIndexTimeSendKitchen;
    @BindView(R.id.dividerFoodIndexTimeSendKitchen)
    View dividerFoodIndexTimeSendKitchen;
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    @BindView(R.id.frag_layout_header_listview_times_send_kitchen)
    LinearLayout lnTitleListViewTimesSendKitchen;
    /**
     * True only when the wrapper reports times-send-kitchen data and the kitchen type is not
     * SPLIT_ITEMS_TIMES_SEND_KITCHEN. It selects the row layouts that have a times column, and it
     * adds that column's weight to the width split.
     */
    boolean hasTimesSendKitchenSplit;

    /**
     * Reads every setting the rows need up front, so printData and printInfo must be non-null
     * here. Column widths are fixed at this point and do not follow later changes to printInfo.
     */
    public PrintOrderCancelledK58View(Context context, PrintOrderType printOrderType, boolean showPrintCount, int printSequence, OrderPrintWrapper printDataWrapper) {
        super(context, showPrintCount, printSequence);
        this.printMode = printOrderType;
        this.inflater6 = LayoutInflater.from(this.context);
        Resources res = this.context.getResources();
        this.printData = printDataWrapper.getPrintData();
        this.printInfo = this.printData.getPrintInfo();
        this.paperSize = this.printInfo.getPaperSize();
        this.itemPadding = res.getDimensionPixelSize(R.dimen.print_item_padding);
        printWrapper = printDataWrapper;
        // The split kitchen type prints one ticket section per sending round instead, so the
        // per-row times column is only wanted when the type is anything else.
        hasTimesSendKitchenSplit = printDataWrapper.isHasTimesSendKitchen() && printDataWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN;
        // check print food index
        if (this.printInfo.isDisplayFoodIndexKitchen()) {
            // The name column takes its weight's share of the paper width, over the sum of the
            // item, index, optional times and quantity weights. Integer division truncates. With,
            // say, a paper size of 384 and weights 5, 1, 1 and 1, the result is 384*5/8 = 240.
            this.contentWidth = (this.paperSize * res.getInteger(R.integer.weight_list_process_item_k58))
                    / (res.getInteger(R.integer.weight_list_process_item_k58)
                    + res.getInteger(R.integer.weight_list_process_food_index_k58)
                    + (hasTimesSendKitchenSplit ? res.getInteger(R.integer.weight_list_process_times_send_kitchen_k58) : 0)
                    + res.getInteger(R.integer.weight_list_process_quantity_k58));
        } else {
            // Same share without the food index weight, because that column is hidden. With the
            // same sample numbers and a times column, 384*5/7 = 1920/7 gives 274 after truncation.
            this.contentWidth = (this.paperSize * res.getInteger(R.integer.weight_list_process_item_k58))
                    / (res.getInteger(R.integer.weight_list_process_item_k58)
                    + (hasTimesSendKitchenSplit ? res.getInteger(R.integer.weight_list_process_times_send_kitchen_k58) : 0)
                    + res.getInteger(R.integer.weight_list_process_quantity_k58));
        }
        // Both widths come from contentWidth. With contentWidth 240, names wrap at 230 pixels and
        // child text at 200 pixels.
        this.itemWidth = this.contentWidth - 10;
        this.descriptionWidth = this.contentWidth - 40;
    }

    /**
     * Scales a measured single-block height by a rough count of wrapped lines, then adds 10
     * pixels. Text no wider than itemWidth only gets the 10 extra. The comparison always uses
     * itemWidth, even when the caller measured the text against descriptionWidth.
     */
    private int adjustItemHeight(int paddingAndTextHeight, int allTextWidth) {
        int maxHeight = paddingAndTextHeight;
        if (allTextWidth > this.itemWidth) {
            // Counts how many full itemWidth spans exceed the first line. With itemWidth 230: a
            // width of 500 gives 270/230 = 1, and a width of 1000 gives 770/230 = 3.
            int numberOfTextLines = (allTextWidth - this.itemWidth) / this.itemWidth;
            // Results of 1 or 2 both become 2, so any text that spills past one extra span is
            // counted as two lines. A count of 3 or more is kept as it is.
            if (numberOfTextLines > 0 && numberOfTextLines <= 2) {
                numberOfTextLines = 2;
            }
            // Text only slightly wider than itemWidth (for example 300 gives 70/230 = 0) is
            // treated as one line, so maxHeight is not multiplied by zero.
            if (numberOfTextLines == 0) {
                numberOfTextLines = 1;
            }
            // Multiplies the whole input, padding included. With an input of 40 and 2 lines, the
            // height becomes 80 before the final 10 is added.
            maxHeight *= numberOfTextLines;
        }
        maxHeight += 10;
        return maxHeight;
    }

    /**
     * In danh sách các món đã hủy
     */
    private void printCancelledItems(List<PrintOrderDetailGroup> newListItems) {
        // Dispatches on the one-ticket template. Template 1 is matched exactly, and every other
        // value falls through to template 2. Both branches also catch exceptions themselves, so
        // this catch only sees failures in the template check.
        try {
            // In danh sách các món đã hủy
            if (this.printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                printTemplate1Items(newListItems);
            } else {
                printTemplate2Items(newListItems);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Appends to lnContent one row per group, followed directly by the group's child rows, in list
     * order. Each row has its text and size set before it is measured, so that the explicit
     * LayoutParams heights match the configured font. An exception stops the loop, and rows
     * already added stay in the view.
     */
    private void printTemplate1Items(List<PrintOrderDetailGroup> newListItems) {
        try {
            for (int i = 0; i < newListItems.size(); i++) {
                PrintOrderDetailGroup item = newListItems.get(i);
                OrderDetail orderDetail = item.getOrderDetail();
                // The times variant of the layout has a times column and separator rows. The plain
                // variant may lack them, which is why those two views are null-checked below.
                int template = hasTimesSendKitchenSplit ? R.layout.item_print_cancelled_times_send_kitchen_k58 : R.layout.item_print_cancelled_k58;
                // Inflated with no parent, so the layout's root params are dropped. Every row
                // instead gets explicit width and height params when it is added to lnContent.
                View menuItem = this.inflater6.inflate(template, null);
                // Text size and bold are applied before any measuring, so measureTextHeight and
                // measureTextWidth see the final font.
                PrintStyleHelper.applyTextSize(menuItem, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOneTicket()).textSize);
                if (this.printInfo.isBoldContentOneTicket()) {
                    applyBoldStyle(menuItem);
                }
                TextView tvItemName = (TextView) menuItem.findViewById(R.id.tvItemName);
                TextView tvQuantity = (TextView) menuItem.findViewById(R.id.tvQuantity);
                TextView tvAdditions = menuItem.findViewById(R.id.tvAdditionName);
                LinearLayout lnAdditionsLayout = menuItem.findViewById(R.id.lnAddition);
                TextView tvTimesSendKitchen = menuItem.findViewById(R.id.tvTimesSendKitchen);
                LinearLayout lnSeparateTimes = menuItem.findViewById(R.id.lnSeparateTimes);
                View iBottomLine = menuItem.findViewById(R.id.iBottomLine);
                LinearLayout lnLayout = menuItem.findViewById(R.id.layout_root);
                TextView tvFoodIndex = menuItem.findViewById(R.id.tvFoodIndex);
                TextView tvSubViewFoodIndex = menuItem.findViewById(R.id.tvSubViewFoodIndex);
                View viewFoodIndex = menuItem.findViewById(R.id.dividerFoodIndex);
                View viewSubFoodIndex = menuItem.findViewById(R.id.subViewDividerFoodIndex);

                // When the index column is shown, the sub-row index text is made INVISIBLE rather
                // than GONE, so it keeps its space and lines up under the index column. Otherwise
                // all four views are GONE so the name can take their width.
                if (printInfo.isDisplayFoodIndexKitchen()) {
                    tvFoodIndex.setVisibility(View.VISIBLE);
                    viewFoodIndex.setVisibility(View.VISIBLE);
                    tvSubViewFoodIndex.setVisibility(View.INVISIBLE);
                    viewSubFoodIndex.setVisibility(View.VISIBLE);
                    // Index is 1-based and counts groups, not child rows. The third group prints
                    // 3.
                    tvFoodIndex.setText(String.valueOf(i + 1));
                } else {
                    tvFoodIndex.setVisibility(View.GONE);
                    viewFoodIndex.setVisibility(View.GONE);
                    tvSubViewFoodIndex.setVisibility(View.GONE);
                    viewSubFoodIndex.setVisibility(View.GONE);
                }

                String itemNamePrefixBold = this.context.getString(R.string.print_order_common_cancel);
                // The displayed name depends on the configured display type and on the item code,
                // both passed to TextFormatter together with the display name from
                // PrintOrderUtils.
                String itemName = TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail));
                // in số lần gửi bếp
                if (tvTimesSendKitchen != null && hasTimesSendKitchenSplit) {
                    // Prints the round in which the item was sent to the kitchen, for example "N2"
                    // for the second send.
                    tvTimesSendKitchen.setText("N" + String.valueOf(orderDetail.getTimesToSendKitchenInOrder()));
                }
                // Items that were not printed at this ticket's kitchen bar get their kitchen
                // appended to the name, are struck through, and have their quantity hidden.
                // INVISIBLE is used so the quantity column still takes its width.
                if (printWrapper.isHasTimesSendKitchen()) {
                    if (!orderDetail.isPrintSameKitchenBar()) {
                        // A name "Soup" with kitchen "Grill" becomes "Soup (Grill)". A null or
                        // blank kitchen name leaves the name unchanged.
                        itemName = !CommonUtils.isNullOrBlank(orderDetail.getKitchenName()) ? String.format("%s (%s)", itemName, orderDetail.getKitchenName()) : String.format("%s", itemName);
                        // setPaintFlags replaces all paint flags, which clears anti-aliasing. The
                        // next line turns anti-aliasing back on over the strike-through.
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.setVisibility(View.INVISIBLE);
                    }
                }
                // hiện thị line phân cách lần bếp hoặc ẩn
                if (printWrapper.isHasTimesSendKitchen() && lnSeparateTimes != null) {
                    if (orderDetail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }
                // The cancel label always comes first, so indexOf finds it at the start. Only that
                // prefix gets the bold span, and the item name keeps the view's own style. The
                // strike-through flag set above stays on the TextView when the text is replaced.
                SpannableString spannableString = new SpannableString(String.format("%s %s", itemNamePrefixBold, itemName));
                int startIndexCancel = spannableString.toString().indexOf(itemNamePrefixBold);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndexCancel, startIndexCancel + itemNamePrefixBold.length(), 0);
                tvItemName.setText(spannableString);

                // Set lại height cho tên món, đồng thời thêm padding
                int itemHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), this.itemWidth, this.itemPadding) + this.itemPadding * 2;
                int itemWidthSize = measureTextWidth(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), this.itemWidth, this.itemPadding) + this.itemPadding * 2;
                itemHeight = adjustItemHeight(itemHeight, itemWidthSize);
                tvItemName.setMinHeight(itemHeight);
                // Fixes the name column to itemWidth, so the quantity and index columns keep their
                // share of the paper instead of the name pushing them out.
                LinearLayout.LayoutParams ipNaviLp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                tvItemName.setLayoutParams(ipNaviLp);

                // Độ cao của 1 dòng (chỉ bao gồm tvItemName)
                int lineHeight = itemHeight + 0;

                // Ghi chú đồ ăn (nếu có)
                TextView tvDescription = (TextView) menuItem.findViewById(R.id.tvDescription);
                // A description is only shown for groups without an addition name, so a row shows
                // either a description or an additions line, never both.
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(item.getAdditionName())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    // Set lại height cho ghi chú, đồng thời thêm padding
                    itemHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), this.descriptionWidth - 10, this.itemPadding) + this.itemPadding * 2;
                    tvDescription.setMinHeight(itemHeight);
                    lineHeight += itemHeight;
                    if (printWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetail.isPrintSameKitchenBar()) {
                            tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvDescription.getPaint().setAntiAlias(true);
                        }
                    }
                } else {
                    tvDescription.setVisibility(View.GONE);
                }

                // Mô ta của nguyên vật liệu (nếu có)
                TextView tvDescriptionMaterial = (TextView) menuItem.findViewById(R.id.tvDescriptionMaterial);
                // Only dish-by-material items with non-empty material text show this block. Every
                // other row hides it, so it adds no height.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    // Set lại height cho ghi chú, đồng thời thêm padding
                    itemHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), this.descriptionWidth - 10, this.itemPadding) + this.itemPadding * 2;
                    tvDescriptionMaterial.setMinHeight(itemHeight);
                    lineHeight += itemHeight;
                    if (printWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetail.isPrintSameKitchenBar()) {
                            tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvDescriptionMaterial.getPaint().setAntiAlias(true);
                        }
                    }
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }
                // Prints what is left to cancel: quantity minus served quantity. For example, 3
                // ordered and 1 served prints the formatted value of 2.
                tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()));

                List<OrderDetail> orderDetailList = item.getChildDetails();
                // A dashed bottom line and its background are used only for non-last groups that
                // have child rows. Groups without children, and the last group, use the plain
                // background.
                if (i != newListItems.size() - 1) { // Nếu không phải là dòng cuối cùng thì kẻ chân đế là nét đứt
                    if (orderDetailList != null && !orderDetailList.isEmpty()) {
                        iBottomLine.setVisibility(View.VISIBLE);
                        lnLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        iBottomLine.setVisibility(View.GONE);
                        lnLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                } else { // Nếu là dòng cuối cùng thì không kẻ chân đế nữa
                    iBottomLine.setVisibility(View.GONE);
                    lnLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                // Nếu ko có thêm topping thì ẩn đi
                if (TextUtils.isEmpty(item.getAdditionName())) {
                    lnAdditionsLayout.setVisibility(View.GONE);
                } else {
                    lnAdditionsLayout.setVisibility(View.VISIBLE);
                    tvAdditions.setText(item.getAdditionName());
                    itemHeight = measureTextHeight(tvAdditions.getText().toString(), tvAdditions.getTextSize(), tvAdditions.getTypeface(), this.descriptionWidth, this.itemPadding);
                    tvAdditions.setMinHeight(itemHeight);
                    lineHeight += itemHeight;
                    if (printWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetail.isPrintSameKitchenBar()) {
                            tvAdditions.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvAdditions.getPaint().setAntiAlias(true);
                        }
                    }
                }
                // Lets the row lay itself out at most paperSize wide with unbounded height, to get
                // its natural height after all the visibility changes above.
                menuItem.measure(View.MeasureSpec.makeMeasureSpec(this.paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                itemHeight = menuItem.getMeasuredHeight();
                // The row gets the larger of its measured height and the summed text heights, so
                // wrapped text that the measure pass underestimates is not clipped.
                if (itemHeight < lineHeight) {
                    itemHeight = lineHeight; // Lấy giá trị lớn nhất giữa getMeasuredHeight và lineHeight
                }
                // lnContent receives the row at full paper width. Rows are appended, so on-paper
                // order equals list order.
                LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(this.paperSize, itemHeight);
                lnContent.addView(menuItem, mlp);

                // Nếu có topping thì bắt đầu in
                if (orderDetailList == null || orderDetailList.isEmpty()) {
                    continue;
                }
                // Child details print directly under their parent, each as a separate row with its
                // own height computation.
                for (int j = 0; j < orderDetailList.size(); j++) {
                    OrderDetail orderDetailAddition = orderDetailList.get(j);
                    // The child layout follows the same times-column choice as the parent, so the
                    // columns line up.
                    int templateChild = hasTimesSendKitchenSplit ? R.layout.item_print_cancelled_times_send_kitchen_k58_child : R.layout.item_print_cancelled_k58_child;
                    View menuItemAdditions = this.inflater6.inflate(templateChild, null);
                    PrintStyleHelper.applyTextSize(menuItemAdditions, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOneTicket()).textSize);
                    if (this.printInfo.isBoldContentOneTicket()) {
                        applyBoldStyle(menuItemAdditions);
                    }

                    TextView tvItemNameAddition = (TextView) menuItemAdditions.findViewById(R.id.tvChildItemName);
                    TextView tvQuantityAddition = (TextView) menuItemAdditions.findViewById(R.id.tvChildQuantity);
                    TextView tvFoodIndexChild = (TextView) menuItemAdditions.findViewById(R.id.tvFoodIndexChild);
                    // Same INVISIBLE-versus-GONE rule as the parent row, so child text lines up
                    // with the parent columns.
                    TextView tvViewFoodIndex = (TextView) menuItemAdditions.findViewById(R.id.tvSubViewFoodIndexChild);
                    View dividerFoodIndex = menuItemAdditions.findViewById(R.id.dividerFoodIndexChild);
                    View dividerSubFoodIndex = menuItemAdditions.findViewById(R.id.subViewDividerFoodIndexChild);

                    if (printInfo.isDisplayFoodIndexKitchen()) {
                        tvFoodIndexChild.setVisibility(View.VISIBLE);
                        dividerFoodIndex.setVisibility(View.VISIBLE);
                        tvViewFoodIndex.setVisibility(View.INVISIBLE);
                        dividerSubFoodIndex.setVisibility(View.VISIBLE);
                        // Child index joins the 1-based group and child positions, for example
                        // "2.3" for the third child of the second group.
                        tvFoodIndexChild.setText(String.format("%s.%s", i + 1, j + 1));
                    } else {
                        tvFoodIndexChild.setVisibility(View.GONE);
                        dividerFoodIndex.setVisibility(View.GONE);
                        tvViewFoodIndex.setVisibility(View.GONE);
                        dividerSubFoodIndex.setVisibility(View.GONE);
                    }

                    // Same remaining-quantity rule as the parent, applied to the child detail.
                    tvQuantityAddition.setText(CommonUtils.formatQuantity(orderDetailAddition.getQuantity() - orderDetailAddition.getServedQuantity()));
                    String itemNameOfChild = TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), orderDetailAddition.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetailAddition));
                    tvItemNameAddition.setText(itemNameOfChild);

                    // hiện thị line phân cách lần bếp hoặc ẩn
                    LinearLayout lnNote = menuItemAdditions.findViewById(R.id.lnNote);
                    LinearLayout lnSeparateTimesAddition = menuItemAdditions.findViewById(R.id.lnSeparateTimes);
                    TextView tvNote = menuItemAdditions.findViewById(R.id.tvNote);
                    View iBottomLineAddition = menuItemAdditions.findViewById(R.id.iBottomLineChild);
                    LinearLayout lnRootAddition = menuItemAdditions.findViewById(R.id.lnRootChild);
                    // The child separator depends on the split flag, not on the wrapper flag used
                    // for the parent row in this template.
                    if (hasTimesSendKitchenSplit && lnSeparateTimesAddition != null) {
                        if (orderDetailAddition.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimesAddition.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimesAddition.setVisibility(View.GONE);
                        }
                    }

                    // Same rule as the parent: a child not printed at this kitchen bar gets its
                    // kitchen name appended, is struck through, and has its quantity hidden. The
                    // kitchen name is appended to whatever text is already set.
                    if (printWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetailAddition.isPrintSameKitchenBar()) {
                            tvItemNameAddition.setText(!CommonUtils.isNullOrBlank(orderDetailAddition.getKitchenName()) ? String.format("%s (%s)", tvItemNameAddition.getText(), orderDetailAddition.getKitchenName()) : String.format("%s", tvItemNameAddition.getText()));
                            tvItemNameAddition.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvItemNameAddition.getPaint().setAntiAlias(true);
                            tvQuantityAddition.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Child names wrap at descriptionWidth, yet adjustItemHeight compares the
                    // measured width against itemWidth when it counts lines.
                    int itemHeightOfChild = measureTextHeight(tvItemNameAddition.getText().toString(), tvItemNameAddition.getTextSize(), tvItemNameAddition.getTypeface(), this.descriptionWidth, this.itemPadding) + this.itemPadding * 2;
                    int itemAdditions = measureTextWidth(tvItemNameAddition.getText().toString(), tvItemNameAddition.getTextSize(), tvItemNameAddition.getTypeface(), this.descriptionWidth, this.itemPadding) + this.itemPadding * 2;
                    itemHeightOfChild = adjustItemHeight(itemHeightOfChild, itemAdditions);
                    tvItemNameAddition.setMinHeight(itemHeightOfChild);

                    // Ghi chú topping (nếu có)
                    itemHeight = itemHeightOfChild + 0;
                    if (TextUtils.isEmpty(orderDetailAddition.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        // Set lại height cho ghi chú, đồng thời thêm padding
                        tvNote.setText(String.format("(%s)", orderDetailAddition.getDescription())); // không set padding của từng item
                        // Notes add a single padding and go into the running total. The note is
                        // shown wrapped in parentheses, for example "(less ice)".
                        itemHeightOfChild = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), this.descriptionWidth, this.itemPadding) + this.itemPadding;
                        tvNote.setMinHeight(itemHeightOfChild);
                        itemHeight += itemHeightOfChild;
                        if (printWrapper.isHasTimesSendKitchen()) {
                            if (!orderDetailAddition.isPrintSameKitchenBar()) {
                                tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tvNote.getPaint().setAntiAlias(true);
                            }
                        }
                    }

                    // Every child except the last gets a dashed bottom line and one extra padding
                    // for it. The last child uses the plain background.
                    if (j != orderDetailList.size() - 1) { // Nếu không phải là dòng cuối cùng thì kẻ chân đế là nét đứt
                        iBottomLineAddition.setVisibility(View.VISIBLE);
                        lnRootAddition.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        itemHeight += this.itemPadding; // Cộng thêm padding cho cái chân đế
                    } else {
                        iBottomLineAddition.setVisibility(View.GONE);
                        lnRootAddition.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // A fixed 3 pixels is added for the line thickness, whether or not the dashed
                    // line is shown.
                    itemHeight += 3; // Set lại độ dày của nét đứt

                    // Unlike parent rows, the child height is capped by the computed total. A
                    // measured 80 with a computed 60 gives 60.
                    menuItemAdditions.measure(View.MeasureSpec.makeMeasureSpec(this.paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int itemHeightAddition = menuItemAdditions.getMeasuredHeight();
                    if (itemHeightAddition > itemHeight) {
                        itemHeightAddition = itemHeight; // Lấy giá trị nhỏ nhất giữa getMeasuredHeight và itemHeight
                    }

                    // Gán minHeight cho menuItemAdditions
                    menuItemAdditions.setMinimumHeight(itemHeightAddition);
                    LinearLayout.LayoutParams mlpAdditions = new LinearLayout.LayoutParams(this.paperSize, itemHeightAddition);
                    lnContent.addView(menuItemAdditions, mlpAdditions);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Same flow as printTemplate1Items, but with the template 2 layouts. The name span is set
     * before the kitchen-name step, and the parent separator depends on hasTimesSendKitchenSplit.
     * The heights, backgrounds and child handling follow the same rules.
     */
    private void printTemplate2Items(List<PrintOrderDetailGroup> newListItems) {
        try {
            for (int i = 0; i < newListItems.size(); i++) {
                PrintOrderDetailGroup item = newListItems.get(i);
                OrderDetail orderDetail = item.getOrderDetail();
                // Picks between the template 2 row layouts with and without the times column.
                int template = hasTimesSendKitchenSplit ? R.layout.item_print_cancelled_times_send_kitchen_temp_2_k58 : R.layout.item_print_cancelled_temp_2_k58;
                View menuItem = this.inflater6.inflate(template, null);
                // Text size and bold are applied before measuring, as in template 1.
                PrintStyleHelper.applyTextSize(menuItem, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOneTicket()).textSize);
                if (this.printInfo.isBoldContentOneTicket()) {
                    applyBoldStyle(menuItem);
                }
                TextView tvItemName = (TextView) menuItem.findViewById(R.id.tvItemName);
                TextView tvQuantity = (TextView) menuItem.findViewById(R.id.tvQuantity);
                TextView tvAdditions = menuItem.findViewById(R.id.tvAdditionName);
                LinearLayout lnAdditionsLayout = menuItem.findViewById(R.id.lnAddition);
                TextView tvTimesSendKitchen = menuItem.findViewById(R.id.tvTimesSendKitchen);
                LinearLayout lnSeparateTimes = menuItem.findViewById(R.id.lnSeparateTimes);
                View iBottomLine = menuItem.findViewById(R.id.iBottomLine);
                LinearLayout lnLayout = menuItem.findViewById(R.id.layout_root);
                TextView tvFoodIndex = menuItem.findViewById(R.id.tvFoodIndex);
                TextView tvSubViewFoodIndex = menuItem.findViewById(R.id.tvSubViewFoodIndex);
                View viewFoodIndex = menuItem.findViewById(R.id.dividerFoodIndex);
                View viewSubFoodIndex = menuItem.findViewById(R.id.subViewDividerFoodIndex);

                // Same index column rule as template 1: INVISIBLE keeps the sub-row column width,
                // and GONE frees it for the name.
                if (printInfo.isDisplayFoodIndexKitchen()) {
                    tvFoodIndex.setVisibility(View.VISIBLE);
                    viewFoodIndex.setVisibility(View.VISIBLE);
                    tvSubViewFoodIndex.setVisibility(View.INVISIBLE);
                    viewSubFoodIndex.setVisibility(View.VISIBLE);
                    tvFoodIndex.setText(String.valueOf(i + 1));
                } else {
                    tvFoodIndex.setVisibility(View.GONE);
                    viewFoodIndex.setVisibility(View.GONE);
                    tvSubViewFoodIndex.setVisibility(View.GONE);
                    viewSubFoodIndex.setVisibility(View.GONE);
                }

                // Set tên đồ ăn
                String itemNamePrefixBold = this.context.getString(R.string.print_order_common_cancel);
                // The bold cancel label and the formatted name are combined here, before the
                // kitchen-name check below. Any kitchen name is appended to this text.
                SpannableString spannableString = new SpannableString(String.format("%s %s", itemNamePrefixBold, TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail))));
                int startIndexCancel = spannableString.toString().indexOf(itemNamePrefixBold);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), startIndexCancel, startIndexCancel + itemNamePrefixBold.length(), 0);
                tvItemName.setText(spannableString);

                // in số lần gửi bếp
                if (tvTimesSendKitchen != null && hasTimesSendKitchenSplit) {
                    // Round number text, such as "N3", only when the layout has the times column.
                    tvTimesSendKitchen.setText("N" + String.valueOf(orderDetail.getTimesToSendKitchenInOrder()));
                }
                if (printWrapper.isHasTimesSendKitchen()) {
                    if (!orderDetail.isPrintSameKitchenBar()) {
                        // Rebuilds the text from the current contents plus the kitchen name in
                        // parentheses. Strike-through and the invisible quantity follow, as in
                        // template 1.
                        tvItemName.setText(!CommonUtils.isNullOrBlank(orderDetail.getKitchenName()) ? String.format("%s (%s)", tvItemName.getText(), orderDetail.getKitchenName()) : String.format("%s", tvItemName.getText()));
                        tvItemName.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                        tvItemName.getPaint().setAntiAlias(true);
                        tvQuantity.setVisibility(View.INVISIBLE);
                    }
                }
                // hiện thị line phân cách lần bếp hoặc ẩn
                if (hasTimesSendKitchenSplit && lnSeparateTimes != null) {
                    if (orderDetail.isVisibleBottomSeparateTimes()) {
                        lnSeparateTimes.setVisibility(View.VISIBLE);
                    } else {
                        lnSeparateTimes.setVisibility(View.GONE);
                    }
                }

                // Set lại height cho tên món, đồng thời thêm padding
                int itemHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), this.itemWidth, this.itemPadding) + this.itemPadding * 2;
                int itemWidthSize = measureTextWidth(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), this.itemWidth, this.itemPadding) + this.itemPadding * 2;
                itemHeight = adjustItemHeight(itemHeight, itemWidthSize);
                tvItemName.setMinHeight(itemHeight);
                LinearLayout.LayoutParams ipNaviLp = new LinearLayout.LayoutParams(itemWidth, itemHeight);
                tvItemName.setLayoutParams(ipNaviLp);

                // Độ cao của 1 dòng (chỉ bao gồm tvItemName)
                int lineHeight = itemHeight + 0;

                // Ghi chú đồ ăn (nếu có)
                TextView tvDescription = (TextView) menuItem.findViewById(R.id.tvDescription);
                // The description appears only when there is no addition name, so description and
                // additions never share a row.
                if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(item.getAdditionName())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    // Set lại height cho ghi chú, đồng thời thêm padding
                    itemHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), this.descriptionWidth - 10, this.itemPadding) + this.itemPadding * 2;
                    tvDescription.setMinHeight(itemHeight);
                    lineHeight += itemHeight;
                    if (printWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetail.isPrintSameKitchenBar()) {
                            tvDescription.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvDescription.getPaint().setAntiAlias(true);
                        }
                    }
                } else {
                    tvDescription.setVisibility(View.GONE);
                }

                // Mô ta của nguyên vật liệu (nếu có)
                TextView tvDescriptionMaterial = (TextView) menuItem.findViewById(R.id.tvDescriptionMaterial);
                // Material text is shown only for dish-by-material items with non-empty text.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    // Set lại height cho ghi chú, đồng thời thêm padding
                    itemHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), this.descriptionWidth - 10, this.itemPadding) + this.itemPadding * 2;
                    tvDescriptionMaterial.setMinHeight(itemHeight);
                    lineHeight += itemHeight;
                    if (printWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetail.isPrintSameKitchenBar()) {
                            tvDescriptionMaterial.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvDescriptionMaterial.getPaint().setAntiAlias(true);
                        }
                    }
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }
                // Số lượng thay đổi
                tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()));

                // Children also decide the bottom-line style: the dashed line only appears between
                // a non-last parent and its children.
                List<OrderDetail> orderDetailList = item.getChildDetails();
                if (i != newListItems.size() - 1) { // Nếu không phải là dòng cuối cùng thì kẻ chân đế là nét đứt
                    if (orderDetailList != null && !orderDetailList.isEmpty()) {
                        iBottomLine.setVisibility(View.VISIBLE);
                        lnLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        iBottomLine.setVisibility(View.GONE);
                        lnLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                } else { // Nếu là dòng cuối cùng thì không kẻ chân đế nữa
                    iBottomLine.setVisibility(View.GONE);
                    lnLayout.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                // Nếu ko có thêm topping thì ẩn đi
                if (TextUtils.isEmpty(item.getAdditionName())) {
                    lnAdditionsLayout.setVisibility(View.GONE);
                } else {
                    lnAdditionsLayout.setVisibility(View.VISIBLE);
                    tvAdditions.setText(item.getAdditionName());
                    itemHeight = measureTextHeight(tvAdditions.getText().toString(), tvAdditions.getTextSize(), tvAdditions.getTypeface(), this.descriptionWidth, this.itemPadding);
                    tvAdditions.setMinHeight(itemHeight);
                    lineHeight += itemHeight;
                    if (printWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetail.isPrintSameKitchenBar()) {
                            tvAdditions.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvAdditions.getPaint().setAntiAlias(true);
                        }
                    }
                }
                // Natural height at most paperSize wide. The row then uses the larger of this and
                // lineHeight.
                menuItem.measure(View.MeasureSpec.makeMeasureSpec(this.paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                itemHeight = menuItem.getMeasuredHeight();
                if (itemHeight < lineHeight) {
                    itemHeight = lineHeight; // Lấy giá trị lớn nhất giữa getMeasuredHeight và lineHeight
                }
                LinearLayout.LayoutParams mlp = new LinearLayout.LayoutParams(this.paperSize, itemHeight);
                lnContent.addView(menuItem, mlp);

                // Nếu có topping thì bắt đầu in
                if (orderDetailList == null || orderDetailList.isEmpty()) {
                    continue;
                }
                for (int j = 0; j < orderDetailList.size(); j++) {
                    OrderDetail orderDetailAddition = orderDetailList.get(j);
                    // Template 2 child layout, with or without the times column to match the
                    // parent row.
                    int templateChild = hasTimesSendKitchenSplit ? R.layout.item_print_cancelled_times_send_kitchen_temp_2_k58_child : R.layout.item_print_cancelled_temp_2_k58_child;
                    View menuItemAdditions = this.inflater6.inflate(templateChild, null);
                    PrintStyleHelper.applyTextSize(menuItemAdditions, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOneTicket()).textSize);
                    if (this.printInfo.isBoldContentOneTicket()) {
                        applyBoldStyle(menuItemAdditions);
                    }

                    TextView tvItemNameAddition = (TextView) menuItemAdditions.findViewById(R.id.tvChildItemName);
                    TextView tvQuantityAddition = (TextView) menuItemAdditions.findViewById(R.id.tvChildQuantity);
                    LinearLayout lnSeparateTimesAddition = menuItemAdditions.findViewById(R.id.lnSeparateTimes);
                    TextView tvFoodIndexChild = (TextView) menuItemAdditions.findViewById(R.id.tvFoodIndexChild);
                    TextView tvViewFoodIndex = (TextView) menuItemAdditions.findViewById(R.id.tvSubViewFoodIndexChild);
                    View dividerFoodIndex = menuItemAdditions.findViewById(R.id.dividerFoodIndexChild);
                    View dividerSubFoodIndex = menuItemAdditions.findViewById(R.id.subViewDividerFoodIndexChild);

                    if (printInfo.isDisplayFoodIndexKitchen()) {
                        tvFoodIndexChild.setVisibility(View.VISIBLE);
                        dividerFoodIndex.setVisibility(View.VISIBLE);
                        tvViewFoodIndex.setVisibility(View.INVISIBLE);
                        dividerSubFoodIndex.setVisibility(View.VISIBLE);
                        // Child index "i.j", both 1-based, for example "1.2".
                        tvFoodIndexChild.setText(String.format("%s.%s", i + 1, j + 1));
                    } else {
                        tvFoodIndexChild.setVisibility(View.GONE);
                        dividerFoodIndex.setVisibility(View.GONE);
                        tvViewFoodIndex.setVisibility(View.GONE);
                        dividerSubFoodIndex.setVisibility(View.GONE);
                    }

                    // Số lượng thay đổi
                    tvQuantityAddition.setText(CommonUtils.formatQuantity(orderDetailAddition.getQuantity() - orderDetailAddition.getServedQuantity()));
                    String itemNameOfChild = TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), orderDetailAddition.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetailAddition));
                    tvItemNameAddition.setText(itemNameOfChild);
                    // hiện thị line phân cách lần bếp hoặc ẩn
                    if (hasTimesSendKitchenSplit && lnSeparateTimesAddition != null) {
                        if (orderDetailAddition.isVisibleBottomSeparateTimes()) {
                            lnSeparateTimesAddition.setVisibility(View.VISIBLE);
                        } else {
                            lnSeparateTimesAddition.setVisibility(View.GONE);
                        }
                    }

                    // Kitchen suffix, strike-through and hidden quantity for children not printed
                    // at this kitchen bar.
                    if (printWrapper.isHasTimesSendKitchen()) {
                        if (!orderDetailAddition.isPrintSameKitchenBar()) {
                            tvItemNameAddition.setText(!CommonUtils.isNullOrBlank(orderDetailAddition.getKitchenName()) ? String.format("%s (%s)", tvItemNameAddition.getText(), orderDetailAddition.getKitchenName()) : String.format("%s", tvItemNameAddition.getText()));
                            tvItemNameAddition.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            tvItemNameAddition.getPaint().setAntiAlias(true);
                            tvQuantityAddition.setVisibility(View.INVISIBLE);
                        }
                    }

                    // Child name height wrapped at descriptionWidth with double padding, then line
                    // scaling against itemWidth.
                    int itemHeightOfChild = measureTextHeight(tvItemNameAddition.getText().toString(), tvItemNameAddition.getTextSize(), tvItemNameAddition.getTypeface(), this.descriptionWidth, this.itemPadding) + this.itemPadding * 2;
                    int itemAdditions = measureTextWidth(tvItemNameAddition.getText().toString(), tvItemNameAddition.getTextSize(), tvItemNameAddition.getTypeface(), this.descriptionWidth, this.itemPadding) + this.itemPadding * 2;
                    itemHeightOfChild = adjustItemHeight(itemHeightOfChild, itemAdditions);
                    tvItemNameAddition.setMinHeight(itemHeightOfChild);

                    // Ghi chú topping (nếu có)
                    itemHeight = itemHeightOfChild + 0;
                    LinearLayout lnNote = menuItemAdditions.findViewById(R.id.lnNote);
                    TextView tvNote = menuItemAdditions.findViewById(R.id.tvNote);
                    View iBottomLineAddition = menuItemAdditions.findViewById(R.id.iBottomLineChild);
                    LinearLayout lnRootAddition = menuItemAdditions.findViewById(R.id.lnRootChild);
                    // An empty description hides the note block. Otherwise the note's height plus
                    // one padding is added to the running total.
                    if (TextUtils.isEmpty(orderDetailAddition.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        // Set lại height cho ghi chú, đồng thời thêm padding
                        tvNote.setText(String.format("(%s)", orderDetailAddition.getDescription())); // không set padding của từng item
                        itemHeightOfChild = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), this.descriptionWidth, this.itemPadding) + this.itemPadding;
                        tvNote.setMinHeight(itemHeightOfChild);
                        itemHeight += itemHeightOfChild;
                        if (printWrapper.isHasTimesSendKitchen()) {
                            if (!orderDetailAddition.isPrintSameKitchenBar()) {
                                tvNote.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                                tvNote.getPaint().setAntiAlias(true);
                            }
                        }
                    }

                    // Non-last children get the dashed line and an extra padding. The last child
                    // gets the plain background.
                    if (j != orderDetailList.size() - 1) { // Nếu không phải là dòng cuối cùng thì kẻ chân đế là nét đứt
                        iBottomLineAddition.setVisibility(View.VISIBLE);
                        lnRootAddition.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        itemHeight += this.itemPadding; // Cộng thêm padding cho cái chân đế
                    } else {
                        iBottomLineAddition.setVisibility(View.GONE);
                        lnRootAddition.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }
                    // Fixed 3 pixels added for the line thickness, as in template 1.
                    itemHeight += 3; // Set lại độ dày của nét đứt

                    // Child height is the smaller of the measured and computed heights, the
                    // opposite of the max rule used for parent rows.
                    menuItemAdditions.measure(View.MeasureSpec.makeMeasureSpec(this.paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int itemHeightAddition = menuItemAdditions.getMeasuredHeight();
                    if (itemHeightAddition > itemHeight) {
                        itemHeightAddition = itemHeight; // Lấy giá trị nhỏ nhất giữa getMeasuredHeight và itemHeight
                    }

                    // Gán minHeight cho menuItemAdditions
                    menuItemAdditions.setMinimumHeight(itemHeightAddition);
                    LinearLayout.LayoutParams mlpAdditions = new LinearLayout.LayoutParams(this.paperSize, itemHeightAddition);
                    lnContent.addView(menuItemAdditions, mlpAdditions);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the header from the Order. Most blocks are hidden when their value is empty or when
     * print settings turn them off. The send date and sender come from the first group's detail,
     * so they are skipped when the list is null or empty. Views the branches below leave untouched
     * keep their layout defaults.
     */
    private void bindOrderInfo(Order order, List<PrintOrderDetailGroup> newListItems) {
        // A whole-order cancel gets its own title. Every other print type shows the cancel-item
        // title.
        if (printMode == PrintOrderType.ORDER) {
            tvReceipt.setText(this.context.getString(R.string.print_common_header_cancel_order));
        } else {
            tvReceipt.setText(this.context.getString(R.string.print_common_header_cancel_item));
        }

        // Số phiếu chờ
        if (AppConfig.isDebugMode || PermissionManager.getInstance().isWaitingNoTsUsed()) {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }
        // Print count and kitchen name are filled before the order-type suffix that shares the
        // title bar.
        updatePrintCountView();
        bindKitchenName();

        // Loại đơn hàng
        switch (order.getEOrderType()) {
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            case BRING_HOME:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + this.context.getString(R.string.common_take_away) + ")");
                break;
            case DELIVERY: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                // Builds "(<delivery label>)" or "(<delivery label> - <partner>)". The partner
                // part is only added when the setting allows it.
                StringBuilder deliveryPartnerBuilder = new StringBuilder();
                deliveryPartnerBuilder.append("(");
                deliveryPartnerBuilder.append(this.context.getString(R.string.common_delivery));
                if (printInfo.isShowDeliveryPartnerName()) {
                    // The order's own partner name wins. Otherwise, a delivery form equal to "AHM"
                    // uses the partner label resource, and any other form uses the
                    // restaurant-delivery label.
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        deliveryPartnerBuilder.append(" - ");
                        deliveryPartnerBuilder.append(order.getDeliveryPartnerName());
                    } else {
                        if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                            deliveryPartnerBuilder.append(" - ");
                            deliveryPartnerBuilder.append(this.context.getString(R.string.label_btn_ahamove_partner));
                        } else {
                            deliveryPartnerBuilder.append(" - ");
                            deliveryPartnerBuilder.append(this.context.getString(R.string.delivery_restaurant));
                        }
                    }
                }
                deliveryPartnerBuilder.append(")");
                tvDeliveryReceipt.setText(deliveryPartnerBuilder.toString());
            }
            break;
            case BOOKING:
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + this.context.getString(R.string.common_booking) + ")");
                break;
        }
        // Số bàn
        if (!TextUtils.isEmpty(order.getTableName())) {
            lnTable.setVisibility(View.VISIBLE);
            tvTable.setText(order.getTableName());
        } else {
            lnTable.setVisibility(View.GONE);
        }
        // Số đơn hàng
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }
        // Nhân viên phục vụ
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            lnOrderEmployee.setVisibility(this.printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        // Số lượng khách
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(this.printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        // Ngày gửi bếp
        if (newListItems != null && !newListItems.isEmpty()) {
            // The send time is read from the first group only, printed as short date plus time,
            // for example "date (time)".
            Date sendKitchenBarDate = newListItems.get(0).getOrderDetail().getSendKitchenBarDate();
            if (sendKitchenBarDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(sendKitchenBarDate), DateUtils2.formatTime(sendKitchenBarDate)));
                lnReceiptDate.setVisibility(this.printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // Thời gian nhận hàng (nếu là đặt bàn trước)
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getFromTime()), DateUtils2.formatTime(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }
        // Khách hàng
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }
        // Điện thoại
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }
        // Ngày giao hàng
        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate()), DateUtils2.formatTime(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }
        // Mô tả của Invoice/Order
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }

        // Người gửi bếp, người gửi lại
        if (this.printInfo.isDisplaySenderOneTicket() && newListItems != null && !newListItems.isEmpty()) {
            OrderDetail firstDetail = newListItems.get(0).getOrderDetail();
            if (!TextUtils.isEmpty(firstDetail.getCancelName())) {
                tvSender.setText(firstDetail.getCancelName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(firstDetail.getResenderName()) && this.showPrintCount) {
                tvReSender.setText(firstDetail.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }

        // Partner order code needs both the setting and a non-blank code.
        if (this.printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }

        // Check print food index
        if (this.printInfo.isDisplayFoodIndexKitchen()) {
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
     * Chooses the kitchen text in the title bar. kitchenName is null unless the kitchen-bar
     * setting is on. Split tickets with a positive send count use count-specific strings, other
     * tickets show "(name)", and a blank result hides the view.
     */
    private void bindKitchenName() {
        // Tên Bếp
        String kitchenNameString = null;
        String kitchenName = this.printInfo.ismIsDisplayKitchenBarOneTicket() ? this.printData.getKitchenName() : null;
        // Count-based text needs the times flag, a count above zero and the split kitchen type. A
        // count of 0 or below falls to the plain-name branch.
        if (printWrapper.isHasTimesSendKitchen() && this.printWrapper.getNumberTimesSendKitchen() > 0 && this.printWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                // có kitchen name
                if (this.printWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenNameString = String.format(Locale.getDefault(), this.context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (this.printWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenNameString = String.format(Locale.getDefault(), this.context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (this.printWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenNameString = String.format(Locale.getDefault(), this.context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (this.printWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenNameString = String.format(Locale.getDefault(), this.context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, this.printWrapper.getNumberTimesSendKitchen());
                }
            } else {
                // ko có kitchen name
                if (this.printWrapper.getNumberTimesSendKitchen() == 1) {
                    kitchenNameString = this.context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (this.printWrapper.getNumberTimesSendKitchen() == 2) {
                    kitchenNameString = this.context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (this.printWrapper.getNumberTimesSendKitchen() == 3) {
                    kitchenNameString = this.context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (this.printWrapper.getNumberTimesSendKitchen() >= 4) {
                    kitchenNameString = String.format(Locale.getDefault(), this.context.getString(R.string.print_order_process_kitchen_only_times), this.printWrapper.getNumberTimesSendKitchen());
                }
            }
        } else if (!CommonUtils.isNullOrBlank(kitchenName)) {
            // Tickets that are not split show the kitchen name in parentheses, for example
            // "(Bar)".
            kitchenNameString = String.format(Locale.getDefault(), "(%s)", kitchenName);
        }
        if (CommonUtils.isNullOrBlank(kitchenNameString)) {
            tvKitchenName.setVisibility(View.GONE);
        } else {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(kitchenNameString);
        }
    }

    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> newListItems) {
        View partialView;
        if (this.printInfo.getPrintTemplateTypeOnOneTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            partialView = this.inflater6.inflate(R.layout.fragment_print_order_cancelled_k58, null);
        } else {
            partialView = this.inflater6.inflate(R.layout.fragment_print_order_cancel_temp_2_k58, null);
        }
        // Binding has to happen before any bound field is touched, including inside bindOrderInfo
        // and printCancelledItems.
        ButterKnife.bind(this, partialView);
        try {
            // The title bar is printed white on black, so every text view in it is set to white.
            llTitle.setBackgroundColor(Color.BLACK);
            tvReceipt.setTextColor(Color.WHITE);
            tvKitchenName.setTextColor(Color.WHITE);
            tvDeliveryReceipt.setTextColor(Color.WHITE);
            tvPrintCount.setTextColor(Color.WHITE);
            // Same condition as hasTimesSendKitchenSplit: it picks the header column labels that
            // include the times column.
            if (printWrapper.isHasTimesSendKitchen() && printWrapper.getEPrintKitchenType() != PrintKitchenType.SPLIT_ITEMS_TIMES_SEND_KITCHEN) {
                lnTitleListView.setVisibility(View.GONE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.VISIBLE);
            } else {
                lnTitleListView.setVisibility(View.VISIBLE);
                lnTitleListViewTimesSendKitchen.setVisibility(View.GONE);
            }
            // Header size is applied to the whole tree first. The title size and the content sizes
            // below then override it for their own views, so this order matters.
            PrintStyleHelper.applyTextSize(partialView, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeHeaderOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(this.tvReceipt, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeHeaderOneTicket()).titleSize);

            if (this.printInfo.isBoldHeaderOneTicket()) {
                // Bold is applied to the current header and content containers. Rows are added
                // later by printCancelledItems, so each row applies its own bold.
                applyBoldStyle(lnRoot);
            }
            if (this.printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(lnContent);
            }

            PrintStyleHelper.applyTextSize(this.lnTitleListView, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(this.lnTitleListViewTimesSendKitchen, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(this.lnContent, PrintStyleHelper.getTextSizeConfig(this.printInfo.getSizeTypeContentOneTicket()).textSize);
            // Header binding comes before the rows. Both use the same newListItems, whose first
            // element supplies the header's send date and sender.
            bindOrderInfo(order, newListItems);
            printCancelledItems(newListItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return partialView;
    }
}
