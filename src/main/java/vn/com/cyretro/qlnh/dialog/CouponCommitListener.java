/*
 * Continues a coupon payment saved through SaveInvoiceListener once the coupon commit callback
 * fires. It works like CommitCouponListener, but every branch ends in lockCouponThenSave with the
 * full invoice data instead of finishAfterPrint. In the member resend case it passes control to
 * ResendAfterCouponListener, which reads saveListener and data back from this object.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.dialog.TakeMoneyDialogInternational.SaveInvoiceListener;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

/**
 * ICommitCouponListener cua SaveInvoiceListener: neu isEditInvoiceAfterPaid: neu isMemberCustomer && !paymentFragment.isContinuousRefNo() && isMemberShipAllowed -> showResendInvoiceConfirm(ResendAfterCouponListener), else commitCouponIfNeeded + lockCouponThenSave(data); else commitCouponIfNeeded + handleInvoiceAfterPayment + lockCouponThenSave(data).
 */
class CouponCommitListener implements TakeMoneyDialogInternational.ICommitCouponListener {

    @Override
    public void onSAInvoiceSaved(boolean isSaved) {
        try{
            // isSaved is ignored. The edit-after-paid state of the data provider alone chooses the
            // path.
            if (this.saveListener.takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()){
                // The resend prompt needs a member customer, a payment fragment without continuous
                // reference numbers, and membership permission. If any one fails, the prompt is
                // skipped.
                if (saveListener.takeMoneyDialog.isMemberCustomer() && !saveListener.takeMoneyDialog.paymentFragment.isContinuousRefNo() && PermissionManager.getInstance().isMemberShipAllowed()){
                    saveListener.takeMoneyDialog.showResendInvoiceConfirm(new ResendAfterCouponListener(this),this.data.getSaInvoice());
                } else {
                    saveListener.takeMoneyDialog.commitCouponIfNeeded(this.data.getSaInvoice());
                    saveListener.takeMoneyDialog.lockCouponThenSave(this.data);
                }
            } else {
                // A new payment also runs handleInvoiceAfterPayment before the coupon is locked
                // and saved. An edited invoice does not.
                saveListener.takeMoneyDialog.commitCouponIfNeeded(this.data.getSaInvoice());
                saveListener.takeMoneyDialog.handleInvoiceAfterPayment(this.data.getSaInvoice());
                saveListener.takeMoneyDialog.lockCouponThenSave(this.data);
            }
        } catch (Exception e){
            // Exceptions are logged and swallowed, so lockCouponThenSave is not reached if an
            // earlier call throws.
            CommonUtils.logException(e);
        }
    };

    /**
     * Shared with ResendAfterCouponListener, which reaches takeMoneyDialog through it.
     */
    final SaveInvoiceListener saveListener;
    final SAInvoiceData data;

    CouponCommitListener(SaveInvoiceListener saveListener,SAInvoiceData data) {
        super();
        this.saveListener = saveListener;
        this.data = data;
    }
}
