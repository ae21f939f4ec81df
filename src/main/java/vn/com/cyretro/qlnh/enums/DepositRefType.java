package vn.com.cyretro.qlnh.enums;

/**
 * RefType of the receipt that holds a deposit (SAInvoice.DepositRefType): 1014 cash, 5508 transfer, 5509 card.
 */
public enum DepositRefType {
    DEPOSIT_BY_CASH(1014),
    DEPOSIT_BY_BANK_TRANSFER(5508),
    DEPOSIT_BY_BANK_CARD(5509);

    private final int value;

    DepositRefType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
