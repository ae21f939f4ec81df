/*
 * ArrayAdapter for a searchable list of pick-list entries. It keeps two lists. items is what is
 * displayed, and getCount, getItem and click callbacks read it. originalItems is a snapshot taken
 * at construction and is the only source the filter searches. PickListFilter keeps entries whose
 * name contains the query, after both sides are lowercased and passed through
 * removeVietnameseAccents. It then publishes the result by replacing items, so the superclass's
 * own list is not what the rows show.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.CommonPickList;

/**
 * Adapter hiển thị danh sách cho tìm kiếm
 */
public class SearchCommonPickListAdapter extends ArrayAdapter<CommonPickList> {

    private ArrayList<CommonPickList> items;
    private LayoutInflater inflater;
    private PickListFilter filter;
    private ArrayList<CommonPickList> originalItems;
    private IPickListClick itemClickListener;
    private Context context;

    /**
     * Ham khoi tao
     *
     * @param context  - context
     * @param resource - resource
     */
    public SearchCommonPickListAdapter(Context context, int resource, int textViewResourceId, List<CommonPickList> objects) {
        super(context, resource, textViewResourceId, objects);
        this.context = context;
        // The cast needs the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.items = (ArrayList<CommonPickList>) objects;
        // The filter searches this copy, so entries hidden by one query come back for the next.
        // Changes made later to the passed list do not reach it.
        this.originalItems = new ArrayList<>(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // The filter is created on first use and reused afterwards.
        if (filter == null)
            filter = new PickListFilter();
        return filter;
    }

    /**
     * Lay view
     *
     * @param position    - position
     * @param convertView - view
     * @param parent      - parent
     * @return - view
     */
    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        PickListViewHolder holder;
        // New rows are inflated and get a holder stored in the tag; recycled rows reuse that
        // holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_search_common_pick_list, parent, false);
            holder = new PickListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PickListViewHolder) convertView.getTag();
        }
        // Rows alternate backgrounds by parity. For example, position 4 uses the _0 selector and
        // position 3 uses the _1 selector.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.bg_item_check_product_0_selector);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.bg_item_check_product_1_selector);
        }
        holder.nameView.setText(getItem(position).getPickListName());
        // The click listener is attached only if a listener was set before this row was bound.
        if (itemClickListener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // items is read at click time, so the callback gets the entry at that position
                    // in the list shown at that moment.
                    itemClickListener.onItemClick(items.get(position));
                }
            });
        }
        return convertView;
    }

    /**
     * Class lưu thông tin cho các view tái sử dụng
     */
    static class PickListViewHolder {
        View rootView;
        TextView nameView;

        public PickListViewHolder(View view) {
            this.rootView = view.findViewById(R.id.root);
            this.nameView = view.findViewById(R.id.tvName);
        }
    }

    /**
     * Lay item
     *
     * @param position - vi tri
     * @return - item pos
     */
    @Override
    public CommonPickList getItem(int position) {
        // Reads the filtered list, so positions match the rows currently shown.
        return items.get(position);
    }

    /**
     * Trả về số lượng result dc tìm kiếm
     *
     * @return - size
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Set listener
     *
     * @param listener - listener
     */
    public void setItemClickListener(IPickListClick listener) {
        this.itemClickListener = listener;
    }

    /**
     * interface dùng cho callback call từ Adapter
     */
    public interface IPickListClick {

        void onItemClick(CommonPickList item);

    }

    /**
     * Bộ lọc kết quả
     */
    private class PickListFilter extends Filter {

        /**
         * Thực hiện tìm kiếm
         *
         * @param constraint - điều kiện cần tìm kiếm
         * @return kết quả trả về
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // If the snapshot is absent, it is rebuilt from whatever is currently displayed.
            if (originalItems == null) {
                originalItems = new ArrayList<>(items);
            }

            // An empty or null query returns a fresh copy of every original entry.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<CommonPickList> list = new ArrayList<>(originalItems);
                results.values = list;
                results.count = list.size();
            } else {
                // The query and each name go through the same lowercasing and
                // removeVietnameseAccents, so they are compared in one normalized form. A name
                // matches when it contains the query anywhere.
                constraint = CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()));
                final ArrayList<CommonPickList> list = originalItems;
                int count = list.size();
                // The result list is given the full source size as its capacity, the largest it
                // can grow.
                final ArrayList<CommonPickList> resultList = new ArrayList<>(count);
                CommonPickList suggestItem;
                for (int i = 0; i < count; i++) {
                    suggestItem = list.get(i);
                    if (CommonUtils.removeVietnameseAccents(suggestItem.getPickListName())
                            .toLowerCase(Locale.getDefault())
                            .contains(constraint))
                        resultList.add(suggestItem);
                }
                results.values = resultList;
                results.count = resultList.size();
            }

            return results;
        }

        /**
         * Trả về kết quả lọc
         *
         * @param constraint - điều kiện
         * @param results    - kết quả
         */
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result becomes an empty list, so getCount stays valid.
            if (results.values != null)
                items = (ArrayList<CommonPickList>) results.values;
            else
                items = new ArrayList<>();
            // An empty result invalidates the list instead of just notifying a change.
            if (results.count > 0)
                notifyDataSetChanged();
            else
                notifyDataSetInvalidated();
        }
    }
}
