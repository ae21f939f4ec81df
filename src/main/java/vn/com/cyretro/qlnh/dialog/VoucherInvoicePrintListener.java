/*
 * Closes out a voucher invoice print by reporting to an optional done listener. Closing the print
 * dialog calls onDone. A print error opens a retry prompt: retry prints the invoice with the
 * voucher card again using the same listener, and skip calls onDone. Each catch logs the exception
 * and then calls onDone when the listener is non-null, so a failing step still ends the flow.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.VoucherCard;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;

class VoucherInvoicePrintListener implements PrintInvoiceDialog.IDialogListener {
    final TakeMoneyDialog takeMoneyDialog;
    final OnDoneListener doneListener;
    final SAInvoice invoice;
    final VoucherCard voucherCard;

    VoucherInvoicePrintListener(TakeMoneyDialog takeMoneyDialog, OnDoneListener doneListener,
                                SAInvoice invoice, VoucherCard voucherCard) {
        this.takeMoneyDialog = takeMoneyDialog;
        this.doneListener = doneListener;
        this.invoice = invoice;
        this.voucherCard = voucherCard;
    }

    @Override
    public void onClose(PrintInvoiceDialog dialog) {
        if (doneListener != null) {
            doneListener.onDone();
        }
    }

    @Override
    public void onPrintError() {
        try {
            new RetryPrintDialog(takeMoneyDialog.getContext(), new RetryPrintDialog.IDialogListener() {
                @Override
                public void onRetryPrint(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // The same doneListener is passed into the retried print, so that print
                        // reports to the same caller.
                        takeMoneyDialog.printInvoiceWithVoucher(invoice, voucherCard, doneListener);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        if (doneListener != null) {
                            doneListener.onDone();
                        }
                    }
                }

                @Override
                public void onSkip(RetryPrintDialog dialog) {
                    try {
                        dialog.dismiss();
                        // A throw from dismiss or onDone lands in the catch below, which logs it
                        // and calls onDone when the listener is non-null.
                        doneListener.onDone();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        if (doneListener != null) {
                            doneListener.onDone();
                        }
                    }
                }
            }).show();
        } catch (Exception e) {
            CommonUtils.logException(e);
            if (doneListener != null) {
                doneListener.onDone();
            }
        }
    }
}
