/*
 * Pairs an order's ID with its order number as two plain string fields, both null until set.
 */
package vn.com.cyretro.qlnh.eventsourcing.entities;

public class OrderReference {

    private String OrderID;
    private String OrderNo;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
}
