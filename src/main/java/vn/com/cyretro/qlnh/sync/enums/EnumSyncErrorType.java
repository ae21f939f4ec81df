package vn.com.cyretro.qlnh.sync.enums;

/**
 * Result and error codes of login and synchronisation; None is the server's "no error".
 */
public enum EnumSyncErrorType {
    None(0),
    Success(1),
    ErrorService(2),
    ErrorPaser(3),
    LoginFaild(4),
    ErrorSynData(5),
    ResetVersion(6),
    ChangeServerDeviceID(7),
    ErrorDeleteAfterUpload(8),
    DELETE_DATA_USER(9),
    INACTION(10),
    LOGIN_MODE(11),
    MOVE_TO_NEW_APP(12),
    NEW_BRANCH_OUT_SYNC(13),
    NOT_ALLOW_QUICK_SERVICE(14),
    NOT_ALLOW_QUICK_SERVICE_OFFLINE(15),
    NOT_SAME_BRANCH(16),
    OFFLINE_OUT_SYNC(17);

    private final int value;

    EnumSyncErrorType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The type for a code; an unknown code gives ErrorService.
     */
    public static EnumSyncErrorType getCapacity(int value) {
        for (EnumSyncErrorType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return ErrorService;
    }
}
