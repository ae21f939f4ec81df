/*
 * Supplies a spinner from a list of ItemSpinner entries, each shown by its name, with the entry's
 * own id used as the item id.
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

/**
 * Spinner of the places the logo can stand on a printed invoice. The open drop-down rows use sp_item_unit and
 * the closed spinner uses view_unit_spinner.
 */
public class LogoLocationAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ItemSpinner> items;

    public LogoLocationAdapter(Context context, List<ItemSpinner> items) {
        // Stored as given, not copied, and may be null.
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
        }
        // The text view is looked up on every call, whether the row was inflated or recycled.
        TextView nameText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
        nameText.setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }
        TextView titleText = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        titleText.setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids come from each entry's getId, so a selection can be matched back by id instead
        // of by position.
        return getItem(position).getId();
    }
}
