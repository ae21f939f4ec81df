/*
 * Handles the two buttons of a fragment dialog. Positive tries to save the order and leave;
 * negative cancels the order using the view captured at construction.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.view.View;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.enums.OrderSaveAction;
import vn.com.cyretro.qlnh.enums.SaveActionType;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderUtils;

class DialogClickListener implements OnClickDialogListener {
    final AddOrderFragmentMobile fragment;
    final View view;

    @Override
    public void clickButtonPositive(int identity) {
        // A missing table shows the table-required message. Otherwise, unless a confirmation is
        // needed first, the duplicate-table check runs. Its answer goes to
        // TableCheckCancelListener, which saves and then cancels through this listener's view.
        if (MobileOrderUtils.isTableMissing(fragment.tables, fragment.order)) {
            fragment.showTableRequiredMessage(OrderSaveAction.SAVE, false);
        } else if (fragment.needsConfirmBeforeSave(SaveActionType.SAVE_AND_BACK)) {
            // When needsConfirmBeforeSave returns true, it has taken over the flow, so nothing
            // else runs here.
            return;
        } else {
            fragment.checkDuplicateTable(fragment.tables, new TableCheckCancelListener(this));
        }
    }

    @Override
    public void clickButtonNegative(int identity) {
        // Cancel failures are only logged, so a button click never throws out of the dialog.
        try {
            fragment.cancelOrder(view);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    DialogClickListener(AddOrderFragmentMobile fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
}
