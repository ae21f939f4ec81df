/*
 * Receives the outcome of printing an order to kitchen or bar and drives the order save that
 * follows. It holds everything the fragment passed in, so each outcome can either save and finish
 * the flow or reopen the send-kitchen dialog with the same arguments. When no print happens, the
 * order is saved directly through trySaveOrder and the flow finishes here. A print via PC or a
 * direct print saves in a transaction, and FinishSaveOrderListener finishes the flow. A print
 * failure or a retry only reopens the dialog. fragment.detailsToSave is cleared on the failure
 * path and on both print-success paths, but not on no-print or retry.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderHistoryBusiness;
import vn.com.cyretro.qlnh.business.SendKitchenBusiness;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.OrderHistoryType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.fragment.printorder.OrderPrintedEvent;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.object.TimeSendKitchenInfo;
import vn.com.cyretro.qlnh.printer.printlabelsetting.PrintLabelManager;
import vn.com.cyretro.qlnh.printer.printorderview.PrintOrderHelper;
import vn.com.cyretro.qlnh.view.CustomToast;

class PrintOrderSaveListener implements IPrintOrderWithSaveOrderByManualHandleResultListener {
    final AddOrderFragmentMobile fragment;
    final PrepareOrderData data;
    final SaveActionType action;
    final boolean printKitchenFlag;
    final TimeSendKitchenInfo info;
    final AddOrderFragmentMobile.ISaveOrderPayment payment;
    final boolean saveCompleted;
    final AddOrderFragmentMobile.ISaveOrder order;
    /**
     * Raw list of the details being saved. It is passed unchanged to trySaveOrder, to history
     * building and back to the send-kitchen dialog.
     */
    final List details;

    @Override
    public void onNoPrintActionAndContinue() {
        try {
            // Only a new order in ADD mode advances the auto ID before it is saved.
            if (fragment.order.getEEditMode() == EditMode.ADD) {
                SQLiteOrderBL.getInstance().updateAutoID();
            }
            // When the save returns false, everything up to the final dismiss is skipped, so no
            // history is written and no callback runs.
            boolean result = fragment.trySaveOrder(fragment.order, details, fragment.tables, true);
            if (result) {
                fragment.loadBookingInfo();
                SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(fragment.order);
                // With this permission, send-kitchen history is built from the saved order and its
                // changed-history record by order ID, then stored, and the order's send-kitchen
                // status is updated.
                boolean isYouServed = PermissionManager.getInstance().canServeMultiDishNow();
                try {
                    if (isYouServed) {
                        // Store the send-kitchen history built from the saved order
                        OrderChangedHistory orderChangedHistory = SQLiteOrderChangedHistoryBL.getInstance()
                                .getOrderChangedHistoryByRefID(fragment.order.getOrderID());
                        SendKitchenHistoryPropertyChanged orderDetailSentToKitchen = SendKitchenHistoryBusiness.buildOrderPropertyChanges(fragment.order, details,
                                orderChangedHistory, false);
                        // A null or empty history list writes nothing, but the send-kitchen status
                        // update below still runs.
                        if (orderDetailSentToKitchen != null && orderDetailSentToKitchen.getSendKitchenHistoryList() != null
                                && !orderDetailSentToKitchen.getSendKitchenHistoryList().isEmpty()) {
                            SQLiteSendKitchenHistoryBL.getInstance()
                                    .saveSendKitchenHistoryList(orderDetailSentToKitchen.getSendKitchenHistoryList());
                        }

                        SendKitchenBusiness.updateSendKitchenStatus(false, fragment.order.getOrderID(), true);
                    }
                    // A SENT_KITCHEN order history entry is saved whatever the action, not only
                    // when sending to the kitchen.
                    OrderHistoryBusiness.saveOrderHistory(fragment.order, details, OrderHistoryType.SENT_KITCHEN);
                    // These branches match FinishSaveOrderListener's, except that PAYMENT
                    // refreshes with false on this path instead of true.
                    if (action == SaveActionType.SENT_KITCHEN) {
                        fragment.onSendKitchenResult(true, printKitchenFlag, info);
                    } else if (action == SaveActionType.PAYMENT) {
                        fragment.refreshAfterSave(false);
                        if (payment != null) {
                            payment.onSaveOrderSuccess();
                        }
                    } else if (action == SaveActionType.SAVE_AND_ADD) {
                        fragment.resetAfterSaveOrder();
                    } else {
                        fragment.onSaveOrderCompleted(saveCompleted);
                        fragment.dismissProgressDialog();
                        if (order != null) {
                            order.onSaveOrderSuccess();
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }
            fragment.dismissProgressDialog();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintFailed() {
        try {
            // One guest-check turn is taken back only when details were pending, e.g. turn 3
            // becomes 2. The count is read and written on data.getOrder(), not on fragment.order.
            if (!fragment.detailsToSave.isEmpty()) {
                data.getOrder().setGuestCheckTurn(data.getOrder().getGuestCheckTurn() - 1);
            }
            fragment.detailsToSave.clear();
            fragment.dismissProgressDialog();
            // Reopens the send-kitchen dialog with the original arguments so the whole flow can
            // start again.
            fragment.showSendKitchenDialog(details, action, order, saveCompleted, payment, info);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated) {
        try {
            // FinishSaveOrderListener runs when the save completes and finishes the flow using
            // this listener's fields; the true argument matches the direct-print path.
            fragment.saveOrderDataInTransaction(true, data, new FinishSaveOrderListener(this));
            // OrderPrintedEvent is posted only when at least one label printer has an IP
            // configured.
            if (PrintLabelManager.isAnyPrinterIpConfigured()) {
                EventBus.getDefault().post(new OrderPrintedEvent(fragment.order.getOrderID()));
            }
            // Must come before the clear below, because the sent event is built from the pending
            // details.
            PrintOrderHelper.postOrderSentEvent(fragment.order, fragment.detailsToSave);
            fragment.detailsToSave.clear();
        } catch (Exception e) {
            CommonUtils.logException(e);
            // The toast text depends on the action: the send-kitchen/bar failure message for
            // SENT_KITCHEN, the save-failed message otherwise.
            fragment.dismissProgressDialog();
            if (action == SaveActionType.SENT_KITCHEN) {
                new CustomToast(fragment.getActivity(), fragment.getString(R.string.create_order_msg_send_kitchen_bar_failed)).show();
            } else {
                new CustomToast(fragment.getActivity(), fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
            }
        }
    }

    @Override
    public void onPrintDirectAndContinue() {
        try {
            // Direct printing is done; the order is saved in a transaction and the sent event posted.
            fragment.saveOrderDataInTransaction(true, data, new FinishSaveOrderListener(this));
            // Unlike the PC path, no OrderPrintedEvent is posted here, but the sent event still
            // reads the pending details before they are cleared.
            PrintOrderHelper.postOrderSentEvent(fragment.order, fragment.detailsToSave);
            fragment.detailsToSave.clear();
        } catch (Exception e) {
            CommonUtils.logException(e);
            // On this path a failure only logs and closes the dialog; no toast is shown.
            fragment.dismissProgressDialog();
        }
    }

    @Override
    public void onRetryAction(int code) {
        // Retry leaves the pending details and the guest-check turn untouched and reopens the
        // dialog with the same arguments.
        try {
            fragment.dismissProgressDialog();
            fragment.showSendKitchenDialog(details, action, order, saveCompleted, payment, info);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintOrderSaveListener(AddOrderFragmentMobile fragment, PrepareOrderData data, SaveActionType action, boolean printKitchenFlag, TimeSendKitchenInfo info, AddOrderFragmentMobile.ISaveOrderPayment payment, boolean saveCompleted, AddOrderFragmentMobile.ISaveOrder order, List details) {
        this.fragment = fragment;
        this.data = data;
        this.action = action;
        this.printKitchenFlag = printKitchenFlag;
        this.info = info;
        this.payment = payment;
        this.saveCompleted = saveCompleted;
        this.order = order;
        this.details = details;
    }
}
