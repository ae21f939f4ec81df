/*
 * Wraps the outcome of an open or close as a Runnable. The enum maps each outcome to the state
 * code that the callback receives. run sends Disconnect to onDisconnected and every other type to
 * onConnected, and it holds the shared lock for the whole call.
 */
package printer.monitor;

/**
 * The result of a ConnectionRequest, posted to the main thread: it calls the request's callback
 * under the monitor's lock.
 */
public class ConnectionResult implements Runnable {
    public enum ConnectionResultType {
        ConnectSuccess(0),
        ConnectFailure(-1),
        ConnectFailureInUse(-100),
        ConnectFailureInProcess(-200),
        /**
         * Disconnect shares code 0 with ConnectSuccess, but run never passes Disconnect to
         * onConnected.
         */
        Disconnect(0);

        private final int stateType;

        ConnectionResultType(int stateType) {
            this.stateType = stateType;
        }

        /** The state code handed to ConnectionCallback.onConnected. */
        public int getStateType() {
            return stateType;
        }
    }

    private final ConnectionResultType type;
    private final ConnectionRequest request;
    private final Object lock;

    public ConnectionResult(ConnectionResultType type, ConnectionRequest request, Object lock) {
        this.type = type;
        this.request = request;
        this.lock = lock;
    }

    public ConnectionResultType getType() {
        return type;
    }

    @Override
    public void run() {
        // A missing request or callback ends the run without any call and without taking the lock.
        ConnectionCallback callback = request == null ? null : request.getCallback();
        if (callback == null) {
            return;
        }
        synchronized (lock) {
            if (type == ConnectionResultType.Disconnect) {
                callback.onDisconnected();
            } else {
                // Success is true only for ConnectSuccess; for example, ConnectFailureInUse gives
                // onConnected(false, -100).
                callback.onConnected(type == ConnectionResultType.ConnectSuccess, type.getStateType());
            }
        }
    }
}
