/*
 * Item availability states coded 0 (UNKNOWN) to 5 (CANCEL), and getSelfOrderDetailStatusByValue
 * maps a code back to its constant.
 */
package vn.com.cyretro.qlnh.enums;

public enum InventoryItemStatus {
    UNKNOWN(0),
    DID_CONFIRM(1),
    OUT_STOCK(2),
    STOP_SALE(3),
    NOT_EXIST(4),
    CANCEL(5);

    private final int value;

    InventoryItemStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null for an unknown code.
     */
    public static InventoryItemStatus getSelfOrderDetailStatusByValue(int value) {
        // Linear scan of values(); code 2 yields OUT_STOCK, and code 6 matches nothing.
        for (InventoryItemStatus item : values()) {
            if (item.value == value) {
                return item;
            }
        }
        return null;
    }
}
