/*
 * Handles the result of a print request sent to the cashier PC. Both callbacks dismiss the
 * progress dialog first. A successful print of a non-draft marks the self-order paid and finishes
 * the activity. A failed result on a draft only shows a toast. A failed result on a non-draft
 * shows a toast and still completes the same way, so a print failure does not block checkout. An
 * error code instead offers a RetryPrintDialog, which is handled by RetryPrintListener.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment.paymentphilippines;

import android.widget.Toast;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.PrintProgressDialog;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.listener.IPrintOrderViaCashierPCListener;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.service.PrintRequestResult;

class PrintOrderCallback implements IPrintOrderViaCashierPCListener
{
    final PaymentFragmentPhilippines fragment;
    final PrintProgressDialog progressDialog;
    final boolean isDraft;
    final SAInvoice invoice;
    final List details;
    final List payments;

    @Override
    public void onResponsePrintComplete(PrintRequestResult result)
    {
        try {
            this.progressDialog.dismiss();
            // A null result counts as a failed print.
            if (result != null && result.isSuccess()) {
                if (!isDraft) {
                    SelfOrderHelper.paySelfOrder(this.fragment.order);
                    this.fragment.getActivity().finish();
                }
            } else {
                // A failed draft print only shows a toast and keeps the payment screen open.
                if (this.isDraft)
                    Toast.makeText(this.fragment.getContext(), this.fragment.getString(R.string.print_daft_not_success), Toast.LENGTH_SHORT).show();
                else
                {
                    // A failed non-draft print shows a toast and then follows the same steps as a
                    // successful print.
                    Toast.makeText(this.fragment.getContext(), this.fragment.getString(R.string.dialog_retry_print_message), Toast.LENGTH_SHORT).show();
                    SelfOrderHelper.paySelfOrder(this.fragment.order);
                    this.fragment.getActivity().finish();
                }
            }


        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onResponsePrintError(int errorCode) {
        try {
            this.progressDialog.dismiss();
            // Unlike a failed result, an error code offers a retry instead of completing the
            // order.
            RetryPrintDialog retryPrintDialog = new RetryPrintDialog(this.fragment.getContext(), new RetryPrintListener(this));
            retryPrintDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    PrintOrderCallback(PaymentFragmentPhilippines fragment, PrintProgressDialog progressDialog,
                       boolean isDraft, SAInvoice invoice, List details, List payments)
    {
        this.fragment = fragment;
        this.progressDialog = progressDialog;
        this.isDraft = isDraft;
        this.invoice = invoice;
        this.details = details;
        this.payments = payments;
    }
}
