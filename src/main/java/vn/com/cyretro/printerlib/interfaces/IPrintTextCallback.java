package vn.com.cyretro.printerlib.interfaces;

/**
 * Print callback of the receipt printers: the same three calls as IPrintCallback, so it can be
 * handed to every driver's print methods.
 */
public interface IPrintTextCallback extends IPrintCallback {
}
