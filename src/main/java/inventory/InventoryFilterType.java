package inventory;

/**
 * Bộ lọc danh sách món: all items, items whose price changes by time slot, out of stock, hidden in
 * the menu, stopped from sale.
 */
public enum InventoryFilterType {
    ALL,
    CHANGE_BY_TIME_SLOT,
    OUT_OF_STOCK,
    IS_SHOW_IN_MENU,
    IS_IN_ACTIVE
}
