/*
 * Carries an order change history, whether it is a booking, and a reference ID, all read-only.
 */
package vn.com.cyretro.qlnh.object;

public class OrderSendKitchenBar {
    private OrderChangedHistory OrderChangedHistory;
    private boolean IsBooking;
    private String RefID;

    public boolean isBooking() {
        return IsBooking;
    }

    public String getRefID() {
        return RefID;
    }

    public OrderChangedHistory getOrderChangedHistory() {
        return OrderChangedHistory;
    }
}
