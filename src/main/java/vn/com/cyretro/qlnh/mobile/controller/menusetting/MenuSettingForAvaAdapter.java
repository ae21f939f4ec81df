/*
 * Shows a flat menu list in which rows flagged expanded act as category headers and the other rows
 * are items, and it tracks which of them are checked. Rows of one category share a remark value,
 * and that value ties a header to its items. Taps on an item row go out to OnItemClickListener.
 * Taps on a header's select-all box come back into setCategoryChecked. setItemChecked keeps the
 * two levels consistent: checking a header checks its whole category, and checking an item
 * recomputes its header. setItems replaces the list through DiffUtil, and getSelectedItems returns
 * the wrapped items of checked non-header rows.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.List;

import com.bumptech.glide.Glide;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.InventoryItem;

class MenuSettingForAvaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter owns this list: the constructor and setItems copy rows into it. The row objects
     * are still shared with the caller, so setActive calls are visible to whoever built them.
     */
    private final ArrayList<InventoryMenuItem> items = new ArrayList<>();
    private final OnItemClickListener listener;
    /**
     * Both Glide builders use the same placeholder and crop options. Only the cached one adds
     * DiskCacheStrategy.ALL. They are built once per adapter and handed to every ItemViewHolder.
     */
    private final RequestBuilder<Drawable> cachedRequest;
    private final RequestBuilder<Drawable> plainRequest;

    public MenuSettingForAvaAdapter(Context context, List<InventoryMenuItem> items, OnItemClickListener listener) {
        this.items.addAll(items);
        this.listener = listener;
        cachedRequest = Glide.with(context)
                .asDrawable()
                .placeholder(R.drawable.food_defaut_be)
                .dontTransform()
                .dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        plainRequest = Glide.with(context)
                .asDrawable()
                .placeholder(R.drawable.food_defaut_be)
                .dontTransform()
                .dontAnimate()
                .centerCrop();
    }

    interface OnItemClickListener {
        void onItemClick(InventoryMenuItem item);

        void onEditClick(InventoryMenuItem item);
    }

    @Override
    public int getItemViewType(int position) {
        // View type 0 means a category header and 1 means an item; onCreateViewHolder branches on
        // these same two values.
        return items.get(position).isExpanded() ? 0 : 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.item_menu_category_header, parent, false);
            return new CategoryViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_menu_ava, parent, false);
            return new ItemViewHolder(view, listener, cachedRequest, plainRequest);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        InventoryMenuItem item = items.get(position);
        if (holder instanceof CategoryViewHolder) {
            ((CategoryViewHolder) holder).bind(item);
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bind(item);
        }
    }

    public void setItems(List<InventoryMenuItem> updatedItems) {
        // The diff must be computed before items is cleared. The callback holds a reference to
        // this same list, so clearing it first would make the old and new sides compare identical
        // contents.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(
                new MenuItemDiffCallback(items, updatedItems)
        );
        items.clear();
        items.addAll(updatedItems);
        diffResult.dispatchUpdatesTo(this);
    }

    /**
     * The caller's item is assumed to be a row of this adapter, because only rows in items are
     * updated by the category helpers. A full refresh follows, since a header change can touch
     * many positions.
     */
    public void setItemChecked(InventoryMenuItem item, boolean active) {
        item.setActive(active);
        if (item.isExpanded()) {
            checkItemsInCategory(item.getRemark(), active);
        } else {
            syncCategoryHeader(item.getRemark());
        }
        notifyDataSetChanged();
    }

    /**
     * Every row whose remark matches is set, header and items alike, and each position is notified
     * on its own. remark must not be null because equals is called on it.
     */
    public void setCategoryChecked(String remark, boolean active) {
        for (int i = 0; i < items.size(); i++) {
            InventoryMenuItem item = items.get(i);
            if (!item.isExpanded() && remark.equals(item.getRemark())) {
                item.setActive(active);
                notifyItemChanged(i);
            } else if (item.isExpanded() && remark.equals(item.getRemark())) {
                item.setActive(active);
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Header rows are skipped even when active, so only real items come back. The result is an
     * empty list when nothing is checked.
     */
    public List<InventoryItem> getSelectedItems() {
        List<InventoryItem> selected = new ArrayList<>();
        if (items != null) {
            for (InventoryMenuItem item : items) {
                if (item.isActive() && !item.isExpanded()) {
                    selected.add(item.getItem());
                }
            }
        }
        return selected;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final ImageView checkboxView;
        private final TextView nameView;
        private final TextView priceView;

        ItemViewHolder(@NonNull View itemView, OnItemClickListener listener, RequestBuilder<Drawable> cachedRequest, RequestBuilder<Drawable> plainRequest) {
            super(itemView);
            this.cachedRequest = cachedRequest;
            this.plainRequest = plainRequest;
            rootView = itemView.findViewById(R.id.vRoot);
            checkboxView = itemView.findViewById(R.id.checkbox);
            nameView = itemView.findViewById(R.id.tvName);
            priceView = itemView.findViewById(R.id.tvUnitPriceAndUnit);
            ImageView btnEdit = itemView.findViewById(R.id.btnEdit);
            // The checkbox image does not take clicks or focus, so a tap on it falls through to
            // rootView and counts as a row tap.
            checkboxView.setClickable(false);
            checkboxView.setFocusable(false);
            // Listeners
            rootView.setOnClickListener(view -> onItemClicked(listener, view));
            btnEdit.setOnClickListener(view -> onEditClicked(listener, view));
        }

        private void onItemClicked(OnItemClickListener listener, View view) {
            // The item is read at click time rather than captured in the constructor, so a
            // recycled holder reports the row it is bound to now. Before the first bind, boundItem
            // is null and the tap is ignored.
            InventoryMenuItem menuItem = boundItem;
            if (listener != null && menuItem != null) {
                listener.onItemClick(menuItem);
            }
        }

        private void onEditClicked(OnItemClickListener listener, View view) {
            InventoryMenuItem menuItem = boundItem;
            if (listener != null && menuItem != null) {
                listener.onEditClick(menuItem);
            }
        }

        private final RequestBuilder<Drawable> cachedRequest;
        private final RequestBuilder<Drawable> plainRequest;
        private InventoryMenuItem boundItem;

        void bind(InventoryMenuItem item) {
            boundItem = item;
            nameView.setText(item.getUnitName());
            // Selected rows show their name in red and other rows in black; areContentsTheSame
            // compares isSelected so this colour gets rebound.
            if (item.isSelected()) {
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), R.color.red));
            } else {
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), R.color.black));
            }
            String category = item.getCategoryName();
            // getCategoryName must not be null. For code "A01" and category "Drinks" the text is
            // "A01/Drinks", and with an empty category it is just "A01".
            if (category.isEmpty()) {
                priceView.setText(item.getCode());
            } else {
                priceView.setText(String.format("%s/%s", item.getCode(), category));
            }
            if (item.isActive()) {
                checkboxView.setImageResource(R.drawable.ic_check_box_checked);
            } else {
                checkboxView.setImageResource(R.drawable.ic_check_box_un_check);
            }
        }
    }

    private static class MenuItemDiffCallback extends DiffUtil.Callback {
        private final List<InventoryMenuItem> oldItems;
        private final List<InventoryMenuItem> newItems;

        MenuItemDiffCallback(List<InventoryMenuItem> oldItems, List<InventoryMenuItem> newItems) {
            this.oldItems = oldItems;
            this.newItems = newItems;
        }

        @Override
        public int getOldListSize() {
            return oldItems.size();
        }

        @Override
        public int getNewListSize() {
            return newItems.size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            InventoryMenuItem oldItem = oldItems.get(oldItemPosition);
            InventoryMenuItem newItem = newItems.get(newItemPosition);
            // Row identity is the group key, so a header and an item can match across lists only
            // if their keys are equal.
            return oldItem.getGroupKey().equals(newItem.getGroupKey());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            InventoryMenuItem oldItem = oldItems.get(oldItemPosition);
            InventoryMenuItem newItem = newItems.get(newItemPosition);
            // isSelected() is compared as well, so a change in selection alone rebinds the row
            // and the red or black name colour follows it.
            return oldItem.getUnitName().equals(newItem.getUnitName()) &&
                    oldItem.getCode().equals(newItem.getCode()) &&
                    oldItem.getCategoryName().equals(newItem.getCategoryName()) &&
                    oldItem.getSearchText().equals(newItem.getSearchText()) &&
                    oldItem.isActive() == newItem.isActive() &&
                    oldItem.isSelected() == newItem.isSelected();
        }
    }

    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;
        private final CheckBox selectAllBox;

        CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvCategoryName);
            selectAllBox = itemView.findViewById(R.id.cbSelectAll);
        }

        void bind(InventoryMenuItem item) {
            nameView.setText(item.getUnitName());
            selectAllBox.setChecked(item.isActive());

            // The listener is set again on every bind so that it captures the item currently shown
            // in this recycled holder.
            selectAllBox.setOnClickListener(view -> onSelectAllClick(item, view));
        }

        private void onSelectAllClick(InventoryMenuItem item, View view) {
            // A CheckBox toggles its own state before its click listener runs, so this reads the
            // new state. getBindingAdapter finds the owning adapter, and this adapter's own check
            // then handles the update.
            boolean isChecked = selectAllBox.isChecked();
            RecyclerView.Adapter<?> adapter = getBindingAdapter();
            if (adapter instanceof MenuSettingForAvaAdapter) {
                ((MenuSettingForAvaAdapter) adapter).setCategoryChecked(item.getRemark(), isChecked);
            }
        }
    }

    private void checkItemsInCategory(String category, boolean active) {
        // An empty or null category does nothing. Otherwise every row with that remark is set,
        // including the header that triggered the call.
        if (items == null || items.isEmpty() || TextUtils.isEmpty(category)) {
            return;
        }
        for (InventoryMenuItem item : items) {
            if (category.equals(item.getRemark())) {
                item.setActive(active);
            }
        }
    }

    private void syncCategoryHeader(String category) {
        if (items == null || items.isEmpty() || TextUtils.isEmpty(category)) {
            return;
        }

        // Only the first header with this remark is updated; if no header exists, nothing changes.
        InventoryMenuItem categoryItem = null;
        for (InventoryMenuItem item : items) {
            if (item.isExpanded() && category.equals(item.getRemark())) {
                categoryItem = item;
                break;
            }
        }
        if (categoryItem == null) {
            return;
        }

        // Both flags start true and each matching item clears one of them. With 3 items of which 2
        // are active, allChecked becomes false and the header is unchecked; with all 3 active it
        // is checked. A category with no items leaves allChecked true, so its header becomes
        // checked.
        boolean allChecked = true;
        boolean allUnchecked = true;
        for (InventoryMenuItem item : items) {
            if (!item.isExpanded() && category.equals(item.getRemark())) {
                if (item.isActive()) {
                    allUnchecked = false;
                } else {
                    allChecked = false;
                }
            }
        }

        if (allChecked) {
            categoryItem.setActive(true);
        } else if (allUnchecked) {
            categoryItem.setActive(false);
        } else {
            categoryItem.setActive(false);
        }
    }
}
