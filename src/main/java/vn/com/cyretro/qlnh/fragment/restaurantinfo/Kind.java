/*
 * Location levels from country down to commune. Each level carries an int code from 0 to 3, which
 * getValue returns.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

public enum Kind {
    COUNTRY(0),
    CITY(1),
    DISTRICT(2),
    COMMUNE(3);
    private int value;

    Kind(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
