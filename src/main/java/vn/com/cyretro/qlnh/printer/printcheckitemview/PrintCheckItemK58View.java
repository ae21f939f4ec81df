/*
 * Builds the K58 check-item ticket view from an order and its grouped details. getView inflates
 * the ticket layout, binds the header views and applies the header and content text-size and bold
 * settings. It then sorts the groups, fills the header and appends one row view per printed line
 * to lnContent. Each group is dispatched by item type: some become a single row, some are split
 * into one row per unit, and material-based dishes and combos add a dash-prefixed row for each
 * material unit. Each step logs and swallows its own exceptions, so a failure leaves a partly
 * filled ticket instead of throwing.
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
import printstyle.PrintStyleHelper;

public class PrintCheckItemK58View extends BasePrintCheckItemView implements IOnCreateViewListener {

    /**
     * Header row of the item list; getView gives it the content text size rather than the header
     * size.
     */
    @BindView(R.id.frag_layout_title_listview)
    LinearLayout lnTitleListView;

    public PrintCheckItemK58View(Context context, PrintInfo printInfo, boolean isRePrint) {
        super(context, printInfo, isRePrint);
        // paperSize is later used as the pixel width in the layout params of every content row.
        paperSize = printInfo.getPaperSize();
    }

    /**
     * In đậm tất cả TextView bên trong một view
     */
    private void setBoldRecursive(View view) {
        // Walks the tree depth first. Each call has its own try, so a failure on one child is
        // logged and its siblings are still processed. A TextView that is already italic becomes
        // bold italic; any other style becomes bold.
        try {
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    setBoldRecursive(viewGroup.getChildAt(i));
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                textView.setTypeface(textView.getTypeface(), textView.getTypeface().getStyle() == Typeface.ITALIC ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thêm các item theo type
     */
    private void addItemsByType(List<PrintOrderDetailGroup> listData) {
        // Rows are appended in list order, so the order set by sortPrintItems in getView is the
        // printed order. An exception in one group is caught outside the loop, so the groups after
        // it are not added.
        try {
            for (PrintOrderDetailGroup detailGroup : listData) {
                OrderDetail orderDetail = detailGroup.getOrderDetail();
                // Bottled drinks and OTHER items print one row with the whole quantity.
                // Material-based dishes and combos get a parent row plus material rows. Every
                // other type is split into one row per unit.
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DRINK_BOTTLED
                        || orderDetail.getEInventoryItemType() == InventoryItemType.OTHER) {
                    addSimpleItem(detailGroup);
                } else if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                    addDishByMaterialItems(detailGroup);
                } else if (orderDetail.getEInventoryItemType() == InventoryItemType.COMBO) {
                    addComboItems(detailGroup);
                } else {
                    addItemRows(detailGroup);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void addComboItems(PrintOrderDetailGroup detailGroup) {
        try {
            OrderDetail orderDetail = detailGroup.getOrderDetail();
            List<OrderDetail> listData = detailGroup.getOrderDetailList();
            // quantityGeneral is the combo's full quantity, used to scale each material down to
            // one combo unit.
            double quantityGeneral = orderDetail.getQuantity();
            double count = quantityGeneral;
            // One parent row per combo unit: a quantity of 2.5 gives rows of 1, 1 and 0.5. A zero
            // or negative quantity skips the loop, so the division below never runs with a zero
            // divisor.
            while (count > 0) {
                View view = inflater.inflate(R.layout.item_print_check_item_temp_k58, null);
                // Text size and bold are applied to each row separately, because the
                // container-wide passes in getView run before any rows are added.
                PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket()) {
                    setBoldRecursive(view);
                }
                TextView tvQuantity = view.findViewById(R.id.tv_quantity);
                TextView tvItemName = view.findViewById(R.id.tv_item_name);
                TextView tvAdditionAndNote = view.findViewById(R.id.tv_addition_and_note);
                double quantity = (count) >= 1 ? 1 : count;

                tvQuantity.setText(CommonUtils.formatQuantity(quantity));
                tvItemName.setText(orderDetail.getItemName());
                tvAdditionAndNote.setVisibility(View.GONE);
                lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
                if (listData != null && listData.size() > 0) {
                    for (OrderDetail item : listData) {
                        // Scales the material to this unit: for a combo of 2 with a material
                        // quantity of 4, this is 4 * 1 / 2 = 2, so two material rows follow each
                        // full combo row.
                        double materialQuantity = item.getQuantity() * quantity / quantityGeneral;
                        // Add các nguyên liệu
                        double countMaterial = materialQuantity;
                        // One row per material unit, with any remainder rounded up, so 1.5 gives
                        // two rows. Material rows never set tv_quantity, so it keeps whatever the
                        // layout gives it.
                        while (countMaterial > 0) {
                            view = inflater.inflate(R.layout.item_print_check_item_temp_k58, null);
                            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                            if (printInfo.isBoldContentOneTicket()) {
                                setBoldRecursive(view);
                            }
                            tvItemName = view.findViewById(R.id.tv_item_name);
                            tvAdditionAndNote = view.findViewById(R.id.tv_addition_and_note);
                            tvItemName.setText(String.format("- %s", item.getItemName()));
                            String description = item.getDescription();
                            if (!CommonUtils.isNullOrBlank(description)) {
                                tvAdditionAndNote.setVisibility(View.VISIBLE);
                                tvAdditionAndNote.setText(description);
                            } else {
                                tvAdditionAndNote.setVisibility(View.GONE);
                            }
                            countMaterial--;

                            lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
                count--;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thêm một dòng cho đồ uống đóng chai hoặc item khác
     */
    private void addSimpleItem(PrintOrderDetailGroup detailGroup) {
        try {
            View view = inflater.inflate(R.layout.item_print_check_item_temp_k58, null);
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            if (printInfo.isBoldContentOneTicket()) {
                setBoldRecursive(view);
            }
            TextView tvQuantity = view.findViewById(R.id.tv_quantity);
            TextView tvItemName = view.findViewById(R.id.tv_item_name);
            TextView tvAdditionAndNote = view.findViewById(R.id.tv_addition_and_note);

            OrderDetail orderDetail = detailGroup.getOrderDetail();

            // The full quantity goes in one row, so 3 bottles print as a single row showing 3.
            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            tvItemName.setText(orderDetail.getItemName());
            if (!CommonUtils.isNullOrBlank(orderDetail.getDescription())) {
                tvAdditionAndNote.setVisibility(View.VISIBLE);
                tvAdditionAndNote.setText(orderDetail.getDescription());
            } else {
                tvAdditionAndNote.setVisibility(View.GONE);
            }

            lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Thêm các món nấu theo nguyên liệu
     */
    private void addDishByMaterialItems(PrintOrderDetailGroup detailGroup) {
        try {
            OrderDetail orderDetail = detailGroup.getOrderDetail();
            // Unlike a combo, the dish prints one parent row with its full quantity and no note,
            // and its materials are listed once rather than once per unit.
            View view = inflater.inflate(R.layout.item_print_check_item_temp_k58, null);
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            if (printInfo.isBoldContentOneTicket()) {
                setBoldRecursive(view);
            }
            TextView tvQuantity = view.findViewById(R.id.tv_quantity);
            TextView tvItemName = view.findViewById(R.id.tv_item_name);
            TextView tvAdditionAndNote = view.findViewById(R.id.tv_addition_and_note);

            tvQuantity.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
            tvItemName.setText(orderDetail.getItemName());


            tvAdditionAndNote.setVisibility(View.GONE);
            lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            List<OrderDetail> listData = detailGroup.getOrderDetailList();
            // Add các nguyên liệu
            if (listData != null && listData.size() > 0) {
                for (OrderDetail item : listData) {
                    double quantity = item.getQuantity();
                    // Material quantities are not scaled by the dish quantity; a material quantity
                    // of 2.5 prints three rows, with 2.5, 1.5 and 0.5 left at each pass.
                    while (quantity > 0) {
                        view = inflater.inflate(R.layout.item_print_check_item_temp_k58, null);
                        PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                        if (printInfo.isBoldContentOneTicket()) {
                            setBoldRecursive(view);
                        }
                        tvItemName = view.findViewById(R.id.tv_item_name);
                        // Italic is set after the bold pass, keeping bold when the bold content
                        // setting is on. This marks the row as a material.
                        tvItemName.setTypeface(null, printInfo.isBoldContentOneTicket() ? Typeface.BOLD_ITALIC : Typeface.ITALIC);
                        tvAdditionAndNote = view.findViewById(R.id.tv_addition_and_note);
                        tvItemName.setText(String.format("- %s", item.getItemName()));
                        String description = item.getDescription();
                        if (!CommonUtils.isNullOrBlank(description)) {
                            tvAdditionAndNote.setVisibility(View.VISIBLE);
                            tvAdditionAndNote.setText(description);
                        } else {
                            tvAdditionAndNote.setVisibility(View.GONE);
                        }
                        quantity--;

                        lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    /**
     * Thêm các hàng thông tin của chi tiết
     */
    private void addItemRows(PrintOrderDetailGroup detailGroup) {
        try {
            OrderDetail orderDetail = detailGroup.getOrderDetail();
            double count = orderDetail.getQuantity();
            // Splits the quantity into one ticket row per unit: 3 gives three rows of 1, and 1.5
            // gives a row of 1 and then a row of 0.5.
            while (count > 0) {
                View view = inflater.inflate(R.layout.item_print_check_item_temp_k58, null);
                PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket()) {
                    setBoldRecursive(view);
                }
                TextView tvQuantity = view.findViewById(R.id.tv_quantity);
                TextView tvItemName = view.findViewById(R.id.tv_item_name);
                TextView tvAdditionAndNote = view.findViewById(R.id.tv_addition_and_note);
                double quantity = (count) >= 1 ? 1 : count;

                tvQuantity.setText(CommonUtils.formatQuantity(quantity));
                tvItemName.setText(orderDetail.getItemName());
                // The bracketed note is built from the whole group, so every unit row repeats the
                // same note.
                String bracketNote = PrintOrderHelper.formatBracketedNote(detailGroup);
                if (!CommonUtils.isNullOrBlank(bracketNote)) {
                    tvAdditionAndNote.setVisibility(View.VISIBLE);
                    tvAdditionAndNote.setText(bracketNote);
                } else {
                    tvAdditionAndNote.setVisibility(View.GONE);
                }
                count--;
                lnContent.addView(view, new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Binding thông tin order
     */
    private void fillHeader(Order order, List<PrintOrderDetailGroup> listData) {
        try {
            tvReceipt.setText(context.getString(R.string.print_template_check_item_title));
            // The format string takes the order number and then the guest check turn.
            String orderNo = String.format(context.getString(R.string.print_temp_check_item_title_order_no), order.getOrderNo(), order.getGuestCheckTurn());
            tvOrderNo.setText(orderNo);

            if (isRePrint) {
                tvRePrint.setVisibility(View.VISIBLE);
            } else {
                tvRePrint.setVisibility(View.GONE);
            }
            if (!CommonUtils.isNullOrBlank(order.getTableName())) {
                lnTable.setVisibility(View.VISIBLE);
                tvTable.setText(order.getTableName());
            } else {
                lnTable.setVisibility(View.GONE);
            }

            if (listData != null && !listData.isEmpty()) {
                // The date comes from the first group, which after sortPrintItems in getView is
                // the first item printed. With a null or empty list, the date row keeps the
                // visibility set in the layout.
                Date sendKitchenBarDate = listData.get(0).getOrderDetail().getSendKitchenBarDate();
                if (sendKitchenBarDate != null) {
                    tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(sendKitchenBarDate), DateUtils2.formatDateByPreference(sendKitchenBarDate)));
                    lnReceiptDate.setVisibility(View.VISIBLE);
                } else {
                    lnReceiptDate.setVisibility(View.GONE);
                }
            }

            // Reads the waiter name that fillWaiterName sets just before fillHeader is called in
            // getView.
            if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
                tvOrderEmployee.setText(order.getWaiterEmployeeName());
                lnOrderEmployee.setVisibility(View.VISIBLE);
            } else {
                lnOrderEmployee.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> listData) {
        View view = inflater.inflate(R.layout.fragment_print_check_item_k58, null);
        // Binding must come before the styling below, since it sets lnRoot, lnContent and the
        // other fields used there.
        ButterKnife.bind(this, view);
        try {
            // Binding các setting
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            if (printInfo.isBoldHeaderOneTicket()) {
                // The bold passes reach only views that exist at this point; rows added later are
                // made bold one by one as they are built.
                setBoldRecursive(lnRoot);
            }
            if (printInfo.isBoldContentOneTicket()) {
                setBoldRecursive(lnContent);
            }
            PrintStyleHelper.applyTextSize(lnTitleListView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(lnContent, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);

            // fillWaiterName and sortPrintItems must run before fillHeader, which reads the waiter
            // name and the first group's send date, and before the rows are added, so the rows
            // come out in sorted order.
            PrintOrderHelper.fillWaiterName(order);
            PrintOrderHelper.sortPrintItems(listData);
            fillHeader(order, listData);

            addItemsByType(listData);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // The view is returned even if a step above failed, so callers may receive a partly filled
        // ticket.
        return view;
    }
}
