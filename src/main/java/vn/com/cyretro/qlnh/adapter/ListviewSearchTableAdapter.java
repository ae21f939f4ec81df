/*
 * Backs a table-search drop-down. getFilter hands out one TableFilter, which matches the typed
 * text against table names from allTables. Its publishResults swaps in displayedTables, and
 * getCount, getItem and getView read that list instead of the ArrayAdapter's own list.
 * setOriginalItems replaces the search source and shows every table again. Each row shows the
 * table name and area name, and a tap on the row goes to the ITableClick listener rather than
 * through the list's own item click.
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
import vn.com.cyretro.qlnh.object.MapObject;

/**
 * Adapter cho danh sách tìm kiếm bàn trên sơ đồ (AutoCompleteTextView)
 */
public class ListviewSearchTableAdapter extends ArrayAdapter<MapObject> {
    /**
     * inflater
     */
    private LayoutInflater inflater;
    /**
     * danh sách bàn đang hiển thị
     */
    private List<MapObject> displayedTables;
    /**
     * tất cả bàn
     */
    private List<MapObject> allTables;
    /**
     * filter bàn
     */
    private TableFilter filter;
    /**
     * Receives the tapped table; while it is null, row taps do nothing.
     */
    private ITableClick itemClickListener;

    public ListviewSearchTableAdapter(Context context, int resource, int textViewResourceId, List<MapObject> objects) {
        super(context, resource, textViewResourceId, objects);
        // A null list becomes an empty one. Otherwise displayedTables is the caller's list itself,
        // not a copy, while allTables below is a separate copy that later filtering reads.
        this.displayedTables = objects != null ? objects : new ArrayList<MapObject>();
        this.allTables = new ArrayList<MapObject>(this.displayedTables);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Thay danh sách bàn gốc dùng để tìm kiếm
     */
    public void setOriginalItems(List<MapObject> tables) {
        // Both lists are fresh copies, so later changes to the caller's list do not reach the
        // search source. Any earlier filter result is dropped until the filter runs again.
        this.allTables = tables != null ? new ArrayList<MapObject>(tables) : new ArrayList<MapObject>();
        this.displayedTables = new ArrayList<MapObject>(this.allTables);
        notifyDataSetChanged();
    }

    public void setItemClickListener(ITableClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public Filter getFilter() {
        // Created once and reused, so every call returns the same filter.
        if (this.filter == null) {
            this.filter = new TableFilter();
        }
        return this.filter;
    }

    @Override
    public int getCount() {
        // Counts the filtered list, not the list given to the ArrayAdapter constructor.
        return this.displayedTables.size();
    }

    @Override
    public MapObject getItem(int position) {
        return this.displayedTables.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TableViewHolder holder;
        // New rows inflate the layout and store a holder in the tag; recycled rows take the holder
        // back from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.item_list_search_table, parent, false);
            holder = new TableViewHolder();
            holder.rootView = convertView.findViewById(R.id.root);
            holder.tableNameView = (TextView) convertView.findViewById(R.id.tvTableName);
            holder.areaNameView = (TextView) convertView.findViewById(R.id.tvAreaName);
            convertView.setTag(holder);
        } else {
            holder = (TableViewHolder) convertView.getTag();
        }
        final MapObject mapObject = this.displayedTables.get(position);
        // The listener is set again on every bind, so a recycled row reports the table now at its
        // position, not the one it showed before.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(mapObject);
                }
            }
        });
        // Rows 0, 2 and 4 get selector_odd_row, and rows 1 and 3 get selector_even_row.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }
        // Empty or null names show as empty text.
        holder.tableNameView.setText(TextUtils.isEmpty(mapObject.getMapObjectName()) ? "" : mapObject.getMapObjectName());
        holder.areaNameView.setText(TextUtils.isEmpty(mapObject.getAreaName()) ? "" : mapObject.getAreaName());
        return convertView;
    }

    class TableViewHolder {
        public View rootView;
        public TextView tableNameView;
        public TextView areaNameView;
    }

    /**
     * Lọc bàn theo tên (không phân biệt hoa thường, bỏ dấu tiếng Việt)
     */
    private class TableFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // The scan runs over a snapshot copy of allTables taken when filtering starts.
            List<MapObject> source = new ArrayList<MapObject>(allTables);
            if (constraint == null || constraint.length() == 0) {
                results.values = source;
                results.count = source.size();
            } else {
                // The query and each name are lowercased with the default locale and passed
                // through removeVietnameseAccents before a substring test. For example, the query
                // "B1" matches tables named "b12" or "Ab1".
                String searchStr = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                ArrayList<MapObject> matched = new ArrayList<MapObject>();
                for (MapObject mapObject : source) {
                    String tableName = mapObject.getMapObjectName();
                    // A table with an empty name never matches a non-empty query.
                    if (!TextUtils.isEmpty(tableName)
                            && CommonUtils.removeVietnameseAccents(tableName.toLowerCase(Locale.getDefault())).contains(searchStr)) {
                        matched.add(mapObject);
                    }
                }
                results.values = matched;
                results.count = matched.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; the result list becomes the displayed
            // list.
            if (results.values != null) {
                displayedTables = (List<MapObject>) results.values;
            } else {
                displayedTables = new ArrayList<MapObject>();
            }
            // An empty result invalidates the data set instead of only notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * <p>Description: interface xử lý sự kiện chọn bàn tham chiếu sang fragment</p>
     */
    public interface ITableClick {
        void onItemClick(MapObject mapObject);
    }
}
