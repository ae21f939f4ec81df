package vn.com.cyretro.qlnh.listener;

import vn.com.cyretro.qlnh.object.PrintDataUpdated;

/**
 * Receives how the printing of an order ended, where the caller handles a print via the cashier
 * PC itself.
 */
public interface IPrintOrderBaseByManualHandleResultListener {

    void onPrintViaPCCompleted(PrintDataUpdated printDataUpdated);

    void onPrintDirectAndContinue();

    void onPrintFailed();

    void onNoPrintActionAndContinue();
}
