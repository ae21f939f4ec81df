/*
 * Links an order-detail ID to an int booking marker.
 */
package vn.com.cyretro.qlnh.object;

public class SubOrder {
    private int IsBooking;
    private String OrderDetailID;

    public SubOrder() {
    }

    public SubOrder(int isBooking, String orderDetailID) {
        IsBooking = isBooking;
        OrderDetailID = orderDetailID;
    }

    public int getIsBooking() {
        return IsBooking;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    /**
     * Only the value 1 counts as booking; 0, 2 or any other int gives false, while getIsBooking
     * returns the raw int.
     */
    public boolean isBooking() {
        return IsBooking == 1;
    }

    public void setIsBooking(int isBooking) {
        IsBooking = isBooking;
    }

    public void setOrderDetailID(String orderDetailID) {
        OrderDetailID = orderDetailID;
    }
}
