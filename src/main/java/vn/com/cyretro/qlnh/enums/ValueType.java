package vn.com.cyretro.qlnh.enums;

public enum ValueType {
    /**
     * Kinds of numeric value being entered or shown.
     */
    QUANTITY,              // SL
    UNIT_PRICE,         //Đơn giá
    MONEY,                 // thành tiền
    PERCENTAGE,            // Chiết khấu (%)
    INTEGER                // Số nguyên
}
