/*
 * Answers the retry dialog shown when a PrintInvoiceDialog reports an error. Retry calls
 * printInvoice again with the draft and provisional flags from the originating
 * PrintInvoiceListener. Skip does not reprint. It makes the same auto-logout decision as
 * PrintInvoiceListener.onClose, but without raising the print count or printing a provisional
 * receipt.
 */
package vn.com.cyretro.qlnh.fragment;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;

class RetryPrintListener implements RetryPrintDialog.IDialogListener {
    final PrintInvoiceListener printInvoiceListener;

    @Override
    public void onRetryPrint(RetryPrintDialog printDialog) {
        try {
            printDialog.dismiss();
            PrintInvoiceListener listener = printInvoiceListener;
            // The argument order is draft then provisional, which differs from
            // PrintInvoiceListener's constructor order of provisional then draft.
            listener.fragment.printInvoice(listener.draft, listener.provisional);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog printDialog) {
        try {
            printDialog.dismiss();
            PaymentFragment fragment = printInvoiceListener.fragment;
            // Used only when save-draft auto logout is not selected.
            boolean isDeliveryAction = fragment.currentAction == PaymentFragment.PaymentAction.DELIVERY;
            // Auto logout for the save-draft action takes precedence: dialogs are dismissed and an
            // AutoLogoutEvent is posted on the default EventBus. Otherwise a delivery action
            // triggers the delivery auto-logout check, and any other action does nothing further.
            if (CommonUtils.isAutoLogoutSelected(PosActionType.PRINT_DRAFT_ORDER_SAVE_DRAFT)) {
                fragment.dismissDialogs();
                EventBus.getDefault().post(new AutoLogoutEvent());
            } else if (isDeliveryAction) {
                fragment.checkAutoLogout(PosActionType.DELIVERY);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    RetryPrintListener(PrintInvoiceListener printInvoiceListener) {
        this.printInvoiceListener = printInvoiceListener;
    }
}
