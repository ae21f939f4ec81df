/*
 * Pairs an Order with an OrderReloadType, storing both as passed and exposing them through getters
 * and setters.
 */
package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.enums.OrderReloadType;
import vn.com.cyretro.qlnh.object.Order;

public class OnReloadOrderDiagramListDialog {
    private Order order;
    private OrderReloadType type;

    /**
     * Neither value is checked, so a null order or type reaches consumers unchanged.
     */
    public OnReloadOrderDiagramListDialog(Order order, OrderReloadType type) {
        this.order = order;
        this.type = type;
    }

    public Order getOrder() {
        return order;
    }

    public OrderReloadType getType() {
        return type;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setType(OrderReloadType type) {
        this.type = type;
    }
}
