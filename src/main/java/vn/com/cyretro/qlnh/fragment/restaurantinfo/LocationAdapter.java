/*
 * Drop-down adapter that shows location names and narrows them as the user types, ignoring case
 * and Vietnamese accents. It keeps two lists. originalLocations is the source that every filter
 * run searches. locations is the list currently shown, and getCount, getItem and getView read it.
 * performFiltering builds a new list on the filter's worker thread, and publishResults swaps that
 * list into locations, so row positions always index the last published result. The base adapter
 * is given no items because getCount and getItem are overridden.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.Location;

public class LocationAdapter extends ArrayAdapter<Location> {
    private Context context;
    /**
     * The displayed list. It starts as the caller's own list and is replaced as a whole by each
     * filter result.
     */
    private List<Location> locations;
    /**
     * The search source. The constructor fills it with a separate copy, so later changes to the
     * caller's list are not searched unless setOriginalLocations is called.
     */
    private List<Location> originalLocations;
    private LocationFilter filter;
    private IItemClick itemClickListener;
    private LayoutInflater inflater;



    public LocationAdapter(Context context, @NonNull List<Location> locations) {
        super(context, R.layout.item_auto_complete_sale_report_by_item);
        this.context = context;
        this.locations = locations;
        // Copying here keeps the search source apart from locations, which publishResults
        // overwrites.
        this.originalLocations = new ArrayList<>(this.locations);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // The filter is created on first use and reused afterwards, so every caller shares one
        // LocationFilter.
        if (filter == null) {
            filter = new LocationFilter();
        }
        return filter;
    }
    @Nullable
    @Override
    public Location getItem(int i) {
        // Reads the displayed list, not the original, so i indexes the last filtered result.
        return this.locations.get(i);
    }

    @Override
    public int getCount() {
        return this.locations.size();
    }


    public void setItemClickListener(IItemClick listener) {
        this.itemClickListener = listener;
    }

    private class LocationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // Calling setOriginalLocations(null) leaves this null. In that case the source is
            // rebuilt from whatever is shown now.
            if (originalLocations == null) {
                originalLocations = new ArrayList<>(locations);
            }
            // A null or empty query skips matching and returns a fresh copy of every original
            // location.
            if (charSequence != null && charSequence.length() != 0) {
                // The query is normalised once: lowercased, then stripped of accents. Each name
                // below goes through the same two steps in the opposite order, and a match is a
                // plain substring test on the two normalised forms.
                charSequence = CommonUtils.removeVietnameseAccents(charSequence.toString().toLowerCase(Locale.getDefault()));
                List<Location> list = originalLocations;
                List<Location> nList = new ArrayList<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    String locationName = list.get(i).getLocationName();
                    // Rows with a null or empty name never match a non-empty query, but they do
                    // appear when the query is empty.
                    if (!TextUtils.isEmpty(locationName)) {
                        if (CommonUtils.removeVietnameseAccents(locationName).toLowerCase(Locale.getDefault()).contains(charSequence)) {
                            nList.add(list.get(i));
                        }
                    }
                }
                results.values = nList;
                results.count = nList.size();
            } else {
                List<Location> list = new ArrayList<>(originalLocations);
                results.values = list;
                results.count = list.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            if (results.values != null) {
                // Both branches of performFiltering build an ArrayList, so this cast holds.
                locations = (ArrayList<Location>) results.values;
            } else {
                locations = new ArrayList<>();
            }
            // With zero results the data set is invalidated rather than just reported as changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        LocationItemViewHolder locationItemViewHolder;
        try {
            if (view == null) {
                view = inflater.inflate(R.layout.item_auto_complete_sale_report_by_item, parent, false);
                locationItemViewHolder = new LocationItemViewHolder();
                locationItemViewHolder.root = view.findViewById(R.id.root);
                locationItemViewHolder.valueText = view.findViewById(R.id.tvValue);
                view.setTag(locationItemViewHolder);
            } else {
                locationItemViewHolder = (LocationItemViewHolder) view.getTag();
            }
            // A fresh listener is attached on every bind, so a recycled row reports its current
            // position. The list is read at click time, so the click returns the item in whatever
            // list is shown at that moment.
            locationItemViewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(locations.get(position), position);
                    }
                }
            });
            String value = this.locations.get(position).getLocationName();
            // Even positions get the odd-row selector and odd positions the even-row selector, so
            // position 0 is styled as row 1.
            if (position % 2 == 0){
                locationItemViewHolder.root.setBackgroundResource(R.drawable.selector_odd_row);
            }else {
                locationItemViewHolder.root.setBackgroundResource(R.drawable.selector_even_row);
            }
            if (TextUtils.isEmpty(value)) {
                locationItemViewHolder.valueText.setText("");
            } else {
                locationItemViewHolder.valueText.setText(value);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return view;
    }

    public interface IItemClick {
        void onItemClick(Location location, int position);
    }



    /**
     * Replaces the search source by reference, not by copy. The shown list changes only at the
     * next filter run.
     */
    public void setOriginalLocations(List<Location> locations) {
        this.originalLocations = locations;
    }

    /**
     * Cached in the row's tag so that the findViewById lookups run once per inflated row.
     */
    class LocationItemViewHolder {
        public View root;
        public TextView valueText;
    }
}
