package vn.com.cyretro.qlnh.listener;

/**
 * Shows and hides the loading dialog of a screen while a job runs.
 */
public interface IHandleLoadingCallback {

    void showLoadingDialog();

    void hideLoadingDialog();
}
