package vn.com.cyretro.qlnh.enums;

public enum ApiErrorType {
    /**
     * Mọi thứ đều ok không có lỗi
     */
    NONE(0),
    /**
     * Tham số truyền sai kiểu dữ liệu
     */
    PARAMS_ORDER_WRONG(1),
    /**
     * Tham số deviceId là null
     */
    PARAMS_DEVICE_ID_IS_NULL(2),
    /**
     * Tham số feVersion null (khi clear data in setting)
     */
    PARAMS_FE_VERSION_IS_NULL(3),

    /**
     * Đơn không có hoặc là đơn đã tách đơn
     */
    ORDER_NOT_EXIST_BY_MERGE_OR_PAID(100),
    /**
     * Đơn đã thanh toán
     */
    ORDER_IS_PAID(101),
    /**
     * Đơn đã hủy
     */
    ORDER_IS_CANCEL(102),
    /**
     * Đơn đã ghép đơn
     */
    ORDER_EXIST(104),
    /**
     * Lỗi server
     */
    SERVER_EXCEPTION(2000),
    /**
     * Gặp phải lỗi khác
     */
    UNKNOW_EXCEPTION(9999);

    private int value;

    ApiErrorType(int value){
        this.value = value;
    }

    /**
     * Maps a server value to its constant. Any unlisted code comes back as
     * UNKNOW_EXCEPTION.
     */
    public static ApiErrorType getErrorTypeByValue(int value){
        switch (value){
            case 0:
                return NONE;
            case 1:
                return PARAMS_ORDER_WRONG;
            case 2:
                return PARAMS_DEVICE_ID_IS_NULL;
            case 3:
                return PARAMS_FE_VERSION_IS_NULL;

            case 100:
                return ORDER_NOT_EXIST_BY_MERGE_OR_PAID;
            case 101:
                return ORDER_IS_PAID;
            case 102:
                return ORDER_IS_CANCEL;
            case 104:
                return ORDER_EXIST;

            // Codes 2000 and 9999 are both server-side failures, but only 2000 maps to
            // SERVER_EXCEPTION. Everything unlisted, including 9999, falls to the default.
            case 2000:
                return SERVER_EXCEPTION;
            default:
                return UNKNOW_EXCEPTION;
        }
    }

    public int getValue() {
        return value;
    }
}
