/*
 * Receives the e-invoice service's answer to a publish request for a VAT invoice and reports the
 * outcome through one callback. A null or empty answer, or a request error, shows a failure
 * message and invokes the callback with null. Otherwise the first published entry's transaction
 * ID, template, series, number, code and date are copied onto the VAT invoice, and the invoice is
 * set to EDIT mode. If the invoice asks for mail, it is emailed before the callback runs; if not,
 * a success message is shown. Every branch shown ends with callback.invoke, so the caller can tell
 * a null result from a published invoice.
 */
package vn.com.cyretro.qlnh.dialog;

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
    final TakeMoneyDialog takeMoneyDialog;
    final VATSAInvoice vatInvoice;
    final ICallback callback;

    PublishInvoiceListener(TakeMoneyDialog takeMoneyDialog, VATSAInvoice vatInvoice, ICallback callback) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.vatInvoice = vatInvoice;
        this.callback = callback;
    }

    @Override
    public void onResponse(List<EInvoiceResponse.PublishInvoice> publishInvoiceData) {
        if (publishInvoiceData == null || publishInvoiceData.isEmpty()) {
            handleInvoiceFailure();
        } else {
            // Only the first entry of the list is used; any further entries are ignored.
            EInvoiceResponse.PublishInvoice publishedInvoice = publishInvoiceData.get(0);
            updateInvoiceFromPublishedData(publishedInvoice);
            
            // Publishing has already succeeded at this point, so both email outcomes pass the
            // updated invoice to the callback; only the message differs.
            if (vatInvoice.isSendMail()) {
                sendInvoiceEmail();
            } else {
                showInvoiceSuccessDialog();
                callback.invoke(vatInvoice);
            }
        }
    }

    private void handleInvoiceFailure() {
        new MessageDialog2(takeMoneyDialog.getContext(),
                takeMoneyDialog.getString(R.string.issue_vat_invoice_issue_failed)).show();
        callback.invoke(null);
    }

    private void updateInvoiceFromPublishedData(EInvoiceResponse.PublishInvoice publishedInvoice) {
        vatInvoice.setTransactionID(publishedInvoice.getTransactionID());
        vatInvoice.setTemplateCode(publishedInvoice.getInvTemplateNo());

        // A null series makes length() throw; the catch logs it and leaves the series unchanged,
        // and the remaining fields are still copied.
        try {
            // Series shorter than 7 characters get the template number in front
            if (publishedInvoice.getInvSeries().length() < 7) {
                vatInvoice.setInvoiceSeries(publishedInvoice.getInvTemplateNo() + publishedInvoice.getInvSeries());
            } else {
                vatInvoice.setInvoiceSeries(publishedInvoice.getInvSeries());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

        vatInvoice.setEInvoiceNumber(publishedInvoice.getInvNo());
        vatInvoice.setInvoiceCode(publishedInvoice.getInvCode());
        vatInvoice.setRefDateReleaseEInvoice(publishedInvoice.getInvDate());
        vatInvoice.setEditMode(EditMode.EDIT.getValue());
    }

    private void sendInvoiceEmail() {
        try {
            EInvoiceService.getInstance().sendInvoiceEmail(vatInvoice, new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                @Override
                public void onResponse(EInvoiceResponse.EInvoiceResult result) {
                    new MessageDialog2(takeMoneyDialog.getContext(),
                            takeMoneyDialog.getString(R.string.issue_vat_invoice_issue_and_send_email_success)).show();
                    callback.invoke(vatInvoice);
                }

                @Override
                public void onError(RequestError error, String reason) {
                    new MessageDialog2(takeMoneyDialog.getContext(),
                            takeMoneyDialog.getString(R.string.issue_vat_invoice_send_email_failed)).show();
                    callback.invoke(vatInvoice);
                }
            });
        } catch (Exception e) {
            // A throw from sendInvoiceEmail itself is treated like a failed send: the same message
            // is shown and the invoice still goes to the callback.
            CommonUtils.logException(e);
            new MessageDialog2(takeMoneyDialog.getContext(),
                    takeMoneyDialog.getString(R.string.issue_vat_invoice_send_email_failed)).show();
            callback.invoke(vatInvoice);
        }
    }

    private void showInvoiceSuccessDialog() {
        new MessageDialog2(takeMoneyDialog.getContext(),
                takeMoneyDialog.getString(R.string.issue_vat_invoice_issue_success)).show();
    }

    @Override
    public void onError(RequestError error, String errorMessage) {
        // The message shown is the errorMessage from the request, not the fixed failure string
        // used for an empty answer.
        new MessageDialog2(takeMoneyDialog.getContext(), errorMessage).show();
        callback.invoke(null);
    }
}
