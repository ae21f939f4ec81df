/*
 * Builds a K80 kitchen ticket as an Android view tree. getView inflates a header layout, fills it
 * from the Order and the first PrintOrderDetailGroup, then appends one content row per group and
 * one per child OrderDetail into the inherited lnContent. The constructor reads the paper size and
 * template from the PrintInfo inside the OrderPrintWrapper and derives the padding and widths that
 * all three row builders share. printItemsByTemplate picks the row builder by that same template
 * value. Each row's height is estimated from measureTextHeight plus padding, compared with the
 * view's own measured height, and the larger value fixes the row's LayoutParams. getView must run
 * after construction, and ButterKnife.bind inside it must come before any use of the bound fields.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.Html;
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
import vn.com.cyretro.qlnh.enums.PrintKitchenType;
import vn.com.cyretro.qlnh.enums.PrintTemplate;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Holds one ticket's print settings and the widths computed from them. The constructor fixes these
 * once, and every getView call inflates a fresh root and appends rows to the lnContent inherited
 * from BasePrintOrder.
 */
public class PrintEachItemOrderProcessK80View extends BasePrintOrder
        implements IOnCreateViewListener {
    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;
    /**
     * Tiêu đề của listview bên dưới
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;
    /**
     * Số thứ tự của item: món ăn có sử dụng pha chế đơn
     */
    @BindView(R.id.tvItemNumber)
    TextView tvItemNumber;

    /**
     * Layout tổng số lượng món ăn của các lần gửi bếp (áp dụng cho chế biến)
     */
    @BindView(R.id.lnTotalItemOfSendTimes)
    LinearLayout lnTotalItemOfSendTimes;
    /**
     * Tổng số lượng món ăn của các lần gửi bếp (áp dụng cho chế biến)
     */
    @BindView(R.id.tvTotalItemInSendTimesQuantity)
    TextView tvTotalItemInSendTimesQuantity;

    /**
     * Kích cỡ giấy in
     */
    private int paperSize;
    /**
     * Paddinng của các item trong danh sách
     */
    private int itemPadding;
    /**
     * Độ dài content listview
     */
    private int contentWidth;
    /**
     * Độ rộng của text (bằng contentWidth - 40)
     */
    private int textWidth;
    /**
     * Thông tin in
     */
    private PrintInfo printInfo;
    /**
     * Layout inflate
     */
    private LayoutInflater inflater = LayoutInflater.from(context);

    /**
     * Chi tiết dữ liệu cần in
     */
    private PrintData printData;

    /**
     * Data bổ sung cho in
     */
    private OrderPrintWrapper orderPrintWrapper;

    /**
     * All settings are read up front, so the wrapper must carry PrintData with a PrintInfo. A null
     * wrapper, or null PrintData, throws a NullPointerException here rather than later in getView.
     */
    public PrintEachItemOrderProcessK80View(Context context, boolean showPrintCount, int printNumber, OrderPrintWrapper orderPrintWrapper) {
        super(context, showPrintCount, printNumber);
        this.orderPrintWrapper = orderPrintWrapper;
        printData = orderPrintWrapper.getPrintData();
        printInfo = printData.getPrintInfo();
        Resources r = this.context.getResources();
        // set width
        this.paperSize = printInfo.getPaperSize();
        // Template 1 has no columns: rows use the whole paper and no padding. With a paper size of
        // 576, contentWidth is 576 and textWidth is 536.
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) {
            itemPadding = 0;
            contentWidth = paperSize;
            textWidth = contentWidth - 40;
        } else {
            // Templates 2 and 3 share the padding dimension and the 40-pixel text margin; they
            // differ only in how much paper the name column gets. For template 2 with weights 6, 2
            // and 2 and paper 576, the name column is 3456 / 10, truncated to 345.
            itemPadding = r.getDimensionPixelSize(R.dimen.print_item_padding);
            // width cho item trong processk80
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) {
                // lấy trọng số của các phần món ăn, đơn vị tính, số lượng chia ra các widget
                contentWidth = paperSize * r.getInteger(R.integer.weight_list_process_item_k80)
                        / (r.getInteger(R.integer.weight_list_process_item_k80)
                        + r.getInteger(R.integer.weight_list_process_unit_k80)
                        + r.getInteger(R.integer.weight_list_process_quantity_k80));
            } else {
                // Any template other than 1 and 2 lands here and splits the paper between name and
                // quantity only, matching the template-3 rows that have no unit column.
                // Multiplying before dividing keeps integer precision: with weights 6 and 2 and
                // paper 576, 3456 / 8 gives 432.
                contentWidth = paperSize * r.getInteger(R.integer.weight_list_process_item_k80)
                        / (r.getInteger(R.integer.weight_list_process_item_k80)
                        + r.getInteger(R.integer.weight_list_process_quantity_k80));
            }
            // textWidth is derived after contentWidth in both branches, so it trails the name
            // column by 40. Child names, notes and addition labels are measured against it.
            textWidth = contentWidth - 40;
        }
    }

    /**
     * Set dữ liệu cho các view trong listview
     */
    private void printItemsByTemplate(List<PrintOrderDetailGroup> listData) {
        // Any exception from a row builder is logged and swallowed here. Rows already appended to
        // lnContent stay in place, so the ticket can come out with only some of its items.
        try {
            // Only templates 1 and 2 are tested explicitly; every other value, template 3
            // included, goes to printTemplate3Items, mirroring the constructor's width branches.
            if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_1) { // in từng món
                printSimpleItems(listData);
            } else if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_2) { // in dạng chế biến
                printProcessItems(listData);
            } else { // in dạng chế biến mẫu 3
                printTemplate3Items(listData);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * in từng món
     *
     * @param listData
     */
    private void printSimpleItems(List<PrintOrderDetailGroup> listData) {
        // Template 1 prints without a column header, so the title row above the list is hidden.
        lnTitleListView.setVisibility(View.GONE);
        // The send-times total is refreshed before any row is built, the same first step the other
        // two builders take.
        bindItemCountOfSendTimes();
        for (int i = 0; i < listData.size(); i++) {
            PrintOrderDetailGroup orderDetailGroup = listData.get(i);
            // The group's main OrderDetail becomes the first row; its children, if any, follow as
            // separate rows appended right after it.
            OrderDetail itemResource = orderDetailGroup.getOrderDetail();
            //  linear chính cho 1 item
            View convertView = inflater.inflate(R.layout.item_print_each_item_k80, null);
            // Rows are inflated after getView has styled lnContent, so the content text size and
            // bold setting must be applied again to each new row.
            float textSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize;
            PrintStyleHelper.applyTextSize(convertView, textSize);
            if (printInfo.isBoldContentOnceItem()) {
                applyBoldStyle(convertView);
            }
            // liên kết các view trong 1 view của item
            TextView tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            TextView tvAdditionName = (TextView) convertView.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) convertView.findViewById(R.id.lnAddition);
            // Running estimate of the row height. In this builder only the name block adds to it;
            // the other texts rely on their min heights and the measure pass below.
            int totalHeightOfItem = 0;
            LinearLayout.LayoutParams layoutParams;
            String formatText;
            {
                // TextFormatter builds the shown name from the configured display type, the item
                // code and the display name. The result is wrapped in b tags and rendered through
                // Html.fromHtml.
                String itemName = TextFormatter.formatItemName(printInfo.getEDisplayItemType(), itemResource.getInventoryItemCode(),
                        PrintOrderUtils.getDisplayItemName(itemResource));
                // Split printing of anything but a DISH_BY_MATERIAL item shows only the name, with
                // the unit in parentheses when there is one; no quantity is printed.
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM
                        && itemResource.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL) {
                    if (TextUtils.isEmpty(itemResource.getUnitName())) {
                        formatText = String.format("<b>%s</b>", itemName);
                    } else {
                        formatText = String.format("<b>%s</b> (%s)", itemName, itemResource.getUnitName());
                    }
                    tvItemName.setText(Html.fromHtml(formatText));
                } else {
                    // Otherwise the remaining quantity follows a colon. Quantity 3 with 1 served
                    // passes 2 to formatQuantity, and the unit name, if any, follows outside the
                    // bold tags.
                    if (TextUtils.isEmpty(itemResource.getUnitName())) {
                        formatText = String.format("<b>%s: %s</b>", itemName,
                                CommonUtils.formatQuantity(itemResource.getQuantity() - itemResource.getServedQuantity()));
                    } else {
                        formatText = String.format("<b>%s: %s</b> %s", itemName,
                                CommonUtils.formatQuantity(itemResource.getQuantity() - itemResource.getServedQuantity()),
                                itemResource.getUnitName());
                    }
                    tvItemName.setText(Html.fromHtml(formatText));
                }

                // The name is measured at the full contentWidth, while the description, material
                // note and label below use the narrower textWidth.
                int height = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth,
                        itemPadding);
                // Padding is added above and below the text. Under template 1 itemPadding is 0, so
                // the block height equals the measured text height.
                int itemNameHeight = itemPadding + height + itemPadding;
                tvItemName.setMinHeight(itemNameHeight);
                // Setting both width and height in LayoutParams pins the name block to the
                // estimated size instead of leaving it to the layout's own sizing.
                layoutParams = new LinearLayout.LayoutParams(contentWidth, itemNameHeight);
                tvItemName.setLayoutParams(layoutParams);
                totalHeightOfItem += itemNameHeight;

                Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + itemNameHeight);
            }

            TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            String description;
            // An item description is shown only when the group has no label; a group with a label
            // shows the addition block below instead.
            if (!TextUtils.isEmpty(itemResource.getDescription()) && TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                // Split printing wraps the description in parentheses, and combined printing
                // prefixes it with a plus sign.
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    description = String.format("(%s)", itemResource.getDescription());
                } else {
                    description = String.format("+ %s", itemResource.getDescription());
                }
                tvDescription.setText(description);
                tvDescription.setVisibility(View.VISIBLE);

                int descriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface
                        (),
                        textWidth, itemPadding);
                // Only the min height is set. The description is not added to totalHeightOfItem,
                // so its space comes from the measure pass.
                tvDescription.setMinHeight(itemPadding + descriptionHeight);
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            TextView tvDescriptionMaterial = (TextView) convertView.findViewById(R.id.tvDescriptionMaterial);
            // The material note appears only for DISH_BY_MATERIAL items that carry a non-empty
            // once-item material description; any other item hides it.
            if (itemResource.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL &&
                    !TextUtils.isEmpty(itemResource.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(itemResource.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);

                int descriptionMaterialHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                        tvDescriptionMaterial.getTypeface(),
                        textWidth, itemPadding);
                tvDescriptionMaterial.setMinHeight(itemPadding + descriptionMaterialHeight);
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            // The children are read now but rendered only after the parent row has been added,
            // which keeps the parent above its children on paper.
            List<OrderDetail> orderDetailChilds = orderDetailGroup.getOrderDetailList();

            // The group label controls the addition block: an empty or null label hides it.
            if (TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {// nếu có topping thì hiển thị lên và đặt text cho topping
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailGroup.getLabel());
                // The label's min height is its measured text height plus one itemPadding. Like
                // the description, it does not add to the estimate.
                tvAdditionName.setMinHeight(itemPadding + measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(),
                        tvAdditionName.getTypeface(),
                        textWidth,
                        itemPadding));
            }

            // tính lại chính xác chiều cao width của 1 view
            convertView.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Measuring with AT_MOST textWidth and an unspecified height gives the row's natural
            // height, including all the min heights set above.
            int height = convertView.getMeasuredHeight();

            // The larger of the measured height and the estimate wins, so a row is at least as
            // tall as its name block.
            if (height < totalHeightOfItem) {
                height = totalHeightOfItem;
            }

            // Rows span the full paper width, even though their text was measured narrower.
            layoutParams = new LinearLayout.LayoutParams(paperSize, height);
            lnContent.addView(convertView, layoutParams);

            // A null or empty child list adds no rows.
            if (orderDetailChilds != null && !orderDetailChilds.isEmpty()) {
                for (int j = 0; j < orderDetailChilds.size(); j++) {
                    OrderDetail childResource = orderDetailChilds.get(j);
                    // layout chính cho 1 item
                    convertView = inflater.inflate(R.layout.item_print_each_item_k80_child, null);
                    // Each child row is a fresh inflation, so text size and bold are applied
                    // again, just as for the parent.
                    textSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize;
                    PrintStyleHelper.applyTextSize(convertView, textSize);
                    if (printInfo.isBoldContentOnceItem()) {
                        applyBoldStyle(convertView);
                    }
                    // liên kết các view trong 1 view của item
                    TextView tvChildItemName = (TextView) convertView.findViewById(R.id.tvChildItemName);
                    // The estimate restarts at zero for each child, because each child is its own
                    // row in lnContent.
                    totalHeightOfItem = 0;
                    {
                        String itemNumber = TextFormatter.formatItemName(printInfo.getEDisplayItemType(), childResource.getInventoryItemCode(),
                                PrintOrderUtils.getDisplayItemName(childResource));
                        // A child in split mode shows name and unit without quantity whatever its
                        // item type, unlike the parent's DISH_BY_MATERIAL exception. In combined
                        // mode it prints its own quantity minus served.
                        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                            if (TextUtils.isEmpty(childResource.getUnitName())) {
                                formatText = String.format("<b>%s</b>", itemNumber);
                            } else {
                                formatText = String.format("<b>%s</b> (%s)", itemNumber, childResource.getUnitName());
                            }
                            tvChildItemName.setText(Html.fromHtml(formatText));
                        } else {
                            if (TextUtils.isEmpty(childResource.getUnitName())) {
                                formatText = String.format("<b>%s: %s</b>", itemNumber,
                                        CommonUtils.formatQuantity(childResource.getQuantity() - childResource.getServedQuantity()));
                            } else {
                                formatText = String.format("<b>%s: %s</b> %s", itemNumber,
                                        CommonUtils.formatQuantity(childResource.getQuantity() - childResource.getServedQuantity()),
                                        childResource.getUnitName());
                            }
                            tvChildItemName.setText(Html.fromHtml(formatText));
                        }

                        int itemNameHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                                tvChildItemName.getTypeface(), textWidth, itemPadding);
                        // Top and bottom padding are added to the measured text height, as for the
                        // parent name, and the sum is used for both the min height and the
                        // estimate.
                        itemNameHeight += 2 * itemPadding;
                        tvChildItemName.setMinHeight(itemNameHeight);
                        totalHeightOfItem += itemNameHeight;
                        Log.i("print", "text= " + tvChildItemName.getText().toString() + ", height= " + itemNameHeight);
                    }

                    TextView tvNote = (TextView) convertView.findViewById(R.id.tvNote);
                    // An empty child description hides the note. Otherwise the note is shown in
                    // parentheses, and both its min height and the estimate grow by itemPadding
                    // plus its text height.
                    if (TextUtils.isEmpty(childResource.getDescription())) {
                        tvNote.setVisibility(View.GONE);
                    } else {
                        description = String.format("(%s)", childResource.getDescription());
                        tvNote.setText(description);

                        int descriptionHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(),
                                textWidth, itemPadding);
                        tvNote.setMinHeight(itemPadding + descriptionHeight);
                        totalHeightOfItem += itemPadding + descriptionHeight;
                    }

                    totalHeightOfItem += 3;// Magic number cho static layout

                    // tính lại chính xác chiều cao width của 1 view
                    convertView.measure(View.MeasureSpec.makeMeasureSpec(textWidth, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The child row keeps the larger of its measured height and the estimate,
                    // which here counts the note as well as the name.
                    height = convertView.getMeasuredHeight();
                    if (height < totalHeightOfItem) {
                        height = totalHeightOfItem;
                    }
                    layoutParams = new LinearLayout.LayoutParams(paperSize, height);
                    lnContent.addView(convertView, layoutParams);
                    Log.i("print", "child item height= " + height);
                }
            }
        }
    }

    /**
     * in dạng chế biến
     *
     * @param listData
     */
    private void printProcessItems(List<PrintOrderDetailGroup> listData) {
        // Both process templates print under a column header, so the title row is made visible.
        lnTitleListView.setVisibility(View.VISIBLE);
        bindItemCountOfSendTimes();
        for (int i = 0; i < listData.size(); i++) {
            PrintOrderDetailGroup orderDetailGroup = listData.get(i);
            OrderDetail itemResource = orderDetailGroup.getOrderDetail();
            //  layout chính cho 1 item
            View convertView = inflater.inflate(R.layout.item_print_each_item_process_k80, null);
            // Styling is applied again per inflation, for the same reason as in printSimpleItems.
            float textSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize;
            PrintStyleHelper.applyTextSize(convertView, textSize);
            if (printInfo.isBoldContentOnceItem()) {
                applyBoldStyle(convertView);
            }
            // liên kết các view trong 1 view của item
            TextView tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            TextView tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = (TextView) convertView.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) convertView.findViewById(R.id.lnAddition);
            // đơn vị tính
            TextView tvUnitName = (TextView) convertView.findViewById(R.id.tvUnitName);

            // The separator line and root background are chosen further down, depending on whether
            // child rows follow this one.
            View iBottomLine = convertView.findViewById(R.id.iBottomLine);
            LinearLayout lnRoot = (LinearLayout) convertView.findViewById(R.id.layout_root);

            double quantity;
            tvItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), itemResource.getInventoryItemCode(),
                    PrintOrderUtils.getDisplayItemName(itemResource)));
            // Split mode prints 1 for an ordinary item but the remaining quantity for
            // DISH_BY_MATERIAL and COMBO. With quantity 5 and 2 served, an ordinary item prints 1
            // and a combo prints 3. Combined mode prints the remaining quantity for every type.
            if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                // chế độ in tách sẽ chỉ in 1 đối với hàng hóa có kiểu hàng hóa khác combo, chế biến
                if (itemResource.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                        || itemResource.getEInventoryItemType() == InventoryItemType.COMBO) {
                    quantity = itemResource.getQuantity() - itemResource.getServedQuantity();
                } else {
                    quantity = 1;
                }
            } else {// chế độ in gộp thì lấy số lượng chưa phục vụ
                quantity = itemResource.getQuantity() - itemResource.getServedQuantity();
            }
            tvQuantity.setText(CommonUtils.formatQuantity(quantity));
            // The unit goes into its own column, which is why template 2 gives a unit weight in
            // the constructor.
            tvUnitName.setText(itemResource.getUnitName());

            int totalHeightOfItem = 0;
            LinearLayout.LayoutParams lp;
            // mỗi một dòng của tvItemName phải width mới tính được chính xác height
            {
                // The name is measured 10 pixels narrower than its column, padded top and bottom,
                // and pinned to contentWidth by its LayoutParams.
                int height = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth - 10,
                        itemPadding);
                int itemNameHeight = itemPadding + height + itemPadding;
                tvItemName.setMinHeight(itemNameHeight);
                lp = new LinearLayout.LayoutParams(contentWidth, itemNameHeight);
                tvItemName.setLayoutParams(lp);
                totalHeightOfItem += itemNameHeight;

                Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + itemNameHeight);
            }
            TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            String description;
            // descriptionHeight is reused for the description, the material note and the addition
            // label; each branch overwrites it before use.
            int descriptionHeight;// chiều cao của tvDescription
            // As in template 1, the description is shown only when there is no label. Here it
            // always gets the plus prefix, and its padded height is counted in the estimate.
            if (!TextUtils.isEmpty(itemResource.getDescription()) && TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                description = String.format("+ %s", itemResource.getDescription());
                tvDescription.setText(description);
                tvDescription.setVisibility(View.VISIBLE);
                descriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(),
                        contentWidth - 10, itemPadding);
                descriptionHeight += 2 * itemPadding;
                tvDescription.setMinHeight(descriptionHeight);
                totalHeightOfItem += descriptionHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }
            TextView tvDescriptionMaterial = (TextView) convertView.findViewById(R.id.tvDescriptionMaterial);
            // The material note is measured, padded and counted just like the description, so an
            // item with both grows by both.
            if (itemResource.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL &&
                    !TextUtils.isEmpty(itemResource.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(itemResource.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                descriptionHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                        tvDescriptionMaterial.getTypeface(), contentWidth - 10, itemPadding);
                descriptionHeight += 2 * itemPadding;
                tvDescriptionMaterial.setMinHeight(descriptionHeight);
                totalHeightOfItem += descriptionHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            List<OrderDetail> orderDetailChilds = orderDetailGroup.getOrderDetailList();
            // With no children this row ends the group, so the separator is hidden and the
            // background variant ending in _1 is used; otherwise the separator shows and the other
            // variant is used.
            if (orderDetailChilds == null || orderDetailChilds.isEmpty()) {// không có topping
                iBottomLine.setVisibility(View.GONE);
                lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            } else {
                iBottomLine.setVisibility(View.VISIBLE);
                lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            }

            if (TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {// nếu có topping thì hiển thị lên và đặt text cho topping
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailGroup.getLabel());

                // The label is measured at textWidth and, unlike the description, gets no padding,
                // either in its min height or in the estimate.
                descriptionHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(),
                        tvAdditionName.getTypeface(), textWidth, itemPadding);
                tvAdditionName.setMinHeight(descriptionHeight);
                totalHeightOfItem += descriptionHeight;
            }

            // tính lại chính xác chiều cao width của 1 view
            convertView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // This builder measures against the full paperSize rather than textWidth, then keeps
            // the larger of the measured and estimated heights.
            int height = convertView.getMeasuredHeight();

            if (height < totalHeightOfItem) {
                height = totalHeightOfItem;
            }

            // Rows go into lnContent in order: the parent first, then its children in list order.
            lp = new LinearLayout.LayoutParams(paperSize, height);
            lnContent.addView(convertView, lp);

            if (orderDetailChilds != null && !orderDetailChilds.isEmpty()) {
                for (int j = 0; j < orderDetailChilds.size(); j++) {
                    OrderDetail childResource = orderDetailChilds.get(j);
                    // layout chính cho 1 item
                    convertView = inflater.inflate(R.layout.item_print_each_item_process_k80_child, null);
                    textSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize;
                    PrintStyleHelper.applyTextSize(convertView, textSize);
                    if (printInfo.isBoldContentOnceItem()) {
                        applyBoldStyle(convertView);
                    }
                    // liên kết các view trong 1 view của item
                    TextView tvChildItemName = (TextView) convertView.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = (TextView) convertView.findViewById(R.id.tvChildQuantity);
                    TextView tvChildUnitName = (TextView) convertView.findViewById(R.id.tvChildUnitName);

                    // In split mode each child prints quantity 1. In combined mode it prints
                    // quantity minus served, so 4 with 1 served prints 3.
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        quantity = 1;// hạch toán combo thì số lượng topping là luôn 1
                    } else {// hạch toán gộp thì sẽ lấy số lượng topping trừ đi phần đã phục vụ
                        quantity = childResource.getQuantity() - childResource.getServedQuantity();
                    }

                    tvChildQuantity.setText(CommonUtils.formatQuantity(quantity));
                    tvChildItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), childResource.getInventoryItemCode(),
                            PrintOrderUtils.getDisplayItemName(childResource)));
                    tvChildUnitName.setText(childResource.getUnitName());

                    totalHeightOfItem = 0;

                    {
                        // Child names are measured at textWidth and padded top and bottom, the
                        // same way as in the other builders.
                        int itemNameHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                                tvChildItemName.getTypeface(), textWidth,
                                itemPadding);
                        itemNameHeight += 2 * itemPadding;
                        tvChildItemName.setMinHeight(itemNameHeight);
                        totalHeightOfItem += itemNameHeight;
                        Log.i("print", "text= " + tvChildItemName.getText().toString() + ", height= " + itemNameHeight);
                    }
                    TextView tvNote = (TextView) convertView.findViewById(R.id.tvNote);
                    LinearLayout lnNote = (LinearLayout) convertView.findViewById(R.id.lnNote);

                    View iBottomLineChild = convertView.findViewById(R.id.iBottomLineChild);
                    LinearLayout lnRootChild = (LinearLayout) convertView.findViewById(R.id.lnRootChild);
                    // The whole note container is hidden, not just the text, when the child has no
                    // description.
                    if (TextUtils.isEmpty(childResource.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        description = String.format("(%s)", childResource.getDescription());
                        tvNote.setText(description);

                        descriptionHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(),
                                textWidth, itemPadding);
                        tvNote.setMinHeight(itemPadding + descriptionHeight);
                        totalHeightOfItem += itemPadding + descriptionHeight;
                    }
                    // Only the last child hides its separator and uses the _1 background variant.
                    // Every earlier child keeps the separator and adds one itemPadding to its
                    // estimate.
                    if (j == orderDetailChilds.size() - 1) {// topping cuối cùng
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    } else {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        totalHeightOfItem += itemPadding;
                    }

                    totalHeightOfItem += 3;// magic number cho static layout

                    // tính lại chính xác chiều cao width của 1 view
                    convertView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The child is measured against paperSize with an unspecified height, and the
                    // larger of this and the estimate becomes the row height.
                    height = convertView.getMeasuredHeight();
                    if (height < totalHeightOfItem) {
                        height = totalHeightOfItem;
                    }
                    lp = new LinearLayout.LayoutParams(paperSize, height);
                    lnContent.addView(convertView, lp);
                    Log.i("print", "child item height= " + height);
                }
            }
        }
    }

    /**
     * in món theo mẫu 3
     *
     * @param listData
     */
    private void printTemplate3Items(List<PrintOrderDetailGroup> listData) {
        // Template 3 also shows the column header; its rows match template 2's except that neither
        // parent nor child has a unit column.
        lnTitleListView.setVisibility(View.VISIBLE);
        bindItemCountOfSendTimes();
        for (int i = 0; i < listData.size(); i++) {
            PrintOrderDetailGroup orderDetailGroup = listData.get(i);
            OrderDetail itemResource = orderDetailGroup.getOrderDetail();
            //  layout chính cho 1 item
            View convertView = inflater.inflate(R.layout.item_print_each_item_process_temp_3_k80, null);
            float textSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize;
            PrintStyleHelper.applyTextSize(convertView, textSize);
            if (printInfo.isBoldContentOnceItem()) {
                applyBoldStyle(convertView);
            }
            // liên kết các view trong 1 view của item
            TextView tvItemName = (TextView) convertView.findViewById(R.id.tvItemName);
            TextView tvQuantity = (TextView) convertView.findViewById(R.id.tvQuantity);
            TextView tvAdditionName = (TextView) convertView.findViewById(R.id.tvAdditionName);
            LinearLayout lnAddition = (LinearLayout) convertView.findViewById(R.id.lnAddition);

            View iBottomLine = convertView.findViewById(R.id.iBottomLine);
            LinearLayout lnRoot = (LinearLayout) convertView.findViewById(R.id.layout_root);

            double quantity;
            tvItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), itemResource.getInventoryItemCode(),
                    PrintOrderUtils.getDisplayItemName(itemResource)));
            {
                // Same quantity rules as template 2: split mode prints 1 except for
                // DISH_BY_MATERIAL and COMBO, which print quantity minus served, as does combined
                // mode.
                if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                    // chế độ in tách sẽ chỉ in 1 đối với hàng hóa có kiểu hàng hóa khác combo, chế biến
                    if (itemResource.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                            || itemResource.getEInventoryItemType() == InventoryItemType.COMBO) {
                        quantity = itemResource.getQuantity() - itemResource.getServedQuantity();
                    } else {
                        quantity = 1;
                    }
                } else {// chế độ in gộp thì lấy số lượng chưa phục vụ
                    quantity = itemResource.getQuantity() - itemResource.getServedQuantity();
                }
                tvQuantity.setText(CommonUtils.formatQuantity(quantity));
            }
            int totalHeightOfItem = 0;
            LinearLayout.LayoutParams lp;
            // mỗi một dòng của tvItemName phải width mới tính được chính xác height
            {
                // The name is measured 10 pixels inside contentWidth, which for this template was
                // derived from the item and quantity weights only.
                int height = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(), tvItemName.getTypeface(), contentWidth - 10,
                        itemPadding);
                int itemNameHeight = itemPadding + height + itemPadding;
                tvItemName.setMinHeight(itemNameHeight);
                lp = new LinearLayout.LayoutParams(contentWidth, itemNameHeight);
                tvItemName.setLayoutParams(lp);
                totalHeightOfItem += itemNameHeight;

                Log.i("print", "text= " + tvItemName.getText().toString() + ", height= " + itemNameHeight);
            }
            TextView tvDescription = (TextView) convertView.findViewById(R.id.tvDescription);
            String description;
            int descriptionHeight;// chiều cao của tvDescription
            // The description is shown only without a label, prefixed with a plus sign, and its
            // padded height is counted in the estimate.
            if (!TextUtils.isEmpty(itemResource.getDescription()) && TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                description = String.format("+ %s", itemResource.getDescription());
                tvDescription.setText(description);
                tvDescription.setVisibility(View.VISIBLE);
                descriptionHeight = measureTextHeight(tvDescription.getText().toString(), tvDescription.getTextSize(), tvDescription.getTypeface(),
                        contentWidth - 10, itemPadding);
                descriptionHeight += 2 * itemPadding;
                tvDescription.setMinHeight(descriptionHeight);
                totalHeightOfItem += descriptionHeight;
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            // hiển thị ghi chú hàng hóa cấu thành của hàng hóa chế biến
            TextView tvDescriptionMaterial = (TextView) convertView.findViewById(R.id.tvDescriptionMaterial);
            // The material note applies only to DISH_BY_MATERIAL items with a non-empty once-item
            // material description, and it is counted in the estimate with both paddings.
            if (itemResource.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL &&
                    !TextUtils.isEmpty(itemResource.getDescriptionPrintOnceItemMaterial())) {
                tvDescriptionMaterial.setText(itemResource.getDescriptionPrintOnceItemMaterial());
                tvDescriptionMaterial.setVisibility(View.VISIBLE);
                descriptionHeight = measureTextHeight(tvDescriptionMaterial.getText().toString(), tvDescriptionMaterial.getTextSize(),
                        tvDescriptionMaterial.getTypeface(), contentWidth - 10, itemPadding);
                descriptionHeight += 2 * itemPadding;
                tvDescriptionMaterial.setMinHeight(descriptionHeight);
                totalHeightOfItem += descriptionHeight;
            } else {
                tvDescriptionMaterial.setVisibility(View.GONE);
            }

            List<OrderDetail> orderDetailChilds = orderDetailGroup.getOrderDetailList();
            // The separator and background depend on whether child rows follow, exactly as in
            // template 2.
            if (orderDetailChilds == null || orderDetailChilds.isEmpty()) {// không có topping
                iBottomLine.setVisibility(View.GONE);
                lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
            } else {
                iBottomLine.setVisibility(View.VISIBLE);
                lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
            }

            if (TextUtils.isEmpty(orderDetailGroup.getLabel())) {
                lnAddition.setVisibility(View.GONE);
            } else {// nếu có tpping thì hiển thị lên và đặt text cho topping
                lnAddition.setVisibility(View.VISIBLE);
                tvAdditionName.setText(orderDetailGroup.getLabel());
                // The label height is the bare measured text height, with no padding, used for
                // both the min height and the estimate.
                descriptionHeight = measureTextHeight(tvAdditionName.getText().toString(), tvAdditionName.getTextSize(),
                        tvAdditionName.getTypeface(), textWidth, itemPadding);
                tvAdditionName.setMinHeight(descriptionHeight);
                totalHeightOfItem += descriptionHeight;
            }

            // tính lại chính xác chiều cao width của 1 view
            convertView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // The natural height against paperSize is compared with the estimate, and the larger
            // one sizes the row.
            int height = convertView.getMeasuredHeight();

            if (height < totalHeightOfItem) {
                height = totalHeightOfItem;
            }

            lp = new LinearLayout.LayoutParams(paperSize, height);
            lnContent.addView(convertView, lp);

            if (orderDetailChilds != null && !orderDetailChilds.isEmpty()) {
                for (int j = 0; j < orderDetailChilds.size(); j++) {
                    OrderDetail childResource = orderDetailChilds.get(j);
                    // layout chính cho 1 item
                    convertView = inflater.inflate(R.layout.item_print_each_item_process_temp_3_k80_child, null);
                    textSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize;
                    PrintStyleHelper.applyTextSize(convertView, textSize);
                    if (printInfo.isBoldContentOnceItem()) {
                        applyBoldStyle(convertView);
                    }
                    // liên kết các view trong 1 view của item
                    TextView tvChildItemName = (TextView) convertView.findViewById(R.id.tvChildItemName);
                    TextView tvChildQuantity = (TextView) convertView.findViewById(R.id.tvChildQuantity);

                    // Split mode prints 1 for each child; combined mode prints the child's
                    // quantity minus served.
                    if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM) {
                        quantity = 1;// hạch toán combo thì số lượng topping là luôn 1
                    } else {// hạch toán gộp thì sẽ lấy số lượng topping trừ đi phần đã phục vụ
                        quantity = childResource.getQuantity() - childResource.getServedQuantity();
                    }

                    tvChildQuantity.setText(CommonUtils.formatQuantity(quantity));
                    tvChildItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), childResource.getInventoryItemCode(),
                            PrintOrderUtils.getDisplayItemName(childResource)));

                    totalHeightOfItem = 0;

                    {
                        // Measured at textWidth plus top and bottom padding, this is the starting
                        // value of the child's estimate.
                        int itemNameHeight = measureTextHeight(tvChildItemName.getText().toString(), tvChildItemName.getTextSize(),
                                tvChildItemName.getTypeface(), textWidth,
                                itemPadding);
                        itemNameHeight += 2 * itemPadding;
                        tvChildItemName.setMinHeight(itemNameHeight);
                        totalHeightOfItem += itemNameHeight;
                        Log.i("print", "text= " + tvChildItemName.getText().toString() + ", height= " + itemNameHeight);
                    }
                    TextView tvNote = (TextView) convertView.findViewById(R.id.tvNote);
                    LinearLayout lnNote = (LinearLayout) convertView.findViewById(R.id.lnNote);

                    View iBottomLineChild = convertView.findViewById(R.id.iBottomLineChild);
                    LinearLayout lnRootChild = (LinearLayout) convertView.findViewById(R.id.lnRootChild);
                    // With no description the note container is hidden; otherwise the
                    // parenthesised note adds padding plus text height to the estimate.
                    if (TextUtils.isEmpty(childResource.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        description = String.format("(%s)", childResource.getDescription());
                        tvNote.setText(description);

                        descriptionHeight = measureTextHeight(tvNote.getText().toString(), tvNote.getTextSize(), tvNote.getTypeface(),
                                textWidth, itemPadding);
                        tvNote.setMinHeight(itemPadding + descriptionHeight);
                        totalHeightOfItem += itemPadding + descriptionHeight;
                    }
                    // The last child drops its separator and takes the _1 background; earlier
                    // children keep the separator and add itemPadding to the estimate.
                    if (j == orderDetailChilds.size() - 1) {// topping cuối cùng
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    } else {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        totalHeightOfItem += itemPadding;
                    }

                    totalHeightOfItem += 3;// magic number cho static layout

                    // tính lại chính xác chiều cao width của 1 view
                    convertView.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The final child height is the larger of the measured and estimated values,
                    // at the full paper width.
                    height = convertView.getMeasuredHeight();
                    if (height < totalHeightOfItem) {
                        height = totalHeightOfItem;
                    }
                    lp = new LinearLayout.LayoutParams(paperSize, height);
                    lnContent.addView(convertView, lp);
                    Log.i("print", "child item height= " + height);
                }
            }
        }
    }

    /**
     * Hiển thị tên bếp
     */
    private void bindKitchenName() {
        // The kitchen name is dropped when the once-item display flag is off, so the ticket can
        // still show the send count alone.
        String kitchenName = printInfo.isIsDisplayKitchenBarOnceItem() ? printData.getKitchenName() : null;
        // hiển thị số lần gửi bếp
        String printKitchenName = null;// tên bếp in giờ có chút phức tạp
        // Without a usable counter (counter off, or a count of zero or below), only the kitchen
        // name is printed, in parentheses. If the name is blank, nothing is printed.
        if (!orderPrintWrapper.isHasTimesSendKitchen() || orderPrintWrapper.getNumberTimesSendKitchen() <= 0) { // trường hợp chưa bật biến
            // đếm số lần gửi bếp
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                printKitchenName = String.format(Locale.getDefault(), "(%s)", kitchenName);
            }
        } else { // trường hợp có biến đếm
            if (!CommonUtils.isNullOrBlank(kitchenName)) {
                // Counts 1 to 3 use their own format strings, which take only the name. 4 and
                // above use a general format that takes the name and the count, so a count of 5
                // fills both.
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    printKitchenName = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_1), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    printKitchenName = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_2), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    printKitchenName = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times_3), kitchenName);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    printKitchenName = String.format(Locale.getDefault(),
                            context.getString(R.string.print_order_process_kitchen_name_with_times), kitchenName,
                            orderPrintWrapper.getNumberTimesSendKitchen());
                }

            } else {
                // With no kitchen name, counts 1 to 3 use fixed strings, and 4 or more use a
                // format that takes only the count.
                if (orderPrintWrapper.getNumberTimesSendKitchen() == 1) {
                    printKitchenName = context.getString(R.string.print_order_process_kitchen_only_times_1);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 2) {
                    printKitchenName = context.getString(R.string.print_order_process_kitchen_only_times_2);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() == 3) {
                    printKitchenName = context.getString(R.string.print_order_process_kitchen_only_times_3);
                } else if (orderPrintWrapper.getNumberTimesSendKitchen() >= 4) {
                    printKitchenName = String.format(Locale.getDefault(), context.getString(R.string.print_order_process_kitchen_only_times),
                            orderPrintWrapper.getNumberTimesSendKitchen());
                }
            }
        }

        // A null or blank result hides the kitchen name view entirely.
        if (!CommonUtils.isNullOrBlank(printKitchenName)) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText(printKitchenName);
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * thay đổi thông tin đơn hàng
     *
     * @param order
     * @param listData
     */
    private void bindOrderInfo(Order order, List<PrintOrderDetailGroup> listData) {
        // The first group is read before anything else, so listData must be non-empty. An empty
        // list throws here, and getView's catch logs it, leaving the header unbound.
        OrderDetail itemResource = listData.get(0).getOrderDetail();
        // Delivery, take-away and booking orders get the process title joined to their type. Every
        // other order type shows the plain title, or the table format when the order has a table
        // name.
        switch (order.getEOrderType()) {
            case DELIVERY:
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process),
                        context.getString(R.string.common_delivery)));
                break;
            case BRING_HOME:
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process),
                        context.getString(R.string.common_take_away)));
                break;
            case BOOKING:
                tvReceipt.setText(String.format("%s - %s", context.getString(R.string.print_common_title_process),
                        context.getString(R.string.common_booking)));
                break;
            default:
                if (TextUtils.isEmpty(order.getTableName())) {
                    tvReceipt.setText(context.getString(R.string.print_common_title_process));
                } else {
                    tvReceipt.setText(String.format(context.getString(R.string.print_each_item_order_title_table_format),
                            context.getString(R.string.print_common_title_process),
                            order.getTableName()));
                }
                break;
        }

        // The waiting number appears only in debug mode or when PermissionManager reports waiting
        // numbers in use, and then only if the order has one.
        if (AppConfig.debugMode || PermissionManager.getInstance().isWaitingNoTsUsed()) {
            // mã số chờ
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }
        // Vị trí thứ tự của hàng hóa pha chế, nhóm đồ uống, đồ uống đóng chai
        int parentPositionFlag = 0; // đánh dấu cho hàng hóa chính
        // Both flags stay 0 unless printing is split and position display is on (or debug mode is
        // on). If either flag becomes 1, the item number may be shown.
        int topicPositionFlag = 0;  // đánh dấu cho topping đầu tiên của hàng hóa
        if (orderPrintWrapper.getEPrintKitchenType() == PrintKitchenType.SPLIT_ITEM &&
                (AppConfig.debugMode || printInfo.isDisplayPositionDrinkOnceItem())) {
            List<OrderDetail> orderDetailChilds = listData.get(0).getOrderDetailList();
            // The main item counts when it is a concoction, a bottled drink or a drink by group.
            if (itemResource.getEInventoryItemType() == InventoryItemType.CONCOCTION
                    || itemResource.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                    || itemResource.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP
            ) {
                parentPositionFlag = 1;
            }
            if (orderDetailChilds != null && !orderDetailChilds.isEmpty()) {
                // Only the first child is checked, using its origin type converted to an
                // InventoryItemType.
                InventoryItemType topicType = InventoryItemType.getInventoryItemType
                        (orderDetailChilds.get(0).getInventoryItemTypeOrigin());
                if (topicType == InventoryItemType.CONCOCTION
                        || topicType == InventoryItemType.DRINK_BOTTLED
                        || topicType == InventoryItemType.DRINK_BY_GROUP
                ) {
                    topicPositionFlag = 1;
                }
            }

            if (parentPositionFlag == 1 || topicPositionFlag == 1) {
                // Even with a flag set, an empty item number from the wrapper hides the view.
                if (!TextUtils.isEmpty(orderPrintWrapper.getItemNumber())) {
                    tvItemNumber.setVisibility(View.VISIBLE);
                    tvItemNumber.setText(orderPrintWrapper.getItemNumber());
                } else {
                    tvItemNumber.setVisibility(View.GONE);
                }
            } else {
                tvItemNumber.setVisibility(View.GONE);
            }
        } else {
            tvItemNumber.setVisibility(View.GONE);
        }

        // số lần in
        updatePrintCountView();

        // tên bếp
        bindKitchenName();

        // hiển thị số order trong cả đơn
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }

        // Nhân viên lên đơn
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            // The waiter name is set whenever present, but its row is visible only when the
            // once-item service flag allows it.
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOnceItem() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }
        // Số khách
        if (order.getNumberOfPeople() == 0) {
            // Zero guests hides the row. Any other count is formatted with the default locale and
            // shown subject to the guest-quantity flag.
            lnNumberCustomer.setVisibility(View.GONE);
        } else {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.isIsDisplayGuessQuantityOnceItem() ? View.VISIBLE : View.GONE);
        }
        // gio
        Date currentDate = null;
        // The time shown is when the first item was sent to the kitchen: a short date followed by
        // the preference-formatted time in parentheses. A null send date hides the row.
        if (!listData.isEmpty()) {
            currentDate = itemResource.getSendKitchenBarDate();
            if (currentDate != null) {
                tvReceiptDate.setText(String.format("%s (%s)",
                        DateUtils2.formatDateShort(currentDate), // ngày phát sinh nghiệp vụ
                        DateUtils2.formatDateByPreference(currentDate) // giờ phát sinh nghiệp vụ
                        ));
                lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOnceItem() ? View.VISIBLE : View.GONE);
            } else {
                lnReceiptDate.setVisibility(View.GONE);
            }

            // Booking orders also show the booking start time in the same date-then-time form;
            // other order types hide it.
            if (order.getEOrderType() == OrderType.BOOKING) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)",
                        DateUtils2.formatDateShort(order.getFromTime()),
                        DateUtils2.formatDateByPreference(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        }

        // ten khach hang
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }
        // dien thoai
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }
        // ngay giao hang
        if (order.getShippingDueDate() != null) {
            // The shipping due date uses the same two-part format, and a null date hides its row.
            tvDeliveryDateReceipt.setText(String.format("%s (%s)",
                    DateUtils2.formatDateShort(order.getShippingDueDate()),
                    DateUtils2.formatDateByPreference(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }
        // ghi chu don hang
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }
        // người gửi và người gửi lại
        if (printInfo.isDisplaySenderOnceItem() && !listData.isEmpty()) {
            // Sender and resender names come from the first group's main item only, and only when
            // the once-item sender flag is on.
            OrderDetail firstOrderDetail = listData.get(0).getOrderDetail();
            // người gửi
            if (!TextUtils.isEmpty(firstOrderDetail.getSenderName())) {
                tvSender.setText(firstOrderDetail.getSenderName());
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }

            // người gửi lại
            if (!TextUtils.isEmpty(firstOrderDetail.getResenderName()) && showPrintCount) {
                // Besides needing a name, the resender is shown only when this view was built with
                // showPrintCount.
                tvReSender.setText(firstOrderDetail.getResenderName());
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }

        // Hiển thị mã liên kết
        if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            // The partner code needs both the display flag and a non-blank code; failing either
            // hides the row.
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

    /**
     * Update số liệu tổng số lượng món của các lần gửi bếp
     */
    private void bindItemCountOfSendTimes() {
        // The total is shown only when the counter is on and the total is above 1, so a total of 1
        // or 0 hides the row.
        if (orderPrintWrapper.isHasTimesSendKitchen() && orderPrintWrapper.getNumberItemOfTimesSendKitchen() > 1) {
            lnTotalItemOfSendTimes.setVisibility(View.VISIBLE);
            tvTotalItemInSendTimesQuantity.setText(String.valueOf(orderPrintWrapper.getNumberItemOfTimesSendKitchen()));
        } else {
            lnTotalItemOfSendTimes.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(Order orderResource, List<PrintOrderDetailGroup> orderDetailGroupResource) {
        View result;
        // Template 3 has its own header layout; templates 1 and 2 share the other one.
        if (printInfo.getPrintTemplateTypeOnSeparateTicket() == PrintTemplate.PRINT_TEMPLATE_3) {
            result = inflater.inflate(R.layout.fragment_print_each_item_order_temp_3_k80, null);
        } else {
            result = inflater.inflate(R.layout.fragment_print_each_item_order_k80, null);
        }
        // Binding must happen before any bound field is touched, including those the row builders
        // use later in this call.
        ButterKnife.bind(this, result);
        try {
            // The header size is applied to the whole tree first, then overridden for the title
            // and later for lnContent, so each later call wins within its own subtree.
            float textSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()).textSize;
            PrintStyleHelper.applyTextSize(result, textSize); // set size cả layout

            textSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOnceItem()).titleSize; //tiêu đề của lớp in món
            PrintStyleHelper.applyTextSize(tvReceipt, textSize);
            // Header bold is applied through the inherited lnRoot, and content bold through
            // lnContent. Rows added later apply their own bold, because they do not exist yet.
            if (printInfo.isBoldHeaderOnceItem()) {
                applyBoldStyle(lnRoot);// set bold cho toàn bộ header
            }
            if (printInfo.isBoldContentOnceItem()) {
                applyBoldStyle(lnContent);// set bold cho toàn bộ phần nội dung in
            }
            // The content size is applied last, overriding the header size already set on
            // lnContent's subtree. The header is then bound before the rows are appended.
            textSize = PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOnceItem()).textSize;
            PrintStyleHelper.applyTextSize(lnContent, textSize);
            // update dữ liệu cho các thành phần trong header
            this.bindOrderInfo(orderResource, orderDetailGroupResource);
            // update dữ liêu cho các thành phần trong content in( có trong 3 loại)
            printItemsByTemplate(orderDetailGroupResource);

        } catch (Exception ex) {
            // Failures are logged, and the partly built root is still returned, so callers receive
            // a view even when binding stopped early.
            CommonUtils.logException(ex);
        }
        return result;
    }
}
