package vn.com.cyretro.qlnh.enums;

/**
 * Loại giảm giá chi tiết ở hóa đơn
 *
 */
public enum DiscountItemType {
    /**
     * Giảm giá mặt hàng
     */
    ITEM(1),

    /**
     * Giảm giá thể loại
     */
    CATEGORY(2);

    private final int value;

    DiscountItemType(int value) {
        this.value = value;
    }

    /**
     * Any code other than 2 is treated as ITEM, so an unknown discount type is applied at item
     * level.
     */
    public static DiscountItemType getDiscountItemType(int type) {
        switch (type) {
            case 1:
                return ITEM;
            case 2:
                return CATEGORY;
            default:
                return ITEM;
        }
    }

    public int getValue() {
        return value;
    }
}
