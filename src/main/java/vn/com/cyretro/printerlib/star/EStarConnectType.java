package vn.com.cyretro.printerlib.star;

/**
 * How a Star printer is reached, which decides where ScanStarPrinterTask searches for it.
 */
public enum EStarConnectType {
    USB,
    LAN,
    BLUETOOTH
}
