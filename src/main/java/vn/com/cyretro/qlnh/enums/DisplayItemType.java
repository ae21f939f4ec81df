package vn.com.cyretro.qlnh.enums;

public enum DisplayItemType {
    /**
     * Hiển thị tên ở mặt hàng
     */
    DISPLAY_ITEM_NAME(1),

    /**
     * Hiển thị mã ở mặt hàng
     */
    DISPLAY_ITEM_CODE(2),

    /**
     * Hiển thị mã và tên ở mặt hàng
     */
    DISPLAY_ITEM_CODE_AND_NAME(3);

    private final int value;

    DisplayItemType(int value) {
        this.value = value;
    }

    /**
     * Values other than 2 and 3 show the item name, so a missing or invalid setting still displays
     * something readable.
     */
    public static DisplayItemType getDisplayItemType(int type) {
        switch (type) {
            case 1:
                return DISPLAY_ITEM_NAME;
            case 2:
                return DISPLAY_ITEM_CODE;
            case 3:
                return DISPLAY_ITEM_CODE_AND_NAME;
            default:
                return DISPLAY_ITEM_NAME;

        }
    }

    public int getValue() {
        return value;
    }
}
