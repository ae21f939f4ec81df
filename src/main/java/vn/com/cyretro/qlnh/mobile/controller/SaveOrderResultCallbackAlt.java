/*
 * Handles the outcome of an order save in the same way as the other save callbacks, but refreshes
 * the screen with false after success. When a success step fails, it closes the progress dialog
 * before showing the save-failed message. For error codes it checks the server-exception case
 * against ApiErrorType rather than ErrorType; codes mapped to push events show a concurrency
 * notice, and other unmatched codes reopen the payment dialog.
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

class SaveOrderResultCallbackAlt implements ISavingOrderResultCallback {
    /**
     * Only the order is used from the arguments; the steps run in order and the payment callback,
     * when present, is told last.
     */
    @Override
    public void onSaveOrderSuccess(Order order, List<OrderDetail> updateOrderDetailList, List<OrderDetail> updateFailedOrderDetailList, EnumEventType.EnumOrderEventType enumOrderEventType) {
        try {
            listener.fragment.loadBookingInfo();
            SQLiteOrderTabletBL.getInstance().updateOrderChangedHistoryWhenCheckInBooking(order);
            AuditLogHelper.logOrderSave(listener.prepareData);
            listener.fragment.refreshAfterSave(false);
            listener.fragment.dismissProgressDialog();
            AddOrderFragmentMobile.ISaveOrderPayment payment = listener.payment;
            if (payment != null) {
                payment.onSaveOrderSuccess();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.fragment.dismissProgressDialog();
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
     * The progress dialog is closed first on every branch; the server-exception and existing-order
     * codes stop after logging a payment save error, without reopening payment.
     */
    @Override
    public void onSaveOrderFailedWithErrorType(int errorType) {
        try {
            listener.fragment.dismissProgressDialog();
            PushEventType error = CommonUtils.toPaymentErrorResult(errorType);
            if (error != null) {
                // A null static instance throws here, and the catch logs it.
                MobileOrderEditFragment.instance.showConcurrency(error);
            } else {
                if (errorType == ApiErrorType.SERVER_EXCEPTION.getValue() || errorType == ApiErrorType.ORDER_EXIST.getValue()) {
                    listener.fragment.logSaveOrderError(SaveActionType.PAYMENT);
                    return;
                }
                listener.fragment.showPaymentDialog(listener.detailsToPay, listener.payment);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Source of the fragment, audit data, pending details and payment callback.
     */
    final PrintResultSaveListener listener;

    SaveOrderResultCallbackAlt (PrintResultSaveListener listener) {
        this.listener = listener;
    }
}
