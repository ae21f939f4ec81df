/*
 * Turns the outcome of a print request sent through the cashier PC into calls on the
 * print-and-save result listener. Success syncs print status on the fragment and hands the printed
 * details on. A retryable print error opens a dialog whose listener reuses the values held here.
 * Other errors are logged as save failures, sent to the concurrency screen, or passed back for a
 * retry. The fields keep every argument of the request so a retry can resend it unchanged.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.ErrorType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.listener.IPrintAndSaveOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderWithSaveOrderByManualHandleResultListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.BookingBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderBase;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.PrepareOrderData;
import vn.com.cyretro.qlnh.object.PrintDataUpdated;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintAndSaveOrderCallback implements IPrintAndSaveOrderViaCashierPCListener {
    final boolean sendToKitchen;
    final PrepareOrderData prepareData;
    /**
     * Details whose print status is synced after a successful print; the retry dialog's cancel
     * button also walks this list to undo sent status.
     */
    final List orderDetails;
    final IPrintOrderWithSaveOrderByManualHandleResultListener listener;
    final AddOrderFragmentMobile fragment;
    /**
     * Details sent for printing; they go into the PrintDataUpdated on success and are resent on
     * retry.
     */
    final List printedDetails;
    final Order order;

    @Override
    public void onResponsePrintComplete(PrintRequestResult printRequestResult) {
        try {
            this.fragment.dismissProgressDialog();
            this.fragment.syncPrintStatus(this.sendToKitchen, this.prepareData, this.orderDetails);
            if (this.listener != null) {
                // Only the detail list is filled in; order and booking are passed as null.
                this.listener.onPrintViaPCCompleted(new PrintDataUpdated((OrderBase) null, (BookingBase) null, this.printedDetails, null, null));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            this.fragment.dismissProgressDialog();
            if (this.listener != null) {
                this.listener.onPrintFailed();
            }
        }
    }

    @Override
    public void onResponsePrintError(int errorType) {
        try {
            this.fragment.dismissProgressDialog();
            ErrorType errorTypeByValue = ErrorType.getErrorTypeByValue(errorType);
            // These four error kinds count as a print problem the user may retry: the dialog's
            // positive button resends through the cashier PC, and its negative button rolls back
            // the sent status.
            if (errorTypeByValue == ErrorType.DATA_PRINT_NOT_CORRECT || errorTypeByValue == ErrorType.PRINT_TYPE_NOT_SUPPORT || errorTypeByValue == ErrorType.EXCEPTION_PRINT || errorTypeByValue == ErrorType.UNKNOW_EXCEPTION) {
                this.fragment.confirmDialog = new ConfirmDialog(this.fragment.getActivity(), this.fragment.getString(R.string.send_multi_serve_dish_label_send_kitchen_bar_via_pc_not_success_pls_try_again), this.fragment.getString(R.string.common_label_try_again).toUpperCase(), this.fragment.getString(R.string.common_btn_cancel).toUpperCase(), new RetryPrintDialogListener(this));
                this.fragment.confirmDialog.show(this.fragment.getFragmentManager());
            } else if (errorType == ErrorType.SERVER_EXCEPTION.getValue()) {
                // Example: with sendToKitchen true the error is logged as SENT_KITCHEN, otherwise
                // as SAVE.
                this.fragment.logSaveOrderError(this.sendToKitchen ? SaveActionType.SENT_KITCHEN : SaveActionType.SAVE);
            } else {
                PushEventType paymentErrorResult = CommonUtils.toPaymentErrorResult(errorType);
                if (paymentErrorResult != null) {
                    // Codes that map to a push event type are shown on the shared edit screen
                    // instance rather than through the listener.
                    MobileOrderEditFragment.instance.showConcurrency(paymentErrorResult);
                } else if (this.listener != null) {
                    this.listener.onRetryAction(errorType);
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            this.fragment.dismissProgressDialog();
            if (this.listener != null) {
                this.listener.onPrintFailed();
            }
        }
    }

    PrintAndSaveOrderCallback(AddOrderFragmentMobile fragment, boolean sendToKitchen, PrepareOrderData prepareData, List orderDetails, IPrintOrderWithSaveOrderByManualHandleResultListener listener, List printedDetails, Order order) {
        this.fragment = fragment;
        this.sendToKitchen = sendToKitchen;
        this.prepareData = prepareData;
        this.orderDetails = orderDetails;
        this.listener = listener;
        this.printedDetails = printedDetails;
        this.order = order;
    }
}
