/*
 * Takes the details entered in the card-number dialog and switches the payment screen to card
 * payment. The details and the chosen card are stored on the shared payment fragment, and the step
 * is set to final card payment. It then shows the payment panel, marks the checkout and refreshes
 * it, and closes the payment option dialog.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import vn.com.cyretro.qlnh.dialog.InputCardNumberDialog;
import vn.com.cyretro.qlnh.enums.PaymentStep;
import vn.com.cyretro.qlnh.object.Card;
import vn.com.cyretro.qlnh.object.PaymentTypeDetails;

class CardNumberCallback implements InputCardNumberDialog.CallBack {
    final CardSelectionListener this$1;
    final Card val$card;

    /**
     * Holds the card so that onAccept can attach it to the fragment, which it reaches through the
     * selection listener.
     */
    CardNumberCallback(CardSelectionListener selectionListener, Card card) {
        this.this$1 = selectionListener;
        this.val$card = card;
    }

    @Override
    public void onAccept(PaymentTypeDetails paymentDetail) {
        this.this$1.paymentFragment.paymentTypeDetails = paymentDetail;
        this.this$1.paymentFragment.selectedCard = this.val$card;
        this.this$1.paymentFragment.paymentMode = PaymentStep.FINAL_PAYMENT_WITH_CARD;
        this.this$1.paymentFragment.showPaymentPanel();
        this.this$1.paymentFragment.markCheckoutAndRefresh(true);
        this.this$1.paymentFragment.paymentOptionDialog.dismiss();
    }
}
