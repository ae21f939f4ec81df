/*
 * Shows a list of strings in a spinner, using the caller's list without copying it. Dropdown rows
 * cache their text view in a tag-held holder; the closed view uses a separate layout and looks its
 * text view up on each call.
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

public class StringSpinnerAdapter extends BaseAdapter {
    private Context context;
    private List<String> items;
    private LayoutInflater inflater;

    public StringSpinnerAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        StringSpinnerViewHolder holder;
        if (convertView == null) {
            holder = new StringSpinnerViewHolder();

            // Dropdown rows use the sp_item_unit layout, which is shared with the kitchen spinner.
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);

            convertView.setTag(holder);
        } else {
            holder = (StringSpinnerViewHolder) convertView.getTag();
        }
        String item = getItem(position);
        // The string is set on every call, so recycled rows never show stale text.
        holder.nameView.setText(item);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The closed view uses its own view_unit_spinner_split layout.
            convertView = inflater.inflate(R.layout.view_unit_spinner_split, parent, false);
        }
        TextView titleView = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        String item = getItem(position);
        titleView.setText(item);
        return convertView;
    }

    @Override
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if(items!=null&&!items.isEmpty())
            return items.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }

    private class StringSpinnerViewHolder {
        TextView nameView;
    }
}
