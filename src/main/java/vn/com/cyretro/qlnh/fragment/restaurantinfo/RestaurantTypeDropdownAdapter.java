/*
 * Drop-down adapter for restaurant types that offers only types not yet selected and narrows them
 * by typed text, ignoring case and Vietnamese accents. allTypes is the full list passed in and
 * held by reference, and displayedTypes is what the rows show. The constructor seeds
 * displayedTypes by leaving out selectedTypes. Each filter run rebuilds it by leaving out whatever
 * IOnCreateData.getListSelected returns at that moment. Selection is compared by restaurant type
 * id, not by object identity. Clicking a row reports the type to the listener and removes it from
 * displayedTypes at once.
 */
package vn.com.cyretro.qlnh.fragment.restaurantinfo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.BaseArrayAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.RestaurantType;

public class RestaurantTypeDropdownAdapter extends BaseArrayAdapter<RestaurantType> {
    /**
     * Supplies the current selection to each filter run. Without it the filter excludes nothing.
     */
    private IOnCreateData createDataListener;
    private List<RestaurantType> allTypes;
    private List<RestaurantType> displayedTypes;

    /**
     * Clears the caller's own list, because allTypes is held by reference. displayedTypes is not
     * refreshed here.
     */
    public void clearTypes() {
        allTypes.clear();
    }

    public interface IOnItemClickListener {
        void onItemClick(RestaurantType unitList, int position);
    }

    public interface IOnCreateData {
        List<RestaurantType> getListSelected();
    }

    private IOnItemClickListener itemClickListener;

    /**
     * Example: allTypes has ids A, B and C and selectedTypes has B, so the rows show A and C. A
     * null selectedTypes shows a copy of all types.
     */
    public RestaurantTypeDropdownAdapter(Context context, List<RestaurantType> allTypes, List<RestaurantType> selectedTypes) {
        super(context, R.layout.item_chiptext_dropdown);
        this.allTypes = allTypes;
        displayedTypes = new ArrayList<>();
        if (selectedTypes != null) {
            for (RestaurantType type : allTypes) {
                boolean contains = false;
                for (RestaurantType selected : selectedTypes) {
                    // TextUtils.equals treats two null ids as equal, so a type with a null id
                    // counts as selected whenever any selected type also has a null id.
                    if (TextUtils.equals(type.getRestaurantTypeID(), selected.getRestaurantTypeID())) {
                        contains = true;
                        break;
                    }
                }
                if (!contains) {
                    displayedTypes.add(type);
                }
            }
        } else {
            displayedTypes = new ArrayList<>(allTypes);
        }
    }

    public void setOnCreateDataListener(IOnCreateData listener) {
        this.createDataListener = listener;
    }

    public void setOnItemClickListener(IOnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public int getCount() {
        return displayedTypes.size();
    }

    @Nullable
    @Override
    public RestaurantType getItem(int i) {
        return displayedTypes.get(i);
    }

    @NonNull
    @Override
    public View getView(final int position, View view, @NonNull ViewGroup parent) {
        final RestaurantTypeItemViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.item_chiptext_dropdown, parent, false);
            viewHolder = new RestaurantTypeItemViewHolder();
            viewHolder.nameText = view.findViewById(R.id.tvName);
            viewHolder.root = view.findViewById(R.id.root);
            view.setTag(viewHolder);
        } else {
            viewHolder = (RestaurantTypeItemViewHolder) view.getTag();
        }
        // Even positions use the odd-row selector and odd positions the even-row selector, as in
        // the location adapter.
        if (position % 2 == 0) {
            viewHolder.root.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            viewHolder.root.setBackgroundResource(R.drawable.selector_even_row);
        }
        // position indexes displayedTypes, not allTypes.
        final RestaurantType type = getItem(position);
        String name = type.getRestaurantTypeName();
        if (TextUtils.isEmpty(name)) {
            viewHolder.nameText.setText("");
        } else {
            viewHolder.nameText.setText(name);
        }
        // The row is removed only when a listener is set. With no listener, a click does nothing.
        // After the removal and notify, rows rebind, so every later position moves down by one.
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(type, position);
                    displayedTypes.remove(position);
                    notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    @NonNull
    @Override
    public Filter getFilter() {
        // A new filter is built on each call. Each run reads allTypes and the listener's selection
        // afresh.
        return new RestaurantTypeFilter();
    }

    private class RestaurantTypeItemViewHolder {
        public LinearLayout root;
        public TextView nameText;
    }

    private class RestaurantTypeFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            FilterResults results = new FilterResults();
            // A null allTypes is replaced by an empty list, so the loops below run zero times.
            if (allTypes == null) {
                allTypes = new ArrayList<>();
            }
            // This empty default means nothing is excluded when no listener is set.
            List<RestaurantType> listSelected = new ArrayList<>();
            if (createDataListener != null) {
                listSelected = createDataListener.getListSelected();
            }
            // Example: types A "Bar" and B "Barbecue", with B selected and the query "bar". B is
            // skipped as selected, A's name contains "bar", so the result is [A].
            if (charSequence != null && charSequence.length() != 0) {
                charSequence = CommonUtils.removeVietnameseAccents(charSequence.toString().toLowerCase(Locale.getDefault()));
                List<RestaurantType> list = allTypes;
                List<RestaurantType> nList = new ArrayList<>(list.size());
                for (int i = 0; i < list.size(); i++) {
                    RestaurantType comment = list.get(i);
                    // true while the type is not among the already selected ones
                    boolean contained = true;
                    if (listSelected != null) {
                        for (RestaurantType curGroupList : listSelected) {
                            if (TextUtils.equals(comment.getRestaurantTypeID(), curGroupList.getRestaurantTypeID())) {
                                contained = false;
                                break;
                            }
                        }
                    }
                    // Types with an empty name never match a non-empty query.
                    if (contained && !TextUtils.isEmpty(comment.getRestaurantTypeName())) {
                        if (CommonUtils.removeVietnameseAccents(comment.getRestaurantTypeName()).toLowerCase(Locale.getDefault()).contains(charSequence)) {
                            nList.add(comment);
                        }
                    }
                }
                results.values = nList;
                results.count = nList.size();
            } else if (listSelected != null) {
                List<RestaurantType> nList = new ArrayList<>();
                for (RestaurantType allCom : allTypes) {
                    boolean contained = false;
                    for (RestaurantType groupList : listSelected) {
                        if (TextUtils.equals(allCom.getRestaurantTypeID(), groupList.getRestaurantTypeID())) {
                            contained = true;
                            break;
                        }
                    }
                    if (!contained) {
                        nList.add(allCom);
                    }
                }
                results.values = nList;
                results.count = nList.size();
            } else {
                results.values = allTypes;
                results.count = allTypes.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults results) {
            if (results.values != null) {
                // The two branches that build nList produce ArrayLists. In the allTypes branch,
                // the cast relies on the list the caller passed to the constructor.
                displayedTypes = (ArrayList<RestaurantType>) results.values;
            } else {
                displayedTypes = new ArrayList<>();
            }
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }

    /**
     * Returns the held list itself, so changes made through it reach this adapter.
     */
    public List<RestaurantType> getAllTypes() {
        return allTypes;
    }
}
