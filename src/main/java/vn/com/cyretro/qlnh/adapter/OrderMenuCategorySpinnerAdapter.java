/*
 * Spinner adapter for menu categories. The closed spinner shows the selected category's name, or
 * blank text when the category's ID is empty. Drop-down rows use a separate layout for categories
 * marked as children so they appear set apart. The count is zero when the list is null or empty.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.object.OrderMenuCategory;

public class OrderMenuCategorySpinnerAdapter extends BaseAdapter {
    /**
     * danh sách nhóm thực đơn
     */
    private List<OrderMenuCategory> categories;
    /**
     * LayoutInflater dùng để khởi tạo view từ các layout xml
     */
    private LayoutInflater inflater;

    public OrderMenuCategorySpinnerAdapter(Context context, List<OrderMenuCategory> categories) {
        this.categories = categories;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        NameHolder holder;

        View v = null;
        if (PermissionManager.getNational() == NationalLocale.GERMANY && PermissionManager.getNational() == NationalLocale.VIETNAM) {

            if (convertView == null) {
                holder = new NameHolder();
                v = inflater.inflate(R.layout.sp_item_unit, parent, false);
                holder.nameText = (TextView) v.findViewById(R.id.sp_item_unit_txtName);
                v.setTag(holder);
            } else {
                holder = (NameHolder) convertView.getTag();
                v = convertView;
            }
        } else {
            // Each call here inflates a new row without reusing convertView or tagging a holder.
            // It picks the child layout when isChild is true, and both layouts must contain
            // sp_item_unit_txtName.
            holder = new NameHolder();
            if (getItem(position).isChild()) {
                v = inflater.inflate(R.layout.sp_item_unit_child, parent, false);
            } else {
                v = inflater.inflate(R.layout.sp_item_unit, parent, false);
            }
            holder.nameText = (TextView) v.findViewById(R.id.sp_item_unit_txtName);
        }

        // Both branches leave holder.nameText set, so the name is written the same way for every
        // row.
        holder.nameText.setText(getItem(position).getName());
        return v;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner, parent, false);
        }
        // set text cho item của spinner không đổ xuống
        TextView tv = (TextView) convertView.findViewById(R.id.view_spinner_txtTitle);
        OrderMenuCategory orderMenuCategory = getItem(position);

        // TextUtils.isEmpty treats both null and "" as empty. Such an entry shows blank text in
        // the closed spinner while its drop-down row still shows its name.
        if (TextUtils.isEmpty(orderMenuCategory.getID())) {
            tv.setText("");
        } else {
            tv.setText(orderMenuCategory.getName());
        }
        return convertView;
    }

    private class NameHolder {
        TextView nameText;
    }


    @Override
    public int getCount() {
        // A null or empty list yields 0 rows.
        if (categories != null && !categories.isEmpty()) {
            return categories.size();
        }
        return 0;
    }

    @Override
    public OrderMenuCategory getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell categories apart and callers must use the
        // position.
        return 0;
    }
}
