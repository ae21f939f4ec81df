/*
 * Shows promotions as checkable rows in a RecyclerView and reports a tap on a row to a listener
 * after flipping that promotion's checked flag. addAll replaces the contents of the adapter's own
 * list and redraws it. A tapped row looks up its promotion by adapter position. The info button
 * instead reads the promotion from its view tag, which bindPromotion sets, and opens a details
 * dialog. That dialog needs the constructor's context to be an AppCompatActivity; otherwise the
 * cast fails and the exception is only logged.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.dialog.PromotionInfoDialog;
import vn.com.cyretro.qlnh.object.Promotion;
import vn.com.cyretro.util_common.ViewUtils;

public class PromotionAdapter extends RecyclerView.Adapter<PromotionAdapter.PromotionVH> {

    /**
     * Called after the promotion's checked flag has been flipped. The row's checkbox is not
     * updated by the click itself, so it shows the new state only once the item is bound again.
     */
    public interface IOnSelectPromotion {
        void onSelectPromotion(Promotion promotion);
    }

    private List<Promotion> promotions;
    private IOnSelectPromotion listener;
    private Context context;

    /**
     * The list starts empty, so getItemCount is 0 until addAll is called.
     */
    public PromotionAdapter(IOnSelectPromotion listener, Context context) {
        this.listener = listener;
        this.promotions = new ArrayList<>();
        this.context = context;
    }

    /**
     * The elements are copied into the adapter's own list, so later adds or removals on data do
     * not reach it, but the Promotion objects are shared. A null data makes ArrayList.addAll throw
     * after the clear, leaving the list empty.
     */
    public void addAll(List<Promotion> data) {
        promotions.clear();
        promotions.addAll(data);

        notifyDataSetChanged();
    }

    /**
     * Returns the live list, so callers can read the checked flags that row taps set; changes made
     * through it are not announced to the RecyclerView.
     */
    public List<Promotion> getPromotions() {
        return promotions;
    }

    @Override
    public void onBindViewHolder(@NonNull PromotionVH holder, int position) {
        holder.bindPromotion(promotions.get(position));
    }

    @Override
    public int getItemCount() {
        return promotions.size();

    }

    @NonNull
    @Override
    public PromotionVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the row take its layout params from the
        // parent while RecyclerView attaches it itself.
        return new PromotionVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycler_promotion, parent, false));
    }

    class PromotionVH extends RecyclerView.ViewHolder {

        @BindView(R.id.chkSelector)
        CheckBox chkSelector;
        @BindView(R.id.tvPromotionName)
        TextView tvPromotionName;
        @BindView(R.id.tvPromotionDesc)
        TextView tvPromotionDesc;
        @BindView(R.id.imgBtnInfo)
        FrameLayout imgBtnInfo;
        @BindView(R.id.root)
        RelativeLayout root;

        public PromotionVH(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // The checkbox is made neither clickable nor focusable, so every tap reaches root and
            // the only path that changes the state is the model flip below.
            chkSelector.setClickable(false);
            chkSelector.setFocusable(false);
            root.setOnClickListener(view -> {
                try {
                    ViewUtils.disableViewTemporary(view);
                    // The new state is the inverse of what the checkbox shows, and bindPromotion
                    // set that from promotion.isChecked.
                    boolean checked = !chkSelector.isChecked();
                    // getAdapterPosition can be -1 while the list is changing; get then throws,
                    // and the tap is only logged, with no flip and no listener call.
                    Promotion promotion = promotions.get(getAdapterPosition());
                    promotion.setChecked(checked);

                    if (listener != null)
                        listener.onSelectPromotion(promotion);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });

            imgBtnInfo.setOnClickListener(view -> {
                try {
                    ViewUtils.disableViewTemporary(view);

                    // The promotion comes from the tag set in bindPromotion rather than from a
                    // list position, so the dialog matches the last bound item.
                    PromotionInfoDialog promotionInfoDialog
                            = PromotionInfoDialog.newInstance((Promotion) view.getTag());
                    promotionInfoDialog.show(((AppCompatActivity) context).getSupportFragmentManager());
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
        }

        public void bindPromotion(Promotion promotion) {
            chkSelector.setChecked(promotion.isChecked());
            tvPromotionName.setText(promotion.getPromotionName());
            tvPromotionDesc.setText(promotion.getDescription());
            // TextUtils.isEmpty treats both null and "" as empty, and in those cases the
            // description view is removed from the layout with GONE.
            tvPromotionDesc.setVisibility(TextUtils.isEmpty(promotion.getDescription()) ? View.GONE : View.VISIBLE);
            imgBtnInfo.setTag(promotion);

            // Shading follows the bound position: position 0 gets the default selector and
            // position 3 the gray one. The colour is fixed at bind time.
            if (getBindingAdapterPosition() % 2 == 0) {
                root.setBackgroundResource(R.drawable.selector_default);
            } else {
                root.setBackgroundResource(R.drawable.selector_gray_item_listview);
            }
        }
    }
}
