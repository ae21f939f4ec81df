/*
 * Answers the dialog asking whether to replace conflicting promotions, using the promotion,
 * amount, condition and callback held by the PaymentDonateListener that opened it. Accepting runs
 * the fit check again with the items the user picked. Declining unchecks the promotion.
 */
package vn.com.cyretro.qlnh.business.promotion;

import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;

class PromotionConflictDialogListener implements OnClickDialogListener {
    final PaymentDonateListener paymentDonateListener;

    @Override
    public void clickButtonPositive(int buttonId) {
        // A failed check unchecks the promotion just as declining would, after showing the error.
        if (!paymentDonateListener.applyPromotionBusiness.checkPromotionFitsInvoice(paymentDonateListener.promotion,
                paymentDonateListener.amount, paymentDonateListener.condition, selectedDetails, paymentDonateListener.process)) {
            paymentDonateListener.process.showMessageError();
            paymentDonateListener.process.unCheckPromotion();
        } else {
            if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && !CommonUtils.isListEmpty(paymentDonateListener.applyPromotionBusiness.promotionInvoiceDetails)) {
                paymentDonateListener.process.showSelectPromotionApplyDialog(paymentDonateListener.applyPromotionBusiness.promotionInvoiceDetails);
            }

            // Runs whether or not the time-slot selection dialog was shown. This path ends here,
            // not with applyDone as the direct path does.
            paymentDonateListener.process.unCheckPromotionUnUse();
        }
    }

    PromotionConflictDialogListener(PaymentDonateListener paymentDonateListener, List list) {
        this.paymentDonateListener = paymentDonateListener;
        this.selectedDetails = list;
    }

    final List selectedDetails;

    @Override
    public void clickButtonNegative(int buttonId) {
        paymentDonateListener.process.unCheckPromotion();
    }
}
