/*
 * Filter target with zero-based codes: 0 filters tables, 1 filters items.
 */
package vn.com.cyretro.qlnh.enums;

public enum FilterMode {
    FILTER_TABLE(0),
    FILTER_ITEM(1);

    private final int value;

    FilterMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
