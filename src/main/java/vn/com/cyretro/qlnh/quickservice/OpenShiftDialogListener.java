package vn.com.cyretro.qlnh.quickservice;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.dialog.OpenShiftDialog;
import vn.com.cyretro.qlnh.object.ShiftRecord;

/**
 * Xử lý các nút của hộp thoại mở ca
 */
class OpenShiftDialogListener implements vn.com.cyretro.qlnh.dialog.OpenShiftDialog.IOnClickListener {
    /**
     * Same flow as OpenShiftAcceptListener, but owned by AddOrderDialogListener.
     */
    final AddOrderDialogListener owner;

    @Override
    public void onClickAccept(OpenShiftDialog dialog, boolean isContinuingOpenShift, ShiftRecord shiftRecord) {
        // Any result other than an opened or continued shift shows an error and leaves the dialog
        // open.
        if (isContinuingOpenShift) {
            // chọn mở hay nối tiếp ca và có kết quả trả về, thì chuyển sang add order
            AppController.setTableMode(true);
            // check xem có hàng hóa đã add vào order chưa
            if (owner.activity.addOrderFragment.getTopLevelInvoiceDetails() != null && !owner.activity.addOrderFragment.getTopLevelInvoiceDetails().isEmpty()) {
                owner.activity.checkPaymentThenNavigate(owner.navigate);
            } else {
                owner.activity.showToast(R.string.qs_add_order_msg_not_select_inventory_item);
            }
            // The dialog is closed whether or not the order had items.
            dialog.dismiss();
        } else {
            owner.activity.showToast(R.string.common_msg_error);
        }
    }

    @Override
    public void onClickCancel(OpenShiftDialog dialog) {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
            CommonUtils.logException(ignored);
        }
    }

    @Override
    public void onForceFinish(OpenShiftDialog dialog) {

    }


    OpenShiftDialogListener(AddOrderDialogListener owner) {
        this.owner = owner;
    }
}
