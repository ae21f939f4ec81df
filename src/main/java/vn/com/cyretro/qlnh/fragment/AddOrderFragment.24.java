package vn.com.cyretro.qlnh.fragment;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import androidx.annotation.Nullable;

import butterknife.BindView;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.RecycleViewDetailBillAdapter;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.BookingDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.ExchangeItemDialog;
import vn.com.cyretro.qlnh.dialog.SelectProductByMaterialDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderStatus;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.SourceScreen;
import vn.com.cyretro.qlnh.enums.SplitSide;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.listener.ISaveOrder;
import vn.com.cyretro.qlnh.listener.OnKeySearchChange;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.db.OrderDB;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.mobile.event.OnCloseOnConflicEvent;
import vn.com.cyretro.qlnh.module.assistant.AssistantFragment;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.WeighItem;
import vn.com.cyretro.qlnh.object.event.OnReloadCheckProductFragment;
import vn.com.cyretro.qlnh.object.event.OnReloadDetailOrderFragment;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class AddOrderFragment extends BaseFragment implements View.OnClickListener, OnKeySearchChange {
    public static AddOrderFragment currentInstance;
    public static int orderTypeIndex;
    private final CompositeDisposable compositeDisposable;
    public boolean isReadOnly;
    RecycleViewDetailBillAdapter detailBillAdapter;
    Order order;
    List<DinningTableReference> tableReferences;
    @BindView(R.id.spinnerOrderType)
    Spinner spOrderType;
    boolean isNewOrder;
    int numberOfPeople;
    private List<Category> categories;
    private ImageView expandIcon;
    private CompositeDisposable dataSource;
    private List<OrderMenuCategory> menuCategories;
    private List<InventoryItem> inventoryItems;
    private AlertDialog alertDialog;
    private List<OrderDetail> orderDetails;
    private SparseArray<List<InventoryItem>> inventoryItemsByType = new SparseArray<>();
    private List<InventoryItem> inventoryItems3 = new ArrayList<>();
    private boolean categoryExpanded;
    private SourceScreen orderSource;
    private Order originalOrder;
    private SelectProductByMaterialDialog selectProductDialog;
    private TimeSlot timeSlot;
    public boolean isSaving = false;
    private int selectedIndex2 = 0;
    private List<OrderDetail> orderDetailsSnapshot;
    private boolean isCancelPending;
    private MainActivity mainActivity;
    private boolean isPendingRefresh;
    private boolean isDataLoaded;
    private boolean hasExtraPermission;
    private boolean isPendingPostLoad;
    private WeighItem weighItem;
    private int selectedIndex = 0;
    private MobileConcurrencyDialog concurrencyDialog;
    private PushEventType pendingAction;

    /**
     * Shows a dialog reacting to a push event about this order while it is open. It only acts when
     * isReadOnly is true. It does nothing if this event type is already the one waiting for an
     * answer. A different type dismisses the current dialog and replaces it, so at most one
     * concurrency dialog is up at a time.
     */
    public void checkConcurrency(PushEventType pushEventType) {
        try {
            if (!isReadOnly) return;

            // An order change with no changed details and no order-level change needs no dialog
            if (pushEventType == PushEventType.ORDER_CHANGE &&
                    !MobileOrderHelper.checkOrderDetailsChanged(order.getOrderID(), orderDetailsSnapshot,
                            new UpdateOrderStatusOnCheckChanged() {
                                @Override
                                public void updated(String orderDetailID, OrderDetail orderDetail) {
                                    // Runs for each detail the helper reports as changed. It
                                    // copies the pushed status and every field except quantity
                                    // onto the matching row in the list, so quantities edited
                                    // locally are kept.
                                    try {
                                        if (detailBillAdapter.getNonPromotionDetails() != null) {
                                            for (int i = 0; i < detailBillAdapter.getNonPromotionDetails().size(); i++) {
                                                OrderDetail orderDetailItem = detailBillAdapter.getNonPromotionDetails().get(i);
                                                if (orderDetailItem.getOrderDetailID().equalsIgnoreCase(orderDetailID)) {
                                                    orderDetailItem.setEOrderDetailStatus(OrderDetailStatus.getOrderDetailStatus(orderDetail.getOrderDetailStatus()));
                                                    OrderDetailHelper.syncDetailExceptQuantity(orderDetailItem, orderDetail);
                                                    boolean tempFlage = true;
                                                    int tempIndex = i;
                                                    // Walking back from i assumes the parent row sits
                                                    // above its served child in the list. If no row
                                                    // above has the parent's ID, tempIndex drops below
                                                    // zero and get throws, and the catch below only logs
                                                    // it.
                                                    if (orderDetailItem.getEOrderDetailStatus() == OrderDetailStatus.SERVED) {
                                                        // Walk back to the parent item and mark it as having a served child
                                                        while (tempFlage) {
                                                            OrderDetail tempDetail = detailBillAdapter.getNonPromotionDetails().get(tempIndex);
                                                            if (tempDetail.getOrderDetailID().equalsIgnoreCase(orderDetailItem.getParentID())) {
                                                                tempDetail.setChildServed(true);
                                                                tempFlage = false;
                                                            }
                                                            // Every row passed on the way back is redrawn, not
                                                            // just the parent, so rows between child and parent
                                                            // also refresh.
                                                            detailBillAdapter.notifyItemChanged(tempIndex);
                                                            tempIndex = tempIndex - 1;
                                                        }
                                                    }
                                                    detailBillAdapter.notifyItemChanged(i);
                                                    // The total is recomputed from non-promotion details
                                                    // after each pushed change, so the header amount
                                                    // follows the updated rows.
                                                    order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails())));
                                                    updateView();
                                                    break;
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        CommonUtils.logException(ex);
                                    }
                                }

                                @Override
                                public void onUpdatedCompleted() {
                                }
                            })
                    && !MobileOrderHelper.isOrderChanged(originalOrder)) return;

            // A repeat of the pending event type returns here before any dialog work. This keeps a
            // burst of identical pushes from stacking dialogs. pendingAction is cleared again when
            // either button is pressed or when an exception occurs.
            if (pendingAction == null) {
                pendingAction = pushEventType;
            } else if (pendingAction == pushEventType) {
                return;
            } else {
                pendingAction = pushEventType;
            }

            if (concurrencyDialog != null) {
                concurrencyDialog.dismiss();
            }

            // pendingAction has already been set when this returns. With no activity, later pushes
            // of the same type are ignored until something clears it.
            if (getActivity() == null || pushEventType == null) return;

            // The ID is captured now because the callbacks run later, after order may have been
            // replaced by closeAddOrder.
            String orderId = order.getOrderID();

            concurrencyDialog = new MobileConcurrencyDialog(getActivity(), pushEventType, order.getOrderNo(),
                    new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {
                            pendingAction = null;
                            // For order-change and status events the user just dismisses the
                            // dialog. Any other event means the order is no longer editable here,
                            // so open dialogs are closed and the screen is told to close.
                            if (pushEventType != PushEventType.ORDER_CHANGE && pushEventType != PushEventType.ORDER_STATUS) {
                                // Đóng hết
                                EventBus.getDefault().post(new OnCloseOnConflicEvent());
                                updateOrderTypeBillType();
                                try {
                                    vn.com.cyretro.qlnh.dialog.ExchangeItemDialog exchangeItemDialog =
                                            (vn.com.cyretro.qlnh.dialog.ExchangeItemDialog)
                                                    getChildFragmentManager().j0(vn.com.cyretro.qlnh.dialog.ExchangeItemDialog.class.getSimpleName());
                                    if (exchangeItemDialog != null) exchangeItemDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }

                        @Override
                        public void onOK(PushEventType eventType) {
                            pendingAction = null;
                            // For order-change and status events, OK reloads the order and
                            // refreshes the view in place. The other events first write the
                            // server's verdict into the local store, then tear down every dialog
                            // this screen may have opened.
                            if (eventType != PushEventType.ORDER_CHANGE && eventType != PushEventType.ORDER_STATUS) {
                                try {
                                    // A missing or merged order is saved with EditMode.DELETE so
                                    // the local copy is removed. A paid or cancelled order is
                                    // saved as an EDIT with the new status. If the order is not in
                                    // the local store, nothing is written.
                                    if (pushEventType == PushEventType.ORDER_NOT_EXIST_OR_MERGED_BY_OTHER) {
                                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                                        if (currentOrder != null) {
                                            OrderBase orderBase = new OrderBase();
                                            currentOrder.setEEditMode(EditMode.DELETE);
                                            ObjectFieldCopier.copyFields(orderBase, currentOrder);
                                            List<OrderBase> list = new ArrayList<>();
                                            list.add(orderBase);
                                            OrderDB.getInstance().saveData(list, false);
                                        }
                                    } else if (pushEventType == PushEventType.ORDER_IS_PAID) {
                                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                                        if (currentOrder != null) {
                                            OrderBase orderBase = new OrderBase();
                                            currentOrder.setEEditMode(EditMode.EDIT);
                                            currentOrder.setEOrderStatus(OrderStatus.PAID);
                                            ObjectFieldCopier.copyFields(orderBase, currentOrder);
                                            List<OrderBase> list = new ArrayList<>();
                                            list.add(orderBase);
                                            OrderDB.getInstance().saveData(list, false);
                                        }
                                    } else if (pushEventType == PushEventType.ORDER_IS_CANCEL) {
                                        Order currentOrder = SQLiteOrderBL.getInstance().getOrderByOrderID(orderId);
                                        if (currentOrder != null) {
                                            OrderBase orderBase = new OrderBase();
                                            currentOrder.setEEditMode(EditMode.EDIT);
                                            currentOrder.setEOrderStatus(OrderStatus.CANCELED);
                                            ObjectFieldCopier.copyFields(orderBase, currentOrder);
                                            List<OrderBase> list = new ArrayList<>();
                                            list.add(orderBase);
                                            OrderDB.getInstance().saveData(list, false);
                                        }
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }

                                updateOrderTypeBillType();

                                try {
                                    vn.com.cyretro.qlnh.dialog.ExchangeItemDialog exchangeItemDialog =
                                            (vn.com.cyretro.qlnh.dialog.ExchangeItemDialog)
                                                    getChildFragmentManager().j0(vn.com.cyretro.qlnh.dialog.ExchangeItemDialog.class.getSimpleName());
                                    if (exchangeItemDialog != null) exchangeItemDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }

                                try {
                                    BookingDialog bookingDialog =
                                            (BookingDialog) getChildFragmentManager().j0(BookingDialog.class.getSimpleName());
                                    if (bookingDialog != null) bookingDialog.dismiss();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }

                                hideLoading();

                                if (alertDialog != null && alertDialog.isShowing()) {
                                    alertDialog.dismiss();
                                }

                                EventBus.getDefault().post(new OnCloseOnConflicEvent());
                            } else {
                                try {
                                    // The reload on OK clears the pending-cancel flag before
                                    // re-reading the order by its ID.
                                    isCancelPending = false;
                                    applySearch(order.getOrderID(), true);
                                    refreshOrderTypeView();
                                    dismissExchangeItemDialog();
                                    hideLoading();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }
                    });

            concurrencyDialog.show(getChildFragmentManager(), "MobileConcurrencyDialog");

        } catch (Exception ex) {
            pendingAction = null;
            CommonUtils.logException(ex);
        }
    }

    /**
     * Saves without closing. updateCustomerQuantity runs before the block check so the people
     * count is current either way. When saving is blocked, only the progress dialog is dismissed.
     * Items go to the kitchen before the table references are updated and the order is saved, and
     * Integer.MAX_VALUE is passed as the third argument.
     */
    public void saveOrder4(boolean isShowMessage, boolean isContainUtility, ISaveOrder iSaveOrder) {
        updateCustomerQuantity();
        if (!isSaveBlocked()) {
            fillOrderBeforeSave(isContainUtility, SaveActionType.SAVE);
            sendItemsToKitchen(false, SaveActionType.SAVE, Integer.MAX_VALUE);
            applyOrderToTableReferences();
            saveOrderByAction(SaveActionType.SAVE, null, isShowMessage, iSaveOrder);
        } else {
            dismissProgressDialog();
        }
    }

    /**
     * Closes this screen and re-shows whichever sibling screen opened it, posting a reload event
     * with the order ID so that screen picks up the saved data. Swiping is allowed again because
     * onAttach disabled it.
     */
    public void closeAddOrder() {
        try {
            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.ALL);
            }
            // This fragment is transacted on its own fragment manager first. Serve and receipt
            // parents then run a second transaction of their own on it.
            getFragmentManager().m().p(this).i();

            // A null orderSource skips all parent handling. The form is still reset and the parent
            // view refreshed.
            if (orderSource != null) {
                if (getParentFragment() instanceof OrderFirstFragment2) {
                    OrderFirstFragment2 orderFirstFragment = (OrderFirstFragment2) getParentFragment();
                    if (orderSource == SourceScreen.DETAIL_ORDER_FRAGMENT) {
                        OrderDetailFragment detailOrderFragment = orderFirstFragment.getOrderDetailFragment();
                        if (detailOrderFragment != null) {
                            orderFirstFragment.getChildFragmentManager().m().z(detailOrderFragment).i();
                            EventBus.getDefault().post(new OnReloadDetailOrderFragment(order.getOrderID()));
                        }
                    } else if (orderSource == SourceScreen.CHECK_PRODUCT_FRAGMENT) {
                        CheckProductFragment checkProductFragment = orderFirstFragment.getCheckProductFragment();
                        if (checkProductFragment != null) {
                            orderFirstFragment.getChildFragmentManager().m().z(checkProductFragment).i();
                            EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
                        }
                    }

                    orderFirstFragment.onAddOrderClosed();
                } else if (getParentFragment() instanceof MapContainerFragment) {
                    MapContainerFragment mapContainerFragment = (MapContainerFragment) getParentFragment();
                    if (orderSource == SourceScreen.DETAIL_ORDER_FRAGMENT) {
                        OrderDetailFragment detailOrderFragment = mapContainerFragment.getOrderDetailFragment();
                        if (detailOrderFragment != null) {
                            mapContainerFragment.getChildFragmentManager().m().z(detailOrderFragment).i();
                            EventBus.getDefault().post(new OnReloadDetailOrderFragment(order.getOrderID()));
                        }
                    } else if (orderSource == SourceScreen.CHECK_PRODUCT_FRAGMENT) {
                        CheckProductFragment checkProductFragment = mapContainerFragment.getCheckProductFragment();
                        if (checkProductFragment != null) {
                            mapContainerFragment.getChildFragmentManager().m().z(checkProductFragment).i();
                            EventBus.getDefault().post(new OnReloadCheckProductFragment(order.getOrderID()));
                        }
                    }

                    mapContainerFragment.onAddOrderClosed();
                } else if (getParentFragment() instanceof ServeFragment) {
                    ServeFragment serveFragment = (ServeFragment) getParentFragment();
                    serveFragment.getChildFragmentManager().m().q(this).j();
                } else if (getParentFragment() instanceof ReceiptFragment) {
                    ReceiptFragment receiptFragment = (ReceiptFragment) getParentFragment();
                    receiptFragment.getChildFragmentManager().m().q(this).j();
                } else if (getParentFragment() instanceof WeighItemFragment) {
                    WeighItemFragment weighItemFragment = (WeighItemFragment) getParentFragment();
                    weighItemFragment.hideConfirmFragment();
                }
            }

            // The form is reset to a fresh order after closing. The fragment instance is kept, so
            // the next open starts empty. Failures here are logged separately so refreshParentView
            // still runs.
            try {
                initChannelId();
                initAreaId();
                createNewOrder();
                clearOrderDetails();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

            refreshParentView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Counts only top-level rows, not child or modifier rows, across every adapter item.
     */
    public int countParentItems() {
        int parentCount = 0;
        for (int i = 0; i < detailBillAdapter.getItemCount(); i++) {
            if (detailBillAdapter.getItem(i).isParent()) {
                parentCount++;
            }
        }
        return parentCount;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The permission is read once per view creation. It is not re-checked while the screen
            // stays open.
            hasExtraPermission = PermissionManager.getInstance().isInventoryUnitPriceAfterTax();
            showButtonContainer();
            initAdapter();
            setupRecyclerView();

            loadOrderData(new IOrderLoaderCallback() {
                @Override
                public void onOrderDataPreparingLoad() {
                    hideOrderDetailView();
                }

                @Override
                public void onOrderDataLoaded() {
                    try {
                        // The weighed quantity is applied only to an existing order, and only when
                        // the weighing permission is on and the weighed item belongs to this same
                        // order ID.
                        if (!isNewOrder) {
                            if (PermissionManager.getInstance().isWeighingBalanceStaffAvailable()
                                    && weighItem != null
                                    && StringUtils.equals(order.getOrderID(), weighItem.getOrderID())) {
                                updateWeighedItemQuantity(weighItem);
                            }
                        }

                        // Time slots are set on the details before the sale policy runs, so the
                        // policy sees the slot of each detail.
                        updateTimeSlotForOrderDetails();

                        // Apply the sale policy in the background, then finish loading on the main thread
                        Disposable disposable = Completable.b(this::applySalePolicyOnly)
                                .f(Schedulers.io())
                                .c(AndroidSchedulers.mainThread())
                                .d(this::finishOrderLoad, throwable -> logLoadError(throwable));
                        // The subscription is added to compositeDisposable so it can be disposed
                        // with the fragment and not call back into a dead view.
                        compositeDisposable.a(disposable);

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                private void applySalePolicyOnly() {
                    applySalePolicy();
                }

                private void finishOrderLoad() {
                    try {
                        showOrderDetailView();
                        reloadOrderView();
                        checkConflictOrder();

                        if (isPendingPostLoad) {
                            isPendingPostLoad = false;
                            showDeliveryInfoDialog();
                        }

                        // The order type index is stored both in the static field shared across
                        // instances and in the instance field.
                        int index = getOrderTypeIndex(order);
                        orderTypeIndex = index;
                        selectedIndex = index;
                        spOrderType.setSelection(selectedIndex);

                        // For the first order type with no table chosen, the table picker opens
                        // automatically. It is delayed 300 ms so it comes after the view has been
                        // laid out.
                        if (orderTypeIndex == 0 && selectedIndex == 0 && isTableSelectionMissing()) {
                            new Handler().postDelayed(this::selectTableOnLoad, 300);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                private void selectTableOnLoad() {
                    onSelectTableClick();
                }

                private static void logLoadError(Throwable throwable) {
                    CommonUtils.logException(new Exception(throwable));
                }
            });

            // isSaving is set true while inventory loads. This code never resets it;
            // refreshOrderState runs when loading finishes.
            isSaving = true;

            loadInventoryData(new IInventoryLoaderCallback() {
                @Override
                public void onInventoryDataPreparingLoad() {
                }

                @Override
                public void onInventoryDataLoaded() {
                    refreshOrderState();
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            mainActivity = (MainActivity) activity;

            if (mainActivity != null && mainActivity.getViewPager() != null) {
                mainActivity.getViewPager().setAllowedSwipeDirection(SplitSide.NONE);
            } else {
                Log.d("activity", "null");
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View view) {
        try {
            // The view is briefly disabled so a double tap does not toggle twice.
            CommonUtils.disableViewBriefly(view);

            if (view.getId() == R.id.frag_order_ivCollapse) {
                try {
                    toggleFormExpand();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Before the unsaved-changes check, the order is filled from the current screen state: total,
     * people count, time slot and, for new orders, the table info. This lets the check compare
     * what is on screen. With no changes it closes at once; otherwise it asks first.
     */
    public void onClickCancel() {
        if (isNewOrder) {
            if (order != null) {
                order.setAllowStoreDinningInOrderTemp(CommonUtils.dbOptionValues.isAllowDiningList());
                order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails())));
                order.setNumberOfPeople(numberOfPeople);

                // The time slot is kept only when the option to apply sale policy by time slot is
                // on and the slot has an ID. Otherwise it is cleared so a stale slot is not
                // compared.
                if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }

                ImagePrintUtils.setOrderTableInfo(tableReferences, order);
            }

            String message;
            if (!hasUnsavedChanges()) {
                releaseResources();
                closeAddOrder();
                return;
            }
            message = getString(R.string.create_order_msg_confirm_cancel_add_order);
            new ConfirmDialog(
                    getContext(),
                    message,
                    getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int requestCode) {
                            try {
                                releaseResources();
                                closeAddOrder();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int requestCode) {

                        }
                    }).show(getChildFragmentManager());
        } else {
            if (order != null) {
                order.setTotalAmount(CommonUtils.roundAmount(CommonUtils.calculateOrderTotal(detailBillAdapter.getNonPromotionDetails())));
                order.setNumberOfPeople(numberOfPeople);

                if (timeSlot != null && !TextUtils.isEmpty(timeSlot.getTimeSlotID()) && CommonUtils.dbOptionValues.isApplySalePolicyByTimeSlot()) {
                    order.setTimeSlotID(timeSlot.getTimeSlotID());
                } else {
                    order.setTimeSlotID(null);
                }
            }

            String message;
            if (!hasUnsavedChanges()) {
                releaseResources();
                closeAddOrder();
                return;
            }

            message = getString(R.string.create_order_msg_confirm_cancel_edit_order);
            new ConfirmDialog(
                    getContext(),
                    message,
                    getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(),
                    getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int requestCode) {
                            try {
                                releaseResources();
                                closeAddOrder();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int requestCode) {

                        }
                    }).show(getChildFragmentManager());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registered here and unregistered in onDestroy, so this screen receives events for
            // its whole life, even while hidden.
            EventBus.getDefault().register(this);
            // The collapse state is restored from preferences and written back in onDestroy, so it
            // carries over between openings.
            categoryExpanded = CachedPreferences.getInstance().getBooleanOrFalse("IS_CLICK_COLLAPSE");
            categories = new ArrayList<>();
            inventoryItems = new ArrayList<>();
            orderDetails = new ArrayList<>();
            menuCategories = new ArrayList<>();

            // The assistant is added only when the feature is on and none is attached yet. After a
            // recreate the fragment manager already holds one, and this check avoids adding a
            // duplicate.
            if (AppController.isPocFeatureEnabled() && getChildFragmentManager().i0(R.id.fragmentAssistant) == null) {
                AssistantFragment assistantFragment = new AssistantFragment();
                getChildFragmentManager().m()
                        .r(R.id.fragmentAssistant, assistantFragment)
                        .j();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroy() {
        try {
            // The static instance is cleared so nothing keeps calling a destroyed fragment.
            currentInstance = null;
            EventBus.getDefault().unregister(this);
            CachedPreferences.getInstance().putBoolean("IS_CLICK_COLLAPSE", categoryExpanded);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    /**
     * Callbacks for the inventory load: one runs before loading starts and one after it finishes.
     */
    public interface IInventoryLoaderCallback {
        void onInventoryDataPreparingLoad();

        void onInventoryDataLoaded();
    }

    /**
     * Callbacks for the order load. The "preparing" callback hides the detail view; the "loaded"
     * callback finishes setup.
     */
    public interface IOrderLoaderCallback {
        void onOrderDataPreparingLoad();

        void onOrderDataLoaded();
    }
}
