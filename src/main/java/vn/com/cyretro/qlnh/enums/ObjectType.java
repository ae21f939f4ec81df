/*
 * Object kind with a single constant, Customer, coded as 1.
 */
package vn.com.cyretro.qlnh.enums;

public enum ObjectType {
    Customer(1);

    private final int value;

    ObjectType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
