package vn.com.cyretro.qlnh.module.paymentparticular.enums;

/**
 * loại thong bao xu ly order thanh toan tach
 */
public enum PaymentOrderMessageType {
    // Không có thông báo
    NONE,
    //Số lượng order bị tách = 0 khi cập nhật => Không dc cập nhật mỗi lần một số bị = 0
    ORDER_DETAIL_SOURCE_ZERO_QUANTITY,
    //Chưa chọn order để tách
    ORDER_SPLIT_NO_DETAIL_SELECTED;
}
