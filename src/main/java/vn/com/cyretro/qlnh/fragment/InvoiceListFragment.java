/*
 * Shows today's invoices for the cached branch in a list, optionally narrowed to one employee, and
 * keeps one of them as the selected invoice. initView wires the list, the three action buttons and
 * the employee spinner, then loads the data and selects the first row. The print, edit and cancel
 * actions all act on selectedInvoice and do nothing while it is null. Cancelling reloads the list
 * and moves the selection back to the first row. Printing hands a filled PrintInfoWrapper to a
 * print dialog.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import vn.com.cyretro.qlnh.PaymentActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.EmployeeSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.RecycleViewInvoiceListAdapter;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.dialog.CancelInvoiceDialog;
import vn.com.cyretro.qlnh.dialog.EditInvoiceReasonDialog;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.SendType;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.printer.PrintCommon;
import vn.com.cyretro.qlnh.printer.dialog.PrintInvoiceDialog;
import vn.com.cyretro.qlnh.printer.object.PrintInfoWrapper;
import vn.com.cyretro.qlnh.service.entites.FilterOptionsParam;

/**
 * Danh sách hoá đơn của ngày: the invoices of today, filtered by employee, with the first one
 * selected. A tapped row is selected; the selected invoice can be printed again, edited (the payment
 * screen opens it again, after the reason is given) or cancelled (after the reason is given).
 */
public class InvoiceListFragment extends BaseFragment {

    /**
     * Result of building a negative invoice when an invoice is cancelled.
     */
    public interface ICancelInvoiceBuildInvoiceNegativeListener {
        void cancelSuccess(SAInvoice saInvoice);

        void cancelFailed();
    }

    /**
     * Its employee narrows loadData. A null employee, or one with an empty ID, keeps every
     * invoice.
     */
    final FilterOptionsParam filterOptions = new FilterOptionsParam();
    /**
     * Set true only when all of initView's setup has succeeded.
     */
    boolean filterEnabled;
    EmployeeSpinnerAdapter employeeAdapter;
    private RecycleViewInvoiceListAdapter invoiceAdapter;
    /**
     * Shared by the print, edit and cancel actions, and assigned only through selectInvoice.
     */
    private SAInvoice selectedInvoice;

    @Override
    protected int getLayout() {
        return R.layout.fragment_invoice_list;
    }

    @Override
    protected void initView(View view) {
        // A failure while wiring views is only logged, and loading still runs. loadData catches
        // its own errors, and showFirstInvoiceDetail accepts a null adapter.
        try {
            RecyclerView rvInvoice = view.findViewById(R.id.rvInvoice);
            invoiceAdapter = new RecycleViewInvoiceListAdapter(getContext());
            invoiceAdapter.setDelegate(new InvoiceListFragment$ReleaseDelegate(this));
            rvInvoice.setLayoutManager(new LinearLayoutManager(getContext()));
            rvInvoice.setAdapter(invoiceAdapter);
            // A row tap selects the adapter's item at that position, which also redraws the
            // highlight.
            invoiceAdapter.setOnClickItemListener(position -> selectInvoice(invoiceAdapter.getItem(position)));
            view.findViewById(R.id.btnPrintInvoice).setOnClickListener(v -> sendInvoiceOrNote(SendType.SEND_BILL));
            view.findViewById(R.id.btnEditInvoice).setOnClickListener(v -> editInvoice());
            view.findViewById(R.id.btnCancelInvoice).setOnClickListener(v -> cancelInvoice());

            List<Employee> employees = SQLiteSAInvoiceBL.getInstance().getAllEmployeeForListInvoice();
            // A null employee list from the store becomes an empty one, so the spinner still gets
            // an adapter.
            employeeAdapter = new EmployeeSpinnerAdapter(getContext(), employees != null ? employees : new ArrayList<Employee>());
            Spinner spnEmployee = view.findViewById(R.id.spnEmployee);
            spnEmployee.setAdapter(employeeAdapter);
            spnEmployee.setOnItemSelectedListener(new InvoiceListFragment$EmployeeSelectedListener(this));
            filterEnabled = true;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Loading comes first because showFirstInvoiceDetail picks from the adapter's data.
        loadData();
        showFirstInvoiceDetail();
    }

    /**
     * Reads today's invoices of the branch and keeps those of the chosen employee.
     */
    void loadData() {
        try {
            // The range runs from CommonUtils.toStartOfDay of the current calendar up to a fresh
            // reading of the current time.
            Calendar calendar = Calendar.getInstance();
            List<SAInvoice> invoices = SQLiteSAInvoiceBL.getInstance().getListSAInvoice(CommonUtils.getCachedBranchId(),
                    CommonUtils.toStartOfDay(calendar), Calendar.getInstance().getTime(), 0, "");
            List<SAInvoice> result = new ArrayList<>();
            Employee employee = filterOptions.getEmployee();
            if (invoices != null) {
                for (SAInvoice invoice : invoices) {
                    // Example: with employee ID E1 chosen, invoices by E1 and E2 leave only E1's;
                    // with no employee chosen, both stay.
                    if (employee == null || TextUtils.isEmpty(employee.getEmployeeID())
                            || TextUtils.equals(employee.getEmployeeID(), invoice.getEmployeeID())) {
                        result.add(invoice);
                    }
                }
            }
            // The filtered list becomes both the adapter's original list and its shown rows,
            // replacing what the adapter held before.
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
        // An empty or missing list selects null. This clears the highlight and makes every action
        // return early until a row is tapped.
        selectInvoice(invoices != null && !invoices.isEmpty() ? invoices.get(0) : null);
    }

    void selectInvoice(SAInvoice invoice) {
        selectedInvoice = invoice;
        if (invoiceAdapter != null) {
            // Rows are matched to the selection by RefID, and the whole list is redrawn rather
            // than single rows.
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
            // Details and payments are read fresh from the database by the invoice's RefID, not
            // taken from the list item.
            printInfoWrapper.setListDetail(SQLiteSAInvoiceBL.getInstance().getSAInvoiceDetailBySAInvoice(selectedInvoice.getRefID()));
            printInfoWrapper.setListPayment(SQLiteSAInvoiceBL.getInstance().getSAInvoicePaymentByRefID(selectedInvoice.getRefID()));
            // A reprint is sent as not being a check bill, and it uses the cached bill print
            // settings.
            printInfoWrapper.setIsCheckBill(false);
            printInfoWrapper.setPrintInfo(PrintCommon.getCachedBillInfo());
            showPrintDialog(printInfoWrapper);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Once the reason is given, the payment screen opens the selected invoice's order in edit mode
     * (an e-invoice country edits the invoice itself).
     */
    void editInvoice() {
        if (selectedInvoice == null) {
            return;
        }
        // The intent below reads selectedInvoice when the positive button is pressed, not when the
        // dialog is created.
        new EditInvoiceReasonDialog(selectedInvoice, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int pId) {
                Intent intent = new Intent(getActivity(), PaymentActivity.class)
                        .putExtra("order_id", selectedInvoice.getOrderID())
                        .putExtra("sa_ref_id", selectedInvoice.getRefID())
                        .putExtra("sa_cancel_reason", selectedInvoice.getCancelReason())
                        .putExtra("KEY_EDIT_INVOICE_CANCELLED", true);
                // Only in an e-invoice country does the whole invoice travel with the intent, as
                // Gson JSON under KEY_SAINVOICE.
                if (PermissionManager.getInstance().isEInvoiceCountry()) {
                    intent.putExtra("KEY_SAINVOICE", GsonHelper.getDefaultGson().toJson(selectedInvoice));
                }
                startActivity(intent);
            }

            @Override
            public void clickButtonNegative(int pId) {
            }
        }).show(getChildFragmentManager());
    }

    /** Once the reason is given, the selected invoice is cancelled and the list read again. */
    void cancelInvoice() {
        if (selectedInvoice == null) {
            return;
        }
        new CancelInvoiceDialog(selectedInvoice, new OnClickDialogListener() {
            @Override
            public void clickButtonPositive(int pId) {
                // Reloading and reselecting happen only when the store reports success. On failure
                // the list and the selection stay as they were.
                if (SQLiteSAInvoiceBL.getInstance().cancelSAInvoiceWithTransaction(selectedInvoice)) {
                    loadData();
                    showFirstInvoiceDetail();
                }
            }

            @Override
            public void clickButtonNegative(int pId) {
            }
        }).show(getChildFragmentManager());
    }

    void showPrintDialog(PrintInfoWrapper printInfoWrapper) {
        PrintInvoiceDialog printInvoiceDialog = PrintInvoiceDialog.newInstance();
        // The error listener is built with this fragment and with the same wrapper that is being
        // printed.
        printInvoiceDialog.setupPrint(printInfoWrapper, new InvoiceListFragment$PrintErrorListener(this, printInfoWrapper));
        printInvoiceDialog.show(getChildFragmentManager());
    }
}
