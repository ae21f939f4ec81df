/*
 * Supplies ItemSpinner entries to a spinner. The collapsed view (getView) shows only the item's
 * icon, because the title is filled in and then hidden. The open drop-down (getDropDownView) shows
 * both icon and name, using a view holder cached in each row's tag. rightAligned chooses right or
 * left vertically centred text gravity in both views and defaults to false.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.ItemSpinner;

public class ItemSpinnerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ItemSpinner> items;
    /**
     * Defaults to false, so text is left-aligned with vertical centring.
     */
    private boolean rightAligned;

    public ItemSpinnerAdapter(Context context, List<ItemSpinner> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ItemSpinnerViewHolder holder;
        if (convertView == null) {
            holder = new ItemSpinnerViewHolder ();
            convertView = inflater.inflate(R.layout.sp_item_order_type, parent, false);
            holder.iconView= (ImageView) convertView.findViewById(R.id.imgIcon);
            holder.nameText = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder = (ItemSpinnerViewHolder) convertView.getTag();
        }
        // The icon is applied as the view's background from the item's drawable id, not as its
        // image source.
        holder.iconView.setBackgroundResource(this.getItem(position).getDrawableID());
        holder.nameText.setText(this.getItem(position).getName());
        if (rightAligned) {
            holder.nameText.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
        } else {
            holder.nameText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        return convertView;

    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view;

        if (v == null) {
            view = inflater.inflate(R.layout.view_order_type_spinner, parent, false);
        } else {
            view = v;
        }

        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        TextView txtTitle = (TextView) view.findViewById(R.id.view_spinner_txtTitle);
        if (rightAligned) {
            txtTitle.setGravity(Gravity.CENTER_VERTICAL| Gravity.RIGHT);
        } else {
            txtTitle.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }
        ItemSpinner item = this.getItem(position);
        imgIcon.setBackgroundResource(item.getDrawableID());
        txtTitle.setText(item.getName());
        // The title is filled and aligned but then set to GONE, so the collapsed spinner shows
        // only the icon.
        txtTitle.setVisibility(View.GONE);
        return view;

    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the spinner shows no entries instead of failing on
        // size().
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from ItemSpinner.getId, so id-based selection matches the ids carried by
        // the data.
        return this.getItem(position).getId();
    }

    private class ItemSpinnerViewHolder {
        ImageView iconView;
        TextView nameText;
    }
}
