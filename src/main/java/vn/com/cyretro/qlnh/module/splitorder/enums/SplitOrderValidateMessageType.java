package vn.com.cyretro.qlnh.module.splitorder.enums;

/**
 * Loại thông báo khi kiểm tra dữ liệu tách order
 */
public enum SplitOrderValidateMessageType {
    //Còn order tách chưa hoàn thành chỉnh sửa
    EXIST_ORDER_SPLIT_UNDONE,
    //Chưa có order tách nào
    NOT_EXIST_ORDER_SPLIT,
    //Xác nhận đóng màn hình tách order
    CONFIRM_CLOSE_SPLIT_ORDER,
    //Order tách chưa chọn món
    ORDER_SPLIT_NO_ITEM_CHOOSE,
    //Order gốc không còn món
    ORDER_SOURCE_NO_DETAIL_REMAIN,
    //Món cân chưa tách hết
    WEIGHT_ITEM_SPLIT_NOT_ALL
}
