package vn.com.cyretro.qlnh.mobile.controller;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Spinner;
import androidx.annotation.Nullable;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import vn.com.cyretro.qlnh.business.OrderDetailHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.event.OnEventChangeSettingHideShowButtonAddOrder;
import vn.com.cyretro.qlnh.event.OnPartialOrderPaid;
import vn.com.cyretro.qlnh.listener.IOrderChange;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;
import vn.com.cyretro.qlnh.listener.UpdateOrderStatusOnCheckChanged;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.mobile.common.ObjectFieldCopier;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnOrderDeliveryStateChangedEvent;
import vn.com.cyretro.qlnh.mobile.event.OnOrderInfoChanged;
import vn.com.cyretro.qlnh.mobile.event.OnSalePolicyChanged;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;
import vn.com.cyretro.qlnh.object.OrderInfo;
import vn.com.cyretro.qlnh.object.SelfOrder;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.object.TimeSlot;
import vn.com.cyretro.qlnh.object.event.OnPaymentOrderConcurrency;

import vn.com.cyretro.qlnh.base.BaseFragment;

/**
 * Fragment thêm mới/chỉnh sửa đơn hàng cho giao diện Mobile.
 */
public class AddOrderFragmentMobile extends BaseFragment {

    public static AddOrderFragmentMobile instance;
    private MobileOrderEditFragment dialogHolder;


    List<DinningTableReference> tables;
    Order order;
    private Booking booking;
    private SelfOrder selfOrder;
    private List<OrderDetailWrapper> orderDetailWrappers;
    private Order savedOrder;

    private TimeSlot selectedTimeSlot;
    private List<OrderDetail> originalDetails;
    private boolean isOrderSaving;
    private double amountOne;
    private double amountTwo;
    private double amountThree;
    public Spinner spinner;

    private IOrderChange orderChangeListener;
    AddOrderAdapterMobile adapter;
    private TimeSlot timeSlot;

    private AlertDialog alertDialog;

    private boolean editing;
    private boolean mainActivityRunning;
    private boolean orderPaidChanged;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnEventChangeSettingHideShowButtonAddOrder event) {
        refreshButtonVisibility();
    }

    private double totalAmount;
    /**
     * Mobile screen for adding or editing an order; a static instance lets other screens query
     * save state through isAlive().
     */
    private int count;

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
            MobileFloorOrderFragment deliveryFragment = dialogHolder.findFloorFragment();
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
            if (CommonUtils.AppSettings.isApplySalePolicyByTimeSlot() && CommonUtils.AppSettings.isApplySalePolicyByTimeAddItem()) {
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
        handleClick(view);
    }

    private void onFooterClick(View view) {
        handleFooterAction();
    }

    private void processActionDefault(OrderSaveAction action) {
        processAction(action, false);
    }

    private void editOrderDetailAt(int position, OrderDetail detail) {
        editOrderDetail(position, detail, false);
    }

    final void printOrderWithoutTime(SaveActionType actionType, List<OrderDetail> details, IPrintOrderResultListener listener) {
        printOrder(actionType, null, details, listener);
    }

    private void onOrderDetailClicked(OrderDetail detail, int position) {
        editOrderDetailAt(position, detail);
    }

    final void requestSaveForPayment(ISaveOrderPayment payment) {
        saveOrderForPayment(payment);
    }

    private void onSaveAndAddChecked(boolean available) {
        if (available) {
            saveAndAddNewOrder();
        }
    }

    private void onProceedSaveChecked(boolean available) {
        if (available) {
            proceedSave();
        }
    }

    private void onSavedForPayment() {
        goToPayment();
    }

    private void onPaymentChecked(boolean available) {
        if (available) {
            requestSaveForPayment(() -> onSavedForPayment());
        }
    }

    /**
     * Integer.MAX_VALUE is passed as the limit so every detail is collected.
     */
    final List<OrderDetail> collectAllOrderDetails() {
        return collectOrderDetails(Integer.MAX_VALUE);
    }

    private void onHandleAction(OrderSaveAction action, boolean flag) {
        handleAction(action, flag);
    }

    /**
     * Shows the payment confirmation. On confirm, prepareForSave() runs before the save.
     * Exceptions are logged instead of thrown so the dialog callback cannot crash. Cancel does
     * nothing.
     */
    final void confirmSaveForPayment(List<OrderDetail> details, ISaveOrderPayment payment) {
        showConfirmDialog(SaveActionType.PAYMENT, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    AddOrderFragmentMobile.this.prepareForSave();
                    AddOrderFragmentMobile.this.saveForPayment(details, payment);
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
    final void confirmSaveOrder(boolean flag, List<OrderDetail> details, ISaveOrder saveOrder) {
        showConfirmDialog(SaveActionType.SAVE, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    AddOrderFragmentMobile.this.prepareForSave();
                    AddOrderFragmentMobile.this.saveOrderDetails(flag, details, saveOrder);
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
     * sendToKitchen.
     */
    final void confirmSendToKitchen(List<OrderDetail> details, SaveActionType actionType, ISaveOrder saveOrder, boolean flag,
                                    ISaveOrderPayment payment, TimeSendKitchenInfo info) {
        showConfirmDialog(SaveActionType.SENT_KITCHEN, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int which) {
                try {
                    AddOrderFragmentMobile.this.prepareForSave();
                    AddOrderFragmentMobile.this.sendToKitchen(details, actionType, saveOrder, flag, payment, info);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void clickButtonNegative(int which) {}
        });
    }

    private void saveAndSendToKitchen(TimeSendKitchenInfo info) {
        checkConcurrencyAndSaveWith(new SendKitchenSaveHandler(info));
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

    final void refreshListAll() {
        refreshList(Integer.MAX_VALUE);
    }

    /**
     * Despite its name, this is true only while the current instance exists and is in the middle
     * of saving.
     */
    public static boolean isAlive() {
        AddOrderFragmentMobile current = instance;
        return current != null && current.isOrderSaving;
    }


    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }


    public void saveOrderWithoutCheck(ISaveOrder iSaveOrder) {
        saveOrder(false, iSaveOrder);
    }

    public void refreshView() {
        setupAdapterAndView(false);
    }

    public AddOrderAdapterMobile getAdapter() {
        return adapter;
    }


    public Booking getBooking2() {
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

    interface IUpdateAndSaveOrderCommonInLocal {
        void onUpdateMoreData();

        void onFinish();
    }


    interface HandlerSaveCommon {
        void onLocal();

        void onService();
    }


    public interface ISaveOrder {
        void onSaveOrderSuccess();
    }

    public void setHost(MobileOrderEditFragment dialog) {
        dialogHolder = dialog;
    }

    @Override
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

    public class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveOrder", bundle);
            // Disables the button for the long delay so a double tap cannot start two saves.
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.longDelayMs);
            // Stops here when a confirmation is needed. The confirm dialog continues the save
            // itself.
            if (needsConfirmBeforeSave(SaveActionType.SAVE)) return;
            // Continues only after the duplicate table check.
            checkDuplicateTable(tables, this::continueSaveOrder);
        }

        private void continueSaveOrder(boolean isTable) {
            // When the check returns false, nothing is saved.
            if (isTable) {
                List<OrderDetail> canceledDetails = KitchenPrintHelper.filterCanceledOrderDetails(getSelectedOrderDetails());
                // If any selected detail is canceled and a print dialog is shown, the save is left
                // to that dialog.
                if (!canceledDetails.isEmpty() && showPrintDialogIfNeeded()) {
                    return;
                }
                // The save has no follow-up action on success.
                saveOrderWithoutCheck(SaveClickListener::doNothing);
            }
        }

        private static void doNothing() {
        }
    }

    public class SaveAndAddClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            MyApplication.getInstance().getAppRepository().logEvent("AddOrder_SaveAndAddOrder", bundle);
            // Same throttle, confirmation and duplicate table check as the plain save, but on
            // success a new order is started.
            ViewClickThrottle.disableViewTemporarily(v, ViewClickThrottle.longDelayMs);
            if (needsConfirmBeforeSave(SaveActionType.SAVE_AND_ADD)) return;
            checkDuplicateTable(tables, this::continueSaveAndNew);
        }

        private void continueSaveAndNew(boolean isTable) {
            if (isTable) {
                List<OrderDetail> canceledDetails = KitchenPrintHelper.filterCanceledOrderDetails(getSelectedOrderDetails());
                if (!canceledDetails.isEmpty() && showPrintDialogIfNeeded()) {
                    return;
                }
                saveAndAddNewOrder();
            }
        }
    }

    public boolean isEditing() {
        return editing;
    }
}
