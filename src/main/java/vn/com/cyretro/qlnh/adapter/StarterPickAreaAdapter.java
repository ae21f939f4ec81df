/*
 * Shows a list of Location entries to pick from. Each row shows the location name on a background
 * that alternates by row, and the list narrows as the user types, matching names with Vietnamese
 * accents removed. Two lists are kept: originalItems is the full set the filter searches, and
 * items is the subset on screen. Each filter result replaces items, and getView, getItem and
 * getCount read from it. A row click passes the Location at that position in the shown list to the
 * listener set through setItemClickListener.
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
import vn.com.cyretro.qlnh.fragment.restaurantinfo.LocationAdapter;
import vn.com.cyretro.qlnh.object.Location;

/**
 * Adapter cho việc hiển thị danh sách chọn địa phương
 */
public class StarterPickAreaAdapter extends ArrayAdapter<Location> {
    /**
     * Shown list. It starts as the very list object passed to the constructor and is replaced by
     * each filter result, so every position used by getView, getItem and getCount indexes into it.
     */
    private ArrayList<Location> items; // hiển thị danh sách đang được chọn
    /**
     * Full list searched by the filter. It is copied at construction, so narrowing items never
     * shrinks it.
     */
    private ArrayList<Location> originalItems; // danh sách location ban đầu
    /**
     * Typed with LocationAdapter's listener interface, so setItemClickListener accepts that type.
     * Null means row clicks do nothing.
     */
    private LocationAdapter.IItemClick itemClickListener;
    private LayoutInflater inflater;

    /**
     * Callback shape: the chosen Location and its index in the shown list.
     */
    public interface IItemClick {
        void onItemClick(Location location, int position);
    }
    /**
     * Created lazily by getFilter and reused for every later query.
     */
    private StarterPickAreaAdapter.LocationFilter filter;

    public StarterPickAreaAdapter(Context context, int resource, int textViewResourceId, List<Location> objects) {
        super(context, resource, textViewResourceId, objects);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException here.
        this.items = (ArrayList<Location>) objects;
        // A separate copy, so that reassigning items to a filter result leaves the search source
        // untouched.
        this.originalItems = new ArrayList<>(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        // One filter instance per adapter, shared by all getFilter calls.
        if (filter == null)
            filter = new StarterPickAreaAdapter.LocationFilter();

        return filter;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        // Copied into a final local so the anonymous click listener can capture it.
        final int position = pos;
        AreaItemHolder holder;
        // The child views are looked up only for a newly inflated row. Recycled rows reuse the
        // holder kept in the view tag.
        if (vi == null) {
            vi = inflater.inflate(R.layout.item_pick_location, parent, false);
            holder = new AreaItemHolder();
            holder.rootView = vi.findViewById(R.id.root);
            holder.nameView = (TextView) vi.findViewById(R.id.tvLocationName);
            vi.setTag(holder);
        } else {
            holder = (AreaItemHolder) vi.getTag();
        }

        // Indexes the filtered list, not the list held by the superclass.
        Location model = items.get(position);
        // Even positions get the odd-row selector and odd positions the even-row one: position 0
        // gets selector_odd_row, position 1 gets selector_even_row. The colour follows the
        // position in the filtered list, so a row's colour can change after filtering.
        if (position % 2 == 0)
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        else
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);

        // A null or empty name clears the text so a recycled row does not keep the previous row's
        // name.
        if (TextUtils.isEmpty(model.getLocationName())) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(model.getLocationName());
        }

        // A fresh listener is set on every bind so a recycled row reports its current position.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The item is read again at click time from items as it stands then.
                    itemClickListener.onItemClick(items.get(position), position);
                }
            }
        });
        return vi;
    }

    class AreaItemHolder {
        // holder dạng danh sách
        public View rootView;
        public TextView nameView;
    }

    private class LocationFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Rebuilt from items only when it has been set to null, for example through
            // setOriginalItems(null).
            if (originalItems == null) {
                originalItems = new ArrayList<>(items);
            }
            // A null or empty query returns a copy of the full list, which restores every entry.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<Location> list = new ArrayList<>(originalItems);
                results.values = list;
                results.count = list.size();
            } else {
                // The query is lowercased with the device locale, and accents are removed on both
                // sides below. The match is a substring anywhere in the name, not only at its
                // start.
                String prefixString = constraint.toString().toLowerCase(Locale.getDefault());

                ArrayList<Location> original = originalItems;
                int count = original.size();
                ArrayList<Location> newList = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    Location item = original.get(i);
                    // A Location without a name never matches a non-empty query.
                    if (item.getLocationName() == null) continue;
                    // lọc bỏ dấu tiếng việt
                    String strFinder = CommonUtils.removeVietnameseAccents(item.getLocationName().toLowerCase(Locale.getDefault()));
                    if (strFinder.contains(CommonUtils.removeVietnameseAccents(prefixString))) {
                        newList.add(item);
                    }
                }

                results.values = newList;
                results.count = newList.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results.values != null) {
                // Runs on the UI thread and swaps in the result, so getCount and getView see the
                // new list.
                items = (ArrayList<Location>) results.values;
            } else {
                items = new ArrayList<>();
            }

            // No matches invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();// dữ liệu thay đổi
            } else {
                notifyDataSetInvalidated();// dữ liệu không hợp lệ
            }
        }
    }

    /**
     * Reads the filtered list, so positions agree with what getView shows.
     */
    public Location getItem(int poss) {
        return items.get(poss);
    }

    public void setItemClickListener(LocationAdapter.IItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Replaces the search source by reference. The rows on screen stay the same until the filter
     * runs again.
     */
    public void setOriginalItems(ArrayList<Location> originalItems) {
        this.originalItems = originalItems;
    }
}
