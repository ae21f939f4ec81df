/*
 * A dialog that edits a given InvoiceFilterParam in place. It copies the param's dates into local
 * fields and lets two date pickers change those copies. Only Apply writes the dates and both
 * spinner choices back. When no param was given, a new one with initDefaultDates is used. Cancel
 * dismisses without touching the param, and the result reaches no one unless a listener was set
 * before Apply.
 */
package vn.com.cyretro.qlnh.mobile.controller.invoicelist;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.InvoiceRequestFilter;
import vn.com.cyretro.qlnh.service.entites.InvoiceFilterParam;

/**
 * Filter of the server invoice list: the date range (from the start of the first day to the end
 * of the last), the e-invoice release state and whether the customer asked for an invoice. Apply
 * writes the choice into the filter it was given, sets the paging back to the start and hands the
 * filter to the listener.
 */
public class InvoiceFilterDialog extends DialogFragment {

    public interface OnFilterAppliedListener {
        void onFilterApplied(InvoiceFilterParam param);
    }

    /**
     * Held by reference, so Apply changes the caller's own object.
     */
    private InvoiceFilterParam filterParam;
    private OnFilterAppliedListener listener;
    /**
     * Working copies of the range. The pickers change them, and they are written back only on
     * Apply.
     */
    private Date fromDate;
    private Date toDate;
    private Button btnFromDate;
    private Button btnToDate;

    /**
     * The param is stored on the field, not in the arguments bundle. A dialog recreated by the
     * system therefore finds it null and falls back to default dates.
     */
    public static InvoiceFilterDialog newInstance(InvoiceFilterParam filterParam) {
        InvoiceFilterDialog dialog = new InvoiceFilterDialog();
        dialog.filterParam = filterParam;
        return dialog;
    }

    public void setOnFilterAppliedListener(OnFilterAppliedListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_invoice_filter, container, false);
        if (filterParam == null) {
            filterParam = new InvoiceFilterParam().initDefaultDates();
        }
        fromDate = filterParam.getFromDate();
        toDate = filterParam.getToDate();
        Spinner spnReleaseStatus = view.findViewById(R.id.spnReleaseStatus);
        Spinner spnRequestStatus = view.findViewById(R.id.spnRequestStatus);
        btnFromDate = view.findViewById(R.id.btnFromDate);
        btnToDate = view.findViewById(R.id.btnToDate);
        // The spinners list the enum constants in declaration order, so spinner position i matches
        // values()[i] in the loops below.
        spnReleaseStatus.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, EInvoiceReleaseStatus.values()));
        spnRequestStatus.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_dropdown_item, InvoiceRequestFilter.values()));
        // Selects the constant whose value equals the stored one. With no match, the spinner stays
        // at its first position.
        for (int i = 0; i < EInvoiceReleaseStatus.values().length; i++) {
            if (EInvoiceReleaseStatus.values()[i].getValue() == filterParam.getReleaseStatusValue()) {
                spnReleaseStatus.setSelection(i);
            }
        }
        for (int i = 0; i < InvoiceRequestFilter.values().length; i++) {
            if (InvoiceRequestFilter.values()[i].getValue() == filterParam.getRequestStatusValue()) {
                spnRequestStatus.setSelection(i);
            }
        }
        btnFromDate.setOnClickListener(v -> pickDate(true));
        btnToDate.setOnClickListener(v -> pickDate(false));
        view.findViewById(R.id.btnCancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.btnApply).setOnClickListener(v -> {
            try {
                filterParam.setFromDate(fromDate);
                filterParam.setToDate(toDate);
                // The casts hold because each adapter contains only that enum's constants.
                filterParam.setReleaseStatus((EInvoiceReleaseStatus) spnReleaseStatus.getSelectedItem());
                filterParam.setRequestStatus((InvoiceRequestFilter) spnRequestStatus.getSelectedItem());
                // Paging restarts at 0 because the new filter changes which records the offsets
                // count through.
                filterParam.setStart(0);
                if (listener != null) {
                    listener.onFilterApplied(filterParam);
                }
                dismiss();
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });
        showDates();
        return view;
    }

    private void pickDate(boolean from) {
        Calendar calendar = Calendar.getInstance();
        // The picker opens on the date being edited.
        calendar.setTime(from ? fromDate : toDate);
        new DatePickerDialog(requireContext(), (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // clear() drops the time fields, so a from date is midnight at the start of the chosen
            // day.
            picked.clear();
            picked.set(year, month, day);
            if (from) {
                fromDate = picked.getTime();
            } else {
                // The to date becomes the last millisecond of the chosen day. For example, picking
                // 5 March gives 6 March 00:00 minus 1 ms, which is 5 March 23:59:59.999.
                picked.add(Calendar.DAY_OF_MONTH, 1);
                picked.add(Calendar.MILLISECOND, -1);
                toDate = picked.getTime();
            }
            showDates();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDates() {
        // Only the day is shown. The time parts set by the picker stay hidden.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        btnFromDate.setText(format.format(fromDate));
        btnToDate.setText(format.format(toDate));
    }
}
