/*
 * Handles the two buttons of the quick-service add-order dialog. Cancel reports the button index
 * to the navigate callback and then tells it nothing changed. Confirm either sends an admin
 * outside table mode through the open-shift dialog, handled by OpenShiftAcceptListener, or, when
 * the order holds items, lets the activity check payment and navigate. Exceptions in either
 * handler are logged, not rethrown.
 */
package vn.com.cyretro.qlnh.quickservice;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Xử lý nút đồng ý / hủy của hộp thoại
 */
class AddOrderDialogClickListener implements OnClickDialogListener {
    final QSAddOrderActivity activity;
    final QSAddOrderActivity.IAddOrderNavigate navigate;

    @Override
    public void clickButtonNegative(int index) {
        try {
            /*Người dùng không lưu gì cả*/
            navigate.onCancel(index);
            navigate.onNothingChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int index) {
        try {
            // Without the add-order fragment there is no order to check, so confirm does nothing.
            if (activity.addOrderFragment == null) return;
            // Admins outside table mode must open or continue a shift first;
            // OpenShiftAcceptListener turns table mode on and repeats the item check.
            if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                OpenShiftDialog openShiftDialog = new OpenShiftDialog();
                openShiftDialog.setOnClickListener(new OpenShiftAcceptListener(this));
                openShiftDialog.show(activity.getSupportFragmentManager());
            } else {
                // check xem có hàng hóa đã add vào order chưa
                if (activity.addOrderFragment.getTopLevelInvoiceDetails() != null && !activity.addOrderFragment.getTopLevelInvoiceDetails().isEmpty()) {
                    activity.checkPaymentThenNavigate(navigate);
                } else {
                    new MessageDialog2(activity, activity.getString(R.string.common_msg_not_select_inventory_item)).show();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    AddOrderDialogClickListener(QSAddOrderActivity activity, QSAddOrderActivity.IAddOrderNavigate navigate) {
        this.activity = activity;
        this.navigate = navigate;
    }
}
