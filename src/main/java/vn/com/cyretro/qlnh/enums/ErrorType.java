/*
 * Lists result and error codes with their integers: small codes for bad request parameters, the
 * 100 range for order states, 991 to 999 for printing, 2000 for a server exception and 9999 for an
 * unknown one. getErrorTypeByValue turns a received integer back into a constant.
 */
package vn.com.cyretro.qlnh.enums;

public enum ErrorType {
    NONE(0),
    PARAMS_ORDER_WRONG(1),
    PARAMS_DEVICE_ID_IS_NULL(2),
    PARAMS_FE_VERSION_IS_NULL(3),
    ORDER_NOT_EXIST_BY_MERGE_OR_PAID(100),
    ORDER_OR_ORDER_DETAIL_NOT_EXIST(101),
    ORDER_IS_CANCEL(102),
    ORDER_EXIST(104),
    SERVER_EXCEPTION(2000),
    UNKNOW_EXCEPTION(9999),
    DATA_PRINT_NOT_CORRECT(991),
    PRINT_TYPE_NOT_SUPPORT(992),
    EXCEPTION_PRINT(999);

    private int value;

    ErrorType(int value) {
        this.value = value;
    }

    /**
     * Every code without its own case, including 9999 itself, reaches the default and becomes
     * UNKNOW_EXCEPTION; for instance 103, which sits between ORDER_IS_CANCEL and ORDER_EXIST, maps
     * there too.
     */
    public static ErrorType getErrorTypeByValue(int errorType) {
        switch (errorType) {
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
                return ORDER_OR_ORDER_DETAIL_NOT_EXIST;
            case 102:
                return ORDER_IS_CANCEL;
            case 104:
                return ORDER_EXIST;
            case 2000:
                return SERVER_EXCEPTION;
            case 991:
                return DATA_PRINT_NOT_CORRECT;
            case 992:
                return PRINT_TYPE_NOT_SUPPORT;
            case 999:
                return EXCEPTION_PRINT;
            default:
                return UNKNOW_EXCEPTION;
        }
    }

    public int getValue() {
        return value;
    }
}
