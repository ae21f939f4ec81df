/*
 * Continues a UsbConnectTask after the driver's connect attempt: on success it prints the task's
 * text through the helper's driver, and on failure it disconnects.
 */
package cashdrawer;

import vn.com.cyretro.printerlib.interfaces.IConnectCallback;
import vn.com.cyretro.qlnh.common.CommonUtils;

class UsbConnectCallback implements IConnectCallback {
    final UsbConnectTask connectTask;
    UsbConnectCallback(UsbConnectTask usbConnectTask) {
        super();
        connectTask = usbConnectTask;
    }

    @Override
    public void onConnectionSuccess(String message) {
        try {
            // UsbPrintCallback disconnects after the print, so each connection carries exactly one
            // print.
            connectTask.helper.driver.printDatas(connectTask.helper.buildPrintData(connectTask.text), new UsbPrintCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onConnectionFailed(String message, String message1) {
        try {
            // Errors are only logged; no retry is made.
            connectTask.helper.driver.disconnect();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStartConnecting(String s) {

    }

    @Override
    public void onConnectionCancelled(String s) {

    }
}
