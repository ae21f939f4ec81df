/*
 * Handles the yes and no buttons of the dialog that asks whether to keep an open order before
 * switching user. Yes saves the order and switches user. If no table is chosen, yes opens a table
 * picker instead, and its listener chain finishes the save and the switch. No discards the order
 * form and switches.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnh.module.tab.switchuser.LoginSwitchUserDialog;

class SwitchUserConfirmListener implements OnClickDialogListener {
    @Override
    public void clickButtonPositive(int type) {
        // The switch is put off here and happens only after a table is picked and checked and the
        // order is saved or validated.
        if (fragment.isTableSelectionMissing()) {
            mainActivity.showToast(R.string.create_order_msg_not_select_table_when_save);
            // The picker starts out with the fragment's current table references, converted to map
            // objects.
            SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(fragment.getTableReferences()));
            dialog.setClickListener(new TableSelectListener(SwitchUserConfirmListener.this, dialog));
            dialog.show(mainActivity.getSupportFragmentManager());
        } else {
            fragment.saveOrder3();
            mainActivity.handleSwitchUserDialog(userType, loginDialog);
        }
    }

    @Override
    public void clickButtonNegative(int type) {
        // Both calls share one try, so an exception from closeAddOrder is logged and skips the
        // switch.
        try {
            fragment.closeAddOrder();
            mainActivity.handleSwitchUserDialog(userType, loginDialog);

        } catch (Exception ex) {
            CommonUtils.logException(ex);

        }
    }

    final MainActivity mainActivity;
    final AddOrderFragment fragment;
    final ESwitchUserType userType;
    final LoginSwitchUserDialog loginDialog;

    SwitchUserConfirmListener(MainActivity mainActivity, AddOrderFragment fragment, ESwitchUserType userType, LoginSwitchUserDialog loginDialog) {
        this.mainActivity = mainActivity;
        this.fragment = fragment;
        this.userType = userType;
        this.loginDialog = loginDialog;
    }
}
