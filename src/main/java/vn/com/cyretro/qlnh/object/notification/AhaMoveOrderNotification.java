/*
 * Plain bean for an order notification, with a no-argument constructor and getters and setters
 * over OrderID, OrderNo and an integer OrderStatus whose code meanings are not defined in this
 * class.
 */
package vn.com.cyretro.qlnh.object.notification;

public class AhaMoveOrderNotification {
    
    private String OrderID;
    
    private String OrderNo;
    
    private int OrderStatus;

    public AhaMoveOrderNotification() {
    
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }
}
