package vn.com.cyretro.qlnh.enums;

/**
 * Kiểu bếp hiện tại của account <br>
 * - None: k phải loại nào cả <br>
 * - KITCHEN: người làm bếp <br>
 * - BAR: bar <br>
 * - ALL: vừa bếp vừa bar <br>
 */
public enum KitchenType {
    /**
     * NONE is -1, so a missing role cannot be confused with KITCHEN at 0.
     */
    NONE(-1),
    KITCHEN(0),
    BAR(1),
    ALL(2);

    private int value;

    KitchenType(int value) {
        this.value = value;
    }

    /**
     * Any code outside -1 to 2 is treated as KITCHEN.
     */
    public static KitchenType getKitchenType(int value) {
        switch (value) {
            case 1:
                return BAR;
            case 2:
                return ALL;

            case -1:
                return NONE;
            case 0:
            default:
                return KITCHEN;
        }
    }

    public int getValue() {
        return value;
    }
}
