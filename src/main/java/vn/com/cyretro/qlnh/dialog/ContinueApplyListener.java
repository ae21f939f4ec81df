/*
 * Resumes checking a birthday-targeted promotion once the customer's birth date has been validated
 * through the promotion dialog. It runs the same steps as the non-birthday path of the row click
 * listener: donate items, usage limit, invoice eligibility, then conflicts. Any failed check
 * unchecks the checkbox it was given. A conflict hands off to a confirmation whose callbacks read
 * this object's item and check state.
 */
package vn.com.cyretro.qlnh.dialog;

import android.widget.CheckBox;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.fragment.PaymentOptionFragment;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class ContinueApplyListener implements PaymentOptionFragment.IAcceptApplyPromotion {
    final PromotionCheckClickListener clickListener;
    final QSPromotionDialog.PromotionItem item;
    final CheckBox checkBox;
    final boolean checked;

    ContinueApplyListener(PromotionCheckClickListener clickListener, QSPromotionDialog.PromotionItem item, CheckBox checkBox, boolean checked) {
        this.clickListener = clickListener;
        this.item = item;
        this.checkBox = checkBox;
        this.checked = checked;
    }

    /**
     * Has no exception handling of its own, so anything thrown here reaches whoever invokes the
     * callback.
     */
    @Override
    public void onContinueCheckApply() {
        // Donate items are added before the limit and eligibility checks, so they are added even
        // when a later check unchecks the box.
        if (this.item.promotion.getEPromotionType() == PromotionType.DONATE) {
            this.clickListener.dialog.addDonateItems(this.item.promotion);
        }
        // A failed limit check unchecks the box without this method showing any message.
        if (!this.clickListener.dialog.checkPromotionLimit(this.item.promotion, this.clickListener.dialog.customer)) {
            this.checkBox.setChecked(false);
        } else if (this.clickListener.dialog.isPromotionEligibleForInvoice(this.item.promotion, this.clickListener.dialog.customer, this.clickListener.dialog.invoice, this.clickListener.dialog.invoiceDetails) && this.clickListener.dialog.hasApplicableItems(this.item.promotion)) {
            // Only item-discount and donate promotions are checked for conflicts; other types are
            // applied directly.
            if (this.item.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM || this.item.promotion.getEPromotionType() == PromotionType.DONATE) {
                List<QSPromotionDialog.PromotionConflict> conflictingPromotions = this.clickListener.dialog.getConflictingPromotions(this.item.promotion);
                if (!conflictingPromotions.isEmpty()) {
                    ConfirmDialog dialog = new ConfirmDialog(this.clickListener.dialog.getActivity(), this.clickListener.dialog.buildConflictMessage(this.item.promotion.getPromotionName(), conflictingPromotions), this.clickListener.dialog.getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(), this.clickListener.dialog.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new PromotionApplyCallback(this));
                    dialog.setOnDialogClosedListener(new DialogResetOnCloseListener(this));
                    dialog.setTitleText(this.clickListener.dialog.getString(R.string.url_app));
                    dialog.show(this.clickListener.dialog.getChildFragmentManager());
                    // Returning leaves the checkbox as it is until the confirmation's buttons or
                    // its close listener settle it.
                    return;
                }
            }
            this.clickListener.dialog.setPromotionChecked(this.item, this.checked);
        } else {
            new MessageDialog2(this.clickListener.dialog.getActivity(), this.clickListener.dialog.getString(R.string.qs_promotion_msg_invoice_not_apply_promotion)).show();
            this.checkBox.setChecked(false);
        }
    }

    @Override
    public void onQuitCheckApply() {
        this.checkBox.setChecked(false);
    }
}
