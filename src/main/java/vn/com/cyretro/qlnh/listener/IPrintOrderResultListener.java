package vn.com.cyretro.qlnh.listener;

/**
 * Receives how the printing of an order ended, so that the job can go on.
 */
public interface IPrintOrderResultListener {

    void onPrintViaPCCompleted();

    void onPrintDirectAndContinue();

    void onPrintFailed();

    void onNoPrintActionAndContinue();
}
