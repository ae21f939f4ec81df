/*
 * Handles the save result for the receipt flow, where each success path ends by closing the dialog
 * with finishAfterDelay instead of loading the data. Unlike SaveInvoiceListener, it closes the
 * progress dialog first and has no try/catch in onSuccess, so exceptions reach the caller. It
 * calls checkAutoLogout in every branch, including the coupon branch that
 * CouponCommitReceiptHandler carries on.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

class SaveInvoiceReceiptListener implements SaveSAInvoiceListener {
    final TakeMoneyDialog dialog;

    SaveInvoiceReceiptListener(TakeMoneyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailed() {
        try {
            // On failure the only step is closing the progress dialog, and any error from that is
            // logged.
            if (dialog.progressDialog != null) {
                dialog.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData data) {
        if (dialog.progressDialog != null) {
            dialog.progressDialog.dismiss();
        }
        if (!CommonUtils.isNullOrBlank(dialog.bankAccountId)) {
            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID", dialog.bankAccountId);
        }
        SAInvoiceCoupon coupon = dialog.dataProvider.getSAInvoiceCoupon();
        dialog.sendInvoiceToCustomer(data.getSaInvoice());
        dialog.confirmOnlineDelivery();
        // With a coupon, CouponCommitReceiptHandler takes over. When a paid invoice is being
        // edited, the resend prompt may appear. In the remaining case, payments are saved and then
        // the dialog closes.
        if (coupon != null) {
            dialog.finishCouponSave(dialog.dataProvider.getSAInvoiceCoupon(), new CouponCommitReceiptHandler(this, data));
        } else if (dialog.dataProvider.isEditInvoiceAfterPaid()) {
            if (dialog.hasMembership() && !dialog.paymentFragment.isContinuousRefNo() &&
                    PermissionManager.getInstance().isMemberShipAllowed()) {
                // The prompt condition matches the one in the other save listeners, and
                // ReceiptResendHandler only closes the dialog once the prompt is answered.
                dialog.showResendInvoiceConfirm(new ReceiptResendHandler(this), data.getSaInvoice());
            } else {
                dialog.finishAfterDelay();
            }
        } else {
            dialog.saveInvoicePayments(data.getSaInvoice());// Lưu payment
            dialog.finishAfterDelay();
        }
        // Runs as soon as the chosen branch returns, independent of the coupon or prompt
        // callbacks.
        dialog.checkAutoLogout(PosActionType.PAYMENT_INVOICE);
    }
}
