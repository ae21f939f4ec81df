package vn.com.cyretro.printerlib.star;

/**
 * Timeouts for talking to Star printers, in milliseconds.
 */
public final class StarPrinterSettings {
    /** Time allowed to open a port. */
    public static final int TIMEOUT = 10000;
    /** Time allowed for the printer to finish a checked block (a whole job). */
    public static final int END_CHECKED_BLOCK_TIMEOUT = 30000;

    private StarPrinterSettings() {
    }
}
