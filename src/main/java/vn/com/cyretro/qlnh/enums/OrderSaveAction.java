package vn.com.cyretro.qlnh.enums;

/**
 * NONE is code 0, so "no action" is a real code.
 */
public enum OrderSaveAction {
    NONE(0),
    SAVE(1),//luu
    SAVE_AND_ADD(2),//luu va them
    SENT_KITCHEN_BAR(3),//gui bep
    PAYMENT(4); //thanh toan
    private int value;

    OrderSaveAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
