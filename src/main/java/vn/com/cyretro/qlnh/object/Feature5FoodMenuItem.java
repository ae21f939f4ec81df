/*
 * Read-only menu entry that pairs an icon id, an order channel, a title and an item count; nothing
 * here writes these fields.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.OrderChannel;

public class Feature5FoodMenuItem {
    private int IdIcon;
    private OrderChannel MenuType;
    private String Title;
    private int TotalItem;

    public int getIdIcon() {
        return IdIcon;
    }

    public OrderChannel getMenuType() {
        return MenuType;
    }

    public String getTitle() {
        return Title;
    }

    public int getTotalItem() {
        return TotalItem;
    }
}
