/*
 * Bundles an old and a new Order with an ExChangeItemType that picks between two kinds of
 * exchange, and stores each value exactly as passed.
 */
package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.object.Order;

/**
 * thay đổi đơn hàng
 */
public class OnExchangeItemEvent {

    private Order oldOrder;
    private Order newOrder;
    private ExChangeItemType type;

    /**
     * Any of the three arguments may be null, because nothing here checks them.
     */
    public OnExchangeItemEvent(Order oldOrder, Order newOrder, ExChangeItemType type) {
        this.oldOrder = oldOrder;
        this.newOrder = newOrder;
        this.type = type;
    }

    public Order getNewOrder() {
        return newOrder;
    }

    public Order getOldOrder() {
        return oldOrder;
    }

    public ExChangeItemType getType() {
        return type;
    }

    public void setNewOrder(Order newOrder) {
        this.newOrder = newOrder;
    }

    public void setOldOrder(Order oldOrder) {
        this.oldOrder = oldOrder;
    }

    public void setType(ExChangeItemType type) {
        this.type = type;
    }

    /**
     * Only two constants exist, and the comma after NEW_ORDER is legal Java that adds no third
     * value.
     */
    public enum ExChangeItemType {
        EXIST_ORDER,//đổi sản phẩm sang đơn đã tồn tại
        NEW_ORDER,

    }

}
