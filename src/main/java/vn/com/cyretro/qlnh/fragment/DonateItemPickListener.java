/*
 * Handles the outcome of the donate-item picker dialog for one promotion on the Philippines
 * payment screen, holding the promotion, amount and quantity condition it was opened with. When
 * picking is done, it asks the fragment for conflicting promotions and keeps only the conflicting
 * item names that were actually picked. With no conflict left, it tries to apply the quantity
 * promotion. Otherwise it shows a confirm dialog whose yes/no listener and close listener read
 * this object's fields. Cancel refreshes the promotion selections and dismisses the picker.
 */
package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class DonateItemPickListener implements PaymentDonateItemPickerDialog.Listener {
    /**
     * These fields are package-visible because PhilippinesPromotionConfirmListener and
     * PhilippinesPromotionConfirmClosedListener read them through their reference to this
     * listener.
     */
    final Promotion promotion;
    final double amount;
    final PromotionQuantityCondition condition;
    final PaymentOptionFragmentPhilippines fragment;


    DonateItemPickListener(PaymentOptionFragmentPhilippines paymentOptionFragmentPhilippines, Promotion promotion, double amount, PromotionQuantityCondition condition) {
        fragment = paymentOptionFragmentPhilippines;
        this.promotion = promotion;
        this.amount = amount;
        this.condition = condition;
    }

    @Override
    public void onCancel(final PaymentDonateItemPickerDialog dialog) {
        try {
            fragment.refreshPromotionSelections();
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDone(final PaymentDonateItemPickerDialog dialog, final List<PromotionDetailByItem> data) {
        try {
            // The returned list and each entry's itemNames are pruned in place below, so what
            // reaches buildConflictMessage is the narrowed version.
            List<PaymentOptionFragmentPhilippines.ConflictedPromotion> conflictedList = fragment.findConflictingItems(promotion);
            // The loop walks backwards so removing index i does not shift entries that have not
            // been visited yet; the inner loop over k does the same for item names.
            for (int i = conflictedList.size() - 1; i >= 0; i--) {
                PaymentOptionFragmentPhilippines.ConflictedPromotion cid = conflictedList.get(i);
                List<String> conflictedItems = cid.itemNames;
                // A conflict whose itemNames is null or empty is never removed here, so it alone
                // is enough to send the flow to the confirm dialog.
                if (conflictedItems != null && !conflictedItems.isEmpty()) {
                    for (int k = conflictedItems.size() - 1; k >= 0; k--) {
                        boolean isValid = false;
                        // An item name survives only if some picked item has the same inventory
                        // item name. For example, names ["A","B"] with picked ["B"] leave ["B"]
                        // and the conflict stays. With picked ["C"], both names go and the
                        // conflict is dropped. TextUtils.equals also treats two nulls as equal.
                        for (PromotionDetailByItem item : data) {
                            if (TextUtils.equals(item.getInventoryItemName(), conflictedItems.get(k))) {
                                isValid = true;
                                break;
                            }
                        }

                        if (!isValid) {
                            conflictedItems.remove(k);
                        }
                    }

                    if (conflictedItems.isEmpty()) {
                        conflictedList.remove(i);
                    }
                }
            }

            if (conflictedList.isEmpty()) {
                // On success the picker is dismissed before the selections are refreshed and the
                // invoice listeners are notified. On failure the picker stays open while the
                // promotion's details are removed.
                if (fragment.tryQuantityPromotion(promotion, amount, condition, data)) {
                    dialog.dismiss();
                    fragment.refreshPromotionSelections();
                    fragment.invoiceProvider.notifyIInvoiceUpdated();
                } else {
                    new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                    fragment.removeDetailsOfPromotion(promotion.getPromotionID());
                }
            } else {
                // Yes retries the apply with the same picked items through
                // PhilippinesPromotionConfirmListener. No deselects the promotion. Closing the
                // dialog also deselects it, through PhilippinesPromotionConfirmClosedListener.
                ConfirmDialog dialog2 = new ConfirmDialog(fragment.getActivity(), fragment.buildConflictMessage(promotion.getPromotionName(), conflictedList), fragment.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), fragment.getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new PhilippinesPromotionConfirmListener(this, data, dialog));
                dialog2.setOnDialogClosedListener(new PhilippinesPromotionConfirmClosedListener(this));
                dialog2.setTitleText(fragment.getString(R.string.url_app));
                dialog2.show(fragment.getChildFragmentManager());
            }
        } catch (Exception e) {
            // Any exception is only logged, so the picker dialog may remain open and the selection
            // unchanged.
            CommonUtils.logException(e);
        }
    }

}
