/*
 * Last change made to an order, coded 1 for merge, 2 for split and 3 for moving an inventory item.
 */
package vn.com.cyretro.qlnh.enums;

public enum LastChangeActionType {
    MERGE_ORDER(1),
    SPLIT_ORDER(2),
    MOVE_INVENTORY_ITEM(3);

    private final int value;

    LastChangeActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
