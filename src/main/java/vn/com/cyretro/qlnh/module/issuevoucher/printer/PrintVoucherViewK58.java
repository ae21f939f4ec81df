/*
 * Voucher print view for the K58 paper width; it only supplies the layout that
 * BasePrintVoucherView inflates and fills.
 */
package vn.com.cyretro.qlnh.module.issuevoucher.printer;

import android.content.Context;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

public class PrintVoucherViewK58 extends BasePrintVoucherView {

    public PrintVoucherViewK58(Context context, PrintInfoWrapper printInfoWrapper) {
        super(context, printInfoWrapper);
    }

    @Override
    protected int getInvoiceLayoutResId() {
        return R.layout.view_print_voucher_k58;
    }
}
