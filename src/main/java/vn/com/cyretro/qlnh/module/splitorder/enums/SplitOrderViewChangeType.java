package vn.com.cyretro.qlnh.module.splitorder.enums;

/**
 * Enum cho phép mở chuyển đổi SplitOrderFragment
 * 
 *
 */
public enum SplitOrderViewChangeType {
    //Hoàn thành chỉnh sửa
    DONE,
    //Chuyển hẳn màn hình chỉnh sửa món
    EDIT
}
