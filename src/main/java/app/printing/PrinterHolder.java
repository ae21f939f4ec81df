/*
 * Wraps a single LogoPosition value given at construction and returns it unchanged from its
 * getter.
 */
package app.printing;

import vn.com.cyretro.qlnh.lanprint.LogoPosition;

public class PrinterHolder {
    private LogoPosition printerDevice;

    public PrinterHolder(LogoPosition printerDevice) {
        this.printerDevice = printerDevice;
    }

    public LogoPosition getPrinterDevice() {
        return printerDevice;
    }
}
