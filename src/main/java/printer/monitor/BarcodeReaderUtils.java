package printer.monitor;

/**
 * Helpers for reading the frames a barcode reader sends through the printer.
 */
public final class BarcodeReaderUtils {
    private BarcodeReaderUtils() {
    }

    /** The byte read as an unsigned value, 0 to 255. */
    public static int toUnsignedInt(byte value) {
        return value & 0xFF;
    }
}
