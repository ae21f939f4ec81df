package vn.com.cyretro.qlnh.enums;

/**
 * Codes equal the ordinal; read them with getType.
 */
public enum PaymentDepositAction {
    NONE(0),

    // Xử lý structure lưu hóa đơn đặt cọc
    DELETE_RECEIPT(1),
    CREATE_NEW_PAYMENT_CHANGE_DEPOSIT_AMOUNT(2);

    private final int type;

    public int getType() {
        return type;
    }

    PaymentDepositAction(int type) {
        this.type = type;
    }
}
