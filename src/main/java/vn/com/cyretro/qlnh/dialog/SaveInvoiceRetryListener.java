/*
 * Handles the save result for the flow that ends in handleSaveInvoiceData, and re-enables the
 * dialog's buttons in onFailed and in the catch of onSuccess. On success it stores the bank
 * account and closes the progress dialog. It then goes through CouponCommitEditHandler when a
 * coupon exists, through the resend prompt with EditResendHandler, or straight on. It does not
 * send the invoice, confirm delivery or check auto-logout.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

class SaveInvoiceRetryListener implements SaveSAInvoiceListener {
    final TakeMoneyDialog dialog;

    SaveInvoiceRetryListener(TakeMoneyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailed() {
        try {
            // Buttons are re-enabled before the dismiss call, so they are usable even if dismiss
            // throws.
            dialog.setButtonsEnabled(true);
            if (dialog.progressDialog != null) {
                dialog.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData data) {
        try {
            if (!CommonUtils.isNullOrBlank(dialog.bankAccountId)) {
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", dialog.bankAccountId);
            }
            if (dialog.progressDialog != null) {
                dialog.progressDialog.dismiss();
            }
            SAInvoiceCoupon coupon = dialog.dataProvider.getSAInvoiceCoupon();
            if (coupon != null) {
                dialog.finishCouponSave(coupon, new CouponCommitEditHandler(this, data));
            } else if (dialog.dataProvider.isEditInvoiceAfterPaid()) {
                // Same prompt condition as the other save listeners: a paid invoice being edited,
                // a membership, reference numbers that are not continuous, and the permission.
                if (dialog.hasMembership() && !dialog.paymentFragment.isContinuousRefNo() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    dialog.showResendInvoiceConfirm(new EditResendHandler(this, data), data.getSaInvoice());
                } else {
                    dialog.handleSaveInvoiceData(data);
                }
            } else {
                // An invoice that is not an edit after payment saves its payments before
                // handleSaveInvoiceData runs.
                dialog.saveInvoicePayments(data.getSaInvoice());// Lưu payment
                dialog.handleSaveInvoiceData(data);
            }
        } catch (Exception ex) {
            // A failure partway through leaves the dialog as onFailed does, with buttons enabled
            // and the progress dialog closed, before the error is logged.
            dialog.setButtonsEnabled(true);
            if (dialog.progressDialog != null) {
                dialog.progressDialog.dismiss();
            }
            CommonUtils.logException(ex);
        }
    }

}
