package vn.com.cyretro.qlnh.mobile.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.github.ksoichiro.android.observablescrollview.ObservableRecyclerView;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.adapter.OrderTypeSpinnerAdapter;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.UserRole2;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.PrintType;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.fragment.selectfoodincombo.MobileSelectFoodInComboFragment;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.IOrderChange;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.dialog.DialogAddInventoryItem;
import vn.com.cyretro.qlnh.mobile.dialog.MenuOrderMorePopup;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IPutContentToFragment;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.TypeOrder;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrder;
import vn.com.cyretro.qlnh.object.service.ResolveOrderDataConflictOutput;
import vn.com.cyretro.qlnh.object.service.SimpleOrder;
import vn.com.cyretro.qlnh.object.service.SimpleOrderDetail;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.HandlerDataSyncDownload;
import app.kitchen.rounds.KitchenRoundUtils;
import app.order.OrderDetailDiff;

import vn.com.cyretro.qlnh.base.BaseFragment;

/**
 * Order-entry screen for phones: edits an order's items, type, tables and note, and routes save,
 * send-to-kitchen and checkout through concurrency and duplicate-table checks before acting.
 */
public class AddOrderFragmentMobile extends BaseFragment {

    public static int NO_POSITION = -1;
    private IOrderChange orderChangeListener;
    AddOrderAdapterMobile adapter;
    private AlertDialog alertDialog;
    private boolean editing;
    private MobileOrderEditFragment dialogHolder;
    public Spinner spinner;
    private View bottomBar;
    private View contentView;
    View orderInfoPanel;
    View noteContainer;
    EditText noteEditText;
    private ImageView checkoutImageView;
    private ImageView cancelImageView;
    ImageView imageView;
    private ImageView ivSave;
    private ImageView ivCalculate;
    private ImageView ivSendBarDisable;
    private ImageView ivSendBar;
    TextView headerTextView;
    private TextView orderInfoView;
    private TextView discountTextView;
    private TextView numberOfPeopleTextView;
    private TextView amountOne;
    private boolean isNewOrder;
    private boolean isEditing;
    private ArrayList<DinningTableReference> originalTables;
    List<DinningTableReference> tables;
    private boolean canEditAll;
    private Booking booking;
    Order order;
    private Order originalOrder;
    private SelfOrder selfOrder;
    ConfirmDialog confirmDialog;
    private ProgressDialog progressDialog;
    private ObservableRecyclerView recyclerView;
    private String orderTypeName;
    private double totalAmount = 0.0;
    private double amountOneValue = 0.0;
    private double amountTwoValue = 0.0;
    private double amountThreeValue = 0.0;
    private final ActivityResultLauncher<Intent> orderResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), this::handlePromotionResult);
    private int timesSentToKitchen = 0;
    private boolean isCalculating = false;
    private boolean isOrderSaving = false;
    private boolean isOrderTypeChanged = false;
    private boolean isDataLoaded = false;
    List<OrderDetail> detailsToSave = new ArrayList<>();
    private List<TypeOrder> typeOrders = null;
    private int orderTypeIndex = -1;
    private Customer customer;
    HashMap<String, OrderDetail> orderDetailMap = new HashMap<>();
    private DialogAddInventoryItem addInventoryItemDialog;
    private List<OrderDetail> originalDetails;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private List<OrderDetail> orderDetails;
    private OrderTypeSpinnerAdapter orderAdapter;
    private OrderType orderType;
    private int count = 0;
    private TimeSlot timeSlot;
    private boolean hasCancelledDetail;
    private final AdapterView.OnItemSelectedListener orderTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // NO_POSITION guards against a selection callback with no row; selecting a row changes
            // the order type.
            if (position != NO_POSITION) {
                selectOrderType(position, true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    // Fragments need a public no-argument constructor.
    public AddOrderFragmentMobile() {
    }

    private void setupOrderTypeSpinner() {
        orderType = order.getEOrderType();
        spinner.setOnItemSelectedListener(orderTypeSelectedListener);
    }

    private final View.OnClickListener moreActionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_ClickMoreAction", params);
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
            MenuOrderMorePopup menuOrderMorePopup =
                    new MenuOrderMorePopup(getActivity(), anchorView,
                            new MenuOrderMorePopup.MenuOrderListener() {
                                @Override
                                public void onReserve(String extraInfo) {
                                    try {
                                        MobileOrderEditFragment.instance.selectFragment(BookingInfoFragmentMobile.class);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onTake() {
                                    // Switches the host pager to page 2 only if the host edit
                                    // screen exists.
                                    if (MobileOrderEditFragment.instance != null) {
                                        MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
                                    }
                                }
                            }, order);
            menuOrderMorePopup.show();
        }
    };
    private TimeSlot selectedTimeSlot;
    public static AddOrderFragmentMobile instance;
    private final View.OnClickListener clickListener = this::onClickSelectTable;
    private final View.OnClickListener checkoutClickListener = this::onClickAdditionalItem;

    /**
     * Returns true when the order must not be saved because it changed elsewhere; a dialog is
     * shown and both of its buttons leave the screen. Any exception is logged and treated as no
     * conflict.
     */
    private boolean checkOrderConcurrency() {
        try {
            if (checkGrabTotalExceeded()) {
                return true;
            }
            int statusFromServer = SQLiteOrderBL.getInstance().getOrderStatusByOrderID(order.getOrderID());
            // -1 means the order has no local status row, which is treated as no conflict.
            if (statusFromServer == -1) return false;
            // An order already out for delivery or delivered always blocks editing, whatever the
            // other checks say.
            if (statusFromServer == OrderStatus.DELIVERING.getValue() || statusFromServer == OrderStatus.DELIVERED.getValue()) {
                new MobileConcurrencyDialog(getActivity(),
                        PushEventType.ORDER_DELIVERY,
                        order.getOrderNo(),
                        new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {

                            @Override
                            public void onCancel(PushEventType type) {
                                getActivity().onBackPressed();
                            }

                            @Override
                            public void onOK(PushEventType type) {
                                getActivity().onBackPressed();
                            }
                        }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                return true;
            } else {
                // For other statuses the sync handler decides whether the server status conflicts
                // with this order; null means no conflict.
                PushEventType pushEventType = HandlerDataSyncDownload.getConcurrencyTypeByOrdered(statusFromServer, order);
                if (pushEventType != null) {
                    new MobileConcurrencyDialog(getActivity(), pushEventType, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {

                        @Override
                        public void onCancel(PushEventType type) {
                            getActivity().onBackPressed();
                        }

                        @Override
                        public void onOK(PushEventType type) {
                            getActivity().onBackPressed();
                        }
                    }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
                    return true;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }

    private boolean hasPendingItems() {
        // Only a new order can report pending items; an existing order always returns false here.
        if (isNewOrder) {
            boolean isPrintViaPCVersion = KitchenPrintHelper.canPrintViaPc();
            for (OrderDetailWrapper wrapper : adapter.getData()) {
                OrderDetail orderDetail = wrapper.getOrderDetail();
                boolean isSentTimeAndWeightItem =  orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                // An item is skipped when it has already left NOT_SEND and is either printed or PC
                // printing is off, or when it is weighed or timed and not cancelled; weighed and
                // timed items count as pending only once cancelled.
                boolean isSkippedItem = (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND && (orderDetail.getPrintStatus() || !isPrintViaPCVersion)) || (orderDetail.isRequireWeighingItem() || orderDetail.isItemByTime()) && orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED;
                // A single cancelled detail anywhere makes the order count as pending, whatever
                // the loop has reached; items with no inventory item ID count only if they are
                // sent time/weight items.
                if (!isSkippedItem && (orderDetail.getInventoryItemID() != null || isSentTimeAndWeightItem) || hasCancelledDetail) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Logs device and order context for a server-side save failure, then shows the
     * SERVER_EXCEPTION concurrency dialog.
     */
    final void logSaveOrderError(SaveActionType saveActionType) {
        try {
            Bundle params = new Bundle();
            params.putString("Domain", CommonUtils.getOfflineCompanyCode());
            params.putBoolean("IsPhone", true);
            params.putString("DeviceName", CommonUtils.getDeviceName());
            params.putString("AppVersion", CommonUtils.getAppVersionWithBuild(getContext(), true));
            params.putString("OSVersion", Build.VERSION.RELEASE);
            // The error time is taken from the GMT clock and formatted in 12-hour form with AM/PM.
            params.putString("TimeError", DateUtils2.formatDate(CommonUtils.getCurrentGmtDate(), "dd/MM/yyyy hh:mm a"));
            params.putBoolean("IsAddOrder", order.getEEditMode() == EditMode.ADD);
            if (saveActionType != null) {
                params.putString("ActionSave", saveActionType.getSaveTypeName());
            }
            MyApplication.getInstance().getAppRepository().logEvent("SaveOrderErrorTypeServerException", params);
        } catch (Exception exception) {
            try {
                CommonUtils.logException(exception);
            } catch (Exception e) {
                CommonUtils.logException(e);
                // If even logging the logging failure throws, the concurrency dialog is skipped.
                return;
            }
        }
        try {
            MobileOrderEditFragment.instance.showConcurrency(PushEventType.SERVER_EXCEPTION);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reports through result.onDone(canSave, serverOrder, serverDetails). Without a cached login
     * type, or on any failure, null response or parse error, it answers true with no server data,
     * so saving goes ahead offline.
     */
    private void checkOfflineConflict(String orderID, AddOrderFragment.ConflictModeOffline result) {
        int companyType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        if (companyType == -1) {
            result.onDone(true, null, null);
            return;
        }
        CommonService.getInstance().getOrderDetail(orderID, new CommunicateService() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response == null) {
                        result.onDone(true, null, null);
                        return;
                    }
                    String result2 = response.toString();
                    ResolveOrderDataConflictOutput resolveResult = GsonHelper.getDefaultGson().fromJson(result2, ResolveOrderDataConflictOutput.class);
                    // An unsuccessful or unparsable result calls no callback at all, so the caller
                    // is never told.
                    if (resolveResult != null && resolveResult.isSuccess()) {
                        Order dataConflict = resolveResult.getOrder();
                        List<OrderDetail> orderDetailListDataConflict = resolveResult.getListOrderDetail();
                        // A server order already PAID always blocks saving; otherwise saving is
                        // allowed only when the local details match the server's.
                        if (dataConflict.getEOrderStatus() == OrderStatus.PAID) {
                            result.onDone(false, dataConflict, orderDetailListDataConflict);
                        } else {
                            result.onDone(OrderDetailDiff.hasNoChanges(orderDetails, orderDetailListDataConflict), dataConflict, orderDetailListDataConflict);
                        }
                    }
                } catch (Exception e) {
                    //không đồng bộ dc
                    result.onDone(true, null, null);
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                //không đồng bộ dc
                result.onDone(true, null, null);
            }

            @Override
            public void onErrorService(String errorCode) {
                //không đồng bộ dc
                result.onDone(true, null, null);
            }

            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public String getTag() {
                return "checkConflictModeOffline";
            }
        });
    }

    /**
     * Rows are re-sorted by kitchen round before the adapter refreshes; scrolling to size()
     * targets one past the last row, which brings the end of the list into view.
     */
    private void addOrderDetailsAndScroll(List orderDetailWrappers) {
        KitchenRoundUtils.sortWrappersByRound(orderDetailWrappers);
        adapter.onDataChanged();
        this.recyclerView.smoothScrollToPosition(this.adapter.getData().size());
    }

    final void printKitchenOrder(SaveActionType saveActionType, List<OrderDetail> listOrderDetail, IPrintOrderResultListener iPrintOrderResultListener) {
        ObjectKitchenOrder kitchenOrder = new ObjectKitchenOrder();
        SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(this.order);
        // One timestamp is taken up front so every detail marked SENT in this call and the print
        // callback share the same send date.
        Date currentDate = CommonUtils.getCurrentGmtDate();
        List<OrderDetail> orderDetails;
        orderDetails = new ArrayList<>();
        if (saveActionType == SaveActionType.SENT_KITCHEN) {
            List<OrderDetail> listOrderDetailSended = KitchenPrintHelper.filterSendableOrderDetails(listOrderDetail);
            if (MobileTabMainActivity.checkKitchenAndBar()) {
                for (OrderDetail orderDetail : listOrderDetailSended) {
                    boolean isSentTimeAndWeightItem = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                    // Open items (OTHER_DIFFERENT) are skipped unless they already carry a
                    // kitchen/bar print ID, as are items not in NOT_SEND and all weighed or timed
                    // items; only the rest are marked SENT with the shared timestamp.
                    if ((orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !isSentTimeAndWeightItem) || orderDetail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND || (orderDetail.isRequireWeighingItem() || orderDetail.isItemByTime())) {
                        continue;
                    }
                    orderDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                    orderDetail.setSendKitchenBarDate(currentDate);
                }
            }

            List<OrderDetail> detailsToPrint;
            // When weighing staff are available, weighed and timed items are held back from the
            // kitchen print unless cancelled; cancelled ones are still printed.
            if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
                detailsToPrint = new ArrayList<>();
                for (OrderDetail orderDetail : listOrderDetail) {
                    if (!((orderDetail.isRequireWeighingItem() || orderDetail.isItemByTime()) && orderDetail.getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue())) {
                        detailsToPrint.add(orderDetail);
                    }
                }
            } else {
                detailsToPrint = listOrderDetail;
            }
            orderDetails.addAll(detailsToPrint);
        } else {
            List<OrderDetail> listCancelDetail = KitchenPrintHelper.filterCanceledOrderDetails(listOrderDetail);
            orderDetails.addAll(listCancelDetail);
        }
        // With nothing to print, the listener is told to continue without printing; with no
        // listener the method goes on and prints an empty order.
        if (orderDetails.isEmpty() && iPrintOrderResultListener != null) {
            iPrintOrderResultListener.onNoPrintActionAndContinue();
            return;
        }
        List<SimpleOrderDetail> listSimpleOrderDetail = KitchenPrintHelper.toSimpleOrderDetails(this.order.getOrderID(), orderDetails);
        kitchenOrder.setOrderMaster(simpleOrder);
        kitchenOrder.setListOrderDetail(listSimpleOrderDetail);
        OrderListFragment orderListFragment = OrderListFragment.instance;
        FragmentActivity fragmentActivity = getActivity();
        // The progress dialog is attached to the order list's activity when that fragment exists,
        // so it can outlive this screen being closed.
        if (orderListFragment != null) {
            fragmentActivity = orderListFragment.getActivity();
        }
        PrintProgressDialog printProgressDialog = new PrintProgressDialog(fragmentActivity);
        printProgressDialog.show();
        // These options are read once here and passed into the callback, so the print result is
        // handled with the values from when printing started.
        boolean finalHasOrderHistoryStorage = CommonUtils.dbOptionValues.isHasOrderHistoryStorage();
        boolean finalCanServeMultiDishNow = PermissionManager.getInstance().canServeMultiDishNow();
        KitchenPrintHelper.printViaPc(kitchenOrder, PrintType.KITCHEN, new PrintViaPcCallback(this, orderDetails, saveActionType, currentDate, finalHasOrderHistoryStorage, finalCanServeMultiDishNow, printProgressDialog, iPrintOrderResultListener, orderListFragment, listOrderDetail));
    }

    private void showComboFoodDialog(OrderDetailWrapper orderDetailWrapper) {
        try {
            InventoryWrapper inventoryWrapper = new InventoryWrapper();
            // A missing item or material list falls back to empty objects so the combo picker
            // still opens.
            InventoryItem i = SQLiteInventoryItemBL.getInstance().getInventoryItemByItemID(orderDetailWrapper.getOrderDetail().getInventoryItemID());
            if (i == null) i = new InventoryItem();
            List<InventoryItemMaterial> listChild = SQLiteOrderBL.getInstance().getInventoryItemMaterialByInventoryItemID(orderDetailWrapper.getOrderDetail().getInventoryItemID());
            if (listChild == null) listChild = new ArrayList<>();
            inventoryWrapper.setInventoryItem(i);
            inventoryWrapper.setListChild(listChild);
            // Material quantities are computed before the wrapper is attached so the picker opens
            // with current counts.
            calculateMaterialQuantities(inventoryWrapper, orderDetailWrapper);
            inventoryWrapper.setOrderDetailWrapper(orderDetailWrapper);

            IPutContentToFragment fragment = (IPutContentToFragment) MobileOrderEditFragment.instance.getActivity();
            MobileSelectFoodInComboFragment selectFoodInComboFragment = new MobileSelectFoodInComboFragment();
            selectFoodInComboFragment.setInventoryWrapper(inventoryWrapper);
            selectFoodInComboFragment.setEditable(true);
            selectFoodInComboFragment.setCloseListener(new MobileSelectFoodInComboFragment.ICloseView() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(InventoryWrapper result) {
                    // A null result leaves the combo's child details unchanged.
                    if (result != null) {
                        updateInventoryChildDetails(result, orderDetailWrapper.getOrderDetail());
                    }
                }
            });
            fragment.putContentToFragment(selectFoodInComboFragment);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Runs only when conflict checking is forced and an existing order's stored total differs from
     * the sum of the rows on screen; it then fetches the server copy to resolve against.
     */
    private void checkMoneyConflict() {
        PermissionManager permissionManager = PermissionManager.getInstance();
        boolean isCheckConcurency = permissionManager.isConflictOrderForced();
        if (isCheckConcurency) {
            // The totals are compared with exact double equality, so any rounding difference
            // starts a server check.
            if (order != null && order.getEEditMode() != EditMode.ADD && order.getTotalAmount() != MobileOrderHelper.calculateWrapperTotal(adapter.getData())) {
                CommonService.getInstance().getOrderById(order.getOrderID(), new CommunicateService() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response == null) {
                            return;
                        }
                        try {
                            String result = response.toString();

                            ResolveOrderDataConflictOutput resolveResult = GsonHelper.getDefaultGson().fromJson(result, ResolveOrderDataConflictOutput.class);
                            if (resolveResult != null && resolveResult.isSuccess()) {
                                Order orderConflict = resolveResult.getOrder();
                                List<OrderDetail> orderDetailListDataConflict = resolveResult.getListOrderDetail();

                                if (orderConflict != null && orderDetailListDataConflict != null) {
                                    // Any concurrency dialog already open is dismissed first so
                                    // only one is ever shown.
                                    DialogFragment concurrencyDialog = dialogHolder.getConcurrencyDialog();
                                    if (concurrencyDialog != null) {
                                        concurrencyDialog.dismiss();
                                    }
                                    MobileConcurrencyDialog mobileConcurrencyDialog = new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                                        // Both buttons resolve the conflict the same way, by
                                        // taking the server order and details.
                                        @Override
                                        public void onCancel(PushEventType type) {
                                            saveOrderResolveConflict2(orderConflict, orderDetailListDataConflict);
                                        }

                                        @Override
                                        public void onOK(PushEventType type) {
                                            saveOrderResolveConflict2(orderConflict, orderDetailListDataConflict);
                                        }
                                    });
                                    mobileConcurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");
                                }
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    // Network and service errors are ignored here; the local order stays as it is.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }

                    @Override
                    public void onErrorService(String errorCode) {

                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public String getTag() {
                        return "CheckConflictMoneyMasterAndDetail";
                    }
                });
            }
        }
    }

    /**
     * The button is locked for 3 seconds to stop double checkout taps.
     */
    private void onCheckOutClick(View v) {
        try {
            Bundle params = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_CheckOut", params);
            MobileOrderEditFragment.instance.setConcurrencyType(null);
            ViewClickThrottle.disableViewTemporarily(v, 3000);
            // In payment-role users outside table mode, checkout first asks to open a shift and
            // does not save.
            if (AppController.currentRole == UserRole2.ORDER_PAYMENT && !AppController.isTableMode()) {
                showOpenShiftDialog();
                return;
            }

            // If a confirmation is needed, that dialog takes over the save and the click stops
            // here.
            if (needsConfirmBeforeSave(SaveActionType.PAYMENT)) {
                return;
            }

            checkDuplicateTable(tables, new SaveAfterTableCheckListener(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private final View.OnClickListener onSendBarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Bundle params = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SendKitchenBar", params);
                ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.shortDelayMs);
                if (needsConfirmBeforeSave(SaveActionType.SENT_KITCHEN)) {
                    return;
                }
                // Sending happens only after the duplicate-table check is confirmed.
                checkDuplicateTable(tables, confirmed -> afterConfirm(confirmed));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void afterConfirm(boolean result) {
            if (result) {
                sendToKitchenBar();
            }
        }
    };
}
