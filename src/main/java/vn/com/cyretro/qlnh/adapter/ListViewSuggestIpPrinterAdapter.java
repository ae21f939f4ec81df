/*
 * Suggests printer IP addresses in an auto-complete list, keeping those that contain the typed
 * text anywhere, not only at the start. allIps is a copy of the given addresses made at
 * construction and is what every query searches. displayedIps feeds getCount, getItem and getView
 * and is replaced by each filter result in publishResults. An empty query restores every address.
 * A tapped row hands the address and its position to an optional listener.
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

public class ListViewSuggestIpPrinterAdapter extends ArrayAdapter<String> {
    private Context context;
    private IpFilter filter;
    /**
     * The caller's list until the first filter pass; afterwards, the list that pass produced.
     */
    private List<String> displayedIps;
    private LayoutInflater inflater;
    /**
     * Fixed search source; filtering never narrows it, so deleting typed characters brings back
     * earlier matches.
     */
    private List<String> allIps;
    private IItemClick listener;

    public interface IItemClick {
        void onItemClick(String item, int position);
    }

    public ListViewSuggestIpPrinterAdapter(Context context, List<String> ips) {
        // The layout that getView inflates for rows is a different one; only getView's layout is
        // used to build them.
        super(context, R.layout.item_auto_complete_sale_report_by_item);
        this.context = context;
        this.displayedIps = ips;
        // Copied so that the filter's source is not affected by later edits to the caller's list.
        allIps = new ArrayList<>(this.displayedIps);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        // Made on first use and then reused for every query.
        if (filter == null) {
            filter = new IpFilter();
        }
        return filter;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RowViewHolder holder;
        try {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_auto_complete_suggest_ip_printer_item, parent, false);
                holder = new RowViewHolder();
                holder.root = convertView.findViewById(R.id.root);
                holder.ipView = convertView.findViewById(R.id.tvIpAddress);
                convertView.setTag(holder);
            } else {
                holder = (RowViewHolder) convertView.getTag();
            }
            // Rebound every call so that a recycled row reports the position it currently shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The position indexes the filtered list at the moment of the tap.
                        listener.onItemClick(displayedIps.get(position), position);
                    }
                }
            });
            String value = displayedIps.get(position);
            // Even positions, starting at 0, get the odd-row selector, because the drawable names
            // count rows from one.
            if (position % 2 == 0) {
                holder.root.setBackgroundResource(R.drawable.selector_odd_row);
            }else {
                holder.root.setBackgroundResource(R.drawable.selector_even_row);
            }
            if (TextUtils.isEmpty(value)) {
                holder.ipView.setText("");
            } else {
                holder.ipView.setText(value);
            }

        } catch (Exception e) {
            // Errors during binding are logged, and the possibly null view is returned unchanged.
            CommonUtils.logException(e);
        }
        return convertView;
    }

    @Override
    public String getItem(int position) {
        return displayedIps.get(position);
    }

    @Override
    public int getCount() {
        return displayedIps.size();
    }

    class RowViewHolder {
        public TextView ipView;
        public View root;
    }

    private class IpFilter extends Filter {
        private final Object lock = new Object();

        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Recreates the search source from the displayed addresses if it is missing.
            if (allIps == null) {
                synchronized (lock) {
                    allIps = new ArrayList<>(displayedIps);
                }
            }

            // An empty query gets a fresh copy of all addresses, so the displayed list never
            // shares its object with allIps.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<String> saved;
                synchronized (lock) {
                    saved = new ArrayList<>(allIps);
                    results.values = saved;
                    results.count = saved.size();
                }
            } else {
                // Lowercased, then accent-stripped; for a digits-and-dots address these steps
                // leave the text as it is.
                String prefixString = CommonUtils.removeVietnameseAccents(prefix.toString().toLowerCase(Locale.getDefault()));

                final List<String> ss = allIps;

                final int count = ss.size();
                final List<String> newValues = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    final String value = ss.get(i);
                    // Null or empty entries are dropped from any non-empty query.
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
                // Always an ArrayList from performFiltering, so the cast holds.
                displayedIps = (ArrayList<String>) results.values;
            } else {
                displayedIps = new ArrayList<>();
            }
            // Matches trigger a redraw; an empty result marks the data invalid instead.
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
