/*
 * Shows kitchens in a spinner from a list the adapter keeps itself, overriding the count, item and
 * view methods of BaseArrayAdapter so those calls read that list. Dropdown rows always show the
 * kitchen name, while the closed view blanks the name when the kitchen has an empty id. Text
 * alignment in both views follows the rightAligned flag.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Kitchen;

public class KitchenSpinnerAdapter4 extends BaseArrayAdapter {
    private List<Kitchen> kitchens;
    private boolean rightAligned;
    private LayoutInflater inflater;

    public KitchenSpinnerAdapter4(Context context, List<Kitchen> kitchens) {
        // The base class receives the closed-view layout id; getView below inflates that same
        // layout itself.
        super(context, R.layout.view_unit_spinner);
        // The caller's list is stored without copying.
        this.kitchens = kitchens;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        KitchenSpinnerViewHolder holder;
        if (convertView == null) {
            holder = new KitchenSpinnerViewHolder();

            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameView = (TextView) convertView.findViewById(R.id.sp_item_unit_txtName);

            convertView.setTag(holder);
        } else {
            holder = (KitchenSpinnerViewHolder) convertView.getTag();
        }
        Kitchen item = getItem(position);
        String nameItem = item.getKitchenName();
        // A null or empty kitchen name shows as "".
        holder.nameView.setText(TextUtils.isEmpty(nameItem) ? "" : nameItem);
        // Gravity is set in both branches on every bind, so a recycled row never keeps the
        // alignment from an earlier bind.
        if (rightAligned) {
            holder.nameView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            holder.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }

        TextView titleView = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        if (rightAligned) {
            titleView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        } else {
            titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        Kitchen item = getItem(position);
        String nameItem = item.getKitchenName();
        String content = nameItem;
        // The closed view keys off the id, not the name: a kitchen named "Bar" with an empty id
        // shows "Bar" in the dropdown but nothing once selected.
        if (TextUtils.isEmpty(getItem(position).getKitchenID())) {
            content = "";
        }
        titleView.setText(content);
        return convertView;
    }

    @Override
    public Kitchen getItem(int position) {
        return kitchens.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (kitchens != null && !kitchens.isEmpty())
            return kitchens.size();
        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id.
        return position;
    }


    private class KitchenSpinnerViewHolder {
        TextView nameView;
    }
}
