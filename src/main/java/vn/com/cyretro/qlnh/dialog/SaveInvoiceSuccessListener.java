/*
 * Handles the result of saving the invoice and ends each successful path by calling saveInvoice
 * with the saved invoice. No branch here calls handleCoupon. On success it stores the last bank
 * account, closes the progress dialog, and branches on a pending coupon, which delays the rest
 * until notifyCouponSaved calls back. It also branches on edit-after-paid, which may ask to resend
 * first, while new invoices call saveInvoice2 before saveInvoice. After branching it fills the
 * customer phone and checks for auto logout. Failure only closes the progress dialog.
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
class SaveInvoiceSuccessListener implements SaveSAInvoiceListener {
    /**
     * Payment dialog whose fields (progressDialog, bankAccountId, dataProvider, paymentFragment)
     * and methods this listener uses directly.
     */
    final TakeMoneyDialogPhilippines philippines;

    SaveInvoiceSuccessListener(TakeMoneyDialogPhilippines philippines) {
        this.philippines = philippines;
    }


    @Override
    public void onFailed() {
        try {
            // onFailed calls nothing else on philippines. The buttons and the invoice are left as
            // they are.
            if (philippines.progressDialog != null) {
                philippines.progressDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSuccess(SAInvoiceData data) {
        try {
            // Cập nhật tài khoản ngân hàng gần nhất
            if (!CommonUtils.isNullOrBlank(philippines.bankAccountId)) {
                CachedPreferences.getInstance()
                        .putString("LAST_BANKACCOUNT_ID", philippines.bankAccountId);
            }
            if (philippines.progressDialog != null) {
                // Progress is closed before any branch, including before the coupon wait.
                philippines.progressDialog.dismiss();
            }
            SAInvoiceCoupon saInvoiceCoupon = philippines.dataProvider.getSAInvoiceCoupon();
            if (saInvoiceCoupon != null) {
                // fillCustomerPhone and checkAutoLogout below are called once notifyCouponSaved
                // returns, whether or not onSAInvoiceSaved has run by then.
                philippines.notifyCouponSaved(saInvoiceCoupon, new TakeMoneyDialogPhilippines.ICommitCouponListener() {
                    @Override
                    public void onSAInvoiceSaved(boolean pCentralSync) {
                        try {
                            // Skip the confirmation when the customer is not a member, resending
                            // is to be skipped, or membership is not permitted. For example, a
                            // member customer with no skip and membership allowed is asked first.
                            if (philippines.dataProvider.isEditInvoiceAfterPaid()) {
                                if (!philippines.isMemberCustomer()
                                        || philippines.paymentFragment.shouldSkipResendConfirm()
                                        || !PermissionManager.getInstance().isMemberShipAllowed()) {
                                    philippines.saveInvoice(data.getSaInvoice());
                                    // The return keeps confirmResendInvoice from running after
                                    // saveInvoice has already been called.
                                    return;
                                }

                                philippines.confirmResendInvoice(new TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener() {
                                    @Override
                                    public void onNextAction() {
                                        philippines.saveInvoice(data.getSaInvoice());
                                    }
                                }, data.getSaInvoice());
                            } else {
                                // A new invoice calls saveInvoice2 and then saveInvoice, both with
                                // the same invoice object.
                                philippines.saveInvoice2(data.getSaInvoice());
                                philippines.saveInvoice(data.getSaInvoice());
                            }
                        } catch (Exception e) {
                            // Callback exceptions are only logged. They do not affect the phone
                            // fill or the auto-logout check, which may already have run.
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                // Without a coupon, the same edit-or-new split runs synchronously.
                if (philippines.dataProvider.isEditInvoiceAfterPaid()) {
                    if (!philippines.isMemberCustomer()
                            || philippines.paymentFragment.shouldSkipResendConfirm()
                            || !PermissionManager.getInstance().isMemberShipAllowed()) {
                        philippines.saveInvoice(data.getSaInvoice());
                    } else {
                        philippines.confirmResendInvoice(new TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener() {
                            @Override
                            public void onNextAction() {
                                philippines.saveInvoice(data.getSaInvoice());
                            }
                        }, data.getSaInvoice());
                    }
                } else {
                    philippines.saveInvoice2(data.getSaInvoice());
                    philippines.saveInvoice(data.getSaInvoice());
                }
            }

            // Runs on every path that reaches here, including when a resend confirmation has only
            // been started.
            philippines.fillCustomerPhone(data.getSaInvoice());
            philippines.checkAutoLogout(PosActionType.PAYMENT_INVOICE);
        } catch (Exception e) {
            // Any exception in the synchronous part is only logged. Steps already done, such as
            // closing progress, are not undone.
            CommonUtils.logException(e);
        }
    }
}
