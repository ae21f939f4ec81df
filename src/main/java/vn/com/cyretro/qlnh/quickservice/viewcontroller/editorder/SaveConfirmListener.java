/*
 * Answers the save-before-leaving dialog that EditOrderActivity.confirmLeave shows. No calls
 * navigate.onCancel and then, 200 ms later through DelayedNavigateRunnable,
 * navigate.onNothingChanged, so the screen is left without saving. Yes saves through
 * EditOrderActivity.saveBeforeLeave. It first requires an open shift for an admin outside table
 * mode, handled by OpenShiftListener, and at least one top-level detail line.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.editorder;

import android.app.Activity;
import android.os.Handler;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class SaveConfirmListener implements OnClickDialogListener {
    final EditOrderActivity editOrderActivity;
    final QSAddOrderActivity.IAddOrderNavigate navigate;

    @Override
    public void clickButtonNegative(int which) {
        try {
            this.navigate.onCancel(which);
            // A no-argument Handler binds to the calling thread's Looper; dialog clicks arrive on
            // the UI thread, so the delayed navigation runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new DelayedNavigateRunnable(this), 200);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int which) {
        try {
            if (this.editOrderActivity.addOrderFragment == null) {
                return;
            }
            // An admin outside table mode must open a shift first. OpenShiftListener continues the
            // save afterwards, so this path returns here.
            if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                OpenShiftDialog dialog = new OpenShiftDialog();
                dialog.setOnClickListener(new OpenShiftListener(this));
                dialog.show(this.editOrderActivity.getSupportFragmentManager());
                return;
            }
            // A null or empty detail list means there is nothing to save. A message dialog is
            // shown and the user stays on the screen.
            if (this.editOrderActivity.addOrderFragment.getTopLevelInvoiceDetails() != null
                    && !this.editOrderActivity.addOrderFragment.getTopLevelInvoiceDetails().isEmpty()) {
                this.editOrderActivity.saveBeforeLeave(this.navigate);
            } else {
                new MessageDialog2((Activity) this.editOrderActivity, this.editOrderActivity.getString(R.string.common_msg_not_select_inventory_item)).show();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    SaveConfirmListener(EditOrderActivity activity, QSAddOrderActivity.IAddOrderNavigate navigate) {
        this.editOrderActivity = activity;
        this.navigate = navigate;
    }
}
