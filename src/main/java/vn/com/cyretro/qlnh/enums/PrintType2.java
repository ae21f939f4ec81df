/*
 * Print modes coded 0 for default and 1 for bitmap, with getPrintType mapping a code back.
 */
package vn.com.cyretro.qlnh.enums;

public enum PrintType2 {
    PRINT_DEFAULT(0),
    PRINT_BITMAP(1);

    private final int value;

    PrintType2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static PrintType2 getPrintType(int value) {
        // Linear scan of values(); code 1 returns PRINT_BITMAP.
        for (PrintType2 item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
