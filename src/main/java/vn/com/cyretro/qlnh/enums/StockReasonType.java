/*
 * Names stock movement reasons with the codes 2, 0 and 5.
 */
package vn.com.cyretro.qlnh.enums;

public enum StockReasonType {
    Other(2),
    INOutward(0),
    IssueVoucherCard(5);

    private final int value;

    StockReasonType(int value) {
        this.value = value;
    }

    /**
     * Only 5502 and 5503 are recognized, giving Other and INOutward; any other input returns null.
     */
    public static StockReasonType getEnumReasonType(int value) {
        switch (value) {
            case 5502:
                return Other;
            case 5503:
                return INOutward;
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
