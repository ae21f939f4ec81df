/*
 * Shows a settings list of menu items grouped under category headers, where a header's checkbox
 * follows whether every item below it is active. One flat list holds LibraryOption headers, each
 * followed by its InventoryMenuItem rows up to the next header, and the view type of a position
 * follows from the object's class. Tapping a header checks or unchecks its whole section;
 * setItemChecked changes one row and then recomputes the header above it. Each such change stores
 * a new row object and notifies just that position, while setItems swaps the whole list through a
 * DiffUtil pass. Item rows load pictures with two Glide requests built once and shared by every
 * holder.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import java.util.Objects;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.InventoryItem;
import com.bumptech.glide.Glide;

class MenuSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM   = 1;

    /**
     * Flat mix of LibraryOption headers and InventoryMenuItem rows; a header's section runs until
     * the next header or the end of the list.
     */
    private final ArrayList<Object>             items = new ArrayList<>();
    private final OnItemClickListener           listener;
    private final RequestBuilder<Drawable>      imageRequest;
    private final RequestBuilder<Drawable>      thumbnailRequest;

    /**
     * The initial elements are copied into the adapter's own list, so later changes to the
     * caller's list are not seen here.
     */
    public MenuSettingAdapter(Context context, List<Object> initialItems, OnItemClickListener listener) {
        items.addAll(initialItems);
        this.listener = listener;

        // Chuẩn bị một lần, dùng lại cho mọi lần bind
        this.imageRequest = Glide.with(context).asDrawable()
                .placeholder(R.drawable.food_defaut_be)
                .dontTransform().dontAnimate()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        // The thumbnail request has the same placeholder and crop but sets no disk cache strategy,
        // so it uses Glide's default.
        this.thumbnailRequest = Glide.with(context).asDrawable()
                .placeholder(R.drawable.food_defaut_be)
                .dontTransform().dontAnimate()
                .centerCrop();
    }

    /**
     * Marks the header at headerPos checked exactly when every item row in its section is active;
     * a section with no item rows counts as all active. The header is replaced and redrawn only
     * when the computed state differs from the stored one.
     */
    private void updateHeaderState(int headerPos, String categoryName) {
        LibraryOption header = (LibraryOption) items.get(headerPos);
        boolean allActive = true;
        // The scan stops at the next header, so only this header's own section is counted.
        for (int j = headerPos + 1; j < items.size() && !(items.get(j) instanceof LibraryOption); j++) {
            if (items.get(j) instanceof InventoryMenuItem) {
                if (!((InventoryMenuItem) items.get(j)).isActive()) {
                    allActive = false;
                }
            }
        }
        if (allActive != header.isChecked()) {
            items.set(headerPos, new LibraryOption(header.getTitle(), header.getSubtitle(), allActive));
            notifyItemChanged(headerPos);
        }
    }

    /**
     * Collects the underlying InventoryItem of every active row in list order, across all
     * sections; headers are skipped.
     */
    public List<InventoryItem> getCheckedItems() {
        ArrayList<InventoryItem> checked = new ArrayList<>();
        for (Object o : items) {
            if (o instanceof InventoryMenuItem) {
                InventoryMenuItem item = (InventoryMenuItem) o;
                if (item.isActive()) {
                    checked.add(item.getItem());
                }
            }
        }
        return checked;
    }

    /**
     * Finds the first header whose title equals the target's, stores a new header with the given
     * state, then gives every item row in that section the same active state. A title not in the
     * list leaves everything unchanged. Example: unchecking a header with three rows below it
     * makes four notifyItemChanged calls, one for the header and one per row.
     */
    public void setHeaderChecked(LibraryOption target, boolean isChecked) {
        int headerIndex = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof LibraryOption &&
                    ((LibraryOption) items.get(i)).getTitle().equals(target.getTitle())) {
                headerIndex = i;
                break;
            }
        }
        if (headerIndex == -1) return;

        // The new header takes its title and subtitle from the target, not from the stored header.
        items.set(headerIndex, new LibraryOption(target.getTitle(), target.getSubtitle(), isChecked));
        notifyItemChanged(headerIndex);

        for (int j = headerIndex + 1; j < items.size(); j++) {
            if (items.get(j) instanceof LibraryOption) break;
            if (items.get(j) instanceof InventoryMenuItem) {
                InventoryMenuItem old = (InventoryMenuItem) items.get(j);
                // Only the active flag changes; every other field is carried over into the new row
                // object.
                items.set(j, new InventoryMenuItem(
                        old.getItem(),
                        old.getGroupKey(),
                        old.getUnitName(),
                        old.getCode(),
                        old.getCategoryName(),
                        old.getSearchText(),
                        isChecked));
                notifyItemChanged(j);
            }
        }
    }

    /**
     * Updates the first row whose group key equals the target's, then recomputes the header of
     * that row's section. Because the loop breaks right after the match, the last header met is
     * the one above that row. When no row matches, nothing is replaced but the last header in the
     * list is still recomputed; with no header at all, no header work is done.
     */
    public void setItemChecked(InventoryMenuItem target, boolean checked) {
        String updatedCategoryName = null;
        int parentHeaderPos = -1;

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof LibraryOption) {
                updatedCategoryName = ((LibraryOption) items.get(i)).getTitle();
                parentHeaderPos = i;
            } else if (items.get(i) instanceof InventoryMenuItem) {
                InventoryMenuItem oldItem = (InventoryMenuItem) items.get(i);
                if (oldItem.getGroupKey().equals(target.getGroupKey())) {
                    items.set(i, new InventoryMenuItem(
                            oldItem.getItem(),
                            oldItem.getGroupKey(),
                            oldItem.getUnitName(),
                            oldItem.getCode(),
                            oldItem.getCategoryName(),
                            oldItem.getSearchText(),
                            checked));
                    notifyItemChanged(i);
                    break;
                }
            }
        }

        if (parentHeaderPos != -1 && updatedCategoryName != null) {
            updateHeaderState(parentHeaderPos, updatedCategoryName);
        }
    }


    /**
     * The diff is computed before the list is cleared, because the callback reads this.items
     * directly as its old list and would otherwise see the new contents.
     */
    public void setItems(List<Object> newItems) {
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new ItemDiffCallback(this.items, newItems));
        this.items.clear();
        this.items.addAll(newItems);
        diffResult.dispatchUpdatesTo(this);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The holder type follows getItemViewType, so each cast matches the object at this
        // position.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bindHeader((LibraryOption) items.get(position));
        } else if (holder instanceof ItemViewHolder) {
            ((ItemViewHolder) holder).bindItem((InventoryMenuItem) items.get(position));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // Any type other than TYPE_HEADER gets the item layout and an ItemViewHolder sharing the
        // adapter's listener and image requests.
        if (type == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_menu_setting_header, parent, false);
            return new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_menu_setting, parent, false);
            return new ItemViewHolder(v, listener, imageRequest, thumbnailRequest);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int pos) {
        // Any object that is not a LibraryOption is treated as an item row and cast to
        // InventoryMenuItem when bound.
        return items.get(pos) instanceof LibraryOption ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Not static, so its click handler can call the adapter's setHeaderChecked directly.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView  titleView;
        private final ImageView checkBox;
        /**
         * The header last bound; null until the first bind, and clicks are ignored while it is
         * null.
         */
        private LibraryOption   item;

        HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvCategoryName);
            checkBox  = itemView.findViewById(R.id.checkbox);

            // A tap anywhere on the header row flips the whole section to the opposite of the
            // header's current state.
            itemView.setOnClickListener(v -> {
                if (item != null) {
                    setHeaderChecked(item, !item.isChecked());
                }
            });

            // The checkbox image only shows state; making it non-clickable and non-focusable lets
            // taps reach the row's listener.
            checkBox.setClickable(false);
            checkBox.setFocusable(false);
        }

        void bindHeader(LibraryOption item) {
            this.item = item;
            // The subtitle is what the user sees, while the title is the key for lookups and
            // diffing.
            titleView.setText(item.getSubtitle());
            checkBox.setImageResource(item.isChecked()
                    ? R.drawable.ic_check_box_checked
                    : R.drawable.ic_check_box_un_check);
        }
    }

    /**
     * Static, so it reaches outside itself only through the listener and image requests passed in.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View root;
        private final ImageView checkBox;
        private final ImageView image;
        private final TextView nameView;
        private final TextView priceView;

        private final RequestBuilder<Drawable> imageRequest;
        private final RequestBuilder<Drawable> thumbnailRequest;

        private InventoryMenuItem item;

        ItemViewHolder(@NonNull View itemView, OnItemClickListener listener, RequestBuilder<Drawable> imageRequest, RequestBuilder<Drawable> thumbnailRequest) {
            super(itemView);
            this.imageRequest     = imageRequest;
            this.thumbnailRequest = thumbnailRequest;
            root       = itemView.findViewById(R.id.vRoot);

            checkBox   = itemView.findViewById(R.id.checkbox);
            image      = itemView.findViewById(R.id.ivImage);
            nameView   = itemView.findViewById(R.id.tvName);
            priceView  = itemView.findViewById(R.id.tvUnitPriceAndUnit);
            ImageView editBtn = itemView.findViewById(R.id.btnEdit);

            checkBox.setClickable(false);
            checkBox.setFocusable(false);

            // Row taps and edit-button taps go to separate listener methods; neither changes the
            // checked state here.
            root.setOnClickListener(v -> handleItemClick(listener, v));
            editBtn.setOnClickListener(v -> handleEditClick(listener, v));
        }

        private void handleItemClick(OnItemClickListener listener, View v) {
            // Reads the bound row once; nothing is reported before the first bind or without a
            // listener.
            InventoryMenuItem data = item;
            if (listener != null && data != null) listener.onItemClick(data);
        }

        private void handleEditClick(OnItemClickListener listener, View v) {
            InventoryMenuItem data = item;
            if (listener != null && data != null) listener.onEditClick(data);
        }

        void bindItem(InventoryMenuItem item) {
            this.item = item;

            nameView.setText(item.getUnitName());

            // Selected rows show their name in red, others in black, independent of the checkbox.
            if (item.isSelected()) {
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), R.color.red));
            } else {
                nameView.setTextColor(ContextCompat.getColor(nameView.getContext(), R.color.black));
            }

            String cat = item.getCategoryName();
            // With a category the second line reads code/category, e.g. code A01 and category Can
            // give A01/Can; a null or empty category shows the code alone.
            if (cat != null && !cat.isEmpty()) {
                priceView.setText(String.format("%s/%s", item.getCode(), cat));
            } else {
                priceView.setText(item.getCode());
            }

            if (item.isActive()) {
                checkBox.setImageResource(R.drawable.ic_check_box_checked);
            } else {
                checkBox.setImageResource(R.drawable.ic_check_box_un_check);
            }

            // The search text is the image source for both the full request and its thumbnail;
            // loading into the same ImageView replaces any request left from the view's previous
            // row.
            imageRequest
                    .load(item.getSearchText())
                    .thumbnail(thumbnailRequest.load(item.getSearchText()))
                    .into(image);
        }
    }

    /**
     * Compares old and new flat lists for setItems: headers match headers by title, item rows
     * match rows by group key, and a header never matches a row.
     */
    private static class ItemDiffCallback extends DiffUtil.Callback {
        private final List<Object> oldList;
        private final List<Object> newList;

        ItemDiffCallback(List<Object> oldList, List<Object> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return oldList.size();
        }

        @Override
        public int getNewListSize() {
            return newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldPos, int newPos) {
            Object oldObj = oldList.get(oldPos);
            Object newObj = newList.get(newPos);

            if (oldObj instanceof LibraryOption && newObj instanceof LibraryOption) {
                return ((LibraryOption) oldObj).getTitle()
                        .equals(((LibraryOption) newObj).getTitle());
            }

            if (oldObj instanceof InventoryMenuItem && newObj instanceof InventoryMenuItem) {
                InventoryMenuItem oldItem = (InventoryMenuItem) oldObj;
                InventoryMenuItem newItem = (InventoryMenuItem) newObj;
                return oldItem.getGroupKey().equals(newItem.getGroupKey());
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldPos, int newPos) {
            Object oldObj = oldList.get(oldPos);
            Object newObj = newList.get(newPos);

            if (oldObj instanceof LibraryOption && newObj instanceof LibraryOption) {
                LibraryOption oldHeader = (LibraryOption) oldObj;
                LibraryOption newHeader = (LibraryOption) newObj;
                // A header counts as changed when its shown subtitle or its checked state differs.
                return oldHeader.getSubtitle().equals(newHeader.getSubtitle()) &&
                        oldHeader.isChecked() == newHeader.isChecked();
            }

            if (oldObj instanceof InventoryMenuItem && newObj instanceof InventoryMenuItem) {
                InventoryMenuItem oldItem = (InventoryMenuItem) oldObj;
                InventoryMenuItem newItem = (InventoryMenuItem) newObj;

                // Row content compares these fields and isActive only; isSelected is left out, and
                // a null field other than the category throws here.
                return oldItem.getUnitName().equals(newItem.getUnitName()) &&
                        oldItem.getCode().equals(newItem.getCode()) &&
                        Objects.equals(oldItem.getCategoryName(), newItem.getCategoryName()) &&
                        oldItem.getSearchText().equals(newItem.getSearchText()) &&
                        oldItem.isActive() == newItem.isActive();
            }

            return false;
        }
    }

    /**
     * Receives taps on item rows; header taps are handled inside the adapter itself.
     */
    interface OnItemClickListener {
        void onItemClick(InventoryMenuItem item);

        void onEditClick(InventoryMenuItem item);
    }
}
