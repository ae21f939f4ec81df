/*
 * Lists payment cards in a RecyclerView and tracks one selected position, where -1 means none.
 * Tapping a row reads its position from the row's tag, stores it as the selection and rebinds all
 * rows so only that row shows the selected mark. The tap then passes the card to the
 * IPaymentTypeAdapter listener if one is set. The card list comes from setDataList and is held as
 * given, and a null list counts as empty. Each row's image is chosen from the card type derived
 * from the card's icon value, and custom cards load a remote image through Glide.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.mobile.controller.payment.BSPaymentOptionDialog;
import vn.com.cyretro.qlnh.object.Card;

public class PaymentCardAdapter extends RecyclerView.Adapter<PaymentCardAdapter.PaymentCardViewHolder> {
    private BSPaymentOptionDialog.IPaymentTypeAdapter listener;
    private Context context;
    /**
     * Holds an index into cards, not an ID, so it only points at the intended card while the list
     * keeps the same order.
     */
    private int selectedPosition = -1;
    /**
     * Returns null when nothing is selected; otherwise it returns the card at the stored index.
     */
    public Card getSelectedCard(){
        if(selectedPosition == -1){
            return null;
        }
        return cards.get(selectedPosition);
    }
    List<Card> cards;

    public PaymentCardAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PaymentCardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_payment_type_card, parent, false);
        return new PaymentCardViewHolder(view);
    }

    @Override
    public int getItemCount() {
        // Covers the case where setDataList was never called or was given null.
        if (cards == null)
            return 0;
        return cards.size();
    }

    @Override
    public void onBindViewHolder(PaymentCardViewHolder holder, int position) {
        holder.bind(cards.get(position));
    }

    public void setPaymentTypeAdapter(BSPaymentOptionDialog.IPaymentTypeAdapter paymentTypeAdapter) {
        this.listener = paymentTypeAdapter;
    }

    public void setDataList(List<Card> cardList) {
        // The list reference is stored as passed, and nothing here tells the RecyclerView to
        // refresh.
        this.cards = cardList;
    }

    public class PaymentCardViewHolder extends RecyclerView.ViewHolder {
        private Card card;
        private TextView nameText;
        private LinearLayout rootLayout;
        private ImageView backgroundImage;
        private ImageView selectedImage;

        public PaymentCardViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvCardName);
            rootLayout = itemView.findViewById(R.id.rootView);
            backgroundImage = itemView.findViewById(R.id.imgCardBackground);
            selectedImage = itemView.findViewById(R.id.imgSelected);
            this.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // The position comes from the tag set in bind. A cast or lookup failure is
                        // logged, and the listener is not called.
                        int pos = (int) v.getTag();
                        selectedPosition = pos;
                        // Rebinding all rows clears the mark on the previous selection and shows
                        // it on the new one.
                        notifyDataSetChanged();
                        if (listener != null) {
                            listener.onSelectedItem(cards.get(selectedPosition));
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        }

        public void bind(Card card) {
            try {
                this.card = card;
                // Tagging the row with its current adapter position lets the click listener know
                // which row was tapped.
                this.rootLayout.setTag(getAdapterPosition());
                // For example, with selectedPosition 2, only the row at adapter position 2 shows
                // the selected image. While the value is -1, every row hides it.
                if (selectedPosition == -1) {
                    this.selectedImage.setVisibility(View.GONE);
                } else if (selectedPosition == getAdapterPosition()) {
                    this.selectedImage.setVisibility(View.VISIBLE);
                } else {
                    this.selectedImage.setVisibility(View.GONE);
                }
                nameText.setText(card.getCardName());
                // The card's icon value is mapped to a CardType2, which picks a built-in drawable
                // in the branches below.
                CardType2 cardType2 = CardType2.getCapacity(card.getIcon());
                // Made visible first so that a reused holder which hid the image for an earlier
                // card shows it again.
                this.backgroundImage.setVisibility(View.VISIBLE);
                if (cardType2 == CardType2.ATM) {
                    this.backgroundImage.setImageResource(R.drawable.ic_atm);
                } else if (cardType2 == CardType2.VISA) {
                    this.backgroundImage.setImageResource(R.drawable.ic_visa);
                } else if (cardType2 == CardType2.MASTERCARD) {
                    this.backgroundImage.setImageResource(R.drawable.ic_master_card);
                } else if (cardType2 == CardType2.VISA_DEBIT) {
                    this.backgroundImage.setImageResource(R.drawable.ic_visa_debit);
                } else if (cardType2 == CardType2.MASTER_DEBIT) {
                    this.backgroundImage.setImageResource(R.drawable.ic_master_debit);
                } else if (cardType2 == CardType2.AMERICAN_EXPRESS) {
                    this.backgroundImage.setImageResource(R.drawable.ic_american_express);
                } else if (cardType2 == CardType2.ELECTRONIC) {
                    this.backgroundImage.setImageResource(R.drawable.ic_electronic);
                } else if (cardType2 == CardType2.TECHCOMBANK) {
                    // No image is set for this card type
                } else if (cardType2 == CardType2.CUSTOM) {
                    if (CommonUtils.isNullOrBlank(card.getFileResourceID())) {
                        this.backgroundImage.setVisibility(View.INVISIBLE);
                    } else {
                        // Custom cards with a file resource ID load their image from the URL built
                        // by ImagePrintUtils, sized to fit a 100 by 55 box.
                        Glide.with(context)
                                .load(ImagePrintUtils.getMenuImageUrl(card.getFileResourceID(), card.getExtension()))
                                .override(100, 55)
                                .fitCenter()
                                .into(this.backgroundImage);
                    }
                } else if (card.getCardID().equals("TRANSFER"))
                    this.backgroundImage.setImageResource(R.drawable.ic_transfer);
                else
                    this.backgroundImage.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    public void setPositionSelected(int position) {
        // Only stores the index; rows show the change the next time they are bound.
        this.selectedPosition = position;
    }
}
