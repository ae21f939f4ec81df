/*
 * Finishes the payment flow once a coupon commit reports back, for invoices saved through
 * SaveWithoutCouponListener. It reads the payment dialog through the save listener it holds, and
 * acts on the invoice data captured when it was built. When a paid invoice is being edited and the
 * customer qualifies, it hands the next step to a resend prompt. Otherwise it commits the coupon
 * and closes the print flow itself.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

/**
 * ICommitCouponListener cua SaveWithoutCouponListener: neu isEditInvoiceAfterPaid: member check -> showResendInvoiceConfirm(ResendAfterCommitListener), else commitCouponIfNeeded + finishAfterPrint; else commitCouponIfNeeded + handleInvoiceAfterPayment + finishAfterPrint.
 */
class CommitCouponListener implements TakeMoneyDialogInternational.ICommitCouponListener {

    @Override
    public void onSAInvoiceSaved(boolean isSaved) {
        try {
            // The isSaved flag is never read. Only whether an already paid invoice is being edited
            // picks the branch.
            if (saveListener.takeMoneyDialog.dataProvider.isEditInvoiceAfterPaid()) {
                // All three checks must pass to show the prompt. ResendAfterCommitListener then
                // repeats the else branch's commit-and-finish as its next action.
                if (saveListener.takeMoneyDialog.isMemberCustomer() && !saveListener.takeMoneyDialog.paymentFragment.isContinuousRefNo() && PermissionManager.getInstance().isMemberShipAllowed()) {
                    saveListener.takeMoneyDialog.showResendInvoiceConfirm(new ResendAfterCommitListener(this),data.getSaInvoice());
                } else {
                    saveListener.takeMoneyDialog.commitCouponIfNeeded(this.data.getSaInvoice());
                    saveListener.takeMoneyDialog.finishAfterPrint();
                }
            } else {
                // On the normal payment path, handleInvoiceAfterPayment runs between the coupon
                // commit and finishAfterPrint. The edit path skips it.
                saveListener.takeMoneyDialog.commitCouponIfNeeded(this.data.getSaInvoice());
                saveListener.takeMoneyDialog.handleInvoiceAfterPayment(this.data.getSaInvoice());
                saveListener.takeMoneyDialog.finishAfterPrint();
            }
        } catch (Exception e) {
            // A failure is only logged, so any later step in the chain is skipped.
            CommonUtils.logException(e);
        }
    };

    final SaveWithoutCouponListener saveListener;
    final SAInvoiceData  data;

    CommitCouponListener(SaveWithoutCouponListener saveListener,SAInvoiceData data) {
        super();
        this.saveListener = saveListener;
        this.data = data;
    }
}
