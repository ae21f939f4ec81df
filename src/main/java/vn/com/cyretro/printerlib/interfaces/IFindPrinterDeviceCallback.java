package vn.com.cyretro.printerlib.interfaces;

import android.hardware.usb.UsbDevice;

/**
 * Receives the USB printer found among the attached devices, or null when there is none.
 */
public interface IFindPrinterDeviceCallback {
    void onFindPrinterDevice(UsbDevice device);
}
