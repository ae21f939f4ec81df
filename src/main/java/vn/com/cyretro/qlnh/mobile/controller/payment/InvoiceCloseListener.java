/*
 * Reacts to the print invoice dialog after payment. Closing dismisses the dialog and calls the
 * optional done listener. A print error instead offers a retry dialog, whose listener can reprint
 * the same invoice with the same done listener or skip straight to it.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.OnDoneListener;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class InvoiceCloseListener implements PrintInvoiceDialog.IDialogListener {
    final PaymentFragment fragment;
    final OnDoneListener listener;
    final SAInvoice invoice;

    InvoiceCloseListener(PaymentFragment paymentFragment, OnDoneListener done, SAInvoice invoice) {
        this.fragment = paymentFragment;
        this.listener = done;
        this.invoice = invoice;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            dialog.dismiss();
            // The done listener may be null, in which case closing only dismisses the dialog.
            if (this.listener != null) {
                this.listener.onDone();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(this.fragment.getContext(), new InvoiceRetryPrintListener(this)).show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
