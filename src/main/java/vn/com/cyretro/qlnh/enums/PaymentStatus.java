/*
 * Maps payment states to the codes 1 to 4, and a code back to a state.
 */
package vn.com.cyretro.qlnh.enums;

public enum PaymentStatus {
    NOT_PAY(1),
    DEBIT(2),
    PAID(3),
    CANCELLED(4);

    private final int value;

    PaymentStatus(int value){
        this.value = value;
    }

    /**
     * Codes outside 1 to 4, such as 0, fall back to NOT_PAY rather than to null.
     */
    public static PaymentStatus getPaymentStatus(int value){
        switch (value) {
            case 1:
                return NOT_PAY;
            case 2:
                return DEBIT;
            case 3:
                return PAID;
            case 4:
                return CANCELLED;
        }
        return NOT_PAY;
    }

    public int getValue() {
        return value;
    }
}
