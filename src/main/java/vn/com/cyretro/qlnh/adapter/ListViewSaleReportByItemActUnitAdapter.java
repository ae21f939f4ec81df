/*
 * Backs an auto-complete list of sale units with a filter that matches typed text anywhere in a
 * unit's name, ignoring case and Vietnamese accents. It keeps two lists: allUnits, a copy taken at
 * construction that the filter always searches, and displayedUnits, which getCount, getItem and
 * getView read. publishResults replaces displayedUnits with each filter result. An empty query
 * restores a copy of the whole list. A tapped row sends the displayed unit and its position to an
 * optional listener.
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
import vn.com.cyretro.qlnh.object.saleitem.UnitSale;

public class ListViewSaleReportByItemActUnitAdapter extends ArrayAdapter<UnitSale> {
    private Context context;
    private UnitFilter filter;
    /**
     * Starts as the caller's own list; after the first filter pass it is a new list built by the
     * filter.
     */
    private List<UnitSale> displayedUnits;
    private LayoutInflater inflater;
    /**
     * Source for every filter pass, so narrowing the display never shrinks what later queries can
     * match.
     */
    private List<UnitSale> allUnits;
    private IItemClick listener;

    public interface IItemClick {
        void onItemClick(UnitSale item, int position);
    }

    public ListViewSaleReportByItemActUnitAdapter(Context context, List<UnitSale> units) {
        // No list goes to the base class; the counts and items come only from the overridden
        // methods.
        super(context, R.layout.item_auto_complete_sale_report_by_item);
        this.context = context;
        this.displayedUnits = units;
        // Copied here, so later edits to the caller's list do not reach the filter's source.
        allUnits = new ArrayList<>(this.displayedUnits);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        // Created once on first request and reused for every later query.
        if (filter == null) {
            filter = new UnitFilter();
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
            // Reattached on each call so that a recycled row reports its current position.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Position indexes the filtered list in effect at click time.
                        listener.onItemClick(displayedUnits.get(position), position);
                    }
                }
            });
            String value = displayedUnits.get(position).getName();
            // Position 0 is the first row and gets the odd-row selector, so the drawable names
            // count rows from one.
            if (position % 2 == 0) {
                holder.root.setBackgroundResource(R.drawable.selector_odd_row);
            }else {
                holder.root.setBackgroundResource(R.drawable.selector_even_row);
            }
            // A null or empty name shows as blank text.
            if (TextUtils.isEmpty(value)) {
                holder.valueView.setText("");
            } else {
                holder.valueView.setText(value);
            }

        } catch (Exception e) {
            // Any failure while binding is logged and the view is returned as it stands, which is
            // null if inflation itself failed.
            CommonUtils.logException(e);
        }
        return convertView;
    }

    @Override
    public UnitSale getItem(int position) {
        return displayedUnits.get(position);
    }

    @Override
    public int getCount() {
        return displayedUnits.size();
    }

    class RowViewHolder {
        public TextView valueView;
        public View root;
    }

    private class UnitFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Rebuilds the snapshot from what is displayed if the snapshot is missing.
            if (allUnits == null) {
                synchronized (lock) {
                    allUnits = new ArrayList<UnitSale>(displayedUnits);
                }
            }

            // An empty query returns a fresh copy, so publishResults never makes displayedUnits
            // the same object as allUnits.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<UnitSale> saved;
                synchronized (lock) {
                    saved = new ArrayList<UnitSale>(allUnits);
                    results.values = saved;
                    results.count = saved.size();
                }
            } else {
                // The query is lowercased and then accent-stripped, while names are
                // accent-stripped and then lowercased; for example, "KG" becomes "kg" and matches
                // both "Kg" and "1kg".
                String prefixString = CommonUtils.removeVietnameseAccents(prefix.toString().toLowerCase(Locale.getDefault()));

                final List<UnitSale> ss = allUnits;

                // The full count is used as the capacity, since at most every unit can match.
                final int count = ss.size();
                final List<UnitSale> newValues = new ArrayList<UnitSale>(count);

                for (int i = 0; i < count; i++) {
                    final String value = ss.get(i).getName();
                    // Units whose name is null or empty never match and drop out of any non-empty
                    // query.
                    if (!TextUtils.isEmpty(value)) {
                        final String valueText = CommonUtils.removeVietnameseAccents(value).toLowerCase(Locale.getDefault());
                        if (valueText.contains(prefixString)) {
                            newValues.add(ss.get(i));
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
                // The values are always an ArrayList built in performFiltering, so the cast holds.
                displayedUnits = (ArrayList<UnitSale>) results.values;
            } else {
                displayedUnits = new ArrayList<>();
            }
            // When there are matches the list is redrawn; when there are none, the view is told
            // its data is invalid.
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
