/*
 * Handles the donate-item picker result for one promotion on the general payment screen, holding
 * the promotion, amount and quantity condition the picker was opened with. On done, it fetches
 * conflicted invoice details and prunes their item names to those actually picked. With none left,
 * it applies the promotion items directly. Otherwise it opens a confirm dialog backed by
 * PromotionConfirmListener and PromotionConfirmClosedListener, which read this object's fields.
 * Cancel unselects invalid promotions and dismisses the picker.
 */
package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PromotionPickerListener implements PaymentDonateItemPickerDialog.Listener {
    /**
     * Package-visible so PromotionConfirmListener and PromotionConfirmClosedListener can reach
     * them through their picker reference.
     */
    final Promotion promotion;
    final double amount;
    final PromotionQuantityCondition condition;
    final PaymentOptionFragment fragment;


    PromotionPickerListener(PaymentOptionFragment paymentOptionFragment, Promotion promotion, double amount, PromotionQuantityCondition condition) {
        fragment = paymentOptionFragment;
        this.promotion = promotion;
        this.amount = amount;
        this.condition = condition;
    }

    @Override
    public void onCancel(final PaymentDonateItemPickerDialog dialog) {
        try {
            fragment.unselectInvalidPromotions();
            dialog.dismiss();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onDone(final PaymentDonateItemPickerDialog dialog, final List<PromotionDetailByItem> data) {
        try {
            List<ConflictedInvoiceDetail> conflictedList = fragment.findConflictedInvoiceDetails(promotion);
            // The walk runs from the end so index-based removal does not skip entries. The
            // fragment's returned list and each item list are modified in place.
            for (int i = conflictedList.size() - 1; i >= 0; i--) {
                ConflictedInvoiceDetail cid = conflictedList.get(i);
                List<String> conflictedItems = cid.getItemList();
                // Conflicts with a null or empty item list are never removed, so any such entry
                // forces the confirm dialog.
                if (conflictedItems != null && !conflictedItems.isEmpty()) {
                    for (int k = conflictedItems.size() - 1; k >= 0; k--) {
                        boolean isValid = false;
                        for (PromotionDetailByItem item : data) {
                            // A name survives only if some picked item has the same inventory item
                            // name. For example, ["A","B"] with picked ["B"] leaves ["B"] and
                            // keeps the conflict, while picked ["C"] empties it and removes the
                            // conflict.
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
                // The picker is dismissed only on success. On failure it stays open while a
                // message is shown and the promotion's invoice details are removed.
                if (fragment.applyPromotionItems(promotion, amount, condition, data)) {
                    dialog.dismiss();
                    fragment.unselectInvalidPromotions();
                    fragment.invoiceProvider.notifyIInvoiceUpdated();
                } else {
                    new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                    fragment.removeInvoiceDetailsByPromotion(promotion.getPromotionID());
                }
            } else {
                // Yes applies the items anyway, and No or closing the dialog unselects this
                // promotion.
                ConfirmDialog dialog2 = new ConfirmDialog(fragment.getActivity(), fragment.buildConflictMessage(promotion.getPromotionName(), conflictedList), fragment.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), fragment.getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new PromotionConfirmListener(this, data, dialog));
                dialog2.setOnDialogClosedListener(new PromotionConfirmClosedListener(this));
                dialog2.setTitleText(fragment.getString(R.string.url_app));
                dialog2.show(fragment.getChildFragmentManager());
            }
        } catch (Exception e) {
            // Exceptions are logged and swallowed, leaving the dialogs and selection as they were
            // at the point of failure.
            CommonUtils.logException(e);
        }
    }

}
