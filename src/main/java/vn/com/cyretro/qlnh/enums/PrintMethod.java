package vn.com.cyretro.qlnh.enums;

/**
 * Hình thức in
 */
public enum PrintMethod {
    /**
     * không xác định
     */
    NONE,
    /**
     * Api mới
     */
    PC_NEW,
    /**
     * Api cũ
     */
    PC_OLD,
    /**
     * in trực tiếp
     */
    DIRECT

}
