/*
 * Two time options, Now coded 0 and Time coded 1, converted to and from the integer code.
 */
package vn.com.cyretro.qlnh.enums;

public enum TimeOption {
    Now(0), Time(1);

    private int value;

    TimeOption(int value) {
        this.value = value;
    }

    /**
     * Unknown codes, such as 2 or -1, fall back to Now.
     */
    public static TimeOption getEnumByValue(int valueEnum) {
        switch (valueEnum) {
            case 0:
                return Now;
            case 1:
                return Time;
            default:
                return Now;
        }
    }

    public int getValue() {
        return value;
    }
}
