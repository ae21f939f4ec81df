/*
 * Wraps one OrderExtensionBase reference behind plain getters and setters and has no other logic.
 */
package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.OrderExtensionBase;

public class CloseCheckProductEvent {
    private OrderExtensionBase orderExtensionBase;

    /**
     * Leaves the extension null until setOrderExtensionBase is called, so readers must handle
     * null.
     */
    public CloseCheckProductEvent() {
    }

    public CloseCheckProductEvent(OrderExtensionBase orderExtensionBase) {
        this.orderExtensionBase = orderExtensionBase;
    }

    public OrderExtensionBase getOrderExtensionBase() {
        return orderExtensionBase;
    }

    public void setOrderExtensionBase(OrderExtensionBase orderExtensionBase) {
        this.orderExtensionBase = orderExtensionBase;
    }
}
