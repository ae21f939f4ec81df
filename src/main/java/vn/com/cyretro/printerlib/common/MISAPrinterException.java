package vn.com.cyretro.printerlib.common;

/**
 * Thrown by the print drivers when an operation on the printer connection cannot be done.
 */
public class MISAPrinterException extends Exception {
    public MISAPrinterException(String message) {
        super(message);
    }
}
