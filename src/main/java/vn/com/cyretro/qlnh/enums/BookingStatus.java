/*
 * Converts booking states to and from the integer codes 1 to 3, in declaration order.
 */
package vn.com.cyretro.qlnh.enums;

public enum BookingStatus {
    NOT_GET_TABLE,
    RECEIVED,
    CANCEL;

    /**
     * Returns null for any code outside 1 to 3, so callers must check the result before use.
     */
    public static BookingStatus getBookingStatus (int value) {
        switch (value) {
            case 1:
                return NOT_GET_TABLE;

            case 2:
                return RECEIVED;

            case 3:
                return CANCEL;

            default:
                return null;
        }
    }

    /**
     * The inverse of getBookingStatus; the starting value of 1 is kept only if a constant has no
     * case.
     */
    public int getValue() {
        int value = 1;
        switch (this) {
            case NOT_GET_TABLE:
                value = 1;
                break;

            case RECEIVED:
                value = 2;
                break;

            case CANCEL:
                value = 3;
                break;
        }
        return value;
    }
}
