/*
 * Reports the result of emailing an already issued VAT invoice. Success and failure each show
 * their own message dialog, then both hand the VAT invoice to the publishing listener's callback,
 * so the caller resumes the same way whether or not the email went out.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class EmailSendListener implements IRequestListener<EInvoiceResponse.EInvoiceResult> {
    @Override
    public void onResponse(EInvoiceResponse.EInvoiceResult eInvoiceResult) {
        new MessageDialog2(this.publishInvoiceListener.context, this.publishInvoiceListener.context.getString(R.string.issue_vat_invoice_issue_and_send_email_success)).show();
        this.publishInvoiceListener.callback.invoke(this.publishInvoiceListener.vatInvoice);
    }

    @Override
    public void onError(RequestError requestError, String message) {
        new MessageDialog2(this.publishInvoiceListener.context, this.publishInvoiceListener.context.getString(R.string.issue_vat_invoice_send_email_failed)).show();
        // A failed issue passes null to the callback, but a failed email still passes the invoice,
        // because issuing had already succeeded.
        this.publishInvoiceListener.callback.invoke(this.publishInvoiceListener.vatInvoice);
    }

    EmailSendListener(PublishInvoiceListener publishInvoiceListener) {
        this.publishInvoiceListener = publishInvoiceListener;
    }

    final PublishInvoiceListener publishInvoiceListener;
}
