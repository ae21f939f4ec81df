/*
 * Handles the open-shift dialog that SaveConfirmListener shows to an admin who is not in table
 * mode, then resumes saving and leaving. It works on the activity and navigate held by the
 * SaveConfirmListener it was built from.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.editorder;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.object.ShiftRecord;

class OpenShiftListener implements OpenShiftDialog.IOnClickListener {
    final SaveConfirmListener listener;

    OpenShiftListener(SaveConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClickAccept(OpenShiftDialog dialog, boolean saveSuccess, ShiftRecord currentShift) {
        if (saveSuccess) {
            AppController.setTableMode(true);
            if (this.listener.editOrderActivity.addOrderFragment.getTopLevelInvoiceDetails() != null
                    && !this.listener.editOrderActivity.addOrderFragment.getTopLevelInvoiceDetails().isEmpty()) {
                this.listener.editOrderActivity.saveBeforeLeave(this.listener.navigate);
            } else {
                this.listener.editOrderActivity.showToast(R.string.common_msg_not_select_inventory_item);
            }
            dialog.dismiss();
        } else {
            this.listener.editOrderActivity.showToast(R.string.common_msg_error_when_save);
        }
    }

    @Override
    public void onClickCancel(OpenShiftDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onForceFinish(OpenShiftDialog dialog) {
    }
}
