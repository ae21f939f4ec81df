/*
 * Names the stock categories with codes 1 to 5 and offers two lookups: one from the category code
 * itself, and one that folds the finer InventoryItemType kinds into these broader categories. Both
 * lookups return null rather than a default when nothing matches, so callers must check the
 * result.
 */
package vn.com.cyretro.qlnh.enums;

/**
 * danh mục kho hàng
 */

public enum CategoryType {

    //1 món ăn
    DISH(1),

    //2 nước uống
    DRINK(2),

    //3: combo
    COMBO(3),

    //4: khác
    OTHER(4),

    //5: Tất cả
    ALL(5);

    private final int value;

    CategoryType(int value) {
        this.value = value;
    }

    /**
     * Codes 1 to 5 map to their constants; anything else, such as 0 or 6, gives null.
     */
    public static CategoryType getCategoryType(int stockType) {
        switch (stockType) {
            case 1:
                return DISH;
            case 2:
                return DRINK;
            case 3:
                return COMBO;
            case 4:
                return OTHER;
            case 5:
                return ALL;
        }
        return null;
    }

    /**
     * Checks the groups in the order dish, drink, combo, other; the three dish kinds collapse into
     * DISH and the four drink kinds, concoction included, into DRINK, and ALL is never produced
     * here.
     */
    public static CategoryType getCategoryTypeByInventoryItemType(int itemType) {
        if (itemType == InventoryItemType.DISH.getValue() ||
                itemType == InventoryItemType.DISH_BY_GROUP.getValue() ||
                itemType == InventoryItemType.DISH_BY_MATERIAL.getValue()) {
            return DISH;
        }

        if (itemType == InventoryItemType.DRINK.getValue() ||
                itemType == InventoryItemType.DRINK_BY_GROUP.getValue() ||
                itemType == InventoryItemType.DRINK_BOTTLED.getValue() ||
                itemType == InventoryItemType.CONCOCTION.getValue()
        ) {
            return DRINK;
        }
        if (itemType == InventoryItemType.COMBO.getValue()) {
            return COMBO;
        }
        if (itemType == InventoryItemType.OTHER.getValue()) {
            return OTHER;
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
