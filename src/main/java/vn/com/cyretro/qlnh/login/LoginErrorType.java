package vn.com.cyretro.qlnh.login;

/**
 * Lỗi đăng nhập mà presenter báo cho màn hình; each shows its own message or dialog.
 */
public enum LoginErrorType {
    EXCEPTION,
    INVALID_PASSWORD,
    INVALID_DOMAIN,
    INVALID_USER_NAME,
    INVALID_PIN,
    SYNC_DATA_FAIL,
    INVALID_IP_ADDRESS_CASHIER,
    OVER_DAY,
    MOVE_TO_NEW_APP,
    LOGIN_MODE,
    NOT_ALLOW_QUICK_SERVICE_OFFLINE,
    NOT_ALLOW_QUICK_SERVICE
}
