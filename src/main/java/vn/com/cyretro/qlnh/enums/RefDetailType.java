package vn.com.cyretro.qlnh.enums;

/**
 * Kind of an invoice line (SAInvoiceDetail.RefDetailType): 1 to 3 are sold items, 5 the change the guest leaves.
 */
public enum RefDetailType {
    DISH(1),
    DISH_MORE(2),
    OTHER(3),
    PROMOTION_BY_DISH(4),
    EXPRESS_CASH(5);

    private final int value;

    RefDetailType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static RefDetailType getRefDetailType(int value) {
        for (RefDetailType item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
