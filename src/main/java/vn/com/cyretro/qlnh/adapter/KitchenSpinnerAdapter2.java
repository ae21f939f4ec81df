/*
 * Adapts a list of Kitchen objects for a spinner. Drop-down rows show every kitchen's name through
 * a holder cached in each row's tag. The collapsed view leaves its title blank for a kitchen of
 * type KitchenType.NONE, and shows a drop-down arrow only while rightAligned is true. The flag
 * defaults to true and can be changed through setRightAligned.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.object.Kitchen;

public class KitchenSpinnerAdapter2 extends BaseAdapter {

    private List<Kitchen> items;
    /**
     * In this class the flag controls only whether the arrow image in getView is visible or GONE;
     * it does not change text alignment.
     */
    private boolean rightAligned = true;
    private LayoutInflater inflater;

    public KitchenSpinnerAdapter2(Context context, List<Kitchen> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        KitchenViewHolder holder;

        if (convertView == null) {
            holder = new KitchenViewHolder ();
            convertView = inflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false);
            holder.valueText = convertView.findViewById(R.id.tvValue);
            convertView.setTag(holder);
        } else {
            holder = (KitchenViewHolder) convertView.getTag();
        }

        // The drop-down shows the name even for a NONE kitchen, unlike the collapsed view.
        holder.valueText.setText(getItem(position).getKitchenName());

        return convertView;
    }


    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view;

        if (v == null) {
            view = inflater.inflate(R.layout.item_spinner_kitchen, parent, false);
        } else {
            view = v;
        }

        TextView txtTitle = view.findViewById(R.id.tvValue);
        ImageView imgDropDown = (ImageView) view.findViewById(R.id.imgDropDown);
        Kitchen item = getItem(position);

        // A NONE kitchen leaves the collapsed spinner's text empty. This is set explicitly so a
        // reused view does not keep the previous name.
        if (item.getEKitchenType() == KitchenType.NONE) {
            txtTitle.setText("");
        } else {
            txtTitle.setText(item.getKitchenName());
        }

        if (rightAligned) {
            imgDropDown.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the arrow's space from the layout.
            imgDropDown.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public Kitchen getItem(int position) {
        return items.get(position);
    }

    /**
     * Nothing is redrawn here; the new value applies the next time getView runs.
     */
    public void setRightAligned(boolean rightAligned) {
        this.rightAligned = rightAligned;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getCount returns 0 instead of throwing.
        if (items == null || items.isEmpty()) {
            return 0;
        }
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Every kitchen reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    private class KitchenViewHolder {
        TextView valueText;
    }
}
