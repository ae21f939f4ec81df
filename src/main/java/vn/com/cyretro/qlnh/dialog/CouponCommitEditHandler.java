/*
 * Continues the retry save flow once a coupon is committed, using the dialog reached through
 * SaveInvoiceRetryListener and the saved data passed with it. It either shows the resend prompt
 * through EditResendConfirmHandler or applies the coupon and hands the data to
 * handleSaveInvoiceData.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

class CouponCommitEditHandler implements TakeMoneyDialog.ICommitCouponListener {
    final SaveInvoiceRetryListener saveListener;
    final SAInvoiceData data;

    CouponCommitEditHandler(SaveInvoiceRetryListener saveListener, SAInvoiceData data) {
        this.saveListener = saveListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean isSuccess) {
        try {
            // When a paid invoice is being edited, payments are not saved again. Otherwise
            // saveInvoicePayments runs between applyCoupon and handleSaveInvoiceData.
            if (saveListener.dialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (saveListener.dialog.hasMembership() && !saveListener.dialog.paymentFragment.isContinuousRefNo() &&
                        PermissionManager.getInstance().isMemberShipAllowed()) {
                    // The confirm handler repeats the two steps of the else branch once the prompt
                    // is answered, so in this case the coupon is applied only after the prompt.
                    saveListener.dialog.showResendInvoiceConfirm(new EditResendConfirmHandler(this), data.getSaInvoice());
                } else {
                    saveListener.dialog.applyCoupon(data.getSaInvoice());
                    saveListener.dialog.handleSaveInvoiceData(data);
                }
            } else {
                saveListener.dialog.applyCoupon(data.getSaInvoice());
                saveListener.dialog.saveInvoicePayments(data.getSaInvoice());// Lưu payment
                saveListener.dialog.handleSaveInvoiceData(data);
            }
        } catch (Exception ex) {
            // Any exception from these steps is logged and swallowed, so the caller of the coupon
            // callback never sees it.
            CommonUtils.logException(ex);
        }
    }
}
