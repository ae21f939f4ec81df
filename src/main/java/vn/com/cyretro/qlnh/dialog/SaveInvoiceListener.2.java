package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

/**
 * SaveSAInvoiceListener: success -> luu last bank account, dismiss progress; co coupon -> commitCoupon(CouponCommitListener); else neu isEditInvoiceAfterPaid: member check -> showResendInvoiceConfirm(ResendInvoiceListener), else lockCouponThenSave; else handleInvoiceAfterPayment + lockCouponThenSave. fail -> setActionButtonsEnabled(true) + dismiss progress.
 */
class SaveInvoiceListener implements SaveSAInvoiceListener {

    /**
     * Re-enables the action buttons so the user can try saving again; the progress dialog may be
     * null.
     */
    @Override
    public void onFailed() {
        try{
            takeMoneyDialog.setActionButtonsEnabled(true);
            if (takeMoneyDialog.progressDialog != null){
                takeMoneyDialog.progressDialog.dismiss();
            }
        } catch (Exception e){
            CommonUtils.logException(e);
        }
    };

    /**
     * Runs once the invoice is saved. Branches on coupon presence first, then on whether this is
     * an edit after payment.
     */
    @Override
    public void onSuccess(SAInvoiceData data) {
        try {
            // The last bank account is remembered only when one was chosen; a null or blank id
            // leaves the stored value as it was.
            if (!CommonUtils.isNullOrBlank(takeMoneyDialog.bankAccountId)){
                CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID",takeMoneyDialog.bankAccountId);
            }
            if (takeMoneyDialog.progressDialog != null){
                takeMoneyDialog.progressDialog.dismiss();
            }

            SAInvoiceCoupon coupon = takeMoneyDialog.options.getSAInvoiceCoupon();
            // With a coupon, the rest of the flow continues in CouponCommitListener after
            // commitCoupon calls back, so this method returns here.
            if (coupon != null){
                takeMoneyDialog.commitCoupon(coupon,new CouponCommitListener(this,data));
                return;
            }
            if (takeMoneyDialog.options.isEditInvoiceAfterPaid()){
                // Same three-part member check as the coupon path; if any part fails, the save
                // goes ahead without asking.
                if (takeMoneyDialog.isMemberCustomer() && !takeMoneyDialog.paymentFragment.isResendInvoiceDisabled() && PermissionManager.getInstance().isMemberShipAllowed()){
                    takeMoneyDialog.showResendInvoiceConfirm(new ResendInvoiceListener(this,data),data.getSaInvoice());
                } else {
                    takeMoneyDialog.lockCouponThenSave(data);
                }
            } else {
                takeMoneyDialog.handleInvoiceAfterPayment(data.getSaInvoice());
                takeMoneyDialog.lockCouponThenSave(data);
            }
        } catch (Exception ee) {
            takeMoneyDialog.setActionButtonsEnabled(true);
            if (takeMoneyDialog.progressDialog != null){
                takeMoneyDialog.progressDialog.dismiss();
            }
            CommonUtils.logException(ee);
        }
    };

    final TakeMoneyDialogInternational takeMoneyDialog;

    SaveInvoiceListener(TakeMoneyDialogInternational takeMoneyDialog) {
        super();
        this.takeMoneyDialog = takeMoneyDialog;
    }
}
