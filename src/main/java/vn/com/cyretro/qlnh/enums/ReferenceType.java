package vn.com.cyretro.qlnh.enums;

/**
 * <p>Loại chứng từ tham chiếu
 * </p>
 */
public enum ReferenceType {
    /**
     * Đơn bán hàng
     */
    ORDER(502),

    /**
     * Lịch đặt bàn
     */
    BOOKING(501),

    /**
     * Hóa đơn VAT
     */
    VAT_INVOICE(556);

    private final int value;

    ReferenceType(int value) {
        this.value = value;
    }

    /**
     * The reference codes are 501, 502 and 556, not small ordinals. Any other value returns null.
     */
    public static ReferenceType getRefType(int value) {
        switch (value) {
            case 501:
                return BOOKING;
            case 502:
                return ORDER;
            case 556:
                return VAT_INVOICE;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
