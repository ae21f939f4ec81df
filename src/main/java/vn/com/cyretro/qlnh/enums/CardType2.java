/*
 * Pairs each payment card or wallet kind with the integer code it is stored under, and turns a
 * code back into a constant through getCapacity. The reverse lookup is a hand-written switch
 * rather than a search over the stored values, so a new constant needs its own case there.
 */
package vn.com.cyretro.qlnh.enums;

/**
 * Loại thẻ thanh toán
 */

public enum CardType2 {
    CASH(-1),
    ATM(1),
    VISA(2),
    MASTERCARD(3),
    VISA_DEBIT(4),
    MASTER_DEBIT(5),
    AMERICAN_EXPRESS(6),
    ELECTRONIC(7),
    MOMO(10),
    TECHCOMBANK(21),
    VIETINBANK(23),
    OTHER(0),

    CUSTOM(100);//loại thẻ tự tạo


    private final int value;

    CardType2(int value) {
        this.value = value;
    }

    /**
     * Any code without a case, including -1, falls through to CASH; for example getCapacity(21)
     * gives TECHCOMBANK, while getCapacity(99) gives CASH.
     */
    public static CardType2 getCapacity(int cardType) {
        switch (cardType) {
            case 1:
                return ATM;
            case 2:
                return VISA;
            case 3:
                return MASTERCARD;
            case 4:
                return VISA_DEBIT;
            case 5:
                return MASTER_DEBIT;
            case 6:
                return AMERICAN_EXPRESS;
            case 7:
                return ELECTRONIC;
            case 0:
                return OTHER;
            case 10:
                return MOMO;
            case 21:
                return TECHCOMBANK;
            case 23:
                return VIETINBANK;
            case 100:
                return CUSTOM;
        }
        return CASH;
    }

    public int getValue() {
        return value;
    }
}
