package vn.com.cyretro.qlnh.listener;

/**
 * Receives how the printing of an order ended, where the caller handles a print via the cashier
 * PC itself.
 */
public interface IPrintOrderByManualHandleResultListener extends IPrintOrderBaseByManualHandleResultListener {
}
