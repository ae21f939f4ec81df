/*
 * Builds a printable checklist ticket for one order as an Android view. The constructor inflates
 * the subclass's ticket layout into this view and looks up the header and content views. It then
 * fills the header and item rows and applies text sizes and bold from the print settings. Last, it
 * measures the view at a fixed page width. Item rows arrive grouped by inventory type: quantity
 * totals are computed once up front, and subtotal rows are inserted where the type changes between
 * neighbouring items, with a final total after the last item. The find, bind and styling steps
 * each catch and log their own exceptions, so a failure leaves a partly built view instead of
 * throwing from the constructor.
 */
package vn.com.cyretro.qlnh.printer.printchecklistitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import printstyle.PrintStyleHelper;

import java.util.List;

import javax.annotation.Nonnull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Subclasses supply the ticket and row layouts. Both getters run while this constructor runs,
 * before any subclass field initializers, so they cannot read subclass instance state.
 */
public abstract class BaseCheckListItemView extends LinearLayout {
    protected LinearLayout rootLayout;
    protected LinearLayout headerLayout;
    protected TextView orderNoText;
    protected LinearLayout contentLayout;
    protected LinearLayout tableLayout;
    protected TextView tableText;
    protected TextView receiptDateText;
    protected TextView employeeText;
    protected LinearLayout employeeLayout;
    protected LinearLayout receiptDateLayout;
    protected LinearLayout titleLayout;
    protected int paperSize;

    /**
     * The layout is inflated with this view as root and attached, so inflate returns this view
     * itself. findViewById on it therefore searches the inflated children.
     */
    @Nonnull
    private final View rootView;

    protected Context context;
    /**
     * Grouped rows to print. bindData passes the list to sortItems, and addItemRows relies on the
     * resulting order, because subtotals are emitted where the type changes between adjacent
     * items.
     */
    protected List<PrintOrderDetailGroup> items;
    protected Order order;
    protected PrintInfo printInfo;
    protected LayoutInflater inflater;

    /**
     * Ticket layout, inflated once. Any id from findViews that is missing here leaves its field
     * null, and the later step that uses that field throws and is logged.
     */
    protected abstract @LayoutRes
    int getLayout();

    /**
     * Row layout, inflated once for each item and once for each addition child. addItemRows looks
     * up tv_ordinal_number, tv_food_name, tv_unit and tv_quantity_called in it.
     */
    protected abstract @LayoutRes
    int getLayoutItem();

    public BaseCheckListItemView(Context context, PrintInfo printInfo, Order order, List<PrintOrderDetailGroup> items) {
        super(context);
        this.context = context;
        this.printInfo = printInfo;
        this.order = order;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.paperSize = printInfo.getPaperSize();
        this.rootView = inflater.inflate(getLayout(), this, true);

        // The order matters. The fields must be found before binding and styling use them.
        // bindData runs before applyTextSizes so that the item rows it adds to contentLayout are
        // sized and bolded too.
        this.findViews();
        this.bindData();
        this.applyTextSizes();

        // Width is fixed at the page type's printable width at 203 dpi, as an exact measure spec,
        // whatever paperSize holds.
        measure(ImagePrintUtils.getPageWidthMeasureSpec(203, printInfo.getEPageType()), getSuggestedMinimumHeight());
    }

    /**
     * Tìm các view thành phần
     */
    private void findViews() {
        try {
            // A failed cast throws ClassCastException, which ends the remaining lookups and leaves
            // every later field null.
            rootLayout = (LinearLayout) rootView.findViewById(R.id.lnRoot);
            headerLayout = (LinearLayout) rootView.findViewById(R.id.ln_header);
            orderNoText = (TextView) rootView.findViewById(R.id.tvOrderNo);
            contentLayout = (LinearLayout) rootView.findViewById(R.id.lnContent);
            tableLayout = (LinearLayout) rootView.findViewById(R.id.lnTable);
            tableText = (TextView) rootView.findViewById(R.id.tvTable);
            receiptDateText = (TextView) rootView.findViewById(R.id.tvReceiptDate);
            employeeText = (TextView) rootView.findViewById(R.id.tvOrderEmployee);
            employeeLayout = (LinearLayout) rootView.findViewById(R.id.lnOrderEmployee);
            receiptDateLayout = (LinearLayout) rootView.findViewById(R.id.lnReceiptDate);
            titleLayout = (LinearLayout) rootView.findViewById(R.id.ln_title_listview);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Binding dữ liệu
     */
    protected void bindData() {
        try {
            // Order details are filled before bindHeader reads the order, and the items are sorted
            // before addItemRows reads their order.
            PrintCheckListItemHelper.fillOrderInfo(order);
            PrintCheckListItemHelper.sortItems(items);

            this.bindHeader();
            this.addItemRows();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thiết lập kích thước cho các text view
     */
    protected void applyTextSizes() {
        try {
            // contentLayout gets the header config's text size here, but the call further down
            // with the content config runs later and sets its final size.
            PrintStyleHelper.applyTextSize(contentLayout, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(headerLayout, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);

            // Kiểm tra xem có in đậm không
            if (printInfo.isBoldHeaderOneTicket()) {
                // Bold is applied to every TextView under the layout, at any depth, including rows
                // already added by bindData.
                applyBoldTypeface(headerLayout);
            }
            if (printInfo.isBoldContentOneTicket()) {
                applyBoldTypeface(contentLayout);
            }

            // The column titles use the content size config, not the header one.
            PrintStyleHelper.applyTextSize(titleLayout, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(contentLayout, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Điền thông tin phần đầu (chung chung)
     */
    private void bindHeader() {
        try {
            // Số hóa đơn
            orderNoText.setText(context.getString(R.string.order_number, order.getOrderNo()));

            // Tên bàn
            if (!CommonUtils.isNullOrBlank(order.getTableName())) {
                tableLayout.setVisibility(View.VISIBLE);
                tableText.setText(order.getTableName());
            } else {
                tableLayout.setVisibility(View.GONE);
            }

            // Thời gian
            receiptDateText.setText(String.format("%s %s",
                    DateUtils2.formatDateShort(order.getOrderDate()),
                    DateUtils2.formatDateByPreference(order.getOrderDate())));

            // Phục vụ
            if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
                employeeText.setText(order.getWaiterEmployeeName());
                employeeLayout.setVisibility(View.VISIBLE);
            } else {
                employeeLayout.setVisibility(View.GONE);
            }


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Đệ quy duyệt cây view và thiết lập kiểu chữ in đậm
     */
    private void applyBoldTypeface(View view) {
        try {
            // Containers are recursed into first. Any TextView subclass that is not a ViewGroup is
            // styled by the second branch.
            if (view instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) view;
                for (int i = 0; i < vg.getChildCount(); i++) {
                    View child = vg.getChildAt(i);
                    applyBoldTypeface(child);
                }
            } else if (view instanceof TextView) {
                TextView textView = (TextView) view;
                Typeface currentTypeface = textView.getTypeface();
                // An italic face stays italic by switching to BOLD_ITALIC; any other style becomes
                // BOLD.
                textView.setTypeface(currentTypeface, currentTypeface.getStyle() == Typeface.ITALIC ? Typeface.BOLD_ITALIC : Typeface.BOLD);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Thêm các dòng món ăn vào bảng
     */
    @SuppressLint("NonConstantResourceId")
    private void addItemRows() {
        try {
            // #region Lấy tổng số lượng của loại món
            double totalDrinkQuantity = this.sumQuantitiesOfType(items, InventoryItemType.DRINK)
                    + this.sumQuantitiesOfType(items, InventoryItemType.DRINK_BOTTLED)
                    + this.sumQuantitiesOfType(items, InventoryItemType.CONCOCTION)
                    + this.sumQuantitiesOfType(items, InventoryItemType.DRINK_BY_GROUP);
            double totalOtherQuantity = this.sumQuantitiesOfType(items, InventoryItemType.OTHER);
            double totalComboQuantity = this.sumQuantitiesOfType(items, InventoryItemType.COMBO);
            double totalDishLoneQuantity = this.sumQuantitiesOfType(items, InventoryItemType.OTHER_DIFFERENT);
            // Dishes and the other remaining types are whatever is left of the grand total. For
            // example, a total of 10 with 4 drinks, 1 other, 3 combo and 0 lone leaves 2.
            double totalDishOtherWithComboAndDishLoneQuantity = this.sumQuantities(items) - totalDrinkQuantity - totalOtherQuantity - totalComboQuantity - totalDishLoneQuantity;
            // #endregion

            for (int i = 0; i < items.size(); i++) {
                PrintOrderDetailGroup item = items.get(i);
                OrderDetail orderDetail = item.getOrderDetail();

                // Mã loại 9 được xếp vào OTHER_DIFFERENT
                InventoryItemType inventoryItemType;
                // A type value equal to OTHER_DIFFERENT takes precedence over the origin type.
                // sumQuantitiesOfType uses the same extra match when it counts OTHER_DIFFERENT.
                if (orderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()) {
                    inventoryItemType = InventoryItemType.OTHER_DIFFERENT;
                } else {
                    inventoryItemType = InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemTypeOrigin());
                }

                // The row is inflated without a parent, so the layout_ attributes on its XML root
                // are not applied; addView gives it this LinearLayout's default params.
                View itemView = this.inflater.inflate(getLayoutItem(), null);

                TextView tvOrdinalNumber = itemView.findViewById(R.id.tv_ordinal_number);
                TextView tvFoodName = itemView.findViewById(R.id.tv_food_name);
                TextView tvUnit = itemView.findViewById(R.id.tv_unit);
                TextView tvQuantityCalled = itemView.findViewById(R.id.tv_quantity_called);

                // Numbering counts top-level groups only; addition and summary rows added below do
                // not use up numbers.
                tvOrdinalNumber.setText(String.valueOf(i + 1));

                // Thêm dòng tên mặt hàng
                String itemDisplayName = orderDetail.getItemName();
                // The take-away marker is appended before the promotion label, so an item with
                // both reads "name (take away) promotion".
                if (orderDetail.isTakeAwayItem()) {
                    itemDisplayName += " (" + context.getString(R.string.common_take_away) + ")";
                }
                if (orderDetail.getPromotionID() != null) {
                    itemDisplayName += " " + context.getString(R.string.order_detail_label_item_promotion);
                }
                tvFoodName.setText(itemDisplayName);

                // Thêm dòng đơn vị tính và số lượng
                tvUnit.setText(orderDetail.getUnitName());

                if (inventoryItemType == InventoryItemType.DISH_BY_MATERIAL) {
                    // A material-based dish shows its requested quantity unless that is exactly 0.
                    // For example, a request of 0 and a quantity of 2 prints 2, while a request of
                    // 1.5 prints 1.5.
                    if (Double.compare(orderDetail.getQuantityRequest(), 0) == 0) {
                        tvQuantityCalled.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
                    } else {
                        tvQuantityCalled.setText(CommonUtils.formatQuantity(orderDetail.getQuantityRequest()));
                    }
                } else {
                    tvQuantityCalled.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));
                }

                contentLayout.addView(itemView);

                List<OrderDetail> orderDetailList = item.getOrderDetailList();
                // Only the first child is checked. If it is an addition, every child in the list
                // is printed as an addition row.
                if (orderDetailList != null && orderDetailList.size() > 0 && orderDetailList.get(0).isInventoryItemAddition()) {
                    for (OrderDetail orderDetailChildItem : orderDetailList) {
                        View itemChild = this.inflater.inflate(getLayoutItem(), null);

                        // Addition rows leave the ordinal column empty. The italic "+ name" goes
                        // in the food-name column, the unit in the unit column and the quantity in
                        // the quantity column.
                        TextView tvOrdinalNumberChild = itemChild.findViewById(R.id.tv_food_name);
                        tvOrdinalNumberChild.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
                        TextView tvFoodNameChild = itemChild.findViewById(R.id.tv_unit);
                        TextView tvUnitChild = itemChild.findViewById(R.id.tv_quantity_called);

                        tvOrdinalNumberChild.setText("+ " + orderDetailChildItem.getItemName());
                        tvFoodNameChild.setText(orderDetailChildItem.getUnitName());
                        tvUnitChild.setText(CommonUtils.formatQuantity(orderDetail.getQuantity()));

                        contentLayout.addView(itemChild);
                    }
                }

                // OTHER_DIFFERENT items get no combo summary and no total row, even when they are
                // the last item.
                if (inventoryItemType == InventoryItemType.OTHER_DIFFERENT) {
                    continue;
                }

                // Lists the children on one line. For example, children A (1, cup) and B (2,
                // plate) give "(A: 1 cup, B: 2 plate)", with each quantity passed through
                // formatWholeNumber.
                if ((inventoryItemType == InventoryItemType.COMBO || inventoryItemType == InventoryItemType.DISH_BY_MATERIAL) && item.getOrderDetailList() != null) {
                    View comboView = this.inflater.inflate(R.layout.item_print_check_list_item_detail_combo, null);
                    TextView tvFoodChild = comboView.findViewById(R.id.tv_child_food_list);

                    List<OrderDetail> orderDetailChildList = item.getOrderDetailList();

                    StringBuilder sbChild = new StringBuilder();
                    sbChild.append("(");
                    // An empty child list appends only "(" and never closes it.
                    for (int j = 0; j < orderDetailChildList.size(); j++) {
                        OrderDetail itemChild = orderDetailChildList.get(j);
                        sbChild.append(itemChild.getItemName()).append(": ").append(CommonUtils.formatWholeNumber(itemChild.getQuantity())).append(" ").append(itemChild.getUnitName());
                        if (j == orderDetailChildList.size() - 1) {
                            sbChild.append(")");
                        } else {
                            sbChild.append(", ");
                        }
                    }
                    tvFoodChild.setText(sbChild.toString());

                    contentLayout.addView(comboView);
                }

                // A total row is inflated for every item that reaches this point, but it is added
                // only in the cases below.
                View totalQuantity = this.inflater.inflate(R.layout.item_print_check_list_item_total_quantity, null);
                TextView tvTotalTitle = totalQuantity.findViewById(R.id.tv_total_title);
                TextView tvTotalQuantity = totalQuantity.findViewById(R.id.tv_total_quantity);

                // A boundary is the point where the next item's type, resolved the same way as
                // above, differs from this one's.
                if (i + 1 < items.size()) {
                    OrderDetail currentNextOrderDetail = items.get(i + 1).getOrderDetail();
                    InventoryItemType currentInventoryItemType;
                    if (currentNextOrderDetail.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()) {
                        currentInventoryItemType = InventoryItemType.OTHER_DIFFERENT;
                    } else {
                        currentInventoryItemType = InventoryItemType.getInventoryItemType(currentNextOrderDetail.getInventoryItemTypeOrigin());
                    }
                    if (inventoryItemType != currentInventoryItemType) {
                        // At the end of a drink section followed by a non-drink type, the drink
                        // subtotal is shown only if some non-drink total is non-zero.
                        if ((inventoryItemType == InventoryItemType.DRINK
                                || inventoryItemType == InventoryItemType.DRINK_BOTTLED
                                || inventoryItemType == InventoryItemType.DRINK_BY_GROUP
                                || inventoryItemType == InventoryItemType.CONCOCTION)
                                && (currentInventoryItemType == InventoryItemType.OTHER
                                || currentInventoryItemType == InventoryItemType.DISH
                                || currentInventoryItemType == InventoryItemType.DISH_BY_MATERIAL
                                || currentInventoryItemType == InventoryItemType.DRINK_BY_GROUP
                                || currentInventoryItemType == InventoryItemType.MATERIAL
                                || currentInventoryItemType == InventoryItemType.SET
                                || currentInventoryItemType == InventoryItemType.COMBO
                                || currentInventoryItemType == InventoryItemType.OTHER_DIFFERENT)) {
                            if (totalOtherQuantity != 0
                                    || totalDishOtherWithComboAndDishLoneQuantity != 0
                                    || totalComboQuantity != 0
                                    || totalDishLoneQuantity != 0) {
                                tvTotalTitle.setText(R.string.total_drink_quantity);
                                tvTotalQuantity.setText(CommonUtils.formatQuantity(totalDrinkQuantity));
                            }
                        } else if (inventoryItemType == InventoryItemType.OTHER
                                && (totalDishOtherWithComboAndDishLoneQuantity != 0
                                || totalComboQuantity != 0
                                || totalDishLoneQuantity != 0)) {
                            // Reached for an OTHER section at any boundary, when dish, combo or
                            // lone totals are non-zero.
                            tvTotalTitle.setText(R.string.total_other_quantity);
                            tvTotalQuantity.setText(CommonUtils.formatQuantity(totalOtherQuantity));
                        } else if ((inventoryItemType == InventoryItemType.DISH
                                || inventoryItemType == InventoryItemType.DISH_BY_MATERIAL
                                || inventoryItemType == InventoryItemType.DRINK_BY_GROUP
                                || inventoryItemType == InventoryItemType.MATERIAL
                                || inventoryItemType == InventoryItemType.SET)
                                && (currentInventoryItemType == InventoryItemType.COMBO
                                || currentInventoryItemType == InventoryItemType.OTHER_DIFFERENT)
                                && (totalComboQuantity != 0
                                || totalDishLoneQuantity != 0)) {
                            // The dish-family subtotal is shown only when the next section is
                            // COMBO or OTHER_DIFFERENT and at least one of those totals is
                            // non-zero.
                            tvTotalTitle.setText(R.string.total_dish_quantity);
                            tvTotalQuantity.setText(CommonUtils.formatQuantity(totalDishOtherWithComboAndDishLoneQuantity));
                        } else if (inventoryItemType == InventoryItemType.COMBO
                                && totalDishLoneQuantity != 0) {
                            // The combo subtotal is shown at a boundary only when lone items
                            // exist.
                            tvTotalTitle.setText(R.string.total_combo_quantity);
                            tvTotalQuantity.setText(CommonUtils.formatQuantity(totalComboQuantity));
                        }
                        // A title that no branch set keeps the layout's initial text. The row is
                        // added only when that text is non-empty.
                        if (!tvTotalTitle.getText().toString().isEmpty()) {
                            contentLayout.addView(totalQuantity);
                        }
                        continue;
                    }
                }

                // The last item always closes its section with the total for its category. For
                // example, if the last item is a SET, the dish total is printed.
                if (i == items.size() - 1) {
                    switch (inventoryItemType) {
                        case DRINK:
                        case DRINK_BOTTLED:
                        case DRINK_BY_GROUP:
                        case CONCOCTION:
                            tvTotalTitle.setText(R.string.total_drink_quantity);
                            tvTotalQuantity.setText(CommonUtils.formatQuantity(totalDrinkQuantity));
                            break;
                        case OTHER:
                            tvTotalTitle.setText(R.string.total_other_quantity);
                            tvTotalQuantity.setText(CommonUtils.formatQuantity(totalOtherQuantity));
                            break;
                        case COMBO:
                            tvTotalTitle.setText(R.string.total_combo_quantity);
                            tvTotalQuantity.setText(CommonUtils.formatQuantity(totalComboQuantity));
                            break;
                        default:
                            // The default case covers the dish family and every other type not
                            // listed above, all reported under the remainder total.
                            tvTotalTitle.setText(R.string.total_dish_quantity);
                            tvTotalQuantity.setText(CommonUtils.formatQuantity(totalDishOtherWithComboAndDishLoneQuantity));
                            break;
                    }
                    contentLayout.addView(totalQuantity);
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, but the rows already added stay in contentLayout.
            CommonUtils.logException(e);
        }
    }

    /**
     * Sums every group into the grand total that the remainder subtotal is derived from.
     */
    private double sumQuantities(List<PrintOrderDetailGroup> items) {
        double sumQuantity = 0.0;

        for (PrintOrderDetailGroup p : items) {
            List<OrderDetail> orderDetailList = p.getOrderDetailList();
            // A group counts its own quantity when it has no children or only addition children;
            // otherwise it counts its children's sum. For example, a combo of quantity 1 whose
            // children have quantities 1 and 2 adds 3.
            if (orderDetailList == null || orderDetailList.isEmpty() || orderDetailList.get(0).isInventoryItemAddition()) {
                sumQuantity += p.getOrderDetail().getQuantity();
            } else {
                for (OrderDetail od : orderDetailList) {
                    sumQuantity += od.getQuantity();
                }
            }
        }

        return sumQuantity;
    }

    private double sumQuantitiesOfType(List<PrintOrderDetailGroup> items, InventoryItemType type) {
        double sum = 0.0;

        for (PrintOrderDetailGroup p : items) {
            // Categories are matched by origin type, so the result agrees with the sections that
            // addItemRows resolves from the origin.
            boolean isMatch = InventoryItemType.getInventoryItemType(p.getOrderDetail().getInventoryItemTypeOrigin()) == type;
            // For OTHER_DIFFERENT, a group also matches through its type value, which mirrors the
            // precedence rule used when rows are classified.
            if (!isMatch && type == InventoryItemType.OTHER_DIFFERENT && p.getOrderDetail().getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue()) {
                isMatch = true;
            }
            if (isMatch) {
                List<OrderDetail> orderDetailList = p.getOrderDetailList();
                if (orderDetailList == null || orderDetailList.isEmpty() || orderDetailList.get(0).isInventoryItemAddition()) {
                    sum += p.getOrderDetail().getQuantity();
                } else {
                    for (OrderDetail detail : orderDetailList) {
                        sum += detail.getQuantity();
                    }
                }
            }
        }

        return sum;
    }

    /**
     * Returns this view itself, since the inflate call in the constructor attached the layout to
     * it and returned it.
     */
    protected View getView() {
        return this.rootView;
    }
}
