/*
 * Shows a bottom sheet listing payment cards, with the card whose ID matches a preselected card
 * marked, and a continue button that starts enabled only when such a match exists. Callers set the
 * card list, preselected card and listener before the dialog is set up, because setupDialog reads
 * them to build the adapter. The listener goes to the adapter, and the continue button passes the
 * adapter's current selection, not the selectedCard field, to onContinuePayment.
 */
package vn.com.cyretro.qlnh.mobile.controller.payment;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.List;

import adapter.PaymentCardAdapter;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Card;

public class BSPaymentOptionDialog extends BottomSheetDialogFragment {

    private RecyclerView recyclerView;
    private PaymentCardAdapter adapter;
    private Button continueButton;
    private List<Card> cardList;
    private Card selectedCard;
    private IPaymentTypeAdapter paymentListener;

    /**
     * Attached to the sheet's BottomSheetBehavior, but both methods are empty, so state and slide
     * changes trigger nothing.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View bottomSheet, int newState) {
        }

        @Override
        public void onSlide(@NonNull View bottomSheet, float slideOffset) {

        }
    };

    /**
     * Creates a fresh adapter on each call; the initial selection comes from findSelectedPosition,
     * so cardList and selectedCard must already be set.
     */
    private void bindAdapter(List<Card> cardList) {
        adapter = new PaymentCardAdapter(getActivity());
        adapter.setDataList(cardList);
        adapter.setPositionSelected(findSelectedPosition());
        adapter.setPaymentTypeAdapter(paymentListener);
    }


    private void setupRecyclerView() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The button is null until setupDialog inflates the layout, so calling this or enableContinue
     * earlier does nothing; alpha 0.5 dims the disabled button.
     */
    public void disableContinue() {
        if (continueButton != null) {
            continueButton.setEnabled(false);
            continueButton.setAlpha(0.5f);
        }
    }

    public void enableContinue() {
        if (continueButton != null) {
            continueButton.setEnabled(true);
            continueButton.setAlpha(1f);
        }
    }

    /**
     * Linear search by card ID that returns the first matching index, or -1 when there is no
     * selected card or no match; with the selected ID at index 2 of four cards, the result is 2.
     * TextUtils.equals treats two null IDs as equal.
     */
    public int findSelectedPosition() {
        int result = -1;
        if (selectedCard != null)
            for (int i = 0; i < cardList.size(); i++) {
                if (TextUtils.equals(selectedCard.getCardID(), cardList.get(i).getCardID())) {
                    result = i;
                    break;
                }
            }
        return result;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getActivity(), R.layout.payment_option_bottom_sheet, null);
        recyclerView = contentView.findViewById(R.id.rcPaymentOptionList);
        continueButton = contentView.findViewById(R.id.btnContinue);
        dialog.setContentView(contentView);
        // The inflated view's parent is the sheet container inside a CoordinatorLayout, so its
        // layout params carry the sheet behavior.
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }
        // Any exception while binding or wiring the list is logged, and the sheet still shows.
        try {
            final int position = findSelectedPosition();
            bindAdapter(cardList);
            setupRecyclerView();

            if (position == -1) {
                disableContinue();
            } else {
                enableContinue();
            }
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if (paymentListener != null) {
                            paymentListener.onContinuePayment(adapter.getSelectedCard());
                        }
                    }catch (Exception e){
                        CommonUtils.logException(e);
                    }

                }
            });


            // Scrolls the matched card into view after a 300 ms delay, only when a match was
            // found.
            if (position != -1) {
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView != null){
                            recyclerView.scrollToPosition(position);
                        }
                    }
                }, 300);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * The adapter receives this listener; this class itself only ever calls onContinuePayment.
     */
    public interface IPaymentTypeAdapter {
        void onSelectedItem(Card selectedCard);

        void onContinuePayment(Card selectedCard);
    }

    /**
     * The reference is read during setupDialog, so setting it afterwards does not rebuild the
     * shown list.
     */
    public void setCardList(List<Card> cardList) {
        this.cardList = cardList;
    }

    public void setSelectedCard(Card selectedCard) {
        this.selectedCard = selectedCard;
    }

    public void setPaymentListener(IPaymentTypeAdapter paymentListener) {
        this.paymentListener = paymentListener;
    }
}
