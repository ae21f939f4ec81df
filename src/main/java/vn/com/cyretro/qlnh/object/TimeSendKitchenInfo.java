/*
 * Pairs an integer start time and end time with the Order they apply to; all three come from the
 * constructor and can be replaced through setters, and the class never compares the two times, so
 * callers must keep their order.
 */
package vn.com.cyretro.qlnh.object;

public class TimeSendKitchenInfo {

    private int fromTime = 0;
    private int toTime = 0;
    private Order order;

    public TimeSendKitchenInfo(final int fromTn, final int toTm, final Order orderInfo) {
        this.fromTime = fromTn;
        this.toTime = toTm;
        this.order = orderInfo;
    }

    public int getFromTime() {
        return fromTime;
    }

    /**
     * The getter and setter use the name OrderInfo while the field is order; both read and write
     * the same reference, which is stored as given.
     */
    public Order getOrderInfo() {
        return order;
    }

    public int getToTime() {
        return toTime;
    }

    public void setFromTime(final int fromTime) {
        this.fromTime = fromTime;
    }

    public void setOrderInfo(Order order) {
        this.order = order;
    }

    public void setToTime(final int toTime) {
        this.toTime = toTime;
    }
}
