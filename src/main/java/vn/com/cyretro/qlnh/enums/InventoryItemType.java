/*
 * Maps inventory item kinds to integer codes and back. The codes are not contiguous: DRINK is -1,
 * SET is 13 and PROMOTION_DISH is 1000.
 */
package vn.com.cyretro.qlnh.enums;

public enum InventoryItemType {
    DISH(1),
    DISH_BY_MATERIAL(2),
    DISH_BY_GROUP(3),
    COMBO(4),
    DRINK_BOTTLED(5),
    CONCOCTION(6),
    OTHER(7),
    MATERIAL(8),
    OTHER_DIFFERENT(9),
    DRINK_BY_GROUP(10),
    DRINK(-1),
    SET(13),
    PROMOTION_DISH(1000);

    private final int value;

    InventoryItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Code 1 and every unmatched code fall to DISH through the shared default label.
     * PROMOTION_DISH has no case, so 1000 gives DISH rather than PROMOTION_DISH; codes 11 and 12
     * also give DISH.
     */
    public static InventoryItemType getInventoryItemType (int value) {
        switch (value) {
            case 1:
            default:
                return DISH;

            case -1:
                return DRINK;

            case 2:
                return DISH_BY_MATERIAL;

            case 3:
                return DISH_BY_GROUP;

            case 4:
                return COMBO;

            case 5:
                return DRINK_BOTTLED;

            case 6:
                return CONCOCTION;

            case 7:
                return OTHER;

            case 8:
                return MATERIAL;

            case 9:
                return OTHER_DIFFERENT;

            case 10:
                return DRINK_BY_GROUP;

            case 13:
                return SET;
        }
    }
}
