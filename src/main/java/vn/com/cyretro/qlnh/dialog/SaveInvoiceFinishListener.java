/*
 * Handles the result of saving the invoice and ends each successful path in onInvoiceSaved. On
 * failure, or on an exception during the synchronous part of success handling, it re-enables the
 * dialog's buttons and closes the progress dialog. On success it stores the last bank account and
 * closes the progress dialog. It then branches the same way as checkout: a pending coupon delays
 * the rest until notifyCouponSaved calls back, an edited paid invoice may need resend
 * confirmation, and a new invoice goes through saveInvoice2 first.
 */
package vn.com.cyretro.qlnh.dialog;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.listener.SaveSAInvoiceListener;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceData;

/**
 * Lắng nghe kết quả lưu hóa đơn
 */
class SaveInvoiceFinishListener implements SaveSAInvoiceListener {
    /**
     * Payment dialog whose fields (progressDialog, bankAccountId, dataProvider, paymentFragment)
     * and methods this listener uses directly.
     */
    final TakeMoneyDialogPhilippines philippines;

    SaveInvoiceFinishListener(TakeMoneyDialogPhilippines philippines) {
        this.philippines = philippines;
    }

    @Override
    public void onFailed() {
        try {
            // Buttons are re-enabled before the progress dialog is closed. If dismissal throws,
            // the buttons are already enabled and the error is logged.
            philippines.setButtonsEnabled(true);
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
                // The progress dialog is closed before notifyCouponSaved is called, so it is
                // already gone while a coupon result is pending.
                philippines.progressDialog.dismiss();
            }
            SAInvoiceCoupon saInvoiceCoupon = philippines.dataProvider.getSAInvoiceCoupon();
            if (saInvoiceCoupon != null) {
                philippines.notifyCouponSaved(saInvoiceCoupon, new TakeMoneyDialogPhilippines.ICommitCouponListener() {
                    @Override
                    public void onSAInvoiceSaved(boolean pCentralSync) {
                        try {
                            // Finish at once if the customer is not a member, the fragment says to
                            // skip resending, or membership is not permitted. Otherwise the user
                            // confirms first.
                            if (philippines.dataProvider.isEditInvoiceAfterPaid()) {
                                if (!philippines.isMemberCustomer()
                                        || philippines.paymentFragment.shouldSkipResendConfirm()
                                        || !PermissionManager.getInstance().isMemberShipAllowed()) {
                                    philippines.handleCoupon(data.getSaInvoice());
                                    philippines.onInvoiceSaved(data);
                                    // The return skips confirmResendInvoice. That call is reached
                                    // only by a member customer, with no skip, when membership is
                                    // allowed.
                                    return;
                                }

                                philippines.confirmResendInvoice(new TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener() {
                                    @Override
                                    public void onNextAction() {
                                        // handleCoupon precedes onInvoiceSaved on every coupon
                                        // path.
                                        philippines.handleCoupon(data.getSaInvoice());
                                        philippines.onInvoiceSaved(data);
                                    }
                                }, data.getSaInvoice());
                            } else {
                                philippines.handleCoupon(data.getSaInvoice());
                                // saveInvoice2 runs only for invoices that are not being edited
                                // after payment.
                                philippines.saveInvoice2(data.getSaInvoice());
                                philippines.onInvoiceSaved(data);
                            }
                        } catch (Exception e) {
                            // Exceptions inside the coupon callback are only logged. The button
                            // and progress reset in the outer catch does not cover them.
                            CommonUtils.logException(e);
                        }
                    }
                });
            } else {
                // Without a coupon, the same split applies but handleCoupon is never called.
                if (philippines.dataProvider.isEditInvoiceAfterPaid()) {
                    if (!philippines.isMemberCustomer()
                            || philippines.paymentFragment.shouldSkipResendConfirm()
                            || !PermissionManager.getInstance().isMemberShipAllowed()) {
                        philippines.onInvoiceSaved(data);
                    } else {
                        philippines.confirmResendInvoice(new TakeMoneyDialogPhilippines.IConfirmResendInvoice5FoodListener() {
                            @Override
                            public void onNextAction() {
                                philippines.onInvoiceSaved(data);
                            }
                        }, data.getSaInvoice());
                    }
                } else {
                    philippines.saveInvoice2(data.getSaInvoice());
                    philippines.onInvoiceSaved(data);
                }
            }
        } catch (Exception e) {
            // Any exception in the synchronous part re-enables the buttons and closes progress
            // before logging, matching onFailed.
            philippines.setButtonsEnabled(true);
            if (philippines.progressDialog != null) {
                philippines.progressDialog.dismiss();
            }
            CommonUtils.logException(e);
        }
    }
}
