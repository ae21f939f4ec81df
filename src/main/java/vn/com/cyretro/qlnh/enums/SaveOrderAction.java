/*
 * Action after saving an order, coded 1 to 4: back, add, send to kitchen, payment.
 */
package vn.com.cyretro.qlnh.enums;

public enum SaveOrderAction {
    SAVE_AND_BACK(1),
    SAVE_AND_ADD(2),
    SENT_KITCHEN(3),
    PAYMENT(4);

    private final int value;

    SaveOrderAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
