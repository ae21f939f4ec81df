package vn.com.cyretro.qlnh.listener;

/**
 * Receives the course of forwarding a table.
 */
public interface IForwardTableHandler {

    void onPrepare();

    void onComplete();

    void onError();

    void onServerError();
}
