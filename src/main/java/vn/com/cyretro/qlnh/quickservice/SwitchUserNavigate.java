/*
 * Navigation for switching user or logging out from the quick-service add-order screen. onOK and
 * onCancel do nothing, and onNothingChanged does the work. It clears the current order on the
 * fragment when one exists, then either logs out or shows the switch-user login dialog for the
 * chosen employee.
 */
package vn.com.cyretro.qlnh.quickservice;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.module.tab.switchuser.ESwitchUserType;
import vn.com.cyretro.qlnh.module.tab.switchuser.LoginSwitchUserDialog;
import vn.com.cyretro.qlnh.module.tab.switchuser.SwitchUser;
import vn.com.cyretro.qlnh.quickservice.viewcontroller.order.QSAddOrderFragment;

class SwitchUserNavigate implements QSAddOrderActivity.IAddOrderNavigate {
    final QSAddOrderActivity activity;
    final ESwitchUserType type;
    final SwitchUser user;

    @Override
    public void onOK(int index) {

    }

    @Override
    public void onCancel(int index) {

    }

    @Override
    public void onNothingChanged() {
        try {
            QSAddOrderFragment fragment = activity.getQSAddOrderFragment();
            if (fragment != null) {
                fragment.resetOrder();
            }
            // Any type other than LOGOUT opens the login dialog with the type and the target
            // user's employee ID. user is read only on that branch.
            if (type == ESwitchUserType.LOGOUT) {
                activity.logout();
            } else {
                LoginSwitchUserDialog dialog = LoginSwitchUserDialog.newInstance(type, user.getEmployeeID());
                dialog.show(activity.getSupportFragmentManager(), "LoginSwitchUserDialog");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    SwitchUserNavigate(QSAddOrderActivity activity, ESwitchUserType type, SwitchUser user) {
        this.activity = activity;
        this.type = type;
        this.user = user;
    }
}
