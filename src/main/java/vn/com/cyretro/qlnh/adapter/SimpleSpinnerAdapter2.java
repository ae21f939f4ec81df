/*
 * Base for simple spinners over a list. Subclasses supply the text gravity and two strings for
 * each position. The closed spinner shows getSecondaryText beside a dropdown icon, and the open
 * list shows getPrimaryText. The enabled flag is applied to the text and to the icon. Each row
 * keeps its views in a holder stored as the view's tag, so recycled rows skip findViewById.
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

public abstract class SimpleSpinnerAdapter2<T > extends BaseAdapter {
    List<T> items = new ArrayList<>();
    Activity activity;
    LayoutInflater inflater;
    boolean enabled;

    public SimpleSpinnerAdapter2(Activity activity, List<T> items) {
        // The shorter constructor makes the spinner enabled by default.
        this(activity, items, true);
    }

    public SimpleSpinnerAdapter2(Activity activity, List<T> items, boolean enabled) {
        this.activity = activity;
        // The passed list replaces the empty default and is kept as passed. A null list would make
        // getCount throw.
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
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        SpinnerItemViewHolder holder;
        // A null view means a fresh row: it is inflated, its views are looked up once, and the
        // holder is tagged. Otherwise the holder tagged earlier by this method is read back.
        if(view==null){
            view = inflater.inflate(R.layout.item_spinner_simple, viewGroup,false);
            holder = new SpinnerItemViewHolder();
            holder.valueText = (TextView) view.findViewById(R.id.tvValue);
            holder.dropDownIcon = (ImageView) view.findViewById(R.id.imgDropDown);
            view.setTag(holder);
        }else{
            holder = (SpinnerItemViewHolder) view.getTag();
        }

        // The closed spinner shows the secondary text, while dropdown rows show the primary text.
        holder.valueText.setText(getSecondaryText(i));
        holder.valueText.setGravity(getTextGravity());
        // Enabled state is set on every bind, so a recycled row can't keep a stale state.
        holder.valueText.setEnabled(enabled);
        holder.dropDownIcon.setEnabled(enabled);
        return view;
    }

    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {

        DropDownViewHolder holder;
        if(view==null){
            view = inflater.inflate(R.layout.item_spinner_simple_dropdown, viewGroup,false);
            holder = new DropDownViewHolder();
            holder.valueText = (TextView) view.findViewById(R.id.tvValue);

            view.setTag(holder);
        }else{
            holder = (DropDownViewHolder) view.getTag();
        }

        // Dropdown rows carry only the text view, so only the text receives the enabled state.
        holder.valueText.setText(getPrimaryText(i));
        holder.valueText.setEnabled(enabled);
        return view;
    }

    public abstract int getTextGravity();

    public abstract String getSecondaryText(int position);

    public abstract String getPrimaryText(int position);

    class SpinnerItemViewHolder{
        TextView valueText;
        ImageView dropDownIcon;
    }
    class DropDownViewHolder{
        TextView valueText;
    }
}
