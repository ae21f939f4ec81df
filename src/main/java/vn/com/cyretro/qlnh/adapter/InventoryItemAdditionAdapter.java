/*
 * Lists the add-ons of an inventory item in a RecyclerView, with each row showing description,
 * category and unit price plus edit and delete buttons. Rows come from an AsyncListDiffer fed
 * through submitList, which compares entries by addition ID and then by equals. Each bound row
 * stores its item in the view tag. The holder's buttons read that tag and the current adapter
 * position, then call the OnClickListener passed to the constructor.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.InventoryItemAddition;

public class InventoryItemAdditionAdapter extends RecyclerView.Adapter<InventoryItemAdditionAdapter.AdditionViewHolder> {

    private final OnClickListener listener;
    private final AsyncListDiffer<InventoryItemAddition> differ = new AsyncListDiffer<>(this, new DiffUtil.ItemCallback<InventoryItemAddition>() {
        @Override
        public boolean areItemsTheSame(@NonNull InventoryItemAddition oldItem, @NonNull InventoryItemAddition newItem) {

            // Identity is the addition ID compared with equals, so every entry needs a non-null
            // ID.
            return oldItem.getInventoryItemAdditionID().equals(newItem.getInventoryItemAdditionID());
        }

        @Override
        public boolean areContentsTheSame(@NonNull InventoryItemAddition oldItem, @NonNull InventoryItemAddition newItem) {
            // Content equality relies on InventoryItemAddition.equals; when it holds, the differ
            // dispatches no change and the row is not rebound.
            boolean condition = oldItem.equals(newItem);
            return condition;
        }
    });

    public InventoryItemAdditionAdapter(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull AdditionViewHolder holder, int position) {
        InventoryItemAddition item = differ.getCurrentList().get(position);
        // The tag carries the bound item so the delete and edit handlers can read it without
        // access to the list.
        holder.itemView.setTag(item);
        holder.nameText.setText(item.getDescription());
        holder.amountText.setText(CommonUtils.formatAmount(Double.valueOf(item.getUnitPrice())));
        holder.categoryText.setText(item.getInventoryItemCategoryAdditionName());
        // Even positions use one background and odd positions the other, giving striped rows.
        holder.itemView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_item_check_product_0 : R.drawable.bg_item_check_product_1);

        // Inactive additions show all three texts in red; active ones use the primary text color.
        int textColorResId = item.isInActive() ? R.color.my_red : R.color.primary_text_color;
        int textColor = ContextCompat.getColor(holder.itemView.getContext(), textColorResId);

        holder.nameText.setTextColor(textColor);
        holder.categoryText.setTextColor(textColor);
        holder.amountText.setTextColor(textColor);
    }


    @NonNull
    @Override
    public AdditionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AdditionViewHolder holder = new AdditionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_inventory_item_addition, parent, false));
        // The listener is attached once per holder, since holders are reused across positions.
        holder.setListener(listener);
        return holder;
    }

    public void submitList(List<InventoryItemAddition> list) {
        // AsyncListDiffer ignores a resubmitted identical list reference, so clearing first makes
        // a list instance changed in place display again. As a result, every row is removed and
        // reinserted instead of diffed.
        differ.submitList(null);
        differ.submitList(list);
    }

    @Override
    public int getItemCount() {
        return differ.getCurrentList().size();
    }

    public interface OnClickListener {
        void deleteAddition(InventoryItemAddition item, int position);

        void editAddition(InventoryItemAddition item, int position);
    }

    public static class AdditionViewHolder extends RecyclerView.ViewHolder {

        private final TextView nameText;
        private final Button deleteButton;
        private final Button editButton;
        private final TextView categoryText;
        private final TextView amountText;
        private OnClickListener listener;


        public AdditionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tvAdditionName);
            categoryText = itemView.findViewById(R.id.tvCategoryAdditionName);
            amountText = itemView.findViewById(R.id.tvAmount);
            deleteButton = itemView.findViewById(R.id.btnDeleteAddition);
            editButton = itemView.findViewById(R.id.btnEditAddition);
            deleteButton.setOnClickListener(v -> onDeleteClicked(itemView, v));
            editButton.setOnClickListener(v -> onEditClicked(itemView, v));
        }

        private void onDeleteClicked(View itemView, View v) {
            try {
                if (this.listener != null) {
                    // getBindingAdapterPosition returns RecyclerView.NO_POSITION, which is -1,
                    // when the row is no longer bound, so the listener may receive -1.
                    this.listener.deleteAddition((InventoryItemAddition) itemView.getTag(), getBindingAdapterPosition());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void onEditClicked(View itemView, View v) {
            try {
                if (this.listener != null) {
                    this.listener.editAddition((InventoryItemAddition) itemView.getTag(), getBindingAdapterPosition());
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }


        public void setListener(OnClickListener listener) {
            this.listener = listener;
        }
    }
}
