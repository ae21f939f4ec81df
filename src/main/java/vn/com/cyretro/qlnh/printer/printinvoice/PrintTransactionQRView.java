/*
 * Renders a transaction QR slip on the K80 QR layout, with its width taken from the configured
 * paper size. bindContent runs the base printInvoice and logs any exception it raises instead of
 * rethrowing it, so a failure leaves the view partly filled.
 */
package vn.com.cyretro.qlnh.printer.printinvoice;

import android.content.Context;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

public class PrintTransactionQRView extends BasePrintQRView {
    public PrintTransactionQRView(Context context, PrintInfoWrapper printInfo) {
        super(context, printInfo);
    }

    @Override
    protected int getInvoiceLayoutResId() {
        return R.layout.view_print_qr_transaction_k80;
    }

    @Override
    public int getInvoiceWidth() {
        return printInfo.getPaperSize();
    }


    @Override
    public void bindContent() {
        try {
            printInvoice();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
