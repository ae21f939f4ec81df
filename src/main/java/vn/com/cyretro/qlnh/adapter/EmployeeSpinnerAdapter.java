/*
 * Spinner adapter over a list of employees that shows each one's full name. The closed spinner
 * gets its row from getView with one layout, and the open drop-down gets its rows from
 * getDropDownView with another. The drop-down row keeps its text view in a holder stored as the
 * view tag, so a recycled row skips the lookup. Both paths read their employee through getItem,
 * which indexes straight into the list given to the constructor.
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
 * adapter cho spinner nhan vien
 */
public class EmployeeSpinnerAdapter extends BaseAdapter {
    private List<Employee> employees;

    private LayoutInflater inflater;

    public EmployeeSpinnerAdapter(Context context, List<Employee> employees) {
        this.employees = employees;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        EmployeeItemHolder holder;
        if (convertView == null) {
            holder = new EmployeeItemHolder();
            convertView = inflater.inflate(R.layout.sp_item_unit, parent,
                    false);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.sp_item_unit_txtName);
            convertView.setTag(holder);
        } else {
            holder = (EmployeeItemHolder) convertView.getTag();
        }

        Employee employee = getItem(position);
        holder.nameText.setText(employee.getFullName());
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.view_unit_spinner,
                    parent, false);
        }
        TextView txtTitle = convertView
                .findViewById(R.id.view_spinner_txtTitle);
        Employee item = getItem(position);

        if (item.getFullName() != null) {
            txtTitle.setText(item.getFullName());
        }
        return convertView;
    }

    @Override
    public Employee getItem(int position) {
        return employees.get(position);
    }

    public List<Employee> getEmployees() {
        return employees;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both report zero rows, so a null list gives an empty
        // spinner rather than an exception.
        if (employees != null && !employees.isEmpty()) {
            return employees.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the drop-down row's name view so that findViewById runs only when the row is first
     * inflated.
     */
    private class EmployeeItemHolder {
        TextView nameText;
    }
}
