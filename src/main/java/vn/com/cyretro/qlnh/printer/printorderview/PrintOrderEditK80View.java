/*
 * Builds the printable view of the changes made to an existing order, sized for the K80 paper
 * width held in the print settings. The constructor reads the settings, the list of recorded
 * changes, the send time and the sender names from the wrapper and the cache. getView then
 * inflates the layout, binds its widgets, applies text size and bold, fills the header through
 * bindOrderInfo and appends one block per change to lnContent through printChanges. An
 * exchange-item change expands into a from/to header and then one row per item and child item,
 * whose heights are computed by hand. Header rows for fields that changed are hidden, so those
 * values are printed only in their change block. Most display switches combine a one-ticket flag
 * and a once-item flag according to which print modes are on.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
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
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderDetailGroup;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContentCache;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderChanged;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.TransferOrMergerItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderPrintWrapper;
import vn.com.cyretro.qlnh.printer.object.PrintData;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

/**
 * Serves as the view factory through getView. The header widgets used below, such as tvReceipt,
 * lnContent, lnRoot and the ln/tv row pairs, are not declared here and come from BasePrintOrder.
 */
public class PrintOrderEditK80View extends BasePrintOrder implements IOnCreateViewListener {
    /**
     * Pixel padding read from a dimension resource. Item rows add it twice to each measured text
     * height, and child notes add it once.
     */
    private int itemPadding;
    /**
     * contentWidth is the item-name column width: the paper width multiplied by the item weight's
     * share of the item, unit and quantity weights. With paperSize 576 and weights 6, 2 and 2 it
     * is 576 * 6 / 10 = 345, because integer division drops the .6. contentWidthNarrow is 40
     * pixels less (305 in that case) and is used to measure indented text.
     */
    private int contentWidth, contentWidthNarrow;
    /**
     * Shown as the receipt date in the header; when it is null the date row is hidden.
     */
    private Date sendBarKitchenDate;
    /**
     * Read twice per getView: bindOrderInfo uses it to hide header rows, and printChanges renders
     * one block from each entry.
     */
    private List<OrderPropertyChanged> orderPropertyChanges;
    /**
     * Filled only when ButterKnife.bind runs in getView, so it is null until then.
     */
    @BindView(R.id.lnTableAndQuantity)
    LinearLayout lnTableAndQuantity;
    /**
     * Kept from the cache so that setSenderVisible can show them; an empty value hides its row.
     */
    private String senderName, resenderName;
    /**
     * Built from the inherited context field. Java runs field initializers only after the super
     * constructor returns, so that field must already be set by then.
     */
    private LayoutInflater inflater8 = LayoutInflater.from(context);
    /**
     * Supplies nearly every visibility, size and bold decision in this class.
     */
    private PrintInfo printInfo;
    /**
     * Used as a pixel width both for measureTextHeight and for the width of each row's
     * LayoutParams.
     */
    private int paperSize;
    private PrintData printData;
    private final OrderPrintWrapper orderPrintWrapper;

    /**
     * The wrapper, its print data and print info, and the cache must all be non-null, because each
     * is dereferenced here without a check.
     */
    public PrintOrderEditK80View(Context context, boolean showPrintCount, int printerCount, DataContentCache dataContentCache, OrderPrintWrapper orderPrintWrapper) {
        super(context, showPrintCount, printerCount);
        Resources res = this.context.getResources();
        printData = orderPrintWrapper.getPrintData();
        printInfo = printData.getPrintInfo();
        paperSize = printInfo.getPaperSize();
        // Read before contentWidth is computed, although contentWidth itself does not depend on
        // it.
        itemPadding = res.getDimensionPixelSize(R.dimen.print_item_padding);
        // Dịnh dạng kích thước cho item
        contentWidth = paperSize * res.getInteger(R.integer.weight_list_process_item_k80)
                / (res.getInteger(R.integer.weight_list_process_item_k80)
                + res.getInteger(R.integer.weight_list_process_unit_k80)
                + res.getInteger(R.integer.weight_list_process_quantity_k80));

        // The fixed 40-pixel offset is the indent used for child items, combo labels and material
        // descriptions when their heights are measured.
        contentWidthNarrow = contentWidth - 40;
        // The cache's list is kept as a reference and is not copied.
        orderPropertyChanges = dataContentCache.getListOrderPropertyChangeds();
        sendBarKitchenDate = dataContentCache.getSendBarKitchenDate();
        this.orderPrintWrapper = orderPrintWrapper;
        senderName = dataContentCache.getSenderName();
        resenderName = dataContentCache.getResenderName();
    }

    /**
     * Thêm các nội dung thay đổi
     */
    private void printChanges(Order order, List<OrderPropertyChanged> orderPropertyChangedList) {
        // Any exception thrown while building a block is logged, and the loop stops. Blocks
        // already added stay in lnContent, but later changes are not printed.
        try {
            // A null list prints no change blocks; an empty list does the same through the loop
            // bound.
            if (orderPropertyChangedList == null)
                return;
            // Uses an index loop because i supplies the printed number and is passed to
            // addExchangeItemChange, which numbers its header the same way.
            for (int i = 0; i < orderPropertyChangedList.size(); i++) {
                OrderPropertyChanged orderPropertyChanged = orderPropertyChangedList.get(i);
                // Exchange-item changes skip the generic title/old/new block and are drawn by
                // their own methods.
                if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM) {
                    addExchangeItemChange(order, orderPropertyChangedList, i);
                } else {
                    // Inflated with no parent, so the block gets default LinearLayout params when
                    // it is added to lnContent.
                    View viewChanged = inflater8.inflate(R.layout.view_content_print_edit_order_80, null);
                    // getView styles lnContent before these blocks exist, so each new block gets
                    // its own text size and bold here.
                    PrintStyleHelper.applyTextSize(viewChanged,
                            PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                    if (printInfo.isBoldContentOneTicket())
                        applyBoldStyle(viewChanged);
                    TextView tvChangeTitle = viewChanged.findViewById(R.id.tvChangeTitle);
                    TextView tvContentOld = viewChanged.findViewById(R.id.tvContentOld);
                    TextView tvContentNew = viewChanged.findViewById(R.id.tvContentNew);

                    // This local shadows the inherited context field, so the strings in this loop
                    // come from the application context.
                    Context context = MyApplication.getAppContext();
                    String title = "";
                    String contentOld = "";
                    String contentNew = "";
                    // Null and empty contents are both turned into "", so the formatted lines show
                    // the label with nothing after it.
                    String oldContent = TextUtils.isEmpty(orderPropertyChanged.getOldContent())
                            ? "" : orderPropertyChanged.getOldContent();
                    String newContent = TextUtils.isEmpty(orderPropertyChanged.getNewContent())
                            ? "" : orderPropertyChanged.getNewContent();
                    // Controls only the ORDER_TYPE case, where it decides whether the stored
                    // numbers are turned into type names.
                    boolean isCanMerge = PermissionManager.getInstance().canServeMultiDish();
                    List<TransferOrMergerItem> listTransferOrMergerItems = orderPropertyChanged.getListTransferOrMergerItems();
                    // Each case sets a title and old and new lines made of a label string plus the
                    // value. The `continue` branches skip the change and add no view for it.
                    switch (orderPropertyChanged.getEPropertyChanged()) {
                        case CHANGE_NOTE:
                            title = context.getString(R.string.print_order_change_note_title);
                            contentOld = String.format("%s%s",
                                    context.getString(R.string.print_order_change_note_old), oldContent);
                            contentNew = String.format("%s%s",
                                    context.getString(R.string.print_order_change_note_new), newContent);
                            break;
                        case CHANGE_CUSTOMER_NAME:
                            title = context.getString(R.string.print_order_change_customer_title);
                            contentOld = String.format("%s%s",
                                    context.getString(R.string.print_order_change_customer_old), oldContent);
                            contentNew = String.format("%s%s",
                                    context.getString(R.string.print_order_change_customer_new), newContent);
                            break;
                        case CHANGE_CUSTOMER_TEL:
                            title = context.getString(R.string.print_order_change_customer_tel_title);
                            contentOld = String.format("%s%s",
                                    context.getString(R.string.print_order_change_customer_tel_old), oldContent);
                            contentNew = String.format("%s%s",
                                    context.getString(R.string.print_order_change_customer_tel_new), newContent);
                            break;
                        case CHANGE_TABLE:
                            title = context.getString(R.string.print_order_change_table_title);
                            contentOld = String.format("%s%s",
                                    context.getString(R.string.print_order_change_table_old), oldContent);
                            contentNew = String.format("%s%s",
                                    context.getString(R.string.print_order_change_table_new), newContent);
                            break;
                        case CHANGE_QUANTITY_CUSTOMER:
                            // When both print modes are on, the change is skipped only if both
                            // guest-count flags are off. With one mode on, only that mode's flag
                            // counts. With neither mode on, the change is always printed. A
                            // skipped entry still uses up its index, so the numbers printed for
                            // later entries follow list positions.
                            if (printInfo.isIsPrintInOneTicket()
                                    && printInfo.isIsPrintOnceItem()) {
                                if (!printInfo.ismIsDisplayGuessQuantityOneTicket()
                                        && !printInfo.isIsDisplayGuessQuantityOnceItem())
                                    continue;
                            } else if (printInfo.isIsPrintInOneTicket()) {
                                if (!printInfo.ismIsDisplayGuessQuantityOneTicket())
                                    continue;
                            } else if (printInfo.isIsPrintOnceItem()) {
                                if (!printInfo.isIsDisplayGuessQuantityOnceItem())
                                    continue;
                            }
                            title = context.getString(R.string.print_order_change_quantity_customer_title);
                            contentOld = String.format("%s%s",
                                    context.getString(R.string.print_order_change_quantity_customer_old), oldContent);
                            contentNew = String.format("%s%s",
                                    context.getString(R.string.print_order_change_quantity_customer_new), newContent);
                            break;
                        case CHANGE_EMPLOYEE_SERVE:
                            // Uses the same mode rules as the guest-count case, applied to the
                            // serving-employee display flags.
                            if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
                                if (!printInfo.ismIsDisplayServiceOneTicket() && !printInfo.ismIsDisplayServiceOnceItem())
                                    continue;
                            } else if (printInfo.isIsPrintInOneTicket()) {
                                if (!printInfo.ismIsDisplayServiceOneTicket())
                                    continue;
                            } else if (printInfo.isIsPrintOnceItem()) {
                                if (!printInfo.ismIsDisplayServiceOnceItem())
                                    continue;
                            }
                            title = context.getString(R.string.print_order_change_employee_serve_title);
                            contentOld = String.format("%s%s",
                                    context.getString(R.string.print_order_change_employee_serve_old), oldContent);
                            contentNew = String.format("%s%s",
                                    context.getString(R.string.print_order_change_employee_serve_new), newContent);
                            break;
                        case ORDER_TYPE:
                            title = context.getString(R.string.print_order_change_order_type_title);
                            // Only with this permission are the contents read as numeric
                            // order-type codes and replaced by type names. Without it the raw
                            // stored text is printed. A value that is not numeric, such as "",
                            // makes parseInt throw; the outer catch logs it and ends the loop.
                            if (isCanMerge) {
                                int orderTypeOld = Integer.parseInt(oldContent); // oldContent đang là dạng số.
                                oldContent = SendKitchenHistoryHelper.getOrderTypeName(OrderType.getOrderType(orderTypeOld));
                                int orderTypeNew = Integer.parseInt(newContent); // newContent đang là dạng số.
                                newContent = SendKitchenHistoryHelper.getOrderTypeName(OrderType.getOrderType(orderTypeNew));
                            }
                            contentOld = String.format("%s%s",
                                    context.getString(R.string.print_order_change_order_type_old), oldContent);
                            contentNew = String.format("%s%s",
                                    context.getString(R.string.print_order_change_order_type_new), newContent);
                            break;
                        case FROM_TIME:
                            title = context.getString(R.string.print_order_change_from_time_title);
                            // Unlike the other cases, these strings take the value as a format
                            // argument instead of having it appended.
                            contentOld = context.getString(R.string.print_order_change_from_time_old_temp, oldContent);
                            contentNew = context.getString(R.string.print_order_change_from_time_new_temp, newContent);
                            break;
                        case SHIPPING_DUE_DATE:
                            title = context.getString(R.string.print_order_change_shipping_date_title);
                            contentOld = context.getString(R.string.print_order_change_shipping_date_from_temp, oldContent);
                            contentNew = context.getString(R.string.print_order_change_shipping_date_to_temp, newContent);
                            break;
                        case MERGE_ORDER:
                            // Lấy các đơn từ cũ đã gộp, gồm mã đơn, loại bán hàng (nếu có)
                            // Hoặc chuyển đến bàn nào được (nếu ko có type thì mới lấy bàn)
                            StringBuilder oldContentBuilder = new StringBuilder();
                            // Joins every source order into one line. An entry with a type name
                            // prints its number plus the type format. Otherwise it prints the
                            // number plus the table format, or just the number when there is no
                            // table. Format1 is used for entries that are not last and format2 for
                            // the last one. Two untyped, tableless orders A1 and A2 give "A1; A2".
                            for (int j = 0; j < listTransferOrMergerItems.size(); j++) {
                                boolean isLast = j + 1 == listTransferOrMergerItems.size()
                                        || listTransferOrMergerItems.size() == 1;
                                TransferOrMergerItem transferOrMergerItem = listTransferOrMergerItems.get(j);
                                OrderChanged orderOld = transferOrMergerItem.getOrderChanged();
                                OrderType orderType = OrderType.getOrderType(orderOld.getOrderType());
                                String orderTypeName = CommonUtils.getOrderTypeName(orderType);
                                // The type name takes priority over the table, which is printed
                                // only when the type has no display name.
                                if (TextUtils.isEmpty(orderTypeName)) {
                                    if (TextUtils.isEmpty(orderOld.getTableName()))
                                        oldContentBuilder.append(isLast ? orderOld.getOrderNo() :
                                                String.format("%s; ", orderOld.getOrderNo()));
                                    else {
                                        oldContentBuilder.append(orderOld.getOrderNo());
                                        oldContentBuilder.append((isLast ?
                                                String.format(context.getString(R.string.print_order_merge_order_old_table_format2),
                                                        orderOld.getTableName()) :
                                                String.format(context.getString(R.string.print_order_merge_order_old_table_format1),
                                                        orderOld.getTableName())));
                                    }
                                } else {
                                    oldContentBuilder.append(orderOld.getOrderNo());
                                    oldContentBuilder.append((isLast ?
                                            String.format(context.getString(R.string.print_order_merge_order_old_type_format2),
                                                    orderTypeName) :
                                            String.format(context.getString(R.string.print_order_merge_order_old_type_format1),
                                                    orderTypeName)));
                                }
                            }
                            title = context.getString(R.string.print_order_merge_order_title);
                            contentOld = String.format("%s%s", context.getString(R.string.print_order_merge_order_old),
                                    oldContentBuilder.toString());
                            // The target is the order being printed, described by the same rule as
                            // the sources and always with the last-entry format2 strings.
                            OrderType orderType = OrderType.getOrderType(order.getOrderType());
                            String orderTypeName = CommonUtils.getOrderTypeName(orderType);
                            String newPOrderContent;
                            if (TextUtils.isEmpty(orderTypeName))
                                newPOrderContent = String.format("%s%s", order.getOrderNo(),
                                        TextUtils.isEmpty(order.getTableName()) ? "" :
                                                context.getString(R.string.print_order_merge_order_old_table_format2, order.getTableName()));
                            else
                                newPOrderContent = String.format("%s%s", order.getOrderNo(),
                                        context.getString(R.string.print_order_merge_order_old_type_format2, orderTypeName));
                            contentNew = String.format("%s%s", context.getString(R.string.print_order_merge_order_new),
                                    newPOrderContent);
                            break;
                        // Any other change kind is printed with the order-type labels and its raw
                        // old and new contents.
                        default:
                            title = context.getString(R.string.print_order_change_order_type_title);
                            contentOld = String.format("%s%s",
                                    context.getString(R.string.print_order_change_order_type_old), oldContent);
                            contentNew = String.format("%s%s",
                                    context.getString(R.string.print_order_change_order_type_new), newContent);
                            break;
                    }

                    // A lone change is printed without a number. With three changes, the entry at
                    // index 1 is titled "2. " followed by its title.
                    if (orderPropertyChangedList.size() == 1)
                        tvChangeTitle.setText(title);
                    else
                        tvChangeTitle.setText(String.valueOf(i + 1) + ". " + title);
                    tvContentOld.setText(contentOld);
                    tvContentNew.setText(contentNew);

                    // Min heights are measured against the full paper width, so text that wraps is
                    // not clipped when the view is rasterized.
                    tvContentOld.setMinHeight(measureTextHeight(tvContentOld.getText().toString(),
                            tvContentOld.getTextSize(), tvContentOld.getTypeface(),
                            paperSize, itemPadding));
                    tvContentNew.setMinHeight(measureTextHeight(tvContentNew.getText().toString(),
                            tvContentNew.getTextSize(), tvContentNew.getTypeface(),
                            paperSize, itemPadding));
                    // Blocks are appended in list order after whatever the header binding already
                    // put into lnContent.
                    lnContent.addView(viewChanged);
                }
            }
        } catch (Exception e) {
            // Logs the exception and returns normally, so getView still returns the partly filled
            // view.
            CommonUtils.logException(e);
        }

    }

    /**
     * Bind dữ liệu đơn hàng lên header
     */
    private void bindOrderInfo(Order order, Date currentTime) {
        // tiêu đề phiếu
        OrderType orderType = order.getEOrderType();
        // Booking orders get the edit-reservation title, and every other type gets the edit-order
        // title.
        if (orderType == OrderType.BOOKING) {
            tvReceipt.setText(context.getString(R.string.print_common_header_edit_reservation));
        } else {
            tvReceipt.setText(context.getString(R.string.print_common_header_edit_order));
        }
        // The waiting-number row appears only in debug mode or with the waiting-number permission,
        // and only when the order has a non-empty waiting number.
        if (AppConfig.debugMode
                || PermissionManager.getInstance().isWaitingNoTsUsed()) {
            if (!TextUtils.isEmpty(order.getWaitingNumber())) {
                lnWaitingNumber.setVisibility(View.VISIBLE);
                tvWaitingNumber.setText(order.getWaitingNumber());
            } else {
                lnWaitingNumber.setVisibility(View.GONE);
            }
        } else {
            lnWaitingNumber.setVisibility(View.GONE);
        }
        // Runs before the rows below so the print count shown depends only on the base class
        // state, not on the order fields bound next.
        updatePrintCountView();
        bindKitchenName();
        //(Giao hàng), (Mang về), (Tại nhà hàng), (Đặt bàn)
        switch (order.getEOrderType()) {
            // Take-away orders show their type in brackets under the title.
            case BRING_HOME:
                //Mang về
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                break;
            case DELIVERY:
                // Giao hàng. Hiển thị tên đối tác giao hàng
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                // Builds "(delivery)" or "(delivery - partner)". The partner part is added only
                // when the settings ask for it.
                StringBuilder deliveryName = new StringBuilder();
                deliveryName.append("(").append(context.getString(R.string.common_delivery));
                if (printInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        deliveryName.append(" - ").append(order.getDeliveryPartnerName());
                    } else {
                        // When no partner name is stored, the delivery-form code chooses between
                        // the partner label and the restaurant-delivery label.
                        if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                            deliveryName.append(" - ").append(context.getString(R.string.label_btn_ahamove_partner));
                        } else {
                            deliveryName.append(" - ").append(context.getString(R.string.delivery_restaurant));
                        }
                    }
                }
                deliveryName.append(")");
                tvDeliveryReceipt.setText(deliveryName.toString());
                break;
            // Orders at the restaurant and bookings print no bracketed type line.
            case AT_RESTAURANT:
                //Tại nhà hàng
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            case BOOKING:
                //Đặt bàn
                // Loại đơn
                tvDeliveryReceipt.setVisibility(View.GONE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                break;
        }

        // hiển thị bàn
        if (!TextUtils.isEmpty(order.getTableName())) {
            // The table row follows the table name and may be hidden again by the change loop
            // below when the table changed.
            lnTable.setVisibility(View.VISIBLE);
            tvTable.setText(order.getTableName());
        } else {
            lnTable.setVisibility(View.GONE);
        }


        // hiển thị số phiếu
        if (!TextUtils.isEmpty(order.getOrderNo())) {
            lnOrderNo.setVisibility(View.VISIBLE);
            tvOrderNo.setText(order.getOrderNo());
        } else {
            lnOrderNo.setVisibility(View.GONE);
        }

        // hiển thị nhân viên phục vụ
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            // The employee row follows only the one-ticket flag here, whereas printChanges
            // combines the one-ticket and once-item flags.
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket()
                    ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }

        // hiển thị số người
        if (order.getNumberOfPeople() != 0) {
            // A guest count of zero hides the row; any other count is printed with the default
            // locale's digits.
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d",
                    order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket()
                    ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }

        // hiển thị ngày lên phiếu
        if (currentTime != null) {
            // The date is printed twice, in short form and in the user's preferred format inside
            // brackets.
            tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(currentTime),
                    DateUtils2.formatDateByPreference(currentTime)));
            lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket()
                    ? View.VISIBLE : View.GONE);

        } else {
            lnReceiptDate.setVisibility(View.GONE);
        }

        // hiển thị ngày đặt bàn
        if (order.getEOrderType() == OrderType.BOOKING
                && order.getFromTime() != null) {
            // The booking time is shown only for booking orders that have a from-time.
            lnFromTime.setVisibility(View.VISIBLE);
            tvFromTime.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getFromTime()),
                    DateUtils2.formatDateByPreference(order.getFromTime())));
        } else {
            lnFromTime.setVisibility(View.GONE);
        }

        // hiển thị tên khách hàng
        if (!TextUtils.isEmpty(order.getCustomerName())) {
            tvCustomerReceipt.setText(order.getCustomerName());
            lnCustomerReceipt.setVisibility(View.VISIBLE);
        } else {
            lnCustomerReceipt.setVisibility(View.GONE);
        }
        // hiển thị số điện thoại
        if (!TextUtils.isEmpty(order.getCustomerTel())) {
            tvTelephoneReceipt.setText(order.getCustomerTel());
            lnTelephoneReceipt.setVisibility(View.VISIBLE);
        } else {
            lnTelephoneReceipt.setVisibility(View.GONE);
        }

        // The shipping date row appears for any order type with a due date, unlike the booking
        // time above.
        if (order.getShippingDueDate() != null) {
            tvDeliveryDateReceipt.setText(String.format("%s (%s)",
                    DateUtils2.formatDateShort(order.getShippingDueDate()),
                    DateUtils2.formatDateByPreference(order.getShippingDueDate())));
            lnDeliveryDateReceipt.setVisibility(View.VISIBLE);
        } else {
            lnDeliveryDateReceipt.setVisibility(View.GONE);
        }

        // hiển thị ghi chú
        if (!TextUtils.isEmpty(order.getRequestDescription())) {
            tvNoteReceipt.setText(order.getRequestDescription());
            lnNoteReceipt.setVisibility(View.VISIBLE);
        } else {
            lnNoteReceipt.setVisibility(View.GONE);
        }
        // Runs after the order rows and before the change loop; the loop never touches the sender
        // rows.
        bindSenderInfo();
        // Runs last so it overrides the visibility set above: a field that changed is shown only
        // in its change block. orderPropertyChanges must not be null here, because this loop,
        // unlike printChanges, does not check for null.
        for (OrderPropertyChanged orderPropertyChanged : orderPropertyChanges) {
            switch (orderPropertyChanged.getEPropertyChanged()) {
                case FROM_TIME:
                    lnFromTime.setVisibility(View.GONE);
                    break;
                case SHIPPING_DUE_DATE:
                    lnDeliveryDateReceipt.setVisibility(View.GONE);
                    break;
                case CHANGE_NOTE:
                    lnNoteReceipt.setVisibility(View.GONE);
                    break;
                case CHANGE_TABLE:
                    lnTable.setVisibility(View.GONE);
                    break;
                // A changed customer name also hides the phone row, since both rows describe the
                // customer.
                case CHANGE_CUSTOMER_NAME:
                    lnCustomerReceipt.setVisibility(View.GONE);
                    lnTelephoneReceipt.setVisibility(View.GONE);
                    break;
                case CHANGE_CUSTOMER_TEL:
                    lnTelephoneReceipt.setVisibility(View.GONE);
                    break;
                case CHANGE_QUANTITY_CUSTOMER:
                    lnNumberCustomer.setVisibility(View.GONE);
                    break;
                case CHANGE_EMPLOYEE_SERVE:
                    lnOrderEmployee.setVisibility(View.GONE);
                    break;
            }
        }

        // The partner code row needs both the setting and a code that is not null or blank.
        if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText(order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }

    /**
     * Hiển thị bar/ bếp của món khi in báo bếp
     */
    private void bindKitchenName() {
        // With both print modes on, the kitchen name shows if either mode's flag is set. With one
        // mode on, only its flag counts. With neither mode on, it is hidden.
        if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
            setKitchenNameVisible(printInfo.ismIsDisplayKitchenBarOneTicket()
                    || printInfo.isIsDisplayKitchenBarOnceItem());
        } else if (printInfo.isIsPrintInOneTicket()) {
            setKitchenNameVisible(printInfo.ismIsDisplayKitchenBarOneTicket());
        } else if (printInfo.isIsPrintOnceItem()) {
            setKitchenNameVisible(printInfo.isIsDisplayKitchenBarOnceItem());
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    private void setKitchenNameVisible(boolean shiftOrPrint) {
        if (shiftOrPrint) {
            tvKitchenName.setVisibility(View.VISIBLE);
            // The kitchen name comes from printData and is printed in brackets.
            tvKitchenName.setText("(" + printData.getKitchenName() + ")");
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    private void bindSenderInfo() {
        // Uses the same mode rules as bindKitchenName, applied to the sender flags.
        if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
            setSenderVisible(printInfo.isDisplaySenderOneTicket()
                    || printInfo.isDisplaySenderOnceItem());
        } else if (printInfo.isIsPrintInOneTicket()) {
            setSenderVisible(printInfo.isDisplaySenderOneTicket());
        } else if (printInfo.isIsPrintOnceItem()) {
            setSenderVisible(printInfo.isDisplaySenderOnceItem());
        } else {
            // Không hiển thị người gửi
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }
    }

    /**
     * Even when allowed, each row also needs a non-empty name. The resender row also requires
     * showPrintCount from the constructor.
     */
    private void setSenderVisible(boolean showSender) {
        if (showSender) {
            if (!TextUtils.isEmpty(senderName)) {
                tvSender.setText(senderName);
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(resenderName) && showPrintCount) {
                tvReSender.setText(resenderName);
                lnReSender.setVisibility(View.VISIBLE);
            } else {
                lnReSender.setVisibility(View.GONE);
            }
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }
    }

    /**
     * Draws the title and from/to lines first, then the moved items, so the item rows follow their
     * header in lnContent.
     */
    private void addExchangeItemChange(Order order, List<OrderPropertyChanged> orderPropertyChangedList, int position) {
        addExchangeItemHeader(order, orderPropertyChangedList, position);

        // Both calls read the same entry, at position, of the change list.
        addTransferItems(order, orderPropertyChangedList.get(position).getListTransferOrMergerItems());
    }

    /**
     * Each source order's details are grouped and drawn as parent rows, each followed by its child
     * rows. Heights are estimated from measured text and compared with the measured view height.
     */
    private void addTransferItems(Order order, List<TransferOrMergerItem> listTransferOrMergerItems) {
        for (TransferOrMergerItem transferOrMergerItem : listTransferOrMergerItems) {
            // A per-source header row showing the order number, type or table is added only when
            // items came from more than one order.
            if (listTransferOrMergerItems.size() > 1) {
                OrderChanged orOrderChanged = transferOrMergerItem.getOrderChanged();
                View headerView = inflater8.inflate(R.layout.item_print_edit_order_no_k80, null);
                // Nội dung
                PrintStyleHelper.applyTextSize(headerView,
                        PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket())
                    applyBoldStyle(headerView);
                TextView tvOrderChanged = headerView.findViewById(R.id.tvOrderChanged);
                StringBuilder oldOrderNo = new StringBuilder(orOrderChanged.getOrderNo());
                // The order number, type name and table all come from the source order.
                OrderType orderType = OrderType.getOrderType(orOrderChanged.getOrderType());
                String orderTypeName = CommonUtils.getOrderTypeName(orderType);
                if (TextUtils.isEmpty(orderTypeName)) {
                    oldOrderNo.append(TextUtils.isEmpty(orOrderChanged.getTableName()) ? "" :
                            MyApplication.getAppContext().getString(R.string.print_order_exchange_item_old_table_format2,
                                    orOrderChanged.getTableName()));
                } else {
                    oldOrderNo.append(MyApplication.getAppContext().getString(R.string.print_order_exchange_item_old_type_format2,
                            orderTypeName));
                }
                tvOrderChanged.setText(oldOrderNo.toString());
                lnContent.addView(headerView);
            }
            // buildPrintItems groups the details by the configured item display type; each group
            // gives one parent row.
            List<PrintOrderDetailGroup> listChildrenAfterGroup = buildPrintItems(transferOrMergerItem.getListOrderDetails(),
                    printInfo.getEDisplayItemType());
            for (int position = 0; position < listChildrenAfterGroup.size(); position++) {
                PrintOrderDetailGroup entity = listChildrenAfterGroup.get(position);

                OrderDetail orderDetail = entity.getOrderDetail();
                View viewItem = inflater8.inflate(R.layout.item_print_edit_k80, null);
                PrintStyleHelper.applyTextSize(viewItem,
                        PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket())
                    applyBoldStyle(viewItem);
                TextView tvItemName = viewItem.findViewById(R.id.tvItemName);
                TextView tvQuantity = viewItem.findViewById(R.id.tvQuantity);
                TextView tvAdditionName = viewItem.findViewById(R.id.tvAdditionName);
                LinearLayout lnAddition = viewItem.findViewById(R.id.lnAddition);
                TextView tvUnitName = viewItem.findViewById(R.id.tvUnitName);
                View iBottomLine = viewItem.findViewById(R.id.iBottomLine);
                LinearLayout layoutRoot = viewItem.findViewById(R.id.layout_root);

                tvItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                        orderDetail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(orderDetail)));
                // Prints the quantity not yet served: 5 ordered and 2 served prints 3.
                tvQuantity.setText(CommonUtils.formatQuantity((orderDetail.getQuantity() - orderDetail.getServedQuantity())));
                tvUnitName.setText(orderDetail.getUnitName());

                int sumHeightItem;
                // Despite its name, this is a width: the item column less 10 pixels, used both to
                // measure the name and as the name view's layout width.
                sumHeightItem = contentWidth - 10;

                // The name height is the measured text height plus padding above and below: a
                // measured 30 with itemPadding 8 gives 46.
                int heightItemName = measureTextHeight(tvItemName.getText().toString(), tvItemName.getTextSize(),
                        tvItemName.getTypeface(), sumHeightItem, itemPadding)
                        + 2 * itemPadding;
                tvItemName.setMinHeight(heightItemName);
                // Fixing both width and height makes the name wrap at the same width used to
                // measure it.
                android.widget.LinearLayout.LayoutParams paramsItemName = new LinearLayout.LayoutParams(sumHeightItem, heightItemName);
                tvItemName.setLayoutParams(paramsItemName);
                Log.i("print", "text= " + tvItemName.getText().toString()
                        + ", height= " + heightItemName);
                TextView tvDescription = viewItem.findViewById(R.id.tvDescription);
                int height;
                // không hiển thị mô tả nếu có chức năng
                if (!TextUtils.isEmpty(orderDetail.getDescription())
                        && TextUtils.isEmpty(entity.getLabel())) {
                    tvDescription.setText(String.format("+ %s", orderDetail.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    // Starts the running height from the measured description height. The final height
                    // is the larger of this estimate and the measured view height.
                    height = measureTextHeight(tvDescription.getText().toString(),
                            tvDescription.getTextSize(), tvDescription.getTypeface(), sumHeightItem, itemPadding)
                            + 2 * itemPadding;
                    tvDescription.setMinHeight(height);
                } else {
                    tvDescription.setVisibility(View.GONE);
                    height = 0;
                }

                // Material descriptions print only for dish-by-material items and are measured at
                // the narrow width minus 10.
                TextView tvDescriptionMaterial = viewItem.findViewById(R.id.tvDescriptionMaterial);
                if (orderDetail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL
                        && !TextUtils.isEmpty(orderDetail.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(orderDetail.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    int heightDescriptionMaterial = measureTextHeight(tvDescriptionMaterial.getText().toString(),
                            tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(),
                            contentWidthNarrow - 10, itemPadding)
                            + 2 * itemPadding;
                    tvDescriptionMaterial.setMinHeight(heightDescriptionMaterial);
                    // Adds to the running estimate, which starts at the description height or 0.
                    // The name height is not part of this sum.
                    height += heightDescriptionMaterial;
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }


                List<OrderDetail> listChildren = entity.getOrderDetailList();
                // A parent with no children gets no separator and the closing background; one with
                // children keeps the separator so that the child rows continue the box.
                if (listChildren == null || listChildren.isEmpty()) {
                    iBottomLine.setVisibility(View.GONE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                } else {
                    iBottomLine.setVisibility(View.VISIBLE);
                    layoutRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                }

                // A group label hides the plain description (see the check above) and is shown in
                // the addition row instead.
                if (TextUtils.isEmpty(entity.getLabel())) {
                    lnAddition.setVisibility(View.GONE);
                } else {
                    lnAddition.setVisibility(View.VISIBLE);
                    tvAdditionName.setText(entity.getLabel());
                    // The label height is measured at the narrow width without the extra padding
                    // used for the other rows.
                    int heightLabel = measureTextHeight(tvAdditionName.getText().toString(),
                            tvAdditionName.getTextSize(), tvAdditionName.getTypeface(),
                            contentWidthNarrow, itemPadding);
                    // Hiển thị chức năng combo
                    tvAdditionName.setMinHeight(heightLabel);
                    height += heightLabel;
                }

                // Measures at most the paper width and with unlimited height to get the natural
                // height of the inflated row.
                viewItem.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                int heightView = viewItem.getMeasuredHeight();
                // Keeps the larger of the measured height and the estimate. Measured 60 against an
                // estimate of 74 gives 74.
                if (heightView < height)
                    heightView = height;

                // Fixes each row to the paper width and the chosen height.
                LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(
                        paperSize, heightView);
                lnContent.addView(viewItem, layoutParams8);

                // Rows without children end here; the rest continue with their child rows directly
                // below.
                if (listChildren == null || listChildren.isEmpty()) {
                    continue;
                }

                // Thêm các item được chọn gộp vào
                for (int i = 0; i < listChildren.size(); i++) {
                    // Child rows reuse the same styling and quantity rule as the parent, but are
                    // measured at the narrow width.
                    OrderDetail choice = listChildren.get(i);
                    View viewChoice = inflater8.inflate(R.layout.item_print_edit_k80_child, null);
                    // Nội dung
                    PrintStyleHelper.applyTextSize(viewChoice,
                            PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                    if (printInfo.isBoldContentOneTicket())
                        applyBoldStyle(viewChoice);
                    TextView tvItemName8 = viewChoice.findViewById(R.id.tvChildItemName);
                    TextView tvQuantity8 = viewChoice.findViewById(R.id.tvChildQuantity);
                    TextView tvUnitName8 = viewChoice.findViewById(R.id.tvChildUnitName);
                    tvQuantity8.setText(CommonUtils.formatQuantity(choice.getQuantity() -
                            choice.getServedQuantity()));
                    tvItemName8.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(),
                            choice.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(choice)));
                    tvUnitName8.setText(choice.getUnitName());

                    // Resets the height variable for this child, dropping the parent's estimate.
                    height = measureTextHeight(tvItemName8.getText().toString(), tvItemName8.getTextSize(),
                            tvItemName8.getTypeface(), contentWidthNarrow, itemPadding)
                            + 2 * itemPadding;
                    tvItemName8.setMinHeight(height);

                    // tinh toan lai chieu cao
                    LinearLayout lnNote = viewChoice.findViewById(R.id.lnNote);
                    TextView tvNote = viewChoice.findViewById(R.id.tvNote);
                    View iBottomLineChild = viewChoice.findViewById(R.id.iBottomLineChild);
                    LinearLayout lnRootChild = viewChoice.findViewById(R.id.lnRootChild);

                    if (TextUtils.isEmpty(choice.getDescription())) {
                        lnNote.setVisibility(View.GONE);
                    } else {
                        lnNote.setVisibility(View.VISIBLE);
                        tvNote.setText(String.format("(%s)", choice.getDescription()));
                        // Child notes add a single padding. With itemPadding 8, a name of 30 and a
                        // note of 20, the estimate is 46 + 28.
                        int heightNote = measureTextHeight(tvNote.getText().toString(),
                                tvNote.getTextSize(), tvNote.getTypeface(), contentWidthNarrow, itemPadding) + itemPadding;
                        tvNote.setMinHeight(heightNote);
                        height += heightNote;
                    }

                    // Only the last child closes the box and skips the separator. Other children
                    // add one more padding for the separator line.
                    if (i == listChildren.size() - 1) {
                        iBottomLineChild.setVisibility(View.GONE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    } else {
                        iBottomLineChild.setVisibility(View.VISIBLE);
                        lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                        height += itemPadding;
                    }
                    // Adds 3 more pixels to every child row. Continuing the example, a child that
                    // is not last reaches 46 + 28 + 8 + 3 = 85.
                    height += 3;

                    viewChoice.measure(View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                    int heightViewChoice = viewChoice.getMeasuredHeight();
                    // As for the parent, the larger of the measured and estimated heights wins.
                    if (heightViewChoice < height)
                        heightViewChoice = height;

                    layoutParams8 = new LinearLayout.LayoutParams(
                            paperSize, heightViewChoice);
                    lnContent.addView(viewChoice, layoutParams8);
                }
            }
        }
    }

    /**
     * Draws the exchange title, the source orders and the target order, then a list header row for
     * the items that follow.
     */
    private void addExchangeItemHeader(Order order, List<OrderPropertyChanged> orderPropertyChangedList, int position) {
        View viewChanged = inflater8.inflate(R.layout.view_content_print_edit_order_80, null);
        // Nội dung
        PrintStyleHelper.applyTextSize(viewChanged,
                PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
        if (printInfo.isBoldContentOneTicket())
            applyBoldStyle(viewChanged);
        TextView tvChangeTitle = viewChanged.findViewById(R.id.tvChangeTitle);
        TextView tvContentOld = viewChanged.findViewById(R.id.tvContentOld);
        TextView tvContentNew = viewChanged.findViewById(R.id.tvContentNew);
        Context context = MyApplication.getAppContext();
        String title = "";
        String contentOld = "";
        String contentNew = "";
        // The source list must not be null: it is iterated directly, and addTransferItems iterates
        // it again.
        List<TransferOrMergerItem> listTransferOrMergerItems = orderPropertyChangedList.get(position).getListTransferOrMergerItems();
        StringBuilder oldContentBuilder = new StringBuilder();
        // Hoặc chuyển đến bàn nào được (nếu ko có type thì mới lấy bàn)
        for (int j = 0; j < listTransferOrMergerItems.size(); j++) {
            // Follows the merge rule in printChanges but uses the exchange-item format strings,
            // with format1 for entries that are not last and format2 for the last.
            boolean isLast = j + 1 == listTransferOrMergerItems.size()
                    || listTransferOrMergerItems.size() == 1;
            TransferOrMergerItem transferOrMergerItem = listTransferOrMergerItems.get(j);
            OrderChanged orderOld = transferOrMergerItem.getOrderChanged();
            OrderType orderType = OrderType.getOrderType(orderOld.getOrderType());
            String orderTypeName = CommonUtils.getOrderTypeName(orderType);
            if (TextUtils.isEmpty(orderTypeName)) {
                if (TextUtils.isEmpty(orderOld.getTableName()))
                    oldContentBuilder.append(isLast ? orderOld.getOrderNo() :
                            String.format("%s; ", orderOld.getOrderNo()));
                else {
                    oldContentBuilder.append(orderOld.getOrderNo());
                    oldContentBuilder.append((isLast ?
                            String.format(context.getString(R.string.print_order_exchange_item_old_table_format2),
                                    orderOld.getTableName()) :
                            String.format(context.getString(R.string.print_order_exchange_item_old_table_format1),
                                    orderOld.getTableName())));
                }
            } else {
                oldContentBuilder.append(orderOld.getOrderNo());
                oldContentBuilder.append((isLast ?
                        String.format(context.getString(R.string.print_order_exchange_item_old_type_format2),
                                orderTypeName) :
                        String.format(context.getString(R.string.print_order_exchange_item_old_type_format1),
                                orderTypeName)));
            }
        }
        // The old line names the orders the items came from, and the new line names the order
        // being printed.
        title = context.getString(R.string.print_order_exchange_item_title);
        contentOld = String.format("%s%s",
                context.getString(R.string.print_order_exchange_item_from_order), oldContentBuilder.toString());

        // The target shows its type name when it has one, otherwise its table, otherwise only its
        // number.
        OrderType orderType = OrderType.getOrderType(order.getOrderType());
        String orderTypeName = CommonUtils.getOrderTypeName(orderType);
        String newPOrderContent = TextUtils.isEmpty(orderTypeName)
                ? String.format("%s%s", order.getOrderNo(),
                TextUtils.isEmpty(order.getTableName()) ? "" :
                        context.getString(R.string.print_order_exchange_item_old_table_format2,
                                order.getTableName()))
                : String.format("%s%s", order.getOrderNo(),
                context.getString(R.string.print_order_exchange_item_old_type_format2, orderTypeName));
        contentNew = String.format("%s%s",
                context.getString(R.string.print_order_exchange_item_to_order),
                newPOrderContent);
        // Numbered the same way as printChanges, using this entry's position in the full change
        // list.
        if (orderPropertyChangedList.size() == 1)
            tvChangeTitle.setText(title);
        else
            tvChangeTitle.setText(String.valueOf(position + 1) + ". " + title);
        tvContentOld.setText(contentOld);
        tvContentNew.setText(contentNew);

        // Measured against the full paper width, matching the generic change blocks.
        tvContentOld.setMinHeight(measureTextHeight(tvContentOld.getText().toString(),
                tvContentOld.getTextSize(), tvContentOld.getTypeface(),
                paperSize, itemPadding));
        tvContentNew.setMinHeight(measureTextHeight(tvContentNew.getText().toString(),
                tvContentNew.getTextSize(), tvContentNew.getTypeface(),
                paperSize, itemPadding));
        lnContent.addView(viewChanged);
        // The item-list header is added after the from/to block. Its text size is applied after it
        // is added, and no bold is applied to it.
        View headerView = inflater8.inflate(R.layout.view_header_print_edit_order_title_list_80, null);
        lnContent.addView(headerView);
        PrintStyleHelper.applyTextSize(headerView,
                PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
    }

    /**
     * Hàm tạo view in bếp
     */
    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> lstOrderDetail) {
        // Inflated with no parent, so the caller decides how the slip is measured and drawn.
        View view = inflater8.inflate(R.layout.fragment_print_order_edit_k80, null);
        // Must run before any widget is used, since the fields it fills are dereferenced by the
        // code below.
        ButterKnife.bind(this, view);
        try {
            // Header
            PrintStyleHelper.applyTextSize(view,
                    PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            // Tên phiếu
            PrintStyleHelper.applyTextSize(tvReceipt,
                    PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            // The header text size is first applied to the whole view. The title then gets the
            // larger title size, and bold header styling is applied from lnRoot.
            if (printInfo.isBoldHeaderOneTicket())
                applyBoldStyle(lnRoot);

            // Content
            if (printInfo.isBoldContentOneTicket())
                applyBoldStyle(lnContent);

            // Applied after the header size so the content area ends up with the content size. It
            // reaches only rows already in lnContent; later blocks style themselves.
            PrintStyleHelper.applyTextSize(lnContent,
                    PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);

            // Fills the header before the change blocks are added, so the hidden rows and sender
            // info are final before the content is drawn.
            bindOrderInfo(order, sendBarKitchenDate);

            // An exception thrown before this call, for example in bindOrderInfo, skips the change
            // blocks entirely.
            printChanges(order, orderPropertyChanges);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // The view is returned even after a logged exception, possibly with only part of its
        // content.
        return view;
    }
}
