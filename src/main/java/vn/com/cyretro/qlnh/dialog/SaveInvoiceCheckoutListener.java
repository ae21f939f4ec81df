/*
 * Continues checkout once the invoice has been saved. On success it remembers the chosen bank
 * account and fills the customer phone. It then branches on whether a coupon is attached; if so,
 * the rest waits for the listener given to notifyCouponSaved. It also branches on whether a paid
 * invoice is being edited, in which case it may ask the user to confirm resending before
 * finishPayment is called. A new invoice goes through saveInvoice2 before finishing. Both coupon
 * branches end with the auto-logout check for the payment action.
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
 * Lắng nghe kết quả lưu hóa đơn
 */
class SaveInvoiceCheckoutListener implements SaveSAInvoiceListener {
    /**
     * Payment dialog whose fields (progressDialog, bankAccountId, dataProvider, paymentFragment)
     * this listener reads directly.
     */
    final TakeMoneyDialogPhilippines philippines;

    SaveInvoiceCheckoutListener(TakeMoneyDialogPhilippines philippines) {
        this.philippines = philippines;
    }

    @Override
    public void onFailed() {
        // Failure only closes the progress dialog, if one exists. Nothing else on philippines is
        // touched.
        try {
            if (philippines.progressDialog != null) {
                philippines.progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData data) {
        // Cập nhật tài khoản ngân hàng gần nhất
        if (!CommonUtils.isNullOrBlank(philippines.bankAccountId)) {
            CachedPreferences.getInstance()
                    .putString("LAST_BANKACCOUNT_ID", philippines.bankAccountId);
        }
        SAInvoiceCoupon saInvoiceCoupon = philippines.dataProvider.getSAInvoiceCoupon();
        // The phone is filled before branching, so it happens whether or not a coupon is pending.
        philippines.fillCustomerPhone(data.getSaInvoice());
        if (saInvoiceCoupon != null) {
            philippines.notifyCouponSaved(philippines.dataProvider.getSAInvoiceCoupon(), new TakeMoneyDialogPhilippines.ICommitCouponListener() {
                @Override
                public void onSAInvoiceSaved(boolean pCentralSync) {
                    try {
                        // When a paid invoice is being edited, finish directly if the customer is
                        // not a member, the fragment says to skip resending, or membership is not
                        // permitted. For example, a member customer with no skip and membership
                        // allowed gets the resend confirmation, and finishing waits for
                        // onNextAction.
                        if (philippines.dataProvider.isEditInvoiceAfterPaid()) {
                            if (!philippines.isMemberCustomer()
                                    || philippines.paymentFragment.shouldSkipResendConfirm()
                                    || !PermissionManager.getInstance().isMemberShipAllowed()) {
                                // On every path in this callback, the coupon is handled before
                                // finishPayment. This runs only after the coupon save has been
                                // reported.
                                philippines.handleCoupon(data.getSaInvoice());
                                philippines.finishPayment();
                            } else {
                                philippines.confirmResendInvoice(new TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener() {
                                    @Override
                                    public void onNextAction() {
                                        philippines.handleCoupon(data.getSaInvoice());
                                        philippines.finishPayment();
                                    }
                                }, data.getSaInvoice());
                            }
                        } else {
                            // A new invoice runs saveInvoice2 after the coupon is handled and
                            // before payment is finished.
                            philippines.handleCoupon(data.getSaInvoice());
                            philippines.saveInvoice2(data.getSaInvoice());
                            philippines.finishPayment();
                        }
                        // Called right after confirmResendInvoice returns on the confirmation
                        // path, without waiting for onNextAction.
                        philippines.checkAutoLogout(PosActionType.PAYMENT_INVOICE);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });

        } else {
            // Without a coupon, the same edit-or-new split applies but without handleCoupon.
            // Exceptions raised on this path are not caught here and propagate to the caller of
            // onSuccess.
            if (philippines.dataProvider.isEditInvoiceAfterPaid()) {
                if (!philippines.isMemberCustomer()
                        || philippines.paymentFragment.shouldSkipResendConfirm()
                        || !PermissionManager.getInstance().isMemberShipAllowed()) {
                    philippines.finishPayment();
                } else {
                    philippines.confirmResendInvoice(new TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener() {
                        @Override
                        public void onNextAction() {
                            philippines.finishPayment();
                        }
                    }, data.getSaInvoice());
                }
            } else {
                philippines.saveInvoice2(data.getSaInvoice());
                philippines.finishPayment();
            }
            // The auto-logout check runs directly here rather than inside a callback.
            philippines.checkAutoLogout(PosActionType.PAYMENT_INVOICE);
        }
    }
}
