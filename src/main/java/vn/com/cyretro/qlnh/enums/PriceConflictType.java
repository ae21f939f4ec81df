package vn.com.cyretro.qlnh.enums;

/**
 * Kiểu xử lý xung đột giá của khu vực
 */
public enum PriceConflictType {

    /**
     * Không xảy ra xung đột khi đổi hoặc k đổi giá order
     */
    NO_CONFLICT,

    /**
     * Thông báo là order này không thể áp dụng giá theo bảng giá thuộc nhiều khu vực
     */
    ORDER_CANNOT_APPLY_PRICE_ON_MANY_AREA_ORDER,

    /**
     * Hỏi xem có tiếp tục apply giá mới khi đổi khu vực order gắn liền với một bảng giá hay không
     */
    CONFIRM_UPDATE_PRICE_ORDER_BY_AREA,

    /**
     * Gộp đơn đã lưu xong
     */
    SUCCESS,

    /**
     * Gộp đơn không lưu được
     */
    NOT_SUCCESS

}
