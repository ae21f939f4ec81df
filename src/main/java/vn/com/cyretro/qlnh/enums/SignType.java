package vn.com.cyretro.qlnh.enums;

/**
 * Dấu cộng trừ
 */
public enum SignType {
    /**
     * Dấu cộng
     */
    PLUS,
    /**
     * Dấu trừ
     */
    MINUS

}
