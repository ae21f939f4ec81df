package vn.com.cyretro.qlnh.enums;

/**
 * What a cancelled deposit belongs to: the DepositType values under the name the quick-service delivery screen uses.
 */
public final class CancelDepositReason {
    public static final DepositType ORDER_HAS_DEPOSIT = DepositType.ORDER_HAS_DEPOSIT;

    private CancelDepositReason() {
    }
}
