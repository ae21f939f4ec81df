/*
 * Bundles one reply into a success flag and three separate lists: delivery orders, their detail
 * lines, and cancelled orders. This class does not link the lists, so matching a detail line to
 * its order depends on the fields of those types. Any list that is never set stays null.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.List;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.OrderDetailGrab;
import vn.com.cyretro.qlnh.object.OrderGrab;

/**
 * Reply of the Grab order lists and details: orders, their details and the cancelled orders.
 */
public class OrderGrabResponse {
    private boolean Success;
    private List<OrderGrab> ListFoodOrderDelivery;
    private List<OrderDetailGrab> ListFoodOrderDeliveryDetail;
    /**
     * Cancelled orders use the general Order type, not the delivery order type of the first list,
     * so the two lists cannot be merged without converting.
     */
    private List<Order> ListOrderCancel;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public List<OrderGrab> getListFoodOrderDelivery() {
        return ListFoodOrderDelivery;
    }

    public void setListFoodOrderDelivery(List<OrderGrab> listFoodOrderDelivery) {
        this.ListFoodOrderDelivery = listFoodOrderDelivery;
    }

    public List<OrderDetailGrab> getListFoodOrderDeliveryDetail() {
        return ListFoodOrderDeliveryDetail;
    }

    public void setListFoodOrderDeliveryDetail(List<OrderDetailGrab> listFoodOrderDeliveryDetail) {
        this.ListFoodOrderDeliveryDetail = listFoodOrderDeliveryDetail;
    }

    public List<Order> getListOrderCancel() {
        return ListOrderCancel;
    }

    public void setListOrderCancel(List<Order> listOrderCancel) {
        this.ListOrderCancel = listOrderCancel;
    }
}
