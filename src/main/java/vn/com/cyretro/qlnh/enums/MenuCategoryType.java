/*
 * Names the menu category tabs with codes 1 to 7. The numbering differs from CategoryType, where
 * COMBO is 3 and OTHER is 4, so codes cannot be passed between the two.
 */
package vn.com.cyretro.qlnh.enums;

public enum MenuCategoryType {
    DISH(1),
    DRINK(2),
    FAVORITE(3),
    COMBO(4),
    OTHER(5),
    SPECIAL(6),
    ALL(7);

    private final int value;

    MenuCategoryType(int value) {
        this.value = value;
    }

    /**
     * Any code outside 1 to 7 falls back to DISH.
     */
    public static MenuCategoryType getCategoryType(int stockType) {
        switch (stockType) {
            case 1:
                return DISH;
            case 2:
                return DRINK;
            case 3:
                return FAVORITE;
            case 4:
                return COMBO;
            case 5:
                return OTHER;
            case 6:
                return SPECIAL;
            case 7:
                return ALL;
        }
        return DISH;
    }

    public int getValue() {
        return value;
    }
}
