/*
 * Finishes the e-invoice flow after the email request started by EInvoiceIssueListener. Whether
 * sending succeeds or fails, the invoice is already issued, so a matching message is shown and the
 * callback receives the released invoice that listener holds.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class SendEmailListener implements IRequestListener<EInvoiceResponse.EInvoiceResult> {

    final EInvoiceIssueListener eInvoiceIssueListener;

    @Override
    public void onResponse(EInvoiceResponse.EInvoiceResult result) {
        new MessageDialog2(eInvoiceIssueListener.paymentFragment.getContext(), eInvoiceIssueListener.paymentFragment.getString(R.string.issue_vat_invoice_issue_and_send_email_success))
                .show();
        // Neither method here catches exceptions, so a failure in the dialog or the callback is
        // not handled in this class.
        eInvoiceIssueListener.callback.invoke(eInvoiceIssueListener.vatInvoice);
    }

    @Override
    public void onError(RequestError error, String message) {
        new MessageDialog2(eInvoiceIssueListener.paymentFragment.getContext(), eInvoiceIssueListener.paymentFragment.getString(R.string.issue_vat_invoice_send_email_failed)).show();
        eInvoiceIssueListener.callback.invoke(eInvoiceIssueListener.vatInvoice);
    }

    SendEmailListener(EInvoiceIssueListener eInvoiceIssueListener) {
        this.eInvoiceIssueListener = eInvoiceIssueListener;
    }
}
