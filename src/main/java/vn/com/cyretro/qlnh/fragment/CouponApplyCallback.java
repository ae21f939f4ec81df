/*
 * Resumes applying a coupon's promotion after checkBirthdayPromotion, which PaymentDialogCallback
 * calls for birthday promotions. onContinueCheckApply runs the applicability, type, allowance and
 * limit checks again on the payment fragment. For item-discount or donate promotions that conflict
 * with invoice lines, it hands the last step to a confirm dialog whose buttons go to
 * CouponConfirmDialogListener. Otherwise it marks the promotion selected, refreshes the list and
 * passes the coupon to the invoice provider. Quitting the check, or closing the dialog, falls back
 * to unselectInvalidPromotions.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class CouponApplyCallback implements PaymentOptionFragment.IAcceptApplyPromotion {
    /**
     * The fragment's customer, invoice provider, adapter and coupon field are all read or written
     * through this reference, as is the fragment reached by CouponConfirmDialogListener.
     */
    final PaymentDialogCallback dialogCallback;
    final PaymentOptionFragment.PromotionItem item;
    final SAInvoiceCoupon coupon;

    @Override
    public void onContinueCheckApply() {
        // If the promotion is not applicable now, the method ends without touching the selection
        // or the coupon.
        if (!dialogCallback.paymentFragment.isPromotionApplicableNow(item.promotion, dialogCallback.paymentFragment.customer,
                dialogCallback.paymentFragment.invoiceProvider.getSAInvoice(),
                dialogCallback.paymentFragment.invoiceProvider.getISAInvoiceDetailList(), true)) {
            //nothing
        } else {
            // A failed canApplyPromotion stops the flow only for time-priced service discounts;
            // any other type goes on to the checks below.
            if (!dialogCallback.paymentFragment.canApplyPromotion(item.promotion, true)) {
                if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_TIME_PRICED_SERVICE) {
                    return;
                }
            }
            // Unlike the checks around it, this failure shows a message dialog before stopping.
            if (!dialogCallback.paymentFragment.isPromotionAllowed(item.promotion)) {
                new MessageDialog2(dialogCallback.paymentFragment.getActivity(),
                        dialogCallback.paymentFragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                return;
            }
            if (!dialogCallback.paymentFragment.checkPromotionLimit(item.promotion, dialogCallback.paymentFragment.customer)) {
                return;
            }

            // Only item discounts and donations are checked for conflicting invoice lines; an
            // empty conflict list goes straight to applying.
            if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM
                    || item.promotion.getEPromotionType() == PromotionType.DONATE) {
                List<ConflictedInvoiceDetail> conflictedInvoiceDetailList = dialogCallback.paymentFragment.findConflictedInvoiceDetails(item.promotion);
                if (!conflictedInvoiceDetailList.isEmpty()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(dialogCallback.paymentFragment.getActivity(),
                            dialogCallback.paymentFragment.buildConflictMessage(item.promotion.getPromotionName(), conflictedInvoiceDetailList),
                            dialogCallback.paymentFragment.getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            dialogCallback.paymentFragment.getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new CouponConfirmDialogListener(CouponApplyCallback.this));
                    // When the dialog closes, unselectInvalidPromotions runs and any exception is
                    // logged.
                    confirmDialog.setOnDialogClosedListener(this::resetAfterDialog);
                    confirmDialog.setTitleText(dialogCallback.paymentFragment.getString(R.string.url_app));
                    confirmDialog.show(dialogCallback.paymentFragment.getChildFragmentManager());
                    // Returning here leaves the coupon unapplied until the yes button is pressed.
                    return;
                }
            }
            // The selection and adapter are updated before the coupon is stored on the fragment
            // and forwarded to the invoice provider.
            dialogCallback.paymentFragment.setPromotionSelected(item, true);
            dialogCallback.paymentFragment.promotionAdapter.notifyDataSetChanged();
            dialogCallback.paymentFragment.coupon = coupon;
            dialogCallback.paymentFragment.invoiceProvider.onCouponApply(dialogCallback.paymentFragment.coupon);
        }
    }

    /**
     * Runs when the pre-check is abandoned; exceptions are logged and not rethrown.
     */
    @Override
    public void onQuitCheckApply() {
        try {
            dialogCallback.paymentFragment.unselectInvalidPromotions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void resetAfterDialog(ConfirmDialog confirmDialog) {
        try {
            dialogCallback.paymentFragment.unselectInvalidPromotions();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    CouponApplyCallback(PaymentDialogCallback dialogCallback, PaymentOptionFragment.PromotionItem item, SAInvoiceCoupon coupon) {
        this.dialogCallback = dialogCallback;
        this.item = item;
        this.coupon = coupon;
    }
}
