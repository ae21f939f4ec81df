/*
 * Builds the Android view for a K80 kitchen ticket that lists cancelled order items, one row per
 * item group and one row per child item. The constructor reads paper size and template from the
 * print info and works out three widths that every row builder uses. getView inflates the root
 * layout, binds the annotated fields, styles the header and fills it through bindOrderHeader. It
 * then calls buildItemsTemplate0, which passes control to one of three row builders by template.
 * Each row builder sums estimated text heights, takes the view's own measured height when that is
 * larger, and adds the row to lnContent with that fixed height.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.Log;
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
 * layout in chi tiet mon
 */
public class PrintEachItemOrderCancelledK80View extends BasePrintOrder implements IOnCreateViewListener {

    // var contructor
    private PrintOrderType cancelMode;
    /**
     * Source of the print data, the kitchen split mode and the send-to-kitchen counters read by
     * the row builders, showKitchenName and updateTotalItemCount.
     */
    private OrderPrintWrapper orderPrintWrapper;

    /**
     * Field initializers run after the super constructor returns, so this reads context as it
     * stands at that point. The same inflater is used for the root layout and for every row.
     */
    private LayoutInflater inflater4 = LayoutInflater.from(context);

    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;

    @BindView(R.id.tvItemNumber)
    TextView tvItemNumber;

    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;

    @BindView(R.id.lnTotalItemOfSendTimes)
    LinearLayout lnTotalItemOfSendTimes;

    @BindView(R.id.tvTotalItemInSendTimesQuantity)
    TextView tvTotalItemInSendTimesQuantity;

    /**
     * Cached from orderPrintWrapper in the constructor so that every method reads the same print
     * data and print info.
     */
    private PrintData printData;
    private PrintInfo printInfo;
    /**
     * Full paper width, used as the width of every row added to lnContent and as the base for
     * contentWidth.
     */
    private int paperSize;
    /**
     * Width given to the item-name column and used to measure name and description heights. It
     * equals paperSize for template 1 and is a weighted share of paperSize for the other
     * templates.
     */
    private int contentWidth;
    /**
     * Padding passed to measureTextHeight and added around measured text. It is 0 for template 1,
     * so rows in that template get no extra padding from this value.
     */
    private int itemPadding;
    /**
     * Narrower width, 40 below contentWidth, used to measure label, child-name and note text.
     */
    private int nestedWidth;

    /**
     * Computes the layout widths once, in the constructor, so the row builders never recompute
     * them. orderPrintWrapper and its print data must be non-null, because both are dereferenced
     * at once.
     */
    public PrintEachItemOrderCancelledK80View(Context context,
                                              PrintOrderType cancelMode, boolean showPrintCount, int printCount,
                                              OrderPrintWrapper orderPrintWrapper) {
        super(context, showPrintCount, printCount);
        this.cancelMode = cancelMode;
        this.orderPrintWrapper = orderPrintWrapper;
        printData = orderPrintWrapper.getPrintData();
        printInfo = printData.getPrintInfo();
        Resources resources = context.getResources();
        // All widths below derive from this value, so a change in paper size resizes every row.
        paperSize = printInfo.getPaperSize();
        // tính content Width
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            // Template 1 puts the name across the full paper width with no padding. For example,
            // with paperSize 576, contentWidth is 576 and nestedWidth is 536.
            itemPadding = 0;
            contentWidth = paperSize;
            nestedWidth = contentWidth - 40;
        } else {
            // Templates 2 and 3 read the padding from a dimension resource, in pixels.
            itemPadding = resources.getDimensionPixelSize(R.dimen.print_item_padding);

            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) { // mau 2
                // For template 2, the name column gets the item weight's share of the item, unit
                // and quantity weights. For example, with paperSize 576 and weights 7, 2 and 3,
                // the width is 576*7/12 = 336. Integer division drops any remainder.
                contentWidth = (paperSize * resources.getInteger(R.integer.weight_list_process_item_k80))
                        / (resources.getInteger(R.integer.weight_list_process_item_k80)
                        + resources.getInteger(R.integer.weight_list_process_unit_k80)
                        + resources.getInteger(R.integer.weight_list_process_quantity_k80));
            } else { // mau 3
                // For template 3 there is no unit column, so only the item and quantity weights
                // share the paper. With the same numbers, the width is 576*7/10 = 403, truncated
                // from 403.2.
                contentWidth = (paperSize * resources.getInteger(R.integer.weight_list_process_item_k80))
                        / (resources.getInteger(R.integer.weight_list_process_item_k80)
                        + resources.getInteger(R.integer.weight_list_process_quantity_k80));
            }
            // Continuing the template 2 example, 336 - 40 gives a nestedWidth of 296.
            nestedWidth = contentWidth - 40;
        }
    }

    /**
     * Picks the row builder by template type: 1, then 2, and every other value falls to template
     * 3. Any exception is logged and not rethrown, so rows added before a failure stay in
     * lnContent and getView still returns the view.
     */
    private void buildItemsTemplate0(List<PrintOrderDetailGroup> itemDetails) {
        try {
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
                buildItemsTemplate1(itemDetails);
            } else if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) {
                buildItemsTemplate2(itemDetails);
            } else {
                buildItemsTemplate3(itemDetails);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * build với mẫu 1
     *
     * @param itemDetails
     */
    private void buildItemsTemplate1(List<PrintOrderDetailGroup> itemDetails) {
        // view bar đơn giá, số lượng
        lnTitleListView.setVisibility(View.GONE);
        // Template 1 hides the column title bar, since the quantity goes inline with the name and
        // there are no separate columns to label.
        updateTotalItemCount();

        OrderDetail itemDetail;
        PrintOrderDetailGroup item;
        int i, j;
        // Each group produces one parent row followed by its child rows, in list order. An empty
        // list adds no rows.
        for (i = 0; i < itemDetails.size(); i++) {
            item = itemDetails.get(i);
            itemDetail = item.getOrderDetail();
            // The child list may be null or empty. Both cases skip the child loop below.
            List<OrderDetail> listChild = item.getOrderDetailList();
            int heightLayout = 0;

            // Each row is inflated fresh and sized before it is added. The text size is applied
            // per row so that the content size setting reaches these newly created views.
            View mView = inflater4.inflate(R.layout.item_print_each_item_k80, null);
            PrintStyleHelper.applyTextSize(mView,
                    PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
            // Bold styling is applied only when the content-bold setting is on. Otherwise the
            // layout's own style stays.
            if (printInfo.isBoldContentOnceItem())
                applyBoldStyle(mView);

            TextView tvItemName = mView.findViewById(R.id.tvItemName);
            TextView tvAdditionName = mView.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = mView.findViewById(R.id.lnAddition);

            // tên món + số lượng + đơn vị tính
            String displayItemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(), itemDetail.getInventoryItemCode(),
                    PrintOrderUtils.getDisplayItemName(itemDetail));
            // Puts the cancel word in front of the display name, so the name reads as the cancel
            // prefix followed by the formatted item name.
            String text = String.format("%s %s", context.getString(R.string.print_order_common_cancel), displayItemName);

            // In split-item mode, items that are not dishes by material show no quantity, only the
            // name and the unit in parentheses. Dishes by material in split mode fall to the
            // branch below and show their quantity.
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM && itemDetail.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                if (TextUtils.isEmpty(itemDetail.getUnitName())) {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b>", text)));
                } else {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)",
                            text, itemDetail.getUnitName())));
                }
            } else {
                // Prints the quantity minus the served quantity. For example, 5 ordered with 2
                // served prints 3, followed by the unit name when one is set.
                double itemQuantity = itemDetail.getQuantity() - itemDetail.getServedQuantity();
                if (TextUtils.isEmpty(itemDetail.getUnitName())) {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>",
                            text, CommonUtils.formatQuantity(itemQuantity))));
                } else {
                    tvItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s",
                            text, CommonUtils.formatQuantity(itemQuantity), itemDetail.getUnitName())));
                }
            }

            // Estimates the name height from its plain text at contentWidth and adds top and
            // bottom padding. In template 1 the padding is 0, so the estimate is the text height
            // alone.
            heightLayout = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(),
                    tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
            // The estimate becomes the minimum height and the fixed height of the name view, so
            // the view keeps at least the estimated height.
            tvItemName.setMinHeight((heightLayout));
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, heightLayout));

            Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + heightLayout);

            TextView tvDescription = mView.findViewById(R.id.tvDescription);
            // The description is hidden when it is empty, and also when the group has a label; in
            // that case the label block below is shown instead.
            if (TextUtils.isEmpty(itemDetail.getDescription())
                    || !TextUtils.isEmpty(item.getLabel())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                // Split-item mode wraps the description in parentheses, other modes put a plus
                // sign in front. Here the height adds no padding, unlike templates 2 and 3.
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    tvDescription.setText(String.format("(%s)", itemDetail.getDescription()));
                } else {
                    tvDescription.setText(String.format("+ %s", itemDetail.getDescription()));
                }
                tvDescription.setVisibility(View.VISIBLE);
                int heightDescription = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(),
                        tvDescription.getTypeface(), contentWidth, itemPadding);
                tvDescription.setMinHeight(heightDescription);
                heightLayout += heightDescription;
            }

            // TH mat hang theo dinh luong thi in them mo ta
            TextView tvDescriptionMaterial = mView.findViewById(R.id.tvDescriptionMaterial);
            // The extra material description shows only for dishes by material that have a
            // non-empty text for it.
            if (itemDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                    && !TextUtils.isEmpty(itemDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(itemDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int heightDescription = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                        tvDescriptionMaterial.getTypeface(), contentWidth, itemPadding);
                tvDescriptionMaterial.setMinHeight(heightDescription);
                heightLayout += heightDescription;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            // The label block shows only when the group has a label. Its height is measured at the
            // narrower nestedWidth.
            if (TextUtils.isEmpty(item.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(item.getLabel());

                int heightAddition = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(),
                        tvAdditionName.getTypeface(), nestedWidth, itemPadding);
                tvAdditionName.setMinHeight(heightAddition);
                heightLayout += heightAddition;
            }

            // Lets the inflated view measure itself with at most nestedWidth and unlimited height,
            // so the estimate can be compared with the layout's real need.
            mView.measure(MeasureSpec.makeMeasureSpec(nestedWidth, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

            // Keeps the larger of the estimate and the measured height. For example, an estimate
            // of 80 and a measured 95 give 95, while an estimate of 120 and a measured 95 keep
            // 120.
            if (mView.getMeasuredHeight() >= heightLayout) {
                heightLayout = mView.getMeasuredHeight();
            }

            // The row is added at full paper width with the fixed height chosen above, so rows
            // stack in lnContent in the order they are built.
            lnContent.addView(mView, new LinearLayout.LayoutParams(paperSize, heightLayout));

            // add child
            if (listChild != null && !listChild.isEmpty()) {
                // Child rows reuse itemDetail and mView. From here on, itemDetail refers to the
                // child, not the parent group.
                for (j = 0; j < listChild.size(); j++) {
                    itemDetail = listChild.get(j);

                    // Each child row starts its height sum from zero, separate from the parent
                    // row.
                    heightLayout = 0;
                    mView = inflater4.inflate(R.layout.item_print_each_item_k80_child, null);
                    PrintStyleHelper.applyTextSize(mView,
                            PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (printInfo.isBoldContentOnceItem())
                        applyBoldStyle(mView);

                    TextView tvChildItemName = mView.findViewById(R.id.tvChildItemName);

                    // tên món + số lượng + đơn vị tính
                    displayItemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(), itemDetail.getInventoryItemCode(),
                            PrintOrderUtils.getDisplayItemName(itemDetail));

                    // Unlike the parent row, the split-item check here does not exclude dishes by
                    // material. In split mode every child shows its name and unit without a
                    // quantity.
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        if (TextUtils.isEmpty(itemDetail.getUnitName())) {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b>", displayItemName)));
                        } else {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s</b> (%s)",
                                    displayItemName, itemDetail.getUnitName())));
                        }
                    } else {
                        double itemQuantity = itemDetail.getQuantity() - itemDetail.getServedQuantity();
                        if (TextUtils.isEmpty(itemDetail.getUnitName())) {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b>",
                                    displayItemName, CommonUtils.formatQuantity(itemQuantity))));
                        } else {
                            tvChildItemName.setText(Html.fromHtml(String.format("<b>%s: %s</b> %s",
                                    displayItemName, CommonUtils.formatQuantity(itemQuantity),
                                    itemDetail.getUnitName())));
                        }
                    }

                    // Child names are measured at nestedWidth with padding on both sides. The min
                    // height is set, but no fixed layout params are set on the name view.
                    heightLayout = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                            tvChildItemName.getTypeface(), nestedWidth, itemPadding)
                            + itemPadding * 2;
                    tvChildItemName.setMinHeight(heightLayout);

                    Log.i("print", "text= " + tvChildItemName.getText().toString() + ", height= " + heightLayout);

                    // ghi chú
                    TextView tvNote = mView.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(itemDetail.getDescription())) {
                        tvNote.setVisibility(View.GONE);
                    } else {
                        tvNote.setText(String.format("(%s)", itemDetail.getDescription()));

                        // The note height adds one padding on top of the measured text.
                        int noteHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(),
                                tvNote.getTypeface(), nestedWidth, itemPadding) + itemPadding;
                        tvNote.setMinHeight(noteHeight);
                        heightLayout += noteHeight;
                    }

                    // Adds 3 pixels to the estimate for the space below the child row.
                    heightLayout += 3; //margin bottom

                    // Same comparison as the parent row: the measured height replaces the estimate
                    // when it is at least as large.
                    mView.measure(View.MeasureSpec.makeMeasureSpec(nestedWidth, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    if (mView.getMeasuredHeight() >= heightLayout) {
                        heightLayout = mView.getMeasuredHeight();
                    }

                    // The child row is added directly after its parent, or after the previous
                    // child, at full paper width.
                    lnContent.addView(mView, new LinearLayout.LayoutParams(paperSize, heightLayout));
                    Log.i("print", "child item height= " + heightLayout);
                }
            }
        }
    }

    /**
     * build với mẫu 2
     *
     * @param itemDetails
     */
    private void buildItemsTemplate2(List<PrintOrderDetailGroup> itemDetails) {
        // view bar đơn giá, số lượng
        lnTitleListView.setVisibility(View.VISIBLE);
        updateTotalItemCount();

        OrderDetail itemDetail;
        PrintOrderDetailGroup item;
        int i, j;
        for (i = 0; i < itemDetails.size(); i++) {
            item = itemDetails.get(i);
            itemDetail = item.getOrderDetail();
            List<OrderDetail> listChild = item.getOrderDetailList();
            int heightLayout = 0;

            // Template 2 uses a row layout with separate quantity and unit columns, so the column
            // title bar is shown.
            View mView = inflater4.inflate(R.layout.item_print_each_item_cancelled_k80, null);
            PrintStyleHelper.applyTextSize(mView,
                    PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
            if (printInfo.isBoldContentOnceItem())
                applyBoldStyle(mView);

            TextView tvItemName = mView.findViewById(R.id.tvItemName);
            TextView tvQuantity = mView.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = mView.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = mView.findViewById(R.id.lnAddition);
            TextView tvUnitName = mView.findViewById(R.id.tvUnitName);
            View iBottomLine = mView.findViewById(R.id.iBottomLine);
            LinearLayout layoutRoot = mView.findViewById(R.id.layout_root);

            // tên món
            String textPlus = context.getString(R.string.print_order_common_cancel);
            // Only the cancel prefix is made bold, through a span. The item name after it keeps
            // the row's normal weight, unless bold content styling was applied to the row.
            Spannable wordtoSpan = new SpannableString(
                    String.format("%s %s", textPlus, TextFormatter.formatItemName(printInfo.getEDisplayItemType(), itemDetail.getInventoryItemCode(),
                            PrintOrderUtils.getDisplayItemName(itemDetail))));
            // The formatted string starts with textPlus, so indexOf returns 0 and the span covers
            // exactly the prefix.
            int startIndex = wordtoSpan.toString().indexOf(textPlus);
            wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + textPlus.length(), 0);
            tvItemName.setText(wordtoSpan);
            // The height is measured from the plain text, without spans, at contentWidth, plus
            // padding on both sides. For example, a 60-pixel text with padding 8 gives 76.
            heightLayout = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(),
                    tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
            tvItemName.setMinHeight((heightLayout));
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, heightLayout));

            TextView tvDescription = mView.findViewById(R.id.tvDescription);
            // Here the description is always prefixed with a plus sign, whatever the split mode,
            // and its height includes padding on both sides.
            if (TextUtils.isEmpty(itemDetail.getDescription())
                    || !TextUtils.isEmpty(item.getLabel())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", itemDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int heightDescription = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(),
                        tvDescription.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
                tvDescription.setMinHeight(heightDescription);
                heightLayout += heightDescription;
            }

            // TH mat hang theo dinh luong thi in them mo ta
            TextView tvDescriptionMaterial = mView.findViewById(R.id.tvDescriptionMaterial);
            if (itemDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                    && !TextUtils.isEmpty(itemDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(itemDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int heightDescription = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                        tvDescriptionMaterial.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
                tvDescriptionMaterial.setMinHeight(heightDescription);
                heightLayout += heightDescription;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            double itemQuantity;
            // In split-item mode each row stands for one unit, so the quantity is 1. Dishes by
            // material and combos still print the quantity minus the served quantity, for example
            // 4 minus 1 prints 3.
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                if (itemDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                        itemDetail.getEInventoryItemType() == InventoryItemType.COMBO)
                    itemQuantity = itemDetail.getQuantity() - itemDetail.getServedQuantity();
                else
                    itemQuantity = 1;
            } else {
                itemQuantity = itemDetail.getQuantity() - itemDetail.getServedQuantity();
            }

            tvQuantity.setText(CommonUtils.formatQuantity(itemQuantity));
            tvUnitName.setText(itemDetail.getUnitName());

            // Without children the parent row is the last row of its block. It hides the inner
            // divider line and uses the background with a closed bottom. With children it shows
            // the divider and uses the other background, so the child rows carry the block on.
            if (listChild == null || listChild.isEmpty()) {
                iBottomLine.setVisibility(View.GONE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            } else {
                iBottomLine.setVisibility(View.VISIBLE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            }

            // hiển thị phụ thu
            if (TextUtils.isEmpty(item.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(item.getLabel());

                int heightAddition = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(),
                        tvAdditionName.getTypeface(), nestedWidth, itemPadding);
                tvAdditionName.setMinHeight(heightAddition);
                heightLayout += heightAddition;
            }

            // Unlike template 1, the row is measured against the full paper width.
            mView.measure(View.MeasureSpec.makeMeasureSpec(paperSize,
                    View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (mView.getMeasuredHeight() >= heightLayout)
                heightLayout = mView.getMeasuredHeight();
            lnContent.addView(mView, new LinearLayout.LayoutParams(paperSize, heightLayout));

            // add child
            if (listChild != null && !listChild.isEmpty()) {
                for (j = 0; j < listChild.size(); j++) {
                    // The child is read into its own variable, so itemDetail still refers to the
                    // parent while the children are built.
                    OrderDetail item1 = listChild.get(j);

                    heightLayout = 0;
                    mView = inflater4.inflate(R.layout.item_print_each_item_cancelled_k80_child, null);
                    PrintStyleHelper.applyTextSize(mView,
                            PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (printInfo.isBoldContentOnceItem())
                        applyBoldStyle(mView);

                    TextView tvChildItemName = mView.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = mView.findViewById(R.id.tvChildQuantity);
                    TextView tvChildUnitName = mView.findViewById(R.id.tvChildUnitName);

                    // In split-item mode every child shows quantity 1. Otherwise it shows the
                    // quantity minus the served quantity.
                    tvChildQuantity.setText(CommonUtils.formatQuantity(orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM
                            ? 1 : item1.getQuantity() - item1.getServedQuantity()));
                    tvChildItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), item1.getInventoryItemCode(),
                            PrintOrderUtils.getDisplayItemName(item1)));
                    tvChildUnitName.setText(item1.getUnitName());
                    // The child name is measured at nestedWidth, with padding on both sides, to
                    // get the starting height of the child row.
                    heightLayout = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                            tvChildItemName.getTypeface(), nestedWidth, itemPadding) + itemPadding * 2;
                    tvChildItemName.setMinHeight(heightLayout);

                    // ghi chú
                    LinearLayout lnNote = mView.findViewById(R.id.lnNote);
                    TextView tvNote = mView.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(item1.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", item1.getDescription()));

                        // The note block shows only when the child has a description. It adds its
                        // measured height plus one padding.
                        int noteHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(),
                                tvNote.getTypeface(), nestedWidth, itemPadding) + itemPadding;
                        tvNote.setMinHeight(noteHeight);
                        heightLayout += noteHeight;
                    }

                    View iBottomLineChild = mView.findViewById(R.id.iBottomLineChild);
                    LinearLayout lnRootChild = mView.findViewById(R.id.lnRootChild);
                    // Only the last child hides its divider and gets the closed-bottom background.
                    // With three children, indexes 0 and 1 show dividers and index 2 does not.
                    if (j != listChild.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);

                        // Children that are not last add one padding for the divider below them.
                        heightLayout += itemPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }

                    // Adds the same 3-pixel bottom margin as in template 1.
                    heightLayout += 3; //margin bottom

                    // The child measures against the full paper width, and the larger of the
                    // estimate and the measured height wins.
                    mView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    if (mView.getMeasuredHeight() >= heightLayout)
                        heightLayout = mView.getMeasuredHeight();

                    lnContent.addView(mView, new LinearLayout.LayoutParams(paperSize, heightLayout));
                }
            }
        }
    }

    /**
     * build với mẫu 3
     *
     * @param itemDetails
     */
    private void buildItemsTemplate3(List<PrintOrderDetailGroup> itemDetails) {
        // view bar đơn giá, số lượng
        lnTitleListView.setVisibility(View.VISIBLE);
        updateTotalItemCount();

        OrderDetail itemDetail;
        PrintOrderDetailGroup item;
        int i, j;
        for (i = 0; i < itemDetails.size(); i++) {
            item = itemDetails.get(i);
            itemDetail = item.getOrderDetail();
            List<OrderDetail> listChild = item.getOrderDetailList();
            int heightLayout = 0;

            // Template 3 mirrors template 2 but uses layouts with a quantity column and no unit
            // column, so no unit name is set on parent or child rows.
            View mView = inflater4.inflate(R.layout.item_print_each_item_cancelled_temp_3_k80, null);
            PrintStyleHelper.applyTextSize(mView,
                    PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
            if (printInfo.isBoldContentOnceItem())
                applyBoldStyle(mView);

            TextView tvItemName = mView.findViewById(R.id.tvItemName);
            TextView tvQuantity = mView.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = mView.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = mView.findViewById(R.id.lnAddition);
            View iBottomLine = mView.findViewById(R.id.iBottomLine);
            LinearLayout layoutRoot = mView.findViewById(R.id.layout_root);

            // tên món
            String textPlus = context.getString(R.string.print_order_common_cancel);
            Spannable wordtoSpan = new SpannableString(
                    String.format("%s %s", textPlus, TextFormatter.formatItemName(printInfo.getEDisplayItemType(), itemDetail.getInventoryItemCode(),
                            PrintOrderUtils.getDisplayItemName(itemDetail))));
            int startIndex = wordtoSpan.toString().indexOf(textPlus);
            wordtoSpan.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + textPlus.length(), 0);
            tvItemName.setText(wordtoSpan);
            heightLayout = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(),
                    tvItemName.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
            tvItemName.setMinHeight((heightLayout));
            tvItemName.setLayoutParams(new LinearLayout.LayoutParams(contentWidth, heightLayout));

            TextView tvDescription = mView.findViewById(R.id.tvDescription);
            if (TextUtils.isEmpty(itemDetail.getDescription())
                    || !TextUtils.isEmpty(item.getLabel())) {
                tvDescription.setVisibility(View.GONE);
            } else {
                tvDescription.setText(String.format("+ %s", itemDetail.getDescription()));
                tvDescription.setVisibility(View.VISIBLE);
                int heightDescription = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(),
                        tvDescription.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
                tvDescription.setMinHeight(heightDescription);
                heightLayout += heightDescription;
            }

            // TH mat hang theo dinh luong thi in them mo ta
            TextView tvDescriptionMaterial = mView.findViewById(R.id.tvDescriptionMaterial);
            if (itemDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                    && !TextUtils.isEmpty(itemDetail.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(itemDetail.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                int heightDescription = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                        tvDescriptionMaterial.getTypeface(), contentWidth, itemPadding) + itemPadding * 2;
                tvDescriptionMaterial.setMinHeight(heightDescription);
                heightLayout += heightDescription;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            // Same quantity rule as template 2: 1 per row in split-item mode, except for dishes by
            // material and combos, which print the quantity minus the served quantity.
            double itemQuantity;
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                if (itemDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL ||
                        itemDetail.getEInventoryItemType() == InventoryItemType.COMBO)
                    itemQuantity = itemDetail.getQuantity() - itemDetail.getServedQuantity();
                else
                    itemQuantity = 1;
            } else {
                itemQuantity = itemDetail.getQuantity() - itemDetail.getServedQuantity();
            }
            tvQuantity.setText(CommonUtils.formatQuantity(itemQuantity));

            // Same divider and background choice as template 2, based on whether the group has any
            // children.
            if (listChild == null || listChild.isEmpty()) {
                iBottomLine.setVisibility(View.GONE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            } else {
                iBottomLine.setVisibility(View.VISIBLE);
                layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            }

            // hiển thị phụ thu
            if (TextUtils.isEmpty(item.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(item.getLabel());

                int heightAddition = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(),
                        tvAdditionName.getTypeface(), nestedWidth, itemPadding);
                tvAdditionName.setMinHeight(heightAddition);
                heightLayout += heightAddition;
            }

            mView.measure(View.MeasureSpec.makeMeasureSpec(paperSize,
                    View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            if (mView.getMeasuredHeight() >= heightLayout)
                heightLayout = mView.getMeasuredHeight();
            lnContent.addView(mView, new LinearLayout.LayoutParams(paperSize, heightLayout));

            // add child
            if (listChild != null && !listChild.isEmpty()) {
                // Child rows follow the template 2 pattern, with the child in its own variable.
                for (j = 0; j < listChild.size(); j++) {
                    OrderDetail item1 = listChild.get(j);

                    heightLayout = 0;
                    mView = inflater4.inflate(R.layout.item_print_each_item_cancelled_temp_3_k80_child, null);
                    PrintStyleHelper.applyTextSize(mView,
                            PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);
                    if (printInfo.isBoldContentOnceItem())
                        applyBoldStyle(mView);

                    TextView tvChildItemName = mView.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = mView.findViewById(R.id.tvChildQuantity);

                    // In split-item mode each child shows 1, otherwise its quantity minus its
                    // served quantity.
                    tvChildQuantity.setText(CommonUtils.formatQuantity(orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM
                            ? 1 : item1.getQuantity() - item1.getServedQuantity()));
                    tvChildItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), item1.getInventoryItemCode(),
                            PrintOrderUtils.getDisplayItemName(item1)));
                    heightLayout = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                            tvChildItemName.getTypeface(), nestedWidth, itemPadding) + itemPadding * 2;
                    tvChildItemName.setMinHeight(heightLayout);

                    // ghi chú
                    LinearLayout lnNote = mView.findViewById(R.id.lnNote);
                    TextView tvNote = mView.findViewById(R.id.tvNote);
                    if (TextUtils.isEmpty(item1.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", item1.getDescription()));

                        int noteHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(),
                                tvNote.getTypeface(), nestedWidth, itemPadding) + itemPadding;
                        tvNote.setMinHeight(noteHeight);
                        heightLayout += noteHeight;
                    }

                    View iBottomLineChild = mView.findViewById(R.id.iBottomLineChild);
                    LinearLayout lnRootChild = mView.findViewById(R.id.lnRootChild);
                    // The last child closes the block: no divider and the closed-bottom
                    // background. The children before it add one padding for their dividers.
                    if (j != listChild.size() - 1) {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);

                        heightLayout += itemPadding;
                    } else {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    }

                    heightLayout += 3; //margin bottom

                    // The final height is the larger of the summed estimate and the measured
                    // height at full paper width.
                    mView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                    if (mView.getMeasuredHeight() >= heightLayout)
                        heightLayout = mView.getMeasuredHeight();

                    lnContent.addView(mView, new LinearLayout.LayoutParams(paperSize, heightLayout));
                }
            }
        }
    }

    /**
     * hiển thị tên bep + so lan send bep
     */
    private void showKitchenName() {
        // Both values stay null unless a branch sets them. A null or blank result hides the
        // kitchen name view at the end.
        String kitchenName = null;
        String processKitchenName = null;
        // The kitchen name is used only when the print info allows the kitchen or bar name on this
        // ticket. Otherwise only the send-count texts can appear.
        if (printInfo.isIsDisplayKitchenBarOnceItem()) {
            kitchenName = printData.getKitchenName();
        }

        // With no send counter, or a count of zero or less, only the kitchen name in parentheses
        // can show, for example "(Bar)".
        if (!orderPrintWrapper.isHasTimesSendKitchen() || orderPrintWrapper.getNumberTimesSendKitchen() <= 0) {
            if (!CommonUtils.isNullOrBlank(kitchenName))
                processKitchenName = String.format(Locale.getDefault(), "(%s)", kitchenName);
        } else {
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                // Counts 1 to 3 each use their own format string with the kitchen name. A count of
                // 4 or more uses one shared format that also takes the count.
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    processKitchenName = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    processKitchenName = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    processKitchenName = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    // For example, a count of 6 fills the shared format with the kitchen name and
                    // 6.
                    processKitchenName = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times),
                            kitchenName, orderPrintWrapper.getNumberTimesSendKitchen());
                }
            } else {
                // Without a kitchen name, counts 1 to 3 use fixed strings and higher counts use a
                // format with the count alone.
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    processKitchenName = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    processKitchenName = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    processKitchenName = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    // For example, a count of 5 with no kitchen name formats the count-only string
                    // with 5.
                    processKitchenName = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times),
                            orderPrintWrapper.getNumberTimesSendKitchen());
                }
            }
        }

        // Shows the kitchen line only when some text was built above, so the header has no empty
        // line.
        if (!CommonUtils.isNullOrBlank(processKitchenName)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(processKitchenName);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * bind dữ liệu thông tin đơn hàng
     *
     * @param order
     * @param itemDetails
     */
    private void bindOrderHeader(Order order, List<PrintOrderDetailGroup> itemDetails) {
        // xem detail đầu tiên cho lấy tên người hủy và ngày hủy chứ không hiển thị tất cả
        OrderDetail orderDetail = itemDetails.get(0).getOrderDetail();

        // tiêu đề phiếu
        String headerTitle;
        // Order cancel mode chooses the cancel-order title. Every other mode uses the cancel-item
        // title.
        if (cancelMode == PrintOrderType.ORDER) {
            headerTitle = context.getString(R.string.print_common_header_cancel_order);
        } else {
            headerTitle = context.getString(R.string.print_common_header_cancel_item);
        }

        // Delivery, take-away and booking orders append their type name to the title. Other types
        // append the table name, when one is set.
        switch (order.getEOrderType()) {
            case DELIVERY:
                tvReceipt.setText(String.format("%s - %s", headerTitle, context.getString(R.string.common_delivery)));
                break;
            case BRING_HOME:
                tvReceipt.setText(String.format("%s - %s", headerTitle, context.getString(R.string.common_take_away)));
                break;
            case BOOKING:
                tvReceipt.setText(String.format("%s - %s", headerTitle, context.getString(R.string.common_booking)));
                break;
            // For example, a dine-in order at table 5 fills the table title format with the header
            // title and "5". With no table name, only the header title shows.
            default:
                if (TextUtils.isEmpty(order.getTableName()))
                    tvReceipt.setText(headerTitle);
                else
                    tvReceipt.setText(String.format(context.getString(R.string.print_each_item_order_title_table_format), headerTitle, order.getTableName()));
                break;
        }

        // so tu dong
        if (!AppConfig.debugMode && !PermissionManager.getInstance().isWaitingNoTsUsed()) {
            // The waiting number is hidden unless debug mode is on or the waiting-number
            // permission is in use. Even then it shows only when the order has one.
            lnWaitingNumber.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else
                lnWaitingNumber.setVisibility(View.GONE);
        }

        // số món
        tvItemNumber.setVisibility(View.GONE);

        // phiếu tạm in lần thứ
        updatePrintCountView();

        // bếp
        showKitchenName();

        // số chứng từ
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            // The order number block shows only when the order number is non-empty.
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else
            lnOrderNo.setVisibility(View.GONE);

        // nhân viên phục vụ
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            // The waiter's name must be present, and the print setting for the server line must be
            // on, for the line to show.
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOnceItem() ? View.VISIBLE : View.GONE);
        } else
            lnOrderEmployee.setVisibility(View.GONE);

        // số lượng khách
        if (order.getNumberOfPeople() != 0) {
            // A guest count of zero hides the line. Any other count shows it only when the
            // guest-quantity setting is on.
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.isIsDisplayGuessQuantityOnceItem() ? View.VISIBLE : View.GONE);
        } else
            lnNumberCustomer.setVisibility(View.GONE);

        // ngày giờ hủy lần đầu tiên
        if (!itemDetails.isEmpty()) {
            // The date shown is the send-to-kitchen date of the first group's detail, printed
            // short with the preferred format in parentheses.
            Date cancelDate = orderDetail.getSendKitchenBarDate();
            if (cancelDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(cancelDate),
                        DateUtils2.formatDateByPreference(cancelDate)));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOnceItem() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            // Only bookings show the booking start time. It shares the non-empty list check with
            // the cancel date.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getFromTime()),
                        DateUtils2.formatDateByPreference(order.getFromTime())));
            } else
                lnFromTime.setVisibility(View.GONE);
        }

        // tên khách hàng
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            // The customer name, phone, delivery date and request note each show only when the
            // order has a value for them.
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else
            lnCustomerReceipt.setVisibility(View.GONE);

        // số điện thoại khách hàng
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else
            lnTelephoneReceipt.setVisibility(View.GONE);

        // ngay hen giao
        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate()),
                    DateUtils2.formatDateByPreference(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else
            lnDeliveryDateReceipt.setVisibility(View.GONE);

        // hiển thị ghi chú
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else
            lnNoteReceipt.setVisibility(View.GONE);

        // The sender lines need the sender setting on and at least one group. Otherwise both
        // sender and resender lines are hidden.
        if (printInfo.isDisplaySenderOnceItem() && !itemDetails.isEmpty()) {
            // The cancel name and resender name are read from the first group only. The resender
            // line also needs showPrintCount, so it appears only on tickets that show the print
            // count.
            orderDetail = itemDetails.get(0).getOrderDetail();

            // người yêu cầu hủy
            if (!TextUtils.isEmpty(orderDetail.getCancelName())) {
                tvSender.setText(orderDetail.getCancelName());
                lnSender.setVisibility(View.VISIBLE);
            } else
                lnSender.setVisibility(View.GONE);

            // người thao tác in lai
            if (!TextUtils.isEmpty(orderDetail.getResenderName()) && showPrintCount) {
                tvReSender.setText(orderDetail.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else
                lnReSender.setVisibility(View.GONE);
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }

        // hiển thị mã đối tác giao hàng
        if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            // The partner code shows only when its setting is on and the code is not null or
            // blank.
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else
            lnOrderPartnerCode.setVisibility(View.GONE);
    }

    /**
     * Update total item count
     */
    private void updateTotalItemCount() {
        // The total line shows only when there is a send counter and its item count is above 1.
        // For example, a count of 1 hides it and a count of 3 prints "3".
        if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberItemOfTimesSendKitchen() > 1) {
            lnTotalItemOfSendTimes.setVisibility(View.VISIBLE);
            tvTotalItemInSendTimesQuantity.setText(String.valueOf(orderPrintWrapper.getNumberItemOfTimesSendKitchen()));
        } else {
            lnTotalItemOfSendTimes.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the complete ticket view. Header styling and binding happen before the item rows are
     * added, and the view is returned even when a step inside the try fails.
     */
    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> orderDetails) {
        View view;
        // khởi tạo layout
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_3) {
            // Template 3 uses its own root layout, and templates 1 and 2 share the other one.
            view = inflater4.inflate(R.layout.fragment_print_each_item_order_temp_3_k80, null);
        } else {
            view = inflater4.inflate(R.layout.fragment_print_each_item_order_k80, null);
        }
        // Binding must run before any field access below, because the header and row builders all
        // use the bound views.
        ButterKnife.bind(this, view);

        // ralay out
        try {
            // Draws the title area as white text on a black band.
            llTitle.setBackgroundColor(Color.BLACK);
            tvReceipt.setTextColor(Color.WHITE);
            tvKitchenName.setTextColor(Color.WHITE);
            tvDeliveryReceipt.setTextColor(Color.WHITE);
            tvPrintCount.setTextColor(Color.WHITE);

            // Applies the header text size to the whole view first. The title size applied next to
            // tvReceipt then sets that view's own size on top of it.
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()).textSize);
            // The title line takes the config's titleSize, while the rest of the header takes its
            // textSize.
            PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()).titleSize);
            if (printInfo.isBoldHeaderOnceItem())
                applyBoldStyle(lnRoot);
            if (printInfo.isBoldContentOnceItem())
                applyBoldStyle(lnContent);
            // Applies the content size to lnContent before any rows exist. Each row builder
            // applies the same size to its own row after inflating it.
            PrintStyleHelper.applyTextSize(lnContent, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize);

            // bind header
            bindOrderHeader(order, orderDetails);
            // The header is bound before the rows, so bindOrderHeader reads itemDetails before any
            // row is built. The list must hold at least one group, because the header reads the
            // first group's detail.
            buildItemsTemplate0(orderDetails);

        } catch (Exception e) {
            // An exception here is logged and the partly filled view is still returned, so the
            // caller gets a view even on failure.
            CommonUtils.logException(e);
        }

        return view;
    }
}
