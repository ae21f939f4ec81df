/*
 * Shows ItemSpinner entries by name in a spinner, with a plain view for the closed state and a
 * holder-backed view for the open list. Unlike the other spinner adapters here, getItemId returns
 * each item's own id.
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
import vn.com.cyretro.qlnh.object.ItemSpinner;

public class SpinnerUnitAdapter extends BaseAdapter {
    /**
     * Held by reference; a null or empty list gives zero rows.
     */
    private List<ItemSpinner> items;
    private LayoutInflater inflater;
    /**
     * Sets text gravity in both views. It is false by default, which gives left alignment.
     */
    private boolean rightAligned;

    public SpinnerUnitAdapter(Context context, List<ItemSpinner> items) {
        super();
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Reads the id of the ItemSpinner at that position, so the list must hold a non-null item
        // there.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TextView txtName;
        // Reuses the recycled view as it is and looks up the title again on every call, since no
        // holder is stored for this layout.
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.view_unit_area_spinner, parent, false);
        }
        txtName = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
        if (rightAligned) {
            txtName.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            txtName.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        txtName.setText(getItem(position).getName());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        UnitViewHolder unitViewHolder;
        View v;
        // A drop-down row stores its title view in a holder tag when first inflated and reads it
        // back when recycled.
        if (convertView == null) {
            unitViewHolder = new UnitViewHolder();
            v = inflater.inflate(R.layout.sp_item_unit, parent, false);
            unitViewHolder.titleView = (TextView) v.findViewById(R.id.sp_item_unit_txtName);
            v.setTag(unitViewHolder);
        } else {
            v = convertView;
            unitViewHolder = (UnitViewHolder) v.getTag();
        }

        ItemSpinner unitName = getItem(position);
        // Gravity is set on every call, after the text, so a recycled row always matches the
        // current alignment flag.
        unitViewHolder.titleView.setText(unitName.getName());
        if (rightAligned) {
            unitViewHolder.titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            unitViewHolder.titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return v;
    }

    private class UnitViewHolder {
        TextView titleView;
    }
}
