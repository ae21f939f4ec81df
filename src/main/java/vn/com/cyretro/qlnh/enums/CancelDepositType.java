package vn.com.cyretro.qlnh.enums;

/**
 * The deposit actions of PaymentDepositAction under the name the quick-service delivery screen uses.
 */
public final class CancelDepositType {
    public static final PaymentDepositAction CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT = PaymentDepositAction.CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT;

    private CancelDepositType() {
    }
}
