package vn.com.cyretro.qlnh.business;

import android.content.Context;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;

/**
 * Probes whether a configured printer answers, through ReceiptPrinter's driver connection.
 */
public class PrinterConnectionChecker extends ReceiptPrinter {

    public PrinterConnectionChecker(Context context, PrintInfoWrapper printInfoWrapper) {
        super(context, printInfoWrapper);
    }

    public void checkConnection(IConnectCallback connectCallback) {
        connect(connectCallback);
    }
}
