/*
 * Shows inventory items as rows with an image, a name and a price with its unit, and sends edit
 * and delete requests to an OnClickII listener. Tapping a row asks for edit. The more button opens
 * a PopupMenuIIItem whose options follow the canEdit and canDelete flags given at construction,
 * and the button is hidden when both flags are false. Each popup gets an ItemMenuListener carrying
 * its row's item, so the chosen action reaches the listener with that item.
 */
package vn.com.cyretro.qlnh.mobile.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.popup.PopupMenuIIItem;

public class MobileInventoryAdapter extends AbstractListAdapter<InventoryItem, MobileInventoryAdapter.ItemViewHolder> {

    final OnClickII itemListener;
    private final FragmentActivity activity;
    private final boolean canEdit;

    private final boolean canDelete;

    /**
     * The activity is passed to the base class as its context and is also kept as activity.
     */
    public MobileInventoryAdapter(FragmentActivity context, boolean canEdit, boolean canDelete, OnClickII itemListener) {
        super(context);
        this.activity = context;
        this.itemListener = itemListener;
        this.canEdit = canEdit;
        this.canDelete = canDelete;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.bind(mData.get(position), position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.item_inventory_item, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public interface OnClickII {

        void onDelete(InventoryItem inventoryItem);

        void onEdit(InventoryItem inventoryItem);

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View itemView;
        private View rootView;
        private ImageView imageView;
        private TextView nameView;
        private TextView priceView;
        private ImageView moreButton;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            findViews();
        }

        private void bindDetails(final InventoryItem item) {
            try {
                nameView.setText(item.getInventoryItemName());
                if (CommonUtils.isNullOrBlank(item.getUnitName())) {
                    priceView.setText(CommonUtils.formatMoney(item.getPrice()));
                } else {
                    // Example: a unit named kg gives the formatted price followed by "/kg". A
                    // blank unit shows the price alone with no slash.
                    priceView.setText(CommonUtils.formatMoney(item.getPrice()) + "/" + CommonUtils.nullToEmpty(item.getUnitName()));
                }
                // Group and set items have no single price, so the price is hidden. Other items
                // show it again, as a recycled row may have held such an item.
                priceView.setVisibility(View.VISIBLE);
                if (item.getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP ||
                        item.getEInventoryItemType() == InventoryItemType.SET||
                        item.getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP) {
                    priceView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void findViews() {
            rootView = itemView;
            imageView = itemView.findViewById(R.id.ivImage);
            nameView = itemView.findViewById(R.id.tvName);
            priceView = itemView.findViewById(R.id.tvUnitPriceAndUnit);
            moreButton = itemView.findViewById(R.id.more);
        }

        /**
         * The popup is built on each tap but shown only when at least one action is allowed.
         */
        private void showPopupMenu(final InventoryItem item, View anchorView) {
            PopupWindow popup = new PopupMenuIIItem(context, canEdit, canDelete, new ItemMenuListener(item));
            if (canEdit || canDelete) {
                int[] location = new int[2];
                moreButton.getLocationOnScreen(location);
                int heightScreen = context.getResources().getDisplayMetrics().heightPixels;
                // Below 80% of the screen height, the popup is pinned bottom-end with a y offset
                // equal to the gap under the button's top. Otherwise it drops down from the
                // button. Example: with heightScreen 2000 and the button at y 1700, 1700 exceeds
                // 1600, so the offset is 300 and the popup's bottom sits at the button's top.
                if (location[1] > (heightScreen * 0.8)) {
                    popup.showAtLocation(moreButton, Gravity.BOTTOM | Gravity.END, 0, heightScreen - location[1]);
                } else {
                    popup.showAsDropDown(moreButton);
                }
            }
        }

        public void bind(final InventoryItem item, final int position) {

            bindDetails(item);

            ImagePrintUtils.loadInventoryImageDefault(imageView, item);

            // Visibility is set on every bind from the adapter-wide flags, because holders are
            // recycled.
            moreButton.setVisibility((canEdit || canDelete) ? View.VISIBLE : View.GONE);
            moreButton.setOnClickListener(view -> showPopupMenu(item, view));

            // A row tap goes straight to the listener's onEdit, the same call the menu's edit
            // option makes.
            itemView.setOnClickListener(view -> openEditor(item, view));
        }

        private void openEditor(final InventoryItem item, View view) {
            itemListener.onEdit(item);
        }

        /**
         * Ties one item to the popup's callbacks, which take no item parameter themselves.
         */
        class ItemMenuListener implements PopupMenuIIItem.MenuIIItemListener {

            final InventoryItem item;

            ItemMenuListener(InventoryItem item) {
                this.item = item;
            }

            @Override
            public void onDelete() {
                itemListener.onDelete(item);
            }

            @Override
            public void onEdit() {
                itemListener.onEdit(item);
            }

        }

    }
}
