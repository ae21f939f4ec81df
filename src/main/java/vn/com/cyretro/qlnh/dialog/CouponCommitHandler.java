/*
 * Continues the standard save flow of SaveInvoiceListener after a coupon is committed. It either
 * shows the resend prompt with ResendInvoiceListener or passes the saved data to
 * onInvoiceDataLoaded, saving payments first unless a paid invoice is being edited.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.PosActionType;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

class CouponCommitHandler implements TakeMoneyDialog.ICommitCouponListener {
    final SaveInvoiceListener saveListener;
    final SAInvoiceData data;

    CouponCommitHandler(SaveInvoiceListener saveListener, SAInvoiceData data) {
        this.saveListener = saveListener;
        this.data = data;
    }

    @Override
    public void onSAInvoiceSaved(boolean isSuccess) {
        try {
            if (saveListener.dialog.dataProvider.isEditInvoiceAfterPaid()) {
                if (saveListener.dialog.hasMembership() && !saveListener.dialog.paymentFragment.isContinuousRefNo() &&
                        PermissionManager.getInstance().isMemberShipAllowed()) {
                    // ResendInvoiceListener is given this handler, which holds both the listener
                    // and the saved data.
                    saveListener.dialog.showResendInvoiceConfirm(new ResendInvoiceListener(this), data.getSaInvoice());
                } else {
                    saveListener.dialog.onInvoiceDataLoaded(data);
                }
            } else {
                saveListener.dialog.saveInvoicePayments(data.getSaInvoice());// Lưu payment
                saveListener.dialog.onInvoiceDataLoaded(data);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // This call sits outside the try, so the auto-logout check still runs when a step above
        // throws. In the coupon path it takes the place of the check that SaveInvoiceListener
        // makes only when there is no coupon.
        saveListener.dialog.checkAutoLogout(PosActionType.PAYMENT_INVOICE);
    }
}
