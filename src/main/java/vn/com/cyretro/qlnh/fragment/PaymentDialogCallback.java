/*
 * Receives the payment option dialog's events and turns them into changes to the fragment's
 * promotion list, coupon field and invoice provider. Point use and point removal go straight to
 * the invoice provider. onApplyCoupon is the main path. It first applies any service output. If
 * the coupon has a linked promotion ID, it finds the matching promotion item and checks it before
 * selecting it. If not, it unselects the promotion linked to the previous coupon and stores the
 * new coupon. For birthday promotions and conflicting invoice lines, the final step is handed to
 * CouponApplyCallback or CouponOkListener.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Handler;
import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.service.CouponFiveFoodOutput;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PaymentDialogCallback implements PaymentOptionFragment.IDialogCallback {
    /**
     * CouponApplyCallback and CouponOkListener reach the fragment through this field.
     */
    final PaymentOptionFragment paymentFragment;

    @Override
    public void onUsePointAccept(double remainPoint, double promotionValue, SAInvoicePayment lastPayment) {
        paymentFragment.invoiceProvider.onUsePointAccept(remainPoint, promotionValue, lastPayment);
    }

    @Override
    public void removePoint() {
        paymentFragment.invoiceProvider.removePoint();
    }

    @Override
    public void onApplyCoupon(SAInvoiceCoupon coupon, CouponFiveFoodOutput couponFiveFoodOutput) {
        try {
            // A null service output is skipped; the coupon is still processed.
            if (couponFiveFoodOutput != null) {
                paymentFragment.applyCouponOutput(couponFiveFoodOutput);
            }
            // A non-empty linked promotion ID means the coupon should select a matching promotion
            // item; an empty one takes the else branch, which clears any earlier link.
            if (!TextUtils.isEmpty(coupon.getPromotionCukCukId())) {
                for (PaymentOptionFragment.PromotionItem item : paymentFragment.promotionItems) {
                    if (TextUtils.equals(item.promotion.getPromotionID(), coupon.getPromotionCukCukId())) {
                        // An item is handled only when there is no current coupon, the code
                        // differs from the current one, or the item is not yet selected; the same
                        // code on an already selected item does nothing.
                        if (paymentFragment.coupon == null || !TextUtils.equals(coupon.getCouponCode(), paymentFragment.coupon.getCouponCode()) || !item.selected) {
                            if (item.promotion.getEPromotionType() != null) {
                                // Only invoice discount, item discount, donate and buy-N-donate-M
                                // types are handled; any other type, or a null type, passes
                                // through the loop with no change.
                                if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_INVOICE
                                        || item.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                                        || item.promotion.getEPromotionType() == PromotionType.DONATE
                                        || item.promotion.getEPromotionType() == PromotionType.BUY_N_DONATE_M) {
                                    // Switching codes for the same promotion only replaces the
                                    // stored coupon and informs the invoice provider, with no
                                    // checks. Example: current code A and new code B both link to
                                    // promotion P, so the coupon becomes B and the method returns.
                                    if (paymentFragment.coupon != null && !TextUtils.equals(coupon.getCouponCode(), paymentFragment.coupon.getCouponCode())
                                            && !TextUtils.isEmpty(paymentFragment.coupon.getPromotionCukCukId())
                                            && TextUtils.equals(paymentFragment.coupon.getPromotionCukCukId(), coupon.getPromotionCukCukId())) {
                                        paymentFragment.coupon = coupon;
                                        paymentFragment.invoiceProvider.onCouponApply(paymentFragment.coupon);
                                        return;
                                    }

                                    // Skips an already selected item when the current coupon has
                                    // the same code, has no linked ID, or links to a different
                                    // promotion; the loop then moves to the next item.
                                    if (paymentFragment.coupon != null && (TextUtils.equals(coupon.getCouponCode(), paymentFragment.coupon.getCouponCode())
                                            || TextUtils.isEmpty(paymentFragment.coupon.getPromotionCukCukId())
                                            || !TextUtils.equals(paymentFragment.coupon.getPromotionCukCukId(), coupon.getPromotionCukCukId()))
                                            && item.selected) {
                                        continue;
                                    }

                                    // Birthday promotions need a customer; their remaining checks
                                    // run inside checkBirthdayPromotion, which continues through
                                    // CouponApplyCallback.
                                    if (item.promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY
                                            || item.promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH) {
                                        // check xem khách hàng đã đủ điều kiện áp dụng khuyến mãi, ưu đãi hay chưa
                                        String errMsg = null;
                                        if (item.promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY) {
                                            errMsg = paymentFragment.getString(R.string.error_customer_birthdate_not_meet_requirement);
                                        } else if (item.promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH) {
                                            errMsg = paymentFragment.getString(R.string.error_customer_birthmonth_not_meet_requirement);
                                        }
                                        // With no customer, the birthday message that matches the
                                        // target is shown and nothing is applied.
                                        if (paymentFragment.customer == null) {
                                            new MessageDialog2(paymentFragment.getActivity(), errMsg).show();
                                            return;
                                        } else {
                                            // No return follows this call, so the loop goes on
                                            // with the remaining items.
                                            paymentFragment.checkBirthdayPromotion(paymentFragment.customer, item.promotion, errMsg, new CouponApplyCallback(PaymentDialogCallback.this, item, coupon));
                                        }
                                    } else {
                                        // These checks match
                                        // CouponApplyCallback.onContinueCheckApply, except that
                                        // canApplyPromotion is not called here.
                                        if (!paymentFragment.isPromotionApplicableNow(item.promotion, paymentFragment.customer,
                                                paymentFragment.invoiceProvider.getSAInvoice(),
                                                paymentFragment.invoiceProvider.getISAInvoiceDetailList(), true)) {
                                            return;
                                        }
                                        if (!paymentFragment.isPromotionAllowed(item.promotion)) {
                                            new MessageDialog2(paymentFragment.getActivity(),
                                                    paymentFragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                                            return;
                                        }
                                        if (!paymentFragment.checkPromotionLimit(item.promotion, paymentFragment.customer)) {
                                            return;
                                        }

                                        // Conflicting invoice lines move the final apply step
                                        // behind a yes/no dialog handled by CouponOkListener; when
                                        // the dialog closes, resetSelection runs.
                                        if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                                                || item.promotion.getEPromotionType() == PromotionType.DONATE) {
                                            List<ConflictedInvoiceDetail> conflictedInvoiceDetailList = paymentFragment.findConflictedInvoiceDetails(item.promotion);
                                            if (!conflictedInvoiceDetailList.isEmpty()) {
                                                ConfirmDialog confirmDialog = new ConfirmDialog(paymentFragment.getActivity(),
                                                        paymentFragment.buildConflictMessage(item.promotion.getPromotionName(), conflictedInvoiceDetailList),
                                                        paymentFragment.getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                                                        paymentFragment.getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                                                        new CouponOkListener(PaymentDialogCallback.this, item, coupon));
                                                confirmDialog.setOnDialogClosedListener(this::resetSelection);
                                                confirmDialog.setTitleText(paymentFragment.getString(R.string.url_app));
                                                confirmDialog.show(paymentFragment.getChildFragmentManager());
                                                return;
                                            }
                                        }
                                        // The return after applying means this path selects at
                                        // most one promotion per call.
                                        paymentFragment.setPromotionSelected(item, true);
                                        paymentFragment.promotionAdapter.notifyDataSetChanged();
                                        paymentFragment.coupon = coupon;
                                        paymentFragment.invoiceProvider.onCouponApply(paymentFragment.coupon);
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // When a coupon with no link replaces one that had a link, the linked item is
                // unselected and the old coupon removed from the invoice before the new one is
                // stored; the break stops at the first match.
                if (paymentFragment.coupon != null && !TextUtils.isEmpty(paymentFragment.coupon.getPromotionCukCukId())) {
                    for (PaymentOptionFragment.PromotionItem item : paymentFragment.promotionItems) {
                        if (TextUtils.equals(item.promotion.getPromotionID(), paymentFragment.coupon.getPromotionCukCukId())) {
                            paymentFragment.setPromotionSelected(item, false);
                            paymentFragment.invoiceProvider.removeCoupon();
                            break;
                        }
                    }
                }
                // Runs whether or not there was an earlier coupon, so the new coupon is always
                // stored and forwarded on this branch.
                paymentFragment.coupon = coupon;
                paymentFragment.invoiceProvider.onCouponApply(paymentFragment.coupon);
                paymentFragment.promotionAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            // An exception ends the method after logging, so some of the steps above may already
            // have run.
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onChooseCustomer() {
        // Focus is requested at once, but the keyboard is shown 200 ms later through a Handler
        // bound to the current thread's looper.
        paymentFragment.autoTextCustomer.getAutoCompleteTextView().requestFocus();
        Handler handler = new Handler();
        handler.postDelayed(this::showCustomerKeyboard, 200L);
    }

    private void showCustomerKeyboard() {
        try {
            SoftKeyboardHelper.showKeyboard(paymentFragment.getActivity(), paymentFragment.autoTextCustomer.getAutoCompleteTextView());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void removeCoupon() {
        try {
            paymentFragment.invoiceProvider.removeCoupon();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Close listener for the conflict dialog opened in onApplyCoupon; it clears promotions that no
     * longer qualify.
     */
    private void resetSelection(ConfirmDialog confirmDialog) {
        try {
            paymentFragment.unselectInvalidPromotions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    PaymentDialogCallback(PaymentOptionFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }
}
