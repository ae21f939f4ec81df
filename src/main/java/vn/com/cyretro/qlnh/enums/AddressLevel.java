/*
 * Maps each address level to a fixed integer code, from 1 for city down to 3 for commune.
 */
package vn.com.cyretro.qlnh.enums;

public enum AddressLevel {
    CITY(1),
    DISTRICT(2),
    COMMUNE(3);

    private int value;
    AddressLevel(int type) {
        this.value = type;
    }

    public int getValue() {
        return value;
    }
}
