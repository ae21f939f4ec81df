/*
 * Handles the two buttons of the print-retry dialog shown after a kitchen print through the
 * cashier PC fails. It reads everything it needs from the PrintViaPCListener that created it.
 */
package vn.com.cyretro.qlnh.fragment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.listener.IPrintOrderResultListener;

class PrintRetryDialogListener implements OnClickDialogListener {
    final PrintViaPCListener printListener;

    PrintRetryDialogListener(PrintViaPCListener printListener) {
        this.printListener = printListener;
    }

    @Override
    public void clickButtonPositive(int requestCode) {
        // Sends the same items to print again with the original result listener and kitchen flag.
        // A new failure shows this dialog again.
        printListener.fragment.printKitchenOrder(printListener.detailsToPrint, printListener.listener, printListener.sendToKitchen);
    }

    @Override
    public void clickButtonNegative(int requestCode) {
        // Cancelling reports failure to the caller's listener if one was given. Errors thrown by
        // that listener are logged and not rethrown.
        try {
            IPrintOrderResultListener listener = printListener.listener;
            if (listener != null) {
                listener.onPrintFailed();
            }
        } catch (Exception e2) {
            CommonUtils.logException(e2);
        }
    }
}
