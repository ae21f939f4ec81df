/*
 * Shows the orders and bookings in a date range that still have changes not sent to the
 * kitchen/bar, and sends them one at a time or all together. reloadDataAsync runs loadHistoryData
 * and removeEmptyContentItems to fill loadedHistoryList. bindData then copies that list into
 * orderHistoryList, and applyFilter narrows it into filteredList and the adapter. Tapping an entry
 * goes through sendKitchenBar, which checks printer setup, writes the send to the local store, and
 * then prints directly, posts a print event or hands off to printAndSendOrder and
 * PrintResultListener; every successful path ends in removeSentItem. Send-all dedupes the visible
 * entries, drops them locally and passes them as JSON to a service whose reply arrives in
 * SendAllResultReceiver, with printResult carrying the latest printer check outcome into that
 * step.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SettingsActivity;
import vn.com.cyretro.qlnh.adapter.RecycleViewOrderNotSendKitchenBarAdapter;
import vn.com.cyretro.qlnh.appservice.SendAllOrderKitchenBarIntentService;
import vn.com.cyretro.qlnh.business.KitchenBarPrinter;
import vn.com.cyretro.qlnh.business.KitchenDateManager;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.SendKitChenBarHistoryDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.KitchenItemStatus;
import vn.com.cyretro.qlnh.enums.OrderSyncType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.OwnershipFilter;
import vn.com.cyretro.qlnh.enums.PrintSettingType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.event.OnPrintDirectComplete;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintGroup;
import vn.com.cyretro.qlnh.fragment.printorder.PrintOrderData;
import vn.com.cyretro.qlnh.mobile.controller.PrintSettingActivity;
import vn.com.cyretro.qlnh.mobile.controller.SendKitchenHistoryFragment;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.BookingDetail;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.OrderHistorySendKitchenBar;
import vn.com.cyretro.qlnh.object.OrderSendKitchenBar;
import vn.com.cyretro.qlnh.object.ReprintKitchenBar;
import vn.com.cyretro.qlnh.object.SendKitchenResult;
import vn.com.cyretro.qlnh.object.event.OnOrderChanged;
import vn.com.cyretro.qlnh.object.event.OnReloadPrintHistoryPage;
import vn.com.cyretro.qlnh.object.event.OnSendHistoryKitchenBarEventFilter;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncType;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

/**
 * Subclass of KitchenBarHistoryFragment that supplies the layout, the filtered items, the adapter
 * and the empty view through the overridden getters below.
 */
public class ListOrderNotSendKitchenBarFragment extends KitchenBarHistoryFragment {
    /**
     * Static and cleared in onDestroy; each send-all call replaces it with a new receiver, so
     * only the latest service run reports back here.
     */
    private static ResultReceiver sendAllResultReceiver;
    @BindView(R.id.rcvNotSendKitchenBar)
    RecyclerView mRcvNotSendKitchenBar;
    @BindView(R.id.tvNodata)
    TextView tvNodata;
    @BindView(R.id.prgLoading)
    ProgressBar prgLoading;
    @BindView(R.id.tvSendAllOrder)
    TextView tvSendAllOrder;

    /**
     * Exceptions from sendAllOrder are caught and logged here, so a failing send-all does not
     * propagate out of the click handler.
     */
    private final View.OnClickListener sendAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                sendAllOrder();
            } catch (Exception ex) {
              CommonUtils.logException(ex);
            }
        }
    };

    private RecycleViewOrderNotSendKitchenBarAdapter adapter;
    /**
     * Full unfiltered list after a load. removeSentItem and sendAllOrder remove entries from it,
     * and applyFilter derives the visible list from it. It stays null until bindData runs.
     */
    private List<OrderHistorySendKitchenBar> orderHistoryList;
    /**
     * Result of the latest load, written in loadHistoryData and read by bindData. It is volatile
     * so that a write made during loadData is visible to fillData if AsyncLoader runs the two on
     * different threads.
     */
    private volatile List<OrderHistorySendKitchenBar> loadedHistoryList;
    private CompositeDisposable disposable;
    /**
     * Range used by every store query. initView reads it from the arguments, and
     * buildUnsentOrderList replaces a missing bound with the current time.
     */
    private Date openDate;
    private Date endDate;
    /**
     * Read once in initView. True selects OrderChangedHistory as the source of change text; false
     * selects OrderHistory.
     */
    private boolean isOrderHistoryEnabled;
    private OwnershipFilter filterType;
    /**
     * Entries that pass the current filter. getItems returns this list, and applyFilter refills it
     * in place instead of replacing it, so the same list object is always returned.
     */
    private final List<OrderHistorySendKitchenBar> filteredList = new ArrayList<>();
    private Context context;
    /**
     * Outcome of the latest printer check. It is reset to CANCEL_PRINT at the start of
     * sendKitchenBar and checkPrinterBeforeSend, and read by startSendAllService.
     */
    private PrintCommon.PrintStatus printResult;

    // xây dựng danh sách món ăn chưa gửi bếp
    private List<OrderHistorySendKitchenBar> buildUnsentOrderList() {
        // Turns the flat unsent rows from the store into list entries. A row with a blank
        // RefDetailID becomes its own ORDER_HISTORY_UNSENT entry. Rows with a RefDetailID are
        // grouped into one ORDER_INVENTORY_ITEM_CHANGED_UNSENT entry per RefID, which holds the
        // distinct detail rows. Example: rows (A,d1), (A,d2), (A,d1), (B,blank) give entry A with
        // [d1, d2] and entry B with an empty detail list. The method returns null if anything
        // throws.
        try {
            List<OrderHistorySendKitchenBar> result = new ArrayList<>();
            // A missing bound defaults to now and is kept in the field, so the later queries in
            // loadHistoryData use the same range.
            if (openDate == null) {
                openDate = new Date();
            }
            if (endDate == null) {
                endDate = new Date();
            }
            // canViewAllOrders is passed to the query. A null or empty result yields an empty
            // list.
            List<ReprintKitchenBar> lstReprintKitchenBar = SQLiteOrderBL.getInstance().getRePrintKitchenBarUnSend(openDate, endDate, PermissionManager.getInstance().canViewAllOrders());
            if (lstReprintKitchenBar != null && !lstReprintKitchenBar.isEmpty()) {
                for (int i = 0; i < lstReprintKitchenBar.size(); i++) {
                    ReprintKitchenBar tempReprintKitchenBar = lstReprintKitchenBar.get(i);
                    boolean isExistItem = false;
                    // Only rows that carry a detail ID are checked here. If an item-changed entry
                    // for this RefID already exists, the inner scan below has already gathered
                    // this row into it, so the row is skipped.
                    if (result.size() != 0 && !result.isEmpty() && !CommonUtils.isNullOrBlank(tempReprintKitchenBar.getRefDetailID())) {
                        for (OrderHistorySendKitchenBar item : result) {
                            if (TextUtils.equals(tempReprintKitchenBar.getRefID(), item.getRefID()) && item.getItemHistoryType() == OrderSyncType.ORDER_INVENTORY_ITEM_CHANGED_UNSENT) {
                                isExistItem = true;
                                break;
                            }

                        }
                    }
                    if (!isExistItem) {
                        OrderHistorySendKitchenBar orderHistoryItem = new OrderHistorySendKitchenBar();
                        orderHistoryItem.setRefID(tempReprintKitchenBar.getRefID());
                        orderHistoryItem.setSendDate(tempReprintKitchenBar.getSendDate());
                        orderHistoryItem.setCustomerName(tempReprintKitchenBar.getCustomerName());
                        // Type 1 marks an order; any other value is treated as a booking.
                        orderHistoryItem.setBooking(tempReprintKitchenBar.getType() != 1);
                        orderHistoryItem.setTableName(tempReprintKitchenBar.getTableName());
                        orderHistoryItem.setRefNo(tempReprintKitchenBar.getRefNo());
                        orderHistoryItem.setEmployeeID(tempReprintKitchenBar.getEmployeeID());
                        orderHistoryItem.setSendType(tempReprintKitchenBar.getSendType());
                        orderHistoryItem.setBookingStatus(tempReprintKitchenBar.getBookingStatus());
                        orderHistoryItem.setOrderStatus(tempReprintKitchenBar.getOrderStatus());
                        orderHistoryItem.setCreateDate(tempReprintKitchenBar.getOrderDate());
                        orderHistoryItem.setEOrderType(tempReprintKitchenBar.getEOrderType());
                        orderHistoryItem.setItemHistoryType(CommonUtils.isNullOrBlank(tempReprintKitchenBar.getRefDetailID()) ? OrderSyncType.ORDER_HISTORY_UNSENT : OrderSyncType.ORDER_INVENTORY_ITEM_CHANGED_UNSENT);
                        List<ReprintKitchenBar> lstDetail = new ArrayList<>();
                        // Scans the whole row list, not just the rows after this one, so the first
                        // row of a RefID collects all of that RefID's detail rows at once.
                        if (!CommonUtils.isNullOrBlank(tempReprintKitchenBar.getRefDetailID())) {
                            for (ReprintKitchenBar orderDetailItem : lstReprintKitchenBar) {
                                if (TextUtils.equals(orderDetailItem.getRefID(), orderHistoryItem.getRefID())) {
                                    boolean isExistItemDetail = false;
                                    if (!lstDetail.isEmpty()) {
                                        for (ReprintKitchenBar item : lstDetail) {
                                            if (TextUtils.equals(item.getRefDetailID(), orderDetailItem.getRefDetailID())) {
                                                isExistItemDetail = true;
                                                break;
                                            }
                                        }
                                    }
                                    // Skips repeated RefDetailIDs and blank ones, so a
                                    // blank-detail row with the same RefID is not mixed into the
                                    // item-changed entry.
                                    if (!isExistItemDetail && !CommonUtils.isNullOrBlank(orderDetailItem.getRefDetailID())) {
                                        lstDetail.add(orderDetailItem);
                                    }
                                }
                            }
                        }
                        orderHistoryItem.setReprintKitchenBar(lstDetail);
                        result.add(orderHistoryItem);
                    }
                }
            }
            return result;
        } catch (Exception ex) {
          CommonUtils.logException(ex);
            return null;
        }
    }

    /**
     * Drops every entry with the same RefID as orderHistory from the full list, not only the
     * tapped one. It then reapplies the stored filter so the adapter and filteredList follow, and
     * posts OnOrderChanged and OnReloadPrintHistoryPage. Callers are the success paths of
     * sendKitchenBar, printAndSendOrder when nothing was loaded, and PrintResultListener after a
     * PC print. It needs orderHistoryList to be set, which happens in bindData.
     */
    final void removeSentItem(OrderHistorySendKitchenBar orderHistory) {
        CommonUtils.showSendKitchenBarMessage();
        for (Iterator<OrderHistorySendKitchenBar> iterator = orderHistoryList.iterator(); iterator.hasNext(); ) {
            OrderHistorySendKitchenBar item = iterator.next();
            if (TextUtils.equals(item.getRefID(), orderHistory.getRefID())) {
                iterator.remove();
            }
        }
        // A stored value of 0 maps to MINE; any other value, such as 1, maps to ALL. filterType is
        // overwritten from the preference here.
        int currentFilter = CachedPreferences.getInstance().getInt("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0);
        if (currentFilter == 0) {
            filterType = OwnershipFilter.MINE;
        } else {
            filterType = OwnershipFilter.ALL;
        }
        applyFilter(new OnSendHistoryKitchenBarEventFilter(filterType));
        postOrderChanged(orderHistory.isBooking(), orderHistory.getRefID());
        EventBus.getDefault().post(new OnReloadPrintHistoryPage());
    }

    /**
     * Creates a new adapter on every bind, fills it through applyFilter using the stored
     * preference, routes item taps to sendKitchenBar and attaches it to the list. The adapter is
     * assigned before applyFilter runs so the filtered data reaches it.
     */
    private void setupAdapter() {
        try {
            adapter = new RecycleViewOrderNotSendKitchenBarAdapter(getActivity());
            int currentFilter = CachedPreferences.getInstance().getInt("PREF_KEY_HISTORY_SEND_KITCHEN_BAR_FILTER", 0);
            if (currentFilter == 0) {
                filterType = OwnershipFilter.MINE;
            } else {
                filterType = OwnershipFilter.ALL;
            }
            applyFilter(new OnSendHistoryKitchenBarEventFilter(filterType));

            adapter.setItemListener((orderHistorySendKitchenBar, position) -> onItemSendClick(orderHistorySendKitchenBar, position));
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mRcvNotSendKitchenBar.setLayoutManager(layoutManager);
            mRcvNotSendKitchenBar.setAdapter(adapter);
            // Handler() binds to the calling thread's looper, so this must run on a thread that
            // has one, such as the main thread. The scroll to the first row happens one second
            // later.
            new Handler().postDelayed(() -> scrollToTop(), 1000);
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }



    private void onItemSendClick(OrderHistorySendKitchenBar item, int position) {
        try {
            sendKitchenBar(item, position);
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    private void showSendSuccessDialog() {
        try {
            // Built with the application context, not the activity context.
            MessageDialog2 messageDialog = new MessageDialog2(MyApplication.getAppContext(), getString(R.string.reprint_kitchen_label_send_kitchenbar_success));
            messageDialog.show();
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    /**
     * Load step for reloadDataAsync. It builds loadedHistoryList, fetches the orders and bookings
     * changed in the date range plus the history rows for the listed RefIDs, and lets
     * fillContentChange attach them to each entry. Only one history source is queried, chosen by
     * isOrderHistoryEnabled; the other list stays empty.
     */
    private void loadHistoryData() {
        try {
            // lọc ra danh sách món ăn chưa gửi bếp
            loadedHistoryList = buildUnsentOrderList();
            // lấy danh sách mã chứng từ
            String[] refIDArr = splitRefIDs(loadedHistoryList);
            // Order IDs and booking IDs are joined into one ';'-separated string, orders first.
            // Example: "O1;O2" and "B1" give "O1;O2;B1".
            String refIDList = refIDArr[0] + ";" + refIDArr[1];
            // Lấy danh sách hóa đơn bị thay đổi trong khoảng thời gian
            List<Order> orderList = SQLiteOrderBL.getInstance().getAllOrderChanged(openDate, endDate);
            // Lấy danh sách đặt bàn bị thay đổi trong khoảng thời gian
            List<Booking> bookingList =
                    SQLiteOrderBL.getInstance().getAllBookingChanged(openDate, endDate);
            // Lấy lịch sử chứng từ theo danh sách refID
            List<OrderHistory> orderHistoryListTemp = new ArrayList<>();
            List<OrderChangedHistory> orderChangedHistoryListTemp = new ArrayList<>();
            if (isOrderHistoryEnabled) {
                if (!CommonUtils.isNullOrBlank(refIDList)) {
                    orderChangedHistoryListTemp =
                            SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefIDList(refIDList);
                }
            } else {
                if (!CommonUtils.isNullOrBlank(refIDList)) {
                    orderHistoryListTemp =
                            SQLiteOrderBL.getInstance().getOrderHistoryByOrderIDList(refIDList);
                }
            }
            // đổ dữ liệu chứng từ và thay đổi lên từng item trong danh sách
            fillContentChange(orderList, bookingList, orderHistoryListTemp, orderChangedHistoryListTemp);
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    /**
     * The dates go into the arguments bundle, which survives fragment recreation. initView reads
     * them back under the same keys.
     */
    public static ListOrderNotSendKitchenBarFragment newInstance(Date openDate, Date endDate) {
        ListOrderNotSendKitchenBarFragment fragment = new ListOrderNotSendKitchenBarFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_BUNDLE_OPEN_DATE", openDate);
        args.putSerializable("KEY_BUNDLE_END_DATE", endDate);
        fragment.setArguments(args);
        return fragment;
    }

    // Gửi chứng từ qua máy tính thu ngân để in bếp/bar
    final void printAndSendOrder(OrderHistorySendKitchenBar orderHistory, List<OrderDetail> printDetails) throws UnsupportedEncodingException {
        // Loads the booking or order with its details, converts them to the simple service form
        // and asks the cashier PC to print them; PrintResultListener then saves the send. The
        // progress dialog opened here is closed either by that listener or by the empty branch
        // below. Only the branch that matches isBooking fills its variables; the other pair is
        // passed on as null.
        PrintProgressDialog progressDialog = new PrintProgressDialog(getActivity());
        progressDialog.show();
        String refID = orderHistory.getRefID();
        boolean isBooking = orderHistory.isBooking();
        ObjectKitchenOrder kitchenOrder = new ObjectKitchenOrder();
        List<OrderDetail> orderDetails;
        Order order;
        List<BookingDetail> bookingDetails;
        Booking booking;
        if (isBooking) {
            List<Booking> bookings = SQLiteBookingBL.getInstance().getBookingByBookingID(refID);
            if (bookings != null && !bookings.isEmpty()) {
                booking = bookings.get(0);
            } else {
                booking = null;
            }
            bookingDetails = SQLiteOrderBL.getInstance().getBookingDetailListForSendKitchenBar(refID);
            if (booking != null && bookingDetails != null) {
                SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrderFromBooking(booking);
                List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintHelper.toBookingSimpleDetails(booking.getBookingID(), bookingDetails);
                kitchenOrder.setOrderMaster(simpleOrder);
                kitchenOrder.setListOrderDetail(simpleOrderDetails);
            }
            orderDetails = null;
            order = null;
        } else {
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(refID);
            // With check-item printing on, an at-restaurant order that has items to print gets its
            // guest check turn raised by one; for example, turn 2 becomes 3. The change stays in
            // memory until PrintResultListener saves this same Order object on completion.
            if (order != null && CommonUtils.isPrintCheckItem(false) && order.getEOrderType() == OrderType.AT_RESTAURANT && printDetails != null && printDetails.size() > 0) {
                order.setGuestCheckTurn(order.getGuestCheckTurn() + 1);
            }
            orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(refID);
            if (order != null && orderDetails != null) {
                SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);
                List<SimpleOrderDetail> simpleOrderDetails = KitchenPrintHelper.toSimpleOrderDetails(order.getOrderID(), orderDetails);
                kitchenOrder.setOrderMaster(simpleOrder);
                kitchenOrder.setListOrderDetail(simpleOrderDetails);
            }
            bookingDetails = null;
            booking = null;
        }
        // When nothing loaded, no print request goes out; the progress dialog is closed and the
        // entry is dropped, as the send is already saved.
        if (kitchenOrder.getListOrderDetail() != null && !kitchenOrder.getListOrderDetail().isEmpty()) {
            boolean hasOrderHistoryStorage = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
            boolean useOrderChangedHistory = PermissionManager.getInstance().isUseOrderChangedHistory();
            // useOrderChangedHistory is passed into the listener's canServeMultiDishNow parameter.
            // The same order object is passed both as order and as printOrder.
            KitchenPrintHelper.printViaPc(kitchenOrder, PrintType.KITCHEN,
                    new PrintResultListener(this, isBooking, booking, bookingDetails, hasOrderHistoryStorage,
                    useOrderChangedHistory, order, orderDetails, refID, order, printDetails, orderHistory, progressDialog));
        } else {
            progressDialog.dismiss();
            removeSentItem(orderHistory);
        }
    }

    // Bỏ các chứng từ không có nội dung thay đổi
    private void removeEmptyContentItems() {
        // Must run after loadHistoryData, because it relies on fillContentChange having set
        // contentChange. Only ORDER_HISTORY_UNSENT entries with blank change text are dropped.
        // Item-changed entries stay even without text, since fillContentChange never sets text for
        // them.
        try {
            if (loadedHistoryList != null && !loadedHistoryList.isEmpty()) {
                Iterator<OrderHistorySendKitchenBar> iterator = loadedHistoryList.iterator();
                while (iterator.hasNext()) {
                    OrderHistorySendKitchenBar item = iterator.next();
                    if (item != null && item.getItemHistoryType() == OrderSyncType.ORDER_HISTORY_UNSENT
                            && CommonUtils.isNullOrBlank(item.getContentChange())) {
                        iterator.remove();
                    }
                }
            }
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    /**
     * Sends one entry to the kitchen/bar. When kitchen printing via PC is allowed and the entry is
     * an order, KitchenBarPrinter prints through the PC; on success the entry is removed and all
     * data is synced. Otherwise the printer is checked and the send is written to the store. The
     * entry is then printed through printAndSendOrder, handed on as PrintOrderData, or only
     * recorded, and finally removed. A SETTING_PRINT result from any check stops the method so the
     * user can fix the printer setup.
     */
    private void sendKitchenBar(OrderHistorySendKitchenBar orderHistory, int position) {
        try {
            String refID = orderHistory.getRefID();
            boolean isBooking = orderHistory.isBooking();
            // Label printing is triggered only for orders, and only when some label printer has an
            // IP set. This event is posted before any print check.
            if (PrintLabelManager.isAnyPrinterIpConfigured() && !isBooking) {
                EventBus.getDefault().post(new OrderPrintGroup(refID));
            }
            // printResult is reset on every tap, so a PROCESS_PRINT left over from an earlier
            // check is not reused. cancelStatus keeps the reset value for the second route.
            PrintCommon.PrintStatus cancelStatus = printResult = PrintCommon.PrintStatus.CANCEL_PRINT;
            // Read once before any dialog opens, so the branch taken after the send follows the
            // setting as it was at tap time.
            boolean isPrintByDevice = PrintCommon.isPrintOrderViaPc();
            boolean isTab = getResources().getBoolean(R.bool.isTab);
            // These callbacks open print settings. On tablets they open the settings screen or the
            // image print settings; on phones they open PrintSettingActivity.
            PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isOpenSetting) {
                    if (isOpenSetting) {
                        try {
                            Intent intent;
                            if (isTab) {
                                intent = new Intent(getActivity(), SettingsActivity.class);
                                intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                            } else {
                                intent = new Intent(getActivity(), PrintSettingActivity.class);
                            }
                            startActivity(intent);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean isOpenSetting) {
                    if (isOpenSetting) {
                        try {
                            if (isTab) {
                                if (getActivity() != null) {
                                    ImagePrintUtils.openPrintSetting(ImagePrintUtils.getPrintSettingTarget(), getActivity());
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                startActivity(intent);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }
            });
            if (PermissionManager.getInstance().isPrintKitchenViaPc() && !isBooking) {
                if (CommonUtils.isPrinterConfigured()) {
                    // printResult is assigned only when PrintCommon reports a printer; otherwise
                    // it stays CANCEL_PRINT.
                    if (PrintCommon.isPrinterConfigured() && (printResult = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true))
                            == PrintCommon.PrintStatus.SETTING_PRINT) {
                        return;
                    }
                    // The order is reloaded by RefID, so the printer gets its current stored
                    // state.
                    KitchenBarPrinter.create(SQLiteOrderBL.getInstance().getOrderByOrderID(refID), getActivity(), new KitchenBarPrinter.IPrintViaPCListener() {
                        @Override
                        public void printViaPCFailed() {
                            try {
                                new MessageDialog2(getActivity(),
                                        getResources().getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void printViaPCSuccess() {
                            try {
                                removeSentItem(orderHistory);
                                SynchronizeController.getInstance().syncData(EnumSyncType.ALL.getValue());
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }).printViaPc(false);
                } else {
                    // No printer is set up, so the user is offered printer settings. Cancel does
                    // nothing, and the entry stays in the list.
                    showConfirmSettingPrinterDialog(new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int buttonType) {
                            try {
                                if (isTab) {
                                    ImagePrintUtils.openPrintSetting(ImagePrintUtils.getPrintSettingTarget(), getActivity());
                                } else {
                                    Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                    if (getActivity() != null) {
                                        getActivity().startActivity(intent);
                                    }
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int buttonType) {
                        }
                    });
                }
            } else {
                printResult = cancelStatus;
                if (PrintCommon.isPrintOrderViaPc()) {
                    if ((printResult = printCommon.checkPrint(getActivity(), getChildFragmentManager(), true)) == PrintCommon.PrintStatus.SETTING_PRINT) {
                        return;
                    }
                } else if (PrintCommon.isPrinterConfigured() && (printResult = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true))
                        == PrintCommon.PrintStatus.SETTING_PRINT) {
                    return;
                }
                OrderChangedHistory orderChangedHistory = null;
                boolean useOrderChangedHistory = PermissionManager.getInstance().isUseOrderChangedHistory();
                // The changed history is fetched before the send call and passed unchanged to the
                // later history and print steps.
                if (PermissionManager.getInstance().isUseOrderChangedHistory()) {
                    orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(refID);
                }
                // A blank RefID skips the send with no message.
                if (!CommonUtils.isNullOrBlank(refID)) {
                    SendKitchenResult result;
                    if (isBooking) {
                        result = SQLiteBookingBL.getInstance().sendBookingToKitchen(refID);
                    } else {
                        // Orders go through sendToKitchenUsingCaseOutsideList with the Android
                        // card event type; bookings go through sendBookingToKitchen.
                        result = SQLiteOrderBL.getInstance()
                                .sendToKitchenUsingCaseOutsideList(refID,
                                EnumEventType.EnumOrderEventType.SendKitchenBar_Card_Android, true);
                    }
                    if (result.isSucess()) {
                        // There are three outcomes. If the device route is off and PC printing is
                        // on, the entry prints through the cashier PC. In the device route,
                        // PROCESS_PRINT hands printing to a PrintOrderData subscriber (second flag
                        // true for orders, false for bookings) and skips recording here; any other
                        // result records the history and kitchen data directly. If neither
                        // applies, the send is only recorded.
                        if (!isPrintByDevice && CommonUtils.isPrintOrderViaPc()) {
                            printAndSendOrder(orderHistory, result.getOrderDetailListForPrintCheckItem());
                        } else {
                            if (isPrintByDevice) {
                                removeSentItem(orderHistory);
                                if (printResult == PrintCommon.PrintStatus.PROCESS_PRINT) {
                                    if (isBooking) {
                                        EventBus.getDefault().post(new PrintOrderData(refID, false, orderChangedHistory));
                                    } else {
                                        EventBus.getDefault().post(new PrintOrderData(refID, true, orderChangedHistory));
                                    }
                                } else {
                                    if (useOrderChangedHistory) {
                                        SQLiteOrderBL.getInstance()
                                                .initSendKitchenHistoryForSendKitchenBarResult(result, orderChangedHistory);
                                    }
                                    KitchenDateManager.saveKitchenResult(result, KitchenItemStatus.SENT_KITCHEN);
                                }
                            } else {
                                if (useOrderChangedHistory) {
                                    SQLiteOrderBL.getInstance()
                                            .initSendKitchenHistoryForSendKitchenBarResult(result, orderChangedHistory);
                                }
                                KitchenDateManager.saveKitchenResult(result, KitchenItemStatus.SENT_KITCHEN);
                                removeSentItem(orderHistory);
                            }
                            // Check-item printing posts the sent event using the order as reloaded
                            // after the send. On the PC route, PrintResultListener posts this
                            // event instead.
                            if (CommonUtils.isPrintCheckItem(false)) {
                                PrintOrderHelper.postOrderSentEvent(SQLiteOrderBL.getInstance()
                                        .getOrderByOrderID(orderHistory.getRefID()),
                                        result.getOrderDetailListForPrintCheckItem());
                            }
                        }
                    } else {
                        // A failed store write leaves the entry in the list and shows the failure
                        // message.
                        new MessageDialog2(getActivity(), getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                    }
                }
            }
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    private void showConfirmSettingPrinterDialog(OnClickDialogListener listener) {
        try {
            // Shown through getFragmentManager, the manager that holds this fragment, not the
            // child manager used by the print checks.
            ConfirmDialog dialog = new ConfirmDialog(getContext(),
                    getString(R.string.take_bill_msg_confirm_setting_printer), getString(R.string.common_btn_accept),
                    getString(R.string.common_btn_cancel), listener);
            dialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            dialog.show(getFragmentManager());
        } catch (Exception ex) {
            try {
                CommonUtils.logException(ex);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Hides the list and shows the spinner while loading. The previous disposable is disposed
     * before a new one is created and given to AsyncLoader. loadData builds and trims
     * loadedHistoryList, then fillData binds it. Each step catches and logs its own exceptions,
     * and bindData turns a null result into an empty list.
     */
    private void reloadDataAsync() {
        mRcvNotSendKitchenBar.setVisibility(View.INVISIBLE);
        prgLoading.setVisibility(View.VISIBLE);
        // The adapter still holds the previous data at this point, so the button reflects that
        // data until bindData runs.
        updateSendAllButton();
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = new CompositeDisposable();
        AsyncLoader.execute(disposable, new ILoadDataAsync() {
            @Override
            public void fillData() {
                try {
                    bindData();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }

            @Override
            public void loadData() {
                try {
                    loadHistoryData();
                    removeEmptyContentItems();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }

    /**
     * Does nothing for a null or empty list. The entries travel as Gson JSON under
     * KEY_BUNDLE_LIST_ORDER, and the receiver travels under SendAllKitchenBarResult. The
     * print-process flag is true only when a printer is configured and the last check, set by
     * checkPrinterBeforeSend, returned PROCESS_PRINT.
     */
    private void startSendAllService(List<OrderHistorySendKitchenBar> orders) {
        if (orders != null && !orders.isEmpty()) {
            // A null Handler makes results arrive on the thread the service answers from: the
            // service hands its answer on from the main thread.
            sendAllResultReceiver = new SendAllResultReceiver(null);
            Intent intent = new Intent(getActivity(), SendAllOrderKitchenBarIntentService.class);
            intent.putExtra("KEY_BUNDLE_LIST_ORDER", GsonHelper.getDefaultGson().toJson(orders));
            intent.putExtra("SendAllKitchenBarResult", sendAllResultReceiver);
            boolean isPrintProcess;
            if (CommonUtils.isPrinterConfigured() && printResult != null && printResult == PrintCommon.PrintStatus.PROCESS_PRINT) {
                isPrintProcess = true;
            } else {
                isPrintProcess = false;
            }
            intent.putExtra("KEY_BUNDLE_IS_PRINT_PROCESS", isPrintProcess);
            // getActivity() must be non-null here; sendAllOrder is the only caller.
            getActivity().startService(intent);
        }
    }

    /**
     * Fills each entry that is not an item-changed entry. It attaches the changed Order or Booking
     * with the same ID, then the first matching history row from the source in use, and formats
     * the change text. The text is wrapped in the common_label_content_html string and set only
     * when not blank. removeEmptyContentItems later drops entries left without text.
     */
    private void fillContentChange(List<Order> orders, List<Booking> bookings, List<OrderHistory> orderHistories,
            List<OrderChangedHistory> orderChangedHistories) {
        try {
            if (loadedHistoryList != null && !loadedHistoryList.isEmpty()) {
                for (int i = 0; i < loadedHistoryList.size(); i++) {
                    OrderHistorySendKitchenBar item = loadedHistoryList.get(i);
                    // Item-changed entries carry their own detail rows from buildUnsentOrderList
                    // and get no change text here.
                    if (item != null && item.getItemHistoryType() != OrderSyncType.ORDER_INVENTORY_ITEM_CHANGED_UNSENT) {
                        boolean isOrder = !item.isBooking();
                        if (isOrder) {
                            for (Order order : orders) {
                                if (TextUtils.equals(order.getOrderID(), item.getRefID())) {
                                    item.setCurrentOrder(order);
                                    break;
                                }
                            }
                        } else {
                            for (Booking booking : bookings) {
                                if (TextUtils.equals(booking.getBookingID(), item.getRefID())) {
                                    item.setCurrentBooking(booking);
                                    break;
                                }
                            }
                        }
                        if (isOrderHistoryEnabled) {
                            bindOrderChangedHistory(orderChangedHistories, item);
                            String content;
                            if (isOrder) {
                                content = OrderChangeFormatter.describeOrderChanges(item.getOrderChangedHistory(), item.getCurrentOrder());
                            } else {
                                content = OrderChangeFormatter.describeBookingChangeSummary(item.getOrderChangedHistory(), item.getCurrentBooking());
                            }
                            if (!CommonUtils.isNullOrBlank(content)) {
                                item.setContentChange(getString(R.string.common_label_content_html, content));
                            }
                        } else {
                            bindOrderHistory(orderHistories, item);
                            if (isOrder) {
                                String content = OrderHistoryHelper.describeHistoryForOrder(item.getOrderHistory(), item.getCurrentOrder());
                                if (!CommonUtils.isNullOrBlank(content)) {
                                    item.setContentChange(getString(R.string.common_label_content_html, content));
                                }
                            } else {
                                String content = OrderHistoryHelper.describeHistoryForBooking(item.getOrderHistory(), item.getCurrentBooking());
                                if (!CommonUtils.isNullOrBlank(content)) {
                                    item.setContentChange(getString(R.string.common_label_content_html, content));
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    /**
     * Fill step. It publishes the loaded list as orderHistoryList, swapping null for an empty list
     * so that applyFilter and removeSentItem can use it. It then shows the list and rebuilds the
     * adapter.
     */
    private void bindData() {
        orderHistoryList = loadedHistoryList;
        if (orderHistoryList == null) {
            orderHistoryList = new ArrayList<>();
        }
        mRcvNotSendKitchenBar.setVisibility(View.VISIBLE);
        prgLoading.setVisibility(View.GONE);
        setupAdapter();
        updateSendAllButton();
    }

    /**
     * Attaches the first history row whose RefID matches, and only if the entry has none yet.
     * Example: rows H1(A) and H2(A) give entry A the row H1.
     */
    private void bindOrderHistory(List<OrderHistory> orderHistories, OrderHistorySendKitchenBar item) {
        for (OrderHistory history : orderHistories) {
            if (TextUtils.equals(history.getRefID(), item.getRefID()) && item.getOrderHistory() == null) {
                item.setOrderHistory(history);
                break;
            }
        }
    }

    /**
     * Attaches the first changed-history row with a matching RefID; the loop stops at that row.
     */
    private void bindOrderChangedHistory(List<OrderChangedHistory> orderChangedHistories, OrderHistorySendKitchenBar item) {
        for (OrderChangedHistory history : orderChangedHistories) {
            if (TextUtils.equals(history.getRefID(), item.getRefID()) && item.getOrderHistory() == null) {
                item.setOrderChangedHistory(history);
                break;
            }
        }
    }

    /**
     * Sends OnOrderChanged with a minimal Order that holds only an ID and a type. A booking gets
     * its booking ID with BOOKING; an order gets its order ID with AT_RESTAURANT, whatever its
     * real type. Receivers get no other order fields.
     */
    private void postOrderChanged(Boolean isBooking, String refID) {
        Order order = new Order();
        if (isBooking) {
            order.setBookingID(refID);
            order.setEOrderType(OrderType.BOOKING);
        } else {
            order.setOrderID(refID);
            order.setEOrderType(OrderType.AT_RESTAURANT);
        }
        EventBus.getDefault().post(new OnOrderChanged(order, TableOrderAction.SENT_KITCHEN_BAR));
    }

    // Kiểm tra máy in trước khi gửi tất cả, trả về false nếu cần mở thiết lập máy in
    public boolean checkPrinterBeforeSend() {
        // printResult starts as CANCEL_PRINT. With no printer configured the method returns true,
        // and startSendAllService later sends isPrintProcess as false. With a printer, either the
        // PC check or the order check decides; only SETTING_PRINT blocks the send, and the check's
        // result stays in printResult.
        printResult = PrintCommon.PrintStatus.CANCEL_PRINT;
        boolean isTab = getResources().getBoolean(R.bool.isTab);
        boolean isPrinterConfigured = CommonUtils.isPrinterConfigured();
        boolean canSend = true;
        if (isPrinterConfigured) {
            PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
                @Override
                public void onPrintOrderSetting(boolean isOpenSetting) {
                    if (isOpenSetting) {
                        try {
                            Intent intent;
                            if (isTab) {
                                intent = new Intent(getActivity(), SettingsActivity.class);
                                intent.putExtra("KEY_BUNDLE_MENU_ITEM_SELECT", PrintSettingType.PRINT_SETTINGS);
                            } else {
                                intent = new Intent(getActivity(), PrintSettingActivity.class);
                            }
                            startActivity(intent);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }

                @Override
                public void onPrintSetting(boolean isOpenSetting) {
                    if (isOpenSetting) {
                        try {
                            if (isTab) {
                                if (getActivity() != null) {
                                    ImagePrintUtils.openPrintSetting(ImagePrintUtils.getPrintSettingTarget(), getActivity());
                                }
                            } else {
                                Intent intent = new Intent(getActivity(), PrintSettingActivity.class);
                                startActivity(intent);
                            }
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }
            });
            // With PC printing, only checkPrint runs and its answer is returned at once; the order
            // check below is skipped.
            if (PrintCommon.isPrintOrderViaPc()) {
                return (printResult = printCommon.checkPrint(getActivity(), getChildFragmentManager(), true)) == PrintCommon.PrintStatus.SETTING_PRINT
                        ? false : canSend;
            }
            if (PrintCommon.isPrinterConfigured()
                    && (printResult = printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true)) == PrintCommon.PrintStatus.SETTING_PRINT) {
                canSend = false;
            }
        }
        return canSend;
    }

    private void scrollToTop() {
        mRcvNotSendKitchenBar.smoothScrollToPosition(0);
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_list_order_not_send_kitchen_bar;
    }

    /**
     * Returns the live filteredList, which applyFilter refills in place.
     */
    @Override
    public List<OrderHistorySendKitchenBar> getItems() {
        return filteredList;
    }

    @Override
    public RecycleViewOrderNotSendKitchenBarAdapter getAdapter() {
        return adapter;
    }

    @Override
    public TextView getEmptyView() {
        return tvNodata;
    }

    /**
     * Binds the views, wires the send-all button, reads the date range and the history-source
     * choice, then starts the first load. isOrderHistoryEnabled is read only here, so a permission
     * change takes effect only when the view is created again.
     */
    @Override
    protected void initView(View view) {
        try {
            context = view.getContext();
            ButterKnife.bind(this, view);
            if (tvSendAllOrder != null) {
                tvSendAllOrder.setOnClickListener(sendAllClickListener);
            }
            // getArguments() is null if the fragment was not created through newInstance. The
            // exception is then logged and no load starts.
            openDate = (Date) getArguments().getSerializable("KEY_BUNDLE_OPEN_DATE");
            endDate = (Date) getArguments().getSerializable("KEY_BUNDLE_END_DATE");
            isOrderHistoryEnabled = PermissionManager.getInstance().isUseOrderChangedHistory();
            reloadDataAsync();
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, longer than the view. onDestroyView
        // releases the load disposable separately.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // After this, the static field no longer refers to this fragment's inner receiver.
        sendAllResultReceiver = null;
        super.onDestroy();
    }

    /**
     * Hàm dùng để hủy các luồng dữ liệu
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Hủy các luồng dữ liệu
            if (this.disposable != null) {
                this.disposable.dispose();
            }

        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    /**
     * Hàm dùng để xử lý lọc dữ liệu
     */
    @Subscribe
    public void onEvent(OnSendHistoryKitchenBarEventFilter onSendHistoryKitchenBarEventFilter) {
        // With EventBus's default thread mode this runs on the posting thread. Since it updates
        // views and creates a Handler, the event must be posted from the main thread. The chosen
        // filter is applied but not saved to the preference.
        try {
            if (onSendHistoryKitchenBarEventFilter != null) {
                filterType = onSendHistoryKitchenBarEventFilter.getFilter();
                applyFilter(onSendHistoryKitchenBarEventFilter);
                updateSendAllButton();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRcvNotSendKitchenBar.smoothScrollToPosition(0);
                    }
                }, 1000);
            }
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    @Override
    public void onResume() {
        try {
            LanguageManager.getInstance().getLocalizedContext();
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
        super.onResume();
    }

    /**
     * Sends every visible entry at once. Once the printer check passes, the success message is
     * posted and the visible entries are deduplicated by RefID. Every entry that shares one of
     * those RefIDs is then removed from the full list, the adapter is cleared, and the
     * deduplicated list goes to the service.
     */
    public void sendAllOrder() {
        try {
            if (!checkPrinterBeforeSend()) {
                return;
            }
            ListOrderNotSendKitchenBarFragment fragment = this;
            // runOnUiThread runs the lambda at once when already on the UI thread; otherwise it
            // queues it.
            getActivity().runOnUiThread(() -> fragment.showSendSuccessDialog());

            // Uses the adapter's data, which is the filtered view, so the send covers only what
            // the current filter shows. Example: visible entries A1, B, A2 are sent as A1, B.
            List<OrderHistorySendKitchenBar> orderItemCashierPc = distinctByRefID(adapter.getData());
            if (orderItemCashierPc != null && orderHistoryList != null) {
                // Removes entries in place through the iterator, which avoids a
                // ConcurrentModificationException.
                for (Iterator<OrderHistorySendKitchenBar> it = orderHistoryList.iterator(); it.hasNext(); ) {
                    OrderHistorySendKitchenBar item = it.next();
                    for (OrderHistorySendKitchenBar orderItem : orderItemCashierPc) {
                        if (TextUtils.equals(item.getRefID(), orderItem.getRefID())) {
                            it.remove();
                            break;
                        }
                    }
                }
            }
            if (adapter != null) {
                adapter.clear();
            }
            adapter.notifyDataSetChanged();
            tvNodata.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            updateSendAllButton();
            startSendAllService(orderItemCashierPc);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // Cập nhật thông tin filter
    public void applyFilter(OnSendHistoryKitchenBarEventFilter event) {
        // ALL copies the full list; MINE keeps the entries that filterKitchenBarOrdersByEmployee
        // picks for the cached user ID. The result goes to the adapter when one exists and is
        // copied into filteredList. A parent SendKitchenHistoryFragment or
        // SendKitChenBarHistoryDialog is then told to set up search again, and the send-all button
        // is refreshed. orderHistoryList must already be set.
        try {
            List<OrderHistorySendKitchenBar> filteredTemp = new ArrayList<>();
            switch (event.getFilter()) {
                case ALL:
                    filteredTemp.addAll(orderHistoryList);
                    break;
                case MINE:
                    InventoryItemListUtils.filterKitchenBarOrdersByEmployee(
                        orderHistoryList,
                        filteredTemp,
                        CommonUtils.getCachedUserId()
                    );
                    break;
            }
            if (adapter != null) {
                adapter.setData(filteredTemp);
                adapter.notifyDataSetChanged();
                tvNodata.setVisibility(adapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
            }
            filteredList.clear();
            filteredList.addAll(filteredTemp);
            if (getParentFragment() != null && getParentFragment() instanceof SendKitchenHistoryFragment) {
                ((SendKitchenHistoryFragment) getParentFragment()).addSearchListener();
            }
            if (getParentFragment() != null && getParentFragment() instanceof SendKitChenBarHistoryDialog) {
                ((SendKitChenBarHistoryDialog) getParentFragment()).setupSearch();
            }
            updateSendAllButton();
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }

    // Tách danh sách mã chứng từ theo kiểu chứng từ
    public String[] splitRefIDs(List<OrderHistorySendKitchenBar> data) {
        // Returns two ';'-separated lists, index 0 for orders and index 1 for bookings, skipping
        // nulls and item-changed entries. Example: order O1, booking B1 and order O2 give
        // ["O1;O2", "B1"]. An empty or null list gives two empty strings.
        StringBuilder sbOrderRefID = new StringBuilder();
        StringBuilder sbBookingRefID = new StringBuilder();
        String[] result = new String[2];
        if (data != null && !data.isEmpty()) {
            for (OrderHistorySendKitchenBar item : data) {
                if (item != null && item.getItemHistoryType() != OrderSyncType.ORDER_INVENTORY_ITEM_CHANGED_UNSENT) {
                    if (!item.isBooking()) {
                        if (sbOrderRefID.toString().isEmpty()) {
                            sbOrderRefID.append(item.getRefID());
                        } else {
                            sbOrderRefID.append(";");
                            sbOrderRefID.append(item.getRefID());
                        }
                    } else {
                        if (sbBookingRefID.toString().isEmpty()) {
                            sbBookingRefID.append(item.getRefID());
                        } else {
                            sbBookingRefID.append(";");
                            sbBookingRefID.append(item.getRefID());
                        }
                    }
                }
            }
        }
        result[0] = sbOrderRefID.toString();
        result[1] = sbBookingRefID.toString();
        return result;
    }

    /**
     * Keeps the first entry for each RefID, in input order; for example, [A1, B, A2] gives [A1,
     * B]. The first entry is added before the scan, and the scan then finds it, so it is not added
     * twice. The list must not be null.
     */
    public List<OrderHistorySendKitchenBar> distinctByRefID(List<OrderHistorySendKitchenBar> getData) {
        List<OrderHistorySendKitchenBar> result = new ArrayList<>();
        for (int i = 0; i < getData.size(); i++) {
            OrderHistorySendKitchenBar item = getData.get(i);
            boolean isFound = false;
            if (result.isEmpty()) {
                result.add(item);
            }
            for (OrderHistorySendKitchenBar resultItem : result) {
                if (TextUtils.equals(item.getRefID(), resultItem.getRefID())) {
                    isFound = true;
                    break;
                }
            }
            if (!isFound) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Non-static inner class, so it can call postOrderChanged on the fragment. Its onReceiveResult
     * is where the send-all service's reply comes back.
     */
    private class SendAllResultReceiver extends ResultReceiver {
        public SendAllResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, @Nullable Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // A reply without a bundle is ignored, whatever the code. Code 101 is also ignored;
            // only 102 acts. It queues a transaction sync, posts the reload and print-complete
            // events, and posts OnOrderChanged for each sent entry parsed from
            // KEY_BUNDLE_LIST_ORDER_SENT.
            if (resultData != null) {
                switch (resultCode) {
                    case 101:
                        break;
                    case 102:
                        try {
                            // Posted through the main looper so the sync still runs when the
                            // fragment is no longer attached to an activity.
                            new Handler(Looper.getMainLooper()).post(() -> {
                                try {
                                    SynchronizeController.getInstance().syncData(EnumSyncType.TRANSACTION.getValue());
                                } catch (Exception ex) {
                                  CommonUtils.logException(ex);
                                }
                            });
                            EventBus.getDefault().post(new OnReloadPrintHistoryPage());
                            EventBus.getDefault().post(new OnPrintDirectComplete());
                            String listOrderSentJson = resultData.getString("KEY_BUNDLE_LIST_ORDER_SENT");
                            // TypeToken keeps the generic element type, so Gson builds
                            // OrderSendKitchenBar objects rather than maps.
                            Type listType = new TypeToken<List<OrderSendKitchenBar>>() {
                            }.getType();
                            List<OrderSendKitchenBar> listOrderSent = GsonHelper.getDefaultGson().fromJson(listOrderSentJson, listType);

                            if (listOrderSent != null && !listOrderSent.isEmpty()) {
                                for (int i = 0; i < listOrderSent.size(); i++) {
                                    OrderSendKitchenBar item = listOrderSent.get(i);
                                    postOrderChanged(item.isBooking(), item.getRefID());
                                }
                            }
                        } catch (Exception ex) {
                          CommonUtils.logException(ex);
                        }

                        break;
                }
            }
        }
    }

    /**
     * The disabled look is alpha 0.5. The second check runs after the first and overrides it: with
     * cashier-PC sending and PC printing both on, the button stays disabled even when entries are
     * listed.
     */
    private void updateSendAllButton() {
        try {
            if (adapter == null || adapter.getData().isEmpty()) {
                tvSendAllOrder.setEnabled(false);
                tvSendAllOrder.setAlpha(0.5f);
            } else {
                tvSendAllOrder.setEnabled(true);
                tvSendAllOrder.setAlpha(1f);
            }
            if (PermissionManager.getInstance().isSendViaCashierPc() && CommonUtils.isPrintOrderViaPc()) {
                tvSendAllOrder.setEnabled(false);
                tvSendAllOrder.setAlpha(0.5f);
            }
        } catch (Exception ex) {
          CommonUtils.logException(ex);
        }
    }
}
