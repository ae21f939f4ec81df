/*
 * Handles the buttons of the connection-lost dialog opened by ConflictCheckListener. The positive
 * button shows a wait dialog and repeats the conflict check with the same order and result, while
 * the negative button closes the activity.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

class ConflictDialogListener implements OnClickDialogListener {
    final ConflictCheckListener this$1;

    ConflictDialogListener(ConflictCheckListener checkListener) {
        this.this$1 = checkListener;
    }

    @Override
    public void clickButtonPositive(int type) {
        try {
            this.this$1.fragment.showWaitDialog();
            this.this$1.fragment.checkOrderConflict(this.this$1.order, this.this$1.result);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonNegative(int type) {
        try {
            this.this$1.fragment.getActivity().finish();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
