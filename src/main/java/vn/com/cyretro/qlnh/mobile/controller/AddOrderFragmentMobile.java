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
import java.util.Calendar;
import org.apache.commons.lang3.StringUtils;
import app.kitchen.rounds.KitchenOrderSender;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AddOrderBusiness;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.InventoryItemListUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeRemindKitchenBarDialog;
import vn.com.cyretro.qlnh.enums.OrderActionType;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.mobile.dialog.MobileKeyboardNumberPersonPhilippines;
import vn.com.cyretro.qlnh.mobile.dialog.PeopleKeyboardDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderDetailBase;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.service.ObjectKitchenOrderMobile;
import vn.com.cyretro.qlnh.object.service.OrderData;
import vn.com.cyretro.qlnh.service.entites.SaveOrderServerParam;
import android.app.Activity;
import vn.com.cyretro.qlnh.business.OrderHistoryHelper;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.common.networklog.NetworkLogger;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteBookingBL;
import vn.com.cyretro.qlnh.database.store.SQLiteCustomerBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSelfOrderBL;
import vn.com.cyretro.qlnh.enums.BookingStatus;
import vn.com.cyretro.qlnh.fragment.printorderchange.object.DataContent;
import vn.com.cyretro.qlnh.mobile.common.OrderTableNameFormatter;
import vn.com.cyretro.qlnh.mobile.controller.payment.PaymentActivity;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.db.OrderDetailDB;
import vn.com.cyretro.qlnh.mobile.dialog.EnterWaitingNumberDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.ReprintHistoryBase;
import vn.com.cyretro.qlnh.object.OrderHistory;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import java.io.UnsupportedEncodingException;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.ReprintHistoryUtils;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.object.SaveOrderDetailResult;
import vn.com.cyretro.qlnh.object.SendOrderByArea;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.business.SalePolicyHelper;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.object.InventoryItemSalePriceByTimeSlot;
import vn.com.cyretro.qlnh.object.service.CommonParam;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import android.os.Handler;
import org.greenrobot.eventbus.EventBus;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.SelectTimeSlotPromotionDialog;
import vn.com.cyretro.qlnh.enums.TableAction;
import vn.com.cyretro.qlnh.mobile.common.OrderConverter;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.MapObjectWrapper;
import vn.com.cyretro.qlnh.mobile.interfaces.IMapOnClick;
import vn.com.cyretro.qlnh.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import java.util.Iterator;
import vn.com.cyretro.qlnh.business.OrderChangeChecker;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.database.store.SQLiteDeliveryPartnerBL;
import vn.com.cyretro.qlnh.dialog.SetTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.OrderSourceType2;
import vn.com.cyretro.qlnh.object.DeliveryPartner;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.business.NegativeInvoiceUtils;
import vn.com.cyretro.qlnh.dialog.RequestManagerConfirmDialog;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.service.CheckDuplicateTableResult;
import vn.com.cyretro.qlnh.object.service.RequestConfirmManagerParam;
import android.text.Html;
import androidx.fragment.app.Fragment;
import vn.com.cyretro.qlnh.business.SaveOrderDataBussines;
import vn.com.cyretro.qlnh.business.WeighItemBuilder;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.database.store.SQLiteWeighItemBL;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.mobile.interfaces.IAdapterNotification;
import vn.com.cyretro.qlnh.object.WeighItem;
import android.graphics.Color;
import android.graphics.PorterDuff;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import vn.com.cyretro.qlnh.business.InventoryItemCache;
import vn.com.cyretro.qlnh.database.store.SQLitePromotionBL;
import vn.com.cyretro.qlnh.mobile.common.TouchFeedback;
import androidx.annotation.Nullable;
import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.common.JsonMapper;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.mobile.common.SalePriceCache;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDetailCancel;
import vn.com.cyretro.qlnh.mobile.event.OnOrderIDChanged;
import vn.com.cyretro.qlnh.mobile.interfaces.IInventoryCallBack;
import vn.com.cyretro.qlnh.object.OrderCheckChanged;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.event.OnEventChangeSettingHideShowButtonAddOrder;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDeliveryStateChangedEvent;
import vn.com.cyretro.qlnh.mobile.event.OnOrderInfoChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSalePolicyChanged;
import vn.com.cyretro.qlnh.object.OrderInfo;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;

/**
 * Order-entry screen for phones: edits an order's items, type, tables and note, and routes save,
 * send-to-kitchen and checkout through concurrency and duplicate-table checks before acting.
 */
public class AddOrderFragmentMobile extends BaseFragment {


    public static int NO_POSITION = -1;
    private IOrderChange orderChangeListener;
    AddOrderAdapterMobile adapter;
    private AlertDialog alertDialog;
    private boolean editing = false;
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
    private View settingImageView;
    private TextView orderInfoView;
    private TextView customerView;
    private TextView discountTextView;
    private TextView numberOfPeopleTextView;
    private double amountOne;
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
                    new MenuOrderMorePopup(getActivity(), v,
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

    /**
     * Tham chiếu static tới instance hiện tại
     */
    public static AddOrderFragmentMobile instance = null;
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
                    // An unsuccessful or unparsable result is treated like the other failures, so
                    // saving goes ahead offline.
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
                    } else {
                        result.onDone(true, null, null);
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
                                            saveOrderResolveConflict(orderConflict, orderDetailListDataConflict);
                                        }

                                        @Override
                                        public void onOK(PushEventType type) {
                                            saveOrderResolveConflict(orderConflict, orderDetailListDataConflict);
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
    TextView addItemText;
    private boolean isInfoChanged;

    /**
     * Sends pending details to the kitchen/bar printer and saves the order in one call.
     * isSend=false sends only cancelled details. If nothing qualifies and a listener is given, the
     * listener is told to continue and nothing is sent.
     */
    final void printAndSaveOrderViaCashierPC(boolean isSend, Order order,
                                  List<OrderDetailBase> listDetailNotSendKitchen,
                                  IPrintOrderWithSaveOrderByManualHandleResultListener listener,
                                  PrepareOrderData preparedData) {
        ObjectKitchenOrderMobile objectKitchenOrder = new ObjectKitchenOrderMobile();
        SimpleOrder simpleOrder = KitchenPrintHelper.toSimpleOrder(order);

        List<OrderDetailBase> listDetailsSend = new ArrayList<>();
        Date dateTimeSend = CommonUtils.getCurrentGmtDate();
        if (isSend) {
            List<OrderDetailBase> listValidDetails = KitchenPrintHelper.filterSendableMobileDetails(listDetailNotSendKitchen);
            if (MobileTabMainActivity.checkKitchenAndBar()) {
                for (OrderDetailBase od : listValidDetails) {
                    // OTHER_DIFFERENT items count as kitchen items only when they have a print
                    // kitchen/bar ID.
                    boolean item = od.getInventoryItemType() == InventoryItemType.OTHER_DIFFERENT.getValue() && !TextUtils.isEmpty(od.getPrintKitchenBarID());
                    // Only NOT_SEND rows are marked SENT and stamped with the shared send time, so
                    // rows sent earlier keep their original date.
                    if ((od.getInventoryItemType() != InventoryItemType.OTHER_DIFFERENT.getValue() || item) && OrderDetailStatus.getOrderDetailStatus(od.getOrderDetailStatus()) == OrderDetailStatus.NOT_SEND) {
                        od.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                        od.setSendKitchenBarDate(dateTimeSend);
                    }
                }
            }
            // The full unfiltered list is sent, not only the rows whose status was just changed
            // above.
            listDetailsSend.addAll(listDetailNotSendKitchen);
        } else {
            listDetailsSend.addAll(KitchenPrintHelper.filterCanceledMobileDetails(listDetailNotSendKitchen));
        }
        // With a null listener an empty list is not short-circuited and still goes through the
        // send path.
        if (listDetailsSend.isEmpty() && listener != null) {
            listener.onNoPrintActionAndContinue();
            return;
        }

        List<SimpleOrderDetail> simpleOrderDetail = KitchenPrintHelper.toMobileSimpleOrderDetails(order.getOrderID(), listDetailsSend);
        objectKitchenOrder.setOrderMaster(simpleOrder);
        objectKitchenOrder.setListOrderDetail(simpleOrderDetail);

        // Prepared data is updated and details are marked printed before the sync payload is
        // built, so the saved data reflects the send.
        updateChangeInforOrder(isSend, preparedData);
        markPrintedDetails(isSend, preparedData, listDetailsSend);
        List<OrderData> listOrderDataKitchenBar = AddOrderBusiness.buildOrderSyncData(preparedData);
        String deviceId = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
        String version = AppConfig.webViewVersion;
        OrderActionType actionType = isSend
                ? OrderActionType.SEND_KITCHEN_BAR
                : OrderActionType.EDIT_ORDER;
        // An order still in ADD mode is saved as ADD_ORDER whatever isSend says.
        if (this.order.getEEditMode() == EditMode.ADD) {
            actionType = OrderActionType.ADD_ORDER;
        }
        objectKitchenOrder.setSaveOrderParam(new SaveOrderServerParam(listOrderDataKitchenBar, deviceId, version, actionType.getValue()));
        KitchenPrintHelper.sendMobileOrderToPcAndSave(
                objectKitchenOrder,
                null,
                PrintType.KITCHEN,
                new PrintAndSaveOrderCallback(this, isSend, preparedData, listDetailsSend, listener, listDetailNotSendKitchen, order));
    }

    private void showNumberOfGuestsKeyboard() {
        try {
            PeopleKeyboardDialog peopleKeyboardDialog = new PeopleKeyboardDialog(getActivity(), Double.valueOf(order.getNumberOfPeople()),
                    new KeyboardDialog.OnClickKeyboardDialog() {

                        @Override
                        public void onClickCancel(Double value) {
                        }

                        @Override
                        public void onClickAccept(Double value) {
                            // Guest count is capped at 9999 before it is stored as an int.
                            if (value.doubleValue() > 9999d) {
                                value = 9999d;
                            }
                            setNumberOfPeopleText(value);
                            order.setNumberOfPeople(value.intValue());
                            isInfoChanged = true;
                            refreshOrderViews();
                            updateContentVisibility();
                            updateSaveButtons();
                        }
                    });
            peopleKeyboardDialog.show(getActivity().getSupportFragmentManager(), "keyboard");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // ==== Fill defaults cho order ====
    private void fillOrderDefaults() {
        try {
            if (customer != null) {
                order.setCustomerID(customer.getCustomerID());
                // trim() assumes the customer name is non-null; a null name is caught and logged,
                // and the remaining defaults are then skipped.
                order.setCustomerName(customer.getCustomerName().trim());
            }

            if (CommonUtils.isNullOrBlank(order.getShippingAddress())) {
                order.setShippingAddress("");
            }
            // cập nhật lại số điện thoại khách hàng
            if (CommonUtils.isNullOrBlank(order.getCustomerTel())) {
                order.setCustomerTel("");
            }
            // set trạng thái của order
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
            if (CommonUtils.isNullOrBlank(order.getPaymentDescription())) {
                order.setPaymentDescription(null);
            }
            if (CommonUtils.isNullOrBlank(order.getRequestDescription())) {
                order.setRequestDescription(null);
            }
            // The old channel is read from the sale channel or the delivery partner, depending on
            // the permission setting.
            String oldDeliveryChannelID = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            TypeOrder deliveryPartner = (TypeOrder) spinner.getSelectedItem();
            // Changing the delivery or sale channel away from a previously set one flags the sales
            // invoice for refresh; a null old channel never triggers this.
            if (oldDeliveryChannelID != null && !StringUtils.equals(oldDeliveryChannelID, deliveryPartner.getDeliveryPartnerID())) {
                order.setRefreshSAInvoice(true);
            }
            if (deliveryPartner.getDeliveryPartnerID() != null) {
                order.setDeliveryPartnerID(deliveryPartner.getDeliveryPartnerID());
            } else {
                // With no partner selected, the partner code is cleared along with the ID so no
                // stale code remains.
                order.setDeliveryPartnerID(null);
                order.setOrderPartnerCode(null);
            }

            Calendar calendar = Calendar.getInstance();
            // Seconds are zeroed so the default due time lands on a whole minute.
            calendar.set(Calendar.SECOND, 0);
            long currentDateTime = calendar.getTimeInMillis();
            // An existing due date is never overwritten.
            if (order.getShippingDueDate() == null) {
                // The cached offset is used when present; a negative value (missing) falls back to
                // 1800000 ms, i.e. 30 minutes.
                long different = CachedPreferences.getInstance().getLongOrMinusOne("TIME_DIFFERENT");
                // mặc định thời gian giao là 30 phút sau
                if (different < 0) {
                    different = 1800000;
                }
                Date date = new Date(currentDateTime + different);
                order.setShippingDueDate(date);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void trackAndSelectGuests(View view) {
        Bundle eventParameter = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectNumberOfGuests", eventParameter);
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        updateDisplayMode();

    }

    private void applyOrderChangesWithArea(String tableName, boolean updateInventory,
                                         boolean resetData, boolean updateTimes) {
        try {
            InventoryItemFragmentMobile inv = MobileOrderEditFragment.instance.getInventoryFragment();
            if (inv != null) {
                inv.getOrder().setEOrderType(order.getEOrderType());
                inv.notifyDataChanged();
            }

            // This local shadows the order field; this.order is the order being edited, while
            // "order" is the fragment held by the edit host.
            AddOrderFragmentMobile order = MobileOrderEditFragment.instance.getAddOrderFragment();
            if (order != null) {
                // Thay đổi loại đơn
                order.onOrderTypeChanged(orderType != this.order.getEOrderType(), orderType, this.order.getEOrderType());

                // Only one refresh path runs: reset takes precedence over time update, then
                // inventory update, then plain refresh.
                if (resetData) {
                    order.reloadInventory();
                } else if (updateTimes) {
                    String salesChannel = PermissionManager.getInstance().isManageBySaleChannel()
                            ? this.order.getSaleChanelID()
                            : this.order.getDeliveryPartnerID();
                    order.applyTimeSlot(salesChannel);
                } else if (updateInventory) {
                    order.applyTimeSlot(tableName);
                } else {
                    order.refreshInventoryFromData();
                }

                // Refresh giao diện
                order.refreshOrderViews2();
            }

            // The stored type is updated only after the change callback, so the callback can
            // compare the old and new types.
            orderType = this.order.getEOrderType();
            vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // ==== UI sections ====
    private void showGuestNumberKeyboard() {
        try {
            MobileKeyboardNumberPersonPhilippines d = new MobileKeyboardNumberPersonPhilippines(
                    getContext(),
                    order,
                    (customer, student, handicap) -> updateGuestCounts(customer, student, handicap)
            );
            d.show(getChildFragmentManager(), "MobileKeyboardNumberPersonPhilippines");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // ==== Layout / UI helpers ====
    private void updateContentVisibility() {
        calculateQuantityTotals();
        // Content is shown only when the order has amounts or quantities; otherwise it is hidden
        // entirely.
        if (hasAmounts() || hasQuantityAndCount()) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    private void onUpdateDisplayClick(View view) {
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        updateDisplayMode();
    }

    final void showPrinterSettingDialog() {
        ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(), getString(R.string.take_bill_msg_confirm_setting_printer),
                getResources().getString(R.string.common_btn_yes),
                getString(R.string.common_dialog_btn_cancel),
                new OnClickDialogListener() {
                    @Override
                    public void clickButtonPositive(int action) {
                        Intent detailPrinter = new Intent(getActivity(), PrintSettingActivity.class);
                        getActivity().startActivity(detailPrinter);
                    }

                    @Override
                    public void clickButtonNegative(int action) {
                    }
                });
        confirmDialog.setShowCloseButton(false);
        confirmDialog.show(getChildFragmentManager());
    }

    private void updateButtonVisibility() {
        try {
            updateSaveButtons();
            if (CommonUtils.isSaveMenuEnabled()) {
                ivSave.setVisibility(View.VISIBLE);
            } else {
                ivSave.setVisibility(View.GONE);
            }

            if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
                cancelImageView.setVisibility(View.VISIBLE);
            } else {
                cancelImageView.setVisibility(View.GONE);
            }

            // Save-and-checkout is hidden for weigh items and when the send-kitchen time is set,
            // in which case the remind button is shown instead.
            if (CommonUtils.isSaveAddMenuEnabled() && !MobileOrderEditFragment.instance.isWeighItemForOrder() &&
                    !PermissionManager.getInstance().isSendKitchenTimeSet()) {
                checkoutImageView.setVisibility(View.VISIBLE);
            } else {
                checkoutImageView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void confirmLeaveOrder(View view) {
        try {
            // Leaving with unsaved changes needs confirmation; otherwise the order is cancelled
            // directly.
            if (hasUnsavedChanges()) {
                ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                        getString(R.string.create_order_msg_navigate_order_changed),
                        getResources().getString(R.string.common_dialog_btn_yes).toUpperCase(),
                        getResources().getString(R.string.common_dialog_btn_no).toUpperCase(),
                        new DialogClickListener(this, view));
                confirmDialog.setTitleText(getString(R.string.url_app));
                confirmDialog.show(getChildFragmentManager());
            } else {
                cancelOrder(view);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showRemindKitchenDialog() {
        try {
            // The remind flow runs only when no print dialog was shown instead.
            if (!showPrintDialogIfNeeded()) {
                if (cancelImageView != null) {
                    CommonUtils.disableViewBriefly(cancelImageView);
                }
                List<OrderDetail> orderDetailList = getSelectedOrderDetails();
                int currentRound = KitchenRoundUtils.findMaxRound(orderDetailList);
                List<Integer> sentRounds = KitchenRoundUtils.getSentRounds(currentRound, orderDetailList);
                // The cast requires getSentRounds to return an ArrayList; another List type would
                // throw and be logged.
                ChooseTimeRemindKitchenBarDialog chooseTimeRemindKitchen = ChooseTimeRemindKitchenBarDialog.newInstance(order.getOrderNo(), currentRound, (ArrayList<Integer>) sentRounds);
                chooseTimeRemindKitchen.setListener((timeSend, textTypeSend) -> {
                    remindKitchenForItems(orderDetailList, timeSend, textTypeSend);
                });
                chooseTimeRemindKitchen.show(getFragmentManager());

                Bundle eventParameter = new Bundle();
                MyApplication.getInstance().getAppRepository().logEvent("DetailOrderList_Tab_NotifyKitchen", eventParameter);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showConfirmDialog(SaveActionType type, OnClickDialogListener listener) {
        try {
            ConfirmDialog confirm = new ConfirmDialog(getActivity(),
                    getResources()
                            .getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel_1),
                    listener);
            confirm.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirm.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void remindKitchen(List<OrderDetail> list, int time, String label, boolean print) {
        try {
            PrintProgressDialog progressDialog = new PrintProgressDialog(getContext());
            progressDialog.show();
            KitchenOrderSender.remindKitchen(order, list, time, label, print, onResult ->
                    showRemindKitchenResult(print, list, progressDialog,
                            time, onResult));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final void showNoNetworkDialog(OnClickDialogListener listener) {
        try {
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                    getString(R.string.loss_of_connection_to_the_local_server_pls_try_again),
                    getString(R.string.dialog_retry_print_btn_retry),
                    getString(R.string.common_btn_cancel),
                    listener);
            confirmDialog.setTitleText(getString(R.string.more_setting_product_info_label_url_app));
            confirmDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void clearDeliveryInfo(Order order) {
        // Clears every delivery field, including the cashier, and then pushes the order back
        // through setOrder.
        order.setShippingDueDate(null);
        order.setDeliveryAmount(0d);
        order.setOrderPartnerCode(null);
        order.setDeliveryNote(null);
        order.setDeliveryPartnerID(null);
        order.setCashierEmployeeID(null);
        setOrder(order);
    }

    private void onAddItemsClick(View view) {
        try {
            Bundle eventParameter = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_AddItems", eventParameter);
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
            resetOrderItems();

            this.dialogHolder.getViewPager().setCurrentItem(0);
            this.dialogHolder.setReturnToAddOrder(true);
            this.dialogHolder.getInventoryFragment().setMaxTimesToSend(this.timesSentToKitchen);
            boolean hasActive = KitchenRoundUtils.hasActiveRound(getSelectedOrderDetails(), this.timesSentToKitchen);
            // If the current round already has active items, new items default to the next round.
            if (hasActive) {
                this.dialogHolder.getInventoryFragment().setTimesToSendKitchen(this.timesSentToKitchen + 1);
            } else {
                this.dialogHolder.getInventoryFragment().setTimesToSendKitchen(this.timesSentToKitchen);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onPromotionClick(View view) {
        try {
            Bundle eventParameter = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectPromotionProgram", eventParameter);
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.longDelayMs);
            List<OrderDetailWrapper> data = new ArrayList<>();
            // Only rows that already carry a promotion are passed to the promotion screen, as
            // JSON, and only when there is at least one.
            if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                for (OrderDetailWrapper item : adapter.getData()) {
                    if (item.getOrderDetail().getPromotionID() != null) {
                        data.add(item);
                    }
                }
            }
            Intent intent = new Intent(getActivity(), PromotionActivity.class);
            intent.putExtra("key_order_id", order.getOrderID());
            intent.putExtra("key_order_type", order.getOrderType());
            if (!data.isEmpty()) {
                intent.putExtra("key_data", GsonHelper.getDefaultGson().toJson(data));
            }
            orderResultLauncher.launch(intent);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void openTableSelection(OrderSaveAction action, boolean print) {
        try {
            // When table change confirmation is on and a table is already assigned, a concurrency
            // check runs before the table status is updated.
            if (PermissionManager.getInstance().isChangeTableConfirm() && !CommonUtils.isNullOrBlank(order.getTableName())) {
                showConfirmConcurrencyDialog(order, () -> showSelectTableMap(action, print));
            } else {
                showSelectTableMap(action, print);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onPriceScheduleClick(View view) {
        try {
            Bundle eventParameter = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_ApplyPriceSchedule", eventParameter);
            // Uses the last row of the list; an empty list throws and is only logged.
            OrderDetail orderDetail = this.adapter.getData().get(this.adapter.getData().size() - 1).getOrderDetail();

            openSalePolicy(view, orderDetail, true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void changeTimesToSend(int timeSend, OrderDetail itemSelect, boolean isShowAll) {
        try {
            List<OrderDetail> listOrderDetails = getSelectedOrderDetails();
            // A cancelled round cannot receive items; -1 (no round) is exempt even if the check
            // matches it.
            if (KitchenRoundUtils.isRoundCancelled(timeSend, listOrderDetails) && timeSend != -1) {
                showCannotChangeTimesDialog();
                return;
            }
            // Moving to the round the item already has changes nothing, so the recalculation is
            // skipped.
            if (timeSend == itemSelect.getTimesToSendKitchenInOrder()) {
                return;
            }
            isCalculating = true;
            final List<OrderDetail> listOrderDetailsAll = getSelectedOrderDetails();
            final List<OrderDetail> listOrderDetailsSend = new ArrayList<>();
            final List<OrderDetail> listOrderDetailChildrenNumber = new ArrayList<>();
            InventoryItemListUtils.fillOrderDetailsByParentId(itemSelect.getOrderDetailID(), listOrderDetailsAll, listOrderDetailChildrenNumber);
            InventoryItemListUtils.fillOrderDetailsByTimesSent(timeSend, listOrderDetailsAll, listOrderDetailsSend);
            final int newBundleBegin;

            if (!listOrderDetailsSend.isEmpty()) {
                final OrderDetail orderDetailLast = listOrderDetailsSend.get(listOrderDetailsSend.size() - 1);
                // The moved item is inserted right after the last row already in the target round,
                // so its index + 1 is the first slot of the new block.
                newBundleBegin = listOrderDetailsAll.indexOf(orderDetailLast) + 1;
            } else if (timeSend != -1) {
                // When the target round has no rows yet, the block goes right after the previous
                // round's last row; round 1 follows the unassigned rows marked -1.
                final int indexOrderDetailLast = timeSend == 1 ? indexOfTimeSend(-1, listOrderDetailsAll) : indexOfTimeSend(timeSend - 1, listOrderDetailsAll);
                newBundleBegin = indexOrderDetailLast + 1;
            } else {
                newBundleBegin = 0;
            }

            // Size of the moved block is the selected item plus its children, e.g. 2 children
            // gives 3, so later rows are shifted past all three sort slots.
            final int sizeOfBundle = listOrderDetailChildrenNumber.size() + 1;
            // Sort orders continue from the row just before the insertion point; inserting at
            // index 0 starts from 0, so the selected item gets sort order 1.
            final int maxSortOrder = newBundleBegin > 0 ? listOrderDetailsAll.get(newBundleBegin - 1).getSortOrder() : 0;

            // Bắt đầu tính toán
            itemSelect.setSortOrder(maxSortOrder + 1);
            itemSelect.setTimesToSendKitchenInOrder(timeSend);

            for (int i = newBundleBegin; i < listOrderDetailsAll.size(); i++) {
                // Update lại sortOrder
                final OrderDetail currentOrderDetail = listOrderDetailsAll.get(i);
                // The selected item may sit after the insertion point in the list; skipping it
                // keeps the sort order just assigned to it.
                if (StringUtils.equals(currentOrderDetail.getOrderDetailID(), itemSelect.getOrderDetailID())) {
                    continue;
                }
                // Every later row gets the same value (selected sort + bundle size);
                // normalizeDetails and resetSortOrder below are relied on to make the orders
                // distinct again, so keep them after this loop.
                currentOrderDetail.setSortOrder(itemSelect.getSortOrder() + sizeOfBundle);
            }

            // Cập nhật lại order detail chidlren
            if (!listOrderDetailChildrenNumber.isEmpty()) {
                // Children are numbered consecutively right after the parent and move to the same
                // round, e.g. parent 5 gives children 6 and 7.
                int sortOfOrderSelectUpdate = itemSelect.getSortOrder();
                for (OrderDetail odParent : listOrderDetailChildrenNumber) {
                    sortOfOrderSelectUpdate++;
                    odParent.setSortOrder(sortOfOrderSelectUpdate);
                    odParent.setTimesToSendKitchenInOrder(timeSend);
                }
            }

            InventoryItemListUtils.normalizeDetails(listOrderDetailsAll);
            resetSortOrder(listOrderDetailsAll);
            if (isShowAll) {
                KitchenRoundUtils.renumberDetails(listOrderDetailsAll);
            }
            // mặc định lần đầu là -1;
            timesSentToKitchen = Math.max(timeSend, KitchenRoundUtils.maxRound(listOrderDetails));
            if (timesSentToKitchen == -1) {
                timesSentToKitchen = 0;
            }
            // Posted to the view queue so the list rebuild runs after the current layout or touch
            // pass.
            recyclerView.post(this::resetOrderItems);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onPaymentClick(View view) {
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        showPaymentDialog();
    }

    interface HandlerSaveCommon {
        void onLocal();
        void onService();
    }
    /**
     * Số chờ của đơn
     */
    EditText waitingNumberInput;

    /**
     * Tiến hành lưu đơn hàng
     */
    final void saveAndAddOrder() {
        try {
            // The concurrency check runs first so that nothing is validated or saved for an order
            // already changed elsewhere.
            if (checkOrderConcurrency()) return;
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                openDeliveryTab();
                return;
            }
            // Take-away and delivery orders need no table and no number of guests; every other
            // type must have a table and a valid guest count before saving.
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (MobileOrderHelper.needSelectTable(tables)) {
                    handleTableRequiredAction(OrderSaveAction.SAVE_AND_ADD);
                    return;
                } else {
                    if (!validateNumberOfPeople(SaveActionType.SAVE_AND_ADD)) {
                        return;
                    }
                    autoSetNumberOfPeople();
                }
            }
            // Items go to the kitchen on save only when the setting is on and the user also has
            // send permission.
            boolean autoSend = PermissionManager.getInstance().isAutoSendKitchen() && hasSendPermission();
            // saveOrderCommon takes the local and service save paths; which one runs depends on
            // the save-on-service setting, as checkConcurrencyAndSave shows.
            checkConcurrencyAndSaveWith(new HandlerSaveCommon() {
                @Override
                public void onLocal() {
                    try {
                        saveOrder10(autoSend);
                    } catch (Exception e) {
                        // Checked exceptions are wrapped so they leave the callback and reach the
                        // outer handler of this method.
                        throw new RuntimeException(e);
                    }
                }

                @Override
                public void onService() {
                    try {
                        // With no network the user may retry, which runs this whole method again
                        // from the concurrency check, or leave the screen.
                        if (!CommonUtils.isNetworkConnected(getActivity())) {
                            showNoNetworkDialog(new OnClickDialogListener() {
                                @Override
                                public void clickButtonPositive(int requestId) {
                                    try {
                                        saveAndAddOrder();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }

                                @Override
                                public void clickButtonNegative(int requestId) {
                                    try {
                                        getActivity().onBackPressed();
                                    } catch (Exception e) {
                                        CommonUtils.logException(e);
                                    }
                                }
                            });
                            return;
                        }
                        // When the service cannot be reached, the order is saved on the device
                        // instead.
                        if (hasSendPermission()) {
                            List<OrderDetail> orderDetails = getSelectedOrderDetails();
                            // A print choice is needed when items go to the kitchen or some
                            // selected items have something to print; if the print dialog is
                            // shown, saving waits for it.
                            final boolean needPrintOrderDetails = autoSend || !KitchenPrintHelper.filterSendableOrderDetails(orderDetails).isEmpty();
                            if (needPrintOrderDetails && showPrintDialogIfNeeded()) return;

                            showProgressDialog();
                            // When sending automatically every item is refreshed first, so the
                            // changed details sent to the kitchen include all of them; otherwise
                            // only the details are prepared and saved with printing.
                            if (autoSend) {
                                refreshAllItems();
                                List<OrderDetail> sendToKitchenOrderDetails = getChangedOrderDetails();
                                prepareAndSaveOrder(sendToKitchenOrderDetails, SaveActionType.SAVE_AND_ADD, null, false, null, null);
                            } else {
                                prepareOrderDetails();
                                List<OrderDetail> sendToKitchenOrderDetails = getChangedOrderDetails();
                                saveOrderDetailsWithPrint(sendToKitchenOrderDetails);
                            }
                        } else {
                            saveOrder10(autoSend);
                        }
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                }
            });
            applyOrderChangesWithArea(null, false, true, false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private Customer createNewCustomer() {
        Customer customer = new Customer();
        try {
            customer.setCustomerID(CommonUtils.generateUuid());
            customer.setCustomerName(order.getCustomerName());
            customer.setTel(order.getCustomerTel());
            customer.setAddress(order.getShippingAddress());
            SQLiteCustomerBL.getInstance().saveOrder(customer);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile createNewCustomer");
        }
        return customer;
    }

    /**
     * Xử lý nhấn vào thẻ số chờ
     */
    private void onClickWaitingNumber(View view) {
        try {
            if (!PermissionManager.getInstance().isWaitingNumberReadOnly()) {
                showEnterWaitingNumberDialog();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Ghi log khi time slot thay đổi khác với db
     */
    final void logTimeSlotChanged() {
        try {
            TimeSlot timeSlot1 = this.timeSlot;
            String timeSlotIdInOrder = (timeSlot1 != null) ?
                    timeSlot1.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";
            TimeSlot timeSlotInDB = MobileOrderHelper.getCurrentTimeSlot();
            String timeslotIdInDB = timeSlotInDB != null ?
                    timeSlotInDB.getTimeSlotID() : "00000000-0000-0000-0000-000000000000";

            // A log entry is written only when the order's slot differs from the current slot in
            // the database, and it holds both slots and the whole order.
            if (!TextUtils.equals(timeSlotIdInOrder, timeslotIdInDB)) {
                JSONObject messageData = new JSONObject();
                messageData
                        .put("OrderTimeSlot", GsonHelper.getGson().toJson(timeSlot))
                        .put("DBTimeSlot", GsonHelper.getGson().toJson(timeSlotInDB))
                        .put("Order", GsonHelper.getGson().toJson(order));
                NetworkLogger.getInstance().log("TimeSlotChanged", messageData.toString());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Mở màn hình thanh toán
     */
    final void openPaymentActivity() {
        try {
            Intent intent = new Intent(getActivity(), PaymentActivity.class);
            intent.putExtra("KEY_ORDER", order.getOrderID());
            // Request code 101 identifies the payment screen's result.
            startActivityForResult(intent, 101);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private OrderDetail copyOrderDetail(OrderDetail detail) {
        OrderDetail copy = new OrderDetail();
        adapter.fillFreeItem(detail, copy, detail.getQuantityFreeItem(), detail.getFreeItemReason());
        return copy;
    }


    /**
     * Chuyển qua tab delivery
     */
    private static void openDeliveryTab() {
        // Page index 2 of the edit screen's pager is the delivery tab; this reads the static
        // instance, so the edit screen must exist.
        MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
    }

    /**
     * Hàm ở mobile dùng để apply tên bàn vào màn hình sau khi chọn bàn
     */
    private void applySelectedTables() {
        try {
            if (tables != null && !tables.isEmpty()) {
                DinningTableReference reference = tables.get(0);
                // The table note is kept only for a single table; with several tables it is
                // cleared.
                if (tables.size() == 1) {
                    order.setTableNote(tables.get(0).getTableNote());
                } else {
                    order.setTableNote(null);
                }
                // The area comes from the first table in the list.
                order.setAreaID(reference.getAreaID());
                ImagePrintUtils.setOrderTableInfo(tables, order);
                adapter.setTableName(order.getTableName());
                // Guest count is filled from the total capacity of all chosen tables only when the
                // info was not edited by hand, the option is on, and the order has no positive
                // count; for example tables of 4 and 6 give 10.
                if (!isInfoChanged && CommonUtils.dbOptionValues.isAutoDisplayNoOfPaxWhenSelectTable()) {
                    int totalCapacity = 0;
                    for (DinningTableReference dinningTableReference : tables) {
                        totalCapacity += dinningTableReference.getCapacity();
                    }
                    if (order.getNumberOfPeople() <= 0) {
                        order.setNumberOfPeople(totalCapacity);
                    }
                }
            } else {
                // An empty table list is stored as null, so later code sees only null or a
                // non-empty list.
                tables = null;
                order.setAreaID(null);
                order.setTableName(null);
            }
            bindOrderHeader(order);
        } catch (Exception e) {
            // On any error the table choice is cleared, and the label and buttons below still
            // refresh.
            tables = null;
            order.setAreaID(null);
            order.setTableName(null);
        }
        orderInfoView.setText(OrderTableNameFormatter.format(order));
        updateSaveButtons();
    }
    private void checkConcurrencyAndSave(HandlerSaveCommon common, boolean accept, Order order, List selectedOrderDetails) {
        // When the user accepts, the save goes to the service or the device according to the
        // save-on-service setting.
        if (accept) {
            if (PermissionManager.getInstance().isSaveOrderByService()) {
                common.onService();
            } else {
                common.onLocal();
            }
        } else {
            // Any open concurrency dialog is closed first so that two never stack.
            DialogFragment dialog = dialogHolder.getConcurrencyDialog();
            if (dialog != null) dialog.dismiss();

            // The dialog shows the order number of this fragment's order, while the listener gets
            // the order passed in.
            new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_CHANGE, this.order.getOrderNo(),
                    new ConcurrencyConfirmListener(this, order, selectedOrderDetails)
            ).show(getChildFragmentManager(), "MobileConcurrencyDialog");
        }
    }

    /**
     * Lưu thông tin liên quan đến đơn hàng (đơn hàng, order detail, bàn)
     */
    final void saveOrderDataInTransaction(final boolean isSendKitchenBar, PrepareOrderData prepareOrderData, IUpdateAndSaveOrderCommonInLocal isUpdatedCallback) throws UnsupportedEncodingException {
        // Everything up to setTransactionSuccessful runs in one database transaction, so the
        // order, its details, histories, tables and self order are kept or dropped together; an
        // exception here is logged and the transaction ends without being marked successful,
        // rolling back every write, and the exception goes on to the caller.
        MSDBManager.getSingleton().database.beginTransaction();
        try {
            Order order = prepareOrderData.getOrder();
            // A new customer is written only when a name is entered and the order has no customer
            // ID yet; a blank name or an existing ID skips this step.
            if (order.getCustomerName() != null
                    && !order.getCustomerName().isEmpty()
                    && (order.getCustomerID() == null || order.getCustomerID().isEmpty())) {
                Customer customer = prepareOrderData.getCustomer();
                if (customer != null) {
                    SQLiteCustomerBL.getInstance().saveOrder(customer);
                }
            }
            boolean enableSaveDataForChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
            // The stored order is read before the new order data is saved below, so it still holds
            // the values from before this save; only the customer name and phone are refreshed
            // from the new order.
            Order oldOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            if (oldOrder != null) {
                oldOrder.setCustomerName(order.getCustomerName());
                oldOrder.setCustomerTel(order.getCustomerTel());
            }
            boolean isCanServerMulti = PermissionManager.getInstance().canServeMultiDish();

            PrepareOrderDetailDataResult prepareOrderDetailDataResult = prepareOrderData.getPrepareOrderDetailDataResult();


            List orderBaseUpdateSyncList = new ArrayList<>();
            orderBaseUpdateSyncList.add(prepareOrderData.getOrderBaseToSync());
            OrderDB.getInstance().saveData(orderBaseUpdateSyncList, false);
            SQLiteOrderBL.getInstance().updateRefreshSAInvoice(order.getOrderID());
            if (prepareOrderDetailDataResult != null) {
                List<ReprintHistoryBase> reprintHistoryUpdateSyncList = prepareOrderDetailDataResult.getReprintHistoryUpdateSyncList();
                if (reprintHistoryUpdateSyncList != null && !reprintHistoryUpdateSyncList.isEmpty()) {
                    SQLiteOrderBL.getInstance().saveReprintHistoryBaseList(reprintHistoryUpdateSyncList);
                }
                List<OrderDetailBase> detailUpdateSyncList = prepareOrderDetailDataResult.getDetailUpdateSyncList();
                if (detailUpdateSyncList != null && !detailUpdateSyncList.isEmpty()) {
                    OrderDetailDB.getInstance().saveData(detailUpdateSyncList, false);
                }
                List<OrderDetailBase> detailDeleteSyncList = prepareOrderDetailDataResult.getDetailDeleteSyncList();
                if (detailDeleteSyncList != null && !detailDeleteSyncList.isEmpty()) {
                    OrderDetailDB.getInstance().saveData(detailDeleteSyncList, false);
                }
            }
            // Change history is recorded only when the option to save data for order changes is
            // on.
            if (enableSaveDataForChangeOrder) {
                OrderHistory history;
                // Details held by the edit screen are logged as history against the order as it
                // was before this save.
                if (dialogHolder != null && dialogHolder.getOrderDetails() != null && !dialogHolder.getOrderDetails().isEmpty()) {
                    SQLiteOrderBL.getInstance().saveOrderHistoryInGetTaleBooking(oldOrder, dialogHolder.getOrderDetails());
                }
                // A kitchen/bar history is built only when sending to the kitchen and the user may
                // not serve multiple orders.
                if (isSendKitchenBar && !isCanServerMulti) {
                    List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                    // If nothing was printed yet for this order, a hidden history marked for
                    // printing is created; otherwise a change history is built from the old order
                    // and the current details.
                    if (!SQLiteOrderHistoryBL.getInstance().checkOrderOrBookingIsPrinted(order.getOrderID())) {
                        history = OrderHistoryHelper.buildHistory(order.getOrderID(),
                                new DataContent(oldOrder, orderDetails),
                                OrderHistory.EActionType.CHANGE_ORDER, false, 0, false);
                        history.setDisplay(false);
                        history.setPrint(true);
                    } else {
                        history = OrderHistoryHelper.createOrderChangeHistory(oldOrder, orderDetails);
                    }

                    if (history != null) {
                        List<OrderHistory> orderHistories = new ArrayList<>();
                        orderHistories.add(history);
                        SQLiteOrderHistoryBL.getInstance().saveOrderHistory(orderHistories, false);
                        // When choosing what to print is disabled, the print flag is set for all
                        // history records of this order.
                        if (!CommonUtils.isSelectPrintOrderEnabled())
                            SQLiteOrderHistoryBL.getInstance().updateIsPrintOfOrderHistoryByRefID(order.getOrderID());
                    }

                }
            }
            // Chỉ cập nhật số tự tăng cho trường hợp thêm mới đơn hàng
            if (order.getEEditMode() == EditMode.ADD) {
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            if (prepareOrderDetailDataResult != null && prepareOrderDetailDataResult.getOrderDetailLocalList() != null && !prepareOrderDetailDataResult.getOrderDetailLocalList().isEmpty()) {
                SQLiteOrderBL.getInstance().updateUsedCount(prepareOrderDetailDataResult.getOrderDetailLocalList());
            }
            // Tables are saved only when set; a null list leaves the stored table links unchanged.
            if (tables != null) {
                SQLiteOrderBL.getInstance().saveDinningTableReference(tables, order.getOrderID(), !order.isAllowStoreDinningInOrderTemp());
            }

            // The self order is linked to this order ID before it is saved, so it points to the
            // order just written.
            if (selfOrder != null) {
                selfOrder.setOrderID(order.getOrderID());
                SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
            }
            if (isUpdatedCallback != null) {
                // onUpdateMoreData runs inside the transaction before it is marked successful, so
                // its writes are committed or rolled back with the order.
                isUpdatedCallback.onUpdateMoreData();
            }
            MSDBManager.getSingleton().database.setTransactionSuccessful();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            throw ex;
        } finally {
            // endTransaction always runs; onFinish follows it only on the success path, so it
            // means that the data was saved.
            MSDBManager.getSingleton().database.endTransaction();
        }
        if (isUpdatedCallback != null) isUpdatedCallback.onFinish();
    }

    interface IUpdateAndSaveOrderCommonInLocal {
        void onFinish();

        void onUpdateMoreData();
    }

    private void handlePromotionResult(ActivityResult result) {
        try {
            // Promotion prices apply only on RESULT_OK with a non-null JSON extra, which is parsed
            // into a list of order details.
            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null && result.getData().getStringExtra("KEY_RESULT_PROMOTION") != null) {
                applySalePriceToDetails(GsonHelper.getGson()
                        .fromJson(result.getData().getStringExtra("KEY_RESULT_PROMOTION"),
                                new OrderDetailWrapperTypeToken(this).getType()));
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile onActivityResult");
        }
    }

    private void handleSaveAction(OrderSaveAction action, final boolean showPrintDialog) {
        try {
            // Every action first checks table availability; the matching handler runs with the
            // user's answer.
            switch (action) {
                case SAVE:
                    checkDuplicateTable(tables, confirmed -> handleSaveOrder(showPrintDialog, confirmed));
                    break;
                case SAVE_AND_ADD:
                    checkDuplicateTable(tables, confirmed -> onSaveAndAddChecked(confirmed));
                    break;
                case SENT_KITCHEN_BAR:
                    checkDuplicateTable(tables, confirmed -> onProceedSaveChecked(confirmed));
                    break;
                case PAYMENT:
                    checkDuplicateTable(tables, confirmed -> onPaymentChecked(confirmed));
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * Cập nhật thông tin về bàn theo đặt bàn khác
     */
    private void updateBookingTables(String bookingID, String otherBookingID, boolean isBookingChanged, boolean isCacelBooking) {
        try {
            Booking bookingCurrent = SQLiteBookingBL.getInstance().getBooking(bookingID);
            List<DinningTableReference> listBooking = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(bookingID);
            if (listBooking != null) {
                for (int i = 0; i < listBooking.size(); i++) {
                    DinningTableReference reference = listBooking.get(i);
                    // Tables of this booking are set to its ID and marked as received.
                    reference.setRefID(bookingCurrent.getBookingID());
                    reference.setEBookingStatus(BookingStatus.RECEIVED);
                }
            }
            //Lấy bàn
            if (isCacelBooking) {
                bookingCurrent.setEBookingStatus(BookingStatus.RECEIVED);
                bookingCurrent.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

                MobileOrderHelper.prepareBookingForUpdate(bookingCurrent, null, listBooking);
                SQLiteBookingBL.getInstance().updateBooking(bookingCurrent, listBooking);
            } else {
                if (bookingCurrent != null) {
                    // nếu có đơn đặt bàn khác
                    if (isBookingChanged) {
                        Booking booking = SQLiteBookingBL.getInstance().getBooking(otherBookingID);
                        // If the tables still match the original ones, the current booking takes
                        // them and the other booking is set to not-yet-seated with no table
                        // changes.
                        if (originalTables != null && tables != null
                                && AddOrderBusiness.isSameTableSet(originalTables, tables)) {
                            // Vẫn đúng như thiết lập
                            bookingCurrent.setEBookingStatus(BookingStatus.RECEIVED);
                            SQLiteBookingBL.getInstance().updateBooking(bookingCurrent, listBooking);
                            booking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                            SQLiteBookingBL.getInstance().updateBooking(booking, null);
                        } else {
                            // Thay đổi thông tin bàn
                            booking.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                            // Otherwise the other booking's tables are reset to not-yet-seated
                            // with an order status of 0, and the current booking is saved with its
                            // own tables.
                            List<DinningTableReference> listBookingTemp = SQLiteBookingBL.getInstance().getDinningTableReferenceByOrderID(otherBookingID);
                            if (listBookingTemp != null) {
                                for (int i = 0; i < listBookingTemp.size(); i++) {
                                    DinningTableReference reference = listBookingTemp.get(i);
                                    reference.setRefID(otherBookingID);
                                    reference.setOrderStatus(0);
                                    reference.setEBookingStatus(BookingStatus.NOT_GET_TABLE);
                                }


                                booking.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

                                MobileOrderHelper.prepareBookingForUpdate(booking, null, listBookingTemp);
                                SQLiteBookingBL.getInstance().updateBooking(booking, listBookingTemp);
                            }

                            bookingCurrent.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

                            MobileOrderHelper.prepareBookingForUpdate(bookingCurrent, null, listBooking);
                            SQLiteBookingBL.getInstance().updateBooking(bookingCurrent, listBooking);
                        }
                    } else {
                        // trường hợp chỉ chọn bàn
                        bookingCurrent.setEBookingStatus(BookingStatus.RECEIVED);
                        bookingCurrent.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                        MobileOrderHelper.prepareBookingForUpdate(bookingCurrent, null, listBooking);
                        SQLiteBookingBL.getInstance().updateBooking(bookingCurrent, listBooking);
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }


    private void onClickSelectTable(View view) {
        Bundle extra = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SelectTable", extra);
        // The button is disabled briefly so a double tap does not open the screen twice.
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        openTableSelection(OrderSaveAction.NONE, false);
    }

    private void clearInvalidCouponCode() {
        // When membership is used and the coupon code is null or blank, it is stored as an empty
        // string.
        if ((PermissionManager.getInstance().isMembershipEnabled() || CommonUtils.dbOptionValues.isUseMemberShipLOMAS())
                && CommonUtils.isNullOrBlank(order.getCouponCode())) {
            order.setCouponCode("");
        }
    }

    /**
     * Show popup nhập số chờ
     */
    private void showEnterWaitingNumberDialog() {
        EnterWaitingNumberDialog dialog = new EnterWaitingNumberDialog();
        // The dialog starts with the number shown in the field; on accept the order and the field
        // are both updated.
        dialog.setWaitingNumber(waitingNumberInput.getText().toString());
        dialog.setListener(new EnterWaitingNumberDialog.IDialogButtonOnClick() {

            @Override
            public void onClickAccept(String s) {
                try {
                    order.setWaitingNumber(s);
                    waitingNumberInput.setText(s);
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onClickCancel() {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        });
        dialog.show(getFragmentManager(), EnterWaitingNumberDialog.class.getSimpleName());
    }

    private void onClickAdditionalItem(View view) {
        Bundle extra = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("AddOrder_AdditionalItem", extra);
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        // The send-to-kitchen count is updated before the add-item dialog opens.
        updateTimesToSendKitchen();
        showAddInventoryDialog(null);
    }
    private View rootView;
    private Order savedOrder;

    /**
     * Copies the looked-up customer onto the order. If there is no customer ID or the lookup
     * fails, any customer already held in the field is still copied.
     */
    private void loadCustomer() {
        try {
            if (order != null && !CommonUtils.isNullOrBlank(order.getCustomerID())) {
                customer = SQLiteCustomerBL.getInstance().getCustomerById(order.getCustomerID());
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        if (customer != null) {
            order.setCustomerID(customer.getCustomerID());
            order.setCustomerName(customer.getCustomerName());
            order.setCustomerTel(customer.getTel());
        }
    }

    /**
     * kiểm tra tổng tiền thay đổi > tổng tiền gốc nếu là edit Order
     */
    private boolean checkGrabTotalExceeded() {
        try {
            if (order != null && order.isOrderGrab() && order.getEditMode() != EditMode.ADD.getValue()) {
                double totalAmount = order.getTotalAmount();
                double oldAmount = savedOrder.getOldAmountFromPartner() + savedOrder.getPromotionFromPartner();
                if (totalAmount > oldAmount) {
                    String formattedAmount = CommonUtils.formatAmountFixed(oldAmount);
                    ConfirmDialog confirmDialog = new ConfirmDialog(getContext(),
                            getString(R.string.grab_indo_total_amount_exceed_error,
                                    formattedAmount, formattedAmount), getString(R.string.common_btn_close), getString(R.string.common_btn_close), null);
                    confirmDialog.setHideCancelButton(true);
                    confirmDialog.show(getChildFragmentManager());
                    return true;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Mutates selectedItems by appending reservations and then toppings. It appends the result to
     * allItems and replaces the whole adapter content with allItems.
     */
    private void applySelectedItems(List selectedItems,
                                    List toppingItems,
                                    List allItems,
                                    List reservations) {
        try {
            if (reservations != null && !reservations.isEmpty()) {
                selectedItems.addAll(reservations);
            }
            if (!toppingItems.isEmpty()) {
                selectedItems.addAll(toppingItems);
            }
            allItems.addAll(selectedItems);
            adapter.clear();
            adapter.addAll(allItems);
            adapter.onDataChanged();
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile onSelectFinish");
        }
    }

    /**
     * Blank request and payment descriptions are normalised to "". Only BRING_HOME and
     * AT_RESTAURANT reload the customer. Unknown types fall through to AT_RESTAURANT. Every path
     * returns true.
     */
    private boolean applyOrderType(TypeOrder typeOrder) {
        switch (typeOrder.getEnumOrderType()) {
            case BRING_HOME:
                order.setEOrderType(OrderType.BRING_HOME);
                order.setEOrderStatus(OrderStatus.NOT_PROCESS);
                if (CommonUtils.isNullOrBlank(order.getRequestDescription())) {
                    order.setRequestDescription("");
                }
                if (CommonUtils.isNullOrBlank(order.getPaymentDescription())) {
                    order.setPaymentDescription("");
                }
                clearDeliveryInfo(order);
                clearInvalidCouponCode();
                loadCustomer();
                return true;

            case DELIVERY:
                order.setEOrderType(OrderType.DELIVERY);
                fillOrderDefaults();
                clearInvalidCouponCode();
                return true;

            case AT_RESTAURANT:
            default:
                order.setEOrderType(OrderType.AT_RESTAURANT);
                order.setEOrderStatus(OrderStatus.SERVING);
                if (CommonUtils.isNullOrBlank(order.getRequestDescription())) {
                    order.setRequestDescription("");
                }
                if (CommonUtils.isNullOrBlank(order.getPaymentDescription())) {
                    order.setPaymentDescription("");
                }
                // An order tied to a booking keeps its booking info instead of the defaults.
                if (order.getBookingID() == null) {
                    clearDeliveryInfo(order);
                }
                clearInvalidCouponCode();
                loadCustomer();
                return true;
        }
    }

    final void printFilteredOrderDetails(SaveActionType saveActionType,
                                         TimeSendKitchenInfo timeSendKitchenInfo,
                                         List<OrderDetail> itemList,
                                         IPrintOrderResultListener iPrintOrderResultListener) {
        // When kitchen printing is unused or not allowed, this still continues through the
        // direct-print callback, so the caller always gets exactly one callback.
        if (PermissionManager.getInstance().isUsePrintKitchenBar()) {
            if (PermissionManager.getInstance().isAllowPrintKitchenBar()) {
                if (CommonUtils.isPrintKitchenBarByApp()) {
                    // Without round info, every item is printed. With it, items in a later round
                    // than toTime are left out. Example: with toTime 2, a round-3 item is skipped.
                    if (timeSendKitchenInfo != null) {
                        List<OrderDetail> printItems = new ArrayList<>();
                        for (OrderDetail item : itemList) {
                            if (item.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime())
                                continue;
                            printItems.add(item);
                        }
                        printKitchenOrder(saveActionType, printItems, iPrintOrderResultListener);
                    } else {
                        printKitchenOrder(saveActionType, itemList, iPrintOrderResultListener);
                    }
                } else if (CommonUtils.isPrintDirect()) {
                    iPrintOrderResultListener.onPrintDirectAndContinue();
                } else {
                    iPrintOrderResultListener.onNoPrintActionAndContinue();
                }
            } else {
                iPrintOrderResultListener.onPrintDirectAndContinue();
            }
        } else {
            iPrintOrderResultListener.onPrintDirectAndContinue();
        }
    }

    /**
     * Only items sent in the given round are reminded. Exceptions are logged and no reminder is
     * sent.
     */
    private void remindKitchenForItems(List<OrderDetail> selectedItems, int sendTime,
                                       String preparationTime) {
        try {
            selectedItems = KitchenRoundUtils.filterSentInRound(selectedItems, sendTime);
            remindKitchen(selectedItems, sendTime, preparationTime, false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void sendWrapperToArea(SendOrderByArea area, String barGroupId, Date now,
                                   OrderDetailWrapper orderDetailWrapper, boolean shouldSendAfterPrinting,
                                   boolean hasPrintedBar) {
        // An OTHER_DIFFERENT item takes part only when it has a kitchen/bar printer assigned.
        // Every other item type always takes part.
        boolean hasBarPrintSelected = orderDetailWrapper.getOrderDetail().getInventoryItemType() ==
                InventoryItemType.OTHER_DIFFERENT.getValue()
                && !TextUtils.isEmpty(orderDetailWrapper.getOrderDetail().getPrintKitchenBarID());

        if ((orderDetailWrapper.getOrderDetail().getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT)
                || hasBarPrintSelected) {
            // A raw status of 0 counts as not yet sent, the same as NOT_SEND.
            if ((orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                    || orderDetailWrapper.getOrderDetail().getOrderDetailStatus() == 0)
                    && !orderDetailWrapper.getOrderDetail().isRequireWeighingItem()
                    && !orderDetailWrapper.getOrderDetail().isItemByTime()
            ) {
                MobileOrderHelper.setSenderNameFromUser(orderDetailWrapper.getOrderDetail());
                if (shouldSendAfterPrinting) {
                    orderDetailWrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.SENT);
                    orderDetailWrapper.getOrderDetail().setRecentlySendKitchen(true);
                    orderDetailWrapper.getOrderDetail().setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());
                }
                // The area row and the group ID are written only when the bar ticket has not
                // already been printed. A second write would record the item in the area twice.
                if (!hasPrintedBar) {
                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(orderDetailWrapper.getOrderDetail(), area);
                    orderDetailWrapper.getOrderDetail().setSendKitchenBarGroupID(barGroupId);
                }
                if (shouldSendAfterPrinting) {
                    ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(barGroupId, order, orderDetailWrapper.getOrderDetail(), now);
                    orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
                }
                // The map is created lazily. It is keyed by OrderDetailID, so the same detail sent
                // again replaces its earlier entry.
                if (orderDetailMap == null) {
                    orderDetailMap = new HashMap<>();
                }
                orderDetailMap.put(orderDetailWrapper.getOrderDetail().getOrderDetailID(), orderDetailWrapper.getOrderDetail());
            } else {
                if (orderDetailWrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                    if (shouldSendAfterPrinting) {
                        ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(barGroupId, order, orderDetailWrapper.getOrderDetail(), now);
                        orderDetailWrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
                    }
                }
            }
        }
    }

    private void printFilteredOrderBases(boolean savedOrder, Order orderResult, List<OrderDetailBase> itemList,
                                         IPrintOrderWithSaveOrderByManualHandleResultListener iPrintOrderResultListener,
                                         PrepareOrderData data, TimeSendKitchenInfo timeSendKitchenInfo) {
        // Same permission ladder and round filter as printFilteredOrderDetails, but for base
        // entities and the save-with-print flow.
        if (PermissionManager.getInstance().isUsePrintKitchenBar()) {
            if (PermissionManager.getInstance().isAllowPrintKitchenBar()) {
                if (CommonUtils.isPrintKitchenBarByApp()) {
                    if (timeSendKitchenInfo != null) {
                        List<OrderDetailBase> printItems = new ArrayList<>();
                        for (OrderDetailBase item : itemList) {
                            if (item.getTimesToSendKitchenInOrder() > timeSendKitchenInfo.getToTime())
                                continue;
                            printItems.add(item);
                        }
                        printAndSaveOrderViaCashierPC(savedOrder, orderResult, printItems, iPrintOrderResultListener, data);
                    } else {
                        printAndSaveOrderViaCashierPC(savedOrder, orderResult, itemList, iPrintOrderResultListener, data);
                    }
                } else if (CommonUtils.isPrintDirect()) {
                    iPrintOrderResultListener.onPrintDirectAndContinue();
                } else {
                    iPrintOrderResultListener.onNoPrintActionAndContinue();
                }
            } else {
                iPrintOrderResultListener.onPrintDirectAndContinue();
            }
        } else {
            iPrintOrderResultListener.onPrintDirectAndContinue();
        }
    }

    private void showRemindKitchenResult(boolean mutableListResult, List<OrderDetail> mutableListResult1,
                                         PrintProgressDialog progressDialog, int sendTime, boolean isSuccess) {
        try {
            if (isSuccess) {
                if (mutableListResult) {
                    // A single child item (one with a parent ID) is reminded together with its
                    // related details from the adapter.
                    if (mutableListResult1.size() == 1 && !TextUtils.isEmpty(mutableListResult1.get(0).getParentID())) {
                        mutableListResult1.addAll(KitchenOrderSender.mergeChildRemindStatus(mutableListResult1, adapter.getOrderDetails()));
                    }
                }
                // The dialog is dismissed before any message is shown, on both success and
                // failure.
                SaveOrderDetailResult orderDetailResult = SQLiteOrderBL.getInstance().saveListOderDetail(mutableListResult1, true, true);
                progressDialog.dismiss();
                if (orderDetailResult.isResult()) {
                    if (mutableListResult) {
                        // An empty list after a successful save shows no message at all.
                        if (!mutableListResult1.isEmpty()) {
                            new MessageDialog2(getContext(), String.format(getString(R.string.message_remind_kitchen_order_detail_success),
                                    mutableListResult1.get(0).getItemName(), "" + sendTime, order.getOrderNo())).show();
                        }
                    } else {
                        new MessageDialog2(getContext(), String.format(getString(R.string.message_remind_kitchen_success),
                                "" + sendTime, order.getOrderNo())).show();
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
                }
            } else {
                progressDialog.dismiss();
                new MessageDialog2(getContext(), getString(R.string.message_remind_kitchen_fail)).show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The guards run in order and the first failing one stops the save: concurrency, at least one
     * item, delivery info, then the table and people checks for dine-in only. The callback fires
     * only when the save result is true.
     */
    final void saveOrder11(ISaveOrderPayment payment) {
        try {
            if (checkOrderConcurrency()) return;
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                // Switches to page index 2 of the edit pager so the missing delivery info can be
                // entered.
                MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
                return;
            }

            // Take-away and delivery orders always save with zero guests, students and PWD.
            if (order.getEOrderType() == OrderType.DELIVERY || order.getEOrderType() == OrderType.BRING_HOME) {
                order.setNumberOfPeople(0);
                order.setNumberOfStudent(0);
                order.setNumberOfPWD(0);
            }

            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (MobileOrderHelper.isTablesEmpty(tables)) {
                    // Bắt buộc check bàn trước khi thanh toán
                    handleTableRequiredAction(OrderSaveAction.PAYMENT);
                    return;
                }
                // Tables already in use block the payment only when merging tables is turned off.
                if (!CommonUtils.dbOptionValues.isOptionAllowMergeTable() && checkTablesInUse()) return;
                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !MobileOrderHelper.isSalePolicyAreaValid(tables)) {
                    showApplyPolicyDialog();
                    return;
                }
                if (!validateNumberOfPeople(SaveActionType.PAYMENT)) return;
                autoSetNumberOfPeople();
            }
            boolean isPrinted = isPrintOrderChangedAndSaveable();
            boolean isShouldPrint = PermissionManager.getInstance().isAutoPrintOrderAfterSave() && isPrinted;
            boolean isDirectSendKitchen = CommonUtils.isSendKitchenDirectly(order.getOrderType());
            order.setInventoryItemUnitPriceIncludedVAT(editing);
            checkConcurrencyAndSaveWith(new SaveOrderPaymentHandler(this, payment, isDirectSendKitchen, isShouldPrint, hasPendingItems()));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Readies a line for a save: an unset status reads not sent, on a new order as on one already
     * sent, so that Send (or the automatic sending, which prints) takes it to the kitchen; a
     * cancelled line gets its reprint record.
     */
    private void updateSendKitchenStatus(SendOrderByArea sendKitchenBarArea, String sendKitchenBarGroupID, Date sendKitchenBarTime, OrderDetailWrapper wrapper) {
        if (wrapper.getOrderDetail().getOrderDetailStatus() == 0) {
            wrapper.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        } else if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
            ReprintHistoryBase reprintHistoryBase = ReprintHistoryUtils.buildOrderReprintHistory(sendKitchenBarGroupID, order, wrapper.getOrderDetail(), sendKitchenBarTime);
            wrapper.getOrderDetail().setReprintHistoryBase(reprintHistoryBase);
        }
    }

    /**
     * Tìm index của order detail theo thời gian gửi bếp
     */
    private int indexOfTimeSend(int currentTimeSend, List<OrderDetail> listData) {
        // Returns the last index whose send round equals currentTimeSend, because later matches
        // overwrite earlier ones. Returns -1 for a null list, an empty list or no match.
        int indexOfTimeSend = -1;
        if (listData != null && !listData.isEmpty()) {
            for (int i = 0; i < listData.size(); i++) {
                if (listData.get(i).getTimesToSendKitchenInOrder() == currentTimeSend) {
                    indexOfTimeSend = i;
                }
            }
        }
        return indexOfTimeSend;
    }

    /**
     * Reorders the adapter's wrappers by kitchen round in place and then refreshes the list.
     */
    private void resetOrderItems() {
        KitchenRoundUtils.sortWrappersByRound(adapter.getData());
        adapter.onDataChanged();
    }

    /**
     * A new order books its tables only with a non-empty booking ID. An edited order with a
     * previous booking ID swaps bookings. Otherwise it refreshes the current booking.
     */
    final void loadBookingInfo() {
        if (order.getEEditMode() == EditMode.ADD) { //Tạo mới
            if (order.getBookingID() != null && !order.getBookingID().equalsIgnoreCase("")) {
                updateBookingTables(order.getBookingID(), null, false, true);
            }
        } else {
            if (order.getBeforeBookingID() != null) { //Đổi booking
                updateBookingTables(order.getBookingID(), order.getBeforeBookingID(), true, false);
            } else if (order.getBookingID() != null && !order.getBookingID().equalsIgnoreCase("")) {
                updateBookingTables(order.getBookingID(), order.getBeforeBookingID(), false, false);
            }
        }
    }

    /**
     * With change history enabled, the change is recorded in history. Otherwise only the order's
     * changed flag is set.
     */
    final void markOrderChanged( Order order) throws UnsupportedEncodingException {
        if (PermissionManager.getInstance().isUseOrderChangedHistory()) {
            OrderChangeFormatter.saveChangedHistory(false, order.getOrderID(), true);
        } else {
            SQLiteOrderBL.getInstance().updateChangeInforOrder(order.getOrderID(), true);
        }
    }

    private void refreshAdapterItem(boolean isSplitFood) {
        if (isSplitFood) {
            try {
                int changeIndex = adapter.getPosition();
                // The split runs only for a valid adapter position, so -1 or a stale position does
                // nothing.
                if(changeIndex >= 0 && changeIndex < adapter.getItemCount()){
                    OrderDetailWrapper orderDetail = adapter.getItem(changeIndex);
                    adapter.splitItem(orderDetail, changeIndex);
                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    }

    /**
     * Both the int status and the enum status are reset so the two stay consistent. Sender, date
     * and print flag are cleared so the item can be sent again.
     */
    final void resetDetailSendStatus(OrderDetail orderDetail) {
        orderDetail.setOrderDetailStatus(OrderDetailStatus.NOT_SEND.getValue());
        orderDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
        orderDetail.setSendKitchenBarDate(null);
        orderDetail.setSenderName(null);
        orderDetail.setPrintStatus(false);
    }

    /**
     * Does nothing unless isLoping is true. A split save refreshes the split item after saving.
     */
    private void handleSaveOrder(boolean isSplitFood, boolean isLoping) {
        if (isLoping) {
            if(needsConfirmBeforeSave(isSplitFood ? SaveActionType.SAVE_AND_EXCHANGE : SaveActionType.SAVE)) return;
            saveOrder12(isSplitFood, () -> refreshAdapterItem(isSplitFood));
        }
    }

    final void sendToKitchenBar() {
        try {
            if (checkOrderConcurrency()) return;
            if (adapter.getData() == null || adapter.getData().isEmpty()) {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                return;
            }

            // Table, guest count and area sale-policy checks apply only to dine-in orders.
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (MobileOrderHelper.isTablesEmpty(tables)) {
                    // Bắt buộc check bàn trước khi gửi bếp
                    handleTableRequiredAction(OrderSaveAction.SENT_KITCHEN_BAR);
                    return;
                }
                if (!validateNumberOfPeople(SaveActionType.SENT_KITCHEN)) return;
                autoSetNumberOfPeople();

                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !MobileOrderHelper.isSalePolicyAreaValid(tables)) {
                    showApplyPolicyDialog();
                    return;
                }
            }

            order.setInventoryItemUnitPriceIncludedVAT(editing);
            // toTime is the next round number and fromTime the highest returned round. Example:
            // toTime 4, fromTime 1 and one fully sent round give 4-1=3>1 and 4-1=3>1, so the user
            // picks a round. With toTime 2, the details are saved with no round info.
            List<OrderDetail> listData = getSelectedOrderDetails();
            int toTime = KitchenRoundUtils.getNextRoundNumber(listData);
            int fromTime = KitchenRoundUtils.maxReturnedRound(listData);
            List<Integer> fullySerFrom = KitchenRoundUtils.getFullySentRounds(toTime, listData);
            if (toTime - fromTime > 1 && (toTime - fullySerFrom.size()) > 1) {
                showChooseTimeSendKitchen(toTime, fromTime, fullySerFrom, index -> sendKitchenInfoAt(fromTime, index));
            } else {
                saveWithKitchenInfo(null);
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    final void syncPrintStatus(boolean isStartPrintVoucherActivity,
                               PrepareOrderData prepareOrderData, List<OrderDetailBase> orderDetailBaseList) {
        List<OrderDetailBase> updateListOrderDetailBase = prepareOrderData.getPrepareOrderDetailDataResult()
                .getDetailUpdateSyncList();
        List<OrderDetailBase> deleteListOrderDetailBase = prepareOrderData.getPrepareOrderDetailDataResult()
                .getDetailDeleteSyncList();
        if (orderDetailBaseList != null && !orderDetailBaseList.isEmpty()) {
            for (OrderDetailBase itemDetail : orderDetailBaseList) {
                if (!itemDetail.isPrintStatus()) {
                    // Update results are copied only when the voucher screen is being started.
                    // Delete results below are applied either way.
                    if (updateListOrderDetailBase != null && isStartPrintVoucherActivity) {
                        for (OrderDetailBase updateItem : updateListOrderDetailBase) {
                            if (TextUtils.equals(updateItem.getOrderDetailID(), itemDetail.getOrderDetailID())) {
                                itemDetail.setSendKitchenBarGroupID(updateItem.getSendKitchenBarGroupID());
                                itemDetail.setPrintStatus(updateItem.isPrintStatus());
                                itemDetail.setSendKitchenBarDate(updateItem.getSendKitchenBarDate());
                                itemDetail.setOrderDetailStatus(updateItem.getOrderDetailStatus());
                                break;
                            }
                        }
                    }
                }
                if (deleteListOrderDetailBase != null) {
                    for (OrderDetailBase deleteItem : deleteListOrderDetailBase) {
                        if (TextUtils.equals(deleteItem.getOrderDetailID(), itemDetail.getOrderDetailID())) {
                            itemDetail.setPrintStatus(deleteItem.isPrintStatus());
                            itemDetail.setOrderDetailStatus(deleteItem.getOrderDetailStatus());
                            break;
                        }
                    }
                }
            }
            // Runs only when the list is non-empty, so an empty or null list changes nothing.
            SendKitchenHistoryHelper.markMergeLastChangesPrintedBase(orderDetailBaseList);
        }
    }

    /**
     * Marks every unprinted detail in the list as printed. All details marked in one call share a
     * single new send group ID and a single timestamp.
     */
    private void markPrintedDetails(boolean sendKitchenSuccess, PrepareOrderData prepareOrderData,
                                    List<OrderDetailBase> orderDetailBaseList) {
        List<OrderDetailBase> updateListOrderDetailBase = prepareOrderData.getPrepareOrderDetailDataResult()
                .getDetailUpdateSyncList();
        List<OrderDetailBase> deleteListOrderDetailBase = prepareOrderData.getPrepareOrderDetailDataResult()
                .getDetailDeleteSyncList();
        List<OrderDetailBase> updateListSelectOrderDetailBase = new ArrayList<>();
        Date now = CommonUtils.getCurrentGmtDate();
        String sendKitchenBarGroupID = CommonUtils.generateUuid();
        if (orderDetailBaseList != null && !orderDetailBaseList.isEmpty()) {
            for (OrderDetailBase itemDetail : orderDetailBaseList) {
                if (!itemDetail.isPrintStatus()) {
                    // The update sync list has no null guard here, unlike in syncPrintStatus, so
                    // this method expects it to be present.
                    for (OrderDetailBase updateItem : updateListOrderDetailBase) {
                        if (TextUtils.equals(itemDetail.getOrderDetailID(), updateItem.getOrderDetailID())) {
                            // Rows marked ADD or DELETE keep that edit mode so the save still
                            // inserts or removes them. Any other row becomes EDIT so that the
                            // print flag gets written.
                            if (updateItem.getEditMode() != EditMode.ADD.getValue()
                                    && updateItem.getEditMode() != EditMode.DELETE.getValue()) {
                                updateItem.setEditMode(EditMode.EDIT.getValue());
                            }
                            updateItem.setPrintStatus(true);
                            updateItem.setSendKitchenBarGroupID(sendKitchenBarGroupID);
                            // Only a successful kitchen send moves NOT_SEND to SENT with a send
                            // date. A failed send still marks the row printed but leaves it
                            // unsent.
                            if (sendKitchenSuccess && updateItem.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()) {
                                updateItem.setOrderDetailStatus(OrderDetailStatus.SENT.getValue());
                                updateItem.setSendKitchenBarDate(now);
                            }
                            updateListSelectOrderDetailBase.add(updateItem);
                            break;
                        }
                    }
                    for (OrderDetailBase deleteItem : deleteListOrderDetailBase) {
                        if (TextUtils.equals(itemDetail.getOrderDetailID(), deleteItem.getOrderDetailID())) {
                            deleteItem.setPrintStatus(true);
                            break;
                        }
                    }
                }
            }
        }
        // History is merged only for rows that actually matched an update item.
        if (!updateListSelectOrderDetailBase.isEmpty()) {
            SendKitchenHistoryHelper.markMergeLastChangesPrintedBase(updateListSelectOrderDetailBase);
        }
    }

    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }
    View footerView;

    public interface ISaveOrder {
        void onSaveOrderSuccess();
    }

    private void applyInventoryToAllDetails(List<InventoryWrapper> inventoryWrappers, boolean skipSplit) {
        List<OrderDetailWrapper> data = adapter.getData();
        for (OrderDetailWrapper wrapper : data) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            // With skipSplit, rows carrying a split description keep their current price.
            if (skipSplit && orderDetail.getSplitOrderDescription() != null && !TextUtils.isEmpty(orderDetail.getSplitOrderDescription())) {
                continue;
            }
            resetDetailPrice(wrapper, inventoryWrappers);
            // The combo recalculation and view refresh run once per detail. Prices are final only
            // after the last iteration.
            AddOrderBusiness.updateComboPricesFromWrappers(inventoryWrappers, data);
            refreshOrderViews();
            adapter.onDataChanged();
        }
    }

    private void hideInfoViews() {
        footerView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        numberOfPeopleTextView.setVisibility(View.GONE);
    }

    private void resetDetailPrice(OrderDetailWrapper wrapper, List<InventoryWrapper> inventoryWrappers) {
        OrderDetail orderDetail = wrapper.getOrderDetail();
        // The price is reset to the original only when the row is not an exchangeable combo child
        // whose item was swapped. A swapped combo child keeps its exchange price.
        if ((orderDetail.getParentID() == null || orderDetail.getEInventoryItemType() != InventoryItemType.COMBO || !orderDetail.isAcceptExchange()
                || TextUtils.equals(orderDetail.getOriginalItemID(), orderDetail.getItemID()))) {
            orderDetail.setUnitPrice(orderDetail.getOriginalPrice());
            orderDetail.setPrice(orderDetail.getOriginalPrice());
        }
        AddOrderBusiness.updateWrapperDetailPrices(order.getEOrderType(), wrapper, inventoryWrappers, null);
    }

    private void clearTakeAwayItems() {
        List<OrderDetailWrapper> data = adapter.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        boolean hasTakeAway = false;
        for (OrderDetailWrapper wrapper : data) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            List<OrderDetail> listChild = wrapper.getListChild();

            if (orderDetail.isTakeAwayItem()) {
                orderDetail.setTakeAwayItem(false);
                // Clearing take-away also clears the tax rate, because that rate applied only to
                // take-away lines.
                orderDetail.setTaxRate(0.0);
                hasTakeAway = true;
            }

            if (listChild != null && !listChild.isEmpty()) {
                for (OrderDetail detail : listChild) {
                    if (detail.isTakeAwayItem()) {
                        detail.setTakeAwayItem(false);
                        detail.setTaxRate(0.0);
                    }
                    // hasTakeAway becomes true for any non-empty child list, even if no child was
                    // a take-away item, so the sales invoice is refreshed in that case too.
                    hasTakeAway = true;
                }
            }
        }
        order.setRefreshSAInvoice(hasTakeAway);
    }

    private void sendKitchenInfoAt(int index, int times) {
        try {
            // Kitchen send turns are numbered from 1, while index is 0-based.
            saveWithKitchenInfo(new TimeSendKitchenInfo(index + 1, times, order));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void saveAndExchange() {
        try {
            adapter.setAutoRefresh(true);
            IOrderChange listener = orderChangeListener;
            if (listener != null) {
                listener.onOrderChange(SaveActionType.SAVE_AND_EXCHANGE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final List<OrderDetail> getOrderDetailsToSend(int sendTimes) {
        List<OrderDetail> list = new ArrayList<>();
        String branchID = DetailHelper.getCommonParam().getBranchID();
        SendOrderByArea settingSendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        String groupId = CommonUtils.generateUuid();
        Date date = CommonUtils.getCurrentGmtDate();
        boolean serveMultiDish = PermissionManager.getInstance().canServeMultiDish();
        boolean multiServeAllowed = PermissionManager.getInstance().isMultiServeDishAllowed();
        // Details are marked as sent here only when multi-dish serving is not both permitted and
        // allowed, or when printing does not go through a PC. Otherwise the status is left for the
        // PC print path to set.
        boolean markAsSent = serveMultiDish && multiServeAllowed ? !CommonUtils.isPrintOrderViaPc() : true;
        String areaServiceId = KitchenPrintHelper.getPrintKitchenAreaId();
        boolean sendKitchenTimeSet = PermissionManager.getInstance().isSendKitchenTimeSet();
        int sortOrder = 0;
        boolean timeOk = true;
        // Sort order is renumbered from 1 across parents and their children in display order.
        // Children get the numbers right after their parent, so parent 1 with two children gives
        // 1, 2, 3 and the next parent gets 4.
        for (OrderDetailWrapper wrapper : adapter.getNonPromotionWrappers()) {
            boolean setAreaService;
            OrderDetail orderDetail = wrapper.getOrderDetail();
            sortOrder++;
            orderDetail.setSortOrder(sortOrder);
            orderDetail.setOrderID(order.getOrderID());
            // Once a detail belongs to a later send turn, nothing after it is sent in this turn
            if (sendKitchenTimeSet && orderDetail.getTimesToSendKitchenInOrder() > sendTimes) {
                timeOk = false;
            }
            // An area service is stamped only on details not yet sent, or sent but not printed.
            // Weighed items and items priced by time are left out, because they are sent through a
            // different branch below.
            if ((orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue() || orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus())
                    && !orderDetail.isRequireWeighingItem() && !orderDetail.isItemByTime()) {
                orderDetail.setAreaServiceID(areaServiceId);
                setAreaService = true;
            } else {
                setAreaService = false;
            }
            if (timeOk) {
                sendWrapperToArea(settingSendOrderByArea, groupId, date, wrapper, markAsSent, serveMultiDish);
            }

            // Details in ADD mode keep that mode. Any other detail has its mode recomputed, so
            // that only edited or new rows go into the save list.
            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.updateEditMode();
            }
            if (orderDetail.getEEditMode() == EditMode.EDIT || orderDetail.getEEditMode() == EditMode.ADD) {
                list.add(orderDetail);
            }

            orderDetail.setBranchID(branchID);
            List<OrderDetail> listChild = wrapper.getListChild();
            if (listChild != null) {
                for (OrderDetail detail : listChild) {
                    detail.setOrderID(order.getOrderID());
                    sortOrder++;
                    detail.setSortOrder(sortOrder);
                    detail.setRequireWeighingItem(orderDetail.isRequireWeighingItem());
                    // Children are tied to their parent's ID and take its item type and weighing
                    // flag, so each child is saved and sent as part of its parent.
                    detail.setParentID(orderDetail.getOrderDetailID());
                    detail.setInventoryItemType(orderDetail.getInventoryItemType());
                    if (setAreaService) {
                        detail.setAreaServiceID(areaServiceId);
                    }
                    boolean kitchenBarId = detail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(detail.getPrintKitchenBarID());
                    // Children of an OTHER_DIFFERENT parent are sent only when they have their own
                    // kitchen or bar print target.
                    if (timeOk && (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || kitchenBarId)) {
                        if (orderDetail.isRequireWeighingItem() || orderDetail.isItemByTime()
                                || detail.getEOrderDetailStatus() != OrderDetailStatus.NOT_SEND && detail.getOrderDetailStatus() != 0) {
                            // For a canceled parent, a reprint history is built instead of a new
                            // send, so the kitchen is told about the cancellation.
                            if (orderDetail.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                if (orderDetail.isRequireWeighingItem()) {
                                    detail.setRequireWeighingItem(true);
                                }
                            } else if (markAsSent) {
                                detail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, detail, date));
                            }
                        } else {
                            MobileOrderHelper.setSenderNameFromUser(orderDetail);
                            if (markAsSent) {
                                detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                detail.setRecentlySendKitchen(true);
                            }
                            detail.setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());
                            if (!serveMultiDish) {
                                // Without multi-dish serving, each child is routed to its area
                                // right away and joins this send's group ID. With multi-dish
                                // serving, routing is left to the serve flow.
                                SQLiteOrderBL.getInstance().updateSendKitchenToArea(detail, settingSendOrderByArea);
                                detail.setSendKitchenBarGroupID(groupId);
                            }
                            if (markAsSent) {
                                detail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, detail, date));
                            }
                            // The map is created lazily, because the send path can run before the
                            // new order has been set up.
                            if (orderDetailMap == null) {
                                orderDetailMap = new HashMap<>();
                            }
                            orderDetailMap.put(detail.getOrderDetailID(), detail);
                        }
                    }

                    if (detail.getEEditMode() != EditMode.ADD) {
                        detail.updateEditMode();
                    }

                    detail.setBranchID(branchID);
                    if (detail.getEEditMode() == EditMode.EDIT || detail.getEEditMode() == EditMode.ADD) {
                        list.add(detail);
                    }
                }
            }
        }

        // Rows the adapter reports as added are appended in DELETE mode, so the save also removes
        // them from storage.
        List<OrderDetail> addedDetails = adapter.getAddedDetails();
        if (addedDetails != null) {
            for (OrderDetail orderDetail : addedDetails) {
                orderDetail.setEEditMode(EditMode.DELETE);
                list.add(orderDetail);
            }
        }

        return list;
    }

    private void handleSaveAction(SaveActionType action) {
        try {
            adapter.setAutoRefresh(true);
            switch (action) {
                case SENT_KITCHEN:
                    checkDuplicateTable(tables, new TableCheckRefreshListener(this));
                    break;
                case SAVE:
                    checkDuplicateTable(tables, new TableCheckEmptyActionListener(this));
                    break;
                case SAVE_AND_ADD:
                    checkDuplicateTable(tables, new TableCheckLoadListener(this));
                    break;
                case PAYMENT:
                    checkDuplicateTable(tables, new TableCheckSaveListener(this));
                    break;
                case SAVE_AND_BACK:
                    checkDuplicateTable(tables, new TableCheckCancelViewListener(this));
                    break;
                case SAVE_AND_EXCHANGE:
                    IOrderChange listener = orderChangeListener;
                    if (listener != null) {
                        listener.onOrderChange(SaveActionType.SAVE_AND_EXCHANGE);
                    }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateChangeInforOrder(boolean skipCheck, PrepareOrderData data) {
        Order order = data.getOrder();
        try {
            // With skipCheck, the change flag is always false.
            if (!skipCheck) {
                List<OrderDetail> kitchenBarDetails = SQLiteOrderBL.getInstance().getOrderDetailIsKitchenBarByOrderID(order.getOrderID());
                if (CommonUtils.dbOptionValues.isSaveDataForChangeOrder()) {
                    PrepareOrderDetailDataResult prepareOrderDetailDataResult = data.getPrepareOrderDetailDataResult();
                    // The order counts as changed when it has kitchen or bar details, its change
                    // print is on, and some synced detail has already been sent. When those
                    // conditions fail, it counts as changed only if it has merge or transfer
                    // history.
                    if (kitchenBarDetails != null && order.isPrintOrderChanged()) {
                        order.setChangeInforOrder(true ^ AddOrderBusiness.isNotSentOrderDetailBases(prepareOrderDetailDataResult.getDetailUpdateSyncList()));
                    } else {
                        List<OrderHistory> mergeHistories = SQLiteOrderHistoryBL.getInstance().getAllOrderMergeTranferHistoryByRefID(order.getOrderID());
                        order.setChangeInforOrder(mergeHistories != null && !mergeHistories.isEmpty());
                    }
                } else {
                    order.setChangeInforOrder(false);
                }
            } else {
                order.setChangeInforOrder(false);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // This runs even after an exception, so the sync copy always matches the flag on the local
        // order.
        data.getOrderBaseToSync().setChangeInforOrder(order.isChangeInforOrder());
    }

    private List<OrderDetailWrapper> addFreeItemWrappers(List<OrderDetailWrapper> wrappers) {
        List<OrderDetailWrapper> result = new ArrayList<>();
        if (wrappers == null) {
            return result;
        }

        List<OrderDetail> details = new ArrayList<>();
        for (OrderDetailWrapper wrapper : wrappers) {
            details.add(wrapper.getOrderDetail());
        }

        // A free item without its matching promotion row gets a copied row placed right after it.
        // Canceled rows and child rows are skipped.
        for (int i = 0; i < wrappers.size(); i++) {
            OrderDetailWrapper wrapper = wrappers.get(i);
            result.add(wrapper);
            if (wrapper.getOrderDetail().getOrderDetailStatus() != OrderDetailStatus.CANCELED.getValue() && wrapper.getOrderDetail().getParentID() == null) {
                if (wrapper.getOrderDetail().isFreeItemFromOrder()) {
                    OrderDetail promotionItem = adapter.findPromotionDetail(details, wrapper.getOrderDetail());
                    if (promotionItem == null) {
                        OrderDetailWrapper freeWrapper = new OrderDetailWrapper();
                        freeWrapper.setOrderDetail(copyOrderDetail(wrapper.getOrderDetail()));
                        result.add(freeWrapper);
                    }
                }
            }
        }
        return result;
    }

    private void updateGuestCounts(int people, int students, int disabled) {
        // Each count is capped at 9999
        if (people > 9999) {
            people = 9999;
        }

        if (students > 9999) {
            students = 9999;
        }

        if (disabled > 9999) {
            disabled = 9999;
        }

        int checkNumberPeople = people;
        try {
            setNumberOfPeopleText(checkNumberPeople);
            order.setNumberOfPeople(people);
            order.setNumberOfStudent(students);
            order.setNumberOfPWD(disabled);
            isInfoChanged = true;
            refreshOrderViews();
            updateOrderInfoViews();
            updateSaveButtons();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setNumberOfPeopleText(double number) {
        // Any fractional part is truncated, so 3.7 shows as 3.
        int intValue = (int) number;
        count = intValue;
        numberOfPeopleTextView.setText(String.valueOf(intValue));
    }

    final void prepareAndSaveOrder(List<OrderDetail> details, SaveActionType action, ISaveOrder saveOrderCallback, boolean withPayment, final ISaveOrderPayment paymentCallback, TimeSendKitchenInfo info) throws UnsupportedEncodingException {
        final boolean addOrderSettingEnabled = CachedPreferences.getInstance().getBooleanOrFalse("Setting_Add_Order");

        PrepareOrderData data = prepareOrderDataForSave(true, details);
        final PrepareOrderDetailDataResult prepareOrderDetailDataResult = data.getPrepareOrderDetailDataResult();

        // The local update list and the local delete list are printed together, but only the
        // update list can be non-null here.
        List updatedDetails = new ArrayList<>(prepareOrderDetailDataResult.getDetailUpdateLocalList());
        if (prepareOrderDetailDataResult.getDetailDeleteLocalList() != null) {
            updatedDetails.addAll(prepareOrderDetailDataResult.getDetailDeleteLocalList());
        }

        detailsToSave.clear();
        // Sendable details are filtered only for dine-in orders that have a valid printer and at
        // least one detail. Any other case leaves detailsToSave empty.
        if (CommonUtils.hasValidPrinter(false) && data.getOrder() != null
                && data.getOrder().getEOrderType() == OrderType.AT_RESTAURANT && !CommonUtils.isListEmpty(details)) {
            if (info != null) {
                List<OrderDetail> filteredDetails = new ArrayList<>();
                for (OrderDetail detail : details) {
                    // Details belonging to a send turn later than info.getToTime() are held back
                    // for that later turn.
                    if (detail.getTimesToSendKitchenInOrder() > info.getToTime()) {
                        continue;
                    }
                    filteredDetails.add(detail);
                }
                detailsToSave = PrintOrderHelper.filterSendableDetails(filteredDetails);
            } else {
                detailsToSave = PrintOrderHelper.filterSendableDetails(details);
            }

            if (!detailsToSave.isEmpty()) {
                // The guest check turn increases only when this save actually sends something to
                // the kitchen.
                data.getOrder().setGuestCheckTurn(data.getOrder().getGuestCheckTurn() + 1);
            }
        }

        printFilteredOrderBases(true, order, updatedDetails, new PrintOrderSaveListener(this, data, action, addOrderSettingEnabled, info, paymentCallback, withPayment, saveOrderCallback, details), data, info);
    }

    private void refreshOrderViews() {
        updateTotalAmount();
        updateSaveButtons();
        updateOrderInfoViews();
    }

    /**
     * Shows the order's number, guest count and waiting number, and its tables, on the header.
     */
    private void updateOrderInfoViews() {
        bindOrderHeader(order);
        orderInfoView.setText(OrderTableNameFormatter.format(order));
    }

    private void updateTimeSlotForOrder() {
        try {
            String timeSlotId = null;
            if (MobileTabMainActivity.isSalePolicyByTimeSlot()) {
                // When sale policy applies by time at the moment an item is added, the slot is
                // only recorded for detail pricing. Otherwise a new order gets the current slot,
                // which may be null.
                if (!CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
                    if (order.getEEditMode() == EditMode.ADD) {
                        try {
                            TimeSlot slot = MobileOrderHelper.getTimeSlotApplyNow();
                            if (slot != null) {
                                timeSlotId = slot.getTimeSlotID();
                            }
                            timeSlot = slot;
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                        order.setTimeSlotID(timeSlotId);
                    }
                } else if (order.getEEditMode() == EditMode.ADD || order.getEEditMode() == EditMode.EDIT) {
                    selectedTimeSlot = MobileOrderHelper.getTimeSlotApplyNow();
                }
            } else {
                // With no time-slot sale policy, any slot left on the order is cleared.
                order.setTimeSlotID(null);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void resetSortOrder(List<OrderDetail> details) {
        int sortOrder = 1;
        for (OrderDetail orderDetail : details) {
            orderDetail.setSortOrder(sortOrder);
            sortOrder++;
        }
    }

    private void initNewOrder() {
        if (order == null) {
            order = new Order();
        }

        orderDetailMap = new HashMap<>();

        // The copy is made before the order's fields are reset, so it holds the previous order's
        // values.
        Order objectClone = new Order();
        try {
            ObjectFieldCopier.copyFields(order, objectClone);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        order.setOrderNo(SQLiteOrderBL.getInstance().getRefNo());
        order.setOrderID(CommonUtils.generateUuid());
        order.setOrderDate(Calendar.getInstance().getTime());
        order.setNumberOfPeople(0);
        order.setNumberOfStudent(0);
        order.setNumberOfPWD(0);
        order.setEEditMode(EditMode.ADD);
        isNewOrder = true;
        if (PermissionManager.getInstance().isOnlyOrderOnline()) {
            order.setEOrderType(OrderType.DELIVERY);
            order.setEOrderStatus(OrderStatus.NOT_PROCESS);
        } else {
            order.setEOrderType(OrderType.AT_RESTAURANT);
            order.setEOrderStatus(OrderStatus.SERVING);
        }
        CommonParam param = DetailHelper.getCommonParam();
        order.setBranchID(param.getBranchID());
        order.setEmployeeID(param.getUserID());
        order.setCreatedEmployeeID(CommonUtils.getCachedUserId());
        order.setEmployeeName(param.getUserName());
        order.setCreatedDate(CommonUtils.getCurrentGmtDate());
        tables = null;

        updateTimeSlotForOrder();

        // cloneObject runs after all fields are set, so the snapshot reflects the new order.
        order.cloneObject();

        if (MobileOrderEditFragment.instance != null) {
            MobileOrderEditFragment.instance.ensureFloorTab();
            MobileOrderEditFragment.instance.setOrder(order);
            refreshView();
            if (MobileOrderEditFragment.instance.findBookingInfoFragment() != null) {
                MobileOrderEditFragment.instance.findBookingInfoFragment().setOrder(order);
                MobileOrderEditFragment.instance.findBookingInfoFragment().updateView();
            }
        }

        canEditAll = false;
    }

    private void showInfoViews() {
        footerView.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        numberOfPeopleTextView.setVisibility(View.VISIBLE);
    }

    private void confirmSaveAndAdd() {
        try {
            showConfirmDialog(SaveActionType.SAVE_AND_ADD, new OnClickDialogListener() {
                @Override
                public void clickButtonPositive(int i) {
                    try {
                        showProgressDialog();
                        saveAndAddOrder();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void clickButtonNegative(int i) {
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void updateTimeSlotForOrderDetails(List<OrderDetailWrapper> wrappers) {
        try {
            if (MobileTabMainActivity.isSalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() && wrappers != null && !wrappers.isEmpty()) {
                List<TimeSlot> timeSlots = new SalePolicyHelper().getTimeSlots(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
                for (OrderDetailWrapper wrapper : wrappers) {
                    OrderDetail orderDetail = wrapper.getOrderDetail();
                    if (!CommonUtils.isNullOrBlank(orderDetail.getTimeSlotID()) && orderDetail.getUsedSalePriceByTimeSlot()) {
                        for (TimeSlot slot : timeSlots) {
                            // The all-zero slot ID is never matched. Only the first slot with a
                            // matching ID is applied, and within it only the first price for the
                            // item.
                            if (slot != null && !slot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")
                                    && slot.getTimeSlotID().equals(orderDetail.getTimeSlotID())) {
                                orderDetail.setTimeSlot(slot);
                                List<InventoryItemSalePriceByTimeSlot> salePrices = new ArrayList<>();
                                InventoryItemListUtils.filterPriceByTimeSlot(orderDetail.getTimeSlotID(), MobileTabMainActivity.salePricesByTimeSlot, salePrices);
                                for (InventoryItemSalePriceByTimeSlot itemSalePrice : salePrices) {
                                    if (itemSalePrice.getInventoryItemID().equals(orderDetail.getInventoryItemID())) {
                                        orderDetail.setPriceSalePolicy(itemSalePrice.getSalePrice());
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile updateTimeSlotForOrderDetail");
        }
    }

    // Kênh bán hàng / đối tác giao hàng của đơn trước khi đổi loại đơn hàng
    private String orderNote;

    View dataView;

    /**
     * Handles a new order type position from the spinner. fromUser is false for programmatic
     * re-selection (restore after a declined dialog, or an automatic apply), which skips the
     * sale-price confirmation and applies at once.
     */
    private void selectOrderType(int position, boolean fromUser) {
        try {
            String saleChanelID = order.getSaleChanelID();
            String deliveryPartnerID = order.getDeliveryPartnerID();
            // Lấy orderType mới
            TypeOrder checkedType = typeOrders.get(position);

            // Nếu đối tác giao hàng đang được quản lý bằng kênh bán hàng -> hiển thị popup xác nhận
            if (fromUser &&
                    PermissionManager.getInstance().isManageBySaleChannel() &&
                    checkedType.getEnumOrderType() == OrderType.DELIVERY &&
                    saleChanelID != null &&
                    saleChanelID.equals(deliveryPartnerID)) {
                // When sale channels manage delivery partners and the channel equals the delivery
                // partner, switching to DELIVERY by hand is refused. The user is pointed at the
                // delivery info tab instead, and nothing on the order changes.
                ConfirmDialog confirmDialog = new ConfirmDialog(requireContext(),
                        getString(R.string.sale_channel_message_delivery_partner_force_by_channel),
                        new vn.com.cyretro.qlnh.controller.OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(int id) {
                                //mở tab thông tin giao hàng
                                if (MobileOrderEditFragment.instance != null) {
                                    MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
                                }
                            }

                            @Override
                            public void clickButtonNegative(int id) {
                                // On decline the spinner is set to the static NO_POSITION. That
                                // field is overwritten with the last applied position further
                                // down, so it is not always -1.
                                spinner.setSelection(NO_POSITION);
                            }
                        });
                confirmDialog.show(getChildFragmentManager());
                return;
            }
            // The channel (or delivery partner, when channels are not in use) is captured before
            // the type is applied. It is compared later with the value after applyOrderType to see
            // whether the price list changed.
            orderNote = PermissionManager.getInstance().isManageBySaleChannel() ? order.getSaleChanelID() : order.getDeliveryPartnerID();

            // Cập nhật lại index đã chọn
            orderTypeIndex = NO_POSITION;
            // NO_POSITION is a shared static, so this position is visible to every instance of the
            // fragment. orderTypeIndex is reset just before it, so the decline path in the price
            // dialog restores to -1 rather than to the previous type.
            NO_POSITION = position;

            // Lấy orderType mới
            TypeOrder selectedType = typeOrders.get(position);
            // The new type is written to the order before the price checks. Declining the price
            // dialog must re-apply the old type to undo it.
            order.setEOrderType(selectedType.getEnumOrderType());
            // Switching between DELIVERY and BRING_HOME is not counted as a type change, because
            // neither uses tables. Only a change to or from AT_RESTAURANT can trigger area-based
            // pricing.
            isOrderTypeChanged = false;
            //chỉ tính là đổi kiểu bán hàng khi không phải chuyển qua lại giữa mang về và giao hàng
            boolean isOrderTypeChange =
                    orderType != selectedType.getEnumOrderType() &&
                            !(
                                    ((orderType == OrderType.DELIVERY) || (orderType == OrderType.BRING_HOME))
                                            && ((selectedType.getEnumOrderType() == OrderType.DELIVERY) || selectedType.getEnumOrderType() == (OrderType.BRING_HOME))
                            );

            // Nếu là AT_RESTAURANT, hiển thị thông tin và đảm bảo tab thông tin đặt bàn đang hiển thị
            if (selectedType.getEnumOrderType() == OrderType.AT_RESTAURANT) {
                showInfoViews();
                // This dereferences MobileOrderEditFragment.instance without a null check, unlike
                // the positive-button path above. It relies on the edit screen being alive while
                // this fragment runs.
                MobileOrderEditFragment.instance.ensureBookingInfoTab();
            }
            // Nếu là DELIVERY hoặc BRING_HOME, ẩn thông tin
            if (selectedType.getEnumOrderType() == OrderType.DELIVERY ||
                    selectedType.getEnumOrderType() == OrderType.BRING_HOME) {
                hideInfoViews();
                MobileOrderEditFragment.instance.removeFragment(BookingInfoFragmentMobile.class);
            }


            // If applyOrderType returns false, the rest of the work is skipped and only the
            // keyboard is hidden. The order type set above stays on the order.
            if (!applyOrderType(selectedType)) {
                SoftKeyboardHelper.hideCurrentKeyboardDelayed(getActivity());
                return;
            }

            // Không phải người dùng chọn thì áp dụng ngay
            if (!fromUser) {
                // Programmatic selections apply with no area, no price-list removal and no product
                // addition.
                applyOrderChangesWithArea(null, false, false, false);
                return;
            }

            // Kiểm tra bảng giá theo kênh bán hàng mới và cũ
            boolean isApplySaleChannelMode = PermissionManager.getInstance().isManageBySaleChannel();
            String newSaleChannelId = isApplySaleChannelMode ? order.getSaleChanelID() : order.getDeliveryPartnerID();
            // A channel counts as having a price list only if it is non-blank and has at least one
            // item sale price. For example, a channel with 0 priced items behaves like no channel.
            boolean isSaleChannelHasSalePrice = !CommonUtils.isNullOrBlank(newSaleChannelId) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(newSaleChannelId) > 0;
            boolean isSaleChannelOldHasSalePrice = !CommonUtils.isNullOrBlank(orderNote) &&
                    SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(orderNote) > 0;
            boolean isAddHasSalePrice;
            boolean isChangeNoSalePrice;
            boolean isSelectTable;
            String areaID = null;
            // There are three outcomes. The old channel had prices and the new one has none:
            // prices are removed. The channel changed to one with prices: those prices are added.
            // Otherwise the area price list may apply. The first case wins when both could hold.
            if (!isSaleChannelHasSalePrice && isSaleChannelOldHasSalePrice) {
                isChangeNoSalePrice = true;
                isAddHasSalePrice = false;
                isSelectTable = false;
            } else if (!StringUtils.equals(orderNote, newSaleChannelId) && isSaleChannelHasSalePrice) {
                isAddHasSalePrice = true;
                isSelectTable = false;
                isChangeNoSalePrice = false;
            } else {
                isAddHasSalePrice = false;
                isChangeNoSalePrice = false;
                // Áp dụng bảng giá theo khu vực khi đổi kiểu bán hàng và đơn đã có bàn
                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && MobileOrderEditFragment.instance.getAddOrderFragment().getDinningTableRefs() != null && !MobileOrderEditFragment.instance.getAddOrderFragment().getDinningTableRefs().isEmpty() && isOrderTypeChange) {
                    isSelectTable = true;
                    // Dine-in uses the area of the first selected table. Other types use the
                    // all-zero area ID, which stands for no area.
                    areaID = (selectedType.getEnumOrderType() == OrderType.AT_RESTAURANT) ? MobileOrderEditFragment.instance.getAddOrderFragment().getDinningTableRefs().get(0).getAreaID() : "00000000-0000-0000-0000-000000000000";

                } else {
                    isSelectTable = false;
                }
            }
            // Effectively final copies are needed so the dialog's anonymous listener can capture
            // them.
            String finalAreaID = areaID;
            boolean finalIsApplyArea = isSelectTable;
            boolean finalIsChangeNoSale = isChangeNoSalePrice;
            boolean finalIsAddProducts = isAddHasSalePrice;
            // With no price effect the change applies silently with no confirmation.
            if (!isChangeNoSalePrice && !isAddHasSalePrice && !isSelectTable) {
                applyOrderChangesWithArea(null, false, false, false);
                // Nếu là DELIVERY (giao hàng) và thiết lập tự động mở tab nhập thông tin giao hàng khi thêm đơn thì mở tab nhập giao hàng
                if (CommonUtils.dbOptionValues.isEnterShippingInformationWhenAddingOrder() && (selectedType.getEnumOrderType() == OrderType.DELIVERY)) {
                    // The 500 ms delay lets the type change settle before switching tabs. The
                    // handler is bound to the current thread's Looper, so this must run on the UI
                    // thread.
                    new Handler().postDelayed(() -> {
                        openDeliveryTab();
                    }, 500);
                }
                return;
            }
            ConfirmDialog confirmDialog = new ConfirmDialog(getActivity(),
                    getString(R.string.message_confirm_change_price_when_move_to_other_area),
                    new vn.com.cyretro.qlnh.controller.OnClickDialogListener() {

                        @Override
                        public void clickButtonNegative(int id) {
                            // The listener is detached while restoring the old position, so
                            // setSelection cannot fire selectOrderType again with fromUser true
                            // and re-open this dialog.
                            spinner.setOnItemSelectedListener(null);
                            spinner.setSelection(orderTypeIndex);
                            selectOrderType(orderTypeIndex, false);
                            spinner.setOnItemSelectedListener(orderTypeSelectedListener);
                        }

                        @Override
                        public void clickButtonPositive(int id) {
                            applyOrderChangesWithArea(finalAreaID, finalIsApplyArea, finalIsChangeNoSale, finalIsAddProducts);
                            // Nếu là DELIVERY (giao hàng) và thiết lập tự động mở tab nhập thông tin giao hàng khi thêm đơn thì mở tab nhập giao hàng
                            if (CommonUtils.dbOptionValues.isEnterShippingInformationWhenAddingOrder() && (selectedType.getEnumOrderType() == OrderType.DELIVERY)) {
                                new Handler().postDelayed(() -> {
                                    MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
                                }, 500);
                            }
                        }
                    });
            confirmDialog.show(getActivity().getSupportFragmentManager());

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Merges returned details (appliedDetails) into the current adapter rows. Lines priced by time
     * slot take their slot and price from a matching promotion-free row with the same item. When
     * an item matches several rows, the user is asked to choose.
     */
    private void applySalePriceToDetails(List<OrderDetailWrapper> appliedDetails) {
        try {
            // Tạo danh sách chờ từ các mặt hàng hiện có
            List<OrderDetailWrapper> pendingOrderDetails = new ArrayList<>();
            // This is a copy, so validateApplyPromotionOrder can change the pending list without
            // touching the adapter until the final rebuild.
            if (adapter.getData() != null && !adapter.getData().isEmpty()) {
                pendingOrderDetails.addAll(adapter.getData());
            }

            // Kiểm tra các khuyến mãi áp dụng đơn hàng
            validateApplyPromotionOrder(appliedDetails, pendingOrderDetails);

            // Nếu không có chi tiết đã áp dụng
            if (CommonUtils.isListEmpty(appliedDetails)) {
                // Cập nhật adapter với dữ liệu chờ
                adapter.clear();
                adapter.addAll(pendingOrderDetails);
                adapter.onDataChanged();
                return;
            }

            List<OrderDetailWrapper> updatedOrderDetails = new ArrayList<>();
            List<OrderDetailWrapper> unmatchedDetails = new ArrayList<>();

            // Phân loại chi tiết thành hai nhóm: dùng giá theo khung giờ và không dùng
            if (!appliedDetails.isEmpty()) {
                for (OrderDetailWrapper detailWrapper : appliedDetails) {
                    if (detailWrapper.getOrderDetail().getUsedSalePriceByTimeSlot()) {
                        updatedOrderDetails.add(detailWrapper);
                    } else {
                        unmatchedDetails.add(detailWrapper);
                    }
                }
            }

            // Xử lý chi tiết dùng giá theo khung giờ không có mặt hàng tương ứng trong dữ liệu chờ
            if (!updatedOrderDetails.isEmpty()) {
                List<OrderDetailWrapper> missedDetails = new ArrayList<>();
                for (OrderDetailWrapper detailWrapper : updatedOrderDetails) {
                    boolean isMapped = false;
                    // Matching is done against the live adapter data, not pendingOrderDetails, and
                    // only against rows with no promotion ID. A detail with no such row falls back
                    // to unmatchedDetails below and is added as-is.
                    for (OrderDetailWrapper pendingWrapper : adapter.getData()) {
                        if (CommonUtils.isNullOrBlank(pendingWrapper.getOrderDetail().getPromotionID()) &&
                            StringUtils.equals(pendingWrapper.getOrderDetail().getInventoryItemID(), detailWrapper.getOrderDetail().getInventoryItemID())) {
                            isMapped = true;
                        }
                    }
                    if (!isMapped) {
                        missedDetails.add(detailWrapper);
                    }
                }
                // Loại bỏ chi tiết không tìm thấy ánh xạ
                updatedOrderDetails.removeAll(missedDetails);

                // Mặt hàng chỉ có đúng một dòng tương ứng thì lấy khung giờ và giá theo dòng đó
                if (!updatedOrderDetails.isEmpty()) {
                    for (int i = 0; i < updatedOrderDetails.size(); i++) {
                        OrderDetailWrapper firstElement = updatedOrderDetails.get(i);
                        OrderDetailWrapper secondElement = null;
                        int count = 0;
                        for (OrderDetailWrapper pendingWrapper : adapter.getData()) {
                            if (CommonUtils.isNullOrBlank(pendingWrapper.getOrderDetail().getPromotionID()) &&
                                StringUtils.equals(firstElement.getOrderDetail().getInventoryItemID(), pendingWrapper.getOrderDetail().getInventoryItemID())) {
                                secondElement = pendingWrapper;
                                count++;
                            }
                        }

                        // A match is only unambiguous with exactly one candidate row. With 0 rows
                        // it was already excluded above; with 2 or more it is left for the time
                        // slot dialog.
                        if (count == 1) {
                            firstElement.getOrderDetail().setTimeSlotID(secondElement.getOrderDetail().getTimeSlotID());
                            firstElement.getOrderDetail().setTimeSlot(secondElement.getOrderDetail().getTimeSlot());
                            firstElement.getOrderDetail().setPriceSalePolicy(secondElement.getOrderDetail().getPriceSalePolicy());
                            firstElement.getOrderDetail().setUsedSalePriceByTimeSlot(secondElement.getOrderDetail().getUsedSalePriceByTimeSlot());
                            firstElement.getOrderDetail().setUnitPrice(secondElement.getOrderDetail().getUnitPrice());
                            firstElement.getOrderDetail().setPrice(secondElement.getOrderDetail().getPrice());

                            // Cập nhật các chi tiết con
                            if (firstElement.getListChild() != null && !firstElement.getListChild().isEmpty()) {
                                for (OrderDetail child : firstElement.getListChild()) {
                                    // Child lines take the parent's policy price and slot flag but
                                    // not its unit price or time slot ID.
                                    child.setPriceSalePolicy(secondElement.getOrderDetail().getPriceSalePolicy());
                                    child.setUsedSalePriceByTimeSlot(secondElement.getOrderDetail().getUsedSalePriceByTimeSlot());
                                    child.setPrice(secondElement.getOrderDetail().getPrice());
                                }
                            }
                            // Thêm vào danh sách đã ánh xạ
                            missedDetails.add(firstElement);
                        }
                    }
                    // Loại bỏ các chi tiết đã ánh xạ khỏi danh sách chờ chọn khung giờ
                    updatedOrderDetails.removeAll(missedDetails);

                    // Hiển thị hộp thoại chọn khung giờ nếu cần
                    if (!updatedOrderDetails.isEmpty()) {
                        // Khởi tạo hộp thoại chọn khung giờ
                        SelectTimeSlotPromotionDialog dialog = SelectTimeSlotPromotionDialog.newInstance(updatedOrderDetails, adapter.getNonPromotionWrappers());
                        // In this branch the adapter is not rebuilt here. That is deferred to the
                        // dialog callback, which gets the same three lists; if the dialog is
                        // dismissed without a choice, nothing is merged.
                        dialog.setListener(chosenDetails -> applySelectedItems(unmatchedDetails, missedDetails, pendingOrderDetails, chosenDetails));
                        dialog.show(getParentFragmentManager());
                        return;
                    }
                }
                if (!missedDetails.isEmpty()) {
                    unmatchedDetails.addAll(missedDetails);
                }
                // Thêm các chi tiết còn lại vào danh sách chờ
                pendingOrderDetails.addAll(unmatchedDetails);
                // Cập nhật adapter với danh sách đã sửa đổi
                adapter.clear();
                adapter.addAll(pendingOrderDetails);
                adapter.onDataChanged();
                return;
            }
            // Không có chi tiết dùng giá theo khung giờ, cập nhật adapter
            pendingOrderDetails.addAll(unmatchedDetails);
            adapter.clear();
            adapter.addAll(pendingOrderDetails);
            adapter.onDataChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showSelectTableMap(OrderSaveAction saveAction, boolean shouldPrint) {
        try {
            order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
            IPutContentToFragment contentPutter = (IPutContentToFragment) getActivity();
            SelectTableFragment2 selectTableFragment = new SelectTableFragment2();
            selectTableFragment.setSelectMode(TableAction.SELECT_TABLE);
            selectTableFragment.setOrder(order);
            selectTableFragment.setSelectedTables(tables);
            selectTableFragment.setMapClickListener(new IMapOnClick() {
                @Override
                public void onClickChoisedMap(boolean isCallApi, List<DinningTableReference> mapObjectWrappers) {
                    try {
                        tables = mapObjectWrappers;
                        MobileOrderHelper.setOrderDinningList(order, tables);
                        applySelectedTables();
                        if (isCallApi) {
                            applyTimeSlot(!CommonUtils.isNullOrBlank(order.getAreaID()) ? order.getAreaID() : "00000000-0000-0000-0000-000000000000");
                        }
                        // The map screen is popped (at once, not when the looper comes to it)
                        // before the pending save runs, so the save continues with the chosen
                        // tables, or opens the picker again over this page when none was chosen.
                        selectTableFragment.getActivity().onBackPressed();
                        selectTableFragment.getActivity().getSupportFragmentManager().executePendingTransactions();
                        handleSaveAction(saveAction, shouldPrint);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onClickMap(MapObjectWrapper mapObjectWrapper, int position) {
                    // A map click only toggles the check state; tables are applied only through
                    // onClickChoisedMap.
                    mapObjectWrapper.setCheck(!mapObjectWrapper.isCheck());
                }
            });
            contentPutter.putContentToFragment(selectTableFragment);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    /**
     * Rebuilds the child material lines of one parent detail from the inventory selection. It
     * keeps the inventory screen's cached children and the order row in sync. Both ID comparisons
     * ignore case, and only the first match is updated.
     */
    private void updateInventoryChildDetails(InventoryWrapper inventoryWrapper, OrderDetail parentDetail) {
        // Lấy thông tin chi tiết đơn hàng mới từ InventoryWrapper
        List<OrderDetail> listDetails = OrderConverter.materialsToOrderDetailsAtRestaurant(inventoryWrapper.getListChild(), inventoryWrapper.getInventoryItem(), parentDetail);

        // Cập nhật danh sách mặt hàng trong InventoryFragment
        for (InventoryWrapper wrapper : MobileOrderEditFragment.instance.getInventoryFragment().getInventoryWrappers()) {
            // So sánh ID của mặt hàng (không phân biệt chữ hoa chữ thường)
            if (TextUtils.equals(wrapper.getInventoryItem().getInventoryItemID().toLowerCase(),
                    inventoryWrapper.getInventoryItem().getInventoryItemID().toLowerCase())) {
                // Cập nhật danh sách mặt hàng
                wrapper.setListChild(inventoryWrapper.getListChild());
                break;
            }
        }

        // Tìm và cập nhật chi tiết mặt hàng trong adapter
        for (int i = 0; i < adapter.getData().size(); i++) {
            OrderDetailWrapper detailWrapper = adapter.getData().get(i);
            // So sánh ID của mặt hàng (không phân biệt chữ hoa chữ thường)
            if (TextUtils.equals(detailWrapper.getOrderDetail().getOrderDetailID().toLowerCase(),
                    parentDetail.getOrderDetailID().toLowerCase())) {
                List<OrderDetail> existingChildDetails = detailWrapper.getListChild();

                // Kiểm tra xem chế độ chỉnh sửa có đang được bật không
                if (order.getEditMode() == EditMode.EDIT.getValue() || parentDetail.getEEditMode() == EditMode.EDIT) {
                    // Cập nhật chế độ chỉnh sửa cho danh sách mặt hàng
                    updateEditModes(listDetails, existingChildDetails, parentDetail);
                }

                // Cập nhật danh sách con
                detailWrapper.setListChild(listDetails);
                // Thông báo cho adapter rằng mục đã thay đổi
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * Saves the current order and then sends to the kitchen. shouldPrint selects the detail
     * source, the trySaveOrder flag and the kitchen action.
     */
    private void saveOrder10(boolean shouldPrint) {
        try {
            // Kiểm tra xem đơn hàng có đang ở chế độ thêm mới hay không
            boolean isAddMode = order.getEEditMode() == EditMode.ADD;

            // Cập nhật ngày đơn hàng nếu là thêm mới
            if (isAddMode) {
                // The order date and auto ID are set only for new orders, just before saving, so
                // they reflect the time of the save.
                order.setOrderDate(Calendar.getInstance().getTime());
                SQLiteOrderBL.getInstance().updateAutoID();
            }

            // Thiết lập đơn giá đã bao gồm VAT
            order.setInventoryItemUnitPriceIncludedVAT(editing);

            // Lấy danh sách chi tiết đơn hàng để lưu
            List<OrderDetail> orderDetails = shouldPrint ? getOrderDetails() : collectOrderDetailsToSave();

            // Khởi tạo đối tượng dữ liệu chuẩn bị đơn hàng
            PrepareOrderData newOrderData = new PrepareOrderData();

            // Chuẩn bị dữ liệu ghi nhật ký nếu được phép
            if (PermissionManager.getInstance().isUnrestricted()) {
                newOrderData.setOrder(order);

                // Lấy dữ liệu đơn hàng trước khi thay đổi nếu không phải là thêm mới
                if (order.getEditMode() != EditMode.ADD.getValue()) {
                    // The pre-change snapshot is read from the database before trySaveOrder
                    // overwrites it; reading it after the save would log no difference.
                    Order previousOrder = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
                    List<OrderDetail> previousOrderDetails = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
                    newOrderData.setOrderBeforeChange(previousOrder);
                    newOrderData.setListOrderDetailBeforeChange(previousOrderDetails);
                }
            }

            // Lưu đơn hàng và chi tiết
            boolean isOrderSaved = shouldPrint
                    ? trySaveOrder(order, orderDetails, tables, true)
                    : trySaveOrder(order, orderDetails, tables, false);

            // The audit log is written only from the print callbacks and only on success paths.
            // onPrintFailed resets the screen without logging.
            if (isOrderSaved) {
                // Cập nhật thông tin đặt bàn và nhật ký thay đổi
                loadBookingInfo();
                logTimeSlotChanged();
                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);

                // Lấy chi tiết hiện tại của đơn hàng
                List<OrderDetail> currentOrderDetails = getSelectedOrderDetails();

                if (PermissionManager.getInstance().isUnrestricted()) {
                    // Chuẩn bị kết quả cho chi tiết đơn hàng
                    PrepareOrderDetailDataResult prepareResult = new PrepareOrderDetailDataResult();
                    // Audit details are the current lines plus lines added in this session, copied
                    // so the log is unaffected by the reset that clears the adapter.
                    List<OrderDetail> localList = new ArrayList<>(currentOrderDetails);

                    // Thêm chi tiết đơn hàng đã thêm vào danh sách cục bộ nếu có
                    if (adapter.getAddedDetails() != null && !adapter.getAddedDetails().isEmpty()) {
                        localList.addAll(adapter.getAddedDetails());
                    }

                    // Thiết lập kết quả chuẩn bị
                    prepareResult.setOrderDetailLocalList(localList);
                    newOrderData.setPrepareOrderDetailDataResult(prepareResult);
                }

                // Gửi đơn hàng đến bếp và in nếu cần
                SaveActionType actionType = shouldPrint ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE_AND_ADD;
                sendToKitchenAndPrint(actionType, currentOrderDetails, new IPrintOrderResultListener() {
                    @Override
                    public void onNoPrintActionAndContinue() {
                        // Ghi nhật ký và đặt lại sau khi lưu đơn hàng
                        AuditLogHelper.logOrderSave(newOrderData);
                        resetAfterSaveOrder();
                    }

                    @Override
                    public void onPrintDirectAndContinue() {
                        // Ghi nhật ký và đặt lại sau khi lưu đơn hàng
                        AuditLogHelper.logOrderSave(newOrderData);
                        resetAfterSaveOrder();
                    }

                    @Override
                    public void onPrintViaPCCompleted() {
                        // Ghi nhật ký và đặt lại sau khi lưu đơn hàng
                        AuditLogHelper.logOrderSave(newOrderData);
                        resetAfterSaveOrder();
                    }

                    @Override
                    public void onPrintFailed() {
                        // Đặt lại sau khi in thất bại
                        resetAfterSaveOrder();
                    }
                });
            } else {
                // Hiển thị hộp thoại thông báo nếu không lưu được đơn hàng
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A conflicting order is reloaded only if the conflict resolution reports success; failures
     * are only logged.
     */
    final void saveOrderResolveConflict(Order conflictOrder, List<OrderDetail> newOrderDetails) {
        try {
            // Tải lại dữ liệu đơn hàng sau khi giải quyết xung đột
            boolean isResolved = SQLiteOrderBL.getInstance().saveOrderResolveConflict(conflictOrder, newOrderDetails);
            if (isResolved) {
                reloadOrder();
            }
        } catch (Exception error) {
            CommonUtils.logException(error);
        }
    }

    /**
     * Runs after a save to refresh other screens and start a blank order on the same screen. The
     * adapter is cleared before initNewOrder, so the new order starts with no lines.
     */
    final void resetAfterSaveOrder() {
        try {
            // Tải lại thông tin mặt hàng trong InventoryFragment
            MobileOrderEditFragment.instance.getInventoryFragment().reloadInventory(true);

            // Đồng bộ dữ liệu
            SynchronizeController.getInstance().syncData(2);

            // Cập nhật tab của đơn hàng trong OrderListFragment
            if (OrderListFragment.instance != null) {
                OrderListFragment.instance.selectTabForOrder(order);
            }
            // Yêu cầu tải lại dữ liệu FloorPlanFragment
            if (FloorPlanFragment.instance != null) {
                FloorPlanFragment.instance.requestReload();
            }
            // Gửi sự kiện "RefreshListOrder" đến các thành phần khác của ứng dụng
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));

            // Xóa dữ liệu cũ của adapter và khởi tạo lại
            adapter.getData().clear();
            adapter.notifyDataSetChanged();
            setWrappers(adapter.getData());

            // Khởi tạo một đơn hàng mới và hiển thị lên giao diện
            initNewOrder();
            isInfoChanged = false;
            bindOrderHeader(order);
            applySelectedTables();
            refreshOrderViews();
            // Áp dụng chính sách giá dựa trên thời gian hoặc khu vực
            applyTimeSlot(MobileTabMainActivity.isSalePolicyByTimeSlot() ?
                    (CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem() ? (
                                    (selectedTimeSlot == null) ? "00000000-0000-0000-0000-000000000000" : selectedTimeSlot.getTimeSlotID()) :
                            order.getTimeSlotID()) :
                    CommonUtils.dbOptionValues.isApplySalePolicyByArea() ? order.getAreaID() : "00000000-0000-0000-0000-000000000000");

            // Hiển thị thông báo lưu đơn hàng thành công
            new MessageDialog2(getActivity(), getString(R.string.create_order_msg_save_order_success_pls_continue)).show();

            // Cập nhật các fragment liên quan khác nếu cần
            DeliveryOrderFragmentMobile selectOrderTypeFragment = dialogHolder.findFloorFragment();
            // dialogHolder is dereferenced without a null check, so it must be set before any save
            // completes.
            dialogHolder.ensureBookingInfoTab();
            if (selectOrderTypeFragment != null) {
                selectOrderTypeFragment.setOrder(order);
                selectOrderTypeFragment.resetForm();
            }

            // Nếu chỉ có quyền xử lý đơn hàng online, chọn loại đơn hàng thứ hai
            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                // Online-only users get position 1 after reset. That selection goes through the
                // spinner's listener like any other.
                spinner.setSelection(1);
            }

        } catch (Exception e) {
            // Ghi log chi tiết lỗi trong quá trình xử lý
            CommonUtils.logException(e);
        }
    }
    private void saveOrderDetailsWithPrint(List<OrderDetail> listDetail) {
        try {
            // This method passes true to prepareOrderDataForSave, while saveOrderThenCallback
            // passes false. The print and save steps below all reuse this one prepared data
            // object.
            PrepareOrderData data = prepareOrderDataForSave(true, listDetail);
            PrepareOrderDetailDataResult result = data.getPrepareOrderDetailDataResult();
            // Updated and deleted sync details are merged into a new list, so the print step also
            // sees removed lines. The copy keeps addAll from changing the list held by result.
            List listOrderDetailLocal = new ArrayList<>(result.getDetailUpdateSyncList());
            if (result.getDetailDeleteSyncList() != null) {
                listOrderDetailLocal.addAll(result.getDetailDeleteSyncList());
            }
            // Printing is decided before anything is saved. Each print outcome below picks its own
            // save path, and each save path dismisses the progress dialog on success and on
            // failure.
            printFilteredOrderBases(false, order, listOrderDetailLocal, new
                    IPrintOrderWithSaveOrderByManualHandleResultListener() {
                @Override
                public void onNoPrintActionAndContinue() {

                    try {
                        saveOrderSafely(data, new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetailLocals,
                                                           List<OrderDetail> itemAllLocals,
                                                           EnumEventType.EnumOrderEventType enumOrderEventType) {
                                try {
                                    loadBookingInfo();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
                                    AuditLogHelper.logOrderSave(data);
                                    resetAfterSaveOrder();
                                    dismissProgressDialog();
                                } catch (Exception ex) {
                                    dismissProgressDialog();
                                    CommonUtils.logException(ex);
                                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                            getString(R.string.create_order_msg_save_order_failed_mobile));
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                try {
                                    dismissProgressDialog();
                                    PushEventType eventType = CommonUtils.toPaymentErrorResult(errorType);
                                    if (eventType != null) {
                                        // Error codes that map to a push event are shown as a
                                        // concurrency conflict on the edit screen. This reads the
                                        // static MobileOrderEditFragment.instance directly.
                                        MobileOrderEditFragment.instance.showConcurrency(eventType);
                                        return;
                                    }
                                    // A server exception or an already existing order is only
                                    // logged, and the flow stops. Any other error code offers a
                                    // retry through confirmSaveAndAdd.
                                    if (errorType == ApiErrorType.SERVER_EXCEPTION.getValue()
                                            || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                                        logSaveOrderError(SaveActionType.SAVE_AND_ADD);
                                        return;
                                    }
                                    confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    dismissProgressDialog();
                                    confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        dismissProgressDialog();
                        MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                getString(R.string.create_order_msg_save_order_failed_mobile));
                        dialog.show();
                    }
                }

                @Override
                public void onPrintDirectAndContinue() {
                    try {
                        PrepareOrderDetailDataResult result = data.getPrepareOrderDetailDataResult();
                        List listOrderDetailLocal = new ArrayList<>(result.getDetailUpdateSyncList());
                        listOrderDetailLocal.addAll(result.getDetailDeleteSyncList());
                        // For direct printing, the print data is built from the sync lists before
                        // the save starts. The save result does not change what gets printed.
                        KitchenPrintHelper.buildMobilePrintDataUpdatedDefault(false,
                                data.getOrderBaseToSync(), null, listOrderDetailLocal, null);

                        saveOrderSafely(data, new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetailLocals,
                                                           List<OrderDetail> itemAllLocals,
                                                           EnumEventType.EnumOrderEventType enumOrderEventType) {
                                try {
                                    loadBookingInfo();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
                                    AuditLogHelper.logOrderSave(data);
                                    resetAfterSaveOrder();
                                    dismissProgressDialog();
                                } catch (Exception ex) {
                                    dismissProgressDialog();
                                    CommonUtils.logException(ex);
                                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                            getActivity().getString(R.string.create_order_msg_save_order_failed_mobile));
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                try {
                                    dismissProgressDialog();
                                    PushEventType eventType = CommonUtils.toPaymentErrorResult(errorType);
                                    if (eventType != null) {
                                        MobileOrderEditFragment.instance.showConcurrency(eventType);
                                        return;
                                    }
                                    if (errorType == ApiErrorType.SERVER_EXCEPTION.getValue()
                                            || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                                        logSaveOrderError(SaveActionType.SAVE_AND_ADD);
                                        return;
                                    }
                                    confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    dismissProgressDialog();
                                    confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                getString(R.string.create_order_msg_save_order_failed_mobile));
                        dialog.show();
                    }
                }

                @Override
                public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
                    try {
                        // After printing through a PC, the order is saved with
                        // saveOrderDataInTransaction instead of saveOrderSafely. Only this path
                        // also calls markOrderChanged.
                        saveOrderDataInTransaction(false, data, new IUpdateAndSaveOrderCommonInLocal() {
                            @Override
                            public void onUpdateMoreData() {
                            }

                            @Override
                            public void onFinish() {
                                try {
                                    loadBookingInfo();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
                                    markOrderChanged(order);
                                    AuditLogHelper.logOrderSave(data);
                                    resetAfterSaveOrder();
                                    dismissProgressDialog();
                                } catch (Exception ex) {
                                    dismissProgressDialog();
                                    CommonUtils.logException(ex);
                                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                            getString(R.string.create_order_msg_save_order_failed_mobile));
                                    dialog.show();
                                }
                            }
                        });
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        dismissProgressDialog();
                        MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                getString(R.string.create_order_msg_save_order_failed_mobile));
                        dialog.show();
                    }
                }

                @Override
                public void onPrintFailed() {
                    try {
                        // When printing fails, the order is still saved. Unlike the other save
                        // paths, this one writes no audit log.
                        saveOrderSafely(data, new ISavingOrderResultCallback() {
                            @Override
                            public void onSaveOrderSuccess(Order order, List<OrderDetail> orderDetailLocals,
                                                           List<OrderDetail> itemAllLocals,
                                                           EnumEventType.EnumOrderEventType enumOrderEventType) {
                                try {
                                    loadBookingInfo();
                                    SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
                                    resetAfterSaveOrder();
                                    dismissProgressDialog();
                                } catch (Exception ex) {
                                    dismissProgressDialog();
                                    CommonUtils.logException(ex);
                                    MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                            getString(R.string.create_order_msg_save_order_failed_mobile));
                                    dialog.show();
                                }
                            }

                            @Override
                            public void onSaveOrderFailedWithErrorType(int errorType) {
                                try {
                                    dismissProgressDialog();
                                    PushEventType eventType = CommonUtils.toPaymentErrorResult(errorType);
                                    if (eventType != null) {
                                        MobileOrderEditFragment.instance.showConcurrency(eventType);
                                        return;
                                    }
                                    if (errorType == ApiErrorType.SERVER_EXCEPTION.getValue()
                                            || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                                        logSaveOrderError(SaveActionType.SAVE_AND_ADD);
                                        return;
                                    }
                                    confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }

                            @Override
                            public void onSaveOrderFailed() {
                                try {
                                    dismissProgressDialog();
                                    confirmSaveAndAdd();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        });
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                        MessageDialog2 dialog = new MessageDialog2(getActivity(),
                                getString(R.string.create_order_msg_save_order_failed_mobile));
                        dialog.show();
                    }
                }

                @Override
                public void onRetryAction(int buttonPressed) {
                    try {
                        dismissProgressDialog();
                        confirmSaveAndAdd();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, data, null);
        } catch (Exception ex) {
            // Any error thrown before printing starts still closes the progress dialog, so the
            // screen is not left blocked.
            dismissProgressDialog();
            CommonUtils.logException(ex);
        }
    }
    /**
     * Keeps the screen open on the saved order. It refreshes the order list and floor plan, then
     * switches the adapter rows and the order to EDIT mode.
     */
    final void refreshAfterSave(boolean keepEditing) {
        try {
            // Only a save that continues editing resets the cancelled-detail flag. Otherwise the
            // editing flags keep their earlier values.
            if (keepEditing) {
                isEditing = true;
                hasCancelledDetail = false;
            }
            SynchronizeController.getInstance().syncData(2);
            OrderListFragment orderListFragment = OrderListFragment.instance;
            if (orderListFragment != null) {
                orderListFragment.selectTabForOrder(order);
            }
            FloorPlanFragment floorPlanFragment = FloorPlanFragment.instance;
            if (floorPlanFragment != null) {
                floorPlanFragment.requestReload();
            }
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
            setTables(tables);
            setWrappersWithEditMode(adapter.getData(), EditMode.EDIT);
            // The order's mode is set to EDIT before setOrder, so the order is already in edit
            // mode when the views are rebound.
            order.setEEditMode(EditMode.EDIT);
            setOrder(order);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    final void saveOrderThenCallback(boolean printCallback, List<OrderDetail> listDetail,
                                               ISaveOrder saveOrderCallback) {
        try {
            // The permission is read once, before printing, and passed to the listener. The save
            // after printing uses the value from the moment of the call.
            boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDishNow();
            PrepareOrderData data = prepareOrderDataForSave(false, listDetail);
            PrepareOrderDetailDataResult result = data.getPrepareOrderDetailDataResult();
            // This path merges the local update and delete lists, not the sync lists used in
            // saveOrderDetailsWithPrint.
            List listOrderDetailLocal = new ArrayList<>(result.getDetailUpdateLocalList());
            if (result.getDetailDeleteLocalList() != null) {
                listOrderDetailLocal.addAll(result.getDetailDeleteLocalList());
            }
            // Cancelled details are filtered from the caller's list, not from the prepared result,
            // and are handed to the listener with it.
            List<OrderDetail> canceledList = KitchenPrintHelper.filterCanceledOrderDetails(listDetail);
            printFilteredOrderBases(false, order, listOrderDetailLocal, new PrintResultSaveListener2(this
                    ,data, printCallback, saveOrderCallback, listDetail, canServeMultiDish, canceledList), data,
                            null);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    final void onSendKitchenResult(boolean printCallback, boolean isNormalOrder,
                                             TimeSendKitchenInfo sendKitchenInfo) {
        try {
            // For a normal order, the form is cleared for a fresh order. For other order types,
            // the screen is closed instead.
            if (isNormalOrder) {
                if (printCallback) {
                    // The message dialogs here use the application context, not the activity.
                    new MessageDialog2(MyApplication.getAppContext(),
                            MyApplication.getAppContext().getResources()
                                    .getString(R.string.create_order_msg_send_kitchen_bar_success_pls_continue)).show();
                } else {
                    new MessageDialog2(MyApplication.getAppContext(),
                            MyApplication.getAppContext().getResources()
                                    .getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                }
                if (adapter != null) {
                    // The adapter data is cleared in place, and the same emptied list is passed
                    // back to setWrappers.
                    adapter.getData().clear();
                    adapter.notifyDataSetChanged();
                    setWrappers(adapter.getData());
                }
                // A new order is started before tables are cleared and the info flag is reset.
                // Only then are the order info and the tables rebound.
                initNewOrder();
                tables = null;
                isInfoChanged = false;
                bindOrderHeader(order);
                applySelectedTables();
                refreshOrderViews();
                // The delivery fragment, when present, gets the current order and a reset form, so
                // it shows the same state as this screen.
                if (dialogHolder != null) {
                    DeliveryOrderFragmentMobile deliveryFragment = dialogHolder.findFloorFragment();
                    dialogHolder.ensureBookingInfoTab();
                    if (deliveryFragment != null) {
                        deliveryFragment.setOrder(order);
                        deliveryFragment.resetForm();
                    }
                }
            } else {
                if (printCallback) {
                    CommonUtils.showSendKitchenMessage(sendKitchenInfo);
                } else {
                    new MessageDialog2(MyApplication.getAppContext(),
                            MyApplication.getAppContext().getResources()
                                    .getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
                }
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
            // The order list, floor plan and order-list event are refreshed after both branches,
            // including when the screen was just closed.
            OrderListFragment orderListFragment = OrderListFragment.instance;
            if (orderListFragment != null) {
                orderListFragment.selectTabForOrder(order);
            }
            FloorPlanFragment floorPlanFragment = FloorPlanFragment.instance;
            if (floorPlanFragment != null) {
                floorPlanFragment.requestReload();
            }
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showChooseTimeSendKitchen(int pTimeSendKitchenInOrder, int pMaxCount,
                                           List<Integer> pAvailableList, ChooseTimeSendKitchenDialog.IChooseTimeSendKitchenListener pListener) {
        try {
            ChooseTimeSendKitchenDialog dialog = new ChooseTimeSendKitchenDialog(
                    pTimeSendKitchenInOrder, pMaxCount, pAvailableList, order.getOrderNo(), pListener);
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Prepares the order with true, prints the local update and delete details, and leaves the
     * save and the payment callback to PrintResultSaveListener.
     */
    final void saveOrderBeforePayment(List<OrderDetail> orderDetailList, ISaveOrderPayment saveOrderPayment) {
        try {
            PrepareOrderData data = prepareOrderDataForSave(true, orderDetailList);
            PrepareOrderDetailDataResult result = data.getPrepareOrderDetailDataResult();
            List orderDetailCache = new ArrayList<>(result.getDetailUpdateLocalList());
            if (result.getDetailDeleteLocalList() != null) {
                orderDetailCache.addAll(result.getDetailDeleteLocalList());
            }
            printFilteredOrderBases(false, order, orderDetailCache, new PrintResultSaveListener(this, data,
                    saveOrderPayment, orderDetailList), data, null);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
    /**
     * Without keepEditing, a success message is shown and the screen is closed. With keepEditing,
     * tables, rows and the order are rebound. Unlike refreshAfterSave, this does not set EDIT mode
     * on the order itself or start a sync.
     */
    final void onSaveOrderCompleted(boolean keepEditing) {
        try {
            OrderListFragment orderListFragment = OrderListFragment.instance;
            if (orderListFragment != null) {
                orderListFragment.selectTabForOrder(order);
            }
            FloorPlanFragment floorPlanFragment = FloorPlanFragment.instance;
            if (floorPlanFragment != null) {
                floorPlanFragment.requestReload();
            }
            EventBus.getDefault().post(new RefreshListOrder(true, order.getEOrderType()));
            if (!keepEditing) {
                MessageDialog2 dialog = new MessageDialog2(getActivity(),
                        getActivity().getString(R.string.create_order_msg_save_order_success_mobile));
                dialog.show();
                getActivity().onBackPressed();
            } else {
                setTables(tables);
                setWrappersWithEditMode(adapter.getData(), EditMode.EDIT);
                setOrder(order);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showConfirmExchangeDialog(Order order) {
        try {
            ConfirmCancelOrderDialog dialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, true,
                    getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_exchange_item));

            // The exchange goes ahead only after the user confirms in this dialog.
            dialog.setConfirmListener(() -> saveAndExchange());
            dialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void navigateToCategory() {
        try {
            // If either the edit screen or its inventory fragment is missing, nothing is selected.
            if (MobileOrderEditFragment.instance == null) return;
            InventoryItemFragmentMobile inventoryItemFragment = MobileOrderEditFragment.instance.getInventoryFragment();
            if (inventoryItemFragment == null) return;

            int selectedIndex = inventoryItemFragment.getSelectedCategoryIndex();
            int selectedSubIndex = inventoryItemFragment.getSelectedChildIndex();
            Category category = inventoryItemFragment.getCategoryByIndex(selectedIndex);

            if (category != null) {
                // A category with no child list, or an empty one, is selected by its own index.
                // Otherwise the remembered child index inside it is selected.
                if (category.getListChild() == null || category.getListChild().size() == 0) {
                    inventoryItemFragment.openCategoryGroup(selectedIndex);
                } else {
                    inventoryItemFragment.selectChildCategory(selectedIndex, selectedSubIndex);
                }
            }

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * This dialog only informs the user. Both listener methods are empty, so closing it has no
     * effect.
     */
    private void showTimesAtLeastOneDialog() {
        MessageDialog dialog = MessageDialog.newInstanceWithButton(
                getResources().getString(R.string.common_btn_yes),
                getString(R.string.add_order_msg_times_must_atleast_1_items_you_cannot_change_times), false);
        dialog.setListener(new MessageDialog.IOKListener() {

            @Override
            public void onOK() {

            }

            @Override
            public void onClose() {

            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    private void updateSaleChannelButton() {
        // The sale channel button is shown only when the sale policy is by time slot. Otherwise it
        // is hidden.
        if (MobileTabMainActivity.isSalePolicyByTimeSlot()) {
            dataView.setVisibility(View.VISIBLE);
            String saleChanelID;
            // The ID checked comes from the sale channel when the store is managed by sale
            // channel, and from the delivery partner otherwise.
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                saleChanelID = order.getSaleChanelID();
            } else {
                saleChanelID = order.getDeliveryPartnerID();
            }
            if (!CommonUtils.isNullOrBlank(saleChanelID)) {
                int countSaleItem = SQLiteSalePolicy.getInstance()
                        .getCountInventoryItemSalePriceByDeliveryPartnerID(saleChanelID);
                // The button is disabled and dimmed when at least one sale-price item exists for
                // that ID. It is enabled when there are none or when no ID is set.
                if (countSaleItem > 0) {
                    dataView.setEnabled(false);
                    dataView.setAlpha(0.5f);
                } else {
                    dataView.setEnabled(true);
                    dataView.setAlpha(1f);
                }
            } else {
                dataView.setEnabled(true);
                dataView.setAlpha(1f);
            }
        } else {
            dataView.setVisibility(View.GONE);
        }
    }

    private void updateTimesToSendKitchen() {
        try {

            // When no round has been sent yet (zero or less), the counter is left unchanged.
            if (timesSentToKitchen <= 0) return;


            int maxTimesInList = 0;
            for (OrderDetail orderDetail : getSelectedOrderDetails()) {
                // An unsent detail that is not weighed, not priced by time, and not a child line
                // of a dish-by-material item ends the update early. The exception is an
                // OTHER_DIFFERENT item with no kitchen or bar printer, which is allowed through.
                if (orderDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND //chưa gửi bếp
                        && !orderDetail.isRequireWeighingItem()
                        && !orderDetail.isItemByTime()
                        && (orderDetail.getInventoryItemType() != InventoryItemType.DISH_BY_MATERIAL.getValue()
                        || CommonUtils.isNullOrBlank(orderDetail.getParentID()))) {

                    // chi mon OTHER_DIFFERENT chua gan may in bep/bar moi duoc tinh tiep
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT)
                        return;
                    if (orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                            && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID()))
                        return;
                }
                // Every detail that does not stop the loop contributes its round number, including
                // details already sent.
                maxTimesInList = Math.max(maxTimesInList, orderDetail.getTimesToSendKitchenInOrder());
            }
            // The next round is one past the highest round found. For example, details in rounds 1
            // and 2 give 3. An empty list gives 1.
            timesSentToKitchen = maxTimesInList + 1; // lan gui bep tiep theo cua don hang


        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void resendDetailToKitchen(OrderDetail pOrderDetail) {
        try {
            List<OrderDetail> details = getSelectedOrderDetails();
            int timesInOrder = pOrderDetail.getTimesToSendKitchenInOrder();
            boolean hasSameRound = KitchenRoundUtils.hasOtherDetailInRound(details, timesInOrder, pOrderDetail);
            // A resend is allowed only for a detail from an earlier round that is still open. Its
            // round must be above zero and below timesSentToKitchen, and no other detail may share
            // it. For example, with timesSentToKitchen = 3, a detail alone in round 2 may be
            // resent, but a detail in round 3 may not.
            boolean targetMayResend = timesInOrder > 0 && !hasSameRound && timesInOrder < timesSentToKitchen;
            changeTimesToSend(-1, pOrderDetail, targetMayResend);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Hiển thị thông báo không thể thay đổi lần gửi bếp của món đã phục vụ
     */
    private void showCannotChangeTimesDialog() {
        // This dialog only informs the user. Its OK and close actions do nothing.
        MessageDialog dialog = MessageDialog.newInstanceWithButton(getString(R.string.common_btn_yes), getString(R.string.add_order_msg_cannot_change_times_item_served), false);
        dialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onOK() {

            }

            @Override
            public void onClose() {

            }
        });
        dialog.show(getFragmentManager(), "MessageDialog");
    }

    /**
     * @param listDetail  danh sách chi tiết đơn hàng cũ
     * @param listDetail2 danh sách chi tiết đơn hàng mới
     * @description Xử lý các sản phẩm có mã khuyến mại giữa danh sách cũ và danh sách mới:
     * sản phẩm cũ trùng mã khuyến mại với danh sách mới bị bỏ khỏi danh sách cũ,
     * sản phẩm mới có mã khuyến mại mà không trùng mã khuyến mại và mã hàng với danh sách cũ sẽ bị xóa.
     */
    private void validateApplyPromotionOrder(List<OrderDetailWrapper> listDetail, List<OrderDetailWrapper> listDetail2) {

        try{
            // Không có sản phẩm nào thì không cần xử lý
            if (listDetail2.isEmpty()) {
                return;
            }
            // When there is an old list, old lines whose promotion also appears in the new list
            // are dropped from the old list. New promotion lines that have no old line with the
            // same promotion and item are deleted. An old line with a null promotion ID throws on
            // equals. The catch below then logs it and leaves both lists partly processed.
            if (listDetail != null && !listDetail.isEmpty()) {

                List<OrderDetailWrapper> listResultDetail = new ArrayList<>();// Danh sách chi tiết cần giữ lại
                List<OrderDetailWrapper> listDetailRemove = new ArrayList<>();// Danh sách chi tiết cần xóa

                // Kiểm tra mỗi sản phẩm trong danh sách cũ và mới có trùng mã khuyến mại không
                // Không trùng thì giữ lại sản phẩm trong danh sách cũ
                for (OrderDetailWrapper item : listDetail) {
                    boolean isHasInListDetail2 = false;
                    for (OrderDetailWrapper item2 : listDetail2) {
                        // New lines without a promotion never count as a match.
                        if (item2.getOrderDetail().getPromotionID() == null) {
                            continue;
                        }
                        if (item.getOrderDetail().getPromotionID().equals(item2.getOrderDetail().getPromotionID())) {
                            isHasInListDetail2 = true;
                            break;
                        }
                    }

                    if (!isHasInListDetail2) {
                        listResultDetail.add(item);
                    }
                }

                //Lấy danh sách sản phẩm quà cần xóa trong đơn hàng (so sánh mã hàng)
                for (OrderDetailWrapper item : listDetail2) {
                    if (item.getOrderDetail().getPromotionID() == null) {
                        continue;
                    }

                    boolean isInListDetail = true;

                    for (OrderDetailWrapper item2 : listDetail) {
                        if (item2.getOrderDetail().getPromotionID().equals(item.getOrderDetail().getPromotionID())
                                && item2.getOrderDetail().getInventoryItemID().equals(item.getOrderDetail().getInventoryItemID())) {
                            isInListDetail = false;
                            break;
                        }
                    }

                    // Nếu khuyến mãi này chưa có trong đơn hàng trước đó thì thêm vào danh sách cần xóa
                    if (isInListDetail) {
                        item.getOrderDetail().setEditMode(EditMode.DELETE.getValue());
                        item.getOrderDetail().setEEditMode(EditMode.DELETE);
                        adapter.getAddedDetails().add(item.getOrderDetail());
                        listDetailRemove.add(item);
                    }
                }

                //Xóa danh sách cần xóa
                if (!listDetailRemove.isEmpty()) {
                    // listDetail2 is changed in place, and the caller sees the removals.
                    listDetail2.removeAll(listDetailRemove);
                }

                // Gán danh sách kết quả
                listDetail.clear();
                if (!listResultDetail.isEmpty()) {
                    listDetail.addAll(listResultDetail);
                }
            } else {
                // With no old list, every new line that carries a promotion is flagged DELETE and
                // removed, using the iterator so the list can be changed safely while looping.
                Iterator<OrderDetailWrapper> iterator = listDetail2.iterator();
                while (iterator.hasNext()) {
                    OrderDetailWrapper item2 = iterator.next();
                    if (item2.getOrderDetail().getPromotionID() != null) {
                        item2.getOrderDetail().setEditMode(EditMode.DELETE.getValue());
                        item2.getOrderDetail().setEEditMode(EditMode.DELETE);
                        adapter.getAddedDetails().add(item2.getOrderDetail());
                        iterator.remove();
                    }
                }
            }
        }
        catch (Exception e){
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile validateApplyPromotionOrder");
        }

    }

    /**
     * load danh sách loại đơn hàng
     */
    private void loadTypeOrders() {
        List<DeliveryPartner> listDeliveryPartner = SQLiteDeliveryPartnerBL.getInstance().getAllDeliveryPartnerActive();
        typeOrders = new ArrayList<>();
        // The dine-in type is left out when only online ordering is allowed. Take-away and the
        // restaurant's own delivery are always listed. Active delivery partners follow them as
        // DELIVERY types.
        if (!PermissionManager.getInstance().isOnlyOrderOnline()) {
            typeOrders.add(new TypeOrder(OrderType.AT_RESTAURANT, null, null, getString(R.string.delivery_label_dine_in)));
        }
        typeOrders.add(new TypeOrder(OrderType.BRING_HOME, null, null, getString(R.string.delivery_label_take_away)));
        typeOrders.add(new TypeOrder(OrderType.DELIVERY, null, null, AddOrderBusiness.createRestaurantDeliveryPartner().getDeliveryPartnerName()));
        if (!listDeliveryPartner.isEmpty()) {
            for (DeliveryPartner item : listDeliveryPartner) {
                // nếu đang quản lý theo kênh bán thì chỉ lấy đối tác loại giao hàng và tất cả
                if (PermissionManager.getInstance().isManageBySaleChannel()) {
                    // When managing by sale channel, only partners of the delivery-partner or all
                    // type are listed.
                    if (item.getDeliveryPartnerType() == OrderSourceType2.DELIVERY_PARTNER.getValue() || item.getDeliveryPartnerType() == OrderSourceType2.ALL.getValue()) {
                        TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, item.getDeliveryPartnerID(), item.getDeliveryPartnerCode(), item.getDeliveryPartnerName());
                        typeOrder.setDeliveryPromotionValue(item.getDeliveryPromotionValue());
                        typeOrder.setDeliveryPromotionType(item.getDeliveryPromotionType());
                        typeOrders.add(typeOrder);
                    }
                } else {
                    // Còn nếu không thì lấy tất cả đối tác giao hàng ACTIVE
                    TypeOrder typeOrder = new TypeOrder(OrderType.DELIVERY, item.getDeliveryPartnerID(), item.getDeliveryPartnerCode(), item.getDeliveryPartnerName());
                    typeOrder.setDeliveryPromotionValue(item.getDeliveryPromotionValue());
                    typeOrder.setDeliveryPromotionType(item.getDeliveryPromotionType());
                    typeOrders.add(typeOrder);
                }
            }
        }
    }

    /**
     * Hiển thị màn hình thiết lập lần gửi chế biến cho 1 món
     *
     * @param orderDetail: Thông tin chi tiết đơn hàng
     */
    private void showSetTimeSendKitchenDialog(OrderDetail orderDetail) {
        try {
            List<OrderDetail> listOrderDetails = getSelectedOrderDetails();
            int numberOfTimesCanSetup;
            int quantityOfItemsToSendKitchenInThisTime;
            int timesToSendKitchenInOrder; // Lần gửi bếp hiện tại

            int orderDetailCount = adapter.getData().size();

            timesToSendKitchenInOrder = orderDetail.getTimesToSendKitchenInOrder();

            // Nếu món đã thiết lập mênh gửi bếp và không có món nào khác được thiết lập mệnh gửi bếp nữa
            boolean isHasAnyOrderDetailWithSetTimesSendKitchen = KitchenRoundUtils.hasOtherDetailInRound(listOrderDetails, timesToSendKitchenInOrder, orderDetail);

            // A line's round cannot be changed if it is an earlier round than the rounds already
            // counted, and no other line shares that round. Moving it would leave that round
            // empty.
            if (timesToSendKitchenInOrder > 0 && !isHasAnyOrderDetailWithSetTimesSendKitchen && timesToSendKitchenInOrder < timesSentToKitchen) {
                showTimesAtLeastOneDialog();
                return;
            }

            quantityOfItemsToSendKitchenInThisTime = KitchenRoundUtils.maxRound(listOrderDetails);
            // timesSentToKitchen is updated to the highest round currently in use. The check above
            // reads the value left from the previous call.
            timesSentToKitchen = quantityOfItemsToSendKitchenInThisTime;

            // Xác định được số lần đặt bếp được tối đa, không vượt quá số món
            numberOfTimesCanSetup = Math.min(isHasAnyOrderDetailWithSetTimesSendKitchen
                    ? quantityOfItemsToSendKitchenInThisTime + 1
                    : quantityOfItemsToSendKitchenInThisTime, orderDetailCount);

            // Nếu chỉ còn đúng 1 món chưa thiết lập lần gửi bếp và đó là món hiện tại thì cho thêm 1 lần
            int countOrderDetailWithNotSetTimesSend = 0;
            for (OrderDetail item : listOrderDetails) {
                // Only top-level lines (those with a blank parent ID) with no round set are
                // counted.
                if (CommonUtils.isNullOrBlank(item.getParentID()) && item.getTimesToSendKitchenInOrder() == 0) {
                    countOrderDetailWithNotSetTimesSend++;
                }
            }

            // When the current line is the only top-level line with no round, one more round is
            // allowed, up to the row count and at most 99.
            if (orderDetail.getTimesToSendKitchenInOrder() == 0 && countOrderDetailWithNotSetTimesSend == 1 && numberOfTimesCanSetup < orderDetailCount) {
                numberOfTimesCanSetup++;
                numberOfTimesCanSetup = Math.min(99, numberOfTimesCanSetup);// tối đa 99 lần đặt bếp
            }

            SetTimeSendKitchenDialog setTimeSendKitchenDialog = SetTimeSendKitchenDialog.newInstance(timesToSendKitchenInOrder, numberOfTimesCanSetup);
            // The round the user picks is written back to this line.
            setTimeSendKitchenDialog.setListener(createdTimes -> changeTimesToSend(createdTimes, orderDetail, false));
            setTimeSendKitchenDialog.show(getFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật hiển thị giao diện người dùng toàn bộ đơn hàng
     */
    private void updateDisplayMode() {
        if (PermissionManager.getInstance().isPhilippines()) {
            showGuestNumberKeyboard();
        } else {
            showNumberOfGuestsKeyboard();
        }
    }

    /**
     * Kiểm tra thiết lập in; trả về true nếu người dùng chọn mở thiết lập in
     */
    final boolean showPrintDialogIfNeeded() {
        PrintCommon printCommon = new PrintCommon(new PrintCommon.IBeforePrint() {
            @Override
            public void onPrintOrderSetting(boolean value) {
                if (value) {
                    try {
                        Intent nextIntent = new Intent(getActivity(), PrintSettingActivity.class);
                        startActivity(nextIntent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }

            @Override
            public void onPrintSetting(boolean value) {
                if (value)
                    try {
                        Intent nextIntent = new Intent(getActivity(), PrintSettingActivity.class);
                        startActivity(nextIntent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
            }
        });

        // When printing is available, the print check is used. Otherwise the print-order setup
        // check runs only if it is needed. The method returns true only when the user chose to
        // open the print settings.
        if (PrintCommon.isPrintAvailable()) {
            return printCommon.checkPrint(getActivity(), getChildFragmentManager(), true) == PrintCommon.PrintStatus.SETTING_PRINT;
        }
        return PrintCommon.isPrinterConfigured()
                && printCommon.checkPrintOrder(getActivity(), getChildFragmentManager(), true) == PrintCommon.PrintStatus.SETTING_PRINT;

    }

    /**
     * Thực hiện áp dụng giá trị theo khung giờ cho sản phẩm
     *
     * @param timeSlot      khung giờ áp dụng
     * @param isApplyForAll áp dụng cho tất cả sản phẩm dùng giá theo khung giờ
     * @param orderDetailID chi tiết cần áp dụng khi không áp dụng cho tất cả
     */
    private void applyTimeSlotPrice(TimeSlot timeSlot, boolean isApplyForAll, String orderDetailID) {
        try {
            List<OrderDetailWrapper> listDetails = adapter.getData();
            // Lấy giá bán từ chính sách theo khung giờ
            List<InventoryItemSalePriceByTimeSlot> listFilterByList = new ArrayList<>();
            // Fills listFilterByList with the price entries that belong to the chosen time slot.
            InventoryItemListUtils.filterPriceByTimeSlot(timeSlot.getTimeSlotID(), MobileTabMainActivity.salePricesByTimeSlot, listFilterByList);
            if (!isApplyForAll) {
                for (OrderDetailWrapper item : listDetails) {
                    // Only the line whose ID matches is changed. A blank orderDetailID matches
                    // nothing, so no line is updated. The merge pass below still runs.
                    if (CommonUtils.isNullOrBlank(orderDetailID) || !item.getOrderDetail().getOrderDetailID().equals(orderDetailID)) {
                        continue;
                    }

                    // Nếu khung chọn là không áp dụng chính sách thì cập nhật lại giá theo gốc
                    if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                        item.getOrderDetail().setTimeSlotID(timeSlot.getTimeSlotID());
                        item.getOrderDetail().setTimeSlot(null);
                        // Đặt giá bán theo chính sách = 0
                        item.getOrderDetail().setPriceSalePolicy(0d);
                        item.getOrderDetail().setPrice(item.getOrderDetail().getOriginalPrice());
                        item.getOrderDetail().setUnitPrice(item.getOrderDetail().getOriginalPrice());
                        if (item.getListChild() != null) {
                            for (OrderDetail itemChild : item.getListChild()) {
                                itemChild.setPriceSalePolicy(0d);
                                itemChild.setPrice(itemChild.getOriginalPrice());
                                itemChild.setUnitPrice(itemChild.getOriginalPrice());
                            }
                        }
                    } else {
                        item.getOrderDetail().setTimeSlotID(timeSlot.getTimeSlotID());
                        item.getOrderDetail().setTimeSlot(timeSlot);
                        // The first matching price for the item wins. If there is no entry for the
                        // item, the time slot is still set, but the old prices stay.
                        for (InventoryItemSalePriceByTimeSlot itemSalePrice : listFilterByList) {
                            if (itemSalePrice.getInventoryItemID().equals(item.getOrderDetail().getInventoryItemID())) {
                                item.getOrderDetail().setPriceSalePolicy(itemSalePrice.getSalePrice());
                                item.getOrderDetail().setPrice(itemSalePrice.getSalePrice());
                                item.getOrderDetail().setUnitPrice(itemSalePrice.getSalePrice());
                                if (item.getListChild() != null) {
                                    for (OrderDetail itemChild : item.getListChild()) {
                                        itemChild.setPriceSalePolicy(itemSalePrice.getSalePrice());
                                        itemChild.setPrice(itemSalePrice.getSalePrice());
                                        itemChild.setUnitPrice(itemSalePrice.getSalePrice());
                                    }
                                }
                                break;
                            }
                        }
                    }


                    // Only one line is handled in single-line mode, so stop after the matching
                    // line.
                    break;
                }
            } else {
                for (OrderDetailWrapper item : listDetails) {
                    OrderDetail orderDetail = item.getOrderDetail();
                    // Chỉ xét sản phẩm dùng giá theo khung giờ
                    if (orderDetail.getUsedSalePriceByTimeSlot()) {
                        // Nếu khung chọn là không áp dụng chính sách thì cập nhật lại giá theo gốc
                        if (timeSlot.getTimeSlotID().equals("00000000-0000-0000-0000-000000000000")) {
                            orderDetail.setTimeSlotID(timeSlot.getTimeSlotID());
                            orderDetail.setTimeSlot(null);
                            orderDetail.setPriceSalePolicy(0d);
                            orderDetail.setPrice(orderDetail.getOriginalPrice());
                            orderDetail.setUnitPrice(orderDetail.getOriginalPrice());
                            // In apply-to-all mode the reset does not touch children, unlike the
                            // single-line branch.
                            continue;
                        }

                        orderDetail.setTimeSlotID(timeSlot.getTimeSlotID());
                        orderDetail.setTimeSlot(timeSlot);

                        for (InventoryItemSalePriceByTimeSlot itemSalePrice : listFilterByList) {
                            if (itemSalePrice.getInventoryItemID().equals(orderDetail.getInventoryItemID())) {
                                orderDetail.setPriceSalePolicy(itemSalePrice.getSalePrice());
                                orderDetail.setPrice(itemSalePrice.getSalePrice());
                                orderDetail.setUnitPrice(itemSalePrice.getSalePrice());
                                if (item.getListChild() != null) {
                                    for (OrderDetail itemChild : item.getListChild()) {
                                        itemChild.setPriceSalePolicy(itemSalePrice.getSalePrice());
                                        itemChild.setPrice(itemSalePrice.getSalePrice());
                                        itemChild.setUnitPrice(itemSalePrice.getSalePrice());
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }

            // Ôn lại các sản phẩm giống nhau thì gộp rồi xóa
            // Xóa các phần tử có cùng inventory id và cùng time slot id
            List<OrderDetailWrapper> listRemoves = new ArrayList<>();

            // Pairwise merge over the list. The later duplicate j is folded into the earlier line
            // i. It is only queued in listRemoves and removed after both loops, so indexes stay
            // valid while scanning. A j that was already merged can still be matched again by a
            // later i, because nothing skips entries already queued.
            for (int i = 0; i < listDetails.size() - 1; ++i) {
                for (int j = i + 1; j < listDetails.size(); ++j) {
                    // Merge conditions: lines i and j are unsent and have no promotion, line i
                    // uses time-slot pricing, has the same item and the same time slot as j, and
                    // is not a custom combo.
                    if (listDetails.get(i).getOrderDetail().getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()// chỉ gộp với sản phẩm chưa gửi
                            && CommonUtils.isNullOrBlank(listDetails.get(i).getOrderDetail().getPromotionID())
                            && listDetails.get(j).getOrderDetail().getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                            && CommonUtils.isNullOrBlank(listDetails.get(j).getOrderDetail().getPromotionID())
                            && listDetails.get(i).getOrderDetail().getUsedSalePriceByTimeSlot()
                            && (listDetails.get(i).getOrderDetail().getInventoryItemID().equals(listDetails.get(j).getOrderDetail().getInventoryItemID())
                            && listDetails.get(i).getOrderDetail().getTimeSlotID().equals(listDetails.get(j).getOrderDetail().getTimeSlotID())
                            && !AddOrderBusiness.isCustomComboItem(listDetails.get(i).getOrderDetail().getInventoryItemID()))) {
                        OrderDetail newOrderDetail = listDetails.get(i).getOrderDetail();
                        // Món chế biến theo nguyên liệu: chỉ gộp khi các thành phần giống nhau
                        if (newOrderDetail.getInventoryItemType() == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
                            // A dish made from materials merges only when both lines have child
                            // lists of equal size and the same item at each index. Order matters
                            // here, so the same children in a different order do not merge.
                            if (listDetails.get(i).getListChild() != null && listDetails.get(j).getListChild() != null && listDetails.get(i).getListChild().size() == listDetails.get(j).getListChild().size()) {
                                boolean isSameChild = true;
                                for (int k = 0; k < listDetails.get(i).getListChild().size(); k++) {
                                    if (!StringUtils.equals(listDetails.get(i).getListChild().get(k).getInventoryItemID(),
                                            listDetails.get(j).getListChild().get(k).getInventoryItemID())) {
                                        isSameChild = false;
                                    }
                                }
                                if (isSameChild) {
                                    // Tính toán cộng lên
                                    double oldValue = newOrderDetail.getQuantity();

                                    newOrderDetail.setQuantity(PreciseNumber.add(newOrderDetail.getQuantity(), listDetails.get(j).getOrderDetail().getQuantity()).getValue());
                                    for (OrderDetail item : listDetails.get(i).getListChild()) {
                                        // Children that were just added keep their ADD mode. Any
                                        // other child is marked EDIT so that its changed quantity
                                        // is saved.
                                        if (item.getEEditMode() != EditMode.ADD) item.setEEditMode(EditMode.EDIT);
                                        item.setQuantity(((item.getQuantity() * newOrderDetail.getQuantity()) / oldValue));
                                    }

                                    for (OrderDetail item : listDetails.get(j).getListChild()) {
                                        item.setEditMode(EditMode.DELETE.getValue());
                                        item.setEEditMode(EditMode.DELETE);
                                        adapter.getAddedDetails().add(item);
                                    }
                                    listDetails.get(j).getOrderDetail().setEditMode(EditMode.DELETE.getValue());
                                    listDetails.get(j).getOrderDetail().setEEditMode(EditMode.DELETE);
                                    adapter.getAddedDetails().add(listDetails.get(j).getOrderDetail());
                                    listRemoves.add(listDetails.get(j));
                                }
                            }
                        } else {
                            double oldValue = newOrderDetail.getQuantity();
                            // Non-material lines always add up their quantities. Only combos also
                            // scale their children and delete the children of j. Other item types
                            // have their child lists left as they are.
                            newOrderDetail.setQuantity(PreciseNumber.add(newOrderDetail.getQuantity(), listDetails.get(j).getOrderDetail().getQuantity()).getValue());

                            if (newOrderDetail.getInventoryItemType() == InventoryItemType.COMBO.getValue()) {
                                if (listDetails.get(i).getListChild() != null && !listDetails.get(i).getListChild().isEmpty()) {
                                    for (OrderDetail item : listDetails.get(i).getListChild()) {
                                        if (item.getEEditMode() != EditMode.ADD) item.setEEditMode(EditMode.EDIT);
                                        item.setQuantity(((item.getQuantity() * newOrderDetail.getQuantity()) / oldValue));
                                    }
                                }

                                if (listDetails.get(j).getListChild() != null && !listDetails.get(j).getListChild().isEmpty()) {
                                    for (OrderDetail item : listDetails.get(j).getListChild()) {
                                        item.setEditMode(EditMode.DELETE.getValue());
                                        item.setEEditMode(EditMode.DELETE);
                                        adapter.getAddedDetails().add(item);
                                    }
                                }
                            }

                            listDetails.get(j).getOrderDetail().setEditMode(EditMode.DELETE.getValue());
                            listDetails.get(j).getOrderDetail().setEEditMode(EditMode.DELETE);
                            adapter.getAddedDetails().add(listDetails.get(j).getOrderDetail());
                            listRemoves.add(listDetails.get(j));
                        }
                    }
                }
            }

            // Remove the merged duplicates only after the scan. Then refresh the views and notify
            // the adapter so the new quantities and prices are shown.
            listDetails.removeAll(listRemoves);
            // Làm mới view đơn hàng
            refreshOrderViews();
            adapter.onDataChanged();
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "AddOrderFragmentMobile applyPolicyForOrderDetail");
        }

    }

    /**
     * Tìm vị trí loại đơn hàng đang được sử dụng
     *
     * @return Vị trí loại đơn hàng được chọn
     */
    private int findSelectedTypeOrderIndex() {
        // Defaults to 0, the first type, if nothing matches. An order with a partner is matched by
        // partner ID. Otherwise it is matched by order type value.
        int selectedTypeOrderIndex = 0;
        for (int i = 0; i < typeOrders.size(); i++) {
            TypeOrder typeOrder = typeOrders.get(i);
            if (order.getDeliveryPartnerID() != null) {
                if (StringUtils.equals(typeOrder.getDeliveryPartnerID(), order.getDeliveryPartnerID())) {
                    selectedTypeOrderIndex = i;
                    break;
                }
            } else {
                if (typeOrder.getEnumOrderType().getValue() == order.getOrderType()) {
                    selectedTypeOrderIndex = i;
                    break;
                }
            }
        }
        return selectedTypeOrderIndex;
    }

    /**
     * hiển thị concurncy dialog để xác nhận đồng ý lưu đơn hàng hiện tại
     *
     * @param order          đơn hàng hiện tại
     * @param confirmOrderDialog là sự kiện khi thực hiện hành động confirm hoặc cancel
     */
    private void showConfirmConcurrencyDialog(Order order, ConfirmCancelOrderDialog.IConfirmOrderDialog confirmOrderDialog) {
        try {
            // Shows the concurrency confirmation dialog for this order. The caller's listener
            // handles confirm or cancel.
            ConfirmCancelOrderDialog confirmHandleTableDialog = ConfirmCancelOrderDialog.newInstance(
                    order.getOrderID(),
                    order.getOrderNo(),
                    false, false, getString(R.string.concurency_dialog_title),
                    getString(R.string.confirm_admin_when_move_table));
            confirmHandleTableDialog.setConfirmListener(confirmOrderDialog);
            confirmHandleTableDialog.show(getChildFragmentManager());

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tự động đặt số khách của đơn hàng theo các món nếu có thiết lập theo dõi số khách
     */
    private void autoSetNumberOfPeople() {
        try {
            // Lưu lại số lượng khách hiện tại làm kết quả
            int newNumberOfPeople = 0;
            // chỉ xét cho đơn ăn tại nhà hàng
            if (PermissionManager.getInstance().isTrackCustomerNumber() && order.getOrderType() == OrderType.AT_RESTAURANT.getValue()) {
                // chỉ xét nếu số người hiện tại đang <= 0
                if (order.getNumberOfPeople() <= 0) {
                    List<OrderDetail> listDetailWithChildrenOrderDetails = new ArrayList<>();
                    List<OrderDetailWrapper> listDetails = adapter.getData();
                    for (OrderDetailWrapper item : listDetails) {
                        listDetailWithChildrenOrderDetails.add(item.getOrderDetail());
                        if (!CommonUtils.isListEmpty(item.getListChild())) {
                            listDetailWithChildrenOrderDetails.addAll(item.getListChild());
                        }
                    }
                    newNumberOfPeople = AddOrderBusiness.sumOrderQuantity(listDetailWithChildrenOrderDetails);
                    // có giá trị khác 0 thì mới set
                    if (newNumberOfPeople > 0) {
                        order.setNumberOfPeople(newNumberOfPeople);
                        numberOfPeopleTextView.setText(String.valueOf(newNumberOfPeople));
                    } else order.setNumberOfPeople(0);
                }
            } else {
                if (order.getNumberOfPeople() <= 0) order.setNumberOfPeople(0);
            }
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "AddOrderFragmentMobile autoSetQuantityPeopleIfSetup");
        }
    }

    /**
     * Kiểm tra đơn hàng có thay đổi cần in và được phép lưu dữ liệu thay đổi
     */
    final boolean isPrintOrderChangedAndSaveable() {
        // True only when the order is not fully editable, its print-relevant content changed,
        // order history exists, and the option to save change data is on.
        return !canEditAll && order.isPrintOrderChanged() && OrderChangeChecker.hasOrderHistory(order.getOrderID(), PermissionManager.getInstance().canServeMultiDishNow()) && CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
    }
    private double amountTwo;
    private double amountThree;

    private void showConfirmEditOrderDialog(final Order order, final SaveActionType saveActionType) {
        ConfirmCancelOrderDialog.IConfirmOrderDialog listener =
                () -> handleSaveAction(saveActionType);
        // With manager confirmation enabled, a remote approval request is sent with the current
        // adapter details. Otherwise a local confirmation dialog is shown. Both paths call
        // handleSaveAction only after confirmation.
        if (PermissionManager.getInstance().isOnAppManagerConfirm()) {
            List<OrderDetail> editedDetails = new ArrayList<>();
            for (OrderDetailWrapper wrapper : adapter.getData()) {
                editedDetails.add(wrapper.getOrderDetail());
            }
            requestConfirmSaveDraft(order, editedDetails, listener);
        } else {
            ConfirmCancelOrderDialog confirmCancelOrderDialog = ConfirmCancelOrderDialog.newInstance(order.getOrderID(),
                    order.getOrderNo(), false, false, getContext().getString(R.string.confirm_edit_order_draff_bill),
                    getContext().getString(R.string.confirm_edit_order_login_draff_bill));
            confirmCancelOrderDialog.setMode(ConfirmCancelOrderDialog.DialogMode.EDIT_ORDER);
            confirmCancelOrderDialog.setConfirmListener(listener);
            confirmCancelOrderDialog.show(getChildFragmentManager());
        }
    }

    private void checkDuplicateTable2(List<DinningTableReference> dinningTableReferences, final AddOrderFragment.ICheckTableAvailable callback) {
        CommonService.getInstance().validateDuplicateTable(dinningTableReferences,
                order.getOrderID(), new CommunicateService() {
                    @Override
                    public String getTag() {
                        return "checkValidateDuplicateTableOnCukCukServer";
                    }

                    @Override
                    public void onStartService() {

                    }

                    @Override
                    public void onResponse(JSONObject responseData) {
                        try {
                            boolean isAvailable = true;
                            // An empty response, or one that cannot be parsed into a result,
                            // leaves isAvailable true. A failed result without a table name falls
                            // back to the local database check.
                            if (!CommonUtils.isNullOrBlank(responseData.toString())) {
                                CheckDuplicateTableResult corpDuplicateTableResult = GsonHelper.getDefaultGson()
                                        .fromJson(responseData.toString(), CheckDuplicateTableResult.class);
                                if (corpDuplicateTableResult != null) {
                                    if (corpDuplicateTableResult.isSuccess()) {
                                        isAvailable = true;
                                    } else {
                                        if (!CommonUtils.isNullOrBlank(corpDuplicateTableResult.getTableNameToMessage())) {
                                            new MessageDialog2(MyApplication.getAppContext(),
                                                    String.format(MyApplication.getAppContext().getString(R.string.create_order_msg_table_is_used),
                                                            corpDuplicateTableResult.getTableNameToMessage())).show();
                                            isAvailable = false;
                                        } else {
                                            isAvailable = !checkTablesInUse();
                                        }
                                    }
                                }
                            }
                            callback.onCheckDuplicateTableResponse(isAvailable);
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    // When the server cannot be reached, availability is decided by the local
                    // database alone.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try {
                            callback.onCheckDuplicateTableResponse(!checkTablesInUse());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onErrorService(String ex) {
                        try {
                            callback.onCheckDuplicateTableResponse(!checkTablesInUse());
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                });
    }

    private void showOpenShiftDialog() {
        try {
            final OpenShiftDialog openShiftDialog = new OpenShiftDialog();
            openShiftDialog.setListener(new OpenShiftDialog.IOnClickListener() {
                @Override
                public void onClickAccept(OpenShiftDialog openShiftDialog, ShiftRecord shiftRecord, boolean isOpenShiftSuccess) {
                    try {
                        if (isOpenShiftSuccess) {
                            AppController.setOpenShift(true);
                            openShiftDialog.dismiss();
                            // The table check runs only after the shift has opened successfully;
                            // payment is saved and the payment screen opened only if the tables
                            // are free.
                            checkDuplicateTable(tables, isAvailable -> {
                                onTablesChecked(isAvailable);
                            });
                        } else {
                            new MessageDialog2(getContext(), getString(R.string.common_msg_error)).show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                private void onPaymentSaved() {
                    openPaymentActivity();
                }

                private void onTablesChecked(boolean isAvailable) {
                    if (isAvailable) {
                        savePayment(() -> onPaymentSaved());
                    }
                }

                @Override
                public void onClickCancel(OpenShiftDialog openShiftDialog) {
                    openShiftDialog.dismiss();
                }

                @Override
                public void onForceFinish(OpenShiftDialog openShiftDialog) {

                }
            });
            openShiftDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    private void calculateMaterialQuantities(InventoryWrapper inventoryWrapper, OrderDetailWrapper orderDetailWrapper) {
        for (int i = 0; i < inventoryWrapper.getListChild().size(); i++) {
            InventoryItemMaterial item = inventoryWrapper.getListChild().get(i);
            double quantity = 0;
            boolean exist = false;

            // Tìm thành phần tương ứng với ChildItemID trong danh sách món con
            for (OrderDetail child : orderDetailWrapper.getListChild()) {
                if (TextUtils.equals(child.getInventoryItemID(), item.getChildItemID())) {
                    quantity = child.getQuantity();
                    exist = true;
                    break;
                }
            }

            // A material that has no matching child in the order is reset to 0, so stale
            // quantities do not carry over.
            if (!exist)
                item.setQuantity(0.0);
            else
                item.setQuantity(quantity / orderDetailWrapper.getOrderDetail().getQuantity());
        }
    }

    final boolean hasSendPermission() {
        return PermissionManager.getInstance().canServeMultiDish()
                && CommonUtils.isPrintOrderViaPc();
    }

    /**
     * Sends to the kitchen without the cashier PC: every line is refreshed, and the changed lines
     * are saved and printed from this device.
     */
    final void sendKitchenDirectly() {
        try {
            showProgressDialog();
            refreshAllItems();
            prepareAndSaveOrder(getChangedOrderDetails(), SaveActionType.SENT_KITCHEN, null, false, null, null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Marks one line in the cashier-PC send path, as getOrderDetailsToSend does for each line: an
     * unsent line records its sender and send date, becomes SENT with a reprint record when
     * needReprint is set, and, without multi-dish serving, is routed to its area and joins the
     * send group. A canceled line only gets a reprint record.
     */
    private void sendWrapperToKitchen(SendOrderByArea sendOrderByArea, String groupId, Date sendDate,
                                      OrderDetailWrapper wrapper, boolean needReprint, boolean canServeMultiDish) {
        OrderDetail detail = wrapper.getOrderDetail();
        if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND || detail.getOrderDetailStatus() == 0) {
            MobileOrderHelper.setSenderNameFromUser(detail);
            if (needReprint) {
                detail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                detail.setRecentlySendKitchen(true);
            }
            detail.setSendKitchenBarDate(sendDate);
            if (!canServeMultiDish) {
                SQLiteOrderBL.getInstance().updateSendKitchenToArea(detail, sendOrderByArea);
                detail.setSendKitchenBarGroupID(groupId);
            }
            if (needReprint) {
                detail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, detail, sendDate));
            }
        } else if (detail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED && needReprint) {
            detail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, detail, sendDate));
        }
    }

    final void sendOrderToKitchen(final int timesToSendKitchen) {
        SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
        String bookingId = CommonUtils.generateUuid();
        Date sendDate = CommonUtils.getCurrentGmtDate();
        boolean canServeMultiDish = PermissionManager.getInstance().canServeMultiDish();
        boolean isMultiServeDishAllowed = PermissionManager.getInstance().isMultiServeDishAllowed();
        // Reprint history is built whenever multi-dish serving is not fully enabled, or orders are
        // not printed via a PC.
        boolean needReprint = (!canServeMultiDish || !isMultiServeDishAllowed) || !CommonUtils.isPrintOrderViaPc();
        String selectedAreaId = KitchenPrintHelper.getPrintKitchenAreaId();
        boolean isAllowCheckTimesSendKitchen = PermissionManager.getInstance().isSendKitchenTimeSet();

        int i = 0;
        String branchID = DetailHelper.getCommonParam().getBranchID();
        boolean istimesAllow = true; // mac dinh cho in trong truong hop ko kiem tra
        for (OrderDetailWrapper wrapper : adapter.getData()) {
            OrderDetail orderDetail = wrapper.getOrderDetail();
            // Parents and children share one running counter, so sort orders follow display order:
            // a parent at 1 with two children gives 2 and 3, and the next parent gets 4.
            orderDetail.setSortOrder(++i);
            orderDetail.setOrderID(order.getOrderID());
            orderDetail.setBranchID(branchID);

            // Once any item has been sent more times than timesToSendKitchen, istimesAllow stays
            // false for every later item in the loop, so items after it are neither sent nor
            // marked SENT; items earlier in the list were already processed.
            if (isAllowCheckTimesSendKitchen && orderDetail.getTimesToSendKitchenInOrder() > timesToSendKitchen) {
                istimesAllow = false;
            }

            // An item counts as already handled (and keeps its own area) unless it is NOT_SEND, or
            // SENT but not yet printed; weighed and by-time items always count as handled. Only
            // unhandled items are redirected to the currently selected kitchen print area.
            boolean isAllowPrintDish = (!(orderDetail.getOrderDetailStatus() == OrderDetailStatus.NOT_SEND.getValue()
                    || orderDetail.getOrderDetailStatus() == OrderDetailStatus.SENT.getValue() && !orderDetail.getPrintStatus()))
                    || orderDetail.isRequireWeighingItem() || orderDetail.isItemByTime();

            if (!isAllowPrintDish) {
                orderDetail.setAreaServiceID(selectedAreaId);
            }

            if (istimesAllow) {
                sendWrapperToKitchen(sendOrderByArea, bookingId, sendDate, wrapper, needReprint, canServeMultiDish);
            }

            if (orderDetail.getEEditMode() != EditMode.ADD) {
                orderDetail.updateEditMode();
            }

            List<OrderDetail> listChild = wrapper.getListChild();
            if (listChild != null) {
                for (OrderDetail childDetail : listChild) {
                    childDetail.setOrderID(order.getOrderID());
                    childDetail.setSortOrder(++i);
                    childDetail.setParentID(orderDetail.getOrderDetailID());
                    childDetail.setInventoryItemType(orderDetail.getInventoryItemType());
                    if (!isAllowPrintDish) {
                        childDetail.setAreaServiceID(selectedAreaId);
                    }

                    boolean isVendorService = childDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                            && !TextUtils.isEmpty(childDetail.getPrintKitchenBarID()); //In khi khong phai dich vu nha cung cap;
                    if (istimesAllow) {
                        if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isVendorService) {
                            // A child is marked SENT only when its parent is neither a weighed
                            // item nor a by-time item and the child has not been sent yet (status
                            // NOT_SEND or the raw value 0).
                            if (!orderDetail.isRequireWeighingItem()
                                    && (childDetail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND
                                    || childDetail.getOrderDetailStatus() == 0)
                                    && !orderDetail.isItemByTime()) {
                                // This condition requires isRequireWeighingItem(), which the
                                // enclosing check has already ruled out, so inside this branch it
                                // is never true.
                                if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable() && orderDetail.isRequireWeighingItem()) {
                                    childDetail.setRequireWeighingItem(true);
                                }

                                MobileOrderHelper.setSenderNameFromUser(orderDetail);
                                childDetail.setEOrderDetailStatus(OrderDetailStatus.SENT);
                                childDetail.setSendKitchenBarDate(CommonUtils.getCurrentGmtDate());
                                if (!canServeMultiDish) {
                                    SQLiteOrderBL.getInstance().updateSendKitchenToArea(childDetail, sendOrderByArea);
                                    childDetail.setSendKitchenBarGroupID(bookingId);
                                }
                                if (needReprint) {
                                    childDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(bookingId, order, childDetail, sendDate));
                                }
                                // The map is created lazily, so it stays null when no child has
                                // been sent during this fragment's lifetime.
                                if (orderDetailMap == null) {
                                    orderDetailMap = new HashMap<>();
                                }
                                orderDetailMap.put(childDetail.getOrderDetailID(), childDetail);
                            } else if (wrapper.getOrderDetail().getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                                if (needReprint) {
                                    childDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(bookingId, order, childDetail, sendDate));
                                }
                            } else if (orderDetail.isRequireWeighingItem()) {
                                childDetail.setRequireWeighingItem(true);
                            }
                        }
                    }

                    childDetail.setBranchID(branchID);
                    if (childDetail.getEEditMode() != EditMode.ADD) {
                        childDetail.updateEditMode();
                    }
                }
            }
        }

        // Details removed from the adapter are flagged DELETE so that the save step removes them
        // instead of keeping them.
        List<OrderDetail> addedDetails = adapter.getAddedDetails();
        if (addedDetails != null) {
            for (OrderDetail addedDetail : addedDetails) {
                addedDetail.setEEditMode(EditMode.DELETE);
            }
        }
    }

    private void showPaymentDialog() {
        try {
            calculateQuantityTotals();
            String averagePrice = null;
            // The average price is shown only when count is non-zero, which avoids dividing by
            // zero; otherwise null is passed to the dialog. The three amounts are truncated to int
            // for display.
            if (count != 0) {
                totalAmount = order.getTotalAmount();
                averagePrice = CommonUtils.formatShortDenomination(totalAmount / count);
            }
            DialogUtils.showOrderInfoDialogWithCallback(getActivity(), averagePrice, (int) amountOne, (int) amountTwo, (int) amountThree, new DialogUtils.ICreateDialog() {
                @Override
                public void onCreateDialog(AlertDialog dialog) {
                    alertDialog = dialog;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * A detail whose ID is missing from releaseData is new and becomes ADD. A detail that is
     * present becomes EDIT only when child is in EDIT mode, otherwise ADD. A releaseData entry
     * that no longer appears in details is marked DELETE and queued in the adapter's added list.
     */
    private void updateEditModes(List<OrderDetail> details, List<OrderDetail> releaseData, OrderDetail child) {
        for (int i = 0; i < details.size(); i++) {
            OrderDetail ors = details.get(i);
            boolean newDate = true;
            for (int j = 0; j < releaseData.size(); j++) {
                OrderDetail od = releaseData.get(j);
                if (TextUtils.equals(ors.getOrderDetailID(), od.getOrderDetailID())) {
                    newDate = false;
                    break;
                }
            }
            // Item đc thêm moi
            if (newDate) {
                ors.setEditMode(EditMode.ADD.getValue());
                ors.setEEditMode(EditMode.ADD);
            } else {
                if (child.getEEditMode() != EditMode.EDIT) {
                    ors.setEditMode(EditMode.ADD.getValue());
                    ors.setEEditMode(EditMode.ADD);
                } else {
                    ors.setEditMode(EditMode.EDIT.getValue());
                    ors.setEEditMode(EditMode.EDIT);
                }
            }
        }
        for (OrderDetail ors : releaseData) {
            boolean deleted = true;
            for (int i = 0; i < details.size(); i++) {
                OrderDetail od = details.get(i);
                if (TextUtils.equals(ors.getOrderDetailID(), od.getOrderDetailID())) {
                    deleted = false;
                    break;
                }
            }
            if (deleted) {
                ors.setEditMode(EditMode.DELETE.getValue());
                ors.setEEditMode(EditMode.DELETE);
                // This assumes getAddedDetails() is non-null here, unlike in the send methods,
                // which check it first.
                adapter.getAddedDetails().add(ors);
            }
        }

    }

    /**
     * Returns true when a table is already served by another order, and shows a toast naming it.
     * Any exception is treated as "not in use". The table IDs are concatenated without a separator
     * before the local lookup.
     */
    private boolean checkTablesInUse() {
        try {
            if (tables != null) {
                StringBuilder builder = new StringBuilder();
                for (DinningTableReference reference : tables) {
                    builder.append(reference.getDinningTableID());
                }
                String tableNameIsServing = SQLiteOrderBL.getInstance().getTableNameIsServing(builder.toString(), order.getOrderID());
                if (!TextUtils.isEmpty(tableNameIsServing)) {
                    showToast(String.format(getString(R.string.create_order_msg_table_is_used), tableNameIsServing.trim()));
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    final void prepareOrderDetails() {
        try {
            int sorder = 0;
            try {
                // A non-numeric people count throws NumberFormatException before any detail is
                // touched, so the whole preparation is skipped and only logged.
                order.setNumberOfPeople(Integer.parseInt(numberOfPeopleTextView.getText().toString()));
                List<OrderDetailWrapper> releaseData = adapter.getData();
                SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();
                String bookingId = CommonUtils.generateUuid();
                Date sendDate = CommonUtils.getCurrentGmtDate();
                String branchID = DetailHelper.getCommonParam().getBranchID();
                KitchenPrintHelper.getPrintKitchenAreaId();
                for (OrderDetailWrapper child : releaseData) {
                    child.getOrderDetail().setOrderID(order.getOrderID());
                    child.getOrderDetail().setSortOrder(++sorder);

                    child.getOrderDetail().setBranchID(branchID);
                    updateSendKitchenStatus(sendOrderByArea, bookingId, sendDate, child);

                    if (child.getOrderDetail().getEEditMode() != EditMode.ADD) {
                        child.getOrderDetail().updateEditMode();
                    }
                    if (child.getListChild() == null) {
                        continue;
                    }

                    List<OrderDetail> listChild = child.getListChild();
                    for (OrderDetail childDetail : listChild) {
                        childDetail.setOrderID(order.getOrderID());
                        childDetail.setSortOrder(++sorder);
                        childDetail.setParentID(child.getOrderDetail().getOrderDetailID());
                        childDetail.setInventoryItemType(child.getOrderDetail().getInventoryItemType());
                        childDetail.setBranchID(branchID);
                        // An unset status of 0 becomes NOT_SEND, as for the parent.
                        if (childDetail.getOrderDetailStatus() == 0) {
                            childDetail.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                            // Hủy thì không cần update nữa mà gắn thêm để insert xuống bảng lịch sử thực đơn
                        } else if (childDetail.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            childDetail.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(bookingId, order, childDetail, sendDate));
                        }

                        if (childDetail.getEEditMode() != EditMode.ADD) {
                            childDetail.updateEditMode();
                        }
                    }
                }
                List<OrderDetail> addedDetails = adapter.getAddedDetails();
                if (addedDetails != null) {
                    for (OrderDetail addedDetail : addedDetails) {
                        addedDetail.setEEditMode(EditMode.DELETE);
                    }
                }
            } catch (NumberFormatException e) {
                CommonUtils.logException(e);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private PrepareOrderData prepareOrderDataForSave(boolean isShowWaitingDialog, List<OrderDetail> orderDetails) throws UnsupportedEncodingException {
        // For an existing order, returned quantities are reset to 0 before the amounts are
        // recalculated.
        if (order.getEEditMode() != EditMode.ADD) {
            // Order đã có => reset số lượng trả lại = 0
            for (OrderDetail orderDetail : orderDetails) {
                orderDetail.setReturnSAInvoiceQuantity(0d);
            }
        }
        calculateAmounts(orderDetails);

        // Changing an order that has requested payment moves it back to ADD_MORE, so the pending
        // payment request no longer applies.
        if (hasUnsavedChanges()) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.ADD_MORE);
            }
        }

        // Take-away and delivery orders carry no tables; the list is cleared before it is written
        // to the order's dining list.
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
            order.setTableName(null);
            if (tables != null) {
                tables.clear();
            }
        }

        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());

        MobileOrderHelper.setOrderDinningList(order, tables);

        Order orderForLogAudit = null;
        List<OrderDetail> orderDetailForLog = null;
        // The audit snapshots are read before prepareOrderDataBeforeSaveForMobile runs, so they
        // hold the state before the change. The same condition is checked again so that they are
        // attached only when they were read.
        if (PermissionManager.getInstance().isUnrestricted() && order.getEditMode() != EditMode.ADD.getValue()) {
            orderForLogAudit = SQLiteOrderBL.getInstance().getOrderForLogAuditingByOrderID(order.getOrderID());
            orderDetailForLog = SQLiteOrderBL.getInstance().getOrderDetailForLogAuditingByOrderID(order.getOrderID());
        }
        PrepareOrderData prepareOrderData = SQLiteOrderBL.getInstance().prepareOrderDataBeforeSaveForMobile(isShowWaitingDialog, order, orderDetails, null);
        if (PermissionManager.getInstance().isUnrestricted() && order.getEditMode() != EditMode.ADD.getValue()) {
            prepareOrderData.setOrderBeforeChange(orderForLogAudit);
            prepareOrderData.setListOrderDetailBeforeChange(orderDetailForLog);
        }
        return prepareOrderData;
    }

    private void requestConfirmSaveDraft(Order order, List<OrderDetail> orderDetails, ConfirmCancelOrderDialog.IConfirmOrderDialog listener) {
        try {
            RequestConfirmManagerParam.RequestConfirmEditOrderSaveDraft data = NegativeInvoiceUtils.buildConfirmEditOrderDraft(timeSlot, order, orderDetails,
                    savedOrder, originalDetails);

            RequestManagerConfirmDialog requestManagerConfirmDialog = RequestManagerConfirmDialog.newInstance(RequestConfirmManagerParam.EnumConfirmType.EDIT_ORDER,
                    GsonHelper.getDefaultGson().toJson(data));
            requestManagerConfirmDialog.setMessageArg(R.string.request_manager_confirm_waiting_msg_confirm_edit_order_save_draft, order.getOrderNo());
            requestManagerConfirmDialog.setConfirmListener(listener);
            requestManagerConfirmDialog.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showConcurrencyDialogIfPaid() {
        // Only for an existing order that has already been paid
        if (order.getEditMode() != EditMode.ADD.getValue() && order.getEOrderStatus() == OrderStatus.PAID) {
            new MobileConcurrencyDialog(getActivity(), PushEventType.ORDER_PAID_BY_OTHER, order.getOrderNo(), new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onCancel(PushEventType pushEventType) {
                    getActivity().onBackPressed();
                }

                @Override
                public void onOK(PushEventType pushEventType) {
                    getActivity().onBackPressed();
                }
            }).show(getChildFragmentManager(), "MobileConcurrencyDialog");
        }
    }

    private void showApplyPolicyDialog() {
        MessageDialog messageDialog = MessageDialog.newInstanceWithButton(
                getString(R.string.common_btn_yes),
                getString(R.string.validate_table_when_apply_policy_area, order.getOrderNo()),
                false
        );
        messageDialog.setListener(new MessageDialog.IOKListener() {
            @Override
            public void onClose() {
            }

            @Override
            public void onOK() {

            }
        });
        messageDialog.show(getChildFragmentManager(), "MessageDialog");
    }

    public void reloadOrder() {
        try {
            // The adapter data is cleared first so that, if reloading throws, the list is left
            // empty rather than holding stale rows.
            adapter.getData().clear();
            order = SQLiteOrderBL.getInstance().getOrderByOrderID(order.getOrderID());
            order.setEEditMode(EditMode.EDIT);
            List<OrderDetail> orderDetails = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
            if (orderDetails != null && !orderDetails.isEmpty()) {
                canEditAll = true;
                for (OrderDetail orderDetail : orderDetails) {
                    // True only for an OTHER_DIFFERENT line that has a kitchen/bar print ID; such
                    // a line still blocks full editing like a normal item.
                    boolean isNotInventoryItem = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                    //nếu không phải hàng hóa thì vẫn cho sửa
                    if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isNotInventoryItem) {
                        // One line that is SENT, PROCESSING or RETURNED is enough to turn off full
                        // editing for the whole order.
                        switch (orderDetail.getEOrderDetailStatus()) {
                            case PROCESSING:
                            case RETURNED:
                            case SENT: {
                                canEditAll = false;
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                    }
                }
            }

            setWrappers(DetailHelper.groupOrderDetailsEdit(orderDetails, true));
            setTables(SQLiteOrderBL.getInstance().getDinningTableReferenceByOrderID(order.getOrderID()));
            setOrder(order);
            bindOrderHeader(order);
            applySelectedTables();
            refreshOrderViews();
            // Pending additions are dropped because the reloaded database state replaces them.
            adapter.getAddedDetails().clear();
            adapter.getData().addAll(orderDetailWrappers);
            adapter.notifyDataSetChanged();

            //Set lại order cho thông tin giao hàng
            DeliveryOrderFragmentMobile deliveryFragment = MobileOrderEditFragment.instance.findFloorFragment();
            if (deliveryFragment != null) {
                deliveryFragment.setOrder(order);
                deliveryFragment.reloadData();
            }
            BookingInfoFragmentMobile bookingInfoFragment = MobileOrderEditFragment.instance.findBookingInfoFragment();
            if (bookingInfoFragment != null) {
                bookingInfoFragment.setOrder(order);
                bookingInfoFragment.updateView();
            }
            // A reload that finds the order canceled or paid elsewhere raises the matching
            // concurrency notice after the views are refreshed.
            if (order.getEOrderStatus() == OrderStatus.CANCELED) {
                MobileOrderEditFragment.instance.showConcurrency(PushEventType.ORDER_CANCEL);
            } else if (order.getEOrderStatus() == OrderStatus.PAID) {
                MobileOrderEditFragment.instance.showConcurrency(PushEventType.ORDER_PAID_BY_OTHER);
            }
            loadOrderDetailsFromDb();
            refreshView();

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public boolean validateNumberOfPeople(SaveActionType saveActionType) {
        // A missing headcount blocks only AT_RESTAURANT orders, and only when the setting requires
        // one; a count of 0 or less counts as missing.
        if (PermissionManager.getInstance().isNumberOfPeopleRequired()) {
            //required
            if (order.getOrderType() == OrderType.AT_RESTAURANT.getValue()
                    && order.getNumberOfPeople() <= 0) {
                AcceptDialog acceptDialog = new AcceptDialog(getString(R.string.require_input_number_customer_title), new AcceptDialog.OnClickDialogListener() {
                    @Override
                    public void onClickAccept(AcceptDialog dialog) {

                    }

                    @Override
                    public void onClickCancel(AcceptDialog dialog) {

                    }
                });
                acceptDialog.setTitle(getString(R.string.concurency_dialog_title));
                acceptDialog.show(getFragmentManager());
                return false;
            }
        }
        return true;
    }

    public void goToCustomerTabIfNeeded() {
        // Delivery orders with no customer jump to tab 2, the same tab used for incomplete
        // delivery info.
        if (order != null && order.getEOrderType() == OrderType.DELIVERY && order.getCustomerID() == null) {
            MobileOrderEditFragment mobileOrderEditFragment = MobileOrderEditFragment.instance;
            if (mobileOrderEditFragment != null) {
                mobileOrderEditFragment.getViewPager().setCurrentItem(2);
            }
        }
    }

    public void showProgressDialog() {
        // A single dialog is created lazily and reused. It cannot be cancelled, so the user must
        // wait until it is dismissed.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage(getString(R.string.coupon_msg_please_wait));
        }
        if (!progressDialog.isShowing())
            progressDialog.show();
    }

    public boolean hasSentItems() {
        try {
            AbstractListAdapter adapter = this.adapter;
            // With no adapter an empty list is checked, so the result is false.
            List<OrderDetailWrapper> wrappers = adapter != null ? adapter.getData() : new ArrayList<>();
            for (OrderDetail orderDetail : flattenWrappersSafely(wrappers)) {
                // A round of -1 counts as sent, as does any positive round. Status must lie in
                // [SENT, RETURNED), so returned lines are not counted.
                if (orderDetail.getTimesToSendKitchenInOrder() == -1 ||
                        orderDetail.getTimesToSendKitchenInOrder() > 0) {
                    if (orderDetail.getOrderDetailStatus() >= OrderDetailStatus.SENT.getValue()
                            && orderDetail.getOrderDetailStatus() < OrderDetailStatus.RETURNED.getValue()) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    public void resetTableSpinner() {
        // The listener is detached while the selection is reset so that the programmatic change
        // does not fire a user order-type selection. It is then reattached.
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(NO_POSITION);
        selectOrderType(NO_POSITION, false);
        spinner.setOnItemSelectedListener(orderTypeSelectedListener);
    }

    public void checkDuplicateTable(List<DinningTableReference> dinningTableReferences, AddOrderFragment.ICheckTableAvailable callback) {
        try {
            // ngàn đó là gói bao không validate bàn trùng
            if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY) {
                callback.onCheckDuplicateTableResponse(true);
                return;
            }
            boolean isMergeTable = CommonUtils.dbOptionValues.isOptionAllowMergeTable();
            if (isMergeTable) {
                callback.onCheckDuplicateTableResponse(true);
                return;
            }

            // The remote duplicate check runs only when the server is flagged offline, the network
            // is available and the option is on. Every other case uses the local in-use check.
            if (AppController.isServerOffline) {
                if (CommonUtils.isNetworkAvailable(getActivity())) {
                    if (CommonUtils.dbOptionValues.isValidateDuplicateTableOnCUKCUKServer()) {
                        checkDuplicateTable2(dinningTableReferences, callback);
                    } else {
                        callback.onCheckDuplicateTableResponse(!checkTablesInUse());
                    }
                } else {
                    callback.onCheckDuplicateTableResponse(!checkTablesInUse());
                }
            } else {
                callback.onCheckDuplicateTableResponse(!checkTablesInUse());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void dismissChildDialogs() {
        try {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments != null && !fragments.isEmpty()) {
                for (Fragment fragment : fragments) {
                    // dismissAllowingStateLoss lets dialogs close even after state has been saved,
                    // where dismiss would throw.
                    if (fragment instanceof DialogFragment) {
                        ((DialogFragment) fragment).dismissAllowingStateLoss();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    void updateViewVisibility(boolean isVisible) {
        if (MobileTabMainActivity.isMapTabEnabled()) {
            footerView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        numberOfPeopleTextView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        bottomBar.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void cancelOrder(View view) {
        Bundle bundle = new Bundle();
        MyApplication.getInstance().getAppRepository().logEvent("AddOrder_Cancel", bundle);

        // The view is briefly disabled so that a double tap cannot trigger back navigation twice.
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        getActivity().onBackPressed();
    }

    public void openSalePolicy(View view, OrderDetail od, boolean applyAll) {
        ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        Intent intent = new Intent(getActivity(), SalePolicyActivityMobile.class);
        intent.putExtra("APPLY_ALL", applyAll);
        // Time-slot data is taken from the single line only when both time-slot options are on;
        // otherwise the order's slot is sent, and only if one is set.
        if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot() &&
                CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
            intent.putExtra("TIME_SLOT_ID", od.getTimeSlotID());
            intent.putExtra("ORDER_DETAIL_ID", od.getOrderDetailID());
        } else {
            if (order != null && order.getTimeSlotID() != null) {
                intent.putExtra("TIME_SLOT_ID", order.getTimeSlotID());
            }
        }
        startActivity(intent);
    }


    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public void saveOrder12(boolean isRequestPayment, ISaveOrder
            callback) {
        try {

            // Returns early if the concurrency check reports a conflict.
            if (checkOrderConcurrency()) return;

            // An order with no lines cannot be saved.
            if (adapter.getData() == null || (adapter.getData() != null && adapter.getData().isEmpty())) {
                new MessageDialog2(getActivity(), getString(R.string.create_order_msg_pls_choise_atleast_1_items)).show();
                return;
            }

            // validate dữ liệu trước khi tạo hóa đơn.
            if (order.getEOrderType() == OrderType.DELIVERY || order.getEOrderType() == OrderType.BRING_HOME) {
                // Sự kiện nhấn Tạo hóa đơn giao hàng khi Số người è "0"
                this.order.setNumberOfPeople(0);
                this.order.setNumberOfPWD(0);
                this.order.setNumberOfStudent(0);
            }
            // Tạo hóa đơn và yêu cầu thanh toán khi thông tin giao hàng chưa đủ
            if (!isDeliveryInfoValid()) {
                new MessageDialog2(getActivity(), getString(R.string.msg_confirm_input_delivery_info_when_save_order)).show();
                MobileOrderEditFragment.instance.getViewPager().setCurrentItem(2);
                return;
            }
            // Khi tạo hóa đơn giao hàng hoặc mang về không cần chọn bàn
            if (order.getEOrderType() != OrderType.BRING_HOME && order.getEOrderType() != OrderType.DELIVERY) {
                if (MobileOrderHelper.isDinningTableEmpty(tables)) {
                    handleTableRequiredAction(OrderSaveAction.SAVE);
                    return;
                }
                if (!validateNumberOfPeople(SaveActionType.SAVE)) {
                    return;
                }
                autoSetNumberOfPeople();
                if (CommonUtils.dbOptionValues.isApplySalePolicyByArea() && !MobileOrderHelper.isSameArea(tables)) {
                    showApplyPolicyDialog();
                    return;
                }
            }
            // Auto-sending to the kitchen also requires the printable changes to be saveable.
            boolean doSendKitchenBar = PermissionManager.getInstance().isAutoSendKitchenOnChange()
                    && isPrintOrderChangedAndSaveable();
            this.order.setInventoryItemUnitPriceIncludedVAT(editing);
            checkConcurrencyAndSaveWith(new SaveCommonHandler(this, isRequestPayment, callback, doSendKitchenBar));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void setupAdapterAndView(boolean runDetail) {
        try {
            // Footer, headcount and bottom bar are shown for a null order or for any order that is
            // neither take-away nor delivery.
            updateViewVisibility(order == null || (!this.order.getEOrderType().equals(OrderType.BRING_HOME)) && (!this.order.getEOrderType().equals(OrderType.DELIVERY)));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (orderDetailWrappers == null)
            orderDetailWrappers = new ArrayList<>();
        // The adapter exists before the table label is applied, which refreshes the send buttons
        // from the adapter's lines.
        adapter = new AddOrderAdapterMobile(getActivity(), recyclerView, order, this);
        if (tables != null && tables.size() > 0) {
            ImagePrintUtils.setOrderTableInfo(tables, order);
            String tableName = OrderTableNameFormatter.getOrderTableLabelOrPrompt(order);
            orderInfoView.setText(tableName);
        } else {
            applySelectedTables();
        }

        adapter.setAdapterNotification(new IAdapterNotification() {

            @Override
            public void changeItem(OrderDetailWrapper item) {
                showAddInventoryDialog(item);
            }

            @Override
            public void actionAfterDataChanged() {
                refreshOrderViews();
            }
        });

        adapter.setListener(new AddOrderAdapterMobile.IListener() {
            @Override
            public void onShowEditCombo(OrderDetailWrapper order) {
                AddOrderFragmentMobile.this.showComboFoodDialog(order);
            }

            @Override
            public void onSetServiceTimes(OrderDetailWrapper od) {
                AddOrderFragmentMobile.this.showSetTimeSendKitchenDialog(od.getOrderDetail());
            }

            @Override
            public void onSetServeNow(OrderDetailWrapper od) {
                AddOrderFragmentMobile.this.resendDetailToKitchen(od.getOrderDetail());
            }

            @Override
            public void onChangeTimeSlot(OrderDetailWrapper od) {
                AddOrderFragmentMobile.this.openSalePolicy(null, od.getOrderDetail(), false);
            }

            @Override
            public void onRemindKitchen(OrderDetailWrapper od) {
                List<OrderDetail> orderDetails = new ArrayList<>();
                orderDetails.add(od.getOrderDetail());
                if (od.getListChild() != null) {
                    orderDetails.addAll(od.getListChild());
                }
                List<OrderDetail> sentInRound = KitchenRoundUtils.filterSentInRound(
                        orderDetails, od.getOrderDetail().getTimesToSendKitchenInOrder());
                AddOrderFragmentMobile.this.remindKitchen(sentInRound, od.getOrderDetail().getTimesToSendKitchenInOrder(), "", true);
            }
        });

        // The adapter receives the wrappers plus the wrappers built by addFreeItemWrappers.
        adapter.setData(addFreeItemWrappers(orderDetailWrappers));

        recyclerView.setAdapter(adapter);
        if (runDetail) {
            checkMoneyConflict();
        }
        // The current kitchen round is the highest round among the selected details.
        timesSentToKitchen = KitchenRoundUtils.maxRound(getSelectedOrderDetails());
        canEditAll = true;
        try {
            List<OrderDetail> orderDetails = OrderConverter.flattenOrderDetails(this.orderDetailWrappers);
            for (OrderDetail orderDetail : orderDetails) {
                boolean isNotInventoryItem = orderDetail.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT && !TextUtils.isEmpty(orderDetail.getPrintKitchenBarID());
                //nếu không phải hàng hóa thì vẫn cho sửa
                if (orderDetail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT || isNotInventoryItem) {
                    switch (orderDetail.getEOrderDetailStatus()) {
                        case PROCESSING:
                        case RETURNED:
                        case SENT: {
                            canEditAll = false;
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }

            }
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
        refreshOrderViews();
        updateButtonVisibility();
        addItemText.setText(Html.fromHtml("<big>+ </big>" + getString(R.string.create_order_label_add_item_cap)));

        bindOrderHeader(order);
        updateViewsByOrderType();
        String timeSlotID = null;
        // A booking's time slot takes precedence over the order's own slot.
        if (booking == null) {
            timeSlotID = this.order.getTimeSlotID();
        } else {
            timeSlotID = booking.getTimeSlotID();
        }

        order.setTimeSlotID(timeSlotID);
        refreshOrderViews();

        showConcurrencyDialogIfPaid();
    }

    protected boolean trySaveOrder(Order order, List<OrderDetail> orderDetailsForSave,
                                   List<DinningTableReference> tables, boolean isPaid) {
        try {
            // Failures while saving to the database are logged and reported as false. This path
            // never saves the order as paid.
            return saveOrderToDatabase(order, orderDetailsForSave, tables, false, order.getEventType(), isPaid);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return false;
    }


    protected boolean saveOrderToDatabase(Order order, List<OrderDetail> orderDetailsForSave, List<DinningTableReference> tables,
                                          boolean saveAsPaid, EnumEventType.EnumOrderEventType eventType, boolean isPaid) {
        // Only edits of an existing order reset the returned-invoice quantity to 0 on every detail
        // being saved; new orders keep their values.
        if (order.getEEditMode() != EditMode.ADD) {
            for (OrderDetail orderDetail : orderDetailsForSave) {
                orderDetail.setReturnSAInvoiceQuantity(0.0);
            }
        }
        List<WeighItem> weightedItems = null;
        // Weigh items are built before amounts are recalculated and before the save, but stored
        // only if the order save returns true and the list is non-empty.
        if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()) {
            weightedItems = WeighItemBuilder.buildWeighItems(order.getEEditMode() == EditMode.ADD
                            ? WeighItemBuilder.OrderAction.ADD_ORDER : WeighItemBuilder.OrderAction.EDIT_ORDER,
                    order, orderDetailsForSave);
        }
        calculateAmounts(orderDetailsForSave);
        boolean result = false;
        // Khi sửa đơn hàng ở trạng thái yêu cầu thanh toán mà có thay đổi thì cập nhật trạng thái đơn hàng thành thêm món
        if (!saveAsPaid && hasUnsavedChanges()) {
            if (order.getEOrderStatus() == OrderStatus.REQUEST_PAYMENT) {
                order.setEOrderStatus(OrderStatus.ADD_MORE);
            }
        }
        // DELIVERY không cần chọn bàn
        if (order.getEOrderType() == OrderType.BRING_HOME
                || order.getEOrderType() == OrderType.DELIVERY) {
            order.setTableName(null);
            if (tables != null) {
                tables.clear();
            }
        }
        order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
        // Stamped with this device, so the server's copy of this change is not read back as another device's.
        order.setDeviceID(CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID"));
        MobileOrderHelper.setOrderDinningList(order, tables);
        try {
            // A customer is linked only when a name is typed but no customer ID is set. With a
            // phone number, an existing customer with that number is reused first; otherwise a new
            // customer is created, and its ID is used only if it is non-empty.
            if (order.getCustomerName() != null && !order.getCustomerName().isEmpty() &&
                    (order.getCustomerID() == null || order.getCustomerID().isEmpty())) {
                // tạo khách hàng theo số điện thoại
                if (!TextUtils.isEmpty(order.getCustomerTel())) {
                    Customer customer = SQLiteCustomerBL.getInstance().findCustomerByTel(order.getCustomerTel());
                    if (customer != null) {
                        order.setCustomerID(customer.getCustomerID());
                    } else {
                        Customer customerNew = createNewCustomer();
                        if (!TextUtils.isEmpty(customerNew.getCustomerID())) {
                            order.setCustomerID(customerNew.getCustomerID());
                        }
                    }
                } else {
                    // tạo khách hàng bằng tên
                    Customer customer = createNewCustomer();
                    if (!TextUtils.isEmpty(customer.getCustomerID())) {
                        order.setCustomerID(customer.getCustomerID());
                    }
                }
            }
            result = SQLiteOrderBL.getInstance()
                    .saveOrder(order, orderDetailsForSave, tables, eventType, isPaid, dialogHolder.getOrderDetails());
            if (result) {
                if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable() && weightedItems != null && !weightedItems.isEmpty()) {
                    SQLiteWeighItemBL.getInstance().saveListWeighItem(weightedItems);
                }
                // Used counts and the self-order link are updated only after the order save
                // succeeds.
                SQLiteOrderBL.getInstance().updateUsedCount(orderDetailsForSave);
                if (selfOrder != null) {
                    selfOrder.setOrderID(order.getOrderID());
                    SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
                }
            }
        } catch (Exception ex) {
            // A save that throws before the order is stored reports failure; one that throws
            // after it keeps the stored order's success. The exception is logged.
            CommonUtils.logException(ex);
        }
        return result;
    }

    protected void saveOrderWithCallback(PrepareOrderData prepareOrderData, EnumEventType.EnumOrderEventType enumOrderEventType, boolean isSendKitchenBar, ISavingOrderResultCallback savingOrderResultCallback) {

        // ADD mode always wins: a new order is recorded as ADD_ORDER even when it is also sent to
        // the kitchen or bar.
        OrderActionType orderActionType = isSendKitchenBar ? OrderActionType.SEND_KITCHEN_BAR : OrderActionType.EDIT_ORDER;
        if (order.getEEditMode() == EditMode.ADD) {
            orderActionType = OrderActionType.ADD_ORDER;
        }
        // Captured before the asynchronous save so the success callback updates used counts for
        // exactly the details that were prepared.
        List orderDetailLocals = prepareOrderData.getPrepareOrderDetailDataResult().getOrderDetailLocalList();

        try {
            SaveOrderDataBussines.getInstance().saveOrderWithHistory(isSendKitchenBar, prepareOrderData, dialogHolder.getOrderDetails(), enumOrderEventType, orderActionType, new ISavingOrderResultCallback() {
                @Override
                public void onSaveOrderSuccess(Order order, List<OrderDetail> savedDetails,
                        List<OrderDetail> orderDetails, EnumEventType.EnumOrderEventType eventType) {
                    try {
                        // Table references, the auto ID, used counts and the self-order link are
                        // written in one transaction; any exception skips
                        // setTransactionSuccessful, so endTransaction rolls all of them back
                        // together.
                        MSDBManager.getSingleton().database.beginTransaction();

                        if (tables != null) {
                            SQLiteOrderBL.getInstance().saveDinningTableReference(tables, AddOrderFragmentMobile.this.order.getOrderID(),
                                    !AddOrderFragmentMobile.this.order.isAllowStoreDinningInOrderTemp());
                        }

                        if (AddOrderFragmentMobile.this.order.getEEditMode() == EditMode.ADD) {
                            SQLiteOrderBL.getInstance().updateAutoID();
                        }
                        SQLiteOrderBL.getInstance().updateUsedCount(orderDetailLocals);
                        if (selfOrder != null) {
                            selfOrder.setOrderID(AddOrderFragmentMobile.this.order.getOrderID());
                            SQLiteSelfOrderBL.getInstance().saveSelfOrder(selfOrder);
                        }

                        MSDBManager.getSingleton().database.setTransactionSuccessful();
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    } finally {
                        // endTransaction must always run, even after an exception, or the database
                        // would be left inside an open transaction.
                        MSDBManager.getSingleton().database.endTransaction();
                    }
                    // Runs after the transaction ends whether or not the local writes committed,
                    // and before the caller's callback.
                    logTimeSlotChanged();
                    try {
                        if (savingOrderResultCallback != null) {
                            // The caller receives the fragment's order and the locally prepared
                            // details, not the order object handed back by the save.
                            savingOrderResultCallback.onSaveOrderSuccess(AddOrderFragmentMobile.this.order, orderDetailLocals, orderDetails, eventType);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onSaveOrderFailed() {
                    if (savingOrderResultCallback != null) {
                        savingOrderResultCallback.onSaveOrderFailed();
                    }
                }

                @Override
                public void onSaveOrderFailedWithErrorType(int typeError) {
                    if (savingOrderResultCallback != null) {
                        savingOrderResultCallback.onSaveOrderFailedWithErrorType(typeError);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    ImageView btnLeft;
    public class SaveAndAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveAndAddOrder", bundle);

            // The button is disabled for a long delay to stop double taps from saving twice.
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.longDelayMs);

            // When a confirmation is needed that flow continues the save itself, so this click
            // stops here.
            if (needsConfirmBeforeSave(SaveActionType.SAVE_AND_ADD)) {
                return;
            }

            checkDuplicateTable(tables, this::continueSaveAndNew);
        }

        private void continueSaveAndNew(boolean confirmed) {
            if (confirmed) {
                List<OrderDetail> selectedDetails = KitchenPrintHelper.filterCanceledOrderDetails(getSelectedOrderDetails());
                boolean skipSaving = false;
                // The print dialog is only considered when non-canceled selected details exist; if
                // it takes over, saving is skipped here.
                if (!selectedDetails.isEmpty()) {
                    skipSaving = showPrintDialogIfNeeded();
                }

                if (!skipSaving) {
                    saveAndAddOrder();
                }
            }
        }

    }

    public class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveOrder", bundle);

            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.longDelayMs);

            if (needsConfirmBeforeSave(SaveActionType.SAVE)) {
                return;
            }

            checkDuplicateTable(tables, confirmed -> continueSaveOrder(confirmed));
        }

        private void continueSaveOrder(boolean confirmed) {
            if (confirmed) {
                List<OrderDetail> selectedDetails = KitchenPrintHelper.filterCanceledOrderDetails(getSelectedOrderDetails());
                boolean skipSaving = false;
                if (!selectedDetails.isEmpty()) {
                    skipSaving = showPrintDialogIfNeeded();
                }

                if (!skipSaving) {
                    saveOrderWithoutCheck(() -> {
                        // no-op callback
                    });
                }
            }
        }

    }

    protected void saveOrderSafely(PrepareOrderData prepareOrderData, ISavingOrderResultCallback callback) {
        try {
            saveOrderWithFlag(prepareOrderData, false, callback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void calculateAmounts(List<OrderDetail> details) {
        for (OrderDetail detail : details) {
            // Lines with a promotion ID and OTHER_DIFFERENT lines keep their existing amount.
            if ((detail.getPromotionID() == null || detail.getPromotionID().trim().equalsIgnoreCase(""))
                    && detail.getEInventoryItemType() != InventoryItemType.OTHER_DIFFERENT) {
                // Amount is unit price times quantity, minus the free quantity: price 20, quantity
                // 3, one free gives 40.
                PreciseNumber amount = PreciseNumber.multiply(detail.getUnitPrice(), detail.getQuantity());
                if (detail.isFreeItemFromOrder()) {
                    amount.subtractValue(
                            PreciseNumber.multiply(detail.getQuantityFreeItem(), detail.getUnitPrice())
                                    .getValue());
                }
                detail.setAmount(amount.getValue());
            }
        }
    }

    protected void saveOrderWithFlag(PrepareOrderData prepareOrderData, boolean flag, ISavingOrderResultCallback callback) {
        try {
            saveOrderWithCallback(prepareOrderData, order.getEventType(), flag, callback);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Phương thức load chi tiết đơn hàng từ database
    public void loadOrderDetailsFromDb() {
        try {
            Type type = new TypeToken<ArrayList<OrderDetail>>() {
            }.getType();

            Gson gson = new Gson();
            // Booking detail rows are read only when the order is a booking and its order type is
            // BOOKING; otherwise order detail rows are used.
            String orderDetailsJson = gson.toJson(order.isBooking() && order.getEOrderType() == OrderType.BOOKING ?
                    SQLiteBookingBL.getInstance().getOrderDetailByBookingID(order.getOrderID()) :
                    SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID()));
            // JSON round trip converts the returned rows into OrderDetail copies; on
            // failure orderDetails keeps its previous value.
            orderDetails = gson.fromJson(orderDetailsJson, type);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void initView(View view) {
        editing = PermissionManager.getInstance().isUnitPriceIncludedVAT();

        orderInfoView = view.findViewById(R.id.tvTable);
        // The customer field adds a new customer, who goes on the order at once (save, send or payment).
        customerView = view.findViewById(R.id.tvCustomer);
        customerView.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), AddCustomerActivityMobile.class), 102));
        contentView = view.findViewById(R.id.ivPeople);
        ivCalculate = view.findViewById(R.id.ivCaculate);
        dataView = view.findViewById(R.id.lnPolicy);
        ivCalculate.setOnClickListener(this::onCheckOutClick);
        contentView.setOnClickListener(this::trackAndSelectGuests);
        numberOfPeopleTextView = view.findViewById(R.id.tvPeople);
        numberOfPeopleTextView.setOnClickListener(this::onUpdateDisplayClick);

        btnLeft = view.findViewById(R.id.btnLeft);
        discountTextView = view.findViewById(R.id.tvTotal);
        if(PermissionManager.getInstance().isHideOrderAmount()) {
            discountTextView.setVisibility(View.GONE);
        }
        // This check runs after the restrict-amount check and shows the total only when that
        // permission does not hide it.
        if(PermissionManager.getInstance().isHideTotalAmount()){
            discountTextView.setVisibility(View.GONE);
        }else if(!PermissionManager.getInstance().isHideOrderAmount()){
            discountTextView.setVisibility(View.VISIBLE);
        }
        TouchFeedback.applyFadeOnTouch(btnLeft);

        settingImageView = view.findViewById(R.id.ivSetting);
        btnLeft.setOnClickListener(this::confirmLeaveOrder);

        headerTextView = view.findViewById(R.id.title_toolbar);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView = view.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(layoutManager);

        view.findViewById(R.id.ivCancel).setOnClickListener(this::cancelOrder);
        ivSave = view.findViewById(R.id.ivSave);


        cancelImageView = view.findViewById(R.id.ivRemindKitchen);
        cancelImageView.setOnClickListener(v -> showRemindKitchenDialog());

        checkoutImageView = view.findViewById(R.id.ivSaveAndNew);
        checkoutImageView.setOnClickListener(new SaveAndAddClickListener());

        ivSave.setOnClickListener(new SaveClickListener());

        imageView = view.findViewById(R.id.ivSendBar);
        ivSendBarDisable = view.findViewById(R.id.ivSendBarDisable);

        footerView = view.findViewById(R.id.layoutSearch);
        footerView.setOnClickListener(clickListener);

        settingImageView.setOnClickListener(moreActionClickListener);

        View newInventoryView = view.findViewById(R.id.lnNewInventory);
        if (PermissionManager.getInstance().isAddOtherInventoryItemAllowed()) {
            newInventoryView.setVisibility(View.VISIBLE);
        } else {
            newInventoryView.setVisibility(View.GONE);
        }
        newInventoryView.setOnClickListener(checkoutClickListener);

        view.findViewById(R.id.tvAddInventory).setOnClickListener(this::onAddItemsClick);

        View saleView = view.findViewById(R.id.lnSale);
        try {
            // Đơn hàng thường có Khuyến mãi trong ngày mới show
            if (PermissionManager.getInstance().isHidePromotion() ||
                    SQLitePromotionBL.getInstance().getCountPromotionOnDay() == 0) {
                saleView.setVisibility(View.GONE);
            } else {
                saleView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Không hiển thị khi có lỗi
            saleView.setVisibility(View.GONE);
        }
        saleView.setOnClickListener(this::onPromotionClick);
        updateSaleChannelButton();

        dataView.setOnClickListener(this::onPriceScheduleClick);

        bottomBar = view.findViewById(R.id.ivTB);
        bottomBar.setOnClickListener(this::onPaymentClick);

        imageView.setOnClickListener(onSendBarClick);

        addItemText = view.findViewById(R.id.tvAddInventory);

        waitingNumberInput = view.findViewById(R.id.edtWaitingNumber);
        waitingNumberInput.setVisibility(PermissionManager.getInstance().isUseWaitingNumber() ? View.VISIBLE : View.GONE);
        waitingNumberInput.setOnClickListener(this::onClickWaitingNumber);

        updateTimeSlotForOrder();

        loadTypeOrders();
        spinner = view.findViewById(R.id.spOrderType);
        orderAdapter = new OrderTypeSpinnerAdapter(getContext(), typeOrders);
        spinner.setAdapter(orderAdapter);
        setupOrderTypeSpinner();

        refreshView();


        // The found index is also stored in the static NO_POSITION, shared by all instances.
        orderTypeIndex = findSelectedTypeOrderIndex();
        NO_POSITION = orderTypeIndex;
        spinner.setSelection(orderTypeIndex);
    }

    public List<OrderDetail> flattenWrappers(
            List<OrderDetailWrapper> wrappers) {

        Type type = new TypeToken<ArrayList<OrderDetailWrapper>>() {
        }.getType();

        Gson gson = new Gson();

        // Round-trips the list through Gson JSON so the result holds deep copies, letting
        // originalDetails keep the pre-edit state while the adapter mutates the live wrappers.
        // Null or empty input yields an empty list rather than null.
        List<OrderDetailWrapper> listOrderDetailWrapper = gson.fromJson(gson.toJson(wrappers), type);

        List<OrderDetail> result = new ArrayList<>();

        if (listOrderDetailWrapper == null || listOrderDetailWrapper.isEmpty()) {
            return result;
        }

        for (OrderDetailWrapper w : listOrderDetailWrapper) {

            // Each parent is followed directly by its own children, so a two-item wrapper with
            // three children flattens to five entries in display order.
            result.add(w.getOrderDetail());

            if (w.getListChild() != null) {
                result.addAll(w.getListChild());
            }
        }
        return result;
    }

    public void setWrappers(List<OrderDetailWrapper> wrappers) {
        this.orderDetailWrappers = wrappers;
        updateTimeSlotForOrderDetails(wrappers);
        // The snapshot is taken before the null check, so a null input still leaves
        // originalDetails as an empty list instead of a stale one.
        this.originalDetails = flattenWrappers(wrappers);
        if (wrappers == null) {
            return;
        }
        for (OrderDetailWrapper w : wrappers) {
            // cloneObject is called on every parent and child so later updateEditMode calls can
            // compare against the state as loaded here.
            w.getOrderDetail().cloneObject();
            if (w.getListChild() != null) {
                for (OrderDetail d : w.getListChild()) {
                    d.cloneObject();
                }
            }
        }
    }


    public void setWrappersWithEditMode(List<OrderDetailWrapper> wrappers, EditMode editMode) {
        this.orderDetailWrappers = wrappers;
        updateTimeSlotForOrderDetails(wrappers);
        this.originalDetails = flattenWrappers(wrappers);
        if (wrappers == null) {
            return;
        }
        for (OrderDetailWrapper w : wrappers) {
            // The edit mode is set before cloneObject so the stored snapshot already carries the
            // forced mode.
            w.getOrderDetail().setEEditMode(editMode);
            w.getOrderDetail().cloneObject();
            if (w.getListChild() != null) {
                for (OrderDetail d : w.getListChild()) {
                    d.setEEditMode(editMode);
                    d.cloneObject();
                }
            }
        }
    }

    public List<OrderDetail> flattenWrappersSafely(
            List<OrderDetailWrapper> wrappers) {
        List<OrderDetail> result = new ArrayList<>();
        if (wrappers == null || wrappers.isEmpty()) {
            return result;
        }
        try {
            for (OrderDetailWrapper w : wrappers) {
                OrderDetail parent = w.getOrderDetail();
                List<OrderDetail> children = w.getListChild();
                result.add(parent);
                if (children != null && !children.isEmpty()) {
                    result.addAll(children);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    public void setTables(List<DinningTableReference> tables) {
        this.tables = tables;
        if (tables != null) {
            for (DinningTableReference item : tables) {
                // Incoming tables start as NONE so only changes made after this point count as
                // edits.
                item.setEEditMode(EditMode.NONE);
            }
        }
        if (tables != null) {
            // A shallow copy: list membership changes are tracked, but the DinningTableReference
            // objects themselves are shared with tables.
            this.originalTables = new ArrayList<>(tables);
        } else {
            this.originalTables = new ArrayList<>();
        }
    }

    public List<OrderDetail> getChangedOrderDetails() {
        List<OrderDetail> result = new ArrayList<>();
        try {
            List<OrderDetail> flattenedCurrent = new ArrayList<>();
            List<OrderDetailWrapper> currentWrappers = adapter.getNonPromotionWrappers();
            if (currentWrappers != null && !currentWrappers.isEmpty()) {
                for (OrderDetailWrapper w : currentWrappers) {
                    OrderDetail parent = w.getOrderDetail();
                    List<OrderDetail> children = w.getListChild();
                    flattenedCurrent.add(parent);
                    if (children != null && !children.isEmpty()) {
                        flattenedCurrent.addAll(children);
                    }
                }
            }
            result.addAll(flattenedCurrent);
            // Items removed in the adapter are only reported as DELETE when their OrderDetailID
            // already exists in the stored order; removed items never saved are dropped silently.
            List<OrderDetail> deletedItems = adapter.getAddedDetails();
            if (deletedItems != null) {
                // Only removed items that are already stored for this order are reported as deleted
                List<OrderDetail> sentItems = SQLiteOrderBL.getInstance().getOrderDetailByOrderID(order.getOrderID());
                if(sentItems != null && !sentItems.isEmpty()){
                    for(OrderDetail doList: deletedItems){
                        for(OrderDetail originalItems : sentItems){
                            if (StringUtils.equals(originalItems.getOrderDetailID(), doList.getOrderDetailID())) {
                                doList.setEEditMode(EditMode.DELETE);
                                result.add(doList);
                                break;
                            }
                        }

                    }
                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    public void reloadInventory() {
        try {
            // All-zero GUID is the default key when no time slot or area applies. Time-slot
            // pricing takes precedence over area pricing even when both options are on.
            String timeSlotID = "00000000-0000-0000-0000-000000000000";
            boolean isTimeSlotPriceList = MobileTabMainActivity.isSalePolicyByTimeSlot();
            boolean isApplyAreaPriceList = CommonUtils.dbOptionValues.isApplySalePolicyByArea();
            if (isTimeSlotPriceList) {
                if (!CommonUtils.isNullOrBlank(order.getTimeSlotID())) {
                    timeSlotID = order.getTimeSlotID();
                }
            } else if (isApplyAreaPriceList) {
                // Only the first table's area decides the price list for a multi-table order.
                if (tables != null && tables.size() > 0 && !CommonUtils.isNullOrBlank(tables.get(0).getAreaID())) {
                    timeSlotID = tables.get(0).getAreaID();
                }
            }
            // SalePriceType is AREA whenever time-slot pricing is off, including when area pricing
            // is off too.
            InventoryItemCache.SalePriceType salePriceType = isTimeSlotPriceList ? InventoryItemCache.SalePriceType.TIME_SLOT : InventoryItemCache.SalePriceType.AREA;
            List<InventoryWrapper> wrappers = InventoryItemCache.getInventoryWrappers(timeSlotID, salePriceType);
            List<InventoryWrapper> old = InventoryItemCache.getCachedInventoryWrappers(timeSlotID, salePriceType);
            List<InventoryWrapper> mergedList = new ArrayList<>();
            if (wrappers != null && wrappers.size() > 0) {
                mergedList.addAll(wrappers);
            }
            // Fresh wrappers come first and cached ones are appended, so duplicates may appear;
            // anything looking up by item should expect the fresh entry first.
            if (old != null && !old.isEmpty()) {
                mergedList.addAll(old);
            }

            applyInventoryToAllDetails(mergedList, false);

            refreshOrderViews();
            adapter.onDataChanged();

            // The inventory fragment is refreshed only when the edit screen instance exists; the
            // order list itself is updated either way.
            if (MobileOrderEditFragment.instance != null) {
                MobileOrderEditFragment.instance.getInventoryFragment().setDisplayedWrappers(mergedList);
                MobileOrderEditFragment.instance.getInventoryFragment().clearSelection();
                MobileOrderEditFragment.instance.getInventoryFragment().setInventoryWrappers(mergedList);
                MobileOrderEditFragment.instance.getInventoryFragment().notifyDataChanged();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
    public List<OrderDetail> collectOrderDetailsToSave() {
        List<OrderDetail> result = new ArrayList<>();

        try {

            // Throws NumberFormatException on a blank or non-numeric people count, which is caught
            // below and returns whatever was collected so far, possibly an empty list.
            order.setNumberOfPeople(Integer.parseInt(numberOfPeopleTextView.getText().toString()));

            List<OrderDetailWrapper> wrappers = adapter.getNonPromotionWrappers();

            // Sort order runs across parents and children together: parent 1, its children 2 and
            // 3, next parent 4, and so on.
            int sortOrder = 0;

            SendOrderByArea sendOrderByArea = CommonUtils.dbOptionValues.getSettingSendOrderByArea();

            // One group ID and timestamp are shared by every line sent in this save so kitchen
            // reprint history groups them as a single send.
            String groupId = CommonUtils.generateUuid();
            Date currentDate = CommonUtils.getCurrentGmtDate();
            String branchID = DetailHelper.getCommonParam().getBranchID();

            for (OrderDetailWrapper w : wrappers) {

                w.getOrderDetail().setOrderID(order.getOrderID());
                w.getOrderDetail().setSortOrder(++sortOrder);

                updateSendKitchenStatus(sendOrderByArea, groupId, currentDate, w);

                // ADD is preserved because updateEditMode compares with the clone and would
                // otherwise reclassify a new line.
                if (w.getOrderDetail().getEEditMode() != EditMode.ADD) {
                    w.getOrderDetail().updateEditMode();
                }

                // Unchanged lines still get their sort order and branch updated in memory but are
                // not returned for saving.
                if (w.getOrderDetail().getEEditMode() == EditMode.EDIT
                        || w.getOrderDetail().getEEditMode() == EditMode.ADD) {
                    result.add(w.getOrderDetail());
                }

                w.getOrderDetail().setBranchID(branchID);

                List<OrderDetail> children = w.getListChild();

                if (children != null) {
                    for (OrderDetail child : children) {

                        child.setOrderID(order.getOrderID());
                        child.setSortOrder(++sortOrder);
                        // Children inherit the parent's ID and inventory item type so they are
                        // stored and printed as part of that parent.
                        child.setParentID(w.getOrderDetail().getOrderDetailID());
                        child.setInventoryItemType(w.getOrderDetail().getInventoryItemType());

                        if (child.getEEditMode() != EditMode.ADD) {
                            child.updateEditMode();
                        }

                        if (child.getEEditMode() == EditMode.EDIT
                                || child.getEEditMode() == EditMode.ADD) {
                            result.add(child);
                        }

                        child.setBranchID(branchID);

                        // An unset status of 0 becomes NOT_SEND, as for the parent.
                        if (child.getOrderDetailStatus() == 0) {
                            child.setEOrderDetailStatus(OrderDetailStatus.NOT_SEND);
                        } else if (child.getEOrderDetailStatus() == OrderDetailStatus.CANCELED) {
                            child.setReprintHistoryBase(ReprintHistoryUtils.buildOrderReprintHistory(groupId, order, child, currentDate));
                        }
                    }
                }
            }

            List<OrderDetail> deletedItems = adapter.getAddedDetails();

            // Unlike getChangedOrderDetails, every removed adapter item is marked DELETE here
            // without checking whether it was stored.
            if (deletedItems != null) {
                for (OrderDetail d : deletedItems) {
                    d.setEEditMode(EditMode.DELETE);
                    result.add(d);
                }
            }

        } catch (NumberFormatException e) {
            CommonUtils.logException(e);
        }

        return result;
    }

    /**
     * Tự động cập nhật lại giá bán và áp dụng KM
     */
    public void refreshInventoryFromData() {
        try {
            // Runs only when auto refresh of order prices is permitted; editing is read from
            // PermissionManager in initView.
            if (!editing) {
                return;
            }
            // Assumes MobileOrderEditFragment.instance is set; a null instance throws and is
            // logged by the catch.
            InventoryItemFragmentMobile inventoryFragment = MobileOrderEditFragment.instance.getInventoryFragment();
            if (inventoryFragment == null) {
                return;
            }

            List<OrderDetailWrapper> wrappers = adapter.getData();

            List<InventoryWrapper> mergedList = inventoryFragment.getInventoryWrappers();

            for (OrderDetailWrapper w : wrappers) {
                AddOrderBusiness.updateWrapperDetailPrices(order.getEOrderType(), w, mergedList, inventoryFragment.getSaleItems());
            }

            // Combo prices are recomputed after the individual line prices, since they are derived
            // from the updated wrappers.
            AddOrderBusiness.updateComboPricesFromWrappers(mergedList, wrappers);
            refreshOrderViews();
            adapter.onDataChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void setOrderTypeSelection(int index) {
        // The listener is detached so the programmatic selection does not trigger the
        // user-selection path; selectOrderType is called directly with false instead.
        spinner.setOnItemSelectedListener(null);
        spinner.setSelection(index);
        selectOrderType(index, false);
        spinner.setOnItemSelectedListener(orderTypeSelectedListener);
    }

    public void onOrderTypeChanged(boolean orderTypeChanged, OrderType oldOrderType, OrderType newOrderType) {
        try {
            if (!orderTypeChanged) {
                return;
            }
            clearTakeAwayItems();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void updateRemindKitchenButton() {
        try {
            boolean hasSentItems = hasSentItems();
            // Remind-kitchen is enabled only when something has already been sent, and is greyed
            // out otherwise.
            cancelImageView.setEnabled(hasSentItems);
            cancelImageView.setClickable(hasSentItems);
            if(hasSentItems) {
                cancelImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.my_white), PorterDuff.Mode.SRC_IN);
            } else {
                cancelImageView.setColorFilter(Color.parseColor("#ABABAB"), PorterDuff.Mode.SRC_IN);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Tính tổng số lượng item theo nhóm loại hàng hóa
     */
    public void calculateQuantityTotals() {
        // Totals are rebuilt from zero on every call, so it can run after any change to the list
        // without counting items twice. Any exception is only logged, which can leave the three
        // totals partly summed.
        try {
            amountOne = 0;
            amountTwo = 0;
            amountThree = 0;
            if (adapter.getData() != null) {
                for (OrderDetailWrapper it : adapter.getData()) {
                    OrderDetail data = it.getOrderDetail();
                    // Cancelled lines never add to any total.
                    if (data.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                        double quantity = data.getQuantity();
                        // Phân nhóm theo thứ tự khai báo của loại hàng hóa
                        switch (data.getEInventoryItemType().ordinal()) {
                            case 3:
                                //dem so luong mat hang
                                if (TextUtils.isEmpty(data.getParentID())) {
                                    amountThree += quantity;
                                }
                                break;
                            case 10:
                            case 4:
                            case 9:
                            case 5:
                                amountTwo += quantity;
                                break;
                            case 1:
                                // For this type the parent's own quantity is ignored and its
                                // children's quantities are summed instead. A parent with children
                                // of quantity 2 and 1 adds 3 to amountOne; a parent with no
                                // children adds nothing.
                                if (TextUtils.isEmpty(data.getParentID()) && !CollectionUtils.isEmpty(it.getListChild())) {
                                    for (OrderDetail detail : it.getListChild()) {
                                        amountOne += detail.getQuantity();
                                    }
                                }
                                break;
                            case 0:
                            case 2:
                                amountOne += quantity;
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Hiển thị message thông báo bước bắt buộc phải chọn bàn
     *
     * @param orderSaveAction Hành động lưu order
     */
    public void handleTableRequiredAction(OrderSaveAction orderSaveAction) {
        try {
            showTableRequiredMessage(orderSaveAction, false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void updateTotalAmount() {
        // The total is recalculated from the adapter rows and written to the label, the order and
        // the field, so all three stay in step.
        double totalAmount = MobileOrderHelper.calculateWrapperTotal(adapter.getData());
        this.discountTextView.setText(this.getString(R.string.create_order_label_total_money_with_number,
                CommonUtils.formatAmountFixed(totalAmount)));
        order.setTotalAmount(totalAmount);
        this.totalAmount = totalAmount;
    }

    /**
     * Hiển thị message thông báo bước bắt buộc phải chọn bàn khi gửi tính năng
     *
     * @param orderSaveAction Hành động lưu order
     */
    public void showTableRequiredMessage(OrderSaveAction orderSaveAction, boolean isFromNQ) {
        try {
            // Actions not listed keep an empty message, but the toast still shows and table
            // selection still opens.
            String message = "";
            switch (orderSaveAction) {
                case SAVE_AND_ADD:
                case SAVE:
                    message = this.getString(R.string.create_order_msg_not_select_table_when_save);
                    break;
                case SENT_KITCHEN_BAR:
                    message = this.getString(R.string.create_order_msg_not_select_table_when_send_kitchen);
                    break;
                case PAYMENT:
                    message = this.getString(R.string.create_order_msg_not_select_table_when_payment);
                    break;
                default:
                    break;
            }
            showToast(message);
            // Table selection opens after the message for every action, so the user always lands
            // on the table picker.
            openTableSelection(orderSaveAction, isFromNQ);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void refreshOrderViews2() {
        try {
            updateSaveButtons();
            updateSaleChannelButton();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    public void showAddInventoryDialog(OrderDetailWrapper orderDetailWrapper) {
        try {
            // A new dialog is created each time and kept in the field, so the OnOrderIDChanged
            // handler can close the one currently shown.
            addInventoryItemDialog = new DialogAddInventoryItem(this.getActivity(), this.getActivity().getSupportFragmentManager(),
                    orderDetailWrapper);
            addInventoryItemDialog.setCallBack(new IInventoryCallBack() {
                @Override
                public void choisedList(List<OrderDetailWrapper> choisedList) {
                    // A null list adds nothing, but the adapter is still refreshed.
                    if (choisedList != null) {
                        addChosenItems(choisedList);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public int leftRightType() {
                    return 1;
                }

                @Override
                public void onBackPress() {
                    getActivity().onBackPressed();
                }
            });
            addInventoryItemDialog.show(this.getActivity().getSupportFragmentManager(), "NoteOrderItem");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Update view khi đổi kiểu order
     */
    public void updateViewsByOrderType() {
        try {
            // Passing true means dine-in views are shown. A null order counts as dine-in here, but
            // the lines below read the order type without a null check.
            this.updateViewVisibility(order == null || !order.getEOrderType().equals(OrderType.BRING_HOME) && !order.getEOrderType().equals(OrderType.DELIVERY));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        updateSaveButtons();
        if (MobileTabMainActivity.isMapTabEnabled()) {
            this.footerView.setVisibility(View.VISIBLE);
        } else {
            this.footerView.setVisibility(View.GONE);
        }
        // Take-away and delivery orders always hide the footer, overriding the map tab setting
        // above.
        if (order.getEOrderType() == OrderType.BRING_HOME || order.getEOrderType() == OrderType.DELIVERY)
            footerView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
            customer = GsonHelper.getDefaultGson().fromJson(data.getStringExtra("NEW_CUSTOMER_DATA"), Customer.class);
            customerView.setText(customer.getCustomerName());
            order.setCustomerID(customer.getCustomerID());
            order.setCustomerName(customer.getCustomerName());
        }
        // Request code 101 with RESULT_OK closes the screen when the started one says so.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                try {
                    // When the started screen reports that the parent should close, the open
                    // concurrency dialog is dismissed first so it does not stay over the screen
                    // being left. A failure while dismissing is logged and does not stop the back
                    // navigation.
                    boolean isPaid = data.getBooleanExtra("FINISH_PARENT_ACTIVITY", false);
                    if (isPaid) {
                        try {
                            if (dialogHolder.getConcurrencyDialog() != null && dialogHolder.getConcurrencyDialog().isVisible())
                                dialogHolder.getConcurrencyDialog().dismiss();
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                        this.getActivity().onBackPressed();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
    }

    /**
     * Đăng ký lắng nghe sự kiện
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so events are received even while
        // the fragment is hidden or stopped.
        EventBus.getDefault().register(this);
    }

    /**
     * Hủy đăng ký lắng nghe sự kiện
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * With no thread mode set, this runs on the thread that posts the event.
     */
    @Subscribe
    public void onEvent(OnOrderIDChanged event) {
        try {
            // Only an existing order (not ADD mode) with the add-item dialog on screen is
            // affected. The order's ID is matched case-insensitively against the changed IDs, and
            // the dialog is closed on the first match.
            if (addInventoryItemDialog != null && order != null && order.getEEditMode() != EditMode.ADD && addInventoryItemDialog.isVisible()) {
                List<String> list = event.getList();
                String orderID = order.getOrderID();
                for (String it : list) {
                    if (orderID.equalsIgnoreCase(it)) {
                        addInventoryItemDialog.dismiss();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        // isOrderSaving is true while the fragment is started, resumed and not hidden, and false
        // once it is hidden, paused or stopped.
        if (isHidden) {
            this.isOrderSaving = false;
        } else {
            this.isOrderSaving = true;
        }
        super.onHiddenChanged(isHidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isOrderSaving = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static instance is set again on both start and resume, so it points to the fragment
        // most recently brought to the front.
        instance = this;
        this.isOrderSaving = true;
        try {
            // A pending edit flag makes the order reload once on return; the flag is cleared first
            // so later resumes do not reload again.
            if (isEditing) {
                isEditing = false;
                reloadOrder();
            }

            if (AppController.currentRole == AppUserRole.ORDER_PAYMENT) {
                // The calculate icon shows only for the order-and-payment role, and only when the
                // edit fragment is not handling a weighed item.
                if (!MobileOrderEditFragment.instance.isWeighItemForOrder())
                    ivCalculate.setVisibility(View.VISIBLE);
                else
                    ivCalculate.setVisibility(View.GONE);
            } else {
                ivCalculate.setVisibility(View.GONE);
            }

            updateButtonVisibility();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onStart() {
        instance = this;
        this.isOrderSaving = true;
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        this.isOrderSaving = false;
    }

    /**
     * Cập nhật hiển thị các nút gửi bếp/bar
     */
    public void updateSaveButtons() {
        // The remind button is updated before any early return, so it refreshes even when the send
        // buttons are hidden.
        updateRemindKitchenButton();
        if (PermissionManager.getInstance().isHideSendKitchenBar()) {
            this.ivSendBarDisable.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            return;
        }
        // The send button appears only for an order that counts as new, and only when sending to
        // kitchen or bar is in use.
        if (isNewOrder && CommonUtils.isUseSendKitchenBar()) {
            boolean isSaveBeforePrintChangeOrder = CommonUtils.dbOptionValues.isSaveDataForChangeOrder();
            // The disabled icon is shown when nothing is pending and there is no printed change or
            // info change to send. canEditAll bypasses both change checks, and the print-change
            // check also applies only when the save-before-print option is on.
            if (!hasPendingItems() && (canEditAll || !order.isPrintOrderChanged() || !isSaveBeforePrintChangeOrder) && (canEditAll || !order.isChangeInforOrder())) {
                imageView.setVisibility(View.GONE);
                this.ivSendBarDisable.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                this.ivSendBarDisable.setVisibility(View.GONE);
            }
        } else {
            this.ivSendBarDisable.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
        }
    }

    /**
     * Hiển thị thông tin của order
     */
    protected void bindOrderHeader(Order order) {
        // The order number is prefixed with the text from getBlankText before display.
        String orderCode = CommonUtils.getBlankText() + order.getOrderNo();
        headerTextView.setText(orderCode);
        setNumberOfPeopleText(order.getNumberOfPeople());
        // A null waiting number shows as an empty field.
        waitingNumberInput.setText(order.getWaitingNumber() == null ? "" : order.getWaitingNumber());
    }

    /**
     * Danh sách hàng hóa danh mục đã được chọn và gửi về đây
     *
     * @param choisedList Danh sách hàng hóa đã chọn
     */
    public void addChosenItems(List<OrderDetailWrapper> choisedList) {
        // In send-by-round mode the current round only moves up, to the highest round among the
        // chosen items.
        if (PermissionManager.getInstance().isSendKitchenTimeSet()) {
            int size = KitchenRoundUtils.maxBarRound(choisedList);
            if (size > timesSentToKitchen) {
                timesSentToKitchen = size;
            }
        }
        List<OrderDetailWrapper> data = adapter.getData();
        // Chosen items are merged into the adapter's own list, so duplicates combine with existing
        // lines instead of being added again.
        MobileOrderHelper.mergeDuplicateDetails(choisedList, data);
        if (timesSentToKitchen > 0) {
            for (OrderDetailWrapper od : data) {
                // Only lines with no round yet (0) get the current round. Their children get the
                // same round, so the parent and its children are sent together.
                if (od.getOrderDetail().getTimesToSendKitchenInOrder() == 0) {
                    od.setTimesSendKitchenBar(timesSentToKitchen);
                    od.getOrderDetail().setTimesToSendKitchenInOrder(timesSentToKitchen);

                    if (od.getListChild() != null) {
                        for (OrderDetail orderDetail : od.getListChild())
                            orderDetail.setTimesToSendKitchenInOrder(timesSentToKitchen);
                    }
                }
            }
        }
        // Adding rows and scrolling is posted to the list, so it runs after the current layout
        // pass instead of during it.
        AddOrderFragmentMobile.this.recyclerView.post(() -> addOrderDetailsAndScroll(data));
        updateSaveButtons();
    }

    /**
     * Gán order cho form
     *
     * @param order Đối tượng order
     */
    public void setOrder(Order order) {
        this.order = order;
        isNewOrder = order.getEEditMode() == EditMode.ADD;
        // The clone is taken before the snapshot, so savedOrder also carries it. hasUnsavedChanges
        // compares against the order's clone.
        this.order.cloneObject();
        // savedOrder is a separate copy used later to detect changes to time slot, delivery amount
        // and order type.
        savedOrder = JsonMapper.getInstance().copyObject(this.order, Order.class);
        // The waiting number is overwritten after the snapshot, so savedOrder keeps the value the
        // order had when it was loaded.
        if (PermissionManager.getInstance().isWaitingNumberByOrderNo()) {
            this.order.setWaitingNumber(this.order.getOrderNo());
        }
        this.loadOrderDetailsFromDb();
    }

    /**
     * Toast một đoạn thông báo
     *
     * @param message Đoạn message cần toast
     */
    protected void showToast(String message) {
        try {
            MessageDialog2 messageDialog2 = new MessageDialog2(getContext(), message);
            messageDialog2.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    /**
     * Load lại giá bán của hàng hóa theo kênh bán hàng
     *
     * @param keyword keyword
     * @param refresh chỉ làm mới, không nạp lại danh sách hàng hóa
     */
    public void loadInventoryBySaleChannel(String keyword, boolean refresh) {
        try {
            String saleChannel = null;
            if (PermissionManager.getInstance().isManageBySaleChannel()) {
                // The sale channel ID is used when sale channels are on; otherwise the delivery
                // partner ID is used.
                saleChannel = order.getSaleChanelID();
            } else {
                saleChannel = order.getDeliveryPartnerID();
            }

            boolean hasPartnerSalePolicy = !CommonUtils.isNullOrBlank(saleChannel)
                    && SQLiteSalePolicy.getInstance().getCountInventoryItemSalePriceByDeliveryPartnerID(saleChannel) > 0;

            boolean isSalePolicyByTimeSlot = MobileTabMainActivity.isSalePolicyByTimeSlot();
            boolean isSalePriceByArea = CommonUtils.dbOptionValues.isApplySalePolicyByArea();

            if (hasPartnerSalePolicy || isSalePolicyByTimeSlot || isSalePriceByArea) {
                // Without a keyword nothing is reloaded; a blank keyword also returns, even when a
                // time slot is set.
                if (SalePriceCache.timeSlotName == null && keyword == null)
                    return;

                if (CommonUtils.isNullOrBlank(keyword))
                    return;

                // Priority is delivery partner, then area, then time slot.
                InventoryItemCache.SalePriceType type = InventoryItemCache.SalePriceType.TIME_SLOT;
                if (hasPartnerSalePolicy) {
                    type = InventoryItemCache.SalePriceType.DELIVERY_PARTNER;
                } else if (isSalePriceByArea) {
                    type = InventoryItemCache.SalePriceType.AREA;
                }

                // Both the fresh and the cached wrappers go into one list, fresh first; either may
                // be null or empty.
                List<InventoryWrapper> inventoryWrappers = InventoryItemCache.getInventoryWrappers(keyword, type);
                List<InventoryWrapper> cachedItems = InventoryItemCache.getCachedInventoryWrappers(keyword, type);
                List<InventoryWrapper> wrapperList = new ArrayList<>();

                if (inventoryWrappers != null && inventoryWrappers.size() > 0) {
                    wrapperList.addAll(inventoryWrappers);
                }

                if (cachedItems != null && !cachedItems.isEmpty()) {
                    wrapperList.addAll(cachedItems);
                }

                applyInventoryToAllDetails(wrapperList, refresh);
                this.refreshOrderViews();
                adapter.refreshData();
                MobileOrderEditFragment editFragment = MobileOrderEditFragment.instance;
                if (editFragment != null) {
                    editFragment.getInventoryFragment().setInventoryWrappers(wrapperList);
                    MobileOrderEditFragment.instance.getInventoryFragment().notifyDataChanged();
                    // A refresh only reapplies prices; a full load also replaces and reloads the
                    // inventory list shown in the edit fragment.
                    if (!refresh) {
                        MobileOrderEditFragment.instance.getInventoryFragment().setDisplayedWrappers(wrapperList);
                        MobileOrderEditFragment.instance.getInventoryFragment().reopenSelectedCategory();
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns true when a confirmation dialog was opened, so the caller should wait for it instead
     * of saving. New orders (ADD mode) never need confirmation, and any exception returns false so
     * the save goes on.
     */
    public boolean needsConfirmBeforeSave(SaveActionType saveType) {
        try {
            if (order.getEEditMode() != EditMode.ADD) {
                if (saveType == SaveActionType.SAVE_AND_EXCHANGE && PermissionManager.getInstance().isConfirmMoveTable()
                        && !PermissionManager.getInstance().isSkipTableChangeConfirm()) {
                    showConfirmExchangeDialog(order);
                    return true;
                }

                // Further checks apply only when invoiced orders are checked and an invoice exists
                // for this order.
                if (PermissionManager.getInstance().isCheckEditInvoicedOrder()) {
                    if (SQLiteSAInvoiceBL.getInstance().checkExistsSAInvoiceByOrderID(order.getOrderID())) {
                        if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()
                                && saveType == SaveActionType.SAVE_AND_EXCHANGE) {
                            showConfirmEditOrderDialog(order, saveType);
                            return true;
                        }
                        List<OrderDetailWrapper> data = adapter.getData();
                        List<OrderDetail> items = adapter.getEditedDetails();
                        List<OrderDetail> listModify = new ArrayList<>();
                        if (items != null && !items.isEmpty()) {
                            for (OrderDetail orderDetail : items) {
                                // Only edited lines that carry a saved clone count as modified.
                                if (!TextUtils.isEmpty(orderDetail.getObjectClone())) {
                                    listModify.add(orderDetail);
                                }
                            }
                        }
                        List<OrderDetail> deletedItems = adapter.getCanceledDetails();
                        List<OrderDetail> listDeleted = new ArrayList<>();
                        for (OrderDetail detail : deletedItems) {
                            if (detail.getOrderDetailStatus() == OrderDetailStatus.CANCELED.getValue()) {
                                // A cancelled line counts as deleted only when it was added or
                                // edited in this session.
                                if (detail.getEditMode() == EditMode.ADD.getValue() || detail.getEditMode() == EditMode.EDIT.getValue()) {
                                    listDeleted.add(detail);
                                }
                            }
                        }
                        if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                            if (!listModify.isEmpty()) {
                                // Modified lines are removed from originalDetails here, which
                                // changes the list used by the size and per-line checks below and
                                // by hasUnsavedChanges.
                                originalDetails.removeAll(listModify);
                                for (OrderDetail detail : listModify) {
                                    if (detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                        showConfirmEditOrderDialog(order, saveType);
                                        return true;
                                    }
                                }
                            }
                            if (!listDeleted.isEmpty() && adapter.hasSentDetail()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            }
                            // A different row count compared with the original is treated as items
                            // added, when confirmation on increase is on.
                            if (data != null && !data.isEmpty() && data.size() != originalDetails.size() && CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            }
                            if (originalDetails != null && !originalDetails.isEmpty()) {
                                List<OrderDetail> orderDetails = new ArrayList<>();
                                for (OrderDetail detail : originalDetails) {
                                    for (OrderDetailWrapper wrapper : data) {
                                        OrderDetail item = wrapper.getOrderDetail();

                                        boolean isEqualOrderDetailID = TextUtils.equals(detail.getOrderDetailID(), item.getOrderDetailID());
                                        // In this branch only lines not yet sent are compared for
                                        // quantity, tax and price.
                                        if (isEqualOrderDetailID && detail.getEOrderDetailStatus() == OrderDetailStatus.NOT_SEND) {
                                            if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && detail.getQuantity() > item.getQuantity()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                            if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && detail.getQuantity() < item.getQuantity()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                            //kiểm tra xem thay đổi thuế, giá
                                            boolean isEqualTax = true;
                                            // Two null tax rates count as equal; null against a
                                            // value, or two different values, count as a change.
                                            if (!(detail.getTaxRate() == null && item.getTaxRate() == null)) {
                                                if (detail.getTaxRate() == null && item.getTaxRate() != null)
                                                    isEqualTax = false;
                                                if (detail.getTaxRate() != null && item.getTaxRate() == null)
                                                    isEqualTax = false;
                                                if (detail.getTaxRate() != null && item.getTaxRate() != null && detail.getTaxRate().doubleValue() != item.getTaxRate().doubleValue())
                                                    isEqualTax = false;
                                            }
                                            // For other-different items a price change always asks
                                            // for confirmation, and a tax change asks when
                                            // confirmation on tax, fee and voucher is on. For
                                            // other items only a price change counts, and only
                                            // with that option.
                                            if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                    && (detail.getUnitPrice() != item.getUnitPrice()
                                                    || (CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !isEqualTax))) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            } else if (detail.getUnitPrice() != item.getUnitPrice() && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                        }
                                        if (isEqualOrderDetailID && item.getEOrderDetailStatus() != OrderDetailStatus.CANCELED) {
                                            orderDetails.add(detail);
                                        }
                                    }
                                }
                                //kiểm tra có thay đổi chế độ bán hàng hay không
                                if (!TextUtils.equals(savedOrder.getTimeSlotID(), order.getTimeSlotID())) {
                                    showConfirmEditOrderDialog(order, saveType);
                                    return true;
                                } else if (savedOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                                    showConfirmEditOrderDialog(order, saveType);
                                    return true;
                                } else if (PermissionManager.getInstance().isVATByOrderType() && CommonUtils.dbOptionValues.isHasApplyManyVATRate()
                                        && savedOrder.getOrderType() != this.order.getOrderType()
                                        && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                    showConfirmEditOrderDialog(order, saveType);
                                    return true;
                                }
                            }
                        } else {
                            // When confirmation on decrease is off this condition is always false,
                            // so modified lines do not trigger confirmation in this branch.
                            if (!listModify.isEmpty() && CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            }
                            if (data != null && !data.isEmpty() && CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && data.size() != originalDetails.size()) {
                                showConfirmEditOrderDialog(this.order, saveType);
                                return true;
                            }
                            if (originalDetails != null && !originalDetails.isEmpty()) {
                                // Unlike the branch above, every matched line is compared whatever
                                // its status.
                                for (OrderDetail detail : originalDetails) {
                                    for (OrderDetailWrapper wrapper : data) {
                                        OrderDetail item = wrapper.getOrderDetail();

                                        boolean isEqualOrderDetailID = TextUtils.equals(detail.getOrderDetailID(), item.getOrderDetailID());
                                        if (isEqualOrderDetailID) {
                                            if (CommonUtils.dbOptionValues.isConfirmWhenDecreaseQuanity() && detail.getQuantity() > item.getQuantity()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                            if (CommonUtils.dbOptionValues.isConfirmWhenIncreaseQuantity() && detail.getQuantity() < item.getQuantity()) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                            //kiểm tra xem thay đổi thuế, giá
                                            boolean isEqualTax = true;
                                            if (!(detail.getTaxRate() == null && item.getTaxRate() == null)) {
                                                if (detail.getTaxRate() == null && item.getTaxRate() != null)
                                                    isEqualTax = false;
                                                if (detail.getTaxRate() != null && item.getTaxRate() == null)
                                                    isEqualTax = false;
                                                if (detail.getTaxRate() != null && item.getTaxRate() != null && detail.getTaxRate().doubleValue() != item.getTaxRate().doubleValue())
                                                    isEqualTax = false;
                                            }
                                            if (item.getEInventoryItemType() == InventoryItemType.OTHER_DIFFERENT
                                                    && (detail.getUnitPrice() != item.getUnitPrice()
                                                    || (CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher() && !isEqualTax))) {
                                                showConfirmEditOrderDialog(order, saveType);
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }
                            //kiểm tra có thay đổi chế độ bán hàng hay không
                            if (!TextUtils.equals(savedOrder.getTimeSlotID(), order.getTimeSlotID())) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            } else if (savedOrder.getDeliveryAmount() != order.getDeliveryAmount()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            } else if (PermissionManager.getInstance().isVATByOrderType() && CommonUtils.dbOptionValues.isHasApplyManyVATRate()
                                    && savedOrder.getOrderType() != this.order.getOrderType()
                                    && CommonUtils.dbOptionValues.isConfirmWhenChangeTaxFeeVoucher()) {
                                showConfirmEditOrderDialog(order, saveType);
                                return true;
                            }
                        }
                    }
                }

            }
            return false;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    public boolean isDeliveryInfoValid() {
        // Only delivery orders without a delivery partner need a customer; both ID and name must
        // be non-blank.
        if (order != null && order.getEOrderType() == OrderType.DELIVERY && !order.isUsingDeliveryPartner()) {
            if (CommonUtils.isNullOrBlank(this.order.getCustomerID())) {
                return false;
            }
            if (CommonUtils.isNullOrBlank(this.order.getCustomerName())) {
                return false;
            }
        }
        return true;
    }

    public boolean hasUnsavedChanges() {
        // Any edited line counts as a change without comparing the order fields.
        List<OrderDetail> items = adapter.getEditedDetails();
        if (items != null && !items.isEmpty()) {
            return true;
        }
        try {
            OrderCheckChanged checkChanged = new OrderCheckChanged();
            ObjectFieldCopier.copyFields(checkChanged, order);
            // Empty table name and request text become null so they match the serialized clone;
            // otherwise an empty string would count as a change.
            if (TextUtils.isEmpty(checkChanged.getTableName())) {
                checkChanged.setTableName(null);
            }
            if (TextUtils.isEmpty(checkChanged.getRequestDescription())) {
                checkChanged.setRequestDescription(null);
            }
            // The total is rounded before comparing so tiny floating-point differences do not
            // count as a change.
            checkChanged.setTotalAmount(CommonUtils.roundAmount(checkChanged.getTotalAmount()));
            // A missing clone always counts as unsaved. Exceptions are logged and the line and
            // table checks still run.
            if (order.getObjectClone() == null || !order.getObjectClone().equals(GsonHelper.getDefaultGson().toJson(checkChanged))) {
                return true;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        if (MobileOrderHelper.compareOrderDetailsSimple(this.originalDetails, flattenWrappers(adapter.getData()))) {
            return true;
        }
        if (tables != null) {
            for (DinningTableReference table : tables) {
                // Any table added or edited in this session counts as an unsaved change.
                if (table.getEEditMode() == EditMode.EDIT || table.getEEditMode() == EditMode.ADD) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Runs on the main thread because it updates views; it only marks that a line was cancelled
     * and refreshes the buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnOrderDetailCancel event) {
        hasCancelledDetail = true;
        updateSaveButtons();
    }
    private boolean mainActivityRunning;
    private boolean orderPaidChanged;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeSettingHideShowButtonAddOrder event) {
        updateButtonVisibility();
    }

    /**
     * Replaces the current order with the one in the event. Details and tables are taken from the
     * event only for a new order (EditMode.ADD); an order being edited keeps its own lists.
     */
    @Subscribe
    public void onEvent(OnOrderInfoChanged event) {
        order = event.orderInfo.order;

        if (order.getEEditMode() == EditMode.ADD) {
            OrderInfo orderInfo = event.orderInfo;
            orderDetailWrappers = orderInfo.orderDetailList;
            tables = orderInfo.dinningRefList;
        }

        // The time slot is updated before refreshView() so the redrawn list shows prices for the
        // new slot.
        updateTimeSlotForOrder();
        refreshView();
        // With no host dialog attached, only this fragment is refreshed.
        if (dialogHolder != null) {
            DeliveryOrderFragmentMobile deliveryFragment = dialogHolder.findFloorFragment();
            // The booking tab is ensured before the delivery form is reset with the new order.
            dialogHolder.ensureBookingInfoTab();
            if (deliveryFragment != null) {
                deliveryFragment.setOrder(order);
                deliveryFragment.resetForm();
            }
        }
    }

    //đây là sự kiện áp lại giá
    @Subscribe
    public void onEvent(OnSalePolicyChanged event) {
        // Ignored when the event or its time slot is null, so none of the calls below run and
        // navigation stays as it is.
        if (event != null && event.selectedTimeSlot != null) {
            // Per-item pricing is used only when both settings are on. It reprices for the chosen
            // slot, either across the whole order or for the one detail in event.orderDetailID.
            // Otherwise the slot is applied to the whole order and its ID is written onto the
            // order.
            if (CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot() && CommonUtils.dbOptionValues.isApplySalePolicyByTimeAddItem()) {
                selectedTimeSlot = event.selectedTimeSlot;
                applyTimeSlotPrice(selectedTimeSlot, event.isApplyForAllOrder, event.orderDetailID);
            } else {
                timeSlot = event.selectedTimeSlot;
                applyTimeSlot(timeSlot.getTimeSlotID());
                order.setTimeSlotID(event.selectedTimeSlot.getTimeSlotID());
            }

            // Runs after either pricing branch so the user returns to the category list.
            navigateToCategory();
        }
    }

    @Subscribe
    public void onEvent(OnPartialOrderPaid event) {
        try {
            orderPaidChanged = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnPaymentOrderConcurrency event) {
        try {
            orderPaidChanged = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnOrderDeliveryStateChangedEvent event) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void delegateClick(View view) {
        onClickSelectTable(view);
    }

    private void onFooterClick(View view) {
        onClickSelectTable(view);
    }

    private void processActionDefault(OrderSaveAction action) {
        handleSaveAction(action, false);
    }

    private void editOrderDetailAt(int position, OrderDetail detail) {
        changeTimesToSend(position, detail, false);
    }

    final void sendToKitchenAndPrint(SaveActionType actionType, List<OrderDetail> details, IPrintOrderResultListener listener) {
        printFilteredOrderDetails(actionType, null, details, listener);
    }

    private void onOrderDetailClicked(OrderDetail detail, int position) {
        editOrderDetailAt(position, detail);
    }

    final void savePayment(ISaveOrderPayment payment) {
        saveOrder11(payment);
    }

    private void onSaveAndAddChecked(boolean available) {
        if (available) {
            saveAndAddOrder();
        }
    }

    private void onProceedSaveChecked(boolean available) {
        if (available) {
            sendToKitchenBar();
        }
    }

    private void onSavedForPayment() {
        openPaymentActivity();
    }

    private void onPaymentChecked(boolean available) {
        if (available) {
            savePayment(() -> onSavedForPayment());
        }
    }

    /**
     * Integer.MAX_VALUE is passed as the limit so every detail is collected.
     */
    final List<OrderDetail> getOrderDetails() {
        return getOrderDetailsToSend(Integer.MAX_VALUE);
    }

    private void onHandleAction(OrderSaveAction action, boolean flag) {
        handleSaveAction(action, flag);
    }

    /**
     * Shows the payment confirmation. On confirm, prepareOrderDetails() runs before the save.
     * Exceptions are logged instead of thrown so the dialog callback cannot crash. Cancel does
     * nothing.
     */
    final void showPaymentDialog(List<OrderDetail> details, ISaveOrderPayment payment) {
        showConfirmDialog(SaveActionType.PAYMENT, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    AddOrderFragmentMobile.this.prepareOrderDetails();
                    AddOrderFragmentMobile.this.saveOrderBeforePayment(details, payment);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int which) {}
        });
    }

    /**
     * Same confirm-then-prepare-then-save flow, for a plain save.
     */
    final void showSaveDialog(boolean flag, List<OrderDetail> details, ISaveOrder saveOrder) {
        showConfirmDialog(SaveActionType.SAVE, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    AddOrderFragmentMobile.this.prepareOrderDetails();
                    AddOrderFragmentMobile.this.saveOrderThenCallback(flag, details, saveOrder);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int which) {}
        });
    }

    private void updateMainActivityState() {
        mainActivityRunning = MobileTabMainActivity.isRunning();
    }

    /**
     * Same confirm flow for sending to the kitchen. All arguments are passed unchanged to
     * prepareAndSaveOrder.
     */
    final void showSendKitchenDialog(List<OrderDetail> details, SaveActionType actionType, ISaveOrder saveOrder, boolean flag,
                                    ISaveOrderPayment payment, TimeSendKitchenInfo info) {
        showConfirmDialog(SaveActionType.SENT_KITCHEN, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    AddOrderFragmentMobile.this.prepareOrderDetails();
                    AddOrderFragmentMobile.this.prepareAndSaveOrder(details, actionType, saveOrder, flag, payment, info);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int which) {}
        });
    }

    private void saveWithKitchenInfo(TimeSendKitchenInfo info) {
        checkConcurrencyAndSaveWith(new SendKitchenSaveHandler(this, info));
    }

    /**
     * Both must be positive. Zero or a negative value for either gives false.
     */
    private boolean hasQuantityAndCount() {
        return totalAmount > 0 && count > 0;
    }

    /**
     * Each amount is cast to int before the comparison, so a fraction such as 0.5 counts as zero.
     */
    private boolean hasAmounts() {
        return (int) amountOne > 0 || (int) amountTwo > 0 || (int) amountThree > 0;
    }

    final void refreshAllItems() {
        getOrderDetailsToSend(Integer.MAX_VALUE);
    }

    /**
     * Despite its name, this is true only while the current instance exists and is in the middle
     * of saving.
     */
    public static boolean isAlive() {
        AddOrderFragmentMobile current = instance;
        return current != null && current.isOrderSaving;
    }


    public void saveOrderWithoutCheck(ISaveOrder iSaveOrder) {
        saveOrder12(false, iSaveOrder);
    }

    public void refreshView() {
        setupAdapterAndView(false);
    }

    public AddOrderAdapterMobile getAdapter() {
        return adapter;
    }

    /**
     * Tells the user that the save cannot go on without the needed permission.
     */
    final void showNoPermissionDialog() {
        new MessageDialog2(getActivity(), getString(R.string.permission_required)).show();
    }


    public Booking getBooking() {
        return booking;
    }

    public void setBooking(Booking data) {
        this.booking = data;
    }

    public void setOrderChangeListener(IOrderChange iOrderChange) {
        orderChangeListener = iOrderChange;
    }


    public List<DinningTableReference> getDinningTableRefs() {
        return tables;
    }

    @Override
    public int getLayoutResId() {
        return vn.com.cyretro.qlnh.R.layout.fragment_order_item_mobile;
    }

    public List<OrderDetail> getOrderDetailList() {
        return originalDetails;
    }


    public List<OrderDetail> getSelectedOrderDetails() {
        return flattenWrappersSafely(adapter.getNonPromotionWrappers());
    }

    public void setHost(MobileOrderEditFragment dialog) {
        dialogHolder = dialog;
    }

    protected void onFragmentCreate(Bundle savedInstanceState) {

    }


    public Order getOrder() {
        return order;
    }


    public void setSelfOrder(SelfOrder selfOrder) {
        this.selfOrder = selfOrder;
    }

    public AlertDialog getAlertDialog() {
        return alertDialog;
    }

    public Order getSourceOrder() {
        return savedOrder;
    }

    /**
     * Listener that applies status changes on order details (for example kitchen updates) to the
     * adapter rows.
     */
    public UpdateOrderStatusOnCheckChanged createCheckChangedListener() {
        return new UpdateOrderStatusOnCheckChanged() {
            private void refreshItemAt(int position) {
                adapter.notifyItemChanged(position);
                updateSaveButtons();
                updateTotalAmount();
            }

            private void refreshChildItemAt(int position) {
                adapter.notifyItemChanged(position);
                updateSaveButtons();
                updateTotalAmount();
            }

            @Override
            public void onUpdatedCompleted() {
                try {
                    if (adapter != null) {
                        List<OrderDetailWrapper> data = adapter.getData();
                        if (data != null && !data.isEmpty()) {
                            originalDetails = flattenWrappers(data);
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }


            @Override
            public void updated(String id, OrderDetail orderDetailLatest) {
                try {
                    List<OrderDetailWrapper> data = adapter.getData();
                    for (int i = 0; i < data.size(); i++) {
                        OrderDetailWrapper item = data.get(i);
                        // A parent match copies the status and every field except quantity, so the
                        // quantity the user has typed is kept. It then stops the search.
                        if (item.getOrderDetail().getOrderDetailID().equalsIgnoreCase(id)) {
                            item.getOrderDetail().setEOrderDetailStatus(OrderDetailStatus.getOrderDetailStatus(orderDetailLatest.getOrderDetailStatus()));
                            OrderDetailHelper.syncDetailExceptQuantity(item.getOrderDetail(), orderDetailLatest);
                            int finalIndex = i;
                            getActivity().runOnUiThread(() -> refreshItemAt(finalIndex));
                            break;
                        }

                        List<OrderDetail> listChild = item.getListChild();
                        if (listChild != null) {
                            for (int j = 0; j < listChild.size(); j++) {
                                OrderDetail od = listChild.get(j);
                                if (od.getOrderDetailID().equalsIgnoreCase(id)) {
                                    // A child match copies all fields and then the status. If the
                                    // child is now SERVED, the parent is marked served when all of
                                    // its children are done.
                                    ObjectFieldCopier.copyFields(od, orderDetailLatest);
                                    od.setEOrderDetailStatus(orderDetailLatest.getEOrderDetailStatus());
                                    if (od.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                        OrderDetailHelper.markServedIfAllDone(item.getOrderDetail(), item.getListChild());
                                    }
                                    // The row index is copied into a final local so the lambda can
                                    // capture it.
                                    int finalIndex = i;
                                    getActivity().runOnUiThread(() -> refreshChildItemAt(finalIndex));
                                    // This break exits only the child loop; the outer loop goes on
                                    // to later rows.
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
        };
    }

    /**
     * Checks the offline copy of this order for conflicts first. The handler receives the
     * confirmed flag and the latest order and details, and decides between the local and service
     * save paths.
     */
    public void checkConcurrencyAndSaveWith(HandlerSaveCommon handlerSaveCommon) {
        checkOfflineConflict(order.getOrderID(), (confirmed, latestOrder, latestOrderDetailList) ->
                checkConcurrencyAndSave(handlerSaveCommon, confirmed, latestOrder, latestOrderDetailList));
    }


    /**
     * false is passed to loadInventoryBySaleChannel with the given time slot ID.
     */
    public void applyTimeSlot(String timeSlotID) {
        loadInventoryBySaleChannel(timeSlotID, false);
    }

    public boolean isEditing() {
        return editing;
    }
}
