/*
 * Online order kinds with codes 0 and 1.
 */
package vn.com.cyretro.qlnh.enums;

public enum  OnlineOrderType {
    BOOKING_DELIVERY(0),
    ORDER_ONLINE(1);

    private int value;

    OnlineOrderType(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Only 1 gives ORDER_ONLINE; 0 and every other code, for example -1, give BOOKING_DELIVERY.
     */
    public static OnlineOrderType getTypeByValue(int value){
        switch (value){
            case 1: return ORDER_ONLINE;
            case 0: default: return BOOKING_DELIVERY;
        }
    }
}
