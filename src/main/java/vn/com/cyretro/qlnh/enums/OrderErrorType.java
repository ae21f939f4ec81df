package vn.com.cyretro.qlnh.enums;

public enum OrderErrorType {
    /**
     * Mã đơn hàng không có hoặc null
     */
    PARAM_ORDER_INVALID(1),
    /**
     * Mã hóa đơn không có hoặc null
     */
    PARAM_INVOICE_INVALID(2),
    /**
     * Đơn đã tách đơn, đơn đã ghép đơn
     */
    ORDER_IS_MERGE(100), //Ghep don
    ORDER_IS_PAYMENT(101), //thanh toan
    ORDER_IS_CANCEL(102), //Da huy
    /**
     * Mã lỗi không xác định
     */
    ERROR_NOT_DEFINE(2000);

    private int value;

    OrderErrorType(int value) {
        this.value = value;
    }

    /**
     * Codes 1, 2 and 100 to 102 map directly. Any other code becomes ERROR_NOT_DEFINE rather than
     * null, so the result is never null.
     */
    public static OrderErrorType getErrorType(int code) {
        switch (code) {
            case 1:
                return PARAM_ORDER_INVALID;
            case 2:
                return PARAM_INVOICE_INVALID;
            case 100:
                return ORDER_IS_MERGE;
            case 101:
                return ORDER_IS_PAYMENT;
            case 102:
                return ORDER_IS_CANCEL;
            default:
                return ERROR_NOT_DEFINE;
        }
    }

    public int getValue() {
        return value;
    }
}
