package vn.com.cyretro.qlnh.listener;

/**
 * Receives the answer of a ping to a service: a code and a time in milliseconds.
 */
public interface IPingServiceResult {

    void onSuccess(int code, long time);

    void onFailed();
}
