package vn.com.cyretro.qlnh.enums;

/**
 * Point-of-sale action kinds; no numeric codes, so ordinal order is the only built-in ordering.
 */
public enum  PosActionType {
    ADD_ORDER,                  // thêm món
    PRINT_DRAFT_ORDER_SAVE_DRAFT,  //in và lưu tạm tính
    CHANGE_TABLE,               // chuyển bàn
    ADD_BOOKING,                // đặt cọc
    MERGE_ORDER,                // gộp bàn
    COLLECT_DEPOSIT,            // thu cọc
    SEND_KITCHEN_BAR,           // gửi bếp bar
    COLLECT_DEBIT,              // thu nợ
    PAYMENT_INVOICE,            // thanh toán hóa đơn
    OTHER_PAY_IN,               // vào ca/thu khác
    DELIVERY,                   // Xuất giao hàng
    SPLIT_ORDER,                // tách bàn
    CANCEL_ORDER                // hủy đơn đặt
}
