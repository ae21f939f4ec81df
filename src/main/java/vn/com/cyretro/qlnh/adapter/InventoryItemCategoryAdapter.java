/*
 * Spinner adapter for inventory item categories. The drop-down shows each category name, and the
 * closed view shows the selected name aligned by a configurable gravity. An item whose category ID
 * is null shows blank text in the closed view, while its drop-down row still shows its name.
 * Drop-down rows keep their text view in a tag holder for reuse, and the closed view looks up its
 * text view on every call.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.InventoryItemCategory;

/**
 * Inventory item category adapter.
 */
public class InventoryItemCategoryAdapter extends BaseAdapter {

    private List<InventoryItemCategory> items;
    private LayoutInflater layoutInflater;
    /**
     * Defaults to right/end alignment; setTextGravity replaces it for views drawn afterwards.
     */
    private int gravity = Gravity.RIGHT | Gravity.END;

    public InventoryItemCategoryAdapter(Context context, List<InventoryItemCategory> items) {
        this.items = items;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        CategoryTextHolder holder;
        View rowView = convertView;
        if (rowView == null) {
            holder = new CategoryTextHolder();
            rowView = layoutInflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false);
            holder.textView = (TextView) rowView.findViewById(R.id.tvValue);
            rowView.setTag(holder);
        } else {
            holder = (CategoryTextHolder) rowView.getTag();
        }
        holder.textView.setText(getItem(position).getItemCategoryName());
        return rowView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {
            rowView = layoutInflater.inflate(R.layout.item_spinner_kitchen, parent, false);
        }
        TextView txtTitle = (TextView) rowView.findViewById(R.id.tvValue);
        InventoryItemCategory item = getItem(position);

        // A null category ID leaves the closed spinner's text empty instead of showing the item's
        // name.
        if (item.getInventoryItemCategoryID() == null) {
            txtTitle.setText("");
        } else {
            txtTitle.setText(item.getItemCategoryName());
        }
        // Gravity is applied on every call so recycled views also pick up any value set through
        // setTextGravity.
        txtTitle.setGravity(gravity);
        return rowView;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public InventoryItemCategory getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports ID 0, so callers must identify the selection by position or through
        // getItem, not by ID.
        return 0;
    }

    public void setTextGravity(int gravity) {
        this.gravity = gravity;
    }

    private class CategoryTextHolder {
        TextView textView;
    }
}
