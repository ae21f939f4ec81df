/*
 * Shows payment methods as tiles in a RecyclerView and reports the tapped Card to an
 * ICardOnHandler. Each bind picks the tile's look from the card: the TRANSFER id gets a green
 * name-only tile, otherwise the icon value is mapped to a CardType2 and each type chooses a
 * bundled logo, a remote image or a name-only tile. applyCardLayout sizes the logo and gives logo
 * tiles the shared blue background. Filtering is not supported, since getFilter returns null.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.CardType2;
import vn.com.cyretro.qlnh.object.Card;

/**
 * Mục đích: Hiện thị danh sách thẻ thanh toán
 */
public class RecycleViewCardAdapter extends AbstractListAdapter<Card, RecycleViewCardAdapter.CardViewHolder> {
    /**
     * Receiver of tile taps; it may be null, in which case taps are ignored.
     */
    ICardOnHandler cardHandler;

    /**
     * Contructor
     *
     * @param context
     * @param cardOnHandler
     */
    public RecycleViewCardAdapter(Context context, ICardOnHandler cardOnHandler) {
        super(context);
        this.cardHandler = cardOnHandler;
    }

    @Override
    public void onBindViewHolder(CardViewHolder holder, int position) {
        // The holder keeps the bound Card, so a later tap reports the card last bound at this
        // position.
        holder.bind(mData.get(position));
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_card, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class CardViewHolder extends RecyclerView.ViewHolder {
        private final TextView cardName;
        private final RelativeLayout rootView;
        private final ImageView cardBackground;
        /**
         * Card last bound, read by onCardClick at tap time; null until the first bind.
         */
        private Card card;

        public CardViewHolder(View itemView) {
            super(itemView);
            cardName = (TextView) itemView.findViewById(R.id.tv_card_name);
            rootView = (RelativeLayout) itemView.findViewById(R.id.rl_root_view);
            cardBackground = itemView.findViewById(R.id.img_card_background);
        }

        /**
         * Su kien khi click chọn loại thẻ/ngân hàng/ví
         *
         * @param view
         */
        private void onCardClick(View view) {
            // Both checks matter: the handler may be absent, and a tap before any bind has no
            // card.
            if (cardHandler != null && card != null) {
                cardHandler.selectedItem(card);
            }
        }

        /**
         * Apply layout size for layout
         *
         * @param isMoMo
         */
        private void applyCardLayout(boolean isMoMo) {
            // Only the width differs: MoMo tiles use width_card_momo and every other logo tile
            // uses width_card_normal, while both share height_card_normal.
            FrameLayout.LayoutParams params;
            if (isMoMo) {
                params = new FrameLayout.LayoutParams(context.getResources().
                        getDimensionPixelSize(R.dimen.width_card_momo),
                        context.getResources().getDimensionPixelSize(R.dimen.height_card_normal));
            } else {
                params = new FrameLayout.LayoutParams(context.getResources().
                        getDimensionPixelSize(R.dimen.width_card_normal),
                        context.getResources().getDimensionPixelSize(R.dimen.height_card_normal));
            }
            // Set layout size for image
            cardBackground.setLayoutParams(params);
            // Visibility and background are reset on every call because holders are reused: a
            // holder last used for a cash or transfer tile still has its image GONE and a green
            // background.
            cardBackground.setVisibility(View.VISIBLE);
            rootView.setBackgroundResource(R.drawable.background_button_blue_no_border_with_radius);
            // The name is cleared so that, apart from the case below, a logo tile shows only its
            // image.
            cardName.setText("");
            // This build's card logos are plain placeholders: a tile without a picture of its own
            // carries the card's name under its placeholder, as a tile without a logo does.
            if (CommonUtils.isNullOrBlank(card.getFileResourceID())) cardName.setText(card.getCardName());
        }

        /**
         * Sets up the whole tile for one Card; any exception is logged and the tile is left as far
         * as it got.
         */
        public void bind(Card item) {
            try {
                this.card = item;
                // A reused holder may still be loading an earlier custom card's image; it is
                // cancelled so it cannot land over this card's logo.
                Glide.with(context).clear(cardBackground);
                // Checked before the icon mapping, so a TRANSFER card shows as a green name-only
                // tile whatever its icon; a null card id takes the logged exception path.
                if (this.card.getCardID().equals("TRANSFER")) {
                    cardBackground.setVisibility(View.GONE);
                    rootView.setBackgroundResource(R.drawable.background_button_green_noborder_with_radius);
                    cardName.setText(this.card.getCardName());
                } else {
                    // The switch below decides image, size and background from the CardType2 that
                    // getCapacity returns for the stored icon value.
                    CardType2 cardType = CardType2.getCapacity(item.getIcon());
                    switch (cardType) {
                        // Cash is drawn like transfer: no image, a green background and the name
                        // only.
                        case CASH:
                            cardBackground.setVisibility(View.GONE);
                            rootView.setBackgroundResource(R.drawable.background_button_green_noborder_with_radius);
                            cardName.setText(this.card.getCardName());
                            break;
                        // Each fixed card brand shows its bundled drawable at the normal logo size
                        // through applyCardLayout(false).
                        case ATM:
                            cardBackground.setImageResource(R.drawable.ic_atm);
                            applyCardLayout(false);
                            break;
                        case VISA:
                            cardBackground.setImageResource(R.drawable.ic_visa);
                            applyCardLayout(false);
                            break;
                        case MASTERCARD:
                            cardBackground.setImageResource(R.drawable.ic_master_card);
                            applyCardLayout(false);
                            break;
                        case VISA_DEBIT:
                            cardBackground.setImageResource(R.drawable.ic_visa_debit);
                            applyCardLayout(false);
                            break;
                        case MASTER_DEBIT:
                            cardBackground.setImageResource(R.drawable.ic_master_debit);
                            applyCardLayout(false);
                            break;
                        case AMERICAN_EXPRESS:
                            cardBackground.setImageResource(R.drawable.ic_american_express);
                            applyCardLayout(false);
                            break;
                        case ELECTRONIC:
                            cardBackground.setImageResource(R.drawable.ic_electronic);
                            applyCardLayout(false);
                            break;
                        case TECHCOMBANK:
                            cardBackground.setImageResource(R.drawable.ic_techcombank_card);
                            applyCardLayout(false);
                            break;
                        case VIETINBANK:
                            cardBackground.setImageResource(R.drawable.vietinbank);
                            applyCardLayout(false);
                            break;
                        // The MOMO type gets the wide MoMo logo only when the card name is exactly
                        // "MoMo" (case-sensitive, and Objects.equals tolerates a null name); any
                        // other wallet of this type falls through to a green name-only tile like
                        // cash.
                        case MOMO:
                            // check ví MoMo
                            if (Objects.equals(item.getCardName(), "MoMo")) {
                                cardBackground.setImageResource(R.drawable.ic_momo_payment);
                                applyCardLayout(true);
                                break;
                            }
                            cardBackground.setVisibility(View.GONE);
                            rootView.setBackgroundResource(R.drawable.background_button_green_noborder_with_radius);
                            cardName.setText(this.card.getCardName());
                            break;
                        case CUSTOM:
                            // Không có ảnh nền thì chỉ hiển thị tên thẻ
                            if (CommonUtils.isNullOrBlank(item.getFileResourceID())) {
                                cardName.setText(this.card.getCardName());
                                cardBackground.setVisibility(View.GONE);
                                rootView.setBackgroundResource(R.drawable.background_button_blue_no_border_with_radius);
                            } else {
                                // The image is fetched by Glide from the URL built from the file
                                // id and extension, resized to 100 by 55 pixels and fitted inside;
                                // it arrives asynchronously, while applyCardLayout sizes and shows
                                // the view at once.
                                Glide.with(context)
                                        .load(ImagePrintUtils.getMenuImageUrl(item.getFileResourceID(), item.getExtension()))
                                        .override(100, 55)
                                        .fitCenter()
                                        .into(cardBackground);
                                applyCardLayout(false);
                            }
                            break;
                        // Unmapped types get a blue name-only tile, the same as a custom card
                        // without an image.
                        default:
                            cardBackground.setVisibility(View.GONE);
                            rootView.setBackgroundResource(R.drawable.background_button_blue_no_border_with_radius);
                            cardName.setText(this.card.getCardName());
                            break;
                    }
                }
                // Set on every bind; the method reference reads the card field at tap time, so it
                // reports the card bound last.
                rootView.setOnClickListener(this::onCardClick);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Callback for a tapped tile; it receives the Card bound to that tile.
     */
    public interface ICardOnHandler {
        void selectedItem(Card acb);
    }
}
