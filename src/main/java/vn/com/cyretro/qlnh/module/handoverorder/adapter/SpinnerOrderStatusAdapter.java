/*
 * Supplies ItemSpinner names to an order-status spinner. getView fills the closed spinner from
 * view_order_status_spinner, and getDropDownView fills each open-list row from sp_item_unit. Both
 * read the same item list and gravity flag on every call, so setItems and setContentGravityRight
 * take effect the next time rows are drawn.
 */
package vn.com.cyretro.qlnh.module.handoverorder.adapter;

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

public class SpinnerOrderStatusAdapter extends BaseAdapter {
    private List<ItemSpinner> mItems;
    private LayoutInflater inflater;
    /**
     * When true, row text is right-aligned. The default false gives left alignment.
     */
    private boolean mContentGravityRight;

    public SpinnerOrderStatusAdapter(Context context, List<ItemSpinner> items) {
        mItems = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        ViewHolder holder = null;

        // A fresh row gets a holder stored in its tag, and a reused row reads it back. A reused
        // row must therefore be one this method created, since only these rows carry a holder.
        if (cell == null) {
            holder = new ViewHolder();
            cell = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.tvUnitName = (TextView) cell.findViewById(R.id.sp_item_unit_txtName);

            cell.setTag(holder);
        } else {
            holder = (ViewHolder) cell.getTag();
        }
        holder.tvUnitName.setText(getItem(position).getName());
        // Gravity is set on every call because a reused row keeps the alignment it had before.
        if (mContentGravityRight) {
            holder.tvUnitName.setGravity(Gravity.RIGHT
                    | Gravity.CENTER_VERTICAL);
        } else {
            holder.tvUnitName.setGravity(Gravity.LEFT
                    | Gravity.CENTER_VERTICAL);
        }
        return cell;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = inflater.inflate(R.layout.view_order_status_spinner, parent, false);
        }
        // No holder is kept here, so the title view is looked up on each call.
        TextView tvName = (TextView) cell.findViewById(R.id.view_spinner_txtTitle);
        if (mContentGravityRight) {
            tvName.setGravity(Gravity.RIGHT
                    | Gravity.CENTER_VERTICAL);
        } else {
            tvName.setGravity(Gravity.LEFT
                    | Gravity.CENTER_VERTICAL);
        }
        tvName.setText(getItem(position).getName());
        return cell;
    }

    @Override
    public ItemSpinner getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        // A null list and an empty list both give zero rows. getItem has no null check of its own,
        // so positions must stay below this count.
        return (mItems != null) && (!mItems.isEmpty()) ? mItems.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the items' own ids.
        return getItem(position).getId();
    }

    public void setContentGravityRight(boolean contentGravityRight) {
        mContentGravityRight = contentGravityRight;
    }

    /**
     * Only swaps the reference; no change notification is sent here.
     */
    public void setItems(List<ItemSpinner> items) {
        this.mItems = items;
    }

    private class ViewHolder {
        TextView tvUnitName;
    }

}
