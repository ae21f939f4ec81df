package vn.com.cyretro.qlnh.listener;

/**
 * Told when a step is done.
 */
public interface IDoneCallBack {

    void onDone();
}
