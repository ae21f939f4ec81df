/*
 * Reacts to the print-invoice dialog. Closing it for a non-draft marks the fragment's self-order
 * as paid through SelfOrderHelper and finishes the activity. Closing it for a draft leaves the
 * screen open. A print error shows a RetryPrintDialog, and its RetryPrintDialogListener reads
 * isDraft, invoice, details, payments and saveFirst from here to choose how to retry.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import java.util.List;

import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class PrintInvoiceListener implements PrintInvoiceDialog.IDialogListener
{
    final PaymentFragmentPhilippines fragment;
    final boolean isDraft;
    final SAInvoice invoice;
    /**
     * Like payments and saveFirst, this is not used here; it is only passed back into the retry
     * call.
     */
    final List details;
    final List payments;
    final boolean saveFirst;

    @Override
    public void onClose(PrintInvoiceDialog dialog)
    {
        try
        {
            if (!this.isDraft)
            {
                // The self-order is marked paid before finish(), so the update is made while the
                // fragment and its order are still reachable.
                SelfOrderHelper.paySelfOrder(this.fragment.order);
                this.fragment.getActivity().finish();
            }
        }catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onPrintError()
    {
        try
        {
            // Printing is not retried automatically; the user chooses between retry and skip in
            // the dialog.
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(this.fragment.getContext(), new RetryPrintDialogListener(this));
            retryPrintDialog.show();
        }catch (Exception e)
        {
            CommonUtils.logException(e);
        }
    }

    PrintInvoiceListener(PaymentFragmentPhilippines fragment, boolean isDraft, SAInvoice invoice, List details,
                         List payments, boolean saveFirst)
    {
        this.fragment = fragment;
        this.isDraft = isDraft;
        this.invoice = invoice;
        this.details = details;
        this.payments = payments;
        this.saveFirst = saveFirst;
    }
}
