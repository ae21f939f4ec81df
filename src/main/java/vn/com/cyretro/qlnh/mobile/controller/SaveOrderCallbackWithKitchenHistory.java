/*
 * Reports the result of saving an order when the print step took no action. Failure handling
 * matches the other save callbacks. On success it reloads booking info and updates the change
 * history, and it can also record which details were sent to the kitchen. To do so it builds
 * property changes from the order, the sent details and the order's stored change history. It
 * saves any resulting send-kitchen rows and then the changed history, before the audit entry,
 * completion and caller notification.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.business.OrderChangeFormatter;
import vn.com.cyretro.qlnh.business.SendKitchenHistoryHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderChangedHistoryBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSendKitchenHistoryBL;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderChangedHistory;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.SendKitchenHistoryPropertyChanged;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class SaveOrderCallbackWithKitchenHistory implements ISavingOrderResultCallback {
    final PrintResultSaveListener2 resultListener;

    @Override
    public void onSaveOrderFailed() {
        this.resultListener.fragment.dismissProgressDialog();
        this.resultListener.fragment.showSaveDialog(this.resultListener.sendToKitchen, this.resultListener.orderDetails, this.resultListener.saveCallback);
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            this.resultListener.fragment.dismissProgressDialog();
            // Codes that map to a push event go to the shared edit screen; server exceptions and
            // an existing order are logged as SAVE errors; anything else reopens the save dialog.
            PushEventType paymentErrorResult = CommonUtils.toPaymentErrorResult(errorType);
            if (paymentErrorResult != null) {
                MobileOrderEditFragment.instance.showConcurrency(paymentErrorResult);
            } else if (errorType == ErrorType.SERVER_EXCEPTION.getValue() || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                this.resultListener.fragment.logSaveOrderError(SaveActionType.SAVE);
            } else {
                this.resultListener.fragment.showSaveDialog(this.resultListener.sendToKitchen, this.resultListener.orderDetails, this.resultListener.saveCallback);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> list, List<OrderDetail> list2, EnumEventType.EnumOrderEventType enumOrderEventType) {
        try {
            this.resultListener.fragment.loadBookingInfo();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
            // Kitchen history is written only when the listener asked for it and at least one
            // detail was sent; an empty sent list skips the whole block, including
            // saveChangedHistory.
            if (this.resultListener.recordKitchenHistory && !this.resultListener.sentDetails.isEmpty()) {
                // The order's stored change history is read by order ID and passed to the builder
                // with the sent details.
                OrderChangedHistory orderChangedHistoryByRefID = SQLiteOrderChangedHistoryBL.getInstance().getOrderChangedHistoryByRefID(order.getOrderID());
                SendKitchenHistoryPropertyChanged buildOrderPropertyChanges = SendKitchenHistoryHelper.buildOrderPropertyChanges(order, this.resultListener.sentDetails, orderChangedHistoryByRefID, false);
                // Rows are saved only when the builder returned a non-empty list; a null result or
                // a null or empty list writes nothing.
                if (!(buildOrderPropertyChanges == null || buildOrderPropertyChanges.getSendKitchenHistoryList() == null || buildOrderPropertyChanges.getSendKitchenHistoryList().isEmpty())) {
                    SQLiteSendKitchenHistoryBL.getInstance().saveSendKitchenHistoryList(buildOrderPropertyChanges.getSendKitchenHistoryList());
                }
                // Runs whenever the outer check passes, even if no send-kitchen rows were saved.
                OrderChangeFormatter.saveChangedHistory(false, order.getOrderID(), true);
            }
            // The audit entry comes after the history writes, so an exception there skips it and
            // goes straight to the catch.
            AuditLogHelper.logOrderSave(this.resultListener.prepareData);
            this.resultListener.fragment.onSaveOrderCompleted(this.resultListener.sendToKitchen);
            this.resultListener.fragment.dismissProgressDialog();
            if (this.resultListener.saveCallback != null) {
                this.resultListener.saveCallback.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            // Any exception in the history writes or later steps shows the save-failed message,
            // and the caller callback is not notified.
            CommonUtils.logException(e);
            this.resultListener.fragment.dismissProgressDialog();
            new MessageDialog2(this.resultListener.fragment.getActivity(), this.resultListener.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    SaveOrderCallbackWithKitchenHistory(PrintResultSaveListener2 printResultSaveListener2) {
        this.resultListener = printResultSaveListener2;
    }
}
