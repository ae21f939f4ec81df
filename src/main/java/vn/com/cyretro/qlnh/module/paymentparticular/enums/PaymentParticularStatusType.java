package vn.com.cyretro.qlnh.module.paymentparticular.enums;

/**
 * Trạng thái của một order trong màn hình thanh toán tách
 */
public enum PaymentParticularStatusType {
    //Order mới (ô thêm order), chưa có món
    SHOW_ORDER_NEW,
    //Order đang chỉnh sửa món
    ORDER_EDITING,
    //Order đã thanh toán
    ORDER_PAID
}
