package vn.com.cyretro.qlnh.enums;

/**
 * loại in bếp
 */
public enum PrintKitchenType {
    ALL_ITEM(0),//In tất cả item
    ONCE_ITEM(1),
    SPLIT_ITEM(2),//In từng thành phần
    SPLIT_ITEMS_TIMES_SEND_KITCHEN(3);// In theo số lần gửi bếp trong split item.

    private final int value;

    PrintKitchenType(final int value) {
        this.value = value;
    }

    /**
     * Any code outside 0 to 3 falls back to ALL_ITEM.
     */
    public static PrintKitchenType getPrintKitchenType(final int value) {
        switch (value) {
            case 1:
                return ONCE_ITEM;
            case 2:
                return SPLIT_ITEM;
            case 3:
                return SPLIT_ITEMS_TIMES_SEND_KITCHEN;
            case 0:
            default:
                return ALL_ITEM;
        }
    }

    public int getValue() {
        return value;
    }
}
