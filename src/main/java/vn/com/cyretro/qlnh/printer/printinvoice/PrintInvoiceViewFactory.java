/*
 * Builds the invoice print view for a paper format: createView maps K58 and K80 to their own view
 * classes, each given the context and print info kept from construction, and returns null for any
 * other page type.
 */
package vn.com.cyretro.qlnh.printer.printinvoice;

import android.content.Context;

import vn.com.cyretro.qlnh.enums.PageType;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

public class PrintInvoiceViewFactory {
    private Context context;
    private PrintInfoWrapper printInfo;

    public PrintInvoiceViewFactory(Context context,
                                   PrintInfoWrapper printInfo) {
        this.context = context;
        this.printInfo = printInfo;
    }

    public BasePrintInvoiceView createView(PageType pageType) {
        // A null pageType throws NullPointerException at this switch, before any case is checked.
        switch (pageType) {
            case K58:
                return new PrintInvoiceViewK58(context, printInfo);
            case K80:
                return new PrintInvoiceViewK80(context, printInfo);
            default:
                return null;
        }
    }
}
