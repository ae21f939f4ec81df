/*
 * Handles the retry and skip buttons shown after PrintInvoiceListener reports a print error. Retry
 * on a draft only reprints through printInvoice. Retry on a non-draft goes through
 * saveInvoiceAndPrint with the saveFirst flag. Skip on a non-draft marks the self-order paid and
 * finishes the activity. Skip on a draft only dismisses the dialog.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;

class RetryPrintDialogListener implements RetryPrintDialog.IDialogListener
{
    final PrintInvoiceListener parent;

    @Override
    public void onRetryPrint(RetryPrintDialog dialog)
    {
        try
        {
            dialog.dismiss();

            // Drafts are only reprinted. Non-drafts go through saveInvoiceAndPrint, using the
            // saveFirst flag captured by the parent.
            if (this.parent.isDraft)
                this.parent.fragment.printInvoice(this.parent.invoice, this.parent.details, this.parent.payments);
            else
                this.parent.fragment.saveInvoiceAndPrint(this.parent.invoice, this.parent.details,
                        this.parent.payments, this.parent.saveFirst);

        }catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSkip(RetryPrintDialog retryPrintDialog)
    {
        try
        {
            retryPrintDialog.dismiss();
            // Skipping finishes the payment the same way as closing a successful print; a draft
            // stays on screen.
            if (!this.parent.isDraft)
            {
                SelfOrderHelper.paySelfOrder(this.parent.fragment.order);
                this.parent.fragment.getActivity().finish();
            }
        }catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    RetryPrintDialogListener(PrintInvoiceListener parent)
    {
        this.parent = parent;
    }
}
