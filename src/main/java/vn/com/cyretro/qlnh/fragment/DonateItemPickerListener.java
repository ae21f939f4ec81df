/*
 * Handles the buttons of the donate item picker shown for a donate promotion. Cancel unselects
 * that promotion. Confirm checks the picked items against the promotion's amount and condition
 * through canApplyDonatePromotion. If the check passes, the picker closes; when the sale policy is
 * by time slot and the fragment holds invoice details, showSelectPromotionDialogIfNeed runs with
 * refreshAfterDonate as its callback, and otherwise invalid promotions are cleared and the invoice
 * refreshed at once. If it fails, the pending invoice details are dropped, a message is shown and
 * the lines already added for the promotion are removed.
 */
package vn.com.cyretro.qlnh.fragment;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.PaymentDonateItemPickerDialog;
import vn.com.cyretro.qlnh.view.MessageDialog2;

class DonateItemPickerListener implements OnClickDialogListener {
    final PaymentOptionFragment.DonatePromotionListener pickerListener;
    /**
     * Raw list of the items picked, passed unchanged to canApplyDonatePromotion.
     */
    final List items;
    final PaymentDonateItemPickerDialog dialog;

    @Override
    public void clickButtonNegative(int id) {
        try {
            pickerListener.paymentFragment.unselectPromotion(pickerListener.promotion.getPromotionID());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void clickButtonPositive(int id) {
        try {
            if (pickerListener.paymentFragment.canApplyDonatePromotion(pickerListener.promotion, pickerListener.amount, pickerListener.condition, items)) {
                // The picker is dismissed only when the check passes, so after a failed check it
                // stays on screen.
                dialog.dismiss();
                if (PermissionManager.getInstance().isSalePolicyByTimeSlot() &&
                        !CommonUtils.isListEmpty(pickerListener.paymentFragment.invoiceDetails)) {
                    // invoiceDetails is cleared only in refreshAfterDonate, after this call has
                    // received that list.
                    pickerListener.paymentFragment.showSelectPromotionDialogIfNeed(pickerListener.paymentFragment.invoiceDetails,
                            this::refreshAfterDonate);
                } else {
                    pickerListener.paymentFragment.unselectInvalidPromotions();
                    pickerListener.paymentFragment.invoiceProvider.notifyIInvoiceUpdated();
                }
            } else {
                // Clears the pending invoice details so none from the rejected choice remain on
                // the fragment.
                pickerListener.paymentFragment.invoiceDetails = null;
                new MessageDialog2(pickerListener.paymentFragment.getActivity(),
                        pickerListener.paymentFragment.getString(R.string.take_bill_invoice_not_apply_promotion)).show();
                //loại bỏ các set cũ đã được set trước đó
                pickerListener.paymentFragment.removeInvoiceDetailsByPromotion(pickerListener.promotion.getPromotionID());
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Runs as the result callback of showSelectPromotionDialogIfNeed; the returned items are not
     * used, and this method does the same refresh as the else branch above and also clears
     * invoiceDetails.
     */
    private void refreshAfterDonate(List returnItems) {
        pickerListener.paymentFragment.invoiceDetails = null;
        pickerListener.paymentFragment.unselectInvalidPromotions();
        pickerListener.paymentFragment.invoiceProvider.notifyIInvoiceUpdated();
    }

    DonateItemPickerListener(PaymentOptionFragment.DonatePromotionListener pickerListener, List items, PaymentDonateItemPickerDialog dialog) {
        this.pickerListener = pickerListener;
        this.items = items;
        this.dialog = dialog;
    }
}
