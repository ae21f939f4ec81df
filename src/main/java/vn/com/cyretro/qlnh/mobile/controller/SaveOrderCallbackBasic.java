/*
 * Reports the result of saving an order after a direct print. Success reloads booking info,
 * updates the change history, writes an audit entry, completes the save and notifies the caller.
 * Failure reopens the save dialog, shows a concurrency notice or logs a save error. All shared
 * data comes from the PrintResultSaveListener2 that created it.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderTabletBL;
import vn.com.cyretro.qlnh.enums.ApiErrorType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.eventsourcing.entities.EnumEventType;
import vn.com.cyretro.qlnh.listener.ISavingOrderResultCallback;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class SaveOrderCallbackBasic implements ISavingOrderResultCallback {
    final PrintResultSaveListener2 resultListener;

    @Override
    public void onSaveOrderFailed() {
        // A plain failure lets the user try the save again from the dialog.
        this.resultListener.fragment.dismissProgressDialog();
        this.resultListener.fragment.showSaveDialog(this.resultListener.sendToKitchen, this.resultListener.orderDetails, this.resultListener.saveCallback);
    }

    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            this.resultListener.fragment.dismissProgressDialog();
            PushEventType paymentErrorResult = CommonUtils.toPaymentErrorResult(errorType);
            if (paymentErrorResult != null) {
                // Codes that map to a push event type are handled by the shared edit screen
                // instance; the rest fall through to logging or to the save dialog.
                MobileOrderEditFragment.instance.showConcurrency(paymentErrorResult);
            } else if (errorType == ApiErrorType.SERVER_EXCEPTION.getValue() || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                // Server exceptions and an existing order are logged as SAVE errors, with no retry
                // dialog.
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
            // Uses the order returned by the save, not the fragment's copy.
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
            AuditLogHelper.logOrderSave(this.resultListener.prepareData);
            this.resultListener.fragment.onSaveOrderCompleted(this.resultListener.sendToKitchen);
            this.resultListener.fragment.dismissProgressDialog();
            if (this.resultListener.saveCallback != null) {
                this.resultListener.saveCallback.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            // If a step fails after the save itself succeeded, progress is still closed and the
            // save-failed message shown, and the caller is not notified.
            CommonUtils.logException(e);
            this.resultListener.fragment.dismissProgressDialog();
            new MessageDialog2(this.resultListener.fragment.getActivity(), this.resultListener.fragment.getString(R.string.create_order_msg_save_order_failed_mobile)).show();
        }
    }

    SaveOrderCallbackBasic(PrintResultSaveListener2 printResultSaveListener2) {
        this.resultListener = printResultSaveListener2;
    }
}
