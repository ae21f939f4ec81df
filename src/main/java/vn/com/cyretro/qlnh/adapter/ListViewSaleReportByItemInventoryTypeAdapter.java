/*
 * Backs an auto-complete list of inventory categories with a filter that keeps the categories
 * whose name contains the typed text, ignoring case and Vietnamese accents. allItems is a copy
 * taken at construction and is what every query searches. displayedItems is what getCount, getItem
 * and getView read, and publishResults replaces it with each result. An empty query shows the
 * whole copy again. A tapped row passes the displayed category and its position to an optional
 * listener.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.saleitem.InventoryCategorySale;

public class ListViewSaleReportByItemInventoryTypeAdapter extends ArrayAdapter<InventoryCategorySale> {
    private Context context;
    private InventoryTypeFilter filter;
    /**
     * Begins as the caller's list itself and becomes a filter-built list after the first filter
     * pass.
     */
    private List<InventoryCategorySale> displayedItems;
    private LayoutInflater inflater;
    /**
     * Search source for every query, kept apart so that a narrow result never limits later
     * queries.
     */
    private List<InventoryCategorySale> allItems;
    private IItemClick listener;

    public interface IItemClick {
        void onItemClick(InventoryCategorySale item, int position);
    }

    public ListViewSaleReportByItemInventoryTypeAdapter(Context context, List<InventoryCategorySale> items) {
        // The caller's list also goes to the base ArrayAdapter, but the overridden getCount and
        // getItem read displayedItems instead.
        super(context, R.layout.item_auto_complete_sale_report_by_item, items);
        this.context = context;
        this.displayedItems = items;
        // The copy detaches the filter's source from later edits to the caller's list.
        allItems = new ArrayList<>(this.displayedItems);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        // Built on first request and reused, so every query runs through one filter instance.
        if (filter == null) {
            filter = new InventoryTypeFilter();
        }
        return filter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder holder;
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_auto_complete_sale_report_by_item, parent, false);
                holder = new RowViewHolder();
                holder.root = convertView.findViewById(R.id.root);
                holder.valueView = convertView.findViewById(R.id.tvValue);
                convertView.setTag(holder);
            } else {
                holder = (RowViewHolder) convertView.getTag();
            }
            // Set again on each bind so that a reused row reports the position it now shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position refers to the filtered list that is current when the tap
                        // happens.
                        listener.onItemClick(displayedItems.get(position), position);
                    }
                }
            });
            String value = displayedItems.get(position).getName();
            // Position 0 takes the odd-row selector, so rows are numbered from one in the drawable
            // names.
            if (position % 2 == 0) {
                holder.root.setBackgroundResource(R.drawable.selector_odd_row);
            } else {
                holder.root.setBackgroundResource(R.drawable.selector_even_row);
            }
            // A null or empty category name is shown as blank.
            if (TextUtils.isEmpty(value)) {
                holder.valueView.setText("");
            } else {
                holder.valueView.setText(value);
            }

        } catch (Exception e) {
            // A binding error is only logged; the view is still returned, and it is null if
            // inflation failed.
            CommonUtils.logException(e);
        }
        return convertView;
    }

    @Override
    public InventoryCategorySale getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public int getCount() {
        return displayedItems.size();
    }

    class RowViewHolder {
        public TextView valueView;
        public View root;
    }

    private class InventoryTypeFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Rebuilds the search source from the displayed list if it is absent.
            if (allItems == null) {
                synchronized (lock) {
                    allItems = new ArrayList<InventoryCategorySale>(displayedItems);
                }
            }

            // A null or empty query yields a new copy of every category, so allItems is never
            // handed out as the display list.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<InventoryCategorySale> saved;
                synchronized (lock) {
                    saved = new ArrayList<InventoryCategorySale>(allItems);
                    results.values = saved;
                    results.count = saved.size();
                }
            } else {
                // The query is lowercased before accents are removed, and names have accents
                // removed before lowercasing; for example, query "Do" becomes "do" and matches "Đồ
                // uống" only if accent removal turns it into "do uong".
                String prefixString = CommonUtils.removeVietnameseAccents(prefix.toString().toLowerCase(Locale.getDefault()));

                final List<InventoryCategorySale> ss = allItems;

                final int count = ss.size();
                // Sized for the worst case, in which every category matches.
                final List<InventoryCategorySale> newValues = new ArrayList<InventoryCategorySale>(count);

                for (int i = 0; i < count; i++) {
                    // Fetched once per loop and used both for the name test and for the add.
                    InventoryCategorySale item = ss.get(i);
                    final String value = item.getName();
                    // Categories without a name are left out of every non-empty query.
                    if (!TextUtils.isEmpty(value)) {
                        final String valueText = CommonUtils.removeVietnameseAccents(value).toLowerCase(Locale.getDefault());
                        if (valueText.contains(prefixString)) {
                            newValues.add(item);
                        }
                    }
                }

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // performFiltering always stores an ArrayList here, so the cast holds.
                displayedItems = (ArrayList<InventoryCategorySale>) results.values;
            } else {
                displayedItems = new ArrayList<>();
            }
            // With matches the list redraws; with zero matches the view is told its data is
            // invalid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    public void setListener(IItemClick listener) {
        this.listener = listener;
    }
}
