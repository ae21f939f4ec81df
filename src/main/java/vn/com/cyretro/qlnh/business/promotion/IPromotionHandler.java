/*
 * Declares the contract for checking, applying, removing and filtering promotions on a sales
 * invoice and its detail lines. Apply methods that may need user input take an
 * IApplyPromotionProcess, which the handler calls back to report success, show errors, ask to
 * replace conflicting promotions or open item pickers. The shown listeners follow a pattern: a
 * rejected promotion leads to showMessageError then unCheckPromotion, and a declined replacement
 * leads to unCheckPromotion alone.
 */
package vn.com.cyretro.qlnh.business.promotion;

import java.util.List;

import app.promotion.PromotionLimitResult;

import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.object.Order;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;

public interface IPromotionHandler {
    /**
     * After an item picker finishes, PaymentDonateListener reports through applyDone or
     * showSelectPromotionApplyDialog on success. A replacement accepted in the conflict dialog
     * ends with unCheckPromotionUnUse.
     */
    interface IApplyPromotionProcess {
        void applyDone();

        void showSelectPromotionApplyDialog(List<SAInvoiceDetail> detailList);

        void showDialogConfirmReplace(String message, OnClickDialogListener onClickDialogListener);

        void unCheckPromotion();

        void showMessageError();

        void unCheckPromotionUnUse();

        /**
         * The listener passed here receives onCancel or onDone; PaymentDonateListener is one such
         * listener.
         */
        void showPaymentDonateItemPickerDialog(List<PromotionDetailByItem> itemList, PaymentDonateItemPickerDialog.Listener listener);

        void showMessagePromotionLimitInvalid(PromotionLimitResult result);
    }

    void resetSAPromotionInvoiceDetail();

    void resetCheckBoxPromotion(List<Promotion> promotionList);

    List<SAInvoiceDetail> getPromotionInvoiceDetailList();

    SAInvoice getSAInvoice();

    boolean checkSAInvoiceDetailCondition(Promotion promotion, boolean isAutoApply);

    double getTotalItemAmountIgnoreItemApplyPromotion();

    void applyPromotionForTimePricedItem(Promotion promotion, boolean isChecked);

    void removePromotion(String PromotionID);

    boolean checkPromotionCanApply(Promotion promotion, boolean isAutoApply);

    boolean checkPromotionIsApplied(Promotion promotion);

    void applyPromotion(Promotion promotion, boolean isAutoApply, IApplyPromotionProcess process);

    void applyDiscountInvoicePromotion(Promotion promotion);

    void applyDonatePromotion(Promotion promotion, boolean isAutoApply);

    void applyDiscountItemPromotion(Promotion promotion, boolean isRoundPrice);

    void applyBuyMDonateNPromotion(Promotion promotion, IApplyPromotionProcess process);

    List<SAInvoiceDetail> getSAInvoiceDetailList();

    void cloneInvoiceInfo();

    void rollBackToCloneData();

    List<Promotion> filterListPromotionOrderOnline(List<Promotion> promotions, Order order);

    List<Promotion> filterAndSortListPromotionAutoApply(List<Promotion> promotionApplyList);
}
