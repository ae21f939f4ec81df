/*
 * Shows ItemSpinner names in a spinner using the caller's list as given, with one layout for
 * dropdown rows and another for the closed view, both showing the name in a tvContent view. Unlike
 * the other spinner adapters here, item ids come from the items themselves.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.ItemSpinner;

public class ItemSpinnerAdapter4 extends BaseAdapter {
    private List<ItemSpinner> items;
    Context context;
    private LayoutInflater inflater;

    public ItemSpinnerAdapter4(Context context, List<ItemSpinner> items) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ItemSpinnerViewHolder holder;
        if (convertView == null) {
            holder = new ItemSpinnerViewHolder();

            convertView = inflater.inflate(R.layout.sp_item_unit_sort, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvContent);

            convertView.setTag(holder);
        } else {
            holder = (ItemSpinnerViewHolder) convertView.getTag();
        }
        ItemSpinner item = getItem(position);
        holder.nameView.setText(item.getName());
        return convertView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_sort_spinner, parent, false);
        }
        // The closed view looks up its text view on every call, as it keeps no holder.
        TextView titleView = (TextView) convertView.findViewById(R.id.tvContent);
        ItemSpinner item = getItem(position);
        titleView.setText(item.getName());
        return convertView;
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (items != null && !items.isEmpty())
            return items.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Each item's own id is returned as the row id, so it depends on getItem succeeding for
        // that position.
        return getItem(position).getId();
    }

    private class ItemSpinnerViewHolder {
        TextView nameView;
    }
}
