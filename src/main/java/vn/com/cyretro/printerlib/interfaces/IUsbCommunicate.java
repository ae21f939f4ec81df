package vn.com.cyretro.printerlib.interfaces;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;

import androidx.core.util.Pair;

import java.util.List;

/**
 * Contract for finding, connecting to and printing bitmaps on a USB printer.
 */
public interface IUsbCommunicate {

    /**
     * get all connection usb printer
     * @return  list usb printer connect
     */
    List<UsbDevice> getUsbDeviceConnectedList();

    /**
     * check whether the device is a usb printer
     * @param device is UsbDevice
     * @return true or false
     */
    boolean isUsbPrinter(UsbDevice device);

    /**
     * check whether a usb printer is connected
     * @return is connected
     */
    boolean isConnected();

    /**
     * connect to usb printer
     * @param usbDevice is usb printer will connect
     * @param iConnectCallback callback action connect usb printer
     */
    void connect(UsbDevice usbDevice, IConnectCallback iConnectCallback);

    /**
     * request permission and connect
     * @param usbDevice usb printer will connect
     * @param iConnectCallback callback action connect usb printer
     */
    void requestUsbDevicePermission(UsbDevice usbDevice, IConnectCallback iConnectCallback);

    /**
     * find connected usb printer devices
     * @return list UsbDevice
     */
    List<UsbDevice> fetchUsbDeviceConnectedList();

    /**
     * check whether a usb printer device is connected
     * @return true or false
     */
    boolean hasUsbDeviceConnected();

    /**
     * find printer devices in the device list
     * @param iFindPrinterDeviceCallback callback get all device printer.
     */
    void findDevicePrinterFromDeviceList(IFindPrinterDeviceCallback iFindPrinterDeviceCallback);

    /**
     * is disconnected usb printer
     */
    void disConnected();

    /**
     * cancel when  connecting
     */
    void cancelConnectTask();

    /**
     * get device by vendorId and productId
     * @param vendorId vendor id of the device
     * @param productId product id of the device
     * @return UsbDevice
     */
    UsbDevice findDevicePrinterByVidAndPid(int vendorId, int productId);


    /**
     * print bitmap
     * @param bitmap bitmap
     * @param printCallback callback action print
     * @return is success
     */
    boolean printBitmaps(Bitmap bitmap, IPrintCallback printCallback);

    /**
     * print list bitmap
     * @param pairs list of bitmap and integer pairs
     * @param printCallback callback action print
     * @return is success
     */
    boolean printBitmaps(List<Pair<Bitmap, Integer>> pairs, IPrintCallback printCallback);



}
