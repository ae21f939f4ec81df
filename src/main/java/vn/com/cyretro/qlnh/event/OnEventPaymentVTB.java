package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when VietinBank notified a payment; holds the notice's data as JSON.
 */
public class OnEventPaymentVTB {

    private final String data;

    public OnEventPaymentVTB(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
