package vn.com.cyretro.qlnh.enums;

/**
 * Qúa trình thanh toán
 */

public enum PaymentStep {

    /**
     * Màn hiện ra khi vừa ấn vào button thanh toán
     */
    START_PAYMENT,

    /**
     * Khi thanh toán bằng thẻ
     */
    FINAL_PAYMENT_WITH_CARD,

    /**
     * thanh toán bằng tiền mặt
     */
    FINAL_PAYMENT_WITH_CASH,

    /**
     * vô hiệu hóa việc chọn phương thức thanh toán
     */
    DISABLE_SELECT_PAYMENT,

}
