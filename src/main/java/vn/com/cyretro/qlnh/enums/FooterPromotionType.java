package vn.com.cyretro.qlnh.enums;

/**
 * Loại ưu đãi của sự kiện ghi chú cuối trang hóa đơn
 */
public enum FooterPromotionType {
    DONATE(1),                  // Tặng
    BUY_N_DONATE_ONE(2),        // Mua n tặng 1
    DISCOUNT_INVOICE(3),        // Chiết khấu mức trên hóa đơn
    DISCOUNT_ITEM(4),           // Chiết khấu trên món
    INVITED(5),                 // Mời khách
    ORDER_OTHER(6);              // Đặt hàng khác

    private final int value;

    FooterPromotionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for any code outside 1 to 6, so callers must check before use.
     */
    public static FooterPromotionType getFooterPromotionReceiptType(int code) {
        switch (code) {
            case 1:
                return DONATE;
            case 2:
                return BUY_N_DONATE_ONE;
            case 3:
                return DISCOUNT_INVOICE;
            case 4:
                return DISCOUNT_ITEM;
            case 5:
                return INVITED;
            case 6:
                return ORDER_OTHER;
            default:
                return null;
        }
    }
}
