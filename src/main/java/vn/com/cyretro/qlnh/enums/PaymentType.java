/*
 * Codes payment methods from 1 to 6, from cash through membership, and converts a code back to a
 * constant.
 */
package vn.com.cyretro.qlnh.enums;

public enum PaymentType {
    CASH(1),
    CARD(2),
    DEBIT(3),
    VOUCHER(4),
    PREPAY(5),
    MEMBERSHIP(6);

    private final int value;

    PaymentType(int value) {
        this.value = value;
    }

    /**
     * Codes outside 1 to 6, such as 0, become CASH, so an unknown method reads as cash; 3, for
     * example, gives DEBIT.
     */
    public static PaymentType getPaymentType(int cardType) {
        switch (cardType) {
            case 1:
                return CASH;
            case 2:
                return CARD;
            case 3:
                return DEBIT;
            case 4:
                return VOUCHER;
            case 5:
                return PREPAY;
            case 6:
                return MEMBERSHIP;
        }
        return CASH;
    }

    public int getValue() {
        return value;
    }
}
