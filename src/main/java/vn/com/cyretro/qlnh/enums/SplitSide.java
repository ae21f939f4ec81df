package vn.com.cyretro.qlnh.enums;

/**
 * Tách hay chuyển chọn bên trái, hay bên phải hoặc tất cả, k chọn bên nào
 */

public enum SplitSide {

    /**
     * Side chosen when splitting or moving items; NONE means nothing is selected.
     */
    ALL,
    RIGHT,
    LEFT,
    NONE;

}
