/*
 * Adapts a list of ItemSpinner entries for a spinner and shows each entry's name both in the
 * closed view and in the drop-down rows. The closed view uses its own layout. In calendar mode it
 * shows a padded calendar icon where the drop-down arrow would be. Drop-down rows reuse recycled
 * views through a holder kept in the view tag, while the closed view looks its widgets up on every
 * call.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.ItemSpinner;

public class UnitSpinnerAdapter extends BaseAdapter {

    private List<ItemSpinner> items;
    private LayoutInflater inflater;
    /**
     * When true, getView shows a calendar icon instead of the arrow; it is set once by the
     * constructor.
     */
    private boolean calendarMode;

    public UnitSpinnerAdapter(Context context, List<ItemSpinner> items) {
        this(context, items, false);
    }

    public UnitSpinnerAdapter(Context context, List<ItemSpinner> items, boolean calendarMode) {
        this.items = items;
        this.calendarMode = calendarMode;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null or empty list reports zero rows, so the spinner shows nothing instead of failing.
        return (items != null && !items.isEmpty()) ? items.size() : 0;
    }

    @Override
    public ItemSpinner getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's own id rather than its position.
        return getItem(position).getId();
    }


    @Override
    public View getDropDownView(int i, View view, ViewGroup viewGroup) {
        UnitViewHolder holder;
        View itemView;
        // A fresh row is inflated and its holder stored in the tag; a recycled row brings its
        // holder back, so the name view is looked up only once per row.
        if (view == null) {
            holder = new UnitViewHolder();
            itemView = inflater.inflate(R.layout.sp_item_unit2, viewGroup, false);
            holder.nameView = itemView.findViewById(R.id.sp_item_unit_txtName);
            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (UnitViewHolder) view.getTag();
        }
        holder.nameView.setText(getItem(i).getName());
        return itemView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.view_unit_spinner2, parent, false);
        }
        TextView txtResult = view.findViewById(R.id.view_spinner_txtTitle);
        txtResult.setText(getItem(position).getName());

        ImageView icRes = view.findViewById(R.id.ic_dropdown);
        // The icon view is looked up by id and skipped when the layout has none.
        if (icRes != null) {
            if (calendarMode) {
                icRes.setImageResource(R.drawable.ic_calendar_2);
                // Ten density-independent pixels converted to pixels and truncated, e.g. density
                // 1.5 gives 15 and 2.0 gives 20; the right side gets no padding.
                int pad = (int) (view.getResources().getDisplayMetrics().density * 10);
                icRes.setPadding(pad, pad, 0, pad);
            } else {
                icRes.setImageResource(R.drawable.ic_dropdown);
            }
        }
        return view;
    }

    private class UnitViewHolder {
        TextView nameView;
    }
}
