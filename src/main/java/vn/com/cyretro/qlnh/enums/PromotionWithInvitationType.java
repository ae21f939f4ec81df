package vn.com.cyretro.qlnh.enums;

/**
 * Loại chương trình khuyến mại
 */
public enum PromotionWithInvitationType {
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
     * Lời mời
     */
    INVITED(5),

    /**
     * Time priced service
     */
    DISCOUNT_TIME_PRICED_SERVICE(6);

    private final int value;

    PromotionWithInvitationType(int value) {
        this.value = value;
    }

    /**
     * Same numbering as PromotionType except that 5 means INVITED here instead of BUY_M_SALE_N.
     * Codes outside 1 to 6 return null.
     */
    public static PromotionWithInvitationType getPromotionType(int type) {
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
                return INVITED;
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
