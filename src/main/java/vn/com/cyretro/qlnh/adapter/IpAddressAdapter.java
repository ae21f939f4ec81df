/*
 * Feeds IP address entries to a list and offers a filter on their names. setItems points the shown
 * list and the full list at the same collection. Filtering builds a new list from the full one
 * and, when it has matches, makes that the shown list. getCount, getItem and getView all read the
 * shown list, and getCount reports zero until setItems is called.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.IPAddressObject;

public class IpAddressAdapter extends ArrayAdapter<IPAddressObject> {


    private int layoutResId;
    private ArrayList<IPAddressObject> items;
    private Context context;
    private ArrayList<IPAddressObject> originalItems;

    public IpAddressAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.context = context;
        this.layoutResId = layoutResourceId;
    }

    public void setItems(ArrayList<IPAddressObject> items) {
        this.items = items;
        // Both fields share the given list. Filtering later replaces only items, so originalItems
        // keeps every entry.
        this.originalItems = items;
    }

    @Override
    public int getCount() {
        if (items != null)
            return items.size();
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IpAddressViewHolder holder = null;
        IPAddressObject ipAddress = getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            // Rows use item_ip_address_name, not the layout passed to the constructor.
            convertView = inflater.inflate(R.layout.item_ip_address_name, parent, false);
            holder = new IpAddressViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.tvIPName);
            convertView.setTag(holder);
        } else {
            holder = (IpAddressViewHolder) convertView.getTag();
        }

        if (holder != null) {
            holder.bind(ipAddress);
        }

        return convertView;
    }

    @Nullable
    @Override
    public IPAddressObject getItem(int position) {
        // Reads the shown list, so positions refer to the current filter result.
        return items.get(position);
    }

    @Override
    public Filter getFilter() {
        // A new filter is built on each call. It reads and replaces the adapter's lists rather
        // than keeping its own.
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                try {
                    // Turns a chosen entry into its IP name. Anything else falls back to the
                    // default conversion.
                    if (resultValue instanceof IPAddressObject) {
                        return ((IPAddressObject) resultValue).getIpName();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
                return super.convertResultToString(resultValue);
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                ArrayList<IPAddressObject> filteredResults = new ArrayList<>();
                // A null or blank constraint returns every entry of the full list.
                if (constraint != null && !CommonUtils.isNullOrBlank(String.valueOf(constraint))) {
                    // Iterate over the full data set and compare against text from the filter
                    for (int i = 0; i < originalItems.size(); i++) {
                        IPAddressObject item = originalItems.get(i);
                        // Keep items whose name contains the constraint
                        if (item.getIpName().contains(constraint)) {
                            // String.contains matches case-sensitively anywhere in the name. For
                            // example, "Bar" keeps "Bar 2" but not "bar 2".
                            filteredResults.add(item);
                        }
                    }
                } else {
                    filteredResults.addAll(originalItems);
                }
                filterResults.values = filteredResults;
                filterResults.count = filteredResults.size();

                return filterResults;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Matches replace the shown list and refresh the view. An empty result leaves the
                // previous shown list in place and invalidates the view instead.
                if (results != null) {
                    try {
                        List<IPAddressObject> result = (ArrayList<IPAddressObject>) results.values;
                        if (result != null && !result.isEmpty()) {
                            items = (ArrayList<IPAddressObject>) results.values;
                            notifyDataSetChanged();
                        } else {
                            notifyDataSetInvalidated();
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }
        };
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public class IpAddressViewHolder {
        public TextView nameText;

        void bind(IPAddressObject ipAddress) {
            // Shows only the entry's IP name.
            nameText.setText(ipAddress.getIpName());
        }
    }
}
