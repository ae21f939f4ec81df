/*
 * Applies the employee chosen in a spinner to the fragment's invoice filter, then reloads the list
 * and shows the first invoice's detail.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.widget.AdapterView;

import vn.com.cyretro.qlnh.object.Employee;

class InvoiceListFragment$EmployeeSelectedListener implements AdapterView.OnItemSelectedListener {
  final InvoiceListFragment fragment;

  InvoiceListFragment$EmployeeSelectedListener(InvoiceListFragment fragment) {
    this.fragment = fragment;
  }
  
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Employee employee = this.fragment.employeeAdapter.getItem(position);
    // A null item leaves the filter unchanged and skips the reload.
    if (employee != null) {
      this.fragment.filterOptions.setEmployee(employee);
      this.fragment.loadData();
      this.fragment.showFirstInvoiceDetail();
    } 
  }
  
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}
}
