package vn.com.cyretro.qlnh.event;

/**
 * Posted on the EventBus when the manager answered a request; holds the answer's data as JSON.
 */
public class OnEventFeedBackManager {

    private final String data;

    public OnEventFeedBackManager(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
