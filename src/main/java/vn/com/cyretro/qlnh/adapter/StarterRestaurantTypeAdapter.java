/*
 * Drives a RecyclerView of restaurant types where exactly the tapped entry gets a tick, and
 * supports narrowing the list by a name match with accents removed. items is the adapter's own
 * list of displayed rows, filled in place by the constructor, replaceItems and the filter.
 * originalList is supplied through setListOriginal and serves as both the filter's search source
 * and the set whose check flags a click resets, so it is expected to be set before filtering or
 * clicking. A tap updates the check flags, refreshes every row, then reports the chosen type
 * through IOnClickItemListener.
 */
package vn.com.cyretro.qlnh.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnRestaurantTypeChange;
import vn.com.cyretro.qlnh.object.service.starter.RestaurantType;

/**
 * Adapter Danh sách chọn kiểu nhà hàng
 */
public class StarterRestaurantTypeAdapter extends AbstractListAdapter<RestaurantType, StarterRestaurantTypeAdapter.RestaurantTypeViewHolder> {

    private final FragmentActivity activity;
    private final LayoutInflater inflater;
    /**
     * The adapter owns this ArrayList and only clears and refills it, so the reference returned by
     * getData stays the same object.
     */
    private List<RestaurantType> items; // danh sách được hiển thị trên màn hình
    /**
     * Null until setListOriginal is called. It is shared with the caller by reference.
     */
    private List<RestaurantType> originalList;
    /**
     * Optional. When null, a tap still moves the tick but no event is sent.
     */
    private IOnClickItemListener itemClickListener;

    public StarterRestaurantTypeAdapter(FragmentActivity activity,
                                        List<RestaurantType> items) {
        super(activity);
        this.activity = activity;
        // Copying means later changes to the caller's list do not show up here until replaceItems
        // is called.
        this.items = new ArrayList<>();
        this.items.addAll(items);
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Replaces the contents in place without any notify call, so the rows on screen update only
     * when something else triggers a refresh.
     */
    public void replaceItems(List<RestaurantType> data) {
        items.clear();
        items.addAll(data);
    }

    @Override
    public void onBindViewHolder(RestaurantTypeViewHolder holder, int position) {
        // Binds the entry at the displayed position, whose index comes from the filtered items.
        holder.bind(items.get(position), position);
    }

    @Override
    public RestaurantTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RestaurantTypeViewHolder(
                inflater.inflate(R.layout.item_starter_restaurant_type, parent, false));
    }

    @Override
    public List<RestaurantType> getData() {
        return items;
    }

    @Override
    public Filter getFilter() {
        // A new filter on every call, capturing originalList as it is at that moment. A later
        // setListOriginal affects only filters created afterwards.
        return new RestaurantTypeFilter(originalList);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class RestaurantTypeViewHolder extends RecyclerView.ViewHolder {

        /** Tên kiểu nhà hàng */
        private final TextView nameView;
        /** Icon tick */
        private final View checkView;
        private final View itemView;

        public RestaurantTypeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tvItemName);
            checkView = itemView.findViewById(R.id.imvCheck);
            this.itemView = itemView;
        }

        /**
         * The tick uses INVISIBLE rather than GONE, so it keeps its space in the layout and names
         * stay aligned across rows.
         */
        public void bind(final RestaurantType restaurantType, final int pos) {
            try {
                nameView.setText(restaurantType.getName());

                if (restaurantType.isCheck()) {
                    checkView.setVisibility(View.VISIBLE);
                } else {
                    checkView.setVisibility(View.INVISIBLE);
                }

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            ViewClickThrottle.disableViewBriefly(v);
                            // Every entry in the full list is unchecked, not only the visible
                            // ones, so an earlier choice that is currently filtered out is cleared
                            // too. If originalList is null this loop throws, the catch below logs
                            // it, and the check flags stay as they were.
                            for (RestaurantType restaurantType1 : originalList) {
                                restaurantType1.setCheck(false);
                            }
                            restaurantType.setCheck(true);
                            // Rebinds all rows so the old tick hides and the new one appears.
                            notifyDataSetChanged();

                            if (itemClickListener != null) {
                                // The event carries only the chosen restaurant type; its other
                                // three arguments are null.
                                OnRestaurantTypeChange onRestaurantTypeChange = new OnRestaurantTypeChange(
                                        null, restaurantType, null, null);
                                itemClickListener.onItemClick(onRestaurantTypeChange);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });
            } catch (Exception e) {
                // Binding errors are logged instead of thrown, leaving the row partly filled
                // rather than failing the list.
                CommonUtils.logException(e);
            }
        }
    }

    private class RestaurantTypeFilter extends Filter {

        /**
         * Reused buffer that is cleared at the start of each pass. publishResults copies it into
         * items.
         */
        private List<RestaurantType> filteredList;
        private List<RestaurantType> originalList;

        public RestaurantTypeFilter (List<RestaurantType> original) {
            this.originalList = original;
            this.filteredList = new ArrayList<>();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            try {
                filteredList.clear();

                // Lọc kết quả tìm kiếm
                if (constraint.length() == 0) {
                    // An empty query shows the whole original list. A null constraint throws at
                    // length(), and the outer catch logs it, leaving the buffer empty.
                    filteredList.addAll(originalList);
                } else {
                    // The query is trimmed, lowercased and stripped of accents. Item names are
                    // lowercased and stripped the same way but not trimmed, and the match is a
                    // substring anywhere in the name.
                    String filterPattern = CommonUtils.removeVietnameseAccents(
                            constraint.toString().toLowerCase(Locale.getDefault()).trim());
                    for (RestaurantType item : originalList) {
                        // Per-item try: an entry whose name throws is logged and skipped, and the
                        // remaining entries are still checked.
                        try {
                            if (CommonUtils.removeVietnameseAccents(item.getName().toLowerCase()).contains(filterPattern)) {
                                filteredList.add(item);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                }
                // values refers to the buffer itself, not to a copy.
                filterResults.values = filteredList;
                filterResults.count = filteredList.size();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // đặt kiểu D.sách nhà hàng sau khi lọc
            items.clear();
            // Reads the filter's buffer directly and copies it into items, so the displayed list
            // stays a separate object from the buffer.
            items.addAll(filteredList);
            notifyDataSetChanged();// refresh adapter
        }
    }

    public void setOnClickItemListener(IOnClickItemListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Interface cho việc click kiểu nhà hàng
     */
    public interface IOnClickItemListener {
        void onItemClick(OnRestaurantTypeChange onRestaurantTypeChange);
    }

    /**
     * Stored by reference, so check flags set on a click are visible through the caller's list as
     * well.
     */
    public void setListOriginal(List<RestaurantType> list) {
        this.originalList = list;
    }
}
