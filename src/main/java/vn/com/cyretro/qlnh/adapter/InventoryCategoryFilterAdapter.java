/*
 * Backs a spinner of inventory category filter choices. The closed spinner shows the selected
 * item's name in a title view, and the drop-down lists each name in its own row. Drop-down rows
 * cache their text view in a tag holder so recycled rows skip the lookup, while the closed view
 * looks its title up on every call. A highlighted flag, true from construction, picks the closed
 * view's background, and setHighlighted only takes effect the next time getView runs.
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
import vn.com.cyretro.qlnh.object.spinner.InventoryCategoryFilterSpinner;

public class InventoryCategoryFilterAdapter extends BaseAdapter {

    private List<InventoryCategoryFilterSpinner> items;
    private LayoutInflater layoutInflater;
    private boolean highlighted;

    public InventoryCategoryFilterAdapter(Context context, List<InventoryCategoryFilterSpinner> items) {
        this.items = items;
        highlighted = true;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CategoryDropDownHolder holder;
        View rowView = convertView;
        // A fresh row gets a holder stored as its tag, and a recycled convertView is expected to
        // carry a holder set by this branch.
        if (rowView == null) {
            holder = new CategoryDropDownHolder();
            rowView = layoutInflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.textView = (TextView) rowView.findViewById(R.id.sp_item_unit_txtName);
            rowView.setTag(holder);
        } else {
            holder = (CategoryDropDownHolder) rowView.getTag();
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
        // Highlighted draws the spinner background; otherwise the closed view turns transparent.
        if (highlighted) {
            rowView.setBackgroundResource(R.drawable.bg_spinner);
        } else {
            rowView.setBackgroundResource(R.color.transparent);
        }
        return rowView;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public InventoryCategoryFilterSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row ID comes from the item's own ID, so it follows the item rather than its position
        // in the list.
        return getItem(position).getId();
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    private class CategoryDropDownHolder {
        TextView textView;
    }
}
