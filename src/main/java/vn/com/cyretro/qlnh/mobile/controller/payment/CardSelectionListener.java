/*
 * Reacts to the payment-option dialog on behalf of the payment fragment it holds. Choosing an item
 * enables the dialog's continue button. Continuing either opens a card-number entry dialog or,
 * without card recognition permission, stores the card on the fragment and moves it to the final
 * card payment step. A card whose ID is "TRANSFER" may first go to a QR transfer setup
 * confirmation, and on phones with a lite license it also opens a bank transfer dialog for the
 * invoice total. Exceptions are logged, not thrown.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.InputCardNumberDialog;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;

class CardSelectionListener implements BSPaymentOptionDialog.IPaymentTypeAdapter {

    final PaymentFragment paymentFragment;

    @Override
    public void onContinuePayment(Card card) {
        try {
            // When the fragment shows the QR transfer setup confirmation (the call returns true),
            // the option dialog is closed and nothing below runs, so neither the payment panel nor
            // the bank transfer dialog appears.
            if (card != null && card.getCardID().equals("TRANSFER") && paymentFragment.showQrTransferSetupConfirm()) {
                paymentFragment.paymentOptionDialog.dismiss();
                return;
            }
            // With recognition allowed, the fragment's selected card and payment mode are left
            // untouched here; the entry dialog's callback receives this listener and the card to
            // continue from there.
            if (PermissionManager.getInstance().isCardRecognitionAllowed()) {
                PaymentTypeDetails payment =
                    new PaymentTypeDetails(card.getCardID(),
                            card.getCardName(),
                            paymentFragment.amount,
                            card.getCardType());
                InputCardNumberDialog cardNumberDialog = new InputCardNumberDialog(payment);
                cardNumberDialog.setCallBack(new CardNumberCallback(this, card));
                cardNumberDialog.show(paymentFragment.getFragmentManager(), cardNumberDialog.getTag());
            } else {
                if (card == null) {
                    return;
                }
                // The card and the final-card-payment mode are stored before the panel is shown
                // and the checkout is marked and refreshed.
                paymentFragment.selectedCard = card;
                paymentFragment.paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CARD;

                paymentFragment.showPaymentPanel();
                paymentFragment.markCheckoutAndRefresh(true);
                paymentFragment.paymentOptionDialog.dismiss();
            }
            if (!CommonUtils.isTablet() && card.getCardID().equals("TRANSFER") &&
                    LicenseChecker.isLiteLicense()) {
                paymentFragment.showBankTransferDialog(paymentFragment.invoice.getTotalAmount());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onSelectedItem(Card cardType) {
        try {
            paymentFragment.paymentOptionDialog.enableContinue();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    CardSelectionListener(PaymentFragment paymentFragment) {
        this.paymentFragment = paymentFragment;
    }
}
