/*
 * Holds discount customer kinds with fixed codes; OTHERS is 1 although it is declared last.
 */
package vn.com.cyretro.qlnh.enums;

public enum DiscountCustomerType {
    STUDENT(2),
    PWD(3),
    OTHERS(1);

    private int value;

    DiscountCustomerType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
