package app.usb;

/**
 * Receives connect and disconnect events for a USB HID device.
 */
public interface UsbHidListener {

    /**
     * Invoked when usb device has been connected
     *
     * @param device the connected {@link UsbHidDevice} device
     *
     */
    void onConnected(UsbHidDevice device);

    /**
     * Invoked when usb device has been disconnected
     *
     * @param device the disconnected {@link UsbHidDevice} device
     *
     */
    void onDisconnected(UsbHidDevice device);
}
