package vn.com.cyretro.qlnh.enums;

/**
 * <p>Platform đẩy lên hệ thống
 * </p>
 */
public enum ClientPlatform {

    /**
     * Tất cả
     */
    ALL(1),

    /**
     * Máy POS
     */
    POS(2),

    /**
     * Máy tính bảng Android
     */
    AndroidTablet(3),

    /**
     * Ipad
     */
    iPad(4),

    /**
     * Điện thoại Android
     */
    AndroidPhone(5),

    /**
     * iPhone
     */
    iPhone(6);

    /**
     * Codes start at 1 and ALL is 1, so a zero value does not match any platform.
     */
    private int value;

    private ClientPlatform(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
