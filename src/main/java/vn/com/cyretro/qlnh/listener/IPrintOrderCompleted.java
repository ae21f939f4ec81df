package vn.com.cyretro.qlnh.listener;

/**
 * Told when a print ended, well or not.
 */
public interface IPrintOrderCompleted {

    void onPrintCompleted();

    void onPrintError();
}
