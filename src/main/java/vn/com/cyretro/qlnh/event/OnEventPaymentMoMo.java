package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when MoMo notified a payment; holds the notice's data as JSON.
 */
public class OnEventPaymentMoMo {

    private final String data;

    public OnEventPaymentMoMo(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
