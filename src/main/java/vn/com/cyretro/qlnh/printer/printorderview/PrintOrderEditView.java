/*
 * Builds the Android view for an order-edit ticket: a header with the order's details and a list
 * of blocks, one per recorded property change. The constructor reads the print settings, paper
 * width and widths derived from it, and takes the cached change list, send time and sender names.
 * getView inflates the layout, binds its views with ButterKnife and styles them, fills the header
 * through bindOrderInfo, then appends change blocks through addChangeViews. Item-exchange changes
 * go to addExchangeHeader and addItemRows, which add a caption and one sized row per dish and
 * child dish. Every block is appended to the shared lnContent container, so printed order follows
 * the change list.
 */
package vn.com.cyretro.qlnh.printer.printorderview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import java.util.Date;
import java.util.List;
import java.util.Locale;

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
import cashdrawer.TextFormatter;

/**
 * The inflater, context, lnContent, the header views, showPrintCount, measureTextHeight,
 * applyBoldStyle, buildPrintItems and updatePrintCountView are used here but not declared, so they
 * must come from BasePrintOrder. The header views must be bound in getView before any method that
 * touches them runs.
 */
public class PrintOrderEditView extends BasePrintOrder implements IOnCreateViewListener {
    private final OrderPrintWrapper printWrapper;
    /**
     * Used directly as a pixel width in measure specs, layout params and text measurement, so it
     * must already be in pixels.
     */
    int paperSize;
    /**
     * Send time shown as the ticket date in the header. A null value hides that row.
     */
    private Date sendBarDate;
    /**
     * Read by addChangeViews, which builds the change blocks, and by the final loop in
     * bindOrderInfo, which hides the header rows for changed fields.
     */
    private List<OrderPropertyChanged> propertyChanges;
    private PrintData printData;
    private PrintInfo printInfo;
    /**
     * Names for the sender and re-sender header rows. An empty value hides its row.
     */
    private String sender;
    private String reSender;
    /**
     * Width of the item-name column, derived from the paper width and the item and quantity column
     * weights.
     */
    int itemWidth;
    /**
     * Narrower width used to measure child dish names, child notes and option labels.
     */
    int noteWidth;
    /**
     * Pixel padding from the dimension resource, added around measured text heights when row
     * heights are built.
     */
    int padding;

    public PrintOrderEditView(Context context, boolean showPrintCount, int printCount, DataContentCache dataContentCache, OrderPrintWrapper printWrapper) {
        super(context, showPrintCount, printCount);
        inflater = LayoutInflater.from(this.context);
        Resources resources = this.context.getResources();
        // printInfo, the kitchen name and every display flag used below come from the PrintData,
        // so the wrapper must carry a non-null PrintData with a PrintInfo.
        this.printData = printWrapper.getPrintData();
        this.printInfo = this.printData.getPrintInfo();
        this.paperSize = printInfo.getPaperSize();
        this.padding = resources.getDimensionPixelSize(R.dimen.print_item_padding);
        // The paper width is split by the column weights, multiplying before dividing so integer
        // division loses only the remainder. Example: paper 384, item weight 7, quantity weight 3
        // gives 384 * 7 / 10 = 268 (268.8 truncated).
        this.itemWidth = paperSize * resources.getInteger(R.integer.weight_list_process_item_k58)
                / (resources.getInteger(R.integer.weight_list_process_item_k58) + resources.getInteger(R.integer.weight_list_process_quantity_k58));
        // Continuing the example, 268 - 40 = 228 px for notes, labels and child names.
        this.noteWidth = this.itemWidth - 40;
        // bindOrderInfo loops over this list with no null check. A null list ends header binding
        // at that loop, and getView's catch then skips addChangeViews.
        this.propertyChanges = dataContentCache.getListOrderPropertyChangeds();
        this.sendBarDate = dataContentCache.getSendBarKitchenDate();
        this.printWrapper = printWrapper;
        this.sender = dataContentCache.getSenderName();
        this.reSender = dataContentCache.getResenderName();
    }

    /**
     * Walks the changes in list order and appends one block per change to lnContent. Each block
     * holds a title, an old line and a new line. Exchange entries use their own header and item
     * rows. Employee and guest-count changes can be skipped by the display settings. The number on
     * each title is i + 1 over the full list, so a skipped entry leaves a gap. Example: table,
     * hidden employee change, note prints "1." and "3.". A null list adds nothing. An exception
     * stops the loop, but blocks already added stay.
     */
    private void addChangeViews(Order order, List<OrderPropertyChanged> orderPropertyChangeds) {
        try {
            if (orderPropertyChangeds != null) {
                for (int i = 0; i < orderPropertyChangeds.size(); i++) {
                    OrderPropertyChanged orderPropertyChanged = orderPropertyChangeds.get(i);
                    // Exchange entries are handled before the generic block is inflated, because
                    // they build their own header plus dish rows, and continue moves on to the
                    // next change.
                    if (orderPropertyChanged.getEPropertyChanged() == OrderPropertyChanged.EPropertyChanged.EXCHANGE_ITEM) {
                        addExchangeItem(order, orderPropertyChangeds, i);
                        continue;
                    }
                    // A fresh block is inflated for each change. Entries that are skipped later in
                    // the switch simply drop this view without adding it.
                    View itemChungView = inflater.inflate(R.layout.view_content_print_edit_order_58, null);
                    // Content text size and bold come from the one-ticket content settings. The
                    // same pattern repeats for every inflated row in this file.
                    PrintStyleHelper.applyTextSize(itemChungView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                    if (printInfo.isBoldContentOneTicket()) {
                        applyBoldStyle(itemChungView);
                    }
                    TextView tvChangeTitle = itemChungView.findViewById(R.id.tvChangeTitle);
                    TextView tvContentOld = itemChungView.findViewById(R.id.tvContentOld);
                    TextView tvContentNew = itemChungView.findViewById(R.id.tvContentNew);
                    // Labels come from the application context rather than the view's context.
                    Context context = MyApplication.getAppContext();
                    // Empty or null old and new values become "", so the prefix concatenations
                    // below never print a null marker.
                    String contentOld = TextUtils.isEmpty(orderPropertyChanged.getOldContent()) ? "" : orderPropertyChanged.getOldContent();
                    String contentNew = TextUtils.isEmpty(orderPropertyChanged.getNewContent()) ? "" : orderPropertyChanged.getNewContent();
                    // Read once per change and used only by the ORDER_TYPE case to decide whether
                    // the stored contents are numeric type codes.
                    boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
                    String title = "", strOld = "", strNew = "";
                    List<TransferOrMergerItem> list = orderPropertyChanged.getListTransferOrMergerItems();
                    switch (orderPropertyChanged.getEPropertyChanged()) {
                        // Most cases use the same pattern: a title resource, then each value
                        // appended after an old or new prefix resource with "%s%s".
                        case CHANGE_TABLE: {
                            title = context.getString(R.string.print_order_change_table_title);
                            strOld = String.format("%s%s", context.getString(R.string.print_order_change_table_old), contentOld);
                            strNew = String.format("%s%s", context.getString(R.string.print_order_change_table_new), contentNew);
                            break;
                        }
                        case FROM_TIME: {
                            title = context.getString(R.string.print_order_change_from_time_title);
                            // The time cases use format resources that take the value as an
                            // argument, so the label decides where the value sits.
                            strOld = context.getString(R.string.print_order_change_from_time_old_temp, contentOld);
                            strNew = context.getString(R.string.print_order_change_from_time_new_temp, contentNew);
                            break;
                        }
                        case SHIPPING_DUE_DATE: {
                            title = context.getString(R.string.print_order_change_shipping_date_title);
                            strOld = context.getString(R.string.print_order_change_shipping_date_from_temp, contentOld);
                            strNew = context.getString(R.string.print_order_change_shipping_date_to_temp, contentNew);
                            break;
                        }
                        case CHANGE_NOTE: {
                            title = context.getString(R.string.print_order_change_note_title);
                            strOld = String.format("%s%s", context.getString(R.string.print_order_change_note_old), contentOld);
                            strNew = String.format("%s%s", context.getString(R.string.print_order_change_note_new), contentNew);
                            break;
                        }
                        case CHANGE_CUSTOMER_NAME: {
                            title = context.getString(R.string.print_order_change_customer_title);
                            strOld = String.format("%s%s", context.getString(R.string.print_order_change_customer_old), contentOld);
                            strNew = String.format("%s%s", context.getString(R.string.print_order_change_customer_new), contentNew);
                            break;
                        }
                        case CHANGE_CUSTOMER_TEL: {
                            title = context.getString(R.string.print_order_change_customer_tel_title);
                            strOld = String.format("%s%s", context.getString(R.string.print_order_change_customer_tel_old), contentOld);
                            strNew = String.format("%s%s", context.getString(R.string.print_order_change_customer_tel_new), contentNew);
                            break;
                        }
                        case CHANGE_EMPLOYEE_SERVE: {
                            // If both print modes are on, the row is skipped only when neither
                            // mode's service flag is set. If just one mode is on, it is skipped
                            // when that mode's flag is off. If neither mode is on, the condition
                            // is false and the row prints. Example: one-ticket on, once-item off,
                            // one-ticket service flag off, so the row is skipped.
                            if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()
                                    ? !printInfo.ismIsDisplayServiceOneTicket() && !printInfo.ismIsDisplayServiceOnceItem()
                                    : (printInfo.isIsPrintInOneTicket() && !printInfo.ismIsDisplayServiceOneTicket())
                                    || (printInfo.isIsPrintOnceItem() && !printInfo.ismIsDisplayServiceOnceItem())) {
                                // Inside the switch, continue moves to the next change in the
                                // outer loop, so no block is added for this entry.
                                continue;
                            }
                            title = context.getString(R.string.print_order_change_employee_serve_title);
                            strOld = String.format("%s%s", context.getString(R.string.print_order_change_employee_serve_old), contentOld);
                            strNew = String.format("%s%s", context.getString(R.string.print_order_change_employee_serve_new), contentNew);
                            break;
                        }
                        case CHANGE_QUANTITY_CUSTOMER: {
                            // Same rule as the employee case, using the guest-quantity display
                            // flags for the two print modes.
                            if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()
                                    ? !printInfo.ismIsDisplayGuessQuantityOneTicket() && !printInfo.isIsDisplayGuessQuantityOnceItem()
                                    : (printInfo.isIsPrintInOneTicket() && !printInfo.ismIsDisplayGuessQuantityOneTicket())
                                    || (printInfo.isIsPrintOnceItem() && !printInfo.isIsDisplayGuessQuantityOnceItem())) {
                                continue;
                            }
                            title = context.getString(R.string.print_order_change_quantity_customer_title);
                            strOld = String.format("%s%s", context.getString(R.string.print_order_change_quantity_customer_old), contentOld);
                            strNew = String.format("%s%s", context.getString(R.string.print_order_change_quantity_customer_new), contentNew);
                            break;
                        }
                        case ORDER_TYPE: {
                            title = context.getString(R.string.print_order_change_order_type_title);
                            // With the permission, both contents are parsed as integer order-type
                            // codes and replaced by their names. An empty or non-numeric content
                            // throws NumberFormatException, which the outer catch logs, ending
                            // this and any later blocks.
                            if (canServeMultiDish) {
                                // xử lý để hiển thị tên loại bán hàng
                                contentOld = SendKitchenHistoryHelper.getOrderTypeName(OrderType.getOrderType(Integer.parseInt(contentOld)));
                                contentNew = SendKitchenHistoryHelper.getOrderTypeName(OrderType.getOrderType(Integer.parseInt(contentNew)));

                            }
                            strOld = String.format("%s%s", context.getString(R.string.print_order_change_order_type_old), contentOld);
                            strNew = String.format("%s%s", context.getString(R.string.print_order_change_order_type_new), contentNew);
                            break;
                        }
                        case MERGE_ORDER: {
                            // Builds the "old" side from every merged source order. Each entry is
                            // its order number plus a type suffix when the type has a name,
                            // otherwise a table suffix when a table name exists, otherwise the
                            // bare number. Example: two unnamed orders A1 and A2 give "A1; A2".
                            StringBuilder oldOrderNo = new StringBuilder();
                            for (int j = 0; j < list.size(); j++) {
                                TransferOrMergerItem item = list.get(j);
                                OrderChanged orderChanged = item.getOrderChanged();
                                // string lấy đường như ở gọi bếp
                                String strOrderType = CommonUtils.getOrderTypeName(OrderType.getOrderType(orderChanged.getOrderType()));
                                // Marks the final entry, which selects the format2 resources and
                                // omits the "; " separator. Earlier entries use format1.
                                boolean isEnd = ((j + 1) == list.size() || list.size() == 1);
                                if (TextUtils.isEmpty(strOrderType)) {
                                    if (TextUtils.isEmpty(orderChanged.getTableName())) {
                                        oldOrderNo.append(isEnd ? orderChanged.getOrderNo() : String.format("%s; ", orderChanged.getOrderNo()));
                                    } else {
                                        oldOrderNo.append(orderChanged.getOrderNo())
                                                .append(String.format(isEnd ? context.getString(R.string.print_order_merge_order_old_table_format2) : context.getString(R.string.print_order_merge_order_old_table_format1), orderChanged.getTableName()));

                                    }
                                } else {
                                    oldOrderNo.append(orderChanged.getOrderNo())
                                            .append(String.format(isEnd ? context.getString(R.string.print_order_merge_order_old_type_format2) : context.getString(R.string.print_order_merge_order_old_type_format1), strOrderType));
                                }
                            }
                            title = context.getString(R.string.print_order_merge_order_title);
                            strOld = String.format("%s%s", context.getString(R.string.print_order_merge_order_old), oldOrderNo.toString());
                            // The "new" side is the current order, using the same type-then-table
                            // suffix rule but always the final-entry format.
                            String strOrderType = CommonUtils.getOrderTypeName(OrderType.getOrderType(order.getOrderType()));
                            String strBuilder;
                            if (TextUtils.isEmpty(strOrderType)) {
                                strBuilder = String.format("%s%s", order.getOrderNo(), TextUtils.isEmpty(order.getTableName()) ? "" : context.getString(R.string.print_order_merge_order_old_table_format2, order.getTableName()));
                            } else {
                                strBuilder = String.format("%s%s", order.getOrderNo(), context.getString(R.string.print_order_merge_order_old_type_format2, strOrderType));
                            }
                            strNew = String.format("%s%s", context.getString(R.string.print_order_merge_order_new), strBuilder);
                            break;
                        }
                        // Any other change kind falls back to the order-type title and labels with
                        // the raw old and new contents.
                        default: {
                            title = context.getString(R.string.print_order_change_order_type_title);
                            strOld = String.format("%s%s", context.getString(R.string.print_order_change_order_type_old), contentOld);
                            strNew = String.format("%s%s", context.getString(R.string.print_order_change_order_type_new), contentNew);
                            break;
                        }
                    }
                    // A lone change gets a plain title. Otherwise the title is prefixed with its
                    // one-based position in the whole list, for example "2. " plus the title.
                    if (orderPropertyChangeds.size() == 1) {
                        tvChangeTitle.setText(title);
                    } else {
                        tvChangeTitle.setText(String.valueOf(i + 1).concat(". ").concat(title));
                    }
                    tvContentOld.setText(strOld);
                    tvContentNew.setText(strNew);
                    // Both lines get a minimum height measured over the full paper width with the
                    // padding, so long values keep their wrapped height when the ticket is
                    // rendered.
                    tvContentOld.setMinHeight(
                            measureTextHeight(tvContentOld.getText().toString(), tvContentOld.getTextSize(), tvContentOld.getTypeface(),
                                    paperSize, padding));
                    tvContentNew.setMinHeight(
                            measureTextHeight(tvContentNew.getText().toString(), tvContentNew.getTextSize(), tvContentNew.getTypeface(),
                                    paperSize, padding));
                    lnContent.addView(itemChungView);
                }
            }

        } catch (Exception e) {
            // Logged rather than rethrown, so getView still returns the view with whatever blocks
            // were added before the failure.
            CommonUtils.logException(e);
        }
    }


    /**
     * note:
     *   - update rule hiển thị bếp bar
     *   Nếu hiển thị gộp (isPrintInOneTicket()=true)
     *   + isPrintOnceItem()= true thì hiển thị kết hợp hai biến isDisplayBarkitchenOneTicket
     *   + isPrintOnceItem()= false thì chỉ cần hiển thị thông tin bếp nếu isDisplayBarkitchenOneTicket
     *   - Nếu hiển thị tách để in (print once item)
     *   +  isPrintInOneTicket()= true thì hiển thị kết hợp hai biến isDisplayBarkitchenOneTicket
     *   +  isPrintInOneTicket()= false thì chỉ cần hiển thị thông tin bếp nếu isDisplayBarkitchenOnceItem
     */
    private void updateKitchenName() {
        // tên kho bếp và bar
        if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
            showKitchenName(printInfo.ismIsDisplayKitchenBarOneTicket() || printInfo.isIsDisplayKitchenBarOnceItem());
        } else if (printInfo.isIsPrintInOneTicket()) {
            showKitchenName(printInfo.ismIsDisplayKitchenBarOneTicket());
        } else if (printInfo.isIsPrintOnceItem()) {
            showKitchenName(printInfo.isIsDisplayKitchenBarOnceItem());
        } else {
            // With neither print mode on, the kitchen name is always hidden, whatever the display
            // flags.
            tvKitchenName.setVisibility(View.GONE);
        }
    }

    /**
     * When shown, the kitchen name from the print data is wrapped in parentheses.
     */
    private void showKitchenName(boolean isShow) {
        if (isShow) {
            tvKitchenName.setVisibility(View.VISIBLE);
            tvKitchenName.setText("(" + printData.getKitchenName() + ")");
        } else {
            tvKitchenName.setVisibility(View.GONE);
        }
    }


    /**
     * Uses the same mode-and-flag combination as updateKitchenName, but with the sender display
     * flags. Both modes on means either flag shows the rows. With neither mode on, both rows are
     * hidden.
     */
    private void updateSender() {
        // nhân viên gọi bếp
        if (printInfo.isIsPrintInOneTicket() && printInfo.isIsPrintOnceItem()) {
            showSender(printInfo.isDisplaySenderOneTicket() || printInfo.isDisplaySenderOnceItem());
        } else if (printInfo.isIsPrintInOneTicket()) {
            showSender(printInfo.isDisplaySenderOneTicket());
        } else if (printInfo.isIsPrintOnceItem()) {
            showSender(printInfo.isDisplaySenderOnceItem());
        } else {
            lnSender.setVisibility(View.GONE);
            lnReSender.setVisibility(View.GONE);
        }
    }

    /**
     * When shown, each row still needs a non-empty name. The re-sender row also needs
     * showPrintCount, so it appears only on tickets that display a print count.
     */
    private void showSender(boolean isShow) {
        if (isShow) {
            if (!TextUtils.isEmpty(sender)) {
                tvSender.setText(sender);
                lnSender.setVisibility(View.VISIBLE);
            } else {
                lnSender.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(reSender) && showPrintCount) {
                tvReSender.setText(reSender);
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
     * Adds the exchange header first and then the dish rows, so in lnContent the caption block
     * precedes its items. index is passed only for title numbering.
     */
    private void addExchangeItem(Order orderTo, List<OrderPropertyChanged> changes, int index) {
        // <- lấy dữ liệu và tạo header
        addExchangeHeader(orderTo, changes, index);
        // lấy mảng dissh món ăn
        List<TransferOrMergerItem> list = changes.get(index).getListTransferOrMergerItems();
        // add các item
        addItemRows(orderTo, list);
    }

    /**
     * For each source order, adds an optional caption row, then one row per print group from
     * buildPrintItems, each followed by its child rows. A row's height is the larger of two
     * values: the summed heights of its measured text parts, and the height the inflated view
     * measures. This keeps rows from clipping wrapped text.
     */
    private void addItemRows(Order orderTo, List<TransferOrMergerItem> list) {
        for (TransferOrMergerItem item : list) {
            // nếu list gồm nhiều bản ghi (gộp order) khi ý là chuyển theo bàn
            if (list.size() > 1) {
                OrderChanged orderChanged = item.getOrderChanged();
                View itemView = inflater.inflate(R.layout.item_print_edit_order_no_k58, null);
                PrintStyleHelper.applyTextSize(itemView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket()) {
                    applyBoldStyle(itemView);
                }
                TextView tvOrderChanged = itemView.findViewById(R.id.tvOrderChanged);
                StringBuilder strBuilder = new StringBuilder(orderChanged.getOrderNo());
                // The caption suffix uses the source order's type. The
                // table name is used only when that type has no name.
                String orderType = CommonUtils.getOrderTypeName(OrderType.getOrderType(orderChanged.getOrderType()));
                // Both branches use the same format resource, so a type name and a table name get
                // the same decoration after the order number.
                if (TextUtils.isEmpty(orderType)) {
                    strBuilder.append(TextUtils.isEmpty(orderChanged.getTableName()) ? "" : MyApplication.getAppContext().getString(R.string.print_order_exchange_item_old_table_format2,
                            orderChanged.getTableName()));
                } else {
                    strBuilder.append(MyApplication.getAppContext().getString(R.string.print_order_exchange_item_old_table_format2,
                            orderType));
                }
                tvOrderChanged.setText(strBuilder.toString());
                lnContent.addView(itemView);
            }

            // lấy list orderdetail
            List<OrderDetail> listtemp = item.getListOrderDetails();
            // Groups the details according to the item display setting. Each group has a main
            // detail, an optional label and an optional list of child details, which are read
            // below.
            List<PrintOrderDetailGroup> printItems = buildPrintItems(listtemp, printInfo.getEDisplayItemType());
            for (int i = 0; i < printItems.size(); i++) {
                PrintOrderDetailGroup printItem = printItems.get(i);
                OrderDetail it = printItem.getOrderDetail();
                View itemView = inflater.inflate(R.layout.item_print_edit_k58, null);
                PrintStyleHelper.applyTextSize(itemView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                if (printInfo.isBoldContentOneTicket()) {
                    applyBoldStyle(itemView);
                }
                TextView tvItemName = itemView.findViewById(R.id.tvItemName);
                LinearLayout lnRoot = itemView.findViewById(R.id.layout_root);
                TextView tvQuantity = itemView.findViewById(R.id.tvQuantity);
                TextView tvHotOption = itemView.findViewById(R.id.tvAdditionName);
                LinearLayout lnHotOption = itemView.findViewById(R.id.lnAddition);
                View iBottomLine = itemView.findViewById(R.id.iBottomLine);
                tvItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), it.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(it)));
                // Prints the quantity still to serve. Example: 5 ordered and 2 served prints 3.
                tvQuantity.setText(CommonUtils.formatQuantity(it.getQuantity() - it.getServedQuantity()));
                int heightDefault = 0;
                // Ten pixels narrower than the item column. Example: 268 becomes 258.
                int width = itemWidth - 10;
                // cell tên sản phẩm
                int heightTemp = measureTextHeight(tvItemName.getText().toString(),
                        tvItemName.getTextSize(), tvItemName.getTypeface(), width, padding) + 2 * padding;
                tvItemName.setMinHeight(heightTemp);
                LinearLayout.LayoutParams paramsItemName = new LinearLayout.LayoutParams(width, heightTemp);
                tvItemName.setLayoutParams(paramsItemName);
                heightDefault = heightDefault + heightTemp;
                TextView tvDescription = itemView.findViewById(R.id.tvDescription);
                // cell ghi chú
                if (!TextUtils.isEmpty(it.getDescription()) && TextUtils.isEmpty(printItem.getLabel())) {
                    tvDescription.setText(String.format("+ %s", it.getDescription()));
                    tvDescription.setVisibility(View.VISIBLE);
                    heightTemp = measureTextHeight(tvDescription.getText().toString(),
                            tvDescription.getTextSize(), tvDescription.getTypeface(), width, padding) + 2 * padding;
                    tvDescription.setMinHeight(heightTemp);
                    heightDefault = heightDefault + heightTemp;
                } else {
                    tvDescription.setVisibility(View.GONE);
                }
                TextView tvDescriptionMaterial = itemView.findViewById(R.id.tvDescriptionMaterial);
                // bổ sung để hiện thị mô tả các nguyên liệu thu hồi được(cho món ăn chế biến từ nhiều nguyên liệu)
                if (it.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL && !TextUtils.isEmpty(it.getDescriptionPrintMaterial())) {
                    tvDescriptionMaterial.setText(it.getDescriptionPrintMaterial());
                    tvDescriptionMaterial.setVisibility(View.VISIBLE);
                    heightTemp = measureTextHeight(tvDescriptionMaterial.getText().toString(),
                            tvDescriptionMaterial.getTextSize(), tvDescriptionMaterial.getTypeface(), width, padding) + 2 * padding;
                    tvDescriptionMaterial.setMinHeight(heightTemp);
                    heightDefault = heightDefault + heightTemp;
                } else {
                    tvDescriptionMaterial.setVisibility(View.GONE);
                }
                List<OrderDetail> listItemAll = printItem.getOrderDetailList();
                // case khác item cuối không có đồ ăn phụ
                if (i != printItems.size() - 1) {
                    if (listItemAll == null || listItemAll.isEmpty()) {
                        iBottomLine.setVisibility(View.GONE);
                        lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                    } else {
                        iBottomLine.setVisibility(View.VISIBLE);
                        lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                    }
                } else {
                    iBottomLine.setVisibility(View.GONE);
                    lnRoot.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                }
                if (TextUtils.isEmpty(printItem.getLabel())) {
                    lnHotOption.setVisibility(View.GONE);
                } else {
                    lnHotOption.setVisibility(View.VISIBLE);
                    tvHotOption.setText(printItem.getLabel());
                    // Label height is measured at noteWidth with a single padding added, unlike
                    // the double padding used for the name and description cells.
                    heightTemp = measureTextHeight(tvHotOption.getText().toString(),
                            tvHotOption.getTextSize(), tvHotOption.getTypeface(), noteWidth, padding)
                            + padding;
                    tvHotOption.setMinHeight(heightTemp);
                    heightDefault = heightDefault + heightTemp;
                }
                // Measures the row at most paper-width wide with unbounded height to get its
                // natural height, then keeps whichever is larger, the measured height or the
                // summed estimate.
                itemView.measure(
                        View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int heightView = itemView.getMeasuredHeight();
                if (heightView >= heightDefault) {
                    heightDefault = heightView;
                }
                // The row is added at the full paper width with the height just chosen.
                LinearLayout.LayoutParams paramsItem = new LinearLayout.LayoutParams(paperSize, heightDefault);
                lnContent.addView(itemView, paramsItem);
                // <-------- Add view món ăn phụ hai
                if (listItemAll != null && !listItemAll.isEmpty()) {
                    for (int j = 0; j < listItemAll.size(); j++) {
                        OrderDetail detail = listItemAll.get(j);
                        View itemDetailView = inflater.inflate(R.layout.item_print_edit_k58_child, null);
                        PrintStyleHelper.applyTextSize(itemDetailView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
                        if (printInfo.isBoldContentOneTicket()) {
                            applyBoldStyle(itemDetailView);
                        }
                        LinearLayout lnRootChild = itemDetailView.findViewById(R.id.lnRootChild);
                        TextView tvChildItemName = itemDetailView.findViewById(R.id.tvChildItemName);
                        TextView tvChildQuantity = itemDetailView.findViewById(R.id.tvChildQuantity);
                        View iBottomLineChild = itemDetailView.findViewById(R.id.iBottomLineChild);
                        // Child quantity uses the same ordered-minus-served rule as the parent
                        // row.
                        tvChildQuantity.setText(CommonUtils.formatQuantity(detail.getQuantity() - detail.getServedQuantity()));
                        tvChildItemName.setText(TextFormatter.formatItemName(printInfo.getEDisplayItemType(), detail.getInventoryItemCode(), PrintOrderUtils.getDisplayItemName(detail)));
                        // Child names are measured at noteWidth, the narrower width, plus padding
                        // above and below.
                        int heightItem = measureTextHeight(tvChildItemName.getText().toString(),
                                tvChildItemName.getTextSize(), tvChildItemName.getTypeface(), noteWidth, padding) + 2 * padding;
                        // The child name height also feeds heightItem below.
                        tvChildItemName.setMinHeight(heightItem);
                        heightItem = heightItem + 0;
                        // view  ghi chú của món ăn phụ cấp 2
                        LinearLayout lnNoteChild = itemDetailView.findViewById(R.id.lnNote);
                        TextView tvNoteChild = itemDetailView.findViewById(R.id.tvNote);
                        if (TextUtils.isEmpty(detail.getDescription())) {
                            lnNoteChild.setVisibility(View.GONE);
                        } else {
                            lnNoteChild.setVisibility(View.VISIBLE);
                            // A child note is shown in parentheses. Its height adds a single
                            // padding and counts toward the row height.
                            tvNoteChild.setText(String.format("(%s)", detail.getDescription()));
                            heightTemp = measureTextHeight(tvNoteChild.getText().toString(),
                                    tvNoteChild.getTextSize(), tvNoteChild.getTypeface(), noteWidth, padding) + padding;
                            tvNoteChild.setMinHeight(heightTemp);
                            heightItem = heightItem + heightTemp;
                        }
                        // Non-last children show a divider and get one extra padding. Example:
                        // name 38, note 24 and padding 4 make 66, the fixed 3 below makes 69, and
                        // a measured height of 60 leaves 69.
                        if (j != listItemAll.size() - 1) {
                            iBottomLineChild.setVisibility(View.VISIBLE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom);
                            heightItem = heightItem + padding;
                        } else {
                            iBottomLineChild.setVisibility(View.GONE);
                            lnRootChild.setBackgroundResource(R.drawable.bg_item_receipt_left_right_bottom_1);
                        }
                        // A fixed 3 px is added to every child row before the comparison with the
                        // measured height.
                        heightItem = heightItem + 3;
                        itemDetailView.measure(
                                View.MeasureSpec.makeMeasureSpec(paperSize, View.MeasureSpec.AT_MOST),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        heightView = itemDetailView.getMeasuredHeight();
                        if (heightView >= heightItem) {
                            heightItem = heightView;
                        }
                        LinearLayout.LayoutParams paramsItemDetail = new LinearLayout.LayoutParams(paperSize, heightItem);
                        lnContent.addView(itemDetailView, paramsItemDetail);
                    }
                }
            }
        }
    }

    /**
     * Bổ sung th đổi món
     */
    private void addExchangeHeader(Order orderNew, List<OrderPropertyChanged> changes, int index) {
        // Builds the exchange block in two parts. The "from" line lists every source order with
        // the same suffix rules as a merge but the exchange resources. The "to" line is the
        // current order. A column-title row follows, before the item rows.
        View itemChungView = inflater.inflate(R.layout.view_content_print_edit_order_58, null);
        PrintStyleHelper.applyTextSize(itemChungView, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
        if (printInfo.isBoldContentOneTicket()) {
            applyBoldStyle(itemChungView);
        }
        TextView tvChangeTitle = itemChungView.findViewById(R.id.tvChangeTitle);
        TextView tvContentOld = itemChungView.findViewById(R.id.tvContentOld);
        TextView tvContentNew = itemChungView.findViewById(R.id.tvContentNew);
        Context context = MyApplication.getAppContext();
        String title, strOld, strNew;
        List<TransferOrMergerItem> list = changes.get(index).getListTransferOrMergerItems();
        StringBuilder strBuilder = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            TransferOrMergerItem item = list.get(i);
            OrderChanged orderChanged = item.getOrderChanged();
            // string lấy đường như ở gọi bếp
            String strOrderType = CommonUtils.getOrderTypeName(OrderType.getOrderType(orderChanged.getOrderType()));
            // True only for the last source order, which selects the format2 resources and drops
            // the "; " separator.
            boolean boo = ((i + 1) == list.size() || list.size() == 1);
            if (TextUtils.isEmpty(strOrderType)) {
                if (TextUtils.isEmpty(orderChanged.getTableName())) {
                    strBuilder.append(boo ? orderChanged.getOrderNo() : String.format("%s; ", orderChanged.getOrderNo()));
                } else {
                    strBuilder.append(orderChanged.getOrderNo())
                            .append(String.format(boo ? context.getString(R.string.print_order_exchange_item_old_table_format2) :
                                    context.getString(R.string.print_order_exchange_item_old_table_format1), orderChanged.getTableName()));

                }
            } else {
                strBuilder.append(orderChanged.getOrderNo())
                        .append(String.format(boo ? context.getString(R.string.print_order_exchange_item_old_type_format2) :
                                context.getString(R.string.print_order_exchange_item_old_type_format1), strOrderType));
            }
        }
        title = context.getString(R.string.print_order_exchange_item_title);
        strOld = String.format("%s%s", context.getString(R.string.print_order_exchange_item_from_order), strBuilder.toString());
        String strOrderType = CommonUtils.getOrderTypeName(OrderType.getOrderType(orderNew.getOrderType()));
        if (TextUtils.isEmpty(strOrderType)) {
            strNew = String.format("%s%s", orderNew.getOrderNo(), TextUtils.isEmpty(orderNew.getTableName()) ?
                    "" : context.getString(R.string.print_order_exchange_item_old_table_format2, orderNew.getTableName()));
        } else {
            strNew = String.format("%s%s", orderNew.getOrderNo(),
                    context.getString(R.string.print_order_exchange_item_old_type_format2, strOrderType));

        }
        // The "to order" prefix is added after the suffix has been built, so the final text is
        // prefix, then order number, then suffix.
        strNew = String.format("%s%s", context.getString(R.string.print_order_exchange_item_to_order), strNew);
        // Numbering matches addChangeViews: a position prefix appears only when the list has more
        // than one change.
        if (changes.size() == 1) {
            tvChangeTitle.setText(title);
        } else {
            tvChangeTitle.setText(String.valueOf(index + 1).concat(". ").concat(title));
        }
        tvContentOld.setText(strOld);
        tvContentNew.setText(strNew);
        tvContentOld.setMinHeight(
                measureTextHeight(tvContentOld.getText().toString(), tvContentOld.getTextSize(), tvContentOld.getTypeface(),
                        paperSize, padding));
        tvContentNew.setMinHeight(
                measureTextHeight(tvContentNew.getText().toString(), tvContentNew.getTextSize(), tvContentNew.getTypeface(),
                        paperSize, padding));
        lnContent.addView(itemChungView);
        // The column-title row gets the content text size and paper width but wraps its height,
        // and no bold is applied to it.
        View item = inflater.inflate(R.layout.view_header_print_edit_order_title_list_58, null);
        PrintStyleHelper.applyTextSize(item, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(paperSize, ViewGroup.LayoutParams.WRAP_CONTENT);
        lnContent.addView(item, params);
    }

    @Override
    public View getView(Order order, List<PrintOrderDetailGroup> data) {
        View view = inflater.inflate(R.layout.fragment_print_order_edit_k58, null);
        // The binding must come first, because every header and content view used below is
        // assigned by this call.
        ButterKnife.bind(this, view);
        try {
            // Header size is applied to the whole tree first. The title then gets the larger title
            // size, and the content size applied to lnContent afterwards overrides the header size
            // inside the list.
            PrintStyleHelper.applyTextSize(view, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).textSize);
            PrintStyleHelper.applyTextSize(tvReceipt, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeHeaderOneTicket()).titleSize);
            if (printInfo.isBoldHeaderOneTicket()) {
                applyBoldStyle(lnRoot);
            }
            if (printInfo.isBoldContentOneTicket()) {
                applyBoldStyle(lnContent);
            }
            PrintStyleHelper.applyTextSize(lnContent, PrintStyleHelper.getTextSizeConfig(printInfo.getSizeTypeContentOneTicket()).textSize);
            // Header rows are filled before any change block is appended. An exception in either
            // step is logged and the partly filled view is still returned.
            bindOrderInfo(order, sendBarDate);
            addChangeViews(order, propertyChanges);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    /**
     * Fills the header from the order: title, waiting number, print count, kitchen, order type,
     * table, order number, staff, guests, dates, customer, note, sender and partner code. Each row
     * is hidden when its value is empty or its display flag is off. The view fields must already
     * be bound.
     */
    public void bindOrderInfo(Order order, Date sendBarDate) {
        OrderType type = order.getEOrderType();
        if (type == OrderType.BOOKING) {
            tvReceipt.setText(context.getString(R.string.print_common_header_edit_reservation));
        } else {
            tvReceipt.setText(context.getString(R.string.print_common_header_edit_order));
        }
        // hiển thị theo cấu hình mặc định là sử dụng số thứ tự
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
        updatePrintCountView();
        updateKitchenName();
        // Only these four types change the delivery line. Any other type leaves it as the layout
        // set it.
        switch (order.getEOrderType()) {
            case DELIVERY: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                StringBuilder builderDelivery = new StringBuilder();
                builderDelivery.append("(")
                        .append(context.getString(R.string.common_delivery));
                // With the partner setting on, the line gets the order's partner name, or
                // otherwise one of two labels chosen by whether the delivery form equals the fixed
                // code.
                if (printInfo.isShowDeliveryPartnerName()) {
                    if (!TextUtils.isEmpty(order.getDeliveryPartnerName())) {
                        builderDelivery.append(" - ")
                                .append(order.getDeliveryPartnerName());
                    } else {
                        if (TextUtils.equals(order.getDeliveryForm(), "AHM")) {
                            builderDelivery.append(" - ")
                                    .append(context.getString(R.string.label_btn_ahamove_partner));
                        } else {
                            builderDelivery.append(" - ")
                                    .append(context.getString(R.string.delivery_restaurant));
                        }
                    }
                }
                builderDelivery.append(")");
                tvDeliveryReceipt.setText(builderDelivery.toString());
            }
            break;
            case BRING_HOME: {
                tvDeliveryReceipt.setVisibility(View.VISIBLE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_take_away) + ")");
                break;
            }
            case AT_RESTAURANT:
                tvDeliveryReceipt.setVisibility(View.GONE);
                break;
            case BOOKING: {
                tvDeliveryReceipt.setVisibility(View.GONE);
                tvDeliveryReceipt.setText("(" + context.getString(R.string.common_booking) + ")");
                break;
            }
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
        if (!TextUtils.isEmpty(order.getWaiterEmployeeName())) {
            tvOrderEmployee.setText(order.getWaiterEmployeeName());
            // The service-staff row follows only the one-ticket display flag. The once-item flag
            // is not consulted here.
            lnOrderEmployee.setVisibility(printInfo.ismIsDisplayServiceOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnOrderEmployee.setVisibility(View.GONE);
        }
        // A guest count of zero hides the row, whatever the display flag.
        if (order.getNumberOfPeople() != 0) {
            tvNumberCustomer.setText(String.format(Locale.getDefault(), "%d", order.getNumberOfPeople()));
            lnNumberCustomer.setVisibility(printInfo.ismIsDisplayGuessQuantityOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnNumberCustomer.setVisibility(View.GONE);
        }
        if (sendBarDate != null) {
            // The date is shown as the short form followed by the preference form in parentheses.
            // The same pattern is used for the booking time and the shipping date below.
            tvReceiptDate.setText(String.format("%s (%s)", DateUtils2.formatDateShort(sendBarDate), DateUtils2.formatDateByPreference(sendBarDate)));
            lnReceiptDate.setVisibility(printInfo.ismIsDisplayOrderDateOneTicket() ? View.VISIBLE : View.GONE);
        } else {
            lnReceiptDate.setVisibility(View.GONE);
        }
        // Only bookings show the from-time row. For every other type it stays hidden.
        if (order.getEOrderType() == OrderType.BOOKING) {
            if (order.getFromTime() != null) {
                lnFromTime.setVisibility(View.VISIBLE);
                tvFromTime.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getFromTime()), DateUtils2.formatDateByPreference(order.getFromTime())));
            } else {
                lnFromTime.setVisibility(View.GONE);
            }
        } else {
            lnFromTime.setVisibility(View.GONE);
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
            tvDeliveryDateReceipt.setText(String.format("%s (%s)", DateUtils2.formatDateShort(order.getShippingDueDate()),
                    DateUtils2.formatDateByPreference(order.getShippingDueDate())));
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

        // The sender rows are set after the other rows and depend on the print-mode flags, not on
        // the order.
        updateSender();
        // bổ sung để xử lý ko hiển thị phần thông tin
        for (OrderPropertyChanged e : propertyChanges) {
            switch (e.getEPropertyChanged()) {
                case FROM_TIME: {
                    lnFromTime.setVisibility(View.GONE);
                    break;
                }
                case SHIPPING_DUE_DATE: {
                    lnDeliveryDateReceipt.setVisibility(View.GONE);
                    break;
                }
                case CHANGE_NOTE: {
                    lnNoteReceipt.setVisibility(View.GONE);
                    break;
                }
                case CHANGE_TABLE: {
                    lnTable.setVisibility(View.GONE);
                    break;
                }
                case CHANGE_QUANTITY_CUSTOMER: {
                    lnNumberCustomer.setVisibility(View.GONE);
                    break;
                }
                case CHANGE_EMPLOYEE_SERVE: {
                    lnOrderEmployee.setVisibility(View.GONE);
                    break;
                }
                case CHANGE_CUSTOMER_NAME: {
                    lnCustomerReceipt.setVisibility(View.GONE);
                    lnTelephoneReceipt.setVisibility(View.GONE);
                    break;
                }
                case CHANGE_CUSTOMER_TEL: {
                    lnTelephoneReceipt.setVisibility(View.GONE);
                    break;
                }
            }

        }
        // The partner code shows only when the setting is on and the code is not blank.
        if (printInfo.isShowOrderPartnerCode() && !CommonUtils.isNullOrBlank(order.getOrderPartnerCode())) {
            lnOrderPartnerCode.setVisibility(View.VISIBLE);
            tvOrderPartnerCode.setText( order.getOrderPartnerCode());
        } else {
            lnOrderPartnerCode.setVisibility(View.GONE);
        }
    }
}
