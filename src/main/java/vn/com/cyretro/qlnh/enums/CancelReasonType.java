package vn.com.cyretro.qlnh.enums;

public enum CancelReasonType {
    ;

    private final int value;

    CancelReasonType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static CancelReasonType getTypeCancelReason(int value) {
        for (CancelReasonType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
