/*
 * Picks the voucher print view for a paper width, passing on the context and PrintInfoWrapper it
 * was built with so each view is filled as soon as it is created.
 */
package vn.com.cyretro.qlnh.module.issuevoucher.printer;

import android.content.Context;

import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

public class PrintVoucherViewFactory {
    private final Context mContext;
    private final PrintInfoWrapper mPrintInfoWrapper;

    public PrintVoucherViewFactory(Context context, PrintInfoWrapper printInfoWrapper) {
        this.mContext = context;
        this.mPrintInfoWrapper = printInfoWrapper;
    }

    /**
     * K58 and K80 get their own views; any other page type returns null, so callers must check the
     * result.
     */
    public BasePrintVoucherView getPrintVoucherView(PageType printType) {
        switch (printType) {
            case K58:
                return new PrintVoucherViewK58(mContext, mPrintInfoWrapper);
            case K80:
                return new PrintVoucherViewK80(mContext, mPrintInfoWrapper);
            default:
                return null;
        }
    }
}
