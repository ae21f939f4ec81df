/*
 * Backs a category spinner over a list of ProductType entries. The closed view shows only the
 * current entry's name. Dropdown rows show the name and a background that marks the entry whose
 * drawable id equals selectedId. That same drawable id is returned as each item's id.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.ProductType;

public class ProductTypeAdapter extends BaseAdapter {

    private List<ProductType> items;
    /**
     * Compared with each entry's drawable id, so it must hold such an id rather than a position;
     * it starts at 0.
     */
    int selectedId = 0;

    private LayoutInflater inflater;

    public ProductTypeAdapter(Context context, List<ProductType> items) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private class DropDownHolder {
        TextView nameView;
        LinearLayout contentLayout;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // reuse views
        DropDownHolder holder;
        if (convertView == null) {
            holder = new DropDownHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent, false);
            holder.nameView = convertView.findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);

            // The content layout is looked up once per inflated row and reused through the tag.
            holder.contentLayout = convertView.findViewById(R.id.ln_content);
        } else {
            holder = (DropDownHolder) convertView.getTag();
        }
        // bind data from selected element to view through view holder
        holder.nameView.setText(getItem(position).getName());

        // Every row's background is reset on each bind, so a recycled row never keeps the selected
        // look of another entry.
        if (items.get(position).getDrawableID() != selectedId){
            holder.contentLayout.setBackgroundResource(R.drawable.bg_item_spinner_sort_selector);
        }else{
            holder.contentLayout.setBackgroundResource(R.drawable.bg_item_spinner_sort_selected);
        }
        return convertView;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category_spinner, parent, false);
        }
        // bind your data here
        TextView tvName = convertView.findViewById(R.id.tv_name);
        tvName.setText(getItem(position).getName());
        return convertView;
    }

    @Override
    public ProductType getItem(int position) {
        return items.get(position);
    }

    /**
     * Changes only the highlight; the dropdown shows it the next time rows are bound.
     */
    public void setSelectedId(int selectedId){
        this.selectedId = selectedId;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null && !items.isEmpty() ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Returns the drawable id, so two entries sharing a drawable id also share an item id.
        return getItem(position).getDrawableID();
    }
}
