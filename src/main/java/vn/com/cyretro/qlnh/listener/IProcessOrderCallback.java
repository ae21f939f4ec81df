package vn.com.cyretro.qlnh.listener;

/**
 * Receives the end of a job on an order.
 */
public interface IProcessOrderCallback {

    void onSuccess();

    void onFaild();
}
