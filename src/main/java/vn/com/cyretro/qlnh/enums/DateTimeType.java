/*
 * Date range choice with a single constant, TODAY, coded as 1.
 */
package vn.com.cyretro.qlnh.enums;

public enum DateTimeType {
    TODAY(1);

    private final int value;

    DateTimeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
