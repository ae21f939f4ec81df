package vn.com.cyretro.qlnh.enums;

/**
 * BOOKING and ORDER_HAS_DEPOSIT tell what a deposit belongs to and have no code (0). The
 * DEPOSIT_BY_ constants carry the RefType of the receipt that holds the deposit, as
 * DepositRefType does.
 */
public enum DepositType {
    BOOKING,

    ORDER_HAS_DEPOSIT,

    DEPOSIT_BY_CASH(1014),

    DEPOSIT_BY_BANK_TRANSFER(5508),

    DEPOSIT_BY_BANK_CARD(5509);

    private final int value;

    DepositType() {
        this(0);
    }

    DepositType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
