/*
 * Carries a saved Order, a TableOrderState and the isAddMoreRequestPayment flag, all set at once
 * by the single constructor.
 */
package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.enums.TableOrderState;
import vn.com.cyretro.qlnh.object.Order;

/**
 * khi thêm order
 */
public class OnOrderSaved {
    private Order order;
    /**
     * Typed TableOrderState, and getViewOrderType hands it back unchanged.
     */
    private TableOrderState viewOrderType;
    private boolean isAddMoreRequestPayment;

    public OnOrderSaved(Order order, TableOrderState viewOrderType, boolean isAddMoreRequestPayment) {
        this.order = order;
        this.viewOrderType = viewOrderType;
        this.isAddMoreRequestPayment = isAddMoreRequestPayment;
    }

    public Order getOrder() {
        return order;
    }

    public TableOrderState getViewOrderType() {
        return viewOrderType;
    }

    /**
     * Because the flag is a primitive boolean it is never null, and it reads false unless the
     * constructor or setter sets it true.
     */
    public boolean isAddMoreRequestPayment() {
        return isAddMoreRequestPayment;
    }

    public void setAddMoreRequestPayment(boolean addMoreRequestPayment) {
        isAddMoreRequestPayment = addMoreRequestPayment;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public void setViewOrderType(TableOrderState viewOrderType) {
        this.viewOrderType = viewOrderType;
    }
}
