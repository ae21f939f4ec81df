package vn.com.cyretro.qlnh.enums;

/**
 * No codes; only name or ordinal identify a constant.
 */
public enum DepositAction {
    TAKE_DEPOSIT_MONEY, // lấy tiền cọc
    EDIT_DEPOSIT_MONEY, // sửa tiên cọc
    TAKE_MORE_DEPOSIT_MONEY, // lấy thêm tiền cọc
    REFUND_DEPOSIT_MONEY, // trả tiền cọc
    DELETE_DEPOSIT; // xóa tiền cọc
}
