package vn.com.cyretro.qlnh.enums;

/**
 * Loại in
 */
public enum PrintType {
    /**
     * Codes sent with each print job; they are read from getValue, not from the ordinal.
     */
    NONE(0), KITCHEN(1),//In bếp
    INVOICE(2),  //In hóa đơn
    CHECK_ORDER(3),//in check order
    INVOICE_DEMO(4), //in demo hóa đơn
    RETURN_ITEM(5),//In service khi trả món
    REPRINT_KITCHEN(6),//In lại order bếp
    REPRINT_ORDER_CHANGED(6),//In order thay đổi
    PRINT_ENTERTAINMENT_NOTE(7),
    PRINT_SHIFT_RECORD(8),//in lịch sử ca
    PRINT_REMIND_KITCHEN(9),//in remind order xuống bếp
    VAT_INVOICE(11),//In hóa đơn VAT
    PRINT_VOUCHER_CARD(13),
    WAITING_NOTE(14),
    PRINT_REMIND_KITCHEN_BY_EACH_INVENTORY_ITEM(15);

    private int value;

    PrintType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
