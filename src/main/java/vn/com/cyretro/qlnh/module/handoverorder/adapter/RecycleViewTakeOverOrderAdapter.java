/*
 * Lists employees as rows, filters them against a kept full list, and holds one selection across
 * filtering. listOriginal holds every employee and mData, from the base adapter, holds the rows
 * shown; the filter rebuilds mData and then finds the selected index again from the chosen
 * employee. A row click reports the position stored in the row's tag at bind time, so the listener
 * gets an index into the filtered rows, not into listOriginal.
 */
package vn.com.cyretro.qlnh.module.handoverorder.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AbstractListAdapter;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickItemListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;

/**
 * Employees who can take over the chosen orders; one row at a time is selected, and the search
 * box filters the rows by name or code.
 */
public class RecycleViewTakeOverOrderAdapter extends AbstractListAdapter<EmployeeBase, RecycleViewTakeOverOrderAdapter.ViewHolder> {
    private List<EmployeeBase> listOriginal = new ArrayList<>();
    private OnClickItemListener onClickItemListener;
    /**
     * Index into mData, the shown rows, and not into listOriginal; -1 means no row is selected.
     */
    private int selected = -1;
    // The employee chosen in the dialog; each filtering shows it chosen where it is listed.
    private EmployeeBase chosen;

    public RecycleViewTakeOverOrderAdapter(Context context) {
        super(context);
    }

    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    /**
     * The list is kept by reference, so changes the caller makes to it show up at the next
     * filtering.
     */
    public void setListOriginal(List<EmployeeBase> listOriginal) {
        this.listOriginal = listOriginal;
    }

    public int getSelected() {
        return selected;
    }

    /**
     * Takes an index into the shown rows, or any negative value to clear. The employee at that
     * index is remembered, so the selection can be found again after a later filter.
     */
    public void setSelected(int selected) {
        this.selected = selected;
        chosen = selected >= 0 ? mData.get(selected) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_take_over_order, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EmployeeBase employee = mData.get(position);
        // The position travels in the tag to the click listener in ViewHolder.
        holder.itemView.setTag(position);
        holder.tvEmployeeName.setText(employee.getFullName());
        holder.itemView.setSelected(position == selected);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<EmployeeBase> list = new ArrayList<>();
                // A null or blank constraint gives an empty pattern, which keeps every employee.
                // Otherwise the text is lowercased in the default locale, trimmed and passed
                // through CommonUtils.removeVietnameseAccents, the same steps contains applies to
                // each name and code.
                String pattern = constraint == null ? "" : CommonUtils.removeVietnameseAccents(constraint.toString().toLowerCase(Locale.getDefault()).trim());
                for (EmployeeBase employee : listOriginal) {
                    // An employee is kept when the pattern is a substring of either the full name
                    // or the employee code.
                    if (pattern.isEmpty() || contains(employee.getFullName(), pattern) || contains(employee.getEmployeeCode(), pattern)) {
                        list.add(employee);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                mData.clear();
                mData.addAll((List<EmployeeBase>) results.values);
                // When the chosen employee is filtered out, selected becomes -1 and no row is
                // shown as selected. chosen is kept, so clearing the filter selects it again.
                selected = mData.indexOf(chosen);
                notifyDataSetChanged();
            }
        };
    }

    private static boolean contains(String value, String pattern) {
        // A null name or code never matches.
        return value != null && CommonUtils.removeVietnameseAccents(value.toLowerCase(Locale.getDefault())).contains(pattern);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvEmployeeName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvEmployeeName = itemView.findViewById(R.id.tvEmployeeName);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickItemListener != null) {
                        // The tag holds the position at the last bind, which is an index into the
                        // filtered mData.
                        onClickItemListener.onClickItem((Integer) v.getTag());
                    }
                }
            });
        }
    }
}
