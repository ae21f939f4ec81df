package vn.com.cyretro.qlnh.listener;

/**
 * Receives how saving and printing an order ended, and the user's choice to retry a failed step.
 */
public interface IPrintOrderWithSaveOrderByManualHandleResultListener extends IPrintOrderBaseByManualHandleResultListener {

    void onRetryAction(int actionCode);
}
