/*
 * Backs a product grid with two lists: sourceItems holds the full set given through
 * setSourceItems, and items holds what is shown. getFilter builds an InventoryFilter over the
 * current sourceItems. The filter matches the typed text against item names and codes, copies the
 * matches into items, and refreshes the grid. It then shows or hides emptyView depending on
 * whether anything matched. getView, getItem and getCount all read items, so nothing appears until
 * a filter pass has published results.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.ImagePrintUtils;
import vn.com.cyretro.qlnh.object.InventoryItem;

/**
 * Each row is inflated from item_product_image_order in getView, whatever layout id is passed to
 * the constructor.
 */
public class InventoryItemAdapter extends BaseArrayAdapter {
    /**
     * The unfiltered list; it is replaced by reference in setSourceItems, so later changes to the
     * caller's list are seen by filters created afterwards.
     */
    List<InventoryItem> sourceItems = new ArrayList<>();
    /**
     * The list the adapter displays; it is only ever refilled by publishResults or emptied by
     * clear.
     */
    List<InventoryItem> items = new ArrayList<>();

    /**
     * Changed only when non-null by showEmptyView and hideEmptyView, so those calls do nothing
     * until it is set.
     */
    private TextView emptyView;

    Context context;
    LayoutInflater inflater;
    private int selectedIndex = -1;

    public InventoryItemAdapter(Context c, int resourceId) {
        super(c, R.layout.item_product_detail);
        context = c;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.GONE);
        }
    }

    public void showEmptyView() {
        if (emptyView != null) {
            emptyView.setText(context.getString(R.string.common_no_data));
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    class ItemViewHolder {
        private ImageView imageView;

        private TextView nameView;

        public ItemViewHolder(View view) {
            imageView = view.findViewById(R.id.item_product_img);
            nameView = view.findViewById(R.id.item_product_name);
        }

        /**
         * Both the image and the name are rebound on every call, because convertView rows are
         * reused and would otherwise keep the previous item's content.
         */
        public void bind(InventoryItem item, final int position) {
            // A null entry can reach here because the filter keeps nulls, so the row keeps
            // whatever the recycled view last showed.
            if (item == null) return;
            ImagePrintUtils.loadInventoryImageDefault(imageView, item);

            if (item.getInventoryItemName() != null) {
                nameView.setText(item.getInventoryItemName());
            } else {
                nameView.setText("");
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // The holder is stored as the view's tag when the row is first inflated and read back on
        // reuse, so findViewById runs once per row view.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_product_image_order, parent, false);
            holder = new ItemViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        final InventoryItem product = getItem(position);
        holder.bind(product, position);

        return convertView;
    }

    @Override
    public InventoryItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so the same item gets a different id after
        // each filter pass.
        return position;
    }

    /**
     * A filter captures this list when getFilter is called, so call this first; a filter obtained
     * earlier keeps filtering the old list.
     */
    public void setSourceItems(List<InventoryItem> items) {
        this.sourceItems = items;
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public Filter getFilter() {
        // A new filter is made on every call, and it holds its own filtered list.
        return new InventoryFilter(sourceItems);
    }

    protected class InventoryFilter extends Filter {
        private List<InventoryItem> source;
        private List<InventoryItem> filtered;

        public InventoryFilter(List<InventoryItem> items) {
            this.source = items;
            this.filtered = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The filter's list is reused between passes, so it is emptied first or matches would
            // pile up across queries.
            filtered.clear();
            final FilterResults oReturn = new FilterResults();

            // An empty query keeps every source item, nulls included.
            if (constraint.length() == 0) {
                filtered.addAll(source);
            } else {
                // The query is lowercased, trimmed and accent-stripped, so "  Tea " becomes "tea"
                // before matching.
                final String filterPattern = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase().trim());

                // An item matches if the query is a substring of its lowercased non-unicode name,
                // of its accent-stripped name, or of its accent-stripped code when a code exists.
                for (final InventoryItem product : source) {
                    // null entries are kept in the result
                    if (product == null ||
                            product.getInventoryItemNameNonUnicode().toLowerCase().contains(filterPattern) ||
                            CommonUtils.removeVietnameseAccents(product.getInventoryItemName().toLowerCase()).contains(
                                    filterPattern) ||
                            (product.getInventoryItemCode() != null && CommonUtils
                                    .removeVietnameseAccents(product.getInventoryItemCode().toLowerCase())
                                    .contains(
                                            filterPattern))
                    ) {
                        filtered.add(product);
                    }
                }
            }

            oReturn.values = filtered;
            oReturn.count = filtered.size();

            return oReturn;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Items are taken from the filter's own filtered list rather than from results.values,
            // which holds the same list object.
            items.clear();
            items.addAll(filtered);

            notifyDataSetChanged();

            // A pass with no matches shows the empty view; any match hides it.
            if (filtered.size() == 0) {
                showEmptyView();
            } else {
                hideEmptyView();
            }
        }
    }
}
