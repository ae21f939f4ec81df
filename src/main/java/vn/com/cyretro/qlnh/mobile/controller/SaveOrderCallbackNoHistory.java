/*
 * Reports the result of saving an order after a failed print. Failure handling follows the other
 * save callbacks. On success it reloads booking info, updates the change history, completes the
 * save and notifies the caller, but writes no audit entry and no kitchen history.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class SaveOrderCallbackNoHistory implements ISavingOrderResultCallback {
    final PrintResultSaveListener2 resultListener;

    @Override
    public void onSaveOrderFailed() {
        // Closes progress and reopens the save dialog so the user can retry.
        this.resultListener.fragment.dismissProgressDialog();
        this.resultListener.fragment.showSaveDialog(this.resultListener.sendToKitchen, this.resultListener.orderDetails, this.resultListener.saveCallback);
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            this.resultListener.fragment.dismissProgressDialog();
            // Codes that map to a push event go to the shared edit screen; server exceptions and
            // an existing order are logged as SAVE errors; any other code reopens the save dialog.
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
            // The history update uses the order returned by the save.
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
            // The save is completed before progress closes and before the caller hears of success,
            // the same order as on the other success paths.
            this.resultListener.fragment.onSaveOrderCompleted(this.resultListener.sendToKitchen);
            this.resultListener.fragment.dismissProgressDialog();
            // The caller callback may be null and is then skipped.
            if (this.resultListener.saveCallback != null) {
                this.resultListener.saveCallback.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            // Like the other save callbacks, this handler closes the progress dialog
            // here before showing the message.
            CommonUtils.logException(e);
            this.resultListener.fragment.dismissProgressDialog();
            new MessageDialog2(this.resultListener.fragment.getActivity(), this.resultListener.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    SaveOrderCallbackNoHistory(PrintResultSaveListener2 printResultSaveListener2) {
        this.resultListener = printResultSaveListener2;
    }
}
