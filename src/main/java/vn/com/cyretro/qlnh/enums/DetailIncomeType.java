/*
 * Maps income detail categories to codes 1 to 7 and back.
 */
package vn.com.cyretro.qlnh.enums;

public enum  DetailIncomeType {
    SELL(1),
    DEBT(2),
    DEPOSIT(3),
    REFUND_DEPOSIT(4),
    PROMOTION(5),
    ISSUE_VOUCHER_CASH(6),
    ISSUE_VOUCHER_CARD(7);

    private final int value;

    DetailIncomeType(int value) {this.value = value;}

    /**
     * Decodes codes 1 to 7 in declaration order; any other value, for example 0 or 8, returns
     * null, so callers need a null check.
     */
    public static DetailIncomeType getDetailIncomeDialogType(int value){
        switch (value){
            case 1:
                return SELL;
            case 2:
                return DEBT;
            case 3:
                return DEPOSIT;
            case 4:
                return REFUND_DEPOSIT;
            case 5:
                return PROMOTION;
            case 6:
                return ISSUE_VOUCHER_CASH;
            case 7:
                return ISSUE_VOUCHER_CARD;
        }
        return  null;
    }

    public int getValue() {
        return value;
    }
}
