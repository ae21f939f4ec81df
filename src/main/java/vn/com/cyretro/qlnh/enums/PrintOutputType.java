package vn.com.cyretro.qlnh.enums;

/**
 * The print types of PrintType2 under the name the invoice print settings use.
 */
public final class PrintOutputType {
    public static final PrintType2 PRINT_DEFAULT = PrintType2.PRINT_DEFAULT;
    public static final PrintType2 PRINT_BITMAP = PrintType2.PRINT_BITMAP;

    private PrintOutputType() {
    }
}
