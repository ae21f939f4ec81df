package vn.com.cyretro.qlnh.enums;

/**
 * Loại item <br>
 * - Dish: món ăn <br>
 * - Drink: đồ uống
 */
public enum ItemType {
    /**
     * Two item kinds only, with no numeric codes.
     */
    DISH, DRINK;
}
