package adapter;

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

/**
 * Spinner adapter for filter options. The open drop-down rows use sp_item_unit with a view holder, while
 * the closed spinner uses item_spinner_filter_type.
 */
public class FilterSpinnerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ItemSpinner> items;
    private boolean rightAligned;

    public FilterSpinnerAdapter(Context context, List<ItemSpinner> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Make a view to hold each row.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // a view holder object to hold references to each part of the view
        UnitViewHolder holder;

        // check to see if we need to create a new view, or recycle
        if (convertView == null) {
            // create new view holder to use for this listView item
            holder = new UnitViewHolder();

            // create a new row view
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);

            // init the views into the view holder
            holder.nameView = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);

            // attach the view holder to the view
            convertView.setTag(holder);
        } else {
            // we are recycling, get the viewholder from the view
            holder = (UnitViewHolder) convertView.getTag();
        }

        // get the data for the specified position
        ItemSpinner item = getItem(position);


        // set the data for each view
        holder.nameView.setText(item.getName());
        // Gravity is set on every call because a recycled row keeps whatever alignment it had
        // before.
        if (rightAligned) {
            holder.nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }

        return convertView;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles the row if one is given, but looks the title view up again each time since no
        // holder is attached here.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_filter_type, parent, false);
        }

        TextView nameView = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        if (rightAligned) {
            nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        nameView.setText(getItem(position).getName());
        return convertView;
    }

    /**
     * Holds the views for each row
     */
    private class UnitViewHolder {
        TextView nameView;
    }

    @Override
    public int getCount() {
        // A null or empty list gives a count of 0, so getItem is never asked for a row.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public ItemSpinner getItem(int i) {
        // Throws if the list is null or the index is out of range.
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id comes from the item itself, not from its position.
        return getItem(i).getId();
    }
}
