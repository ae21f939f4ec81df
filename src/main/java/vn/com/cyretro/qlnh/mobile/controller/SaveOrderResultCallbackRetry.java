/*
 * Handles the outcome of an order save through the shared PrintResultSaveListener without writing
 * an audit log on success. Success reloads booking info, updates check-in history, refreshes with
 * true, closes the progress dialog and calls the optional payment callback last. A failing success
 * step shows the save-failed message and then closes the progress dialog. On failure it closes the
 * dialog and, depending on the code, shows a concurrency notice, logs a payment save error, or
 * reopens the payment dialog.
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

class SaveOrderResultCallbackRetry implements ISavingOrderResultCallback {

    /**
     * Only the order argument is read; the detail lists and event type do not affect the result.
     */
    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> updateOrderDetailList, List<OrderDetail> updateFailedOrderDetailList, EnumEventType.EnumOrderEventType enumOrderEventType) {
        try {
            listener.fragment.loadBookingInfo();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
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
            listener.fragment.dismissProgressDialog();
        }
    }

    @Override
    public void onSaveOrderFailed() {
        listener.fragment.dismissProgressDialog();
        listener.fragment.showPaymentDialog(listener.detailsToPay, listener.payment);
    }

    /**
     * Push-event codes go to the concurrency notice; a server exception from ErrorType or an
     * existing-order code from ApiErrorType is only logged; anything else reopens payment with the
     * same details and callback. Exceptions are logged and swallowed.
     */
    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            PushEventType error = CommonUtils.toPaymentErrorResult(errorType);
            if (error != null) {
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

    SaveOrderResultCallbackRetry (PrintResultSaveListener listener) {
        this.listener = listener;
    }
}
