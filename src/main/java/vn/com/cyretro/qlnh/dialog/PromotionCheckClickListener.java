/*
 * Handles a click on a promotion row's checkbox inside the promotion dialog. Unchecking goes
 * straight to the dialog. Checking runs a chain of checks, and any check that fails unchecks the
 * box again. Birthday-targeted promotions first need a customer and a birth-date check, which
 * continues through a continuation passed to the dialog. Other promotions go straight to the
 * limit, eligibility and conflict checks, and a conflict opens a confirmation whose buttons decide
 * the outcome.
 */
package vn.com.cyretro.qlnh.dialog;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PromotionTarget;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PromotionCheckClickListener implements View.OnClickListener {
    final QSPromotionDialog.PromotionViewHolder holder;
    final QSPromotionDialog dialog;

    PromotionCheckClickListener(QSPromotionDialog.PromotionViewHolder holder, QSPromotionDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            CheckBox chkSelector = (CheckBox) v;
            // The checkbox tag must hold a PromotionItem; otherwise the cast fails and the
            // exception is only logged.
            QSPromotionDialog.PromotionItem item = (QSPromotionDialog.PromotionItem) chkSelector.getTag();
            // The state read here is the one after the click has toggled the box.
            boolean checked = chkSelector.isChecked();
            if (checked) {
                if (item.promotion.getEPromotionObject() != PromotionTarget.BIRTHDAY_ON_DAY && item.promotion.getEPromotionObject() != PromotionTarget.BIRTHDAY_IN_MONTH) {
                    if (item.promotion.getEPromotionType() == PromotionType.DONATE) {
                        // Donate items are added before the limit check, so this happens even when
                        // a later check unchecks the box.
                        this.dialog.addDonateItems(item.promotion);
                    }
                    if (!this.dialog.checkPromotionLimit(item.promotion, this.dialog.customer)) {
                        chkSelector.setChecked(false);
                        return;
                    }
                    // Both the invoice eligibility check and hasApplicableItems must pass; if
                    // either fails, the not-applicable message is shown.
                    if (!this.dialog.isPromotionEligibleForInvoice(item.promotion, this.dialog.customer, this.dialog.invoice, this.dialog.invoiceDetails) || !this.dialog.hasApplicableItems(item.promotion)) {
                        new MessageDialog2(this.dialog.getActivity(), this.dialog.getString(R.string.qs_promotion_msg_invoice_not_apply_promotion)).show();
                        chkSelector.setChecked(false);
                        return;
                    }
                    if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM || item.promotion.getEPromotionType() == PromotionType.DONATE) {
                        List<QSPromotionDialog.PromotionConflict> conflictingPromotions = this.dialog.getConflictingPromotions(item.promotion);
                        if (!conflictingPromotions.isEmpty()) {
                            // Confirming applies through ApplyPromotionClickListener with the same
                            // item and state; closing the confirmation clears the checkbox through
                            // CheckBoxResetOnCloseListener.
                            ConfirmDialog confirmDialog = new ConfirmDialog(this.dialog.getActivity(), this.dialog.buildConflictMessage(item.promotion.getPromotionName(), conflictingPromotions), this.dialog.getResources().getString(R.string.dialog_confirm_btn_yes).toUpperCase(), this.dialog.getResources().getString(R.string.common_btn_no_1).toUpperCase(), new ApplyPromotionClickListener(this, item, checked));
                            confirmDialog.setOnDialogClosedListener(new CheckBoxResetOnCloseListener(this));
                            confirmDialog.setTitleText(this.dialog.getString(R.string.url_app));
                            confirmDialog.show(this.dialog.getChildFragmentManager());
                            return;
                        }
                    }
                    this.dialog.setPromotionChecked(item, checked);
                } else {
                    // Only birthday targets reach this branch, so one of the two messages below is
                    // always chosen.
                    String alertMsg = null;
                    if (item.promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_ON_DAY) {
                        alertMsg = this.dialog.getString(R.string.error_customer_birthdate_not_meet_requirement);
                    } else if (item.promotion.getEPromotionObject() == PromotionTarget.BIRTHDAY_IN_MONTH) {
                        alertMsg = this.dialog.getString(R.string.error_customer_birthmonth_not_meet_requirement);
                    }
                    // Without a customer there is no birth date to validate, so the box is
                    // unchecked at once.
                    if (this.dialog.customer == null) {
                        new MessageDialog2(this.dialog.getActivity(), alertMsg).show();
                        chkSelector.setChecked(false);
                        return;
                    }
                    this.dialog.validateCustomerBirthDate(this.dialog.customer, item.promotion, alertMsg, new ContinueApplyListener(this, item, chkSelector, checked));
                }
            } else {
                this.dialog.setPromotionChecked(item, checked);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
