package vn.com.cyretro.qlnh.enums;

/**
 * Codes start at 1; there is no reverse lookup in this enum.
 */
public enum PrintOrderMode {
    PRINT_ORDER_VIA_PC(1),// in qua pc
    PRINT_ORDER_DIRECT_PRINTER(2); // in trực tiếp từ máy bill
    private int value;

    PrintOrderMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
