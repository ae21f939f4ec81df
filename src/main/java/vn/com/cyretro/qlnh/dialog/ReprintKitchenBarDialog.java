/*
 * Lets staff reprint the kitchen or bar tickets of one send group of an order or booking on a
 * printer picked from two spinners. initView reads the factory arguments, and loadKitchenData
 * resolves from the database the kitchens able to print those items, split into dish kitchens and
 * drink bars; this also fills itemKitchens and reprintHistories, which the reprint paths read
 * later. Each reprint button goes to reprintFromList or reprintFromSendHistory, chosen by
 * useSendKitchenHistory. Both check printer setup, then either save history locally and post a
 * PrintOrderRequest on EventBus, or send the job to the cashier PC, whose reply reaches
 * PrintResponseListener or ReprintOrderResponseListener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.adapter.KitchenSpinnerAdapter3;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.KitchenSendType;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;
import vn.com.cyretro.qlnh.enums.OrderSyncType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.SendKitchenType;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.fragment.printorder.PrintLabelEvent;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderRequest;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Kitchen;
import vn.com.cyretro.qlnh.object.ObjectSendKitchenDataContent;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.ReprintDataOutput;
import vn.com.cyretro.qlnh.object.ReprintHistory;
import vn.com.cyretro.qlnh.object.SendKitchenHistory;
import vn.com.cyretro.qlnh.object.event.OnRePrintOrderChangedHistory;
import vn.com.cyretro.qlnh.object.service.ObjectReprintKitchen;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.PrintCommon.PrintStatus;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;

/**
 * Dialog in lại phiếu bếp/bar
 */
public class ReprintKitchenBarDialog extends BaseDialogFragment implements AdapterView.OnItemSelectedListener {
    /**
     * Area ID used whenever a kitchen's own area ID is blank, both when filtering kitchens by area
     * in cashier PC mode and when sending a print request to the cashier PC, so those comparisons
     * and requests never carry a blank area.
     */
    private static final String EMPTY_GUID = "00000000-0000-0000-0000-000000000000";

    private LinearLayout layoutReprintBar;
    private Spinner spnKitchenPrinter, spnBarPrinter;
    private Button btnClose;
    private Button btnRePrintKitchen, btnRePrintBar;

    /**
     * JSON danh sách lịch sử in bếp cũ
     */
    private String listOrderDetailJson;
    /**
     * JSON lịch sử gửi bếp
     */
    private String kitchenHistoryJson;
    /**
     * id của booking hoặc order
     */
    private String refID;
    /**
     * Id nhóm gửi
     */
    private String sendGroupID;
    /**
     * Danh sách bếp theo mặt hàng
     */
    private List<Kitchen> itemKitchens;
    /**
     * danh sách bếp in bếp theo mặt hàng
     */
    private List<Kitchen> kitchenList;
    /**
     * Danh sách bếp in quầy pha chế theo mặt hàng
     */
    private List<Kitchen> barList;
    /**
     * Back the two spinners; the reprint paths take the selected Kitchen from them by spinner
     * position at click time, which is why an empty list is given one blank Kitchen before its
     * adapter is made.
     */
    private KitchenSpinnerAdapter3 kitchenAdapter, barAdapter;
    /**
     * Evaluated when the fragment object is constructed. It selects which argument initView reads
     * (send-kitchen-history JSON when true, reprint-history list JSON when false) and which
     * reprint method both buttons call, so the dialog must come from the matching factory; with
     * the other factory the expected key is absent, the JSON field stays null, no kitchens are
     * loaded and both spinners end up disabled.
     */
    boolean useSendKitchenHistory =
            PermissionManager.getInstance().canServeMultiDishNow();

    /**
     * Danh sách lịch sử in lại
     */
    private List<ReprintHistory> reprintHistories;
    /**
     * Kiểu lịch sử
     */
    private OrderSyncType historyItemType;
    /**
     * Kiểu gửi
     */
    private SendKitchenType sendType;

    /**
     * Trạng thái của máy in
     */
    private PrintCommon.PrintStatus printStatus;

    /**
     * Filled by loadOrderDetailsFromHistories from the first parsed reprint history each time
     * reprintFromList runs; the two detail lists hold the first detail of every order or booking
     * history. reprintFromSendHistory instead sets currentOrder from the decoded send-history
     * master.
     */
    private Order currentOrder;
    private Booking currentBooking;
    private List<OrderDetail> currentOrderDetails;
    private List<BookingDetail> currentBookingDetails;

    /**
     * Chỉ cần khai báo các id rồi tạo 2 danh sách thôi
     */
    @Override
    protected void initView(View view) {
        // Views are bound first because setListeners and both spinner setups below use them; any
        // exception, including a null arguments bundle, is logged and leaves the dialog only
        // partly set up.
        try {
            spnKitchenPrinter = view.findViewById(R.id.spnKitchenPrinter);
            spnBarPrinter = view.findViewById(R.id.spnBarPrinter);
            btnClose = view.findViewById(R.id.btnClose);
            btnRePrintKitchen = view.findViewById(R.id.btnRePrintKitchen);
            btnRePrintBar = view.findViewById(R.id.btnRePrintBar);
            layoutReprintBar = view.findViewById(R.id.layoutReprintBar);
            TextView tvDialogTitle = view.findViewById(
                    R.id.tv_dialog_title);
            LinearLayout btnTitleDialogClose = view.findViewById(
                    R.id.btn_title_dialog_close);
            // Listeners are attached before the spinners receive their adapters in the setup calls
            // further down.
            setListeners();

            // set title
            tvDialogTitle.setText(R.string.re_send_kitchen_label_re_print_kitchen_bar);
            btnTitleDialogClose.setVisibility(View.GONE);

            // Only one JSON field is filled, the one loadKitchenData parses under the same flag;
            // the other stays null.
            if (useSendKitchenHistory) {
                kitchenHistoryJson = getArguments().getString("KEY_JSON_KITCHEN_HISTORY_OBJECT");
            } else {
                listOrderDetailJson = getArguments().getString("KEY_LIST_ORDER_DETAIL");
            }

            // Both IDs go into every PrintOrderRequest; sendGroupID also selects the database rows
            // in reprintFromList, and together with refID it selects the row in
            // reprintFromSendHistory.
            refID = getArguments().getString("RefID");
            sendGroupID = getArguments().getString("SendGroupID");
            // Both enums are null if the factory received null: a null sendType makes the area
            // lookups use the normal area ID rather than the return area ID, and a null
            // historyItemType reprints as REPRINT_KITCHEN and takes the toast path in
            // reprintFromSendHistory.
            historyItemType = (OrderSyncType) getArguments().getSerializable("KEY_HISTORY_ITEM_TYPE");
            sendType = (SendKitchenType) getArguments().getSerializable("KEY_SEND_TYPE");
            // Order matters: loadKitchenData builds kitchenList and barList, which the two spinner
            // setups then read and may replace with a one-blank-item list.
            loadKitchenData();
            setupKitchenPrinterSpinner();
            setupBarPrinterSpinner();
            // For the weighting staff role the whole bar section is hidden, leaving only kitchen
            // reprint.
            if (AppController.currentRole == UserRole2.WEIGHTING_STAFF) {
                layoutReprintBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

            CommonUtils.logException(ex);
        }
    }

    /**
     * hàm khởi tạo dialog từ danh sách lịch sử in lại
     */
    public static ReprintKitchenBarDialog newInstanceFromOrderDetails(String refID, String sendGroupID, String listScript, boolean booking, OrderSyncType sType, SendKitchenType sendType) {
        // Arguments for the reprint-history path: listScript is a JSON array of ReprintHistory
        // that loadKitchenData parses into reprintHistories when useSendKitchenHistory is false.
        // The enums are stored as Serializable and cast back in initView.
        ReprintKitchenBarDialog fragment = new ReprintKitchenBarDialog();
        Bundle args = new Bundle();
        args.putString("RefID", refID);
        args.putString("SendGroupID", sendGroupID);
        args.putString("KEY_LIST_ORDER_DETAIL", listScript);
        args.putBoolean("KEY_IS_BOOKING", booking);
        args.putSerializable("KEY_HISTORY_ITEM_TYPE", sType);
        args.putSerializable("KEY_SEND_TYPE", sendType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same arguments and keys as newInstanceFromOrderDetails except that orderList is a single
     * SendKitchenHistory as JSON, read only when useSendKitchenHistory is true.
     */
    public static ReprintKitchenBarDialog newInstanceFromKitchenHistory(String refID, String sendGroupID, String orderList, boolean booking, OrderSyncType sType, SendKitchenType sendType) {
        ReprintKitchenBarDialog fragment = new ReprintKitchenBarDialog();
        Bundle args = new Bundle();
        args.putString("RefID", refID);
        args.putString("SendGroupID", sendGroupID);
        args.putString("KEY_JSON_KITCHEN_HISTORY_OBJECT", orderList);
        args.putBoolean("KEY_IS_BOOKING", booking);
        args.putSerializable("KEY_HISTORY_ITEM_TYPE", sType);
        args.putSerializable("KEY_SEND_TYPE", sendType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Tải dữ liệu bếp/bar để in
     */
    private void loadKitchenData() {
        // All three lists are reset first, so missing JSON, an empty detail list or a parse
        // failure leaves kitchenList and barList empty and the spinner setups then show a disabled
        // blank entry.
        try {
            List<Kitchen> listKitchen = new ArrayList<>();
            itemKitchens = new ArrayList<>();
            kitchenList = new ArrayList<>();
            barList = new ArrayList<>();
            if (useSendKitchenHistory) {
                if (kitchenHistoryJson != null) {
                    // Two decoding steps: the argument JSON gives a SendKitchenHistory, whose
                    // DataContent string is itself JSON holding the master and the detail list;
                    // kitchens are resolved only from that detail list.
                    SendKitchenHistory kitchenHistory = GsonHelper.getDefaultGson().fromJson(kitchenHistoryJson, SendKitchenHistory.class);
                    if (kitchenHistory != null) {
                        ObjectSendKitchenDataContent objectSendKitchenDataContent = GsonHelper.getDefaultGson().fromJson(kitchenHistory.getDataContent(), ObjectSendKitchenDataContent.class);
                        if (objectSendKitchenDataContent != null) {
                            List<SimpleOrderDetail> listObjDetail = objectSendKitchenDataContent.getListObjDetail();
                            if (listObjDetail != null && !listObjDetail.isEmpty()) {
                                listKitchen = loadKitchensFromOrderDetails(listObjDetail);
                            }

                        }
                    }
                }
            } else {
                if (listOrderDetailJson != null) {
                    // The TypeToken keeps the generic element type so Gson builds ReprintHistory
                    // objects; the list stays in reprintHistories for copyHistoryInfo,
                    // applyServerDates and loadOrderDetailsFromHistories later.
                    reprintHistories = GsonHelper.getDefaultGson().fromJson(listOrderDetailJson, new TypeToken<List<ReprintHistory>>() {
                    }.getType());
                    if (reprintHistories != null && !reprintHistories.isEmpty()) {
                        // The empty list goes in and comes back filled; the helper also sets
                        // itemKitchens and the item type enum on each order history's first
                        // detail.
                        listKitchen = loadKitchensFromHistories(listKitchen);
                    }
                }
            }
            // sắp xếp
            InventoryItemListUtils.sortKitchensByName(listKitchen);
            // chia kitchen cho bếp in món
            kitchenList = InventoryItemListUtils.filterKitchensByType(listKitchen, MenuCategoryType.DISH);
            // chia kitchen cho bar in pha chế
            barList = InventoryItemListUtils.filterKitchensByType(listKitchen, MenuCategoryType.DRINK);
        } catch (Exception e) {

            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo máy in quầy bar
     */
    private void setupBarPrinterSpinner() {
        // With bars present the spinner and button are fully opaque and enabled; with none they
        // are dimmed to 0.6 alpha and disabled, and barList becomes one blank Kitchen so the
        // adapter always has an item to select.
        if (barList != null && !barList.isEmpty()) {
            spnBarPrinter.setAlpha(1.0f);
            btnRePrintBar.setAlpha(1.0f);
            spnBarPrinter.setEnabled(true);
            btnRePrintBar.setEnabled(true);
        } else {
            spnBarPrinter.setAlpha(0.6f);
            btnRePrintBar.setAlpha(0.6f);
            spnBarPrinter.setEnabled(false);
            btnRePrintBar.setEnabled(false);
            barList = new ArrayList<>();
            barList.add(new Kitchen());
        }
        barAdapter = new KitchenSpinnerAdapter3(getActivity(), barList);
        barAdapter.setWithBorder(true);
        // Area names are shown only when printing goes through the cashier PC, the mode in which
        // mergeKitchens keeps one entry per kitchen and area pair, so the same kitchen can appear
        // once per area.
        barAdapter.setShowAreaName(
                KitchenPrintHelper.canPrintViaPc());
        spnBarPrinter.setAdapter(barAdapter);
    }

    /**
     * Hàm này copy dữ liệu lịch sử
     *
     * @param source nguồn chép
     * @param target nơi nhận chép
     */
    private void copyHistoryInfo(List<ReprintHistory> source, List<ReprintHistory> target) {
        // For every source and target pair with equal RefDetailID and SendGroupID, copies order,
        // booking, order flag, ref ID, send type and detail lists onto the target; reprint counts,
        // flags and DataContent of the target are not touched, and targets without a match keep
        // what they had. Cost grows with source size times target size. In reprintFromList it
        // moves the parsed argument data onto the rows just read from the database, which
        // buildReprintData and needsKitchenPrint then read.
        for (ReprintHistory s : source
        ) {
            for (ReprintHistory t : target) {
                if (TextUtils.equals(s.getRefDetailID(), t.getRefDetailID())
                        && TextUtils.equals(s.getSendGroupID(), t.getSendGroupID())
                ) {
                    t.setOrder(s.getOrder());
                    t.setBooking(s.getBooking());
                    t.setOrder(s.isOrder());
                    t.setRefID(s.getRefID());
                    t.setSendType(s.getSendType());
                    t.setOrderDetailList(s.getOrderDetailList());
                    t.setBookingDetailList(s.getBookingDetailList());
                }
            }
        }
    }

    /**
     * Cập nhật ngày từ nội dung dữ liệu nếu nó null
     */
    private void applyServerDates() {

        //xử lý ngày cho order
        try {
            // The order date is filled only while still null, from OrderMaster.ShippingDueDate in
            // the first reprint history's DataContent; an existing value is never overwritten.
            if ((currentOrder != null && currentOrder.getShippingDueDate() == null)) {
                // Relies on reprintHistories being non-empty, which loadOrderDetailsFromHistories
                // checks before calling.
                String contentString = reprintHistories.get(0).getDataContent();
                if (!CommonUtils.isNullOrBlank(contentString)) {
                    JSONObject contentObject = new JSONObject(
                            contentString);
                    // org.json getJSONObject throws when OrderMaster is absent; the catch below
                    // logs it and the date stays null.
                    JSONObject orderObject = contentObject.getJSONObject("OrderMaster");
                    if (orderObject != null && orderObject.has("ShippingDueDate")) {
                        String strShippingDuteDate = orderObject.getString("ShippingDueDate");
                        if (!CommonUtils.isNullOrBlank(strShippingDuteDate)) {
                            // Turns a value shaped like yyyy-MM-dd HH:mm:ss into
                            // yyyy-MM-ddTHH:mm:ss so the Joda ISO parser accepts it.
                            strShippingDuteDate = strShippingDuteDate.replaceAll(" ", "T");
                            DateTimeFormatter parser
                                    = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault());
                            DateTime shippingDate
                                    = parser.parseDateTime(strShippingDuteDate);
                            Date shippingDueDate = shippingDate.toDate();
                            currentOrder.setShippingDueDate(shippingDueDate);
                        }

                    }
                }
            }
        } catch (Exception e) {
            // The order part and the booking part have separate try blocks, so a bad order date
            // still lets the booking times be filled.
            CommonUtils.logException(e);
        }


        //xử lý ngày cho booking
        try {
            // FromTime and ToTime are each filled only when still null, from BookingMaster in the
            // same first history's DataContent, with the same space-to-T conversion and
            // default-zone parsing as the order date.
            if (currentBooking != null) {
                String contentString = reprintHistories.get(0).getDataContent();
                if (!CommonUtils.isNullOrBlank(contentString)) {
                    JSONObject contentObject = new JSONObject(
                            contentString);
                    // An absent BookingMaster throws here and skips both times.
                    JSONObject bookingObject = contentObject.getJSONObject("BookingMaster");
                    if (currentBooking.getFromTime() == null && bookingObject != null && bookingObject.has("FromTime")) {
                        String strFromTime = bookingObject.getString("FromTime");
                        if (!CommonUtils.isNullOrBlank(strFromTime)) {
                            strFromTime = strFromTime.replaceAll(" ", "T");
                            DateTimeFormatter parser
                                    = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault());
                            DateTime shippingDate
                                    = parser.parseDateTime(strFromTime);
                            Date fromTime = shippingDate.toDate();
                            currentBooking.setFromTime(fromTime);
                        }
                    }
                    if (currentBooking.getToTime() == null && bookingObject != null && bookingObject.has("ToTime")) {
                        String strToTime = bookingObject.getString("ToTime");
                        if (!CommonUtils.isNullOrBlank(strToTime)) {
                            strToTime = strToTime.replaceAll(" ", "T");
                            DateTimeFormatter parser
                                    = ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault());
                            DateTime shippingDate
                                    = parser.parseDateTime(strToTime);
                            Date toTime = shippingDate.toDate();
                            currentBooking.setToTime(toTime);
                        }
                    }


                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    protected int getDialogWidth() {
        // Width is a share of AppConfig.screenWidth, truncated to int: 60% on tablets, 96% on
        // phones; e.g. a width of 1280 gives 768 on a tablet and 1228 on a phone.
        if (getResources().getBoolean(R.bool.isTab))
            return (int) ((AppConfig.screenWidth) * (0.60));
        else
            return (int) ((AppConfig.screenWidth) * (0.96));
    }

    private void setListeners() {
        try {
            // The dialog itself handles every button click in onClick and both spinners'
            // selections in onItemSelected.
            btnClose.setOnClickListener(this);
            spnKitchenPrinter.setOnItemSelectedListener(this);
            spnBarPrinter.setOnItemSelectedListener(this);
            btnRePrintKitchen.setOnClickListener(this);
            btnRePrintBar.setOnClickListener(this);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_reprint_kitchen_bar_dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            CommonUtils.disableViewBriefly(v);
            switch (v.getId()) {
                case R.id.btnClose:
                    this.dismiss();
                    break;
                // Both reprint buttons branch on useSendKitchenHistory the same way; the boolean
                // argument picks the kitchen spinner (true) or the bar spinner (false) as the
                // print target.
                case R.id.btnRePrintKitchen:
                    if (useSendKitchenHistory) {
                        reprintFromSendHistory(true);
                    } else {
                        // Passes the parsed argument list; reprintFromList only hands it to its
                        // own retry and works on the group's rows read from the database.
                        reprintFromList(true, this.reprintHistories);
                    }
                    break;
                case R.id.btnRePrintBar:
                    if (useSendKitchenHistory) {
                        reprintFromSendHistory(false);
                    } else {
                        reprintFromList(false, this.reprintHistories);
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return ReprintKitchenBarDialog.class.getSimpleName();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        try {
            switch (view.getId()) {
                case R.id.spnKitchenPrinter:
                    onKitchenPrinterSelected(i, l);
                    break;
                case R.id.spnBarPrinter:
                    onBarPrinterSelected(i, l);
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Khi chọn máy in bếp
     */
    private void onKitchenPrinterSelected(int position, long id) {
        try {
            boolean defaultPocOn = AppController.isDefaultPocOn;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khi chọn máy in bar
     */
    private void onBarPrinterSelected(int position, long id) {
        try {
            boolean defaultPocOn = AppController.isDefaultPocOn;
        } catch (Exception e) {
            CommonUtils.logException(e);

        }
    }

    /**
     * Lọc các lịch sử cần in lại cho bếp đã chọn
     *
     * @param pKitchen        bếp đã chọn
     * @param pListAllKitchen danh sách bếp theo mặt hàng
     * @param pHistoryList    danh sách lịch sử in lại
     * @return danh sách cần in và danh sách RefDetailID tương ứng
     */

    public ReprintDataOutput buildReprintData(Kitchen pKitchen, List<Kitchen> pListAllKitchen, List<ReprintHistory> pHistoryList) {
        // Selection per history with DataContent, using its first detail: a top-level COMBO or
        // DISH_BY_MATERIAL row is kept together with those of its direct children that match the
        // kitchen, and only if at least one matches; an addition row is kept when its top-level
        // parent was already kept; any other top-level row is kept when it matches. Other child
        // rows are never kept on their own. E.g. combo A with children B (kitchen K1) and C
        // (kitchen K2), picking K1, yields [A, B] and their RefDetailIDs in that order.
        List<ReprintHistory> needPrintList = new ArrayList<>();
        List<String> listRefDetailPrintListByKitchen = new ArrayList<>();
        // When printing goes through the cashier PC, item-based matches also need the item
        // kitchen's area to equal the chosen kitchen's area, because the spinner then lists
        // kitchen and area pairs.
        boolean canprintForClient = KitchenPrintHelper.canPrintViaPc();
        for (ReprintHistory h : pHistoryList) {
            if (CommonUtils.isNullOrBlank(h.getDataContent())) continue;
            String itemID = "";
            String oderDetailID = "";
            String printKitchenBarID = "";
            String otherPrintKitchenBarID = "";
            String childPrintKitchenBarID = "";
            String areaServiceID = "";
            String parentID = null;
            String inventoryItemAdditionID = null;
            boolean isComboOrDishByMaterial = false;
            // True means the row names its kitchen itself and is matched by kitchen ID; false
            // means its kitchen is found by item ID in pListAllKitchen.
            boolean checkBarKitchen = needsKitchenPrint(h);
            // Only the first detail is read; when a history has none, the IDs stay empty and
            // parent and addition IDs null, so it is handled as a plain top-level row with an
            // empty item ID.
            if (h.getOrder() != null) {
                List<OrderDetail> listDetail = h.getOrderDetailList();
                if (listDetail != null && !listDetail.isEmpty()) {
                    OrderDetail detail = listDetail.get(0);
                    itemID = detail.getItemID();
                    oderDetailID = detail.getOrderDetailID();
                    printKitchenBarID = detail.getPrintKitchenBarID();
                    otherPrintKitchenBarID = detail.getOtherPrintKitchenBarID();
                    childPrintKitchenBarID = detail.getChildPrintKitchenBarID();
                    areaServiceID = detail.getAreaServiceID();
                    parentID = detail.getParentID();
                    inventoryItemAdditionID = detail.getInventoryItemAdditionID();
                    isComboOrDishByMaterial = (detail.getEInventoryItemType() == InventoryItemType.COMBO
                            || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL);
                }
            } else {
                // Booking details carry no child kitchen ID, so childPrintKitchenBarID stays empty
                // for booking rows.
                List<BookingDetail> listDetail = h.getBookingDetailList();
                if (listDetail != null && !listDetail.isEmpty()) {
                    BookingDetail detail = listDetail.get(0);
                    itemID = detail.getItemID();
                    oderDetailID = detail.getBookingDetailID();
                    printKitchenBarID = detail.getPrintKitchenBarID();
                    otherPrintKitchenBarID = detail.getOtherPrintKitchenBarID();
                    areaServiceID = detail.getAreaServiceID();
                    parentID = detail.getParentID();
                    inventoryItemAdditionID = detail.getInventoryItemAdditionID();
                    isComboOrDishByMaterial = (detail.getEInventoryItemType() == InventoryItemType.COMBO
                            || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL);
                }
            }
            if (isComboOrDishByMaterial && CommonUtils.isNullOrBlank(parentID)) {
                // Flags the row as a combo or dish-by-material parent; the save in reprintFromList
                // reads this to keep the parent's reprint flag false when it marks printed rows.
                h.setParentOfComboOrMaterial(true);

                // Matching children are gathered separately and added after the parent only when
                // the scan finds at least one.
                List<ReprintHistory> tmpListChild = new ArrayList<>();
                List<String> tmpListChildRefDetailPrint = new ArrayList<>();
                for (ReprintHistory tmp : pHistoryList) {
                    if (CommonUtils.isNullOrBlank(tmp.getDataContent())) continue;
                    String tmp_itemID = "";
                    String tmp_printKitchenBarID = "";
                    String tmp_otherPrintKitchenBarID = "";
                    String tmp_childPrintKitchenBarID = "";
                    String tmp_areaServiceID = "";
                    String tmp_parentID = null;
                    if (tmp.getOrder() != null) {
                        List<OrderDetail> listDetail = tmp.getOrderDetailList();
                        if (listDetail != null && !listDetail.isEmpty()) {
                            OrderDetail detail = listDetail.get(0);
                            tmp_itemID = detail.getItemID();
                            tmp_printKitchenBarID = detail.getPrintKitchenBarID();
                            tmp_otherPrintKitchenBarID = detail.getOtherPrintKitchenBarID();
                            tmp_childPrintKitchenBarID = detail.getChildPrintKitchenBarID();
                            tmp_areaServiceID = detail.getAreaServiceID();
                            tmp_parentID = detail.getParentID();
                        }
                    } else {
                        List<BookingDetail> listDetail = tmp.getBookingDetailList();
                        if (listDetail != null && !listDetail.isEmpty()) {
                            BookingDetail detail = listDetail.get(0);
                            tmp_itemID = detail.getItemID();
                            tmp_printKitchenBarID = detail.getPrintKitchenBarID();
                            tmp_otherPrintKitchenBarID = detail.getOtherPrintKitchenBarID();
                            tmp_areaServiceID = detail.getAreaServiceID();
                            tmp_parentID = detail.getParentID();
                        }
                    }
                    // Only direct children count: rows whose parent ID equals this row's detail
                    // ID.
                    if (CommonUtils.isNullOrBlank(tmp_parentID) || !TextUtils.equals(tmp_parentID, oderDetailID)) {
                        continue;
                    }

                    boolean checkChildBarKitchen = false;
                    // A child with a print or other kitchen ID matches by comparing its print,
                    // other and child kitchen IDs with the chosen kitchen; a child with neither
                    // falls back to the item-based lookup, with the same area rule as top-level
                    // rows.
                    if (CommonUtils.isNullOrBlank(tmp_printKitchenBarID)
                            && CommonUtils.isNullOrBlank(tmp_otherPrintKitchenBarID)


                    ) checkChildBarKitchen = false;
                    else checkChildBarKitchen = true;


                    boolean containChild = false;
                    if (checkChildBarKitchen) {
                        if (TextUtils.equals(tmp_printKitchenBarID, pKitchen.getKitchenID())
                                || TextUtils.equals(tmp_otherPrintKitchenBarID, pKitchen.getKitchenID())
                                || TextUtils.equals(tmp_childPrintKitchenBarID, pKitchen.getKitchenID())
                        ) {
                            containChild = true;
                        }
                    } else {
                        for (int i = 0; i < pListAllKitchen.size(); i++) {
                            Kitchen tmpKitchen = pListAllKitchen.get(i);
                            if (canprintForClient) {
                                if (TextUtils.equals(tmp_itemID, tmpKitchen.getInventoryItemID())
                                        && TextUtils.equals(tmpKitchen.getKitchenID(), pKitchen.getKitchenID())
                                        && TextUtils.equals(tmpKitchen.getAreaServiceID(), pKitchen.getAreaServiceID())
                                ) {
                                    containChild = true;
                                }
                            } else {
                                if (TextUtils.equals(tmp_itemID, tmpKitchen.getInventoryItemID())
                                        && TextUtils.equals(tmpKitchen.getKitchenID(), pKitchen.getKitchenID())
                                ) {
                                    containChild = true;
                                }
                            }
                        }
                    }
                    if (!containChild) {
                        continue;
                    }

                    tmpListChild.add(tmp);
                    tmpListChildRefDetailPrint.add(tmp.getRefDetailID());
                }
                if (!tmpListChild.isEmpty()) {
                    needPrintList.add(h);
                    needPrintList.addAll(tmpListChild);
                    listRefDetailPrintListByKitchen.add(h.getRefDetailID());
                    listRefDetailPrintListByKitchen.addAll(tmpListChildRefDetailPrint);
                }
            } else if (!CommonUtils.isNullOrBlank(inventoryItemAdditionID)) {
                for (ReprintHistory tmp : needPrintList) {
                    if (CommonUtils.isNullOrBlank(tmp.getDataContent())) continue;
                    String tmp_oderDetailID = null;
                    String tmp_parentID = null;
                    if (tmp.getOrder() != null) {
                        List<OrderDetail> listDetail = tmp.getOrderDetailList();
                        if (listDetail != null && !listDetail.isEmpty()) {
                            OrderDetail detail = listDetail.get(0);
                            tmp_oderDetailID = detail.getOrderDetailID();
                            tmp_parentID = detail.getParentID();
                        }
                    } else {
                        List<BookingDetail> listDetail = tmp.getBookingDetailList();
                        if (listDetail != null && !listDetail.isEmpty()) {
                            BookingDetail detail = listDetail.get(0);
                            tmp_oderDetailID = detail.getBookingDetailID();
                            tmp_parentID = detail.getParentID();
                        }
                    }
                    // Skips kept rows that are themselves children, and keeps nothing for an
                    // addition that has no parent ID.
                    if (!CommonUtils.isNullOrBlank(tmp_parentID) || CommonUtils.isNullOrBlank(parentID)) {
                        continue;
                    }
                    if (TextUtils.equals(parentID, tmp_oderDetailID)) {
                        needPrintList.add(h);
                        listRefDetailPrintListByKitchen.add(h.getRefDetailID());
                        // The break right after adding is required: needPrintList is the list
                        // being iterated, and another iteration step after the add would throw
                        // ConcurrentModificationException.
                        break;
                    }
                }
            } else if (CommonUtils.isNullOrBlank(parentID)) {
                if (checkBarKitchen) {
                    if (TextUtils.equals(printKitchenBarID, pKitchen.getKitchenID())
                            || TextUtils.equals(otherPrintKitchenBarID, pKitchen.getKitchenID())
                            || TextUtils.equals(childPrintKitchenBarID, pKitchen.getKitchenID())
                    ) {
                        needPrintList.add(h);
                        listRefDetailPrintListByKitchen.add(h.getRefDetailID());
                    }
                } else {
                    for (int i = 0; i < pListAllKitchen.size(); i++) {
                        Kitchen kitchen = pListAllKitchen.get(i);
                        if (canprintForClient) {
                            if (TextUtils.equals(itemID, kitchen.getInventoryItemID())
                                    && TextUtils.equals(kitchen.getKitchenID(), pKitchen.getKitchenID())
                                    && TextUtils.equals(kitchen.getAreaServiceID(), pKitchen.getAreaServiceID())
                            ) {
                                needPrintList.add(h);
                                listRefDetailPrintListByKitchen.add(h.getRefDetailID());
                            }
                        } else {
                            if (TextUtils.equals(itemID, kitchen.getInventoryItemID())
                                    && TextUtils.equals(kitchen.getKitchenID(), pKitchen.getKitchenID())
                            ) {
                                needPrintList.add(h);
                                listRefDetailPrintListByKitchen.add(h.getRefDetailID());
                            }
                        }
                    }
                }
            }
        }
        // The two lists grow together: each kept row's RefDetailID is appended in the same step as
        // the row, so their orders match.
        return new ReprintDataOutput(needPrintList, listRefDetailPrintListByKitchen);
    }

    /**
     * kiểm tra các bếp được đánh dấu in
     *
     * @param h ghi chép có bếp không
     * @return bếp đúng
     */
    private boolean needsKitchenPrint(ReprintHistory h) {
        // Decides from the first detail whether the row names its kitchen itself. Order rows: a
        // combo or dish-by-material child needs a print or other kitchen ID, a top-level combo or
        // dish-by-material needs a child kitchen ID, a plain top-level item needs a print or other
        // kitchen ID, and a plain child gives false. Booking rows follow the same rules except
        // that a top-level combo or dish-by-material always gives false. Blank DataContent or no
        // detail gives false, which callers treat as look up by item ID.
        String printKitchenBarID = "";
        String otherPrintKitchenBarID = "";
        String childPrintKitchenBarID = "";
        String parentID = "";
        if (CommonUtils.isNullOrBlank(h.getDataContent())) return false;

        // Check cho Order
        if (h.getOrder() != null) {
            List<OrderDetail> listDetail = h.getOrderDetailList();
            if (listDetail != null && !listDetail.isEmpty()) {
                OrderDetail detail = listDetail.get(0);
                if (detail != null) {
                    printKitchenBarID = detail.getPrintKitchenBarID();
                    otherPrintKitchenBarID = detail.getOtherPrintKitchenBarID();
                    childPrintKitchenBarID = detail.getChildPrintKitchenBarID();
                    parentID = detail.getParentID();

                    // Trường hợp đặc biệt: Combo hoặc DISH_BY_MATERIAL
                    if (detail.getEInventoryItemType() == InventoryItemType.COMBO || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        if (!CommonUtils.isNullOrBlank(parentID)) {
                            return !CommonUtils.isNullOrBlank(printKitchenBarID)
                                    || !CommonUtils.isNullOrBlank(otherPrintKitchenBarID);
                        } else {
                            return !CommonUtils.isNullOrBlank(childPrintKitchenBarID);
                        }
                    } else if (CommonUtils.isNullOrBlank(parentID)) {
                        // Trường hợp bình thường
                        return !CommonUtils.isNullOrBlank(printKitchenBarID)
                                || !CommonUtils.isNullOrBlank(otherPrintKitchenBarID);
                    }
                }
            }
        } else {
            // Check cho Booking
            List<BookingDetail> listDetail = h.getBookingDetailList();
            if (listDetail != null && !listDetail.isEmpty()) {
                BookingDetail detail = listDetail.get(0);
                if (detail != null) {
                    printKitchenBarID = detail.getPrintKitchenBarID();
                    otherPrintKitchenBarID = detail.getOtherPrintKitchenBarID();
                    parentID = detail.getParentID();

                    if (detail.getEInventoryItemType() == InventoryItemType.COMBO || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        if (!CommonUtils.isNullOrBlank(parentID)
                                && (!CommonUtils.isNullOrBlank(printKitchenBarID)
                                || !CommonUtils.isNullOrBlank(otherPrintKitchenBarID))) {
                            return true;
                        }
                    } else if (CommonUtils.isNullOrBlank(parentID)) {
                        return !CommonUtils.isNullOrBlank(printKitchenBarID)
                                || !CommonUtils.isNullOrBlank(otherPrintKitchenBarID);
                    }
                }
            }
        }

        return false;
    }

    /**
     * tạo danh sách bếp
     *
     * @param orderDetailList danh sách chi tiết in
     * @return danh sách bếp
     */
    private List<Kitchen> loadKitchensFromOrderDetails(List<SimpleOrderDetail> orderDetailList) {
        // Builds two semicolon-terminated ID strings for the database lookups: kitchenListStr gets
        // the print kitchen ID of each OTHER_DIFFERENT detail unless the string already contains
        // it, and inventoryItemIDListStr gets the item ID of every other typed detail, repeats
        // included; e.g. an OTHER_DIFFERENT detail printed at K1 plus items I1 and I2 give "K1;"
        // and "I1;I2;". Details whose type code maps to no InventoryItemType are skipped, and each
        // typed detail's area ID is collected for the area filter.
        try {
            List<Kitchen> listKitchen = new ArrayList<>();
            String inventoryItemIDListStr = "";
            String kitchenListStr = "";
            String itemID, kitchenBarID_1, kitchenBarID_2, areaServiceID;
            List<String> areaServiceIDList = new ArrayList<>();
            for (SimpleOrderDetail orderDetail : orderDetailList) {
                kitchenBarID_1 = orderDetail.getPrintKitchenID();
                kitchenBarID_2 = "";
                itemID = orderDetail.getItemID();
                InventoryItemType itemType = InventoryItemType.getInventoryItemType(orderDetail.getInventoryItemType());
                // For RECIPES_ITEMS sends the detail's return area ID is taken as its area.
                if (sendType == SendKitchenType.RECIPES_ITEMS) {
                    areaServiceID = orderDetail.getReturnAreaServiceID();
                } else {
                    areaServiceID = orderDetail.getAreaServiceID();
                }
                if (itemType == null) {
                } else {
                    if (!areaServiceIDList.contains(areaServiceID))
                        areaServiceIDList.add(areaServiceID);
                    if (itemType == InventoryItemType.OTHER_DIFFERENT) {
                        if (!CommonUtils.isNullOrBlank(kitchenBarID_1) || !CommonUtils.isNullOrBlank(kitchenBarID_2)) {
                            if (!CommonUtils.isNullOrBlank(kitchenBarID_1) && !kitchenListStr.contains(kitchenBarID_1)) {
                                kitchenListStr += kitchenBarID_1;
                                kitchenListStr += ";";
                            }
                            if (!CommonUtils.isNullOrBlank(kitchenBarID_2) && !kitchenListStr.contains(kitchenBarID_2)) {
                                kitchenListStr += kitchenBarID_2;
                                kitchenListStr += ";";
                            }
                        }
                    } else {
                        if (!CommonUtils.isNullOrBlank(itemID)) {
                            inventoryItemIDListStr += itemID;
                            inventoryItemIDListStr += ";";
                        }
                    }
                }
            }
            boolean canprintForClient = KitchenPrintHelper.canPrintViaPc();
            // In cashier PC mode kitchens are loaded together with their areas and then filtered
            // by area; otherwise they are loaded by kitchen ID only.
            if (canprintForClient) {
                listKitchen.addAll(
                        SQLiteInventoryItemBL.getInstance().getKitchenAndAreaByListKitchenID(kitchenListStr)
                );
                //CHỌN BẾP ĐÚNG THEO KHU VỰC
                for (int k = listKitchen.size() - 1; k >= 0; k--) {
                    Kitchen iKitchen = listKitchen.get(k);
                    String areaServiceIDtmp = CommonUtils.isNullOrBlank(iKitchen.getAreaServiceID()) ? EMPTY_GUID : iKitchen.getAreaServiceID();
                    boolean ok = false;
                    for (String s : areaServiceIDList
                    ) {
                        if (TextUtils.equals(s, areaServiceIDtmp)) {
                            ok = true;
                        }
                    }
                    if (!ok) {
                        listKitchen.remove(k);
                    }
                }
                // itemKitchens holds kitchen entries that each carry an inventory item ID;
                // mergeKitchens below and buildReprintData later both read it.
                itemKitchens = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemID(inventoryItemIDListStr);
            } else {
                listKitchen.addAll(
                        SQLiteInventoryItemBL.getInstance().getKitchenListByKitchenID(kitchenListStr)
                );
                itemKitchens = SQLiteInventoryItemBL.getInstance().getKitchenListByInventoryItemID(inventoryItemIDListStr);
            }
            //add from kitchenList
            mergeKitchens(listKitchen, areaServiceIDList, canprintForClient);
            return listKitchen;
        } catch (Exception e) {
            CommonUtils.logException(e);
            // On any exception returns null, possibly after itemKitchens was already replaced.
            return null;
        }
    }

    /**
     * Hàm này lấy bếp chế biến
     *
     * @param listKitchen danh sách lựa chọn
     * @return bếp chế biến
     * @throws UnsupportedEncodingException
     */
    private List<Kitchen> loadKitchensFromHistories(List<Kitchen> listKitchen) throws UnsupportedEncodingException {
        // Collects explicit kitchen IDs and item IDs like loadKitchensFromOrderDetails, but from
        // the first detail of each entry in reprintHistories, which loadKitchenData sets just
        // before calling, and by the needsKitchenPrint rules: rows naming their kitchen add those
        // IDs, others add their item ID and area. Unlike the order-detail path, explicit kitchens
        // are loaded without any area filtering.
        String kitchenListStr = "";
        String inventoryItemIDListStr = "";
        String itemID = "", kitchenBarID_2, printKitchenBarID, childPrintKitchenBarID, areaServiceID, parentID;
        List<String> areaServiceIDList = new ArrayList<>();
        for (ReprintHistory h : reprintHistories) {
            if (CommonUtils.isNullOrBlank(h.getDataContent())) continue;
            kitchenBarID_2 = "";
            printKitchenBarID = "";
            childPrintKitchenBarID = "";
            areaServiceID = "";
            parentID = "";
            InventoryItemType itemType = null;
            if (h.getOrder() != null) {
                List<OrderDetail> listDetail = h.getOrderDetailList();
                if (listDetail != null && !listDetail.isEmpty()) {
                    // Skipped when the detail list is null or empty.
                    OrderDetail detail = listDetail.get(0);
                    itemID = detail.getItemID();
                    itemType = InventoryItemType.getInventoryItemType(detail.getInventoryItemType());
                    // The item type enum set here is what needsKitchenPrint, buildReprintData and
                    // linkMasterKitchenBar read; copyHistoryInfo passes these detail lists on to
                    // the database rows reprintFromList works with.
                    detail.setEInventoryItemType(itemType);
                    parentID = detail.getParentID();


                    printKitchenBarID = detail.getPrintKitchenBarID();
                    kitchenBarID_2 = detail.getOtherPrintKitchenBarID();
                    childPrintKitchenBarID = detail.getChildPrintKitchenBarID();
                    if (sendType == SendKitchenType.RECIPES_ITEMS) {
                        areaServiceID = detail.getReturnAreaServiceID();
                    } else {
                        areaServiceID = detail.getAreaServiceID();
                    }

                }

            } else {
                List<BookingDetail> listDetail = h.getBookingDetailList();
                if (listDetail != null) {
                    BookingDetail detail = listDetail.get(0);
                    itemID = detail.getItemID();
                    itemType = InventoryItemType.getInventoryItemType(detail.getInventoryItemType());
                    detail.setEInventoryItemType(itemType);
                    parentID = detail.getParentID();
                    printKitchenBarID = detail.getPrintKitchenBarID();
                    kitchenBarID_2 = detail.getOtherPrintKitchenBarID();
                    areaServiceID = detail.getAreaServiceID();

                }
            }
            // Called only after the enum is set above, because needsKitchenPrint reads it.
            boolean checkBarKitchen = needsKitchenPrint(h);
            if (itemType == null) {
            } else {
                if (checkBarKitchen) {
                    // A combo or dish-by-material child adds its print and other kitchen IDs; a
                    // top-level dish-by-material adds its child kitchen ID, while a top-level
                    // combo adds nothing.
                    if (itemType == InventoryItemType.COMBO
                            || itemType == InventoryItemType.DISH_BY_MATERIAL) {
                        if (!CommonUtils.isNullOrBlank(parentID)) {
                            if (!CommonUtils.isNullOrBlank(printKitchenBarID) || !CommonUtils.isNullOrBlank(kitchenBarID_2)) {
                                if (!CommonUtils.isNullOrBlank(printKitchenBarID) && !kitchenListStr.contains(printKitchenBarID)) {
                                    kitchenListStr += printKitchenBarID;
                                    kitchenListStr += ";";
                                }
                                if (!CommonUtils.isNullOrBlank(kitchenBarID_2) && !kitchenListStr.contains(kitchenBarID_2)) {
                                    kitchenListStr += kitchenBarID_2;
                                    kitchenListStr += ";";
                                }
                            }
                        } else {
                            if (itemType == InventoryItemType.DISH_BY_MATERIAL
                                    && !CommonUtils.isNullOrBlank(childPrintKitchenBarID) && !kitchenListStr.contains(childPrintKitchenBarID)) {
                                kitchenListStr += childPrintKitchenBarID;
                                kitchenListStr += ";";
                            }
                        }

                    } else if (CommonUtils.isNullOrBlank(parentID)) {
                        if (!CommonUtils.isNullOrBlank(printKitchenBarID) || !CommonUtils.isNullOrBlank(kitchenBarID_2)) {
                            if (!CommonUtils.isNullOrBlank(printKitchenBarID) && !kitchenListStr.contains(printKitchenBarID)) {
                                kitchenListStr += printKitchenBarID;
                                kitchenListStr += ";";
                            }
                            if (!CommonUtils.isNullOrBlank(kitchenBarID_2) && !kitchenListStr.contains(kitchenBarID_2)) {
                                kitchenListStr += kitchenBarID_2;
                                kitchenListStr += ";";
                            }
                        }
                    }
                } else {
                    // Rows without their own kitchen contribute their area and item ID for the
                    // item-based lookup; item IDs may repeat in the string.
                    if (!areaServiceIDList.contains(areaServiceID))
                        areaServiceIDList.add(areaServiceID);
                    if (!CommonUtils.isNullOrBlank(itemID)) {
                        inventoryItemIDListStr += itemID;
                        inventoryItemIDListStr += ";";
                    }
                }
            }

        }
        boolean canprintForClient = KitchenPrintHelper.canPrintViaPc();
        // Explicit kitchens are loaded by ID only, even in cashier PC mode, and appended to the
        // list passed in.
        listKitchen.addAll(
                SQLiteInventoryItemBL.getInstance().getKitchenListByKitchenID(kitchenListStr)
        );
        if (canprintForClient) {
            itemKitchens = SQLiteInventoryItemBL.getInstance().getKitchenAndAreaListByInventoryItemID(inventoryItemIDListStr);

        } else {
            itemKitchens = SQLiteInventoryItemBL.getInstance().getKitchenListByInventoryItemID(inventoryItemIDListStr);
        }
        //add from kitchenList
        mergeKitchens(listKitchen, areaServiceIDList, canprintForClient);
        return listKitchen;
    }

    /**
     * Thêm các bếp theo mặt hàng vào danh sách bếp nếu chưa có.
     * Khi in qua máy thu ngân thì so sánh cả khu vực và chỉ lấy bếp thuộc khu vực đang dùng
     * hoặc không có khu vực.
     *
     * @param listKitchen       danh sách bếp
     * @param areaServiceIDList danh sách khu vực phục vụ
     * @param canprintForClient có in qua máy thu ngân không
     */
    private void mergeKitchens(List<Kitchen> listKitchen, List<String> areaServiceIDList, boolean canprintForClient) {
        // Example: with listKitchen holding K1 in area A1 and itemKitchens holding K1 in area A2
        // and K2 with no area, PC mode adds K1/A2 when A2 is one of the collected areas and always
        // adds K2; without PC mode only K2 is added, since K1 is already present. Entries added
        // earlier in this loop count as present for later ones, so repeats in itemKitchens are
        // added once.
        for (Kitchen kitchen : itemKitchens
        ) {
            if (canprintForClient) {
                boolean sameOK = false;
                for (Kitchen kitchen1 : listKitchen
                ) {
                    if (TextUtils.equals(kitchen.getKitchenID(), kitchen1.getKitchenID())
                            && TextUtils.equals(kitchen.getAreaServiceID(), kitchen1.getAreaServiceID())) {
                        sameOK = true;
                        break;
                    }
                }
                if (!sameOK) {
                    // A new kitchen and area pair is taken when its area, blank read as
                    // EMPTY_GUID, is one of the collected areas, or when it has no area or
                    // EMPTY_GUID as its area.
                    String areaServiceIDtmp = CommonUtils.isNullOrBlank(kitchen.getAreaServiceID()) ? EMPTY_GUID : kitchen.getAreaServiceID();
                    if (areaServiceIDList.contains(areaServiceIDtmp)
                            || CommonUtils.isNullOrBlank(kitchen.getAreaServiceID())
                            || TextUtils.equals(kitchen.getAreaServiceID(), EMPTY_GUID)) {
                        listKitchen.add(kitchen);
                    }
                }
            } else {
                if (listKitchen.isEmpty()) {
                    listKitchen.add(kitchen);
                    continue;
                }
                boolean sameOK = false;
                for (Kitchen kitchen1 : listKitchen
                ) {
                    if (TextUtils.equals(kitchen.getKitchenID(), kitchen1.getKitchenID())) {
                        sameOK = true;
                        break;
                    }
                }
                if (!sameOK) {
                    listKitchen.add(kitchen);
                }
            }
        }
    }

    /**
     * Lấy số lần in lại lớn nhất
     *
     * @param histories danh sách lịch sử in lại
     * @return số lần in lại lớn nhất, 0 nếu danh sách rỗng
     */
    public static int maxReprintCount(List<ReprintHistory> histories) {
        // Null or empty gives 0; otherwise Collections.max with ReprintCountComparator picks a row
        // with the highest count, e.g. counts 0, 2 and 1 give 2.
        if (histories == null || histories.isEmpty()) return 0;
        ReprintHistory maxObject = Collections.max(histories, new ReprintCountComparator());
        if (maxObject != null) {
            return maxObject.getReprintCount();
        } else {
            return 0;
        }
    }

    /**
     * Lấy order/booking và chi tiết từ lịch sử in lại
     */
    private void loadOrderDetailsFromHistories() {
        // Reads the parsed argument list, not the database rows; when it is null or empty nothing
        // changes, so the previous order, booking and detail lists stay in place.
        if (reprintHistories != null && !reprintHistories.isEmpty()) {
            //Bắt đầu lấy order trong lịch sử
            currentOrder = reprintHistories.get(0).getOrder();
            // Both are set before applyServerDates, which fills their missing dates from the first
            // history's DataContent.
            currentBooking = reprintHistories.get(0).getBooking();
            //assign shipping due date
            applyServerDates();

            currentOrderDetails = new ArrayList<>();
            currentBookingDetails = new ArrayList<>();
            // Each history contributes only its first detail: order histories go to the order
            // detail list, the rest to the booking detail list.
            for (ReprintHistory history : reprintHistories
            ) {
                if (history.getOrder() != null) {
                    if (history.getOrderDetailList() != null && !history.getOrderDetailList().isEmpty()) {
                        currentOrderDetails.add(history.getOrderDetailList().get(0));
                    }
                } else {
                    if (history.getBookingDetailList() != null && !history.getBookingDetailList().isEmpty()) {
                        currentBookingDetails.add(history.getBookingDetailList().get(0));

                    }
                }

            }
        }
    }

    /**
     * kiểm tra và gán dữ liệu cho máy in bếp
     */
    private void setupKitchenPrinterSpinner() {
        // Same fallback as setupBarPrinterSpinner: an empty kitchen list becomes one blank Kitchen
        // with the spinner and button dimmed and disabled.
        if (kitchenList != null && !kitchenList.isEmpty()) {
            spnKitchenPrinter.setAlpha(1.0f);
            btnRePrintKitchen.setAlpha(1.0f);
            spnKitchenPrinter.setEnabled(true);
            btnRePrintKitchen.setEnabled(true);
        } else {
            spnKitchenPrinter.setAlpha(0.6f);
            btnRePrintKitchen.setAlpha(0.6f);
            btnRePrintKitchen.setEnabled(false);
            spnKitchenPrinter.setEnabled(false);
            kitchenList = new ArrayList<>();
            //gan lai
            kitchenList.add(new Kitchen());

        }
        kitchenAdapter = new KitchenSpinnerAdapter3(getActivity(), kitchenList);
        kitchenAdapter.setWithBorder(true);
        kitchenAdapter.setShowAreaName(
                KitchenPrintHelper.canPrintViaPc());
        spnKitchenPrinter.setAdapter(kitchenAdapter);

    }

    /**
     * Gán bếp master cho lịch sử theo món cha/món con tương ứng
     *
     * @param listhistory danh sách lịch sử cần in
     * @param history     lịch sử cần gán
     */
    private void linkMasterKitchenBar(List<ReprintHistory> listhistory, ReprintHistory history) {
        // Only combo or dish-by-material rows and addition rows are linked; others keep their
        // master kitchen ID. A combo or dish-by-material without addition ID copies the master ID
        // of the first row of the same kind (order or booking) in listhistory whose parent ID is
        // its detail ID; an addition copies it from the row whose detail ID equals its parent ID.
        // In reprintLocally every row of listhistory already holds the chosen kitchen, so linked
        // rows receive it too.
        if (CommonUtils.isNullOrBlank(history.getDataContent())) return;
        if (history.getOrder() != null) {

            List<OrderDetail> listDetail = history.getOrderDetailList();
            if (listDetail == null || listDetail.isEmpty()) return;
            OrderDetail detail = listDetail.get(0);
            boolean isAdd = (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())
                    || ((detail.getEInventoryItemType() == InventoryItemType.COMBO)
                    || (detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)));
            if (!isAdd) {
                return;
            }
            for (ReprintHistory tmp : listhistory) {
                if (CommonUtils.isNullOrBlank(tmp.getDataContent())) continue;
                if (tmp.getOrder() == null) continue;
                List<OrderDetail> listTmpDetail = tmp.getOrderDetailList();
                if (listTmpDetail == null || listTmpDetail.isEmpty()) continue;
                OrderDetail tmpDetail = listTmpDetail.get(0);

                if (CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                    if (detail.getEInventoryItemType() == InventoryItemType.COMBO
                            || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        if (TextUtils.equals(detail.getOrderDetailID(), tmpDetail.getParentID())) {
                            history.setMasterKitchenBarID(tmp.getMasterKitchenBarID());
                            return;
                        }
                    }
                } else {
                    if (TextUtils.equals(detail.getParentID(), tmpDetail.getOrderDetailID())) {
                        history.setMasterKitchenBarID(tmp.getMasterKitchenBarID());
                        return;
                    }
                }
            }

        } else {

            List<BookingDetail> listDetail = history.getBookingDetailList();
            if (listDetail == null || listDetail.isEmpty()) return;
            BookingDetail detail = listDetail.get(0);
            boolean isAdd = (!CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())
                    || ((detail.getEInventoryItemType() == InventoryItemType.COMBO)
                    || (detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL)));
            if (!isAdd) {
                return;
            }
            for (ReprintHistory tmp : listhistory) {
                if (CommonUtils.isNullOrBlank(tmp.getDataContent())) continue;
                if (tmp.getBooking() == null) continue;
                List<BookingDetail> listTmpDetail = tmp.getBookingDetailList();
                if (listTmpDetail == null || listTmpDetail.isEmpty()) continue;
                BookingDetail tmpDetail = listTmpDetail.get(0);
                if (CommonUtils.isNullOrBlank(detail.getInventoryItemAdditionID())) {
                    if (detail.getEInventoryItemType() == InventoryItemType.COMBO
                            || detail.getEInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL) {
                        if (TextUtils.equals(detail.getBookingDetailID(), tmpDetail.getParentID())) {
                            history.setMasterKitchenBarID(tmp.getMasterKitchenBarID());
                            return;
                        }
                    }
                } else {
                    if (TextUtils.equals(detail.getParentID(), tmpDetail.getBookingDetailID())) {
                        history.setMasterKitchenBarID(tmp.getMasterKitchenBarID());
                        return;
                    }
                }
            }

        }

    }

    /**
     * So sánh lịch sử theo số lần in lại
     */
    private static class ReprintCountComparator implements Comparator<ReprintHistory> {

        @Override
        public int compare(ReprintHistory ls, ReprintHistory rs) {
            // Orders histories by ascending reprint count: ls at 1 and rs at 3 gives -1, equal
            // counts give 0, and ls above rs gives 1.
            if (rs.getReprintCount() > ls.getReprintCount()) {
                return -1;
            } else if (ls.getReprintCount() == rs.getReprintCount()) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * In lại bếp/bar theo danh sách lịch sử in lại
     *
     * @param isKitchenPrinter true: máy in bếp, false: máy in bar
     * @param viaRefHistories  danh sách lịch sử in lại
     */
    private void reprintFromList(boolean isKitchenPrinter, final List<ReprintHistory> viaRefHistories) {
        try {
            // All work happens only when CommonUtils.hasKitchenWithoutDevice is true; otherwise
            // the tap does nothing.
            if (CommonUtils.hasKitchenWithoutDevice()) {
                final boolean isTablet = (getResources()
                        .getBoolean(R.bool.isTab));
                // When mobile order saving is allowed and print-order selection is off, the user
                // is only offered printer settings: tablets open the kitchen printer setting with
                // cached print data, phones start PrintSettingActivity; nothing is saved or
                // printed.
                if (PermissionManager.getInstance()
                        .isMobileOrderSaveAllowed() && !CommonUtils
                        .isSelectPrintOrderEnabled()) {
                    showPrinterSettingDialog(
                            new OnClickDialogListener() {

                                @Override
                                public void clickButtonPositive(
                                        int buttonID) {
                                    try {
                                        if (isTablet)
                                            ImagePrintUtils
                                                    .openKitchenPrinterSetting(
                                                            ImagePrintUtils
                                                                    .getCachedPrintData(),
                                                            getActivity());
                                        else {
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    PrintSettingActivity.class);
                                            if (getActivity() != null) {
                                                getActivity()
                                                        .startActivity(
                                                                intent);
                                            }
                                        }
                                    } catch (Exception e) {

                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(
                                        int buttonID) {

                                }
                            });
                } else {
                    // The selected item of the chosen spinner at click time; with an empty list it
                    // is the blank Kitchen, though the button is disabled then.
                    Kitchen kitchenBar;
                    if (isKitchenPrinter)
                        kitchenBar = kitchenAdapter
                                .getItem(spnKitchenPrinter
                                        .getSelectedItemPosition());
                    else
                        kitchenBar = barAdapter
                                .getItem(spnBarPrinter
                                        .getSelectedItemPosition());

                    // Rows for the send group come from the database; copyHistoryInfo then gives
                    // them the order, booking and detail data of the parsed argument list, which
                    // buildReprintData needs to classify them.
                    List<ReprintHistory> histories = SQLiteOrderBL.getInstance().selectReprintHistoryBySendGroupID(sendGroupID);
                    copyHistoryInfo(reprintHistories, histories);
                    // Sets currentOrder, currentBooking and their detail lists, which the label
                    // event and the print request below read.
                    loadOrderDetailsFromHistories();
                    List<ReprintHistory> needPrintList = new ArrayList<>();
                    List<String> listRefDetailPrintListByKitchen = new ArrayList<>();
                    int index = 1;
                    if (histories != null && !histories.isEmpty()) {
                        // index takes the first row's send type and is passed to
                        // PrintOrderRequest.setIndex.
                        index = histories.get(0).getSendType();

                        // Item-based matches use itemKitchens, filled earlier by loadKitchenData.
                        ReprintDataOutput output = buildReprintData(kitchenBar, itemKitchens, histories);
                        needPrintList.addAll(output.getNeedPrintList());
                        listRefDetailPrintListByKitchen.addAll(output.getRefDetailPrintListByKitchen());
                    }
                    // Nothing kept for the chosen kitchen means no label event, no save, no toast
                    // and no print request.
                    if (needPrintList.isEmpty()) return;
                    // The label event is posted before the printer check and whatever that check
                    // returns.
                    if (PrintLabelManager.isAnyPrinterIpConfigured()) {

                        EventBus.getDefault().post(new PrintLabelEvent(currentOrder, currentOrderDetails, kitchenBar.getKitchenID()));
                    }
                    // These callbacks open printer settings when the checks below ask for it: on
                    // tablets SettingsActivity on the print settings page or the kitchen printer
                    // setting, on phones PrintSettingActivity.
                    PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                        @Override
                        public void onPrintOrderSetting(boolean bln) {
                            if (bln) {
                                try {
                                    if (getResources().getBoolean(R.bool.isTab)) {
                                        Intent intent = new Intent(getActivity(), SettingsActivity.class);
                                        intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {

                                    CommonUtils.logException(e);
                                }
                            }
                        }

                        @Override
                        public void onPrintSetting(boolean bln) {
                            if (bln) {
                                try {
                                    if (getResources().getBoolean(R.bool.isTab)) {

                                        if (bln) {
                                            if (getActivity() != null) {
                                                ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                                            }
                                        }

                                    } else {
                                        Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                        startActivity(intent);
                                    }
                                } catch (Exception e) {

                                    CommonUtils.logException(e);
                                }
                            }

                        }

                    });

                    //check printer
                    if (PrintCommon.isPrintAvailable()) {
                        // printStatus is set to CANCEL_PRINT before each check; SETTING_PRINT ends
                        // the reprint here, and only PROCESS_PRINT later lets the device print.
                        // When neither check runs, the field keeps the value an earlier reprint
                        // left.
                        printStatus = PrintStatus.CANCEL_PRINT;
                        printStatus = printCommon.checkPrint(getActivity(), getChildFragmentManager(), true);
                        if (printStatus == PrintStatus.SETTING_PRINT) return;
                    } else if (PrintCommon.isPrinterConfigured()) {
                        printStatus = PrintStatus.CANCEL_PRINT;
                        printStatus = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true);
                        if (printStatus == PrintStatus.SETTING_PRINT) return;
                    }


                    // True when the device prints directly; it decides how reprint flags, counts
                    // and syncing are handled below.
                    boolean usedForPrint = PrintCommon.isPrintAvailable();
                    int reprintCount = needPrintList.get(0).getReprintCount();
                    String tableName = "";
                    String senderName = "";
                    Date orderDate = null;
                    // Takes the first non-blank sender name as table name, the first non-blank
                    // cancel name as customer name and the first send date as order date for the
                    // request, and stamps every kept row with the current GMT date and the current
                    // employee as resender.
                    for (ReprintHistory history : needPrintList
                    ) {
                        if (CommonUtils.isNullOrBlank(tableName) && !CommonUtils.isNullOrBlank(history.getSenderName()))
                            tableName = history.getSenderName();
                        if (CommonUtils.isNullOrBlank(senderName) && !CommonUtils.isNullOrBlank(history.getCancelName()))
                            senderName = history.getCancelName();
                        if (orderDate == null && history.getSendDate() != null)
                            orderDate = history.getSendDate();
                        history.setResendDate(CommonUtils
                                .getCurrentGmtDate());

                        history.setResenderName(AppController.currentEmployee
                                .getFullName());


                    }

                    // Default is a local reprint of the kept rows only. With multi-serve dish
                    // allowed and enabled, printing via PC switches to the cashier PC path alone,
                    // and a direct printer does a local reprint that also updates every row of the
                    // group; any other print mode keeps the default.
                    boolean canReprintForLocal = true;
                    boolean canReprintForRef = false;
                    if (PermissionManager.getInstance()
.isMultiServeDishAllowed() &&
                            PermissionManager.getInstance().canServeMultiDish()) {
                        if (CommonUtils.isPrintOrderViaPc()) {
                            canReprintForRef = true;
                            canReprintForLocal = false;
                        } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                            canReprintForLocal = true;
                            canReprintForRef = true;
                        }

                    }
                    // Saved history is synced when reprint history syncing is on, or whenever the
                    // device is not printing itself.
                    boolean syncKitchenHistory = PermissionManager.getInstance()
                            .isReprintHistorySynced() || !usedForPrint;
                    if (canReprintForLocal) {
                        boolean saveResult = false;
                        // Whole-group update: every row of the group gets count 1 plus the highest
                        // count in the group, e.g. counts 0, 2 and 1 all become 3, and only kept
                        // rows have their reprint flag changed: true when the device is not
                        // printing, except for combo or dish-by-material parents, and false when
                        // it is printing.
                        if (canReprintForRef) {
                            // reprint all same document
                            reprintCount = 1 + maxReprintCount(histories);
                            for (ReprintHistory history : histories
                            ) {
                                if (needPrintList.contains(history)) {
                                    if (!usedForPrint) {
                                        if (history.isParentOfComboOrMaterial()) {
                                            history.setReprint(false);
                                        } else {
                                            history.setReprint(true);
                                        }
                                    } else {
                                        history.setReprint(false);
                                    }
                                }
                                history.setEditMode(EditMode.EDIT.getValue());
                                history.setReprintCount(reprintCount);
                            }
                            // A false save result only suppresses the toast; the print request
                            // below is still decided by usedForPrint and printStatus.
                            saveResult = SQLiteOrderBL.getInstance().saveReprintHistoryList(histories, syncKitchenHistory);


                        } else {
                            // Only kept rows are saved. Their flags follow the same rule, and each
                            // count rises by one only when the device prints itself, reprintCount
                            // ending as the last row's new count; e.g. counts 1 and 3 become 2 and
                            // 4 and the request carries 4.
                            for (ReprintHistory history : needPrintList
                            ) {
                                if (!usedForPrint) {
                                    if (history.isParentOfComboOrMaterial()) {
                                        history.setReprint(false);
                                    } else {
                                        history.setReprint(true);
                                    }
                                } else {
                                    history.setReprint(false);
                                }
                                history.setEditMode(EditMode.EDIT.getValue());
                                if (usedForPrint) {
                                    history.setReprintCount(history.getReprintCount() + 1);
                                    reprintCount = history.getReprintCount();
                                }
                            }

                            saveResult = SQLiteOrderBL.getInstance().saveReprintHistoryList(needPrintList, syncKitchenHistory);

                        }
                        if (saveResult) {
                            showToast(getString(R.string.reprint_msg_reprinting, kitchenBar.getKitchenName()));
                        }
                        // A PrintOrderRequest is posted on EventBus only when the device prints
                        // and the check returned PROCESS_PRINT; it carries the order and its
                        // details when currentOrder is set, otherwise the booking and its details.
                        if (usedForPrint && printStatus == PrintStatus.PROCESS_PRINT) {
                            PrintOrderRequest order
                                    = new PrintOrderRequest(refID,
                                    sendGroupID, kitchenBar.getKitchenID(), reprintCount);
                            if (currentOrder != null) {
                                order.setOrder(currentOrder);
                                order.setOrderDetails(currentOrderDetails);
                            } else {
                                order.setBooking(currentBooking);
                                order.setBookingDetails(currentBookingDetails);
                            }
                            order.setIndex(index);
                            order.setNote(AppController.currentEmployee.getFullName());
                            order.setCustomerName(senderName);
                            order.setTableName(tableName);
                            order.setOrderDate(orderDate);
                            EventBus.getDefault().post(order);
                        }

                    } else {
                        // Cashier PC path: without network a retry dialog reruns this whole
                        // method, database read and filtering included; with network
                        // reprintLocally builds and sends the request.
                        boolean checkIsNetwork = CommonUtils.isNetworkAvailable(getContext());
                        if (!checkIsNetwork) {
                            showRetryDialog(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int buttonID) {
                                    try {
                                        reprintFromList(isKitchenPrinter, viaRefHistories);
                                    } catch (Exception ex) {

                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int buttonID) {

                                }
                            });
                        } else {
                            // gửi yêu cầu in lại lên máy thu ngân
                            reprintLocally(kitchenBar, needPrintList, histories);
                        }

                    }
                }
            }

        } catch (Exception ex) {

            CommonUtils.logException(ex);
        }
    }

    /**
     * In lại bếp/bar theo lịch sử gửi bếp
     *
     * @param isKitchenPrinter true: máy in bếp, false: máy in bar
     */
    private void reprintFromSendHistory(boolean isKitchenPrinter) {
        try {
            // Same gating and printer-settings prompt as reprintFromList.
            if (CommonUtils.hasKitchenWithoutDevice()) {
                final boolean isTablet = (getResources()
                        .getBoolean(R.bool.isTab));
                if (PermissionManager.getInstance()
                        .isMobileOrderSaveAllowed() && !CommonUtils
                        .isSelectPrintOrderEnabled()) {
                    showPrinterSettingDialog(
                            new OnClickDialogListener() {

                                @Override
                                public void clickButtonPositive(
                                        int buttonID) {
                                    try {
                                        if (isTablet)
                                            ImagePrintUtils
                                                    .openKitchenPrinterSetting(
                                                            ImagePrintUtils
                                                                    .getCachedPrintData(),
                                                            getActivity());
                                        else {
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    PrintSettingActivity.class);
                                            if (getActivity() != null) {
                                                getActivity()
                                                        .startActivity(
                                                                intent);
                                            }
                                        }
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(
                                        int buttonID) {

                                }
                            });
                } else {
                    Kitchen kitchenBar;
                    if (isKitchenPrinter) {
                        kitchenBar = kitchenAdapter
                                .getItem(spnKitchenPrinter
                                        .getSelectedItemPosition());
                    } else {
                        kitchenBar = barAdapter
                                .getItem(spnBarPrinter
                                        .getSelectedItemPosition());
                    }

                    List<SendKitchenHistory> needPrintList = new ArrayList<>();
                    // Only the first row returned for refID and sendGroupID is reprinted; an empty
                    // result throws and the outer catch logs it.
                    SendKitchenHistory history
                            = SQLiteSendKitchenHistoryBL.getInstance().getSendKitchenHistoryByRefID(refID, sendGroupID).get(0);
                    // A row with blank DataContent is left untouched and nothing is printed.
                    if (!CommonUtils.isNullOrBlank(history.getDataContent())) {
                        ObjectSendKitchenDataContent dataContent
                                = GsonHelper.getDefaultGson().fromJson(history.getDataContent(),
                                ObjectSendKitchenDataContent.class);
                        // The master and detail list serve the label event, the order-change event
                        // and the print request alike.
                        SimpleOrder order = dataContent.getObjMaster();
                        List<SimpleOrderDetail> orderDetails = dataContent.getListObjDetail();
                        // The stored send kitchen type is converted through KitchenSendType to a
                        // SendKitchenType, whose value becomes the request index.
                        int index
                                = SendKitchenType.getESendTypeByEnumSendKitchenBar(KitchenSendType
                                .getEnumSendKitchenTypeByType(history.getSendKitchenType())).getValue();
                        int reprintCount = history.getReprintCount();
                        String senderName = history.getSenderName();
                        String cancelName = history.getCancelName();
                        Date orderDate = history.getSendDate();

                        // The resend date and name set here are replaced just before the save by
                        // new Date() and the cached user full name, so those are the stored
                        // values.
                        history.setEditMode(EditMode.EDIT.getValue());
                        history.setResendDate(CommonUtils
                                .getCurrentGmtDate());

                        history.setResenderName(AppController.currentEmployee
                                .getFullName());

                        // Labels are posted only when the master is an order entity, converted to
                        // Order and OrderDetail for the event.
                        if (PrintLabelManager.isAnyPrinterIpConfigured() && order.isOrderEntity()) {

                            List<OrderDetail> orderDetailList = KitchenPrintHelper.toOrderDetails(orderDetails);
                            EventBus.getDefault().post(new PrintLabelEvent(KitchenPrintHelper.toOrder(order),
                                    orderDetailList, kitchenBar.getKitchenID()));
                        }


                        PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                            @Override
                            public void onPrintOrderSetting(boolean bln) {
                                if (bln) {
                                    try {
                                        if (getResources().getBoolean(R.bool.isTab)) {
                                            Intent intent = new Intent(getActivity(), SettingsActivity.class);
                                            intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                                            startActivity(intent);
                                        } else {
                                            Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {

                                        CommonUtils.logException(e);
                                    }
                                }
                            }

                            @Override
                            public void onPrintSetting(boolean bln) {
                                if (bln) {
                                    try {
                                        if (getResources().getBoolean(R.bool.isTab)) {

                                            if (bln) {
                                                if (getActivity() != null) {
                                                    ImagePrintUtils.openKitchenPrinterSetting(ImagePrintUtils.getCachedPrintData(), getActivity());
                                                }
                                            }

                                        } else {
                                            Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {

                                        CommonUtils.logException(e);
                                    }
                                }

                            }

                        });

                        //check printer
                        if (PrintCommon.isPrintAvailable()) {
                            printStatus = PrintStatus.CANCEL_PRINT;
                            printStatus = printCommon.checkPrint(getActivity(), getChildFragmentManager(), true);
                            if (printStatus == PrintStatus.SETTING_PRINT) return;
                        } else if (PrintCommon.isPrinterConfigured()) {
                            printStatus = PrintStatus.CANCEL_PRINT;
                            printStatus = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true);
                            if (printStatus == PrintStatus.SETTING_PRINT) return;
                        }


                        // Only the cashier PC choice matters here: with multi-serve dish allowed
                        // and enabled, printing via PC sends the history to the cashier PC; every
                        // other case reprints locally.
                        boolean canReprintForLocal = true;
                        if (PermissionManager.getInstance()
.isMultiServeDishAllowed() &&
                                PermissionManager.getInstance().canServeMultiDish()) {
                            if (CommonUtils.isPrintOrderViaPc()) {
                                canReprintForLocal = false;
                            } else if (CommonUtils.isDirectPrinterPrintOrder()) {
                                canReprintForLocal = true;
                            }
                        }
                        boolean usedForPrint = PrintCommon.isPrintAvailable();
                        history.setResendDate(new Date());
                        history.setResenderName(CommonUtils.getCachedUserFullName());
                        if (canReprintForLocal) {
                            // A local reprint always adds one to the stored count, whether or not
                            // the device prints, and saves just this one row.
                            reprintCount = reprintCount + 1;
                            history.setReprintCount(reprintCount);
                            needPrintList.add(history);
                            boolean saveResult = SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(needPrintList);
                            if (saveResult) {
                                // Rows from the sent-order history are handed to
                                // OnRePrintOrderChangedHistory together with the changed-property
                                // list, instead of a toast and a PrintOrderRequest.
                                if (historyItemType == OrderSyncType.ORDER_HISTORY_SENT) {
                                    List<OrderPropertyChanged> orderPropertyChangedList
                                            = dataContent.getOrderPropertyChangedList();
                                    EventBus.getDefault().post(new OnRePrintOrderChangedHistory(order, orderDetails,
                                            orderPropertyChangedList, history, kitchenBar.getKitchenID()));
                                } else {
                                    showToast(getString(R.string.reprint_msg_reprinting, kitchenBar.getKitchenName()));
                                    // The request is posted only when the device prints and the
                                    // check returned PROCESS_PRINT.
                                    if (usedForPrint && printStatus == PrintStatus.PROCESS_PRINT) {
                                        PrintOrderRequest requestOrder
                                                = new PrintOrderRequest(refID,
                                                sendGroupID, kitchenBar.getKitchenID(), reprintCount);
                                        // currentOrder is replaced by the converted master; a
                                        // booking master is still sent as an Order, marked with
                                        // OrderType.BOOKING.
                                        this.currentOrder = KitchenPrintHelper.toOrder(order);
                                        if (!order.isOrderEntity()) {
                                            currentOrder.setEOrderType(OrderType.BOOKING);
                                        }
                                        requestOrder.setOrder(currentOrder);
                                        requestOrder.setOrderDetails(KitchenPrintHelper.toOrderDetails(orderDetails));
                                        requestOrder.setIndex(index);
                                        requestOrder.setNote(AppController.currentEmployee.getFullName());
                                        // Customer name comes from the cancel name and table name
                                        // from the sender name, the same mapping reprintFromList
                                        // uses.
                                        requestOrder.setCustomerName(cancelName);
                                        requestOrder.setTableName(senderName);
                                        requestOrder.setOrderDate(orderDate);
                                        EventBus.getDefault().post(requestOrder);
                                    }
                                }
                            }
                        } else {
                            // Cashier PC path: without network a retry dialog reruns this method;
                            // with network sendReprintToPrinter sends the history, whose reprint
                            // count is not changed on this path.
                            boolean checkIsNetwork = CommonUtils.isNetworkAvailable(getContext());
                            if (!checkIsNetwork) {
                                showRetryDialog(new OnClickDialogListener() {
                                    @Override
                                    public void clickButtonPositive(int buttonID) {
                                        try {
                                            reprintFromSendHistory(isKitchenPrinter);
                                        } catch (Exception ex) {

                                            CommonUtils.logException(ex);
                                        }
                                    }

                                    @Override
                                    public void clickButtonNegative(int buttonID) {

                                    }
                                });
                            } else {
                                // gửi yêu cầu in lại lên máy thu ngân
                                sendReprintToPrinter(kitchenBar, history);
                            }

                        }

                    }

                }
            }

        } catch (Exception ex) {

            CommonUtils.logException(ex);
        }
    }

    private void showRetryDialog(OnClickDialogListener onClickDialogListener) {
        // Shows the lost-connection message with Retry and Cancel; the caller's listener decides
        // what Retry does.
        try {
            String message = getString(R.string.loss_of_connection_to_the_local_server_pls_try_again);
            String txtOk = getString(R.string.dialog_retry_print_btn_retry);
            String txtCancel = getString(R.string.common_btn_cancel);
            ConfirmDialog cf = new ConfirmDialog(getContext(), message, txtOk, txtCancel, onClickDialogListener);
            cf.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            cf.show(getFragmentManager());
        } catch (Exception e) {

            CommonUtils.logException(e);
        }
    }

    private void showPrinterSettingDialog(OnClickDialogListener onClickDialogListener) {
        // Shows the printer setup question; the accept button runs the caller's listener, which
        // opens the settings screen.
        try {
            String message = getString(R.string.take_bill_msg_confirm_setting_printer);
            String txtOk = getString(R.string.common_btn_accept);
            String txtCancel = getString(R.string.common_btn_cancel);
            ConfirmDialog cf = new ConfirmDialog(getContext(), message, txtOk, txtCancel, onClickDialogListener);
            cf.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            cf.show(getFragmentManager());
        } catch (Exception e) {

            try {
                CommonUtils.logException(e);
            } catch (Exception ex) {

                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Chuẩn bị và gửi yêu cầu in lại lên máy thu ngân
     *
     * @param kitchenBar    bếp/bar đã chọn
     * @param needPrintList danh sách lịch sử cần in
     * @param histories     toàn bộ lịch sử của nhóm gửi
     */
    private void reprintLocally(Kitchen kitchenBar, List<ReprintHistory> needPrintList, List<ReprintHistory> histories) {
        // Builds the cashier PC payload from the whole send group, not only the kept rows, and
        // shows a progress dialog that ReprintOrderResponseListener closes when the reply arrives.
        ObjectReprintKitchen objectReprintKitchen = new ObjectReprintKitchen();
        final PrintProgressDialog printProgressDialog = new PrintProgressDialog(getContext());
        printProgressDialog.show();
        int reprintCount = maxReprintCount(needPrintList);
        // Kept rows get the chosen kitchen as master first, so linkMasterKitchenBar below has a
        // value to copy to related rows of the group.
        for (ReprintHistory tmp : needPrintList) tmp.setMasterKitchenBarID(kitchenBar.getKitchenID());
        // Count arithmetic: with the highest kept count at 2, reprintCount becomes 3, every group
        // row is sent with 2, and ReprintOrderResponseListener saves 3 on success.
        reprintCount += 1;
        for (ReprintHistory history : histories
        ) {
            linkMasterKitchenBar(needPrintList, history);
            history.setReprintCount(reprintCount - 1);
            history.setEditMode(EditMode.EDIT.getValue());
        }
        objectReprintKitchen.setListReprintHistory(histories);
        objectReprintKitchen.setListOrderHistory(null);
        PrintType printType = PrintType.REPRINT_KITCHEN;
        // Rows from the sent-order history are reprinted as REPRINT_ORDER_CHANGED, all others as
        // REPRINT_KITCHEN.
        if (historyItemType == OrderSyncType.ORDER_HISTORY_SENT) {
            printType = PrintType.REPRINT_ORDER_CHANGED;
        }
        sendReprintRequest(kitchenBar, needPrintList, histories, objectReprintKitchen, printProgressDialog, reprintCount, printType);
    }

    /**
     * Gửi lịch sử gửi bếp lên máy thu ngân để in lại
     *
     * @param kitchenBar   bếp/bar đã chọn
     * @param scriptDetail lịch sử gửi bếp
     */
    final void sendReprintToPrinter(Kitchen kitchenBar, SendKitchenHistory scriptDetail) {
        // Package-visible so the retry in PrintResponseListener can resend. Writes the chosen
        // kitchen ID onto the history and sends it with the kitchen's area, EMPTY_GUID when blank;
        // the history's reprint count is not changed here.
        final PrintProgressDialog printProgressDialog = new PrintProgressDialog(getActivity());
        printProgressDialog.show();
        scriptDetail.setKitchenBarID(kitchenBar.getKitchenID());
        PrintType printType = PrintType.REPRINT_KITCHEN;
        KitchenPrintHelper.sendPrintRequestViaPc(scriptDetail, CommonUtils.isNullOrBlank(kitchenBar.getAreaServiceID()) ? EMPTY_GUID : kitchenBar.getAreaServiceID(), printType, new PrintResponseListener(this, printProgressDialog, kitchenBar, scriptDetail));
    }

    /**
     * gửi yêu cầu in lại lên máy thu ngân, khi thành công cập nhật lại lịch sử
     */
    final void sendReprintRequest(Kitchen kitchenBar, List<ReprintHistory> needPrintList, List<ReprintHistory> histories, ObjectReprintKitchen objectReprintKitchen, PrintProgressDialog printProgressDialog, int reprintCount, PrintType printType) {
        // RetryReprintOrderListener calls this directly with its stored arguments, so a retry
        // resends the same payload, lists and count without rebuilding them; the progress dialog
        // is not shown again here.
        KitchenPrintHelper.sendPrintRequestViaPc(objectReprintKitchen, CommonUtils.isNullOrBlank(kitchenBar.getAreaServiceID()) ? EMPTY_GUID : kitchenBar.getAreaServiceID(), printType, new ReprintOrderResponseListener(this, printProgressDialog, histories, needPrintList, reprintCount, kitchenBar, objectReprintKitchen, printType));
    }

    /**
     * Opened to this package, so the print listeners that report on this dialog can show a toast.
     */
    @Override
    protected void showToast(String message) {
        super.showToast(message);
    }
}
