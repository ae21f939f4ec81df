/*
 * Builds the Android view for a K58 kitchen ticket that reports cancelled dishes, or a cancelled
 * order, with one row per cancelled group. getView inflates the page layout for the configured
 * separate-ticket template and binds it with ButterKnife. It then applies the header and content
 * text sizes and bold settings, fills the header through bindOrderInfo, and appends the item rows
 * into lnContent through printItemsByTemplate. The constructor computes the column widths once
 * from PrintInfo, and every row builder shares them. Each row builder adds up an estimated height
 * from the measured text, compares it with the row's own measured height, and keeps the larger
 * value as the row's fixed layout height.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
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

import printstyle.PrintStyleHelper;
import cashdrawer.TextFormatter;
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

/**
 * Mẫu in bếp khi hủy từng món
 */
public class PrintEachItemOrderCancelledK58View extends BasePrintOrder implements IOnCreateViewListener {

    /**
     * Header row above the item list. printItemsDefault hides it, while printItemsCancelled and
     * printItemsCancelledTemp3 show it.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    /**
     * bindOrderInfo always hides this view, and nothing else in this class sets its text.
     */
    @BindView(R.id.tvItemNumber)
    TextView tvItemNumber;
    /**
     * Container for the item count of the current send. bindTotalItemOfSendTimes shows it only
     * when the wrapper carries send-times data and that count is above one.
     */
    @BindView(R.id.lnTotalItemOfSendTimes)
    LinearLayout lnTotalItemOfSendTimes;
    /**
     * Receives the send-times item count as plain digits, for example "3".
     */
    @BindView(R.id.tvTotalItemInSendTimesQuantity)
    TextView tvTotalItemInSendTimesQuantity;
    // Loại in
    private PrintOrderType cancelType;
    // Chi tiết đặt hàng
    private OrderPrintWrapper orderPrintWrapper;
    /**
     * Taken from the wrapper in the constructor. bindKitchenName reads the kitchen name from it.
     */
    private PrintData printData;
    /**
     * Print settings that drive almost every choice here: the template, paper width, header and
     * content text sizes, bold flags, and which header lines are displayed.
     */
    private PrintInfo printInfo;
    /**
     * Pixel widths fixed in the constructor. paperSize is the full row width, itemNameWidth is the
     * main name column, and additionWidth is the narrower column used for group labels and child
     * rows. extraSpacing is padding added to text height estimates.
     */
    int paperSize, extraSpacing, itemNameWidth, additionWidth;

    /**
     * Caches the wrapper, its PrintData and its PrintInfo, then derives the column widths once.
     * The wrapper, its print data and its print info must all be non-null, or the chained getters
     * throw NullPointerException before the object exists. showPrintCount and printCount are
     * handed to the base class; showPrintCount is read again in bindOrderInfo to gate the resender
     * line.
     */
    public PrintEachItemOrderCancelledK58View(Context context, PrintOrderType cancelType, boolean showPrintCount, int printCount,
                                              OrderPrintWrapper orderPrintWrapper) {
        super(context, showPrintCount, printCount);
        // getView and all three row builders inflate through this inflater, so it must be set
        // here, before getView is called.
        this.inflater = LayoutInflater.from(this.context);
        this.cancelType = cancelType;
        this.orderPrintWrapper = orderPrintWrapper;
        this.printData = orderPrintWrapper.getPrintData();
        this.printInfo = printData.getPrintInfo();

        // Needed only for the two weight integers used by templates other than PRINT_TEMPLATE_1.
        Resources res = this.context.getResources();
        paperSize = printInfo.getPaperSize();
        // Because extraSpacing is set to 0 here and never changed in this class, every padding
        // term such as "+ extraSpacing * 2" adds nothing as the code stands. Row heights therefore
        // come from text estimates and view measurement alone.
        extraSpacing = 0;
        // printItemsDefault writes the quantity into the name text itself, so for this template
        // the name column takes the whole paper width.
        if (this.printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            itemNameWidth = paperSize;
            // Labels and child names sit 40 px narrower than the name column. For example, a
            // paperSize of 384 gives itemNameWidth 384 and additionWidth 344.
            additionWidth = itemNameWidth - 40;
        } else {
            // The other templates split the row between the name and quantity columns in
            // proportion to two integer weight resources. For example, with paperSize 384 and
            // weights 3 and 1, itemNameWidth = 384 * 3 / 4 = 288 and additionWidth = 248. Integer
            // division drops any remainder.
            itemNameWidth = (paperSize * res.getInteger(R.integer.weight_list_process_item_k58)) / (res.getInteger(R.integer.weight_list_process_item_k58) + res.getInteger(R.integer.weight_list_process_quantity_k58));
            additionWidth = itemNameWidth - 40;
        }
    }

    /**
     * In món ăn theo mẫu in
     *
     * @param lstDetails lstDetails
     */
    private void printItemsByTemplate(List<PrintOrderDetailGroup> lstDetails) {
        // PRINT_TEMPLATE_1 goes to printItemsDefault and PRINT_TEMPLATE_2 to printItemsCancelled.
        // Any other value, PRINT_TEMPLATE_3 included, goes to printItemsCancelledTemp3. Exceptions
        // are logged and swallowed, so rows already added to lnContent before a failure stay and
        // the ticket still renders with them.
        try {
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1)
                printItemsDefault(lstDetails);
            else if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2)
                printItemsCancelled(lstDetails);
            else
                printItemsCancelledTemp3(lstDetails);
        } catch (Exception e) {
            // Logging here keeps a failure in one row from escaping to getView. getView then
            // continues and returns the page view.
            CommonUtils.logException(e);
        }
    }

    /**
     * In món mẫu mặc định
     *
     * @param lstDetails lstDetails
     */
    private void printItemsDefault(List<PrintOrderDetailGroup> lstDetails) {
        // height accumulates the estimated height of the current row. minHeight first holds the
        // estimate for each piece of text and is finally reused for the row's measured height.
        int height, minHeight;
        View view;
        LinearLayout.LayoutParams lp;
        // The default template drops the list header row, because its rows carry the quantity
        // inside the name text rather than in a separate column.
        lnTitleListView.setVisibility(View.GONE);

        // Tổng bàn/món
        bindTotalItemOfSendTimes();

        // Duyệt từng item
        for (int i = 0; i < lstDetails.size(); i++) {
            PrintOrderDetailGroup printDetailGroup = lstDetails.get(i);
            OrderDetail orderDetail = printDetailGroup.getOrderDetail();

            // Each group gets a freshly inflated row with no parent, and layout params are
            // supplied when it is added to lnContent. Text size and bold are applied before any
            // measuring, because the estimates read the TextView's current text size and typeface.
            view = inflater.inflate(R.layout.item_print_each_item_k58, null);
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
            if (printInfo.isBoldContentOnceItem()) {
                applyBoldStyle(view);
            }
            TextView tvItemName = (TextView) view.findViewById(R.id.tvItemName);
            TextView tvAdditionName = (TextView) view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) view.findViewById(R.id.lnAddition);

            // The printed name is the cancel word, a space, and then the item name as formatted by
            // TextFormatter from the display-type setting, the inventory code and the display
            // name.
            String itemName = String.format("%s %s", context.getString(R.string.print_order_common_cancel), TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail)));
            // Split rows that are not dish-by-material leave the quantity out and print only the
            // unit in parentheses. The cancelled templates print 1 for such rows, while
            // dish-by-material items keep their remaining quantity here.
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM && orderDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                if (TextUtils.isEmpty(orderDetail.getUnitName())) {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b>", itemName)));
                } else {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", itemName, orderDetail.getUnitName())));
                }
            } else {
                if (TextUtils.isEmpty(orderDetail.getUnitName())) {
                    // The quantity shown is the remaining amount, quantity minus served quantity;
                    // for example, 5 ordered with 2 served prints "Name: 3". The text passes
                    // through Html.fromHtml, so angle brackets or ampersands inside a name are
                    // parsed as markup.
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>", itemName, CommonUtils.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()))));

                } else {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", itemName, CommonUtils.formatQuantity(orderDetail.getQuantity() - orderDetail.getServedQuantity()), orderDetail.getUnitName())));
                }
            }

            // The name view gets a fixed width of itemNameWidth and a height equal to its text
            // estimate. That same estimate starts the running height of the row.
            height = minHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemNameWidth, extraSpacing) + extraSpacing * 2;
            tvItemName.setMinHeight(minHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemNameWidth, minHeight));

            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            // The item note prints only when the group has no label. A labelled group shows its
            // label in the addition line instead of the note.
            if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(printDetailGroup.getLabel())) {
                // Nếu có áp dụng layout tem in bếp khi tách món --> sẽ ko có +...
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    // In split mode the note is wrapped in parentheses, without the "+" prefix
                    // used otherwise.
                    tvDescription.setText(String.format("(%s)", orderDetail.getDescription()));
                } else {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                }
                tvDescription.setVisibility(View.VISIBLE);
                // The note's estimate is taken at the name column width, the same width used for
                // the name, and is added to the running row height.
                minHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemNameWidth, extraSpacing) + extraSpacing * 2;
                tvDescription.setMinHeight(minHeight);
                height += minHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            TextView tvDescriptionMaterial = (TextView) view.findViewById(R.id.tvDescriptionMaterial);
            // Only dish-by-material items that also have a material description get this extra
            // line; every other item hides it.
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                minHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemNameWidth, extraSpacing) + extraSpacing * 2;
                tvDescriptionMaterial.setMinHeight(minHeight);
                height += minHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            // Hiển thị các món con
            List<OrderDetail> lstChildOrderDetails = printDetailGroup.getOrderDetailList();
            // An empty label hides the addition line. A non-empty label is estimated at
            // additionWidth with a single padding term, not the two used for the other text.
            if (TextUtils.isEmpty(printDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(printDetailGroup.getLabel());
                minHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionWidth, extraSpacing) + extraSpacing;
                tvAdditionName.setMinHeight(minHeight);
                height += minHeight;
            }
            // Measures the row with the paper width as an upper bound and no height limit. The
            // measured height replaces the estimate only when it is at least as large, so the row
            // is never set shorter than the estimate. For example, an estimate of 60 with a
            // measured 72 gives 72, while an estimate of 80 with a measured 72 keeps 80.
            view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            minHeight = view.getMeasuredHeight();
            if (minHeight >= height) {
                height = minHeight;
            }
            // The row is added at full paper width with the fixed height chosen above, rather than
            // a wrap-content height.
            lp = new LinearLayout.LayoutParams(paperSize, height);

            // add view
            lnContent.addView(view, lp);

            // Child order details follow their parent as separate rows, in list order. A null or
            // empty child list adds no rows.
            if (lstChildOrderDetails != null && !lstChildOrderDetails.isEmpty()) {
                OrderDetail childOrderDetail;
                for (int j = 0; j < lstChildOrderDetails.size(); j++) {
                    childOrderDetail = lstChildOrderDetails.get(j);
                    // Child rows use their own layout but the same content text size and bold
                    // setting as the parent rows.
                    view = inflater.inflate(R.layout.item_print_each_item_k58_child, null);
                    PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (printInfo.isBoldContentOnceItem()) {
                        applyBoldStyle(view);
                    }
                    TextView tvChildItemName = (TextView) view.findViewById(R.id.tvChildItemName);

                    // Child names carry no cancel prefix. The split and non-split wording mirrors
                    // the parent's, except that children skip the dish-by-material check, so every
                    // child in split mode prints without a quantity.
                    String childItemName = TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(childOrderDetail));
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        if (TextUtils.isEmpty(childOrderDetail.getUnitName())) {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b>", childItemName)));
                        } else {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)", childItemName, childOrderDetail.getUnitName())));
                        }
                    } else {
                        if (TextUtils.isEmpty(childOrderDetail.getUnitName())) {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>", childItemName, CommonUtils.formatQuantity(childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity()))));
                        } else {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s", childItemName, CommonUtils.formatQuantity(childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity()), childOrderDetail.getUnitName())));
                        }
                    }
                    // Child text is estimated at additionWidth, the narrower column, and the
                    // running height restarts for each child row.
                    height = minHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, extraSpacing) + extraSpacing * 2;
                    tvChildItemName.setMinHeight(minHeight);

                    TextView tvNote = (TextView) view.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                        tvNote.setVisibility(View.GONE);
                    } else {
                        // The child note is always parenthesised, in both split and non-split
                        // mode.
                        tvNote.setText(String.format("(%s)", childOrderDetail.getDescription()));
                        minHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionWidth, extraSpacing) + extraSpacing;
                        tvNote.setMinHeight(minHeight);
                        height += minHeight;
                    }
                    // Adds a fixed 3 px to every child row estimate as an inner margin.
                    height += 3;

                    // layout cho từng view
                    view.measure(View.MeasureSpec.makeMeasureSpec(additionWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The child row is measured against additionWidth but then added at paperSize
                    // width. The larger of the estimate and the measurement becomes its height, as
                    // for the parent rows.
                    minHeight = view.getMeasuredHeight();
                    if (minHeight >= height) {
                        height = minHeight;
                    }
                    lp = new LinearLayout.LayoutParams(paperSize, height);
                    // add view
                    lnContent.addView(view, lp);
                }
            }
        }
    }

    /**
     * In món mẫu hủy
     *
     * @param lstDetails lstDetails
     */
    private void printItemsCancelled(List<PrintOrderDetailGroup> lstDetails) {
        // Same running-height scheme as printItemsDefault, with three differences. The quantity
        // sits in its own column, only the cancel word is bold, and thin rule lines separate
        // groups and children.
        int height, minHeight;
        View view;
        LinearLayout.LayoutParams lp;
        // This template shows the list header row above the item list.
        lnTitleListView.setVisibility(View.VISIBLE);

        // Tổng bàn/món
        bindTotalItemOfSendTimes();

        // Duyệt từng item
        for (int i = 0; i < lstDetails.size(); i++) {
            PrintOrderDetailGroup printDetailGroup = lstDetails.get(i);
            OrderDetail orderDetail = printDetailGroup.getOrderDetail();

            // Each group inflates the cancelled-row layout, which has its own quantity column,
            // bottom line and root background.
            view = inflater.inflate(R.layout.item_print_each_item_cancelled_k58, null);
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
            if (printInfo.isBoldContentOnceItem()) {
                applyBoldStyle(view);
            }
            TextView tvItemName = (TextView) view.findViewById(R.id.tvItemName);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = (TextView) view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) view.findViewById(R.id.lnAddition);
            View iBottomLine = view.findViewById(R.id.iBottomLine);
            LinearLayout layoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);

            String cancel = context.getString(R.string.print_order_common_cancel);
            SpannableString text = new SpannableString(String.format("%s %s", cancel, TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail))));
            // indexOf finds the cancel word at position 0 because the format places it first. The
            // end argument "start += cancel.length()" is evaluated after start has already been
            // passed, since Java evaluates arguments left to right. A cancel word of 3 characters
            // therefore bolds characters 0 to 3. The span flag is 0.
            int start = text.toString().indexOf(cancel);
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start += cancel.length(), 0);
            tvItemName.setText(text);

            // The estimate uses a width 10 px narrower than the itemNameWidth the view actually
            // receives.
            height = minHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemNameWidth - 10, extraSpacing) + extraSpacing * 2;
            tvItemName.setMinHeight(minHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemNameWidth, minHeight));

            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            // In this template the note always takes the "+ " prefix, whatever the split mode.
            if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(printDetailGroup.getLabel())) {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                minHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemNameWidth - 10, extraSpacing) + extraSpacing * 2;
                tvDescription.setMinHeight(minHeight);
                height += minHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            TextView tvDescriptionMaterial = (TextView) view.findViewById(R.id.tvDescriptionMaterial);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                minHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemNameWidth - 10, extraSpacing) + extraSpacing * 2;
                tvDescriptionMaterial.setMinHeight(minHeight);
                height += minHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            // In SPLIT_ITEM mode the quantity stays 1 unless the item is dish-by-material or a
            // combo. Outside split mode it is always the remaining quantity. For example, in split
            // mode an ordinary item of 4 prints 1, while a combo of 4 with 1 served prints 3.
            double quantity = 1;
            // Hiển thị kiểu tách món
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                // Nếu là hàng chế biến, hàng ghép thì hiển thị số lượng
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                }
            } else {
                // In theo thông thường
                quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            }
            // The quantity is formatted by CommonUtils.formatQuantity; this column is not counted
            // in the height estimate.
            tvQuantity.setText(CommonUtils.formatQuantity(quantity));

            // Hiển thị các món con
            List<OrderDetail> lstChildOrderDetails = printDetailGroup.getOrderDetailList();
            // nếu là phần tử cuối cùng, ko phải bên trong collection đó thì sử dụng đường gạch ngang là màu trắng, ngược lại thì sử dụng đường màu đen chia dòng
            if (i != lstDetails.size() - 1) {
                // Only a group that is not last and has children shows iBottomLine, with the plain
                // bottom background. Every other group, including the last one, hides the line and
                // uses the _1 background.
                if (lstChildOrderDetails == null || lstChildOrderDetails.isEmpty()) {
                    iBottomLine.setVisibility(View.GONE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }

            if (TextUtils.isEmpty(printDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(printDetailGroup.getLabel());
                // The label estimate here has no padding term at all, unlike the name and note
                // estimates.
                minHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionWidth, extraSpacing);
                tvAdditionName.setMinHeight(minHeight);
                height += minHeight;
            }
            // The row is measured against the paper width, and the larger of the measurement and
            // the estimate is kept, as in printItemsDefault.
            view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            minHeight = view.getMeasuredHeight();
            if (minHeight >= height) {
                height = minHeight;
            }
            lp = new LinearLayout.LayoutParams(paperSize, height);
            // add view
            lnContent.addView(view, lp);

            // Children are drawn only for a non-empty list, each as its own row after the parent.
            if (lstChildOrderDetails != null && !lstChildOrderDetails.isEmpty()) {
                OrderDetail childOrderDetail;
                for (int j = 0; j < lstChildOrderDetails.size(); j++) {
                    childOrderDetail = lstChildOrderDetails.get(j);
                    view = inflater.inflate(R.layout.item_print_each_item_cancelled_k58_child, null);
                    PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (printInfo.isBoldContentOnceItem()) {
                        applyBoldStyle(view);
                    }
                    TextView tvChildItemName = (TextView) view.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = (TextView) view.findViewById(R.id.tvChildQuantity);

                    // Cập nhật số lượng món ăn con
                    double childQuantity;
                    // In split mode every child prints 1, even when its parent is a combo showing
                    // its remaining quantity. Otherwise the child shows quantity minus served
                    // quantity.
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        childQuantity = 1;
                    } else {
                        childQuantity = childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity();
                    }
                    String formatQuantity = CommonUtils.formatQuantity(childQuantity);
                    tvChildQuantity.setText(formatQuantity);

                    // The child name is plain text with no bold span and no unit name.
                    tvChildItemName.setText(TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(childOrderDetail)));
                    height = minHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, extraSpacing) + extraSpacing * 2;
                    tvChildItemName.setMinHeight(minHeight);

                    LinearLayout lnNote = (LinearLayout) view.findViewById(R.id.lnNote);
                    TextView tvNote = (TextView) view.findViewById(R.id.tvNote);
                    View iBottomLineChild = view.findViewById(R.id.iBottomLineChild);
                    LinearLayout layoutChild = (LinearLayout) view.findViewById(R.id.lnRootChild);
                    // The whole note container is hidden when the child has no description.
                    // Otherwise it shows the description in parentheses, estimated at
                    // additionWidth.
                    if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", childOrderDetail.getDescription()));
                        minHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionWidth, extraSpacing) + extraSpacing;
                        tvNote.setMinHeight(minHeight);
                        height += minHeight;
                    }
                    // nếu không phải phần tử cuối cùng thì sử dụng đường kẻ màu đen
                    if (j != lstChildOrderDetails.size() - 1) {
                        // Children before the last one get the extra padding, a visible bottom
                        // line and the plain bottom background. The last child hides the line, so
                        // the group closes without an inner rule.
                        height += extraSpacing;
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        layoutChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        // ngược lại thì sử dụng đường màu trắng ngang
                        layoutChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        iBottomLineChild.setVisibility(View.GONE);
                    }

                    // căn lề bên trong
                    height += 3;

                    // layout cho từng view
                    view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The child row is measured at paper width here, not at additionWidth as in
                    // printItemsDefault, and the larger value is kept.
                    minHeight = view.getMeasuredHeight();
                    if (minHeight >= height) {
                        height = minHeight;
                    }
                    lp = new LinearLayout.LayoutParams(paperSize, height);
                    // add view
                    lnContent.addView(view, lp);
                }
            }
        }
    }

    /**
     * In mẫu hủy
     *
     * @param lstDetails lstDetails
     */
    private void printItemsCancelledTemp3(List<PrintOrderDetailGroup> lstDetails) {
        // Follows the same steps and rules as printItemsCancelled, differing only in the page and
        // row layouts it inflates. Changes to the quantity, border or height rules usually need to
        // be made in both methods.
        int height, minHeight;
        View view;
        LinearLayout.LayoutParams lp;
        // Like template 2, this template shows the list header row.
        lnTitleListView.setVisibility(View.VISIBLE);

        // Tổng bàn/món
        bindTotalItemOfSendTimes();

        // Duyệt từng item
        for (int i = 0; i < lstDetails.size(); i++) {
            PrintOrderDetailGroup printDetailGroup = lstDetails.get(i);
            OrderDetail orderDetail = printDetailGroup.getOrderDetail();
            // Uses the template 3 row layout, which must contain the same view ids found below, or
            // findViewById returns null.
            view = inflater.inflate(R.layout.item_print_each_item_cancelled_temp_3_k58, null);
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
            if (printInfo.isBoldContentOnceItem()) {
                applyBoldStyle(view);
            }
            TextView tvItemName = (TextView) view.findViewById(R.id.tvItemName);
            TextView tvQuantity = (TextView) view.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = (TextView) view.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) view.findViewById(R.id.lnAddition);
            View iBottomLine = view.findViewById(R.id.iBottomLine);
            LinearLayout layoutRoot = (LinearLayout) view.findViewById(R.id.layout_root);

            String cancel = context.getString(R.string.print_order_common_cancel);
            SpannableString text = new SpannableString(String.format("%s %s", cancel, TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail))));
            int start = text.toString().indexOf(cancel);
            // The same left-to-right evaluation applies here: the span starts at the original
            // start index and ends after the cancel word.
            text.setSpan(new StyleSpan(Typeface.BOLD), start, start += cancel.length(), 0);
            tvItemName.setText(text);

            height = minHeight = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), itemNameWidth - 10, extraSpacing) + extraSpacing * 2;
            tvItemName.setMinHeight(minHeight);
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(itemNameWidth, minHeight));

            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            if (!TextUtils.isEmpty(orderDetail.getDescription()) && TextUtils.isEmpty(printDetailGroup.getLabel())) {
                tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                minHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(), itemNameWidth - 10, extraSpacing) + extraSpacing * 2;
                tvDescription.setMinHeight(minHeight);
                height += minHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            TextView tvDescriptionMaterial = (TextView) view.findViewById(R.id.tvDescriptionMaterial);
            if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(orderDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                minHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), itemNameWidth - 10, extraSpacing) + extraSpacing * 2;
                tvDescriptionMaterial.setMinHeight(minHeight);
                height += minHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            // The same quantity rule as in printItemsCancelled: 1 for split rows unless the item
            // is dish-by-material or a combo, and the remaining quantity otherwise.
            double quantity = 1;
            // Hiển thị kiểu tách món
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                // Nếu là hàng chế biến, hàng ghép thì hiển thị số lượng
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL || orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
                }
            } else {
                // In theo thông thường
                quantity = orderDetail.getQuantity() - orderDetail.getServedQuantity();
            }
            tvQuantity.setText(CommonUtils.formatQuantity(quantity));

            // Hiển thị các món con
            List<OrderDetail> lstChildOrderDetails = printDetailGroup.getOrderDetailList();
            // nếu là phần tử cuối cùng, ko phải bên trong collection đó thì sử dụng đường gạch ngang là màu trắng, ngược lại thì sử dụng đường màu đen chia dòng
            if (i != lstDetails.size() - 1) {
                // The same border choice as in template 2: only a group that is not last and has
                // children shows its bottom line.
                if (lstChildOrderDetails == null || lstChildOrderDetails.isEmpty()) {
                    iBottomLine.setVisibility(View.GONE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }
            } else {
                iBottomLine.setVisibility(View.GONE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            }

            if (TextUtils.isEmpty(printDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(printDetailGroup.getLabel());
                // The label estimate again omits any padding term.
                minHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(), tvAdditionName.getTypeface(), additionWidth, extraSpacing);
                tvAdditionName.setMinHeight(minHeight);
                height += minHeight;
            }
            view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            minHeight = view.getMeasuredHeight();
            if (minHeight >= height) {
                height = minHeight;
            }
            lp = new LinearLayout.LayoutParams(paperSize, height);
            // add view
            lnContent.addView(view, lp);

            if (lstChildOrderDetails != null && !lstChildOrderDetails.isEmpty()) {
                OrderDetail childOrderDetail;
                for (int j = 0; j < lstChildOrderDetails.size(); j++) {
                    childOrderDetail = lstChildOrderDetails.get(j);
                    // Children use the template 3 child layout, with the same note, line and root
                    // ids as the template 2 child layout.
                    view = inflater.inflate(R.layout.item_print_each_item_cancelled_temp_3_k58_child, null);
                    PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (printInfo.isBoldContentOnceItem()) {
                        applyBoldStyle(view);
                    }
                    TextView tvChildItemName = (TextView) view.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = (TextView) view.findViewById(R.id.tvChildQuantity);

                    // Cập nhật số lượng món ăn con
                    double childQuantity;
                    // As in template 2, split mode prints 1 for each child.
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        childQuantity = 1;
                    } else {
                        childQuantity = childOrderDetail.getQuantity() - childOrderDetail.getServedQuantity();
                    }
                    String formatQuantity = CommonUtils.formatQuantity(childQuantity);
                    tvChildQuantity.setText(formatQuantity);

                    tvChildItemName.setText(TextFormatter.formatItemName(this.printInfo.getEDisplayItemType(), childOrderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(childOrderDetail)));
                    height = minHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), additionWidth, extraSpacing) + extraSpacing * 2;
                    tvChildItemName.setMinHeight(minHeight);

                    LinearLayout lnNote = (LinearLayout) view.findViewById(R.id.lnNote);
                    TextView tvNote = (TextView) view.findViewById(R.id.tvNote);
                    View iBottomLineChild = view.findViewById(R.id.iBottomLineChild);
                    LinearLayout layoutChild = (LinearLayout) view.findViewById(R.id.lnRootChild);
                    if (TextUtils.isEmpty(childOrderDetail.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", childOrderDetail.getDescription()));
                        minHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(), additionWidth, extraSpacing) + extraSpacing;
                        tvNote.setMinHeight(minHeight);
                        height += minHeight;
                    }
                    // nếu không phải phần tử cuối cùng thì sử dụng đường kẻ màu đen
                    if (j != lstChildOrderDetails.size() - 1) {
                        // Children before the last one get padding, a bottom line and the plain
                        // bottom background. The last child uses the _1 background with no line.
                        height += extraSpacing;
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        layoutChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    } else {
                        // ngược lại thì sử dụng đường màu trắng ngang
                        layoutChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        iBottomLineChild.setVisibility(View.GONE);
                    }

                    // căn lề bên trong
                    height += 3;

                    // layout cho từng view
                    view.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The measured child height wins only when it is at least the estimate plus
                    // the 3 px margin.
                    minHeight = view.getMeasuredHeight();
                    if (minHeight >= height) {
                        height = minHeight;
                    }
                    lp = new LinearLayout.LayoutParams(paperSize, height);
                    // add view
                    lnContent.addView(view, lp);
                }
            }
        }
    }

    /**
     * Builds the kitchen label. The kitchen name is used only when the print setting asks for it
     * to be displayed. When the wrapper reports a positive send count, counts 1, 2 and 3 pick
     * their own string resources and any count of 4 or more uses a generic format that also takes
     * the number; for example, kitchen "Bar" sent 5 times formats the generic string with "Bar"
     * and 5. Without a kitchen name, the count-only strings are used.
     */
    private void bindKitchenName() {
        String kitchenName = null;
        if (printInfo.isIsDisplayKitchenBarOnceItem()) {
            kitchenName = printData.getKitchenName();
        }
        String kitchenPrint = null;
        // Send-count wording needs both the send-times flag and a count above 0. A count of 0
        // falls through to the plain kitchen name branch below.
        if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberTimesSendKitchen() > 0) {
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1)
                    kitchenPrint = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2)
                    kitchenPrint = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3)
                    kitchenPrint = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4)
                    kitchenPrint = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
            } else {
                // No kitchen name is available or displayed here, so the label reports only which
                // send this is.
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1)
                    kitchenPrint = context.getString(R.string.print_order_process_kitchen_only_times_1);
                else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2)
                    kitchenPrint = context.getString(R.string.print_order_process_kitchen_only_times_2);
                else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3)
                    kitchenPrint = context.getString(R.string.print_order_process_kitchen_only_times_3);
                else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4)
                    kitchenPrint = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times), orderPrintWrapper.getNumberTimesSendKitchen());
            }
        } else {
            // With no send count, the label is just the kitchen name in parentheses, or nothing at
            // all.
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                kitchenPrint = String.format(Locale.getDefault(), "(%s)", kitchenName);
            }
        }

        // The kitchen view is hidden whenever no label was produced, for example when the setting
        // is off and there is no send count.
        if (!CommonUtils.isNullOrBlank(kitchenPrint)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(kitchenPrint);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * Hiển thị tổng món/ tổng bàn nếu có
     */
    private void bindTotalItemOfSendTimes() {
        // Hidden when the wrapper has no send-times data or its item count is 0 or 1. Otherwise
        // the count is shown; a count of 3, for example, shows "3".
        if (!orderPrintWrapper.isHasTimesSendKitchen() || orderPrintWrapper.getNumberItemOfTimesSendKitchen() <= 1) {
            lnTotalItemOfSendTimes.setVisibility(View.GONE);
            return;
        }
        if (orderPrintWrapper.getNumberItemOfTimesSendKitchen() > 1) {
            lnTotalItemOfSendTimes.setVisibility(View.VISIBLE);
            tvTotalItemInSendTimesQuantity.setText(String.valueOf(orderPrintWrapper.getNumberItemOfTimesSendKitchen()));
        }
    }

    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> lstOrderDetails) {
        // Entry point that builds the complete ticket: the page layout first, then styling, then
        // header data, then item rows.
        View view;
        // Template 3 has its own page layout. Every other template shares the default K58 page
        // layout.
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_3) {
            view = inflater.inflate(R.layout.fragment_print_each_item_order_temp_3_k58, null);
        } else {
            view = inflater.inflate(R.layout.fragment_print_each_item_order_k58, null);
        }
        // ButterKnife.bind must run before any @BindView field of this class is used, because
        // those fields stay null until it runs.
        ButterKnife.bind(this, view);
        // Any exception during styling or binding is logged, and the partly filled view is still
        // returned.
        try {
            // Style theo mẫu in
            llTitle.setBackgroundColor(Color.BLACK);
            // The title bar is black, so its text views are switched to white to stay readable.
            tvReceipt.setTextColor(Color.WHITE);
            tvKitchenName.setTextColor(Color.WHITE);
            tvDeliveryReceipt.setTextColor(Color.WHITE);
            tvPrintCount.setTextColor(Color.WHITE);

            // The header size applies to the whole view first, and then the receipt title gets the
            // header title size. The content size is applied afterwards to lnContent, so the
            // content keeps its own size.
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()).textSize);
            PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()).titleSize);
            if (printInfo.isBoldHeaderOnceItem()) {
                // Header bold is applied to lnRoot, the whole page. The content bold and size that
                // follow then act on lnContent only.
                applyBoldStyle(lnRoot);
            }

            if (printInfo.isBoldContentOnceItem()) {
                // lnContent has no rows yet at this point, which is why each row builder applies
                // the content size and bold again to every row it inflates.
                applyBoldStyle(lnContent);
            }
            // Header data is bound before the item rows, and both read the same list of groups.
            PrintStyleHelper.applyTextSize(lnContent, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);

            // cập nhật thông tin của bill in tổng
            bindOrderInfo(order, lstOrderDetails);

            // In thông tin món ăn
            printItemsByTemplate(lstOrderDetails);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // The caller receives the view even if an exception stopped the binding partway through.
        return view;
    }

    /**
     * Cập nhật thông tin đơn hàng
     *
     * @param order    order
     * @param lstItems lstItems
     */
    public void bindOrderInfo(Order order, List<PrintOrderDetailGroup> lstItems) {
        // Expects at least one group. With an empty list, get(0) throws before any header line is
        // bound, and getView's catch logs the exception.
        OrderDetail orderDetail = lstItems.get(0).getOrderDetail();
        // Tên đơn
        String cancelString;
        // PrintOrderType.ORDER selects the cancel-order title. A null cancelType or any other
        // value selects the cancel-item title.
        if (cancelType != null && cancelType == PrintOrderType.ORDER)
            cancelString = context.getString(R.string.print_common_header_cancel_order);
        else
            cancelString = context.getString(R.string.print_common_header_cancel_item);
        // Delivery, take-away and booking orders append their type label to the title. Every other
        // order type shows the table name through a format resource, or the bare cancel title when
        // there is no table name.
        switch (order.getEOrderType()) {
            case DELIVERY:
                tvReceipt.setText(String.format("%s - %s", cancelString, context.getString(R.string.common_delivery)));
                break;
            case BRING_HOME:
                tvReceipt.setText(String.format("%s - %s", cancelString, context.getString(R.string.common_take_away)));
                break;
            case BOOKING:
                tvReceipt.setText(String.format("%s - %s", cancelString, context.getString(R.string.common_booking)));
                break;
            default:
                if (TextUtils.isEmpty(order.getTableName())) {
                    tvReceipt.setText(cancelString);
                } else {
                    tvReceipt.setText(String.format(context.getString(R.string.print_each_item_order_title_table_format), cancelString, order.getTableName()));
                }
                break;
        }
        // Số tạm tính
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
        // tổng số món in
        tvItemNumber.setVisibility(View.GONE);
        // số lần in
        updatePrintCountView();
        // tên kitchen-bar
        bindKitchenName();
        // Số hóa đơn
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            // The order number line appears only when the order has a non-empty number.
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }
        // nhân viên phục vụ
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            // The waiter's name is set whenever present, but its line shows only if the
            // service-staff setting is on.
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }
        // Số khách
        if (order.getNumberOfPeople() != 0) {
            // The guest count shows only when it is non-zero, and only if the guest-quantity
            // setting is enabled.
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.isIsDisplayGuessQuantityOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }
        if (!lstItems.isEmpty()) {
            // Ngày lập hóa đơn
            Date specificDate = orderDetail.getSendKitchenBarDate();
            // The receipt date comes from the first group's send date, printed as a short date
            // followed by the preference format in parentheses. It is hidden when that date is
            // null or the order-date setting is off.
            if (specificDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(specificDate), DateUtils2.formatDateByPreference(specificDate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOnceItem() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }
            // Thời gian đặt bàn
            if (order.getEOrderType() == OrderType.BOOKING) {
                // Booking orders also print their booked start time, in the same short-date and
                // preference format.
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getFromTime()), DateUtils2.formatDateByPreference(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }
        // Khách hàng
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            // Customer name and phone each show only when non-empty, and no print setting gates
            // them.
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }
        // Điện thoại khách
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }
        // Ngày giao hàng
        if (order.getShippingDueDate() != null) {
            // The shipping due date shows whenever it is set, in the same two-part date format.
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate()), DateUtils2.formatDateByPreference(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }
        // Ghi chú đơn hàng
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            // The order's request note is printed as is, without any prefix.
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }

        // cập nhật người tiến hành hủy, người hủy
        if (printInfo.isDisplaySenderOnceItem() && !lstItems.isEmpty()) {
            // The canceller and resender names are read only from the first group's order detail,
            // and only when the sender setting is on.
            OrderDetail item = lstItems.get(0).getOrderDetail();
            // Người hủy món ăn
            if (!TextUtils.isEmpty(item.getCancelName())) {
                tvSender.setText(item.getCancelName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            // Người tiến hành hủy món
            if (!TextUtils.isEmpty(item.getResenderName()) && showPrintCount) {
                // The resender line additionally requires showPrintCount, the flag passed to the
                // constructor. Otherwise it stays hidden even if a name is present.
                tvReSender.setText(item.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }
        // Số nội bộ của đối tác
        if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            // The partner order code shows only when its setting is on and the code is not null or
            // blank.
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }
}
