/*
 * Codes the kinds of message sent to the kitchen or bar, 1 to 4, and converts to them either from
 * an integer or from a KitchenSendType constant.
 */
package vn.com.cyretro.qlnh.enums;

public enum SendKitchenType {
    SEND_KITCHEN(1),
    DELETE_ITEMS(2),
    DELETE_ORDER(3),
    RECIPES_ITEMS(4);

    private int value;

    SendKitchenType(int value) {
        this.value = value;
    }

    /**
     * Codes outside 1 to 4 default to SEND_KITCHEN.
     */
    public static SendKitchenType getESendType(int status) {
        switch (status) {
            case 1:
                return SEND_KITCHEN;
            case 2:
                return DELETE_ITEMS;
            case 3:
                return DELETE_ORDER;
            case 4:
                return RECIPES_ITEMS;
            default:
                return SEND_KITCHEN;
        }
    }

    /**
     * Compares by identity, so a null argument matches no branch and falls to SEND_KITCHEN, as
     * does any KitchenSendType other than the four handled.
     */
    public static SendKitchenType getESendTypeByEnumSendKitchenBar(KitchenSendType itemSendKitchen) {

        if (itemSendKitchen == KitchenSendType.ORDER_PROCESS) {
            return SEND_KITCHEN;
        }

        if (itemSendKitchen == KitchenSendType.CANCEL_ITEM) {
            return DELETE_ITEMS;
        }

        if (itemSendKitchen == KitchenSendType.CANCEL_ORDER) {
            return DELETE_ORDER;
        }

        if (itemSendKitchen == KitchenSendType.RETURN_ITEM) {
            return RECIPES_ITEMS;
        }

        return SEND_KITCHEN;
    }

    public int getValue() {
        return value;
    }
}
