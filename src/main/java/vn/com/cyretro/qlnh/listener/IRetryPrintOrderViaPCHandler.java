package vn.com.cyretro.qlnh.listener;

/**
 * Receives the user's choice after a print via the cashier PC failed: retry, or close.
 */
public interface IRetryPrintOrderViaPCHandler {

    void onPrintRetry();

    void onClose();
}
