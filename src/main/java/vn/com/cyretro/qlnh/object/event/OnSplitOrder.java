/*
 * Carries one order id string, given at construction and changeable through setOrderID.
 */
package vn.com.cyretro.qlnh.object.event;

public class OnSplitOrder {
    private String OrderID;

    public OnSplitOrder(String orderID) {
        OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
