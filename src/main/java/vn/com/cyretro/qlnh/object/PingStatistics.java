/*
 * Holds the outcome of one ping: whether it succeeded, the status code, and the elapsed time in
 * milliseconds.
 */
package vn.com.cyretro.qlnh.object;

/**
 * Thông tin thống kê sau khi ping
 */
public class PingStatistics {
    /**
     * These fields have package access, so other classes in this package can read or change them
     * without the setters.
     */
    int statusCode;
    long timeMS;
    boolean isSuccess;

    public PingStatistics() {
    }

    /**
     * This int overload widens the value into the same long field as the long overload. A call
     * with an int argument binds here, and one with a long argument binds to the other.
     */
    public void setTimeMS(int timeMS) {
        this.timeMS = timeMS;
    }

    public PingStatistics(boolean isSuccess, int statusCode, long timeMS) {
        this.isSuccess = isSuccess;
        this.statusCode = statusCode;
        this.timeMS = timeMS;
    }

    public void setTimeMS(long timeMS) {
        this.timeMS = timeMS;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public long getTimeMS() {
        return timeMS;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }
}
