/*
 * Holds the helper and text for one print attempt; the callbacks reach the driver and the text
 * through these fields.
 */
package cashdrawer;

import android.os.AsyncTask;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Connects to the USB printer in the background and prints the text once connected.
 */
class UsbConnectTask extends AsyncTask {
    final UsbPrintHelper helper;
    final String text;

    @Override
    protected Object doInBackground(Object[] paramArrayOfParams) {
        try {
            // The device is looked up once and then cached on the shared helper.
            if (helper.device == null) {
                helper.device = helper.driver.getUsbDeviceFromFakeAddress("USB: VID:PID=1027:24592");
            }
            if (helper.device == null) {
                // Marks the helper unavailable, so every later print call on the singleton returns
                // at once.
                helper.available = false;
                return null;
            }
            helper.driver.connect(helper.device, new UsbConnectCallback(this));
        } catch (Exception e) {
            CommonUtils.logException(e);
            return null;
        }
        return null;
    }

    UsbConnectTask(UsbPrintHelper helper, String moneyText) {
        this.helper = helper;
        this.text = moneyText;
    }
}
