/*
 * Backs a product grid: callers append items with addItems or empty the grid with clearItems, then
 * call notifyDataSetChanged. Each row shows the item's image, its name and its price formatted by
 * CommonUtils.formatShortDenomination. The optional no-data view is toggled on every refresh to
 * match whether the list is empty.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.object.InventoryItem;

public class ProductAdapter extends BaseAdapter {

    List<InventoryItem> items = new ArrayList<>();

    private TextView priceView;

    /**
     * Shown when the grid has no items, hidden otherwise; checked on every notifyDataSetChanged.
     */
    private TextView noDataView;

    Context context;
    LayoutInflater inflater;
    private int selectedIndex = -1;

    public ProductAdapter(Context c) {
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Items are appended to the existing list, so pages can be added in turn; call clearItems
     * first to replace them.
     */
    public void addItems(List<InventoryItem> items) {
        this.items.addAll(items);
    }

    public void clearItems() {
        this.items.clear();
    }

    public void setNoDataView(TextView noDataView) {
        this.noDataView = noDataView;
    }

    @Override
    public void notifyDataSetChanged() {
        // The base refresh runs first, then the no-data view's visibility is set from the current
        // list size.
        super.notifyDataSetChanged();
        if (noDataView != null) {
            noDataView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Returns the live list, so changes made through it show up in the grid after the next
     * refresh.
     */
    public List<InventoryItem> getItems() {
        return this.items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it shifts when items are added before or removed.
        return position;
    }

    class ProductViewHolder {
        private ImageView imageView;

        private TextView nameView;

        private TextView priceView;

        public ProductViewHolder(View view) {
            imageView = view.findViewById(R.id.item_product_img);
            nameView = view.findViewById(R.id.item_product_name);
            priceView = view.findViewById(R.id.item_product_imgPrice);
        }

        public void bind(InventoryItem item) {
            // A null item leaves the recycled row showing its previous content.
            if (item == null) return;
            ImagePrintUtils.loadInventoryImageDefault(imageView, item);

            if (item.getInventoryItemName() != null) {
                nameView.setText(item.getInventoryItemName());
            } else {
                nameView.setText("");
            }
            // Each row shows its own price in its own view.
            priceView.setText(CommonUtils.formatShortDenomination(item.getPrice()));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProductViewHolder holder;
        // The holder is created once per inflated row and kept as its tag, so views are looked up
        // only once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_image_order, parent, false);
            holder = new ProductViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
        }
        final InventoryItem product = getItem(position);
        holder.bind(product);
        return convertView;
    }

    public void setPriceView(TextView priceView) {
        this.priceView = priceView;
    }
}
