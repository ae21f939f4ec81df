package printer.monitor;

/**
 * Hears the result of opening or closing a PrinterMonitor's port. Both calls do nothing unless
 * overridden, so a caller that does not care can pass a plain instance.
 */
public class ConnectionCallback {
    /**
     * The port was opened (success) or not; stateType is the ConnectionResult state code.
     */
    public void onConnected(boolean success, int stateType) {
    }

    /** The port was released. */
    public void onDisconnected() {
    }
}
