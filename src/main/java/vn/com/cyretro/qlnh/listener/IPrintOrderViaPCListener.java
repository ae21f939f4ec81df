package vn.com.cyretro.qlnh.listener;

/**
 * Told how a print via the cashier PC ended.
 */
public interface IPrintOrderViaPCListener {

    void onPrintCompleted();

    void onPrintFailed();
}
