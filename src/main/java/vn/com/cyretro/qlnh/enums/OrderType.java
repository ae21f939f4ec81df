/*
 * Maps order types to the codes 1 to 4, and a code back to a type.
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderType {
    AT_RESTAURANT(1),
    BRING_HOME(2),
    DELIVERY(3),
    BOOKING(4);

    private final int value;

    OrderType(int value) {
        this.value = value;
    }

    /**
     * Code 1 and every unmatched code, such as 0 or 5, fall to AT_RESTAURANT through the shared
     * default label.
     */
    public static OrderType getOrderType (int value) {
        switch (value) {
            case 1:
            default:
                return AT_RESTAURANT;
            case 2:
                return BRING_HOME;
            case 3:
                return DELIVERY;
            case 4:
                return BOOKING;
        }
    }

    public int getValue() {
        return value;
    }
}
