/*
 * Shows currencies to pick from, with each row displaying the currency ID. The list narrows as the
 * user types, matching either the currency name with accents removed or the lowercased ID.
 * originalItems holds the full set the filter searches, and items holds the shown subset that
 * getView, getItem and getCount read. The lazily created filter rebuilds items from originalItems
 * on each query. A row click passes getItem(position) to the IItemClick listener.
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
import vn.com.cyretro.qlnh.object.service.starter.Currency;

/**
 * Adapter cho việc hiển thị danh sách chọn tiền tệ
 */
public class StarterPickCurrencyAdapter extends ArrayAdapter<Currency> {
    /**
     * Shown list. It starts as the constructor's list object and is replaced by each filter
     * result.
     */
    private ArrayList<Currency> items;// danh sách đang được chọn
    /**
     * Full copy searched by the filter. It is reassigned only when found null at filter time.
     */
    private ArrayList<Currency> originalItems;// danh sách currency ban đầu
    /**
     * Created on the first getFilter call and reused afterwards.
     */
    private CurrencyFilter filter;

    private LayoutInflater inflater;
    /**
     * Receives the chosen currency and its position. Null means clicks are ignored.
     */
    private IItemClick itemClickListener;

    public interface IItemClick {
        void onItemClick(Currency currency, int position);
    }



    public StarterPickCurrencyAdapter(Context context, int resource, int textViewResourceId, List<Currency> objects) {
        super(context, resource, textViewResourceId, objects);
        // The caller must supply an ArrayList; any other List implementation throws
        // ClassCastException.
        this.items = (ArrayList<Currency>) objects;
        // A copy, so that swapping items for a filtered list keeps the full set available to
        // search.
        this.originalItems = new ArrayList<>(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        if (filter == null)
            filter = new CurrencyFilter();

        return filter;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
         // Final copy for the anonymous click listener.
         final int position = pos;
        CurrencyItemHolder holder;
        // Inflates the shared location-pick row only when no recycled view is offered. Otherwise
        // the cached holder is reused from the tag.
        if (vi == null) {
            vi = inflater.inflate(R.layout.item_pick_location, parent, false);
            holder = new CurrencyItemHolder();
            holder.rootView = vi.findViewById(R.id.root);
            holder.nameView = vi.findViewById(R.id.tvLocationName);

            vi.setTag(holder);
        } else {
            holder = (CurrencyItemHolder) vi.getTag();
        }

        // The position indexes the filtered list.
        Currency model = items.get(position);
        // Backgrounds alternate by position: positions 0, 2 and 4 get selector_odd_row, and
        // positions 1 and 3 get selector_even_row.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }

        // Rows display the ID, not the name, though the filter searches both. A blank ID clears
        // text that a recycled row may still hold.
        if (TextUtils.isEmpty(model.getCurrencyID())) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(model.getCurrencyID());
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // getItem reads items at click time, so a filter that runs between bind and
                    // click changes which currency is reported.
                    itemClickListener.onItemClick(getItem(position), position);
                }
            }
        });

        return vi;
    }
    class CurrencyItemHolder {
        // holder dạng danh sách
        public View rootView;
        public TextView nameView;
    }
    private class CurrencyFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (originalItems == null) {
                originalItems = new ArrayList<>(items);
            }
            // A null or empty query yields a copy of the full list.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<Currency> list = new ArrayList<>(originalItems);
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = constraint.toString().toLowerCase(Locale.getDefault());

                ArrayList<Currency> original = originalItems;
                int count = original.size();
                ArrayList<Currency> newList = new ArrayList<>(count);

                // Each currency is added at most once: the name test runs first, and the ID test
                // runs only when the name misses. The ID test is a plain lowercase substring check
                // without accent removal. For example, the query "us" matches the ID "USD"
                // whatever the name is.
                for (int i = 0; i < count; i++) {
                    Currency item = original.get(i);
                    // The name is matched without accents; a null currency name falls back to the ID match.
                    String valueName = item.getCurrencyName() == null ? "" : CommonUtils.removeVietnameseAccents(item.getCurrencyName().toLowerCase(Locale.getDefault()));
                    if (valueName.contains(CommonUtils.removeVietnameseAccents(prefixString))) { // lọc bỏ dấu tiếng việt
                        newList.add(item);
                    } else if (!TextUtils.isEmpty(item.getCurrencyID()) && item.getCurrencyID().toLowerCase().contains(prefixString)) {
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
                // On the UI thread, the result list becomes the shown list.
                items = (ArrayList<Currency>) results.values;
            } else {
                items = new ArrayList<>();
            }

            // An empty result invalidates the data set rather than only notifying a change.
            if (results.count > 0) {
                notifyDataSetChanged();// dữ liệu thay đổi
            } else {
                notifyDataSetInvalidated();// dữ liệu không hợp lệ
            }
        }
    }
    /**
     * Reads from the filtered list, so it matches the rows getView builds.
     */
    public Currency getItem(int poss) {
        return items.get(poss);
    }

    public void setItemClickListener(IItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getCount() {
        return items.size();
    }
}
