/*
 * Continues the receipt save flow of SaveInvoiceReceiptListener after a coupon is committed, and
 * every branch ends by closing the dialog through finishAfterDelay. On the prompt path,
 * applyCoupon and finish are left to ReceiptResendConfirmHandler. The direct paths apply the
 * coupon first and also save payments unless a paid invoice is being edited.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

class CouponCommitReceiptHandler implements TakeMoneyDialog.ICommitCouponListener {
    final SaveInvoiceReceiptListener saveListener;
    final SAInvoiceData data;

    CouponCommitReceiptHandler(SaveInvoiceReceiptListener saveListener, SAInvoiceData data) {
        this.saveListener = saveListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean isSuccess) {
        try {
            if (saveListener.dialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (saveListener.dialog.hasMembership() && !saveListener.dialog.paymentFragment.isContinuousRefNo() &&
                        PermissionManager.getInstance().isMemberShipAllowed()) {
                    saveListener.dialog.showResendInvoiceConfirm(new ReceiptResendConfirmHandler(this), data.getSaInvoice());
                } else {
                    saveListener.dialog.applyCoupon(data.getSaInvoice());
                    saveListener.dialog.finishAfterDelay();
                }
            } else {
                saveListener.dialog.applyCoupon(data.getSaInvoice());
                saveListener.dialog.saveInvoicePayments(data.getSaInvoice());// Lưu payment
                saveListener.dialog.finishAfterDelay();
            }
        } catch (Exception ex) {
            // Exceptions are only logged. No auto-logout check is made here, because
            // SaveInvoiceReceiptListener calls checkAutoLogout itself in every branch, including
            // the coupon one.
            CommonUtils.logException(ex);
        }
    }
}
