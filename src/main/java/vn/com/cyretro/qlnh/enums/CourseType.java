/*
 * Maps each course kind to an integer code from 0 (NONE) to 4 (OTHER) and back through
 * getCourseType.
 */
package vn.com.cyretro.qlnh.enums;

public enum CourseType {
    NONE(0),
    APPETITE(1),
    MAIN_DISH(2),
    DESSERT_DISH(3),
    OTHER(4);

    private final int value;

    CourseType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static CourseType getCourseType(int value) {
        // Linear scan of values(); code 3 yields DESSERT_DISH.
        for (CourseType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
