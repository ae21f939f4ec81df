/*
 * Answers the confirm dialog shown before switching user while an order form is open. Confirming
 * saves the order and switches user. If the order has no table, it instead opens a table picker,
 * and that picker's listener chain later saves or validates the order and switches by itself.
 * Declining closes the order form and switches.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnh.module.tab.switchuser.LoginSwitchUserDialog;

class AltSwitchUserConfirmListener implements OnClickDialogListener {
    @Override
    public void clickButtonPositive(int type) {
        // No switch happens on this path; it waits until a table is picked and checked and the
        // order is saved or validated.
        if (fragment.isTableSelectionMissing()) {
            mainActivity.showToast(R.string.create_order_msg_not_select_table_when_save);
            // The picker starts out with the fragment's current table references, converted to map
            // objects.
            SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(fragment.getTableReferences()));
            dialog.setClickListener(new AltTableSelectListener(AltSwitchUserConfirmListener.this, dialog));
            dialog.show(mainActivity.getSupportFragmentManager());
        } else {
            fragment.saveOrder3();
            mainActivity.handleSwitchUserDialog(userType, loginDialog);
        }
    }

    @Override
    public void clickButtonNegative(int type) {
        // Closing and switching share one try, so if closeAddOrder throws, the error is logged and
        // the user is not switched.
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

    AltSwitchUserConfirmListener(MainActivity mainActivity, AddOrderFragment fragment, ESwitchUserType userType, LoginSwitchUserDialog loginDialog) {
        this.mainActivity = mainActivity;
        this.fragment = fragment;
        this.userType = userType;
        this.loginDialog = loginDialog;
    }
}
