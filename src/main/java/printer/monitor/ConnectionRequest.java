package printer.monitor;

/**
 * One open or close asked of a PrinterMonitor, with the callback that hears its result.
 */
public class ConnectionRequest {
    private final ConnectionCallback callback;

    public ConnectionRequest(ConnectionCallback callback) {
        this.callback = callback;
    }

    public ConnectionCallback getCallback() {
        return callback;
    }
}
