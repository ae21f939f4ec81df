/*
 * Handles the yes/no buttons of the conflict confirm dialog raised by DonateItemPickListener. No
 * deselects the promotion. Yes applies the quantity promotion with the picked items despite the
 * conflict, then follows the same success and failure steps as a conflict-free onDone.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class PhilippinesPromotionConfirmListener implements OnClickDialogListener {

    /**
     * Raw list of the picked items from the picker; it is passed unchecked to
     * tryQuantityPromotion.
     */
    final List selectedItems;
    final PaymentDonateItemPickerDialog dialog;
    final DonateItemPickListener listener;

    PhilippinesPromotionConfirmListener(DonateItemPickListener donateItemPickListener, List list, PaymentDonateItemPickerDialog paymentDonateItemPickerDialog) {
        listener = donateItemPickListener ;
        this.selectedItems = list;
        this.dialog = paymentDonateItemPickerDialog;
    }

    @Override
    public void clickButtonNegative(int requestCode) {
        try {
            listener.fragment.deselectPromotion(listener.promotion.getPromotionID());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void clickButtonPositive(int requestCode) {
        try {
            if (listener.fragment.tryQuantityPromotion(listener.promotion, listener.amount, listener.condition, selectedItems)) {
                // The picker dialog is dismissed only on success. On failure it stays open while
                // the message shows and the promotion's invoice details are removed.
                dialog.dismiss();
                listener.fragment.refreshPromotionSelections();
                listener.fragment.invoiceProvider.notifyIInvoiceUpdated();
            } else {
                new MessageDialog2(listener.fragment.getActivity(), listener.fragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                listener.fragment.removeDetailsOfPromotion(listener.promotion.getPromotionID());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
