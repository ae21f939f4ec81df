package vn.com.cyretro.qlnh.business;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The serve dialog's name for OrderServeHelper: serving one shown item serves all its sub-orders.
 */
public class ServeOrderBL extends OrderServeHelper {

    public void serveItem(OrderDetail item) {
        serveSubOrders(item);
    }
}
