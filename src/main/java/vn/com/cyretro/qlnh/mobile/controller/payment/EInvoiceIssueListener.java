/*
 * Handles the server reply to an e-invoice issue request for one VAT invoice. A reply without an
 * invoice code shows a failure message and passes null to the callback. A good reply copies the
 * release data from its first entry onto the invoice and marks the invoice released and in edit
 * mode. If the invoice asks for mail, an email request starts and SendEmailListener finishes the
 * flow; otherwise a success message is shown and the callback gets the updated invoice, which it
 * also gets when starting the email request fails.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.EInvoiceService;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.listener.ICallback;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class EInvoiceIssueListener implements IRequestListener<List<EInvoiceResponse.PublishInvoice>> {

    final PaymentFragment paymentFragment;
    final VATSAInvoice vatInvoice;
    final ICallback callback;

    @Override
    public void onResponse(List<EInvoiceResponse.PublishInvoice> responses) {
        try {
            // Only the first response entry is used; a null or empty list, or a first entry whose
            // invoice code is null or blank, counts as a failed issue.
            if (responses == null || responses.isEmpty() || CommonUtils.isNullOrBlank(responses.get(0).getInvCode())) {
                new MessageDialog2(paymentFragment.getContext(), paymentFragment.getString(R.string.issue_vat_invoice_issue_failed)).show();
                callback.invoke(null);
                return;
            }

            EInvoiceResponse.PublishInvoice invoiceMetaData = responses.get(0);
            vatInvoice.setStatusReleaseEInvoice(EInvoiceReleaseStatus.RELEASED.getValue());
            vatInvoice.setTransactionID(invoiceMetaData.getTransactionID());
            vatInvoice.setTemplateCode(invoiceMetaData.getInvTemplateNo());
            try {
                // A series shorter than 7 characters gets the template number in front, e.g.
                // template "1" with series "C23TAA" gives "1C23TAA", while a series of 7 or more
                // characters is kept as is. An exception here, such as a null series, is only
                // logged, and the remaining fields are still copied.
                if (invoiceMetaData.getInvSeries().length() < 7) {
                    vatInvoice.setInvoiceSeries(invoiceMetaData.getInvTemplateNo() + invoiceMetaData.getInvSeries());
                } else {
                    vatInvoice.setInvoiceSeries(invoiceMetaData.getInvSeries());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            vatInvoice.setEInvoiceNumber(invoiceMetaData.getInvNo());
            vatInvoice.setInvoiceCode(invoiceMetaData.getInvCode());
            vatInvoice.setRefDateReleaseEInvoice(invoiceMetaData.getInvDate());
            vatInvoice.setEditMode(EditMode.EDIT.getValue());

            if (vatInvoice.isSendMail()) {
                try {
                    EInvoiceService.getInstance().sendInvoiceEmail(vatInvoice, new SendEmailListener(this));
                } catch (Exception e) {
                    CommonUtils.logException(e);
                    new MessageDialog2(paymentFragment.getContext(), paymentFragment.getString(R.string.issue_vat_invoice_send_email_failed)).show();
                    callback.invoke(vatInvoice);
                }
            } else {
                new MessageDialog2(paymentFragment.getContext(), paymentFragment.getString(R.string.issue_vat_invoice_issue_success)).show();
                callback.invoke(vatInvoice);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onError(RequestError error, String message) {
        try {
            new MessageDialog2(paymentFragment.getContext(), message).show();
            callback.invoke(null);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    EInvoiceIssueListener(PaymentFragment paymentFragment, VATSAInvoice vatInvoice, ICallback callback) {
        this.paymentFragment = paymentFragment;
        this.vatInvoice = vatInvoice;
        this.callback = callback;
    }
}
