package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when Techcombank notified a payment; holds the notice's data as JSON.
 */
public class OnEventPaymentTCB {

    private final String data;

    public OnEventPaymentTCB(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
