package vn.com.cyretro.qlnh.mobile.event;

/**
 * Posted with the number of returned order lines still waiting.
 */
public class OnOrderDetailRerveCountChange {
    private int total;

    public OnOrderDetailRerveCountChange(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
