/*
 * Ends a USB print by disconnecting the driver, whether printing succeeded or failed.
 */
package cashdrawer;

import vn.com.cyretro.printerlib.interfaces.IPrintCallback;

class UsbPrintCallback implements IPrintCallback {
    final UsbConnectCallback connectCallback;
    UsbPrintCallback(UsbConnectCallback connectCallback) {
        this.connectCallback = connectCallback;
    }

    @Override
    public void prePrint(String s) {

    }

    @Override
    public void printSuccess(String s) {
        // Reaches the shared driver through the connect callback, its task and the helper.
        connectCallback.connectTask.helper.driver.disconnect();
    }

    @Override
    public void printError(String s, String s1) {
        connectCallback.connectTask.helper.driver.disconnect();
    }
}
