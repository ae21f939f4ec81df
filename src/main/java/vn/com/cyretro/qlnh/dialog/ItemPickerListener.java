/*
 * Receives the result of the donate-item picker for one promotion. When picking is done, it
 * narrows the promotion's conflicts to those that involve a picked item. With none left it applies
 * the items directly. Otherwise it asks for confirmation and hands the picked items and the picker
 * to the confirm listener. The fields carry the promotion, quantity and quantity condition to the
 * apply call in both routes.
 */
package vn.com.cyretro.qlnh.dialog;

import android.text.TextUtils;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.qlnh.object.PromotionDetailByItem;
import vn.com.cyretro.qlnh.object.PromotionQuantityCondition;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class ItemPickerListener implements QSPaymentDonateItemPickerDialog.Listener {
    final QSPromotionDialog dialog;
    final Promotion promotion;
    final double quantity;
    final PromotionQuantityCondition quantityCondition;

    ItemPickerListener(QSPromotionDialog dialog, Promotion promotion, double quantity, PromotionQuantityCondition quantityCondition) {
        this.dialog = dialog;
        this.promotion = promotion;
        this.quantity = quantity;
        this.quantityCondition = quantityCondition;
    }

    /**
     * The parameter dialog is the picker and shadows the field; this.dialog is the promotion
     * dialog.
     */
    @Override
    public void onDone(QSPaymentDonateItemPickerDialog dialog, List<PromotionDetailByItem> items) {
        try {
            // The returned conflict list and its name lists are edited in place below.
            List<QSPromotionDialog.PromotionConflict> conflicts = this.dialog.getConflictingPromotions(this.promotion);
            // Keep only the conflicting item names that are among the picked items
            for (int i = conflicts.size() - 1; i >= 0; i--) {
                List<String> names = conflicts.get(i).itemNames;
                // A conflict with no item names is kept as it is, since there is nothing to match
                // against the picked items.
                if (!(names == null || names.isEmpty())) {
                    // Both loops walk backwards so that removing at an index never shifts an
                    // element that has not been visited yet.
                    for (int j = names.size() - 1; j >= 0; j--) {
                        boolean notPicked;
                        String name = names.get(j);
                        notPicked = true;
                        for (PromotionDetailByItem item : items) {
                            if (TextUtils.equals(item.getInventoryItemName(), name)) {
                                notPicked = false;
                                break;
                            }
                        }
                        if (notPicked) {
                            names.remove(j);
                        }
                    }
                    // Example: names A and B with only B picked leave just B and keep the
                    // conflict; with only C picked, both names go and so does the conflict.
                    if (names.isEmpty()) {
                        conflicts.remove(i);
                    }
                }
            }
            if (conflicts.isEmpty()) {
                if (this.dialog.applyDonateItemsOrRollback(this.promotion, this.quantity, this.quantityCondition, items)) {
                    dialog.dismiss();
                    this.dialog.resetUncheckedPromotions();
                    PaymentBusiness.calculateInvoiceAmountsDefault(this.dialog.invoice, this.dialog.invoiceDetails, this.dialog.taxWrappers, this.dialog.hasVat, true);
                    return;
                }
                new MessageDialog2(this.dialog.getActivity(), this.dialog.getString(R.string.qs_promotion_msg_invoice_not_apply_promotion)).show();
                // On failure the picker stays open and the promotion's details are removed.
                this.dialog.removePromotionDetails(this.promotion.getPromotionID());
                return;
            }
            // Remaining conflicts need confirmation; the confirm listener gets the picked items
            // and the picker so it can finish the same apply path later.
            ConfirmDialog cfmDialog = new ConfirmDialog(this.dialog.getActivity(), this.dialog.buildConflictMessage(this.promotion.getPromotionName(), conflicts), this.dialog.getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(), this.dialog.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new ItemPickerConfirmListener(this, items, dialog));
            cfmDialog.setOnDialogClosedListener(new ItemPickerCloseListener(this));
            cfmDialog.setTitleText(this.dialog.getString(R.string.url_app));
            cfmDialog.show(this.dialog.getChildFragmentManager());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCancel(QSPaymentDonateItemPickerDialog dialog) {
        try {
            this.dialog.resetUncheckedPromotions();
            dialog.dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
