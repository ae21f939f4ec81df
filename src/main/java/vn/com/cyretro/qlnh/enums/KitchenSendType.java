/*
 * Classifies what a message sent to the kitchen is about, each kind with a fixed integer code from
 * 1 to 10. Two static lookups turn input into a constant: one from the kind of order property that
 * changed, one from a raw code. Both return null when nothing matches, so callers must handle a
 * missing kind.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.fragment.printorderchange.object.OrderPropertyChanged;

public enum KitchenSendType {
    ORDER_PROCESS(1),
    CANCEL_ITEM(2),
    CANCEL_ORDER(3),//huyChuaOrder
    STAMP(4),//IP_Stamp
    RETURN_ITEM(5),
    CHANGE_ORDER(6),
    MERGE_ORDER(7),// Gộp hoặc tách order
    TRANFER_ITEM(8),//chuyen mon
    REMIND_KITCHEN(9),//NG - việc khống chế, nhắc chế biến
    REMIND_KITCHEN_EACH_INVENTORY_ITEM(10);// nhắc bếp từng món 	Việc khống chế, nhắc chế biến
    int value;

    KitchenSendType(int value) {
        this.value = value;
    }

    /**
     * Every order detail change listed, such as table, note, employee or customer name, collapses
     * into the single CHANGE_ORDER kind; merging and item exchange get their own kinds; any other
     * property kind returns null, and a null argument throws NullPointerException from the switch.
     */
    public static KitchenSendType getEnumSendKitchenTypeByOrderPropertiesType(OrderPropertyChanged.EPropertyChanged type) {
        switch (type) {
            case ORDER_TYPE:
            case SHIPPING_DUE_DATE:
            case FROM_TIME:
            case CHANGE_TABLE:
            case CHANGE_QUANTITY_CUSTOMER:
            case CHANGE_NOTE:
            case CHANGE_EMPLOYEE_SERVE:
            case CHANGE_CUSTOMER_TEL:
            case CHANGE_CUSTOMER_NAME:
                return CHANGE_ORDER;

            case MERGE_ORDER:
                return MERGE_ORDER;

            case EXCHANGE_ITEM:
                return TRANFER_ITEM;
        }
        return null;
    }

    /**
     * Reverses getValue for codes 1 to 10; any other code returns null rather than a default.
     */
    public static KitchenSendType getEnumSendKitchenTypeByType(int type) {
        switch (type) {
            case 1:
                return ORDER_PROCESS;
            case 2:
                return CANCEL_ITEM;
            case 3:
                return CANCEL_ORDER;
            case 4:
                return STAMP;
            case 5:
                return RETURN_ITEM;
            case 6:
                return CHANGE_ORDER;
            case 7:
                return MERGE_ORDER;
            case 8:
                return TRANFER_ITEM;
            case 9:
                return REMIND_KITCHEN;
            case 10:
                return REMIND_KITCHEN_EACH_INVENTORY_ITEM;
        }
        return null;
    }

    public int getValue() {
        return value;
    }
}
