package vn.com.cyretro.qlnh.enums;

/**
 * Loại chương trình khuyễn mại
 */
public enum PromotionType {
    /**
     * Tặng món
     */
    DONATE(1),
    /**
     * Mua món tặng món
     */
    BUY_N_DONATE_M(2),
    /**
     * Chiếc khấu hóa đơn
     */
    DISCOUNT_INVOICE(3),
    /**
     * Chiết khấu mặt hàng
     */
    DISCOUNT_ITEM(4),

    /**
     * mua món giảm giá món
     */
    BUY_M_SALE_N(5),

    /**
     * Time priced service
     */
    DISCOUNT_TIME_PRICED_SERVICE(6);

    private final int value;

    PromotionType(int value) {
        this.value = value;
    }

    /**
     * Reverses getValue for 1 to 6. Any other number returns null, so callers have to handle an
     * unrecognized promotion type.
     */
    public static PromotionType getPromotionType(int type) {
        switch (type) {
            case 1:
                return DONATE;
            case 2:
                return BUY_N_DONATE_M;
            case 3:
                return DISCOUNT_INVOICE;
            case 4:
                return DISCOUNT_ITEM;
            case 5:
                return BUY_M_SALE_N;
            case 6:
                return DISCOUNT_TIME_PRICED_SERVICE;
            default:
                return null;
        }
    }

    public int getValue() {
        return value;
    }
}
