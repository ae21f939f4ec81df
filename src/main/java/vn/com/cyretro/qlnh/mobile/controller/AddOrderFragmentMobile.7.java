package vn.com.cyretro.qlnh.mobile.controller;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import app.kitchen.rounds.KitchenRoundUtils;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.KitchenPrintHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSalePolicy;
import vn.com.cyretro.qlnh.dialog.ConfirmCancelOrderDialog;
import vn.com.cyretro.qlnh.dialog.MessageDialog;
import vn.com.cyretro.qlnh.dialog.servicetimes.ChooseTimeSendKitchenDialog;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.OrderDetailStatus;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.mobile.adapter.AddOrderAdapterMobile;
import vn.com.cyretro.qlnh.module.orderonline.management.event.RefreshListOrder;
import vn.com.cyretro.qlnh.object.Booking;
import vn.com.cyretro.qlnh.object.Category;
import vn.com.cyretro.qlnh.object.DinningTableReference;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrepareOrderDetailDataResult;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.view.MessageDialog2;

import vn.com.cyretro.qlnh.base.BaseFragment;

public class AddOrderFragmentMobile extends BaseFragment {
    View dataView;
    TextView addItemText;
    Order order;
    AddOrderAdapterMobile adapter;
    private boolean isEditing;
    private MobileOrderEditFragment dialogHolder;
    private Booking booking;
    List<DinningTableReference> tables;
    private boolean isInfoChanged;
    private boolean hasCancelledDetail;
    private int timesSentToKitchen;
    private OrderType orderType;
    HashMap<String, OrderDetail> orderDetailMap;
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
                bindOrderInfo(order);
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
                    inventoryItemFragment.selectCategory(selectedIndex);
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
            applyDetailSendState(-1, pOrderDetail, targetMayResend);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Called once the order has been saved through saveOrderThenCallback.
     */
    public interface ISaveOrder {
        void onSaveOrderSuccess();
    }
    /**
     * Called once the order has been saved before payment.
     */
    public interface ISaveOrderPayment {
        void onSaveOrderSuccess();
    }
    /**
     * Callbacks for the local transactional save. onFinish runs the after-save steps.
     */
    interface IUpdateAndSaveOrderCommonInLocal {
        void onFinish();

        void onUpdateMoreData();
    }
}
