/*
 * Answers the retry prompt opened after a server error while forwarding a table move. Cancel
 * closes the MoveTableDialog. Retry calls saveTableMove again with the tables and confirm flag
 * held by the ForwardTableHandler, which can show another progress dialog and lead to another
 * callback.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class RetryMoveListener implements OnClickDialogListener {

    @Override
    public void clickButtonNegative(int buttonAction) {
        try {
            forwardTableHandler.moveTableDialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int buttonAction) {
        try {
            forwardTableHandler.moveTableDialog.saveTableMove(forwardTableHandler.selectedTables, forwardTableHandler.originalTables, forwardTableHandler.isConfirmed);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    final ForwardTableHandler forwardTableHandler;

    RetryMoveListener(ForwardTableHandler forwardTableHandler) {
        this.forwardTableHandler = forwardTableHandler;
    }
}
