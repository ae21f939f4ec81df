/*
 * Handles the result of the donated-item picker for one promotion, using the invoice amount,
 * quantity condition and callback captured at construction. On done, it keeps only those conflicts
 * that involve items the user actually picked. With no conflict left, it checks whether the
 * promotion fits the invoice. Otherwise, it asks the user to confirm replacing the conflicting
 * promotions through PromotionConflictDialogListener.
 */
package vn.com.cyretro.qlnh.business.promotion;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;

class PaymentDonateListener implements PaymentDonateItemPickerDialog.Listener {
    final ApplyPromotionBusiness applyPromotionBusiness;

    /**
     * Cancelling unchecks the promotion. dismissAllowingStateLoss lets the dialog close even after
     * the activity has saved its state.
     */
    @Override
    public void onCancel(PaymentDonateItemPickerDialog dialog) {
        process.unCheckPromotion();
        dialog.dismissAllowingStateLoss();
    }

    @Override
    public void onDone(PaymentDonateItemPickerDialog dialog, List<PromotionDetailByItem> selectedDetails) {
        try {
            List<ConflictedInvoiceDetail> conflictedDetails = applyPromotionBusiness.findConflictingInvoiceDetails(promotion);

            // Walks backwards so that remove(i) and remove(idx) only shift entries already
            // visited.
            for (int i = conflictedDetails.size() - 1; i >= 0; i--) {
                ConflictedInvoiceDetail conflict = conflictedDetails.get(i);
                List<String> names = conflict.getItemList();

                // A conflict whose item list is null or empty from the start is kept as it is.
                if (names != null && !names.isEmpty()) {
                    for (int idx = names.size() - 1; idx >= 0; idx--) {
                        boolean isRemoved = true;
                        for (PromotionDetailByItem selected : selectedDetails) {
                            // Matching is by inventory item name through TextUtils.equals.
                            // Example: names ["A","B"] with "B" selected removes "A" and keeps the
                            // conflict.
                            if (TextUtils.equals(selected.getInventoryItemName(), names.get(idx))) {
                                isRemoved = false;
                                break;
                            }
                        }

                        if (isRemoved) {
                            names.remove(idx);
                        }
                    }

                    // A conflict left with none of its items among the selection no longer blocks
                    // the promotion.
                    if (names.isEmpty()) {
                        conflictedDetails.remove(i);
                    }
                }
            }

            if (conflictedDetails.isEmpty()) {
                boolean isMeetDonate = applyPromotionBusiness.checkPromotionFitsInvoice(promotion, amount, condition, selectedDetails, process);
                // The dialog stays open on failure and closes only on success.
                if (isMeetDonate) {
                    dialog.dismiss();
                    // Under the time-slot sale policy, with promotion detail lines present, the
                    // user picks among them instead of finishing directly.
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot() && !CommonUtils.isListEmpty(applyPromotionBusiness.promotionInvoiceDetails)) {
                        process.showSelectPromotionApplyDialog(applyPromotionBusiness.promotionInvoiceDetails);
                    } else {
                        process.applyDone();
                    }
                } else {
                    process.showMessageError();
                    process.unCheckPromotion();
                }
            } else {
                // Closed before the confirm dialog opens. The new listener keeps this object and
                // the selection, so the fit check can run again after the user agrees.
                dialog.dismiss();
                String message = applyPromotionBusiness.buildConflictMessage(promotion.getPromotionName(), conflictedDetails);
                process.showDialogConfirmReplace(message, new PromotionConflictDialogListener(this, selectedDetails));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * These fields are package-visible and read by PromotionConflictDialogListener.
     */
    final Promotion promotion;

    final double amount;

    final PromotionQuantityCondition condition;

    final IPromotionHandler.IApplyPromotionProcess process;

    PaymentDonateListener(ApplyPromotionBusiness applyPromotionBusiness, Promotion promotion, double amount, PromotionQuantityCondition condition, IPromotionHandler.IApplyPromotionProcess process) {
        this.applyPromotionBusiness = applyPromotionBusiness;
        this.promotion = promotion;
        this.amount = amount;
        this.condition = condition;
        this.process = process;
    }
}
