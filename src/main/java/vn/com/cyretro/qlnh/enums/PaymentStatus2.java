package vn.com.cyretro.qlnh.enums;

/**
 * enum thể hiện trạng thái thanh toán của hoá đơn
 */

public enum PaymentStatus2 {
    /**
     * Code 1 means not paid and 2 paid; there is no code 0.
     */
    NOT_PAY(1),                          // Chưa thanh toán
    PAID(2);                          // Đã thanh toán

    private int value;

    PaymentStatus2(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
