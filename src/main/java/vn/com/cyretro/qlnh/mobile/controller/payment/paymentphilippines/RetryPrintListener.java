/*
 * Handles the retry and skip buttons shown after PrintOrderCallback reports a cashier-PC print
 * error. Retry sends a new request through printSAInvoice with the same invoice, details, payments
 * and draft flag. Skip on a non-draft marks the self-order paid and finishes the activity.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class RetryPrintListener implements RetryPrintDialog.IDialogListener {
    final PrintOrderCallback parent;


    @Override
    public void onRetryPrint(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();
            // Passing isDraft again keeps the same completion rules for the new request.
            this.parent.fragment.printSAInvoice(parent.invoice, parent.details, parent.payments,
                    parent.isDraft);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog dialog) {
        try {
            dialog.dismiss();

            // A draft skip only dismisses the dialog, so the user stays on the payment screen.
            if (!this.parent.isDraft) {
                SelfOrderHelper.paySelfOrder(this.parent.fragment.order);
                this.parent.fragment.getActivity().finish();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    RetryPrintListener(PrintOrderCallback parent)
    {
        this.parent = parent;
    }
}
