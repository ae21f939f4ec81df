/*
 * Routes the outcome of an order save made through the shared PrintResultSaveListener. On success
 * it reloads booking info, updates check-in history, writes the audit log, refreshes with true and
 * closes the progress dialog, then hands off to the optional payment callback. On failure it
 * closes the dialog and, depending on the error code, shows a concurrency notice, only logs a
 * payment save error, or reopens the payment dialog with the same pending details and callback.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.AuditLogHelper;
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

class SaveOrderResultCallback implements ISavingOrderResultCallback {

    /**
     * Only the order argument is used; the detail lists and event type are ignored. If a step
     * throws, the error is logged and a save-failed message is shown.
     */
    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> updateOrderDetailList, List<OrderDetail> updateFailedOrderDetailList, EnumEventType.EnumOrderEventType enumOrderEventType) {
        try {
            listener.fragment.loadBookingInfo();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
            AuditLogHelper.logOrderSave(listener.prepareData);
            listener.fragment.refreshAfterSave(true);
            listener.fragment.dismissProgressDialog();
            AddOrderFragmentMobile.ISaveOrderPayment payment = listener.payment;
            if (payment != null) {
                payment.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            new MessageDialog2(listener.fragment.getActivity(),
                    listener.fragment.getString(R.string.create_order_msg_save_order_failed_mobile))
                    .show();
        }
    }

    @Override
    public void onSaveOrderFailed() {
        listener.fragment.dismissProgressDialog();
        listener.fragment.showPaymentDialog(listener.detailsToPay, listener.payment);
    }

    /**
     * A code that toPaymentErrorResult maps to a push event goes to the concurrency notice.
     * Otherwise a server exception (from ErrorType) or an existing-order code (from ApiErrorType)
     * is logged and returns without a dialog, and any other code reopens payment. Exceptions are
     * logged, not rethrown.
     */
    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            PushEventType error = CommonUtils.toPaymentErrorResult(errorType);
            if (error != null) {
                // Relies on the static instance being set; if it is null, the exception is caught
                // and logged below.
                MobileOrderEditFragment.instance.showConcurrency(error);
            } else {
                if (errorType == ErrorType.SERVER_EXCEPTION.getValue() || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                    listener.fragment.logSaveOrderError(SaveActionType.PAYMENT);
                    return;
                }
                listener.fragment.showPaymentDialog(listener.detailsToPay, listener.payment);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final PrintResultSaveListener listener;

    SaveOrderResultCallback (PrintResultSaveListener listener) {
        this.listener = listener;
    }
}
