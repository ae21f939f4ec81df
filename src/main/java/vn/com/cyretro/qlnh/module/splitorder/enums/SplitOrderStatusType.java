package vn.com.cyretro.qlnh.module.splitorder.enums;

/**
 * Trạng thái của một order trong màn hình tách order
 */
public enum SplitOrderStatusType {
    //Order mới (ô thêm order), chưa có món
    SHOW_ORDER_NEW,
    //Order đang chỉnh sửa món
    EDITING_ORDER,
    //Order đã chỉnh sửa xong
    EDITED_ORDER
}
