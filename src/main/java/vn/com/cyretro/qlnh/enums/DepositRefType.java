package vn.com.cyretro.qlnh.enums;

/**
 * The deposit kinds of PaymentType2 under the name the payment screens use for an invoice's
 * DepositRefType (the RefType of the receipt that holds the deposit).
 */
public final class DepositRefType {
    public static final PaymentType2 DEPOSIT_BY_CASH = PaymentType2.DEPOSIT_BY_CASH;
    public static final PaymentType2 DEPOSIT_BY_BANK_TRANSFER = PaymentType2.DEPOSIT_BY_BANK_TRANSFER;
    public static final PaymentType2 DEPOSIT_BY_BANK_CARD = PaymentType2.DEPOSIT_BY_BANK_CARD;

    private DepositRefType() {
    }
}
