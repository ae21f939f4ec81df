// Stand-in for the vendor link to the device that the payment screens hand QR and order text to
// (message type 30): a device, not rebuilt. No device is attached here, so it is never connected,
// a connect or run reports no success, and what is sent goes nowhere.
package sync;

public class AutoSyncRunner {

    /** The outcome of connect or run. */
    public static class Result {
        public final boolean success;

        Result(boolean success) {
            this.success = success;
        }
    }

    /** The device's state as getStatus reads it. */
    public static class Status {
        public final boolean valid;

        Status(boolean valid) {
            this.valid = valid;
        }
    }

    public static boolean isConnected() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static boolean isRunning() {
        return false;
    }

    public static boolean shouldSync() {
        return false;
    }

    public static Result connect(String address) {
        return new Result(false);
    }

    public static Result run(String address) {
        return new Result(false);
    }

    public static Status getStatus(String address) {
        return new Status(false);
    }

    public static void send(String data, byte messageType) {
    }

    public static void sendData(String data, byte messageType) {
    }

    public static void sync(String data, byte messageType) {
    }

    public static void sync() {
    }
}
