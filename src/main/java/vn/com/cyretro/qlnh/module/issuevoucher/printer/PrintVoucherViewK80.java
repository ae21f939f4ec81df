/*
 * Voucher print view for the K80 paper width; it only supplies the layout that
 * BasePrintVoucherView inflates and fills.
 */
package vn.com.cyretro.qlnh.module.issuevoucher.printer;

import android.content.Context;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

public class PrintVoucherViewK80 extends BasePrintVoucherView {

    public PrintVoucherViewK80(Context context, PrintInfoWrapper printInfoWrapper) {
        super(context, printInfoWrapper);
    }

    @Override
    protected int getInvoiceLayoutResId() {
        return R.layout.view_print_voucher_k80;
    }
}
