package vn.com.cyretro.qlnh.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.EmployeeSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.entites.FilterOptionsParam;

/**
 * Danh sách hoá đơn của ngày: the invoices of today, filtered by employee, with the first one
 * selected. An invoice can be printed again.
 */
public class InvoiceListFragment extends BaseFragment {

    /**
     * Result of building a negative invoice when an invoice is cancelled.
     */
    public interface ICancelInvoiceBuildInvoiceNegativeListener {
        void cancelSuccess(SAInvoice saInvoice);

        void cancelFailed();
    }

    final FilterOptionsParam filterOptions = new FilterOptionsParam();
    boolean filterEnabled;
    EmployeeSpinnerAdapter employeeAdapter;
    private RecycleViewInvoiceListAdapter invoiceAdapter;
    private SAInvoice selectedInvoice;

    @Override
    protected int getLayout() {
        return R.layout.fragment_invoice_list;
    }

    @Override
    protected void initView(View view) {
        try {
            RecyclerView rvInvoice = view.findViewById(R.id.rvInvoice);
            invoiceAdapter = new RecycleViewInvoiceListAdapter(getContext());
            invoiceAdapter.setDelegate(new InvoiceListFragment$ReleaseDelegate(this));
            rvInvoice.setLayoutManager(new LinearLayoutManager(getContext()));
            rvInvoice.setAdapter(invoiceAdapter);

            List<Employee> employees = SQLiteSAInvoiceBL.getInstance().getAllEmployeeForListInvoice();
            employeeAdapter = new EmployeeSpinnerAdapter(getContext(), employees != null ? employees : new ArrayList<Employee>());
            Spinner spnEmployee = view.findViewById(R.id.spnEmployee);
            spnEmployee.setAdapter(employeeAdapter);
            spnEmployee.setOnItemSelectedListener(new InvoiceListFragment$EmployeeSelectedListener(this));
            filterEnabled = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        loadData();
        showFirstInvoiceDetail();
    }

    /**
     * Reads today's invoices of the branch and keeps those of the chosen employee.
     */
    void loadData() {
        try {
            Calendar calendar = Calendar.getInstance();
            List<SAInvoice> invoices = SQLiteSAInvoiceBL.getInstance().getListSAInvoice(CommonUtils.getBranchID(),
                    CommonUtils.getStartOfDay(calendar), Calendar.getInstance().getTime(), 0, "");
            List<SAInvoice> result = new ArrayList<>();
            Employee employee = filterOptions.getEmployee();
            if (invoices != null) {
                for (SAInvoice invoice : invoices) {
                    if (employee == null || TextUtils.isEmpty(employee.getEmployeeID())
                            || TextUtils.equals(employee.getEmployeeID(), invoice.getEmployeeID())) {
                        result.add(invoice);
                    }
                }
            }
            invoiceAdapter.setListOriginal(result);
            invoiceAdapter.clear();
            invoiceAdapter.addAll(result);
            invoiceAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Selects the first invoice of the list, or none when the list is empty.
     */
    void showFirstInvoiceDetail() {
        List<SAInvoice> invoices = invoiceAdapter != null ? invoiceAdapter.getData() : null;
        selectedInvoice = invoices != null && !invoices.isEmpty() ? invoices.get(0) : null;
        if (invoiceAdapter != null) {
            invoiceAdapter.setSelectedRefId(selectedInvoice != null ? selectedInvoice.getRefID() : null);
            invoiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A release check box changed: the rows are drawn again with the new selection.
     */
    void refreshSelectionState() {
        if (invoiceAdapter != null) {
            invoiceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Prints the selected invoice again as the given kind of slip.
     */
    void sendInvoiceOrNote(SendType sendType) {
        try {
            if (selectedInvoice == null) {
                return;
            }
            PrintInfoWrapper printInfoWrapper = new PrintInfoWrapper();
            printInfoWrapper.setSendPrintType(sendType);
            printInfoWrapper.setInvoice(selectedInvoice);
            printInfoWrapper.setListDetail(SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(selectedInvoice.getRefID()));
            printInfoWrapper.setListPayment(SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(selectedInvoice.getRefID()));
            printInfoWrapper.setIsCheckBill(false);
            showPrintDialog(printInfoWrapper);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    void showPrintDialog(PrintInfoWrapper printInfoWrapper) {
        PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
        printInvoiceDialog.setupPrint(printInfoWrapper, new InvoiceListFragment$PrintErrorListener(this, printInfoWrapper));
        printInvoiceDialog.show(getChildFragmentManager());
    }
}
