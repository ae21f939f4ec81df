/*
 * Classifies an order source as delivery partner (1), sales channel (2), or ALL (3).
 */
package vn.com.cyretro.qlnh.enums;

public enum OrderSourceType2 {
    DELIVERY_PARTNER(1),
    SALE_CHANNEL(2),
    ALL(3);//tatca

    private int value;

    OrderSourceType2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
