/*
 * Feeds a Spinner from a list of ItemSpinner and shows each item's name. It uses view_unit_spinner
 * for the closed face, and sp_item_unit rows with a cached holder for the drop-down. Counts, items
 * and ids are read straight from the list given to the constructor, which getItems returns as the
 * same reference.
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

public class UnitSpinnerAdapter2 extends BaseAdapter {
    private List<ItemSpinner> items;
    private LayoutInflater inflater;

    public UnitSpinnerAdapter2(Context context, List<ItemSpinner> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // Drop-down rows keep their TextView in a holder stored as the view tag, so recycled rows
        // skip findViewById.
        UnitSpinnerViewHolder holder;
        if (convertView == null) {
            holder = new UnitSpinnerViewHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder = (UnitSpinnerViewHolder) convertView.getTag();
        }

        holder.nameText.setText(getItem(position).getName());

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed face has no holder and looks up its title view on every call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        txtTitle.setText(getItem(position).getName());
        return convertView;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it affect what the spinner
     * shows after a refresh.
     */
    public List<ItemSpinner> getItems() {
        return items;
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero items.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the item itself, not from its position.
        return getItem(position).getId();
    }

    private class UnitSpinnerViewHolder {
        TextView nameText;
    }
}
