/*
 * Handles the yes/no buttons of the conflict confirm dialog raised by PromotionPickerListener. No
 * unselects the promotion. Yes applies the promotion items with the picked list despite the
 * conflict, using the same success and failure handling as a conflict-free onDone.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PromotionConfirmListener implements OnClickDialogListener {

    /**
     * Raw list of the items picked in the picker dialog, handed on unchecked to
     * applyPromotionItems.
     */
    final List selectedItems;
    final PaymentDonateItemPickerDialog dialog;
    final PromotionPickerListener picker;

    PromotionConfirmListener(PromotionPickerListener donateItemPickerListener, List list, PaymentDonateItemPickerDialog paymentDonateItemPickerDialog) {
        picker = donateItemPickerListener ;
        this.selectedItems = list;
        this.dialog = paymentDonateItemPickerDialog;
    }

    @Override
    public void clickButtonNegative(int requestCode) {
        try {
            picker.fragment.unselectPromotion(picker.promotion.getPromotionID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int requestCode) {
        try {
            if (picker.fragment.applyPromotionItems(picker.promotion, picker.amount, picker.condition, selectedItems)) {
                // Only success dismisses the picker. On failure it stays open, a message is shown,
                // and the promotion's invoice details are removed.
                dialog.dismiss();
                picker.fragment.unselectInvalidPromotions();
                picker.fragment.invoiceProvider.notifyIInvoiceUpdated();
            } else {
                new MessageDialog2(picker.fragment.getActivity(), picker.fragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                picker.fragment.removeInvoiceDetailsByPromotion(picker.promotion.getPromotionID());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
