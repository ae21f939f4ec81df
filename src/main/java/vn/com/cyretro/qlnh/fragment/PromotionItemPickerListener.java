/*
 * Handles the donate-item picker result for a promotion on the general payment screen; promotion,
 * amount and condition are inherited from DonatePromotionListener. On done, it prunes the
 * fragment's conflicted invoice details down to item names that were picked. With no conflicts
 * left, it checks whether the donate promotion can apply, possibly routing through a time-slot
 * promotion dialog first. Otherwise it opens a confirm dialog with yes/no and close listeners
 * built from this object. Cancel unselects invalid promotions and dismisses the picker.
 */
package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PromotionItemPickerListener extends PaymentOptionFragment.DonatePromotionListener implements PaymentDonateItemPickerDialog.Listener {
    /**
     * Stored here as well as passed to the superclass so the fragment's PaymentOptionFragment
     * members can be reached directly.
     */
    final PaymentOptionFragment fragment;

    PromotionItemPickerListener(PaymentOptionFragment paymentOptionFragment, Promotion promotion, double amount, PromotionQuantityCondition condition) {
        super(paymentOptionFragment, promotion, amount, condition);
        fragment = paymentOptionFragment;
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
            // The walk is backwards so in-place removal does not skip entries. The returned list
            // and each getItemList are pruned in place before being passed to
            // buildConflictMessage.
            for (int i = conflictedList.size() - 1; i >= 0; i--) {
                ConflictedInvoiceDetail cid = conflictedList.get(i);
                List<String> conflictedItems = cid.getItemList();
                // A conflict with a null or empty item list is kept, so it alone triggers the
                // confirm dialog.
                if (conflictedItems != null && !conflictedItems.isEmpty()) {
                    for (int k = conflictedItems.size() - 1; k >= 0; k--) {
                        boolean isValid = false;
                        for (PromotionDetailByItem item : data) {
                            // A name is kept only if some picked item carries the same inventory
                            // item name. For example, ["A","B"] with picked ["A"] becomes ["A"],
                            // while picked ["C"] empties it and drops that conflict.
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
                if (fragment.canApplyDonatePromotion(promotion, amount, condition, data)) {
                    dialog.dismiss();

                    // When the time-slot sale policy is on and the fragment holds invoice details,
                    // the finishing steps move into the dialog callback and this method returns
                    // early. The early return skips the unselect and notify below, which
                    // resetAndRefresh performs later.
                    if (PermissionManager.getInstance().isSalePolicyByTimeSlot()/* if setting choose promotion by time slot*/ &&
                            !CommonUtils.isListEmpty(fragment.invoiceDetails)) {
                        /* check apply time slot */
                        fragment.showSelectPromotionDialogIfNeed(fragment.invoiceDetails, data1 -> resetAndRefresh(data1));
                        return;
                    }

                    fragment.unselectInvalidPromotions();
                    fragment.invoiceProvider.notifyIInvoiceUpdated();
                } else {
                    // invoiceDetails is cleared before the failure message and the removal of the
                    // promotion's invoice details. The picker dialog is not dismissed on this
                    // path.
                    fragment.invoiceDetails = null;
                    new MessageDialog2(fragment.getActivity(), fragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                    fragment.removeInvoiceDetailsByPromotion(promotion.getPromotionID());
                }
            } else {
                // The yes/no and close handlers are separate objects that receive this listener,
                // the picked data and the picker dialog.
                ConfirmDialog dialog2 = new ConfirmDialog(fragment.getActivity(), fragment.buildConflictMessage(promotion.getPromotionName(), conflictedList), fragment.getResources().getString(R.string.common_btn_yes_1).toUpperCase(), fragment.getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                        new DonateItemPickerListener(this, data, dialog));
                dialog2.setOnDialogClosedListener(new DonateDialogClosedListener(this));
                dialog2.setTitleText(fragment.getString(R.string.url_app));
                dialog2.show(fragment.getChildFragmentManager());
            }
        } catch (Exception e) {
            // Exceptions are only logged, so a failure can leave the picker open and
            // invoiceDetails unchanged.
            CommonUtils.logException(e);
        }
    }

    /**
     * The callback's list argument is ignored; it clears invoiceDetails, then unselects invalid
     * promotions and notifies the invoice listeners.
     */
    private void resetAndRefresh(List data) {
        fragment.invoiceDetails = null;
        fragment.unselectInvalidPromotions();
        fragment.invoiceProvider.notifyIInvoiceUpdated();
    }
}
