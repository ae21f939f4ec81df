/*
 * Handles the dialog that offers to save the current order before switching user; both buttons end
 * in handleSwitchUserDialog with the stored switch type and login dialog. The negative button
 * closes the add-order screen without saving. The positive button saves at once, or, when tables
 * are missing, opens a picker. The picker's SwitchUserSelectTableListener then continues the save
 * and the switch. Neither delivery info nor the people count is checked here.
 */
package vn.com.cyretro.qlnh;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.SelectTableDialog;
import vn.com.cyretro.qlnh.fragment.AddOrderFragment;
import vn.com.cyretro.qlnh.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnh.module.tab.switchuser.LoginSwitchUserDialog;

/**
 * Nội tại khi lựa chọn chuyển người dùng
 */
class SwitchUserSaveOrderListener implements OnClickDialogListener {
    /**
     * type and loginDialog are passed unchanged to handleSwitchUserDialog, both here and from the
     * picker's callbacks.
     */
    final ESwitchUserType type;
    final MainActivity activity;
    final AddOrderFragment fragment;
    final LoginSwitchUserDialog loginDialog;

    SwitchUserSaveOrderListener(MainActivity mainActivity, AddOrderFragment addOrderFragment, ESwitchUserType eSwitchUserType, LoginSwitchUserDialog loginSwitchUserDialog) {
        activity = mainActivity;
        fragment = addOrderFragment;
        type = eSwitchUserType;
        loginDialog = loginSwitchUserDialog;
    }

    @Override
    public void clickButtonNegative(int id) {
        try {
            // If closeAddOrder throws, the switch is skipped and the exception is only logged.
            fragment.closeAddOrder();
            activity.handleSwitchUserDialog(type, loginDialog);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int id) {
        // Báo tồn tại bàn hàng chưa được lựa chọn
        if (fragment.isTableSelectionMissing()) {
            // The switch now waits on the picker's callback chain; cancelling the picker leaves
            // the user unswitched.
            activity.showToast(R.string.create_order_msg_not_select_table_when_save);
            SelectTableDialog dialog = new SelectTableDialog(OrderConverter.toMapObjects(fragment.getTableReferences()));
            dialog.setClickListener(new SwitchUserSelectTableListener(this, dialog));
            dialog.show(activity.getSupportFragmentManager());
        } else {
            // saveOrder3 has no callback, so the switch starts as soon as it returns.
            fragment.saveOrder3();
            activity.handleSwitchUserDialog(type, loginDialog);
        }
    }
}
