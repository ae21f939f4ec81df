/*
 * Runs when the waiting-number print in the follow-up flow finishes. It raises the invoice's
 * temporary print count, then either prints the provisional receipt or closes the fragment's
 * invoice print dialog, and then checks auto logout for the save-draft action. Every failure is
 * logged and goes no further.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceExtension;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.enums.PosActionType;

class PrintDoneListener implements OnDoneListener {
    /**
     * Source of the PaymentFragment and its invoice that this callback acts on.
     */
    final PrintOrderFollowUpListener followUpListener;

    @Override
    public void onDone() {
        try {
            // A failed print count update is only logged; the done flow still continues
            try {
                SQLiteSAInvoiceExtension.getInstance().updatePrintTempCountBySAInvoice(followUpListener.fragment.invoice);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            PaymentFragment fragment = followUpListener.fragment;
            // When no invoice is being edited, the flow goes on to the provisional receipt. When
            // one is being edited, only the print dialog is closed, and only if it exists.
            if (!fragment.isEditingInvoice) {
                fragment.printProvisionalReceipt();
            } else if (fragment.printInvoiceDialog != null) {
                fragment.printInvoiceDialog.dismiss();
            }
            // Runs after either branch.
            fragment.checkAutoLogout(PosActionType.PRINT_DRAFT_ORDER_SAVE_DRAFT);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintDoneListener(PrintOrderFollowUpListener followUpListener) {
        this.followUpListener = followUpListener;
    }
}
