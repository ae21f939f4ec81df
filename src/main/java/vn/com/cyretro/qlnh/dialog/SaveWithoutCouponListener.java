/*
 * Handles the result of saving an invoice that may carry a coupon. Failure only closes the
 * progress dialog. Success stores the bank account, updates customer and online-order state, then
 * takes one of three paths: coupon commit via CommitCouponListener, resend prompt via
 * ResendOnlyListener, or direct finishing. checkAutoLogout runs after whichever path is taken.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

/**
 * SaveSAInvoiceListener: fail -> dismiss progress. success -> luu last bank account, fillCustomerTel + markOrderOnlineDone; co coupon -> commitCoupon(CommitCouponListener); else neu isEditInvoiceAfterPaid: member check -> showResendInvoiceConfirm(ResendOnlyListener), else finishAfterPrint; else handleInvoiceAfterPayment + finishAfterPrint; cuoi cung checkAutoLogout(PAYMENT_INVOICE).
 */
class SaveWithoutCouponListener implements SaveSAInvoiceListener {

    @Override
    public void onFailed() {
        try{
            // progressDialog can be null, so it is checked. Nothing else is undone on failure.
            if (takeMoneyDialog.progressDialog != null){
                takeMoneyDialog.progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    };

    @Override
    public void onSuccess(SAInvoiceData data) {
        // Null or blank ids are not stored, so the previously saved account id is kept.
        if (!CommonUtils.isNullOrBlank(takeMoneyDialog.bankAccountId)){
            CachedPreferences.getInstance().putString("LAST_BANKACCOUNT_ID",takeMoneyDialog.bankAccountId);
        }
        // Only whether it is null matters below. The value passed to commitCoupon is read again
        // from dataProvider.
        SAInvoiceCoupon coupon = takeMoneyDialog.dataProvider.getSAInvoiceCoupon();
        takeMoneyDialog.fillCustomerTel(data.getSaInvoice());
        takeMoneyDialog.markOrderOnlineDone();

        if (coupon != null){
            // With a coupon, edit and normal handling move into CommitCouponListener, which runs
            // them after the commit calls back.
            takeMoneyDialog.commitCoupon(takeMoneyDialog.dataProvider.getSAInvoiceCoupon(),new CommitCouponListener(this,data));
        } else if (takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()){
            // The same three conditions as the coupon listeners. If any fails, the prompt is
            // skipped and the flow finishes at once.
            if (takeMoneyDialog.isMemberCustomer() && !takeMoneyDialog.paymentFragment.isContinuousRefNo() && PermissionManager.getInstance().isMemberShipAllowed()){
                takeMoneyDialog.showResendInvoiceConfirm(new ResendOnlyListener(this),data.getSaInvoice());
            } else {
                takeMoneyDialog.finishAfterPrint();
            }
        } else {
            // Only new payments, not edits, get handleInvoiceAfterPayment before finishing.
            takeMoneyDialog.handleInvoiceAfterPayment(data.getSaInvoice());
            takeMoneyDialog.finishAfterPrint();
        }
        // Runs on every success path once the chosen branch returns. onSuccess has no try/catch,
        // so an earlier exception skips it.
        takeMoneyDialog.checkAutoLogout(PosActionType.PAYMENT_INVOICE);
    };

    final TakeMoneyDialogInternational takeMoneyDialog;

    SaveWithoutCouponListener(TakeMoneyDialogInternational takeMoneyDialog) {
        super();
        this.takeMoneyDialog = takeMoneyDialog;
    }
}
