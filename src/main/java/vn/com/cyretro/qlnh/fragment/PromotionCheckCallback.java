/*
 * Continues a checkbox toggle on a promotion row after a pre-check and keeps the checkbox in step
 * with the result. onContinueCheckApply runs applicability, type, allowance and limit checks on
 * the payment fragment and unchecks the box when a check stops the flow. For item discount, donate
 * and time-priced service promotions that conflict with invoice lines, it defers to a confirm
 * dialog whose buttons go to PromotionDialogListener. Otherwise it sets the selection to the
 * checked value given at construction. Quitting the check unchecks the box.
 */
package vn.com.cyretro.qlnh.fragment;

import android.widget.CheckBox;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;
import vn.com.cyretro.qlnh.enums.PromotionType;
import vn.com.cyretro.qlnh.object.ConflictedInvoiceDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PromotionCheckCallback implements PaymentOptionFragment.IAcceptApplyPromotion {
    final PaymentOptionFragment.PromotionViewHolder holder;
    final PaymentOptionFragment.PromotionItem item;
    /**
     * The checkbox that was toggled; it is unchecked by each failed check that stops the flow,
     * while the dialog paths uncheck holder.chkSelector instead.
     */
    final CheckBox checkBox;
    /**
     * The requested state, passed to setPromotionSelected once the checks pass or the conflict
     * dialog is confirmed.
     */
    final boolean checked;

    @Override
    public void onContinueCheckApply() {
        if (!holder.paymentFragment.isPromotionApplicableNow(item.promotion, holder.paymentFragment.customer,
                holder.paymentFragment.invoiceProvider.getSAInvoice(),
                holder.paymentFragment.invoiceProvider.getISAInvoiceDetailList(), true)) {
            checkBox.setChecked(false);
        } else {
            // As in the coupon flow, a failed canApplyPromotion blocks only time-priced service
            // discounts; for other types it is ignored.
            if (!holder.paymentFragment.canApplyPromotion(item.promotion, true)) {
                if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_TIME_PRICED_SERVICE) {
                    checkBox.setChecked(false);
                    return;
                }
            }

            if (!holder.paymentFragment.isPromotionAllowed(item.promotion)) {
                new MessageDialog2(holder.paymentFragment.getActivity(),
                        holder.paymentFragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                checkBox.setChecked(false);
                return;
            }

            if (!holder.paymentFragment.checkPromotionLimit(item.promotion, holder.paymentFragment.customer)) {
                checkBox.setChecked(false);
                return;
            }

            // Unlike the coupon paths, time-priced service discounts are also checked for
            // conflicting invoice lines here.
            if (item.promotion.getEPromotionType() == PromotionType.DISCOUNT_ITEM ||
                    item.promotion.getEPromotionType() == PromotionType.DONATE ||
                    item.promotion.getEPromotionType() == PromotionType.DISCOUNT_TIME_PRICED_SERVICE) {
                List<ConflictedInvoiceDetail> conflictedInvoiceDetailList = holder.paymentFragment.findConflictedInvoiceDetails(item.promotion);
                if (!conflictedInvoiceDetailList.isEmpty()) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(holder.paymentFragment.getActivity(),
                            holder.paymentFragment.buildConflictMessage(item.promotion.getPromotionName(), conflictedInvoiceDetailList),
                            holder.paymentFragment.getResources().getString(R.string.common_btn_yes_1).toUpperCase(),
                            holder.paymentFragment.getResources().getString(R.string.common_btn_no_1).toUpperCase(),
                            new PromotionDialogListener(PromotionCheckCallback.this));
                    // When the dialog closes, the row's bound selector is unchecked and any
                    // exception is logged.
                    confirmDialog.setOnDialogClosedListener(this::uncheckSelector);
                    confirmDialog.setTitleText(holder.paymentFragment.getString(R.string.url_app));
                    confirmDialog.show(holder.paymentFragment.getChildFragmentManager());
                    return;
                }
            }

            // Reached when there are no conflicts or the type is not checked for them; a false
            // value unselects the promotion.
            holder.paymentFragment.setPromotionSelected(item, checked);
        }
    }

    @Override
    public void onQuitCheckApply() {
        checkBox.setChecked(false);
    }

    private void uncheckSelector(ConfirmDialog confirmDialog) {
        try {
            holder.chkSelector.setChecked(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    PromotionCheckCallback(PaymentOptionFragment.PromotionViewHolder holder, PaymentOptionFragment.PromotionItem item, CheckBox checkBox, boolean checked) {
        this.holder = holder;
        this.item = item;
        this.checkBox = checkBox;
        this.checked = checked;
    }
}
