/*
 * When the conflict confirmation opened from the birthday path closes, clears the checkbox of the
 * row whose click started that path, reached through the continuation's row listener. Exceptions
 * are logged.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;

class DialogResetOnCloseListener implements ConfirmDialog.OnDialogClosedListener {
    final ContinueApplyListener continueListener;

    DialogResetOnCloseListener(ContinueApplyListener continueListener) {
        this.continueListener = continueListener;
    }

    @Override
    public void onClosed(ConfirmDialog dialog) {
        try {
            this.continueListener.clickListener.holder.chkSelector.setChecked(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
