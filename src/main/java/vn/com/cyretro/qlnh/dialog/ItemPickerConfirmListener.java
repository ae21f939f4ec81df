/*
 * Handles the conflict confirmation shown after donate items were picked for a promotion.
 * Confirming tries to apply the picked items. On success it closes the picker, resets unchecked
 * promotions and recalculates the invoice. On failure it shows the not-applicable message and
 * drops the promotion's details. Declining unchecks the promotion.
 */
package vn.com.cyretro.qlnh.dialog;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class ItemPickerConfirmListener implements OnClickDialogListener {
    final ItemPickerListener pickerListener;
    /**
     * The items chosen in the picker, held until the user confirms.
     */
    final List pickedItems;
    final QSPaymentDonateItemPickerDialog pickerDialog;

    ItemPickerConfirmListener(ItemPickerListener pickerListener, List pickedItems, QSPaymentDonateItemPickerDialog pickerDialog) {
        this.pickerListener = pickerListener;
        this.pickedItems = pickedItems;
        this.pickerDialog = pickerDialog;
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            // The boolean result alone chooses the branch: true closes the picker and
            // recalculates, false falls through to the message.
            if (this.pickerListener.dialog.applyDonateItemsOrRollback(this.pickerListener.promotion, this.pickerListener.quantity, this.pickerListener.quantityCondition, this.pickedItems)) {
                this.pickerDialog.dismiss();
                this.pickerListener.dialog.resetUncheckedPromotions();
                // Recalculates invoice totals with the dialog's tax wrappers and VAT flag so the
                // newly applied items count in the amounts.
                PaymentBusiness.calculateInvoiceAmountsDefault(this.pickerListener.dialog.invoice, this.pickerListener.dialog.invoiceDetails, this.pickerListener.dialog.taxWrappers, this.pickerListener.dialog.hasVat, true);
                return;
            }
            new MessageDialog2(this.pickerListener.dialog.getActivity(), this.pickerListener.dialog.getString(R.string.qs_promotion_msg_invoice_not_apply_promotion)).show();
            this.pickerListener.dialog.removePromotionDetails(this.pickerListener.promotion.getPromotionID());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonNegative(int id) {
        try {
            this.pickerListener.dialog.uncheckPromotion(this.pickerListener.promotion.getPromotionID());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
