/*
 * Creates the QR print view: each call to createQRView returns a new PrintTransactionQRView built
 * with the context and print info passed to the constructor.
 */
package vn.com.cyretro.qlnh.printer.printinvoice;

import android.content.Context;

import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

public class PrintQRViewFactory {
    private Context context;
    private PrintInfoWrapper printInfo;

    public PrintQRViewFactory(Context context,
                              PrintInfoWrapper printInfo) {
        this.context = context;
        this.printInfo = printInfo;
    }

    public BasePrintQRView createQRView() {
        return new PrintTransactionQRView(context, printInfo);
    }
}
