/*
 * Carries one order id string, set by the constructor and replaceable through setOrderID.
 */
package vn.com.cyretro.qlnh.object.event;

public class OnReloadDetailOrderFragment {
    private String OrderID;

    public OnReloadDetailOrderFragment(String orderID) {
        OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
