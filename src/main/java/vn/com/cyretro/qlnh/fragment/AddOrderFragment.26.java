package vn.com.cyretro.qlnh.fragment;

import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import com.android.volley.VolleyError;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteInventoryItemMaterialBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderActionType2;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.event.OnEventChangeMenuLayoutColumn;
import vn.com.cyretro.qlnh.event.OnSpeechToOrderSettingChanged;
import vn.com.cyretro.qlnh.event.OnSuggestInventorySettingChanged;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSAInvoiceSaveDraft;
import vn.com.cyretro.qlnh.module.assistant.speech.OnPlaySpeech;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.InventoryItemCallSpeech;
import vn.com.cyretro.qlnh.module.assistant.speech.entities.OnCallInventoryItem;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.MapObject;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.Reason;
import vn.com.cyretro.qlnh.object.service.CheckDuplicateTableResult;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.IconButton;
import vn.com.cyretro.qlnh.view.MenuButton;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    private final int maxDisplayCount = 300;

    Order order;
    public static int orderTypeIndex = 0;
    boolean isNewOrder = false;
    boolean isBookingOrder = false;
    private boolean checkedInBooking;
    private SourceScreen orderSource;
    private Order originalOrder;
    RecycleViewDetailBillAdapter detailBillAdapter;
    public boolean isEditing;
    private MapObject mapObject;
    private List<InventoryItem> inventoryItems;
    private List<InventoryItem> inventoryItems2 = new ArrayList<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    private TextView headerTextView;
    private boolean categoryExpanded;
    private boolean isDataChanged = false;
    private ImageView expandIcon;
    private MainActivity mainActivity;
    private OrderActionType2 confirmOrderType = OrderActionType2.EDIT_ORDER;
    private LinearLayout buttonContainer;
    private boolean refreshEnabled = true;
    private double totalAmount = 0;
    private String orderId;
    int numberOfPeople = 0;
    private boolean hasDelayedSend = false;
    private int timesToSendKitchen = 0;
    private boolean isCategoryRefreshNeeded = true;
    private boolean allDetailsAccepted = false;
    private boolean isAddMoreOrder = false;
    private List<OrderDetail> bookingDetailsSnapshot = new ArrayList<>();
    private boolean isDirty2 = false;
    public boolean isBusy = false;
    private String currentKeyword = null;
    private String lastSpeechKey = null;
    boolean isCheckingDuplicate = true;
    List<DinningTableReference> tableReferences;
    private boolean hasDeletedItems = true;
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    private int barcodeScanCount = 0;
    private boolean isBookingLoaded = false;
    private List<DinningTableReference> savedTableReferences;

    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;

    @BindView(R.id.viewBtnPromotion)
    IconButton viewBtnPromotion;

    @BindView(R.id.viewBtnSendKitchen)
    MenuButton viewBtnSendKitchen;

    /**
     * Fires only when the choice differs from the stored index, so the spinner's initial selection
     * or re-selecting the current type does not re-run the type change.
     */
    private AdapterView.OnItemSelectedListener orderTypeSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // orderTypeIndex is static and so shared by every instance of this fragment.
            if (i != orderTypeIndex) {
                selectOrderType(i, true);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    };

    private double discountAmount = 0.0;
    private double promotionAmount = 0.0;
    private double serviceChargeAmount = 0.0;
    private boolean isCancelPending = false;

    public AddOrderFragment(boolean isNewOrder, Order order, MapObject mapObject, SourceScreen sourceScreen) {
        this.mapObject = mapObject;
        this.isNewOrder = isNewOrder;
        this.orderSource = sourceScreen;
        if (isNewOrder) {
            createNewOrder();
        } else {
            try {
                // A checked-in booking becomes a brand-new order with a fresh number, id and the
                // cached user as employee, in ADD mode. Any other existing order is reloaded from
                // the local database and opened in EDIT mode.
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    this.checkedInBooking = true;
                    this.order = OrderConverter.bookingToOrder(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(CommonUtils.generateUuid());
                    this.order.setEmployeeID(CommonUtils.getCachedUserId());
                    this.order.setEmployeeName(CommonUtils.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                // orderId comes from the order passed in, not from this.order. For a booking it is
                // the passed order's id, not the newly generated one, and it is this id that the
                // duplicate-table check excludes.
                this.orderId = order.getOrderID();
                // A deep copy is kept before any edit so later changes can be compared against, or
                // rolled back to, the loaded state.
                this.originalOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        // The table list is always recreated, so a fragment opened from the map starts with
        // exactly one table.
        this.tableReferences = new ArrayList<>();
        this.savedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            this.tableReferences.add(OrderConverter.toOrderTableReference(mapObject, this.order));
            setTableSelected(true);
        } else {
            setTableSelected(false);
        }
        clearSuggestProducts();
    }

    /**
     * Same as the first constructor, except that a new order can be started as delivery or
     * take-away, both not yet processed. Any other order type keeps the defaults from
     * createNewOrder().
     */
    public AddOrderFragment(boolean isNewOrder, Order order, OrderType orderType, MapObject mapObject, SourceScreen sourceScreen) {
        this.mapObject = mapObject;
        this.isNewOrder = isNewOrder;
        this.orderSource = sourceScreen;
        if (isNewOrder) {
            createNewOrder();
            switch (orderType) {
                case DELIVERY:
                    this.order.setEOrderType(OrderType.DELIVERY);
                    this.order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                    break;
                case BRING_HOME:
                    this.order.setEOrderType(OrderType.BRING_HOME);
                    this.order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                    break;
            }

        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    this.checkedInBooking = true;
                    this.order = OrderConverter.bookingToOrder(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(CommonUtils.generateUuid());
                    this.order.setEmployeeID(CommonUtils.getCachedUserId());
                    this.order.setEmployeeName(CommonUtils.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                this.orderId = order.getOrderID();
                this.originalOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        this.tableReferences = new ArrayList<>();
        this.savedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            this.tableReferences.add(OrderConverter.toOrderTableReference(mapObject, this.order));
            setTableSelected(true);
        } else {
            setTableSelected(false);
        }
        clearSuggestProducts();
    }

    /**
     * This constructor does not set orderSource, so it stays null for orders opened through it.
     */
    public AddOrderFragment(boolean isNewOrder, Order order, MapObject mapObject) {
        this.mapObject = mapObject;
        this.isNewOrder = isNewOrder;
        if (isNewOrder) {
            createNewOrder();

        } else {
            try {
                if (order.getEOrderType() != OrderType.BOOKING) {
                    this.order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
                    this.order.setEEditMode(EditMode.EDIT);
                } else {
                    this.checkedInBooking = true;
                    this.order = OrderConverter.bookingToOrder(SQLiteBookingBL.getInstance().getBooking(order.getBookingID()));
                    this.order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
                    this.order.setOrderID(CommonUtils.generateUuid());
                    this.order.setEmployeeID(CommonUtils.getCachedUserId());
                    this.order.setEmployeeName(CommonUtils.getCachedUserFullName());
                    this.order.setEEditMode(EditMode.ADD);
                }
                this.orderId = order.getOrderID();
                this.originalOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
                this.order.cloneObject();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
        this.tableReferences = new ArrayList<>();
        this.savedTableReferences = new ArrayList<>();
        if (mapObject != null) {
            this.tableReferences.add(OrderConverter.toOrderTableReference(mapObject, this.order));
            setTableSelected(true);
        } else {
            setTableSelected(false);
        }
        clearSuggestProducts();
    }

    private void enableRefresh() {
        this.refreshEnabled = true;
    }

    private void deleteOrderDetail(OrderDetail orderDetail) {
        showGiveawayDialog(orderDetail);
    }

    private void bindOrderTypeSpinner() {
        this.spOrderType.setOnItemSelectedListener(this.orderTypeSelectedListener);
    }

    private void printOrderManualHandle(SaveActionType saveActionType, List<OrderDetail> orderDetains, IPrintOrderWithSaveOrderByManualHandleResultListener iPrintOrderResultListener, PrepareOrderData prepareOrderData) {
        sendToKitchenAndPrint(saveActionType, orderDetains, false, iPrintOrderResultListener, prepareOrderData);
    }

    private void printOrder(SaveActionType saveActionType, List<OrderDetail> orderDetails, IPrintOrderResultListener iPrintOrderResultListener) {
        sendKitchenOrderWithProgress(saveActionType, orderDetails, false, iPrintOrderResultListener);
    }

    private void hideExpandIcon() {
        this.expandIcon.setVisibility(View.GONE);
    }

    private void hideButtonContainer() {
        this.buttonContainer.setVisibility(View.GONE);
    }

    private void cancelDetail(OrderDetail orderDetail, double quantity, Reason reason) {
        // The free item is added only through the confirmation callback, after the give-away is
        // confirmed.
        giveAwayFoodWithConfirm(orderDetail, quantity, reason.getReasonName(), () -> addFreeItem(orderDetail, reason, quantity));
    }

    private void hideSendKitchenButton() {
        this.viewBtnSendKitchen.setVisibility(View.GONE);
    }

    private void showButtonContainer() {
        this.buttonContainer.setVisibility(View.VISIBLE);
    }

    private void onMenuItemSelected(View view, int i4) {
        onInventoryItemClicked(i4);
    }

    private void hidePromotionButton() {
        if (viewBtnPromotion != null) {
            viewBtnPromotion.setVisibility(View.GONE);
        }
    }

    private void updateItemQuantity(int i3) {
        onSearchItemClicked(i3);
    }

    private void changeOrderStatus(CategoryType categoryType) {
        loadMenuCategories(categoryType, 0);
    }

    /**
     * Asks the server whether the given tables are already held by another order, excluding the
     * current orderId, and reports the outcome through the callback. If the callback or the local
     * check throws, the exception is only logged and the callback is never called.
     */
    private void checkTableAvailable(List<DinningTableReference> dinningTableReferences, ICheckTableAvailable CheckTableAvailable) {
        CommonService.getInstance().validateDuplicateTable(dinningTableReferences, orderId, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    boolean isTableGroupInUse = AddOrderBusiness.isTableGroupInUse(dinningTableReferences, orderId);
                    CheckTableAvailable.onCheckDuplicateTableResponse(!isTableGroupInUse);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onErrorService(String message) {
                try {
                    boolean isTableGroupInUse = AddOrderBusiness.isTableGroupInUse(dinningTableReferences, orderId);
                    CheckTableAvailable.onCheckDuplicateTableResponse(!isTableGroupInUse);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public String getTag() {
                // This tag identifies the request in the service layer.
                return "checkValidateDuplicateTableOnCukCukServer";
            }

            @Override
            public void onStartService() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    boolean isNotDuplicate = true;
                    if (!CommonUtils.isNullOrBlank(jsonObject.toString())) {
                        CheckDuplicateTableResult checkDuplicateTableResult = GsonHelper.getDefaultGson().fromJson(jsonObject.toString(), CheckDuplicateTableResult.class);
                        // A parsed result decides availability; only a blank body or a null parse
                        // falls through to the default of available below.
                        if (checkDuplicateTableResult != null) {
                            isNotDuplicate = checkDuplicateTableResult.isSuccess();
                            if (!isNotDuplicate) {
                                if (!CommonUtils.isNullOrBlank(checkDuplicateTableResult.getTableNameToMessage())) {
                                    // The dialog is built on the application context rather than
                                    // the fragment's activity, so it does not depend on this
                                    // fragment still being attached.
                                    MessageDialog2 dialog = new MessageDialog2(MyApplication.getAppContext(), String.format(MyApplication.getAppContext().getString(R.string.create_order_msg_table_is_used), checkDuplicateTableResult.getTableNameToMessage()));
                                    dialog.show();
                                } else {
                                    // With no table name to show, the server's refusal is replaced
                                    // by the local group check, and its raw value is passed on as
                                    // the result.
                                    isNotDuplicate = AddOrderBusiness.isTableGroupInUse(dinningTableReferences, orderId);
                                }
                            }
                            CheckTableAvailable.onCheckDuplicateTableResponse(isNotDuplicate);
                            return;
                        }
                    }
                    // An empty body or a payload that parses to null is treated as the tables
                    // being free.
                    CheckTableAvailable.onCheckDuplicateTableResponse(true);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
    }

    public interface ICheckTableAvailable {
        void onCheckDuplicateTableResponse(boolean isAvailable);
    }

    private void refreshOrderView(int i3) {
        refreshDetailState();
    }

    private void applyMenuColumns(int i3) {
        showEditPriceDialog(i3);
    }

    final void prepareAndSaveOrder(List<OrderDetail> orderDetails, SaveActionType saveActionType, PrepareOrderData prepareOrderData, boolean isDeleteOrder, boolean sendKitchen, List<OrderDetail> orderDetail, boolean printOrder, ISaveOrder iSaveOrder) {
        // Passes null in the fourth argument slot of the retry dialog, which this method's own
        // parameters do not supply.
        showRetryConfirmDialog(orderDetails, saveActionType, prepareOrderData, null, isDeleteOrder, sendKitchen, orderDetail, printOrder, iSaveOrder);
    }

    private void updateSuggestedItems() {
        // Posted to run later on the current thread's queue, so used counts are increased from the
        // adapter's details as they stand at that point.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The adapter can still be null at that point; the counts are then left unchanged.
                if (detailBillAdapter != null) {
                    AddOrderBusiness.increaseUsedCounts(inventoryItems2, detailBillAdapter.getDetails());
                }
            }
        });
    }

    private void showPromotionButton() {
        if (viewBtnPromotion != null) {
            viewBtnPromotion.setVisibility(View.VISIBLE);
        }
    }

    private void updateOrderDetail(int i3, OrderDetail orderDetail) {
        changeTimesSendKitchen(i3, orderDetail, false);
    }

    @Subscribe
    public void onEvent(OnSAInvoiceSaveDraft event) {
        try {
            String orderID = event.getOrderID();
            // Only the draft saved for this fragment's own order matters: the fragment removes
            // itself and resets to a blank order.
            if (order != null && TextUtils.equals(orderID, order.getOrderID())) {
                // The fragment is removed from its parent's child manager before its state is
                // reset.
                getParentFragment().getChildFragmentManager().m().p(this).j();
                initChannelId();
                initAreaId();
                createNewOrder();
                clearOrderDetails();
                // How the screen is restored depends on which parent hosts the fragment. Swiping
                // is re-enabled only for the order list and map parents, and failure to do so is
                // logged without stopping the reset.
                if (getParentFragment() instanceof OrderFirstFragment2) {
                    OrderFirstFragment2 orderFirstFragment = (OrderFirstFragment2) getParentFragment();
                    orderFirstFragment.setSelected(true);
                    orderFirstFragment.showCurrentOrderView();
                    try {
                        mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                } else if (getParentFragment() instanceof MapContainerFragment) {
                    MapContainerFragment mapContainerFragment = (MapContainerFragment) getParentFragment();
                    mapContainerFragment.hideMapFragment();
                    try {
                        mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                } else if (getParentFragment() instanceof WeighItemFragment) {
                    WeighItemFragment weighItemFragment = (WeighItemFragment) getParentFragment();
                    weighItemFragment.hideConfirmFragment();
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnSAInvoiceChanged event) {
        try {
            // Any change other than a payment marks the invoice dirty; a null event or a payment
            // clears the flag.
            if (event != null && !event.isPayment()) {
                isDirty2 = true;
            } else {
                isDirty2 = false;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderDetailCancel event) {
        // Marks a cancel as pending before the details are reloaded, then recomputes the totals
        // from the reloaded list.
        isCancelPending = true;
        reloadOrderDetails();
        refreshTotals();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnCallInventoryItem event) {
        try {
            // Voice orders are ignored unless the fragment is in edit mode.
            if (!isEditing) {
                return;
            }
            List<InventoryItem> inventoryItems = inventoryItems2;
            boolean hasService = false;
            HashMap<InventoryItem, List<InventoryItemMaterial>> materialMap = new HashMap<>();
            for (InventoryItemCallSpeech callSpeech : event.getListInventoryItemName()) {
                boolean isFound = false;
                for (InventoryItem inventoryItem : inventoryItems) {
                    // Speech names are matched accent-insensitively against the search form of
                    // each item; only the first match is used, and the quantity is truncated to an
                    // int.
                    if (inventoryItem.getInventoryItemNameForSearch().equalsIgnoreCase(CommonUtils.removeVietnameseAccents(callSpeech.getInventoryItemName()))) {
                        onItemClicked(inventoryItem, (int) callSpeech.getQuanlity());
                        isFound = true;
                        // Any matched item outside these four types sets hasService, which makes
                        // the speech reply play with true instead of false.
                        if (inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_GROUP
                                && inventoryItem.getEInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL
                                && inventoryItem.getEInventoryItemType() != InventoryItemType.MATERIAL
                                && inventoryItem.getEInventoryItemType() != InventoryItemType.DRINK_BY_GROUP) {
                            hasService = true;
                        }
                        break;
                    }
                }
                // Names not matching a menu item are looked up among the item materials
                if (!isFound) {
                    // Every heard name that found no menu item triggers a fresh read of all item
                    // materials; all matching materials are grouped by their parent item in
                    // materialMap.
                    for (InventoryItemMaterial inventoryItemMaterial : SQLiteInventoryItemMaterialBL.getInstance().getAllInventoryItemMaterial()) {
                        if (CommonUtils.removeVietnameseAccents(inventoryItemMaterial.getInventoryItemName()).equalsIgnoreCase(CommonUtils.removeVietnameseAccents(callSpeech.getInventoryItemName()))) {
                            AddOrderBusiness.addMaterialToMap(materialMap, inventoryItemMaterial, callSpeech.getQuanlity());
                        }
                    }
                }
            }
            // Each parent item becomes one order detail with its grouped materials attached at
            // that detail's position in the adapter list. A null detail skips its materials.
            for (Map.Entry<InventoryItem, List<InventoryItemMaterial>> entry : materialMap.entrySet()) {
                OrderDetail orderDetail = addOrderDetailFromItem(entry.getValue(), entry.getKey());
                if (orderDetail != null) {
                    addMaterialDetails(entry.getValue(), orderDetail, detailBillAdapter.getDetails().indexOf(orderDetail), false);
                }
            }
            if (hasService) {
                EventBus.getDefault().post(new OnPlaySpeech(true, event.getUrlSpeech()));
                return;
            }
            EventBus.getDefault().post(new OnPlaySpeech(false, event.getUrlSpeech()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSpeechToOrderSettingChanged event) {
        try {
            // Both assistant settings changes reset the same state: suggestions and the remembered
            // speech and search keys are cleared so stale results are not reused.
            updateAssistantVisibility();
            clearSuggestProducts();
            lastSpeechKey = null;
            currentKeyword = null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnSuggestInventorySettingChanged event) {
        try {
            updateAssistantVisibility();
            clearSuggestProducts();
            lastSpeechKey = null;
            currentKeyword = null;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeMenuLayoutColumn event) {
        // Recomputes the menu grid's column count for the current expanded or collapsed category
        // state.
        setColumnCount(getNumColumns(categoryExpanded));
    }

}
