/*
 * Converts a stored integer date filter code to its constant and back through getValue.
 */
package vn.com.cyretro.qlnh.enums;

public enum DateFilter {
    TODAY(1),//ngày
    YESTERDAY(2),// ngày hôm qua
    WEEK(3),// tuần
    THE_DAY_BEFORE_YESTERDAY(4); // ngày kia

    private int value;

    DateFilter(int value) {
        this.value = value;
    }

    /**
     * Codes 1 to 4 map directly; any other code, such as 0 or 5, skips every case and yields WEEK.
     */
    public static DateFilter fromValue(int value) {
        switch (value) {
            case 1:
                return TODAY;
            case 2:
                return YESTERDAY;
            case 3:
                return WEEK;
            case 4:
                return THE_DAY_BEFORE_YESTERDAY;
        }
        return WEEK;
    }

    public int getValue() {
        return value;
    }
}
