/*
 * Shows a checkable list of employees and tracks which ones are chosen. Selection lives in two
 * places kept in step: each Employee's selected flag and a set of employee IDs. setEmployees
 * rebuilds the set from the flags. A tap flips the flag and the set together, then tells the
 * listener. getSelectedEmployeeIds hands out a copy of the set.
 */
package vn.com.cyretro.qlnh.module.meinvoice.phone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.object.Employee;

public class SelectEmployeeAdapter extends RecyclerView.Adapter<SelectEmployeeAdapter.EmployeeViewHolder> {

    private List<Employee> employees = new ArrayList<>();
    /**
     * IDs of employees whose flag is set; since it is a set, two employees sharing an ID count
     * once.
     */
    private Set<String> selectedEmployeeIds = new HashSet<>();
    private OnEmployeeSelectionListener listener;

    public interface OnEmployeeSelectionListener {
        void onEmployeeSelectionChanged(String employeeId, boolean isSelected);
    }

    public SelectEmployeeAdapter(OnEmployeeSelectionListener listener) {
        this.listener = listener;
    }

    public void setEmployees(List<Employee> employees) {
        // The list is copied but the Employee objects are not, so toggling a row also changes the
        // caller's objects.
        this.employees = new ArrayList<>(employees);
        // Any earlier selection is dropped, and only flags already set on the new employees are
        // carried in.
        this.selectedEmployeeIds.clear();
        for (Employee employee : employees) {
            if (employee.isSelected()) {
                selectedEmployeeIds.add(employee.getEmployeeID());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull EmployeeViewHolder holder, int position) {
        Employee employee = employees.get(position);
        holder.bind(employee);
    }

    @NonNull
    @Override
    public EmployeeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_employee_selection, parent, false);
        return new EmployeeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return employees.size();
    }

    /**
     * Not static, so the click handler can reach the adapter's list, ID set and listener.
     */
    class EmployeeViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView tvEmployeeName;
        private TextView tvEmployeeRole;

        public EmployeeViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            tvEmployeeName = itemView.findViewById(R.id.tvEmployeeName);
            tvEmployeeRole = itemView.findViewById(R.id.tvEmployeeRole);

            // One handler serves both the row and the checkbox, and it flips the state from the
            // employee's current selected flag.
            View.OnClickListener clickListener = v -> {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    Employee employee = employees.get(position);
                    boolean isSelected = !employee.isSelected();
                    // A CheckBox toggles itself when tapped, so setting it from the computed value
                    // keeps it matching the flag whether the row or the box was tapped.
                    checkBox.setChecked(isSelected);
                    employee.setSelected(isSelected);

                    if (isSelected) {
                        selectedEmployeeIds.add(employee.getEmployeeID());
                    } else {
                        selectedEmployeeIds.remove(employee.getEmployeeID());
                    }

                    if (listener != null) {
                        listener.onEmployeeSelectionChanged(employee.getEmployeeID(), isSelected);
                    }
                }
            };

            itemView.setOnClickListener(clickListener);
            checkBox.setOnClickListener(clickListener);
        }

        public void bind(Employee employee) {


            String fullString = employee.getFullName();
            // A user ID is appended only when present; for example, name An with user ID u01 shows
            // as An (u01).
            if (employee.getUserID() != null && !employee.getUserID().isEmpty()) {
              fullString +=  " (" + employee.getUserID() + ")";
            }
            tvEmployeeName.setText(fullString);

            // Every row shows the same fixed role label, whatever the employee.
            tvEmployeeRole.setText("Quản lý nhà hàng");
            // Holders are recycled, so the box must be reset from the flag on every bind or it
            // would keep the state of an earlier row.
            checkBox.setChecked(employee.isSelected());
        }
    }

    /**
     * Returns a fresh copy, so callers cannot change the adapter's set, and HashSet gives no fixed
     * order.
     */
    public ArrayList<String> getSelectedEmployeeIds() {
        return new ArrayList<>(selectedEmployeeIds);
    }
}
