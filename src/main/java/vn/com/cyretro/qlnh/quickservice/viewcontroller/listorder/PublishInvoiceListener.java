/*
 * Handles the reply to publishing a VAT invoice. When the first returned entry carries a
 * transaction ID, it fills the VAT invoice's transaction, template, series, number, code and
 * release date and switches it to edit mode. If the invoice asks for email, EmailSendListener
 * takes over and invokes the callback later. Otherwise a message is shown and the callback
 * receives the invoice at once. A null or empty list, or a request error, shows a message and
 * passes null to the callback.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import android.content.Context;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PublishInvoiceListener implements IRequestListener<List<EInvoiceResponse.PublishInvoice>> {
    @Override
    public void onResponse(List<EInvoiceResponse.PublishInvoice> list) {
        // Only the first entry is read; any further entries are ignored.
        if (list != null && !list.isEmpty()) {
            EInvoiceResponse.PublishInvoice publishInvoice = list.get(0);
            // Without a transaction ID the invoice is left unchanged, yet it is still reported
            // below as issued.
            if (publishInvoice.getTransactionID() != null) {
                this.vatInvoice.setTransactionID(publishInvoice.getTransactionID());
                this.vatInvoice.setTemplateCode(publishInvoice.getInvTemplateNo());
                try {
                    // Short series values are prefixed with the template number
                    if (publishInvoice.getInvSeries().length() < 7) {
                        this.vatInvoice.setInvoiceSeries(publishInvoice.getInvTemplateNo() + publishInvoice.getInvSeries());
                    } else {
                        this.vatInvoice.setInvoiceSeries(publishInvoice.getInvSeries());
                    }
                } catch (Exception ex2) {
                    CommonUtils.logException(ex2);
                }
                this.vatInvoice.setEInvoiceNumber(publishInvoice.getInvNo());
                this.vatInvoice.setInvoiceCode(publishInvoice.getInvCode());
                this.vatInvoice.setRefDateReleaseEInvoice(publishInvoice.getInvDate());
                this.vatInvoice.setEditMode(EditMode.EDIT.getValue());
            }
            if (this.vatInvoice.isSendMail()) {
                try {
                    EInvoiceService.getInstance().sendInvoiceEmail(this.vatInvoice, new EmailSendListener(this));
                    // Returning here leaves the callback to EmailSendListener, which invokes it on
                    // either outcome, so it is called once.
                    return;
                } catch (Exception ex3) {
                    CommonUtils.logException(ex3);
                    // If the email request cannot even be started, the failure is shown and
                    // control falls through to pass the issued invoice to the callback.
                    new MessageDialog2(this.context, this.context.getString(R.string.issue_vat_invoice_send_email_failed)).show();
                }
            } else {
                new MessageDialog2(this.context, this.context.getString(R.string.issue_vat_invoice_issue_success)).show();
            }
            this.callback.invoke(this.vatInvoice);
            return;
        }
        // Reached for a null or empty list: nothing was issued, so the callback receives null.
        new MessageDialog2(this.context, this.context.getString(R.string.issue_vat_invoice_issue_failed)).show();
        this.callback.invoke(null);
    }

    PublishInvoiceListener(TakeMoneyDialogQS takeMoneyDialog, VATSAInvoice vatsaInvoice, Context context, ICallback callback) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.vatInvoice = vatsaInvoice;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onError(RequestError requestError, String message) {
        // The message from the request layer is shown unchanged.
        new MessageDialog2(this.context, message).show();
        this.callback.invoke(null);
    }

    final TakeMoneyDialogQS takeMoneyDialog;
    final VATSAInvoice vatInvoice;
    final Context context;
    final ICallback callback;
}
