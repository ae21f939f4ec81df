/*
 * Lists StarterDeploy entries by name for the user to pick from, and narrows them by an
 * accent-insensitive substring match on the name. originalItems keeps the full set, and items is
 * the shown subset that getView, getItem and getCount read. The filter, created once in getFilter,
 * rebuilds items from originalItems on each query. A row click sends the shown entry at that
 * position, with its index, to the IItemClick listener.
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
import vn.com.cyretro.qlnh.object.StarterDeploy;

public class StarterPickDeployTypeAdapter extends ArrayAdapter<StarterDeploy> {
    /**
     * Shown list. It starts as the constructor's list object and is replaced wholesale by each
     * filter result.
     */
    private ArrayList<StarterDeploy> items; // danh sách đang được chọn
    /**
     * Full set searched by the filter. It is copied at construction, so filtering never removes
     * entries from it.
     */
    private ArrayList<StarterDeploy> originalItems; // danh sách deploytype ban đầu
    /**
     * Created lazily in getFilter and reused for every query.
     */
    private DeployTypeFilter filter;

    private LayoutInflater inflater;
    /**
     * Null means row clicks are ignored.
     */
    private IItemClick itemClickListener;

    public interface IItemClick {
        void onItemClick(StarterDeploy deployType, int position);
    }

    public StarterPickDeployTypeAdapter(Context context, int resource, int textViewResourceId, List<StarterDeploy> objects) {
        super(context, resource, textViewResourceId, objects);
        // The cast requires an ArrayList argument; any other List implementation throws
        // ClassCastException.
        this.items = (ArrayList<StarterDeploy>) objects;
        // A separate copy, so that reassigning items keeps the unfiltered set intact.
        this.originalItems = new ArrayList<>(items);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new DeployTypeFilter();
        }
        return filter;
    }

    @Override
    public View getView(int pos, View vi, ViewGroup parent) {
        // Final local so the anonymous click listener can capture it.
        final int position = pos;
        DeployTypeItemHolder holder;
        // The child views are looked up once per inflated row and kept in the view tag for
        // recycled rows.
        if (vi == null) {
            vi = inflater.inflate(R.layout.item_pick_location, parent, false);
            holder = new DeployTypeItemHolder();
            holder.rootView = vi.findViewById(R.id.root);
            holder.nameView = (TextView) vi.findViewById(R.id.tvLocationName);
            vi.setTag(holder);
        } else {
            holder = (DeployTypeItemHolder) vi.getTag();
        }

        // The position refers to the filtered list.
        StarterDeploy model = items.get(position);
        // Backgrounds alternate by position: 0 gets selector_odd_row and 1 gets selector_even_row.
        if (position % 2 == 0) {
            holder.rootView.setBackgroundResource(R.drawable.selector_odd_row);
        } else {
            holder.rootView.setBackgroundResource(R.drawable.selector_even_row);
        }
        // An empty name clears the text so a recycled row shows nothing stale.
        if (TextUtils.isEmpty(model.getName())) {
            holder.nameView.setText("");
        } else {
            holder.nameView.setText(model.getName());
        }

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The entry is looked up at click time from the current items.
                    itemClickListener.onItemClick(items.get(position), position);
                }
            }
        });

        return vi;
    }
    class DeployTypeItemHolder {
        // holder dạng danh sách
        public View rootView;
        public TextView nameView;
    }
    private class DeployTypeFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (originalItems == null) {
                originalItems = new ArrayList<>(items);
            }
            // A null or empty query returns a copy of the whole original list.
            if (constraint == null || constraint.length() == 0) {
                ArrayList<StarterDeploy> list = new ArrayList<>(originalItems);
                results.values = list;
                results.count = list.size();
            } else {
                // The query is lowercased with the device locale. Accents are removed from both
                // query and name below, so the match is a substring anywhere in the name.
                String prefixString = constraint.toString().toLowerCase(Locale.getDefault());

                ArrayList<StarterDeploy> original = originalItems;
                int count = original.size();
                ArrayList<StarterDeploy> newList = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    StarterDeploy item = original.get(i);
                    // getName() is dereferenced directly, so every entry needs a non-null name
                    // while a non-empty query is being filtered.
                    String valueName = CommonUtils.removeVietnameseAccents(item.getName().toLowerCase(Locale.getDefault()));
                    if (valueName.contains(CommonUtils.removeVietnameseAccents(prefixString))) { // lọc bỏ dấu tiếng việt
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
                // On the UI thread, the result becomes the shown list.
                items = (ArrayList<StarterDeploy>) results.values;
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
     * Reads the filtered list, so the index agrees with the rows on screen.
     */
    public StarterDeploy getItem(int poss) {
        return items.get(poss);
    }

    public void setItemClickListener(IItemClick itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public int getCount() {
        return items.size();
    }
}
