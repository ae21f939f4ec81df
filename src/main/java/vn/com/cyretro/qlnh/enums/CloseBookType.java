/*
 * Maps close-book types to integer codes, with 5 for a shift and 1 for a day.
 */
package vn.com.cyretro.qlnh.enums;

public enum CloseBookType {

    CLOSE_BOOK_SHIFT(5),
    CLOSE_BOOK_DAY(1),;

    private int value;

    CloseBookType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 1 matches CLOSE_BOOK_DAY; any other code, such as 0 or 7, gives CLOSE_BOOK_SHIFT.
     */
    public static CloseBookType getEnumFromValue(int value) {
        if (CLOSE_BOOK_DAY.getValue() == value) {
            return CLOSE_BOOK_DAY;
        }
        return CLOSE_BOOK_SHIFT;
    }

}
