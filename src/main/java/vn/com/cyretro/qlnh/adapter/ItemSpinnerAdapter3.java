/*
 * Feeds a search-style spinner from a list of ItemSpinner entries. The closed view uses
 * view_unit_spinner_search, and the dropdown rows use sp_item_unit. A configurable gravity is
 * applied to the text in both. An optional indicator image in the closed view can be hidden
 * through setShowIndicator. Item ids come from ItemSpinner.getId.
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

public class ItemSpinnerAdapter3 extends BaseAdapter {
    private List<ItemSpinner> items;
    private LayoutInflater inflater;
    private boolean showIndicator = true;
    /**
     * Defaults to vertical centring; callers can pass any Gravity combination through setGravity.
     */
    private int gravity = Gravity.CENTER_VERTICAL;

    public ItemSpinnerAdapter3(Context context, List<ItemSpinner> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    private class SearchSpinnerHolder {
        TextView nameView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // reuse views
        SearchSpinnerHolder holder;
        if (convertView == null) {
            holder = new SearchSpinnerHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameView = convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
            // Dropdown gravity is applied only when the row is first inflated, so a later
            // setGravity call reaches only newly created rows.
            holder.nameView.setGravity(gravity);
        } else {
            holder = (SearchSpinnerHolder) convertView.getTag();
        }
        // bind data from selected element to view through view holder
        holder.nameView.setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        View result = convertView;
        if (result == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner_search, parent, false);
        }
        // The indicator is looked up on each bind and hidden only when showIndicator is false and
        // the view exists in the layout.
        View imgIndicator = convertView.findViewById(R.id.imgIndicator);
        if (!showIndicator && imgIndicator != null) {
            imgIndicator.setVisibility(View.GONE);
        }

        TextView textView = convertView.findViewById(R.id.view_spinner_txtTitle);
        textView.setGravity(gravity);

        ItemSpinner item = getItem(pos);
        // A null name leaves the text view as it was, which on a reused view is the earlier
        // entry's name.
        if (item.getName() != null)
            textView.setText(item.getName());
        return convertView;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    public ItemSpinner getItem(int i) {
        return items.get(i);
    }


    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }
}
