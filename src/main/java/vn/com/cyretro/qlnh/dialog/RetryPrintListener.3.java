package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

/**
 * Retry action after a failed PC reprint of a send-kitchen row: sends the same row to the same
 * kitchen again.
 */
class RetryPrintListener implements OnClickDialogListener {
    RetryPrintListener(PrintResponseListener _outer) {
        this.owner = _outer;
    }

    private final PrintResponseListener owner;

    public void clickButtonPositive(int id) {
        try {
            // Fully repeats the send, including a fresh progress dialog.
            owner.reprintDialog.sendReprintToPrinter(owner.kitchen, owner.history);
        } catch (Exception exception) {
            CommonUtils.logException(exception);
        }
    }

    public void clickButtonNegative(int id) {
    }
}
