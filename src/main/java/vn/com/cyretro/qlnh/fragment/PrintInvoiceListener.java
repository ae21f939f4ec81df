/*
 * Receives close and error callbacks from a PrintInvoiceDialog for a PaymentFragment. On close it
 * raises the temporary print count, then either prints the provisional receipt or dismisses the
 * dialog, and then decides on auto logout. On error it opens a RetryPrintDialog whose
 * RetryPrintListener reads this object's fragment and flags back to reprint. Each failure is
 * logged and does not escape.
 */
package vn.com.cyretro.qlnh.fragment;

import org.greenrobot.eventbus.EventBus;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceExtension;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.event.AutoLogoutEvent;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener {
    final PaymentFragment fragment;
    /**
     * When false, closing leads on to the provisional receipt. When true, the fragment's invoice
     * print dialog is dismissed instead.
     */
    final boolean provisional;
    /**
     * Not read here. RetryPrintListener passes it back to printInvoice on retry.
     */
    final boolean draft;

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            // A failed print count update is only logged; the close flow still continues
            try {
                SQLiteSAInvoiceExtension.getInstance().updatePrintTempCountBySAInvoice(fragment.invoice);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            if (!provisional) {
                fragment.printProvisionalReceipt();
            } else if (fragment.printInvoiceDialog != null) {
                fragment.printInvoiceDialog.dismiss();
            }

            // Read before the auto-logout check. The delivery check is reached only when
            // save-draft auto logout is not selected.
            boolean isDeliveryAction = fragment.currentAction == PaymentFragment.PaymentAction.DELIVERY;
            // When auto logout is selected for the save-draft action, open dialogs are dismissed
            // and an AutoLogoutEvent is posted on the default EventBus. RetryPrintListener.onSkip
            // makes the same decision.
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

    @Override
    public void onPrintError() {
        try {
            // The retry listener keeps a reference to this listener to read the fragment, draft
            // and provisional values.
            new RetryPrintDialog(fragment.getContext(), new RetryPrintListener(this)).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintInvoiceListener(PaymentFragment fragment, boolean provisional, boolean draft) {
        this.fragment = fragment;
        this.provisional = provisional;
        this.draft = draft;
    }
}
