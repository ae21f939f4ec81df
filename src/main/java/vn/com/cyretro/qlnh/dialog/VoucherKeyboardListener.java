/*
 * Keyboard callback for UsePointAndVoucherDialog that copies an accepted number into that dialog's
 * point field, formatted as a quantity in the primary text color, and closes the keyboard. Cancel
 * only closes the keyboard and leaves the field unchanged.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * hiển thị số người dùng nhập từ bàn phím lên ô nhập của dialog
 */
class VoucherKeyboardListener implements KeyboardGeneralDialog.OnClickKeyboardDialog {
    final UsePointAndVoucherDialog outerDialog;

    VoucherKeyboardListener(UsePointAndVoucherDialog outerDialog) {
        this.outerDialog = outerDialog;
    }

    @Override
    public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
        try {
            // The text color is reset before the value is written, so an entered number always
            // shows in the primary color.
            outerDialog.pointInputText.setTextColor(outerDialog.getResources().getColor(R.color.my_text_primary));
            outerDialog.pointInputText.setText(CommonUtils.formatQuantity(number));
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
        try {
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
