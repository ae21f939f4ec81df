/*
 * Spinner adapter for inventory item filter choices, showing each item's name both in the
 * drop-down and in the closed spinner. Drop-down rows cache their text view in a tag holder set
 * when the row is first inflated. The closed view inflates its title layout only when none is
 * recycled and looks up the title on every call. It uses the same two row layouts as the category
 * filter adapter but has no highlight background switch.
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
import vn.com.cyretro.qlnh.object.spinner.InventoryItemFilterSpinner;

public class InventoryItemFilterAdapter extends BaseAdapter {

    private List<InventoryItemFilterSpinner> items;
    private LayoutInflater layoutInflater;

    public InventoryItemFilterAdapter(Context context, List<InventoryItemFilterSpinner> items) {
        this.items = items;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ItemDropDownHolder holder;
        View rowView = convertView;
        // A new row gets its holder as the tag, and recycled rows read it back instead of calling
        // findViewById again.
        if (rowView == null) {
            holder = new ItemDropDownHolder();
            rowView = layoutInflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.textView = (TextView) rowView.findViewById(R.id.sp_item_unit_txtName);
            rowView.setTag(holder);
        } else {
            holder = (ItemDropDownHolder) rowView.getTag();
        }
        holder.textView.setText(getItem(position).getName());
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.view_unit_spinner, parent, false);
        }
        TextView txtTitle = (TextView) rowView.findViewById(R.id.view_spinner_txtTitle);
        txtTitle.setText(getItem(position).getName());
        return rowView;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public InventoryItemFilterSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID is the item's own ID, so it stays tied to the item rather than its position.
        return getItem(position).getId();
    }

    private class ItemDropDownHolder {
        TextView textView;
    }
}
