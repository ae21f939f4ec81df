/*
 * Pairs an Order with the TableOrderAction performed on it, offering only getters and setters.
 */
package vn.com.cyretro.qlnh.object.event;

import vn.com.cyretro.qlnh.enums.TableOrderAction;
import vn.com.cyretro.qlnh.object.Order;

public class OnOrderChanged {
    private Order order;
    private TableOrderAction action;

    /**
     * Both arguments are stored as given, and a null action is not rejected here.
     */
    public OnOrderChanged(Order order, TableOrderAction action) {
        this.order = order;
        this.action = action;
    }

    public TableOrderAction getAction() {
        return action;
    }

    public Order getOrder() {
        return order;
    }

    public void setAction(TableOrderAction action) {
        this.action = action;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
