/*
 * One action entry of an order-detail popup: its label, an icon resource and the event type it
 * triggers.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.OrderItemEventType;

public class ItemOrderDetailPopup {
    private OrderItemEventType ItemType;
    private String ItemName;
    private int IdResourceIcon;

    public ItemOrderDetailPopup() {
    }

    /**
     * Arguments come as name, icon, type, unlike field order; the no-arg constructor leaves the
     * type null and the icon 0.
     */
    public ItemOrderDetailPopup(String itemName, int idResourceIcon, OrderItemEventType itemType) {
        this.ItemName = itemName;
        this.IdResourceIcon = idResourceIcon;
        this.ItemType = itemType;
    }

    public OrderItemEventType getItemType() {
        return ItemType;
    }

    public String getItemName() {
        return ItemName;
    }

    public int getIdResourceIcon() {
        return IdResourceIcon;
    }
}
