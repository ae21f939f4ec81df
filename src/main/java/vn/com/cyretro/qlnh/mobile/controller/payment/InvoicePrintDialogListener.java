/*
 * Handles the print invoice dialog for an invoice save and keeps everything needed to repeat the
 * save if printing fails. plainSave picks the path. When it is false, the order is also paid as a
 * self order before the activity closes, and a retry goes through saveInvoiceWithExtension instead
 * of saveInvoiceData. The lists and the two flags are read only by InvoicePrintRetryListener,
 * which passes them back to the fragment.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import java.util.List;

import vn.com.cyretro.qlnh.business.SelfOrderHelper;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.RetryPrintDialog;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class InvoicePrintDialogListener implements PrintInvoiceDialog.IDialogListener {
    final PaymentFragment fragment;
    final List items;
    final SAInvoice invoice;
    final List otherItems;
    final boolean plainSave;
    final boolean printFlag;
    final boolean saveFlag;

    InvoicePrintDialogListener(PaymentFragment paymentFragment, boolean plain, SAInvoice invoice, List items, List other, boolean save, boolean print) {
        this.fragment = paymentFragment;
        this.plainSave = plain;
        this.invoice = invoice;
        this.items = items;
        this.otherItems = other;
        this.saveFlag = save;
        this.printFlag = print;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        try {
            // The same rule applies to the retry dialog's skip: only the non-plain path pays the
            // self order, and both paths end the activity.
            if (!this.plainSave) {
                SelfOrderHelper.paySelfOrder(this.fragment.order);
            }
            this.fragment.getActivity().finish();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(this.fragment.getContext(), new InvoicePrintRetryListener(this)).show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
