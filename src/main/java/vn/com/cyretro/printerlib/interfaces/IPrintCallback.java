package vn.com.cyretro.printerlib.interfaces;

/**
 * Reports the progress of one print job sent to a printer at the given address.
 */
public interface IPrintCallback {
    void prePrint(String address);

    void printSuccess(String address);

    void printError(String address, String message);
}
