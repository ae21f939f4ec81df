package vn.com.cyretro.printerlib.interfaces;

/**
 * Handed to IUsbCommunicate.findDevicePrinterFromDeviceList to hear about the USB printer found
 * among the attached devices; nothing in the app calls a member of it yet.
 */
public interface IFindPrinterDeviceCallback {
}
