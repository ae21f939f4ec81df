/*
 * Lists inventory items in a RecyclerView, each row with a thumbnail, a name and a formatted
 * price. bind fills the text through bindInfo and loads the thumbnail through ImagePrintUtils.
 * When the adapter was built with imageClickable set, bind also attaches a listener that opens the
 * FoodImageMobile screen for that item's ID. The hosting FragmentActivity serves both as the
 * adapter's context and as the launcher for that screen.
 */
package adapter;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.mobile.controller.FoodImageMobile;
import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;

public class InventoryImageAdapter extends AbstractListAdapter<InventoryWrapper, InventoryImageAdapter.InventoryImageViewHolder> {
    private FragmentActivity fragment;
    /**
     * Read on every bind; when false, bind attaches no click listener, so rows do not open the
     * image screen.
     */
    boolean imageClickable;

    public InventoryImageAdapter(FragmentActivity fragment, boolean imageClickable) {
        super(fragment);
        this.fragment = fragment;
        this.imageClickable = imageClickable;
    }

    @Override
    public void onBindViewHolder(InventoryImageViewHolder holder, int position) {
        InventoryWrapper item = mData.get(position);
        holder.bind(item, position);
    }

    @Override
    public InventoryImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new InventoryImageViewHolder(mInflater.inflate(R.layout.item_inventory_image_item, parent, false));
    }

    @Override
    public Filter getFilter() {
        return null;
    }

    public class InventoryImageViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private View rootView;
        private ImageView imageView;
        private TextView nameText;
        private TextView priceText;


        public InventoryImageViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.findViews();
        }

        private void bindInfo(final InventoryWrapper item) {
            try {
                nameText.setText(item.getInventoryItem().getInventoryItemName());
                // The price is boxed to a Double before formatting. An exception anywhere in this
                // method, such as a missing inventory item, is logged and leaves the remaining
                // fields as they were.
                priceText.setText(CommonUtils.formatMoney(Double.valueOf(item.getInventoryItem().getPrice())));
                // Visibility is reset first because holders are reused; without it, a row that
                // once showed a grouped item would keep its price hidden for a plain item.
                priceText.setVisibility(View.VISIBLE);
                // Grouped items and sets show no price
                if (item.getInventoryItem().getEInventoryItemType() == InventoryItemType.DRINK_BY_GROUP || item.getInventoryItem().getEInventoryItemType() == InventoryItemType.SET
                        || item.getInventoryItem().getEInventoryItemType() == InventoryItemType.DISH_BY_GROUP)
                    priceText.setVisibility(View.GONE);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }

        private void findViews() {
            // The whole item view is the click target.
            rootView = itemView;
            imageView = itemView.findViewById(R.id.ivImageInventoryItem);
            nameText = itemView.findViewById(R.id.tvInventoryName);
            priceText = itemView.findViewById(R.id.tvInventoryPrice);
        }

        public void bind(final InventoryWrapper item, int position) {
            bindInfo(item);
            ImagePrintUtils.loadInventoryThumbnail(imageView, item.getInventoryItem());
            if (imageClickable) {
                // A new listener is set on each bind so it captures the item now shown, not one
                // from an earlier binding of this holder.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(fragment, FoodImageMobile.class);
                            // The item ID is the only extra passed, under the
                            // FoodImageMobile.inventoryItemIdExtra key.
                            intent.putExtra(FoodImageMobile.inventoryItemIdExtra, item.getInventoryItem().getInventoryItemID());
                            fragment.startActivity(intent);
                        } catch (Exception e) {
                            // Failures starting the activity are printed to the error stream
                            // rather than logged through CommonUtils.
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }
}
