/*
 * Abstract spinner adapter that shows one string in the closed spinner and another in its
 * drop-down rows, both supplied per position by a subclass. The closed view and the drop-down row
 * each inflate their own layout once per new view and cache their views in a holder kept in the
 * view's tag. The enabled flag is applied to the text and the drop-down icon on every bind, so the
 * spinner can be shown as disabled.
 */
package vn.com.cyretro.qlnh.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.qlnh.R;

public abstract class MultiTextSpinnerAdapter<T> extends BaseAdapter {
    Activity activity;
    /**
     * The initial empty list is replaced by the constructor argument, so a null list passed in
     * makes getCount throw.
     */
    List<T> items = new ArrayList<T>();
    /**
     * Set once at construction; this class has no setter for it.
     */
    boolean enabled;
    LayoutInflater inflater;

    public MultiTextSpinnerAdapter(Activity activity, List<T> items) {
        // Defaults to enabled.
        this(activity, items, true);
    }

    public MultiTextSpinnerAdapter(Activity activity, List<T> items, boolean enabled) {
        this.activity = activity;
        this.items = items;
        this.enabled = enabled;
        inflater = activity.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MultiTextSpinnerAdapter.SpinnerViewHolder holder;
        // A view is inflated only when no recycled view is given; otherwise the holder is taken
        // back from its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_simple_1, parent, false);
            holder = new MultiTextSpinnerAdapter.SpinnerViewHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.tvValue);
            holder.dropDownIcon = (ImageView) convertView.findViewById(R.id.imgDropDown);
            convertView.setTag(holder);
        } else {
            holder = (MultiTextSpinnerAdapter.SpinnerViewHolder) convertView.getTag();
        }

        // The closed spinner shows getItemSubText, while the drop-down rows use getItemText.
        holder.valueText.setText(getItemSubText(position));
        holder.valueText.setGravity(getTextGravity());
        holder.valueText.setEnabled(enabled);
        holder.dropDownIcon.setEnabled(enabled);

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        MultiTextSpinnerAdapter.SpinnerDropDownHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_spinner_simple_dropdown, parent, false);
            holder = new MultiTextSpinnerAdapter.SpinnerDropDownHolder();
            holder.valueText = (TextView) convertView.findViewById(R.id.tvValue);
            convertView.setTag(holder);
        } else {
            holder = (MultiTextSpinnerAdapter.SpinnerDropDownHolder) convertView.getTag();
        }

        holder.valueText.setText(getItemText(position));
        holder.valueText.setEnabled(enabled);

        return convertView;
    }

    public abstract String getItemText(int position);

    public abstract String getItemSubText(int position);

    /**
     * The gravity is applied only to the closed spinner's text, not to the drop-down rows.
     */
    public abstract int getTextGravity();

    class SpinnerViewHolder {
        TextView valueText;
        ImageView dropDownIcon;
    }

    class SpinnerDropDownHolder {
        TextView valueText;
    }
}
