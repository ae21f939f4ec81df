/*
 * Shows time zones to pick from, using each entry's description as the row text. The list narrows
 * with a case-insensitive substring match on that description, and no accent removal is done here.
 * originalItems keeps the full set, and items the shown subset that getView, getItem and getCount
 * use. The lazily created filter replaces items on each query. A row click hands getItem(position)
 * to the IItemClick listener.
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

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.service.starter.TimeZoneInfo;

/**
 * Adapter cho việc hiển thị ds chọn múi giờ
 */
public class StarterPickTimeZoneAdapter extends ArrayAdapter<TimeZoneInfo> {
    /**
     * Shown list. It starts as the constructor's list object and is replaced by every filter
     * result.
     */
    private ArrayList<TimeZoneInfo> items; // danh sách đang được chọn
    /**
     * Full set the filter searches. It is copied at construction so filtering leaves it whole.
     */
    private ArrayList<TimeZoneInfo> originalItems; // danh sách timezone ban đầu
    private LayoutInflater inflater;
    /**
     * Null means clicks do nothing.
     */
    private IItemClick itemClickListener;

    public StarterPickTimeZoneAdapter(Context context, int resource, int textViewResourceId, List<TimeZoneInfo> objects) {
        super(context, resource, textViewResourceId, objects);
        // The cast requires the caller to pass an ArrayList; any other List implementation throws
        // ClassCastException.
        this.items = (ArrayList<TimeZoneInfo>) objects;
        // An independent copy, so reassigning items does not change the search source.
        this.originalItems = new ArrayList<>(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        // The filter field, declared at the end of the class, is created on first use and shared
        // afterwards.
        if (filter == null) {
            filter = new TimeZoneFilter();
        }
        return filter;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        // Final copy for capture by the click listener.
        final int position = pos;
        TimeZoneItemHolder holder;
        // Inflates and caches the two child views only for a new row. Recycled rows take the
        // holder from their tag.
        if (vi == null) {
            vi = inflater.inflate(R.layout.item_pick_location, parent, false);
            holder = new TimeZoneItemHolder();
            holder.rootView = vi.findViewById(R.id.root);
            holder.nameView = (TextView) vi.findViewById(R.id.tvLocationName);

            vi.setTag(holder);
        } else {
            holder = (TimeZoneItemHolder) vi.getTag();
        }

        // Indexes the filtered list.
        TimeZoneInfo model = items.get(position);
        // Even positions use selector_odd_row and odd positions use selector_even_row, so the
        // first row (position 0) gets the odd-row selector.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }

        // A blank description clears text left over from a recycled row.
        if (TextUtils.isEmpty(model.gettZDesc())) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(model.gettZDesc());
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getItem reads items when the click happens, not when the row was bound.
                    itemClickListener.onItemClick(getItem(position), position);
                }
            }
        });

        return vi;
    }
    public class TimeZoneItemHolder {
        // holder dạng danh sách
        public View rootView;
        public TextView nameView;
    }
    private class TimeZoneFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (originalItems == null) {
                originalItems = new ArrayList<>(items);
            }
            // A null or empty query restores a copy of the full list.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<TimeZoneInfo> list = new ArrayList<>(originalItems);
                results.values = list;
                results.count = list.size();
            } else {
                // Lowercased with the default locale, and without accent removal, unlike the other
                // pick adapters.
                String prefixString = constraint.toString().toLowerCase();

                ArrayList<TimeZoneInfo> original = originalItems;
                int count = original.size();
                ArrayList<TimeZoneInfo> newList = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    TimeZoneInfo item = original.get(i);
                    // The description is dereferenced directly, so each entry needs a non-null
                    // description while a non-empty query is being filtered.
                    String valueName = item.gettZDesc().toLowerCase();
                    if (valueName.contains(prefixString)) {
                        newList.add(item);
                    } else if (!TextUtils.isEmpty(item.gettZDesc()) && item.gettZDesc().toLowerCase().contains(prefixString)) {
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
                // On the UI thread, the result list becomes what the adapter shows.
                items = (ArrayList<TimeZoneInfo>) results.values;
            } else {
                items = new ArrayList<>();
            }

            // No matches invalidates the data set rather than signalling a change.
            if (results.count > 0) {
                notifyDataSetChanged();// dữ liệu thay đổi
            } else {
                notifyDataSetInvalidated();// dữ liệu không hợp lệ
            }
        }
    }
    /**
     * Reads the filtered list, matching the rows getView builds.
     */
    public TimeZoneInfo getItem(int poss) {
        return items.get(poss);
    }

    public void setItemClickListener(IItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getCount() {
        return items.size();
    }

    public interface IItemClick {
        void onItemClick(TimeZoneInfo timeZoneInfo, int position);
    }
    /**
     * Lazily created by getFilter and reused for later queries.
     */
    private StarterPickTimeZoneAdapter.TimeZoneFilter filter;

}
