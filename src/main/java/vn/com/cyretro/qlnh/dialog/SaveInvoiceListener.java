/*
 * Receives the result of an invoice save for the standard payment flow and drives the steps that
 * follow on TakeMoneyDialog. On success it stores the bank account, sends the invoice and confirms
 * delivery. It then either commits the coupon through CouponCommitHandler or runs the same
 * resend-or-load branching inline. This listener checks auto-logout only when there is no coupon;
 * with a coupon, CouponCommitHandler makes the check.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

class SaveInvoiceListener implements SaveSAInvoiceListener {
    final TakeMoneyDialog dialog;

    SaveInvoiceListener(TakeMoneyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailed() {
        // On failure the only step is closing the progress dialog, and any error from that is
        // logged.
        try {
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
            // The last used bank account is stored only when the dialog's id is not null or blank,
            // so an empty id leaves the stored value untouched.
            if (!CommonUtils.isNullOrBlank(dialog.bankAccountId)) {
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", dialog.bankAccountId);
            }
            // Sending the invoice and confirming delivery happen before the progress dialog closes
            // and before any coupon or payment step.
            dialog.sendInvoiceToCustomer(data.getSaInvoice());
            dialog.confirmOnlineDelivery();
            if (dialog.progressDialog != null) {
                dialog.progressDialog.dismiss();
            }
            SAInvoiceCoupon coupon = dialog.dataProvider.getSAInvoiceCoupon();
            if (coupon != null) {
                dialog.finishCouponSave(coupon, new CouponCommitHandler(this, data));
            } else {
                if (dialog.dataProvider.isEditInvoiceAfterPaid()) {
                    // The prompt appears only when a paid invoice is being edited, a membership is
                    // present, reference numbers are not continuous, and the permission allows it.
                    // Otherwise the data loads at once.
                    if (dialog.hasMembership() && !dialog.paymentFragment.isContinuousRefNo() &&
                            PermissionManager.getInstance().isMemberShipAllowed()) {
                        dialog.showResendInvoiceConfirm(new ResendConfirmHandler(this, data), data.getSaInvoice());
                    } else {
                        dialog.onInvoiceDataLoaded(data);
                    }
                } else {
                    dialog.saveInvoicePayments(data.getSaInvoice());// Lưu payment
                    dialog.onInvoiceDataLoaded(data);
                }
                dialog.checkAutoLogout(PosActionType.PAYMENT_INVOICE);
            }
        } catch (Exception ex) {
            // Any exception is logged and swallowed. If it is thrown before checkAutoLogout, that
            // check is skipped.
            CommonUtils.logException(ex);
        }
    }
}
