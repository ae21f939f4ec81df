/*
 * Feeds a Spinner from a list of ItemSpinner and shows each item's name. getView builds the closed
 * spinner face from view_unit_conner_spinner. getDropDownView builds list rows from sp_item_unit
 * and caches the row TextView in a holder stored as the view tag. Both apply left or right text
 * gravity from rightAligned. getItem, getCount and getItemId read straight from the list passed to
 * the constructor.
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

public class CornerSpinnerAdapter extends BaseAdapter {
    private List<ItemSpinner> items;
    private boolean rightAligned;
    private LayoutInflater inflater;

    public CornerSpinnerAdapter(Context context, List<ItemSpinner> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // The holder stored in the view tag avoids repeating findViewById when a row view is
        // recycled.
        CornerSpinnerViewHolder holder;
        if (convertView == null) {
            holder = new CornerSpinnerViewHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder = (CornerSpinnerViewHolder) convertView.getTag();
        }

        holder.nameText.setText(getItem(position).getName());
        // Gravity is set on every call because a recycled row keeps whatever gravity it had from
        // its last use.
        if(rightAligned){
            holder.nameText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        else{
            holder.nameText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder here; the title view is looked up again on each call.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.view_unit_conner_spinner, parent, false);

        TextView txtTitle = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        if(rightAligned){
            txtTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        }
        else{
            txtTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        txtTitle.setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null or empty list counts as zero rows.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Uses the item's own id, so ids stay tied to items rather than to list positions.
        return getItem(position).getId();
    }

    private class CornerSpinnerViewHolder {
        TextView nameText;
    }
}
