/*
 * Handles the confirm and cancel buttons of the quick-service add-order dialog, adding a
 * delivery-info gate and a payment step to the confirm path. Confirm first requires valid delivery
 * info. It then either sends an admin outside table mode through the open-shift dialog or, when
 * the order has items, asks the payment logic whether to continue saving. PaymentCallback then
 * saves and navigates. Cancel reports the index and then signals that nothing changed.
 */
package vn.com.cyretro.qlnh.quickservice;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.OrderDetailWrapperBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.enums.AppUserRole;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Xử lý nút đồng ý / hủy của hộp thoại
 */
class AddOrderDialogListener implements OnClickDialogListener {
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
            if (activity.addOrderFragment == null) return;
            // Invalid delivery info opens the input dialog. DeliveryInfoCallback calls this method
            // again with the same index once input is done, so every later check reruns from the
            // top.
            if (!activity.addOrderFragment.isDeliveryInfoValid()) {
                activity.addOrderFragment.showDeliveryInfoDialog(new DeliveryInfoCallback(this, index));
            } else {
                if (AppController.currentRole == AppUserRole.ADMIN && !AppController.isTableMode()) {
                    OpenShiftDialog openShiftDialog = new OpenShiftDialog();
                    openShiftDialog.setOnClickListener(new OpenShiftDialogListener(this));
                    openShiftDialog.show(activity.getSupportFragmentManager());
                } else {
                    // check xem có hàng hóa đã add vào order chưa
                    if (activity.addOrderFragment.getTopLevelInvoiceDetails() != null && !activity.addOrderFragment.getTopLevelInvoiceDetails().isEmpty()) {
                        // Passes the order's invoice and whether a paid invoice is being edited.
                        // On continue, PaymentCallback saves the order and then calls
                        // onNothingChanged on the navigate callback.
                        OrderDetailWrapperBusiness.notifyContinueSavePayment(activity, activity.addOrderFragment.getOrderWrapper().getSaInvoice(), activity.addOrderFragment.isEditInvoiceAfterPaid(), new PaymentCallback(this));
                    } else {
                        new MessageDialog2(activity, activity.getString(R.string.common_msg_not_select_inventory_item)).show();
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    AddOrderDialogListener(QSAddOrderActivity activity, QSAddOrderActivity.IAddOrderNavigate navigate) {
        this.activity = activity;
        this.navigate = navigate;
    }
}
