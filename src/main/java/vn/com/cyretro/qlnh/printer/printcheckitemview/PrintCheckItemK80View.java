/*
 * Builds the printable Android view of a kitchen check-item ticket on K80 paper from an order and
 * its grouped details. getView inflates the ticket layout and binds its views. It applies text
 * size and bold settings from the PrintInfo, sorts the groups and fills the header. It then
 * appends one or more row views per group into lnContent, choosing a row builder by inventory item
 * type. Each step catches and logs its own exceptions, so a failure leaves a partly filled view
 * that is still returned. Rows are inflated after the styling pass, so each row builder applies
 * text size and bold to its own rows again.
 */
package vn.com.cyretro.qlnh.printer.printcheckitemview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import printstyle.PrintStyleHelper;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;
import vn.com.cyretro.qlnh.printer.printorderview.IOnCreateViewListener;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;

public class PrintCheckItemK80View extends BasePrintCheckItemView implements IOnCreateViewListener {
    /**
     * Title row of the item list, bound through PrintCheckItemK80View_ViewBinding. getView gives
     * it the content text size rather than the header size.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;

    public PrintCheckItemK80View(Context context, PrintInfo printInfo, boolean isRePrint) {
        super(context, printInfo, isRePrint);
        // paperSize is later used as the width of every row added to lnContent.
        this.paperSize = printInfo.getPaperSize();
    }

    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> orderDetailGroup) {
        // Inflated with no parent, so ButterKnife.bind must run before any bound field such as
        // tvReceipt, lnRoot or lnContent is touched.
        View view = inflater.inflate(R.layout.fragment_print_check_item_k80, null);
        ButterKnife.bind(this, view);
        try {
            // Style chung
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            // Style header
            PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            // Header bold is applied to lnRoot as a whole, recursing into every TextView under it.
            if (printInfo.isBoldHeaderOneTicket()) {
                applyBoldStyle(lnRoot);
            }
            // Style body
            if (printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(lnContent);
            }
            // These two calls run after the general size was applied to the whole view, so they
            // override it for the list title and the content area; swapping the order would make
            // the general size win.
            PrintStyleHelper.applyTextSize(lnTitleListView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(lnContent, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            // fillHeader reads the waiter name from the order, so this call comes before it.
            PrintOrderHelper.fillWaiterName(order);
            // Sorting happens before both the header and the rows: fillHeader takes the send date
            // from the first group, and rows are appended in list order.
            PrintOrderHelper.sortPrintItems(orderDetailGroup);
            // Header
            this.fillHeader(order, orderDetailGroup);
            // Order details
            this.addOrderDetails(orderDetailGroup);
        } catch (Exception e) {
            // Errors are logged, not rethrown; the view is returned in whatever state it reached.
            CommonUtils.logException(e);
        }
        return view;
    }

    /**
     * Hàm in đậm toàn bộ TextView trong view
     *
     * @param view
     */
    private void applyBoldStyle(View view) {
        try {
            // Recurses depth-first through every ViewGroup and styles only TextView leaves; other
            // views are left alone.
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int j = 0; j < viewGroup.getChildCount(); j++) {
                    View childView = viewGroup.getChildAt(j);
                    applyBoldStyle(childView);
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                // Keeps the current typeface family. A style that is exactly italic becomes bold
                // italic, and any other style, including bold italic, is set to plain bold.
                textView.setTypeface(textView.getTypeface(),
                        textView.getTypeface().getStyle() == Typeface.ITALIC ? Typeface.BOLD_ITALIC
                                : Typeface.BOLD);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Add order detail
     *
     * @param orderDetailGroup
     */
    private void addOrderDetails(List<PrintOrderDetailGroup> orderDetailGroup) {
        try {
            // Each group gets one builder by its main detail's type. Bottled drinks and OTHER
            // print once with their description. DISH_BY_MATERIAL prints the dish and then its
            // materials. COMBO prints one block per unit, and every other type prints one row per
            // unit.
            for (PrintOrderDetailGroup detailGroup : orderDetailGroup) {
                OrderDetail orderDetail = detailGroup.getOrderDetail();
                // in item có mô tả
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED || orderDetail.getEInventoryItemType() == InventoryItemType.OTHER) {
                    addItemWithDescription(detailGroup);
                    // Add Thành phần món ăn
                } else if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    addMaterialItem(detailGroup);
                } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    addComboItems(detailGroup);
                } else {
                    addItemRows(detailGroup);
                }
            }
        } catch (Exception e) {
            // The catch sits outside the loop, so an exception raised here stops all remaining
            // groups, while each builder catches its own.
            CommonUtils.logException(e);
        }
    }

    /**
     * Add Combo Items
     *
     * @param detailGroup
     */
    private void addComboItems(PrintOrderDetailGroup detailGroup) {
        try {
            OrderDetail orderDetail = detailGroup.getOrderDetail();
            List<OrderDetail> orderDetailList = detailGroup.getOrderDetailList();
            // The original quantity stays fixed as the divisor for scaling children, while
            // orderDetailQuantity counts down one unit per block.
            final double comboOriginQuantity = orderDetail.getQuantity();
            double orderDetailQuantity = orderDetail.getQuantity();
            // Prints one combo block per unit, and a fractional tail gets its own block: quantity
            // 2.5 gives headers showing 1, 1 and 0.5. Zero or a negative quantity prints nothing.
            while (orderDetailQuantity > 0.0) {
                View viewTemp = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
                PrintStyleHelper.applyTextSize(viewTemp, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket()) {
                    applyBoldStyle(viewTemp);
                }
                TextView tvQuantity = viewTemp.findViewById(R.id.tv_quantity);
                TextView tvItemName = viewTemp.findViewById(R.id.tv_item_name);
                TextView tvUnitName = viewTemp.findViewById(R.id.tvUnitName);
                TextView tvAdditionsAndNote = viewTemp.findViewById(R.id.tv_addition_and_note);
                // Caps the block at one unit, or the remaining fraction when less than one is
                // left.
                double comboQuantity = orderDetailQuantity < 1 ? orderDetailQuantity : 1;
                tvQuantity.setText(CommonUtils.formatQuantity(comboQuantity));
                tvItemName.setText(orderDetail.getItemName());
                tvUnitName.setText(orderDetail.getUnitName());
                tvAdditionsAndNote.setVisibility(View.GONE);
                // Rows are inflated without a parent, so width paperSize and wrap-content height
                // are given here explicitly.
                lnContent.addView(viewTemp, new LinearLayout.LayoutParams(paperSize, LinearLayout.LayoutParams.WRAP_CONTENT));

                // in món trong combo
                if (orderDetailList != null && orderDetailList.size() > 0) {
                    for (OrderDetail detail : orderDetailList) {
                        // Scales the child's total by this block's share of the combo. For combo
                        // quantity 2 and a child of 4, each block gets 4 * 1 / 2 = 2, giving two
                        // child rows under each header.
                        double quantity = detail.getQuantity() * comboQuantity / comboOriginQuantity;
                        // Child rows repeat once per unit, with a last row for any fraction. They
                        // set only name, unit and note, never the quantity text.
                        while (quantity > 0.0) {
                            View viewItem = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
                            PrintStyleHelper.applyTextSize(viewItem, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                            if (printInfo.isBoldContentOneTicket()) {
                                applyBoldStyle(viewItem);
                            }
                            TextView tvComboItemName = viewItem.findViewById(R.id.tv_item_name);
                            TextView tvComboAdditionsAndNote = viewItem.findViewById(R.id.tv_addition_and_note);
                            TextView tvComboUnitName = viewItem.findViewById(R.id.tvUnitName);
                            tvComboItemName.setText(String.format("- %s", detail.getItemName()));
                            tvComboUnitName.setText(detail.getUnitName());
                            // The note comes from the whole group, not from the child detail, so
                            // every child row of the combo repeats the same note.
                            String bracketedNote = PrintOrderHelper.formatBracketedNote(detailGroup);
                            if (!CommonUtils.isNullOrBlank(bracketedNote)) {
                                tvComboAdditionsAndNote.setVisibility(View.VISIBLE);
                                tvComboAdditionsAndNote.setText(bracketedNote);
                            } else {
                                tvComboAdditionsAndNote.setVisibility(View.GONE);
                            }
                            quantity -= 1;
                            lnContent.addView(viewItem, new LinearLayout.LayoutParams(paperSize, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
                // Counting down by one means a last block of 0.5 leaves -0.5 and ends the loop.
                orderDetailQuantity -= 1;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm thêm order detail vào thẻ view
     * Với các item có trường mô tả
     *
     * @param detailGroup
     */
    private void addItemWithDescription(PrintOrderDetailGroup detailGroup) {
        try {
            // Prints a single row carrying the full quantity, unlike addItemRows, which splits the
            // quantity into units.
            View viewTemp = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
            PrintStyleHelper.applyTextSize(viewTemp, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            if (printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(viewTemp);
            }
            TextView tvQuantity = viewTemp.findViewById(R.id.tv_quantity);
            TextView tvItemName = viewTemp.findViewById(R.id.tv_item_name);
            TextView tvUnitName = viewTemp.findViewById(R.id.tvUnitName);
            TextView tvAdditionsAndNote = viewTemp.findViewById(R.id.tv_addition_and_note);
            OrderDetail orderDetail = detailGroup.getOrderDetail();
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            tvItemName.setText(orderDetail.getItemName());
            tvUnitName.setText(orderDetail.getUnitName());
            // The line is shown only when the item has a description, and it shows that
            // description.
            if (!CommonUtils.isNullOrBlank(orderDetail.getDescription())) {
                tvAdditionsAndNote.setVisibility(View.VISIBLE);
                tvAdditionsAndNote.setText(orderDetail.getDescription());
            } else {
                tvAdditionsAndNote.setVisibility(View.GONE);
            }
            lnContent.addView(viewTemp, new LinearLayout.LayoutParams(paperSize, LinearLayout.LayoutParams.WRAP_CONTENT));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm add món thành phần
     *
     * @param detailGroup
     */
    private void addMaterialItem(PrintOrderDetailGroup detailGroup) {
        try {
            OrderDetail orderDetail = detailGroup.getOrderDetail();
            // The dish row carries the full quantity and no note. Its materials follow, each
            // repeated once per unit of its own quantity; that quantity is not multiplied by the
            // dish quantity.
            View viewTemp = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
            PrintStyleHelper.applyTextSize(viewTemp, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            if (printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(viewTemp);
            }
            TextView tvQuantity = viewTemp.findViewById(R.id.tv_quantity);
            TextView tvItemName = viewTemp.findViewById(R.id.tv_item_name);
            TextView tvUnitName = viewTemp.findViewById(R.id.tvUnitName);
            TextView tvAdditionsAndNote = viewTemp.findViewById(R.id.tv_addition_and_note);
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            tvItemName.setText(orderDetail.getItemName());
            tvUnitName.setText(orderDetail.getUnitName());
            tvAdditionsAndNote.setVisibility(View.GONE);
            lnContent.addView(viewTemp, new LinearLayout.LayoutParams(paperSize, LinearLayout.LayoutParams.WRAP_CONTENT));
            List<OrderDetail> orderDetailList = detailGroup.getOrderDetailList();
            if (orderDetailList != null && orderDetailList.size() > 0) {
                // Add các thành phần con ở đây, cộng thêm 1 vòng while để thêm thuộc tính quantity
                for (OrderDetail detail : orderDetailList) {
                    // A material quantity of 1.5 gives two rows, and 0 gives none.
                    double quantity = detail.getQuantity();
                    while (quantity > 0.0) {
                        View viewChild = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
                        PrintStyleHelper.applyTextSize(viewChild, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                        if (printInfo.isBoldContentOneTicket()) {
                            applyBoldStyle(viewChild);
                        }
                        TextView tvChildItemName = viewChild.findViewById(R.id.tv_item_name);
                        // This replaces the typeface set by applyBoldStyle just above, keeping bold
                        // when the bold content setting is on.
                        tvChildItemName.setTypeface(null, printInfo.isBoldContentOneTicket() ? Typeface.BOLD_ITALIC : Typeface.ITALIC);
                        TextView tvComboAdditionsAndNote = viewChild.findViewById(R.id.tv_addition_and_note);
                        TextView tvChildUnitName = viewChild.findViewById(R.id.tvUnitName);
                        // Unlike combo children, each material row shows the material's own
                        // description rather than the group's bracketed note.
                        tvChildItemName.setText(String.format("- %s", detail.getItemName()));
                        tvChildUnitName.setText(detail.getUnitName());
                        String description = detail.getDescription();
                        if (!CommonUtils.isNullOrBlank(description)) {
                            tvComboAdditionsAndNote.setVisibility(View.VISIBLE);
                            tvComboAdditionsAndNote.setText(description);
                        } else {
                            tvComboAdditionsAndNote.setVisibility(View.GONE);
                        }
                        quantity -= 1;
                        lnContent.addView(viewChild, new LinearLayout.LayoutParams(paperSize, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Add order detail vào thẻ view
     *
     * @param detailGroup
     */
    private void addItemRows(PrintOrderDetailGroup detailGroup) {
        try {
            OrderDetail orderDetail = detailGroup.getOrderDetail();
            double quantity = orderDetail.getQuantity();
            // One row per unit: quantity 2.5 prints rows showing 1, 1 and 0.5, each with the
            // group's bracketed note. Zero or a negative quantity prints no row.
            while (quantity > 0.0) {
                View viewTemp = inflater.inflate(R.layout.item_print_check_item_temp_k80, null);
                PrintStyleHelper.applyTextSize(viewTemp, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket()) {
                    applyBoldStyle(viewTemp);
                }
                TextView tvQuantity = viewTemp.findViewById(R.id.tv_quantity);
                TextView tvItemName = viewTemp.findViewById(R.id.tv_item_name);
                TextView tvUnitName = viewTemp.findViewById(R.id.tvUnitName);
                TextView tvAdditionsAndNote = viewTemp.findViewById(R.id.tv_addition_and_note);
                tvQuantity.setText(CommonUtils.formatQuantity(quantity < 1 ? quantity : 1));
                tvItemName.setText(orderDetail.getItemName());
                tvUnitName.setText(orderDetail.getUnitName());
                // The note is built from the group once per row, so every unit row of the item
                // shows the same text.
                String bracketedNote = PrintOrderHelper.formatBracketedNote(detailGroup);
                if (!CommonUtils.isNullOrBlank(bracketedNote)) {
                    tvAdditionsAndNote.setVisibility(View.VISIBLE);
                    tvAdditionsAndNote.setText(bracketedNote);
                } else {
                    tvAdditionsAndNote.setVisibility(View.GONE);
                }
                quantity -= 1;
                lnContent.addView(viewTemp, new LinearLayout.LayoutParams(paperSize, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hàm gán dữ liệu cho header
     *
     * @param order
     * @param orderDetailGroup
     */
    private void fillHeader(Order order, List<PrintOrderDetailGroup> orderDetailGroup) {
        try {
            // Header string
            tvReceipt.setText(context.getString(R.string.print_template_check_item_title));
            // Order no
            String orderNo = context.getString(R.string.print_temp_check_item_title_order_no);
            // The order-number string resource is a format pattern taking the order number and the
            // guest check turn, in that order.
            tvOrderNo.setText(String.format(orderNo, order.getOrderNo(), order.getGuestCheckTurn()));
            // Lần in
            if (isRePrint) {
                // The reprint marker depends only on the flag passed to the constructor, not on
                // anything in the order.
                tvRePrint.setVisibility(View.VISIBLE);
            } else {
                tvRePrint.setVisibility(View.GONE);
            }
            // Tên bàn
            if (!CommonUtils.isNullOrBlank(order.getTableName())) {
                lnTable.setVisibility(View.VISIBLE);
                tvTable.setText(order.getTableName());
            } else {
                lnTable.setVisibility(View.GONE);
            }
            // Ngày nhả
            if (orderDetailGroup != null && !orderDetailGroup.isEmpty()) {
                Date sendKitchenDate = orderDetailGroup.get(0).getOrderDetail().getSendKitchenBarDate();
                if (sendKitchenDate != null) {
                    // Shows the short date followed, in brackets, by the date in the preferred
                    // format.
                    tvReceiptDate.setText(String.format("%s (%s)",
                            DateUtils2.formatDateShort(sendKitchenDate),
                            DateUtils2.formatDateByPreference(sendKitchenDate)));
                    lnReceiptDate.setVisibility(View.VISIBLE);
                } else {
                    lnReceiptDate.setVisibility(View.GONE);
                }
            }
            // Waiter
            if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(order.getWaiterEmployeeName());
                lnOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                lnOrderEmployee.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
