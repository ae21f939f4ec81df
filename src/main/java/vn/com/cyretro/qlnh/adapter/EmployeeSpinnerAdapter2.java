/*
 * Feeds a spinner with the employees in the list given to the constructor, showing each employee's
 * full name. The closed spinner uses one layout and the open dropdown another. Only dropdown rows
 * cache their text view in a holder. The adapter keeps the caller's list reference, so later
 * changes to that list show on the next redraw.
 */
package vn.com.cyretro.qlnh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Employee;

/**
 * lớp quản lý adapter thông tin nhân viên
 */
public class EmployeeSpinnerAdapter2 extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Employee> employees;

    public EmployeeSpinnerAdapter2(Context context, List<Employee> employees) {
        this.employees = employees;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * lấy thông tin nhân viên
     */
    @Override
    public Employee getItem(int position) {
        return employees.get(position);
    }

    /**
     * id nhân viên, luôn trả về 0
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * lấy số lượng nhân viên
     */
    @Override
    public int getCount() {
        // A null list counts as empty, so the spinner shows no rows instead of failing.
        if (employees == null || employees.isEmpty()) {
            return 0;
        }
        return employees.size();
    }

    /**
     * lấy dropdown nhân viên
     */
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // The holder is kept in the view tag so a reused dropdown row skips the findViewById
        // lookup.
        EmployeeHolder holder;
        if (convertView == null) {
            holder = new EmployeeHolder();
            convertView = inflater.inflate(
                    R.layout.item_spinner_shift, parent, false);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder = (EmployeeHolder) convertView.getTag();
        }
        // Dropdown rows set the name even when it is null, which clears any text left from a
        // recycled row.
        holder.nameText.setText(getItem(position).getFullName());
        return convertView;
    }

    /**
     * lấy view list nhân viên
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The closed view is reused when given but looks up its text view on every call.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.view_unit_spinner_shift, parent, false);
        }
        TextView nameText = (TextView) convertView
                .findViewById(R.id.view_spinner_txtTitle);
        Employee emp = getItem(position);

        // The closed view keeps its previous text when the selected employee has no full name.
        if (emp.getFullName() != null) {
            nameText.setText(emp.getFullName());
        }
        return convertView;
    }

    /**
     * lớp giữ view dropdown nhân viên
     */
    private class EmployeeHolder {
        TextView nameText;
    }

}
