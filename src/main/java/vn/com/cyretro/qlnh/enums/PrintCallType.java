package vn.com.cyretro.qlnh.enums;

public enum PrintCallType {

    /**
     * Gọi của nhóm tiện ích trước đây
     */
    UTILITIES_CALL(1),

    /**
     * Gọi của nhóm thanh toán
     */
    PAYMENT_CALL(2);

    private int value;

    PrintCallType(int value) {
        this.value = value;
    }

    /**
     * Only 1 and 2 are recognized. Any other value falls out of the switch and returns null.
     */
    public static PrintCallType getTypeCallPrintSetting(int value) {
        switch (value) {
            case 1:
                return UTILITIES_CALL;
            case 2:
                return PAYMENT_CALL;
        }
        return null;
    }

    public int getValue() {
        return value;
    }

}
