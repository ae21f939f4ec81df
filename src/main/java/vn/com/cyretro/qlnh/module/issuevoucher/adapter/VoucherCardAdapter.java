/*
 * Shows voucher cards as selectable RecyclerView rows. Callers hand a list of row models to
 * submitList, and an AsyncListDiffer works out the changes off the main thread. It then tells the
 * adapter which rows to insert, remove or rebind. Each view holder fills its row from one model,
 * showing amounts, status and expiry. It reports taps by position to the single listener given at
 * construction.
 */
package vn.com.cyretro.qlnh.module.issuevoucher.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.enums.VoucherStatus;
import vn.com.cyretro.qlnh.object.VoucherCard;

public class VoucherCardAdapter extends RecyclerView.Adapter<VoucherCardAdapter.VoucherCardViewHolder> {

    /**
     * Shared by every view holder and handed to each one when it is created.
     */
    private final OnVoucherCardClickListener listener;
    /**
     * Holds the list currently shown. All item and count reads go through it, so positions match
     * what has been dispatched to the RecyclerView.
     */
    private final AsyncListDiffer<ItemVoucherCard> differ;

    public VoucherCardAdapter(OnVoucherCardClickListener listener) {
        // Items match by card ID; contents compare the ID, the selection flag and the shown card
        // fields, so a card whose amount, status or expiry changes is rebound.
        differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<ItemVoucherCard>() {
            // Identity is the card ID alone, so a card keeps its row and is rebound, not replaced,
            // when its other fields change.
            @Override
            public boolean areItemsTheSame(@NonNull ItemVoucherCard oldItem, @NonNull ItemVoucherCard newItem) {
                return oldItem.getVoucherCard().getVoucherCardID().equals(newItem.getVoucherCard().getVoucherCardID());
            }

            // The null-tolerant comparisons let cards with no code, status, expiry or amounts
            // compare equal. The used amount is derived from amount and remain, so comparing those
            // two fields covers it.
            @Override
            public boolean areContentsTheSame(@NonNull ItemVoucherCard oldItem, @NonNull ItemVoucherCard newItem) {
                VoucherCard oldCard = oldItem.getVoucherCard();
                VoucherCard newCard = newItem.getVoucherCard();
                return oldCard.getVoucherCardID().equals(newCard.getVoucherCardID())
                        && oldItem.isSelected() == newItem.isSelected()
                        && Objects.equals(oldCard.getVoucherCardCode(), newCard.getVoucherCardCode())
                        && Objects.equals(oldCard.getStatus(), newCard.getStatus())
                        && Objects.equals(oldCard.getExpiredDate(), newCard.getExpiredDate())
                        && Objects.equals(oldCard.getVoucherCardAmount(), newCard.getVoucherCardAmount())
                        && Objects.equals(oldCard.getRemainAmount(), newCard.getRemainAmount());
            }
        });

        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull VoucherCardViewHolder holder, int position) {
        holder.bindData(differ.getCurrentList().get(position));
    }

    @NonNull
    @Override
    public VoucherCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_voucher_card,
                parent,
                false
        );

        // The holder's listener is set after construction. The click lambda reads the field at tap
        // time, so it sees this value.
        VoucherCardViewHolder viewHolder = new VoucherCardViewHolder(view);
        viewHolder.listener = listener;
        return viewHolder;
    }

    /**
     * Returns the differ's list. To change items, submit a new list rather than editing this one.
     */
    public List<ItemVoucherCard> getCurrentList() {
        return differ.getCurrentList();
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    /**
     * Copying makes every call a new list instance, because the differ ignores a resubmission of
     * the list it already holds. It also keeps later edits to the caller's list from reaching the
     * differ. Only the list is copied: a row model changed in place is the same object in both
     * lists, so the diff sees no change.
     */
    public void submitList(List<ItemVoucherCard> voucherCards) {
        differ.submitList(new ArrayList<>(voucherCards));
    }

    static class VoucherCardViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvVoucherCode;
        private final TextView tvVoucherAmount;
        private final TextView tvVoucherStatus;
        private final TextView tvVoucherExpiredDate;
        private final TextView tvVoucherAmountUsed;
        private final TextView tvVoucherAmountRemain;
        private final ImageView ivCheck;
        private OnVoucherCardClickListener listener;

        public VoucherCardViewHolder(View itemView) {
            super(itemView);

            tvVoucherCode = itemView.findViewById(R.id.tvVoucherCode);
            tvVoucherAmount = itemView.findViewById(R.id.tvVoucherAmount);
            tvVoucherStatus = itemView.findViewById(R.id.tvVoucherStatus);
            tvVoucherExpiredDate = itemView.findViewById(R.id.tvVoucherExpiredDate);
            tvVoucherAmountUsed = itemView.findViewById(R.id.tvVoucherAmountUsed);
            tvVoucherAmountRemain = itemView.findViewById(R.id.tvVoucherAmountRemain);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            // getAdapterPosition can return NO_POSITION (-1) while a layout is pending, so the
            // listener must check the position before indexing. Exceptions thrown by the listener
            // are logged and dropped.
            itemView.setOnClickListener(view -> {
                try {
                    if (listener != null) {
                        listener.onVoucherCardClick(getAdapterPosition());
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            });
        }

        /**
         * Sets every view on each call, including colours and enabled state, because recycled
         * holders still carry values from the card they showed before.
         */
        private void bindData(ItemVoucherCard itemVoucherCard) {
            VoucherCard voucherCard = itemVoucherCard.getVoucherCard();
            tvVoucherCode.setText(voucherCard.getVoucherCardCode());

            Date expiredDate = voucherCard.getExpiredDate();
            // A null expiry date means no limit, so the unlimited text is shown instead of a date.
            if (expiredDate == null) {
                tvVoucherExpiredDate.setText(itemView.getContext().getString(R.string.issue_voucher_expired_date_unlimited));
            } else {
                tvVoucherExpiredDate.setText(DateUtils2.formatDateShort(expiredDate));
            }

            tvVoucherAmount.setText(CommonUtils.formatAmountFixed(voucherCard.getVoucherCardAmount()));
            tvVoucherAmountRemain.setText(CommonUtils.formatAmountFixed(voucherCard.getRemainAmount()));
            // The used amount is the face amount minus what remains. For example, 500000 with
            // 120000 left shows 380000 used.
            tvVoucherAmountUsed.setText(CommonUtils.formatAmountFixed(
                    PreciseNumber.subtract(voucherCard.getVoucherCardAmount(), voucherCard.getRemainAmount()).getValue()
            ));

            // Text colour, label and background all come from this one status value.
            VoucherStatus voucherStatus = voucherCard.getStatus();
            tvVoucherStatus.setTextColor(ContextCompat.getColor(itemView.getContext(), VoucherStatus.getColorOfStatus(voucherStatus)));
            tvVoucherStatus.setText(VoucherStatus.getDescription(voucherStatus));
            tvVoucherStatus.setBackgroundResource(VoucherStatus.getBackgroundOfStatus(voucherStatus));
            // Unusable or expired cards with an expiry date are shown in the status colour and cannot be picked
            if ((voucherStatus == VoucherStatus.Useless || voucherStatus == VoucherStatus.Expired) && expiredDate != null) {
                tvVoucherExpiredDate.setTextColor(ContextCompat.getColor(itemView.getContext(), VoucherStatus.getColorOfStatus(voucherStatus)));
                itemView.setEnabled(false);
            } else {
                tvVoucherExpiredDate.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.primary_text_color));
                itemView.setEnabled(true);
            }

            // GONE rather than INVISIBLE, so an unselected row keeps no space for the check mark.
            ivCheck.setVisibility(itemVoucherCard.isSelected() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The position indexes getCurrentList() and may be -1, as noted at the click handler.
     */
    public interface OnVoucherCardClickListener {
        void onVoucherCardClick(int position);
    }

}
