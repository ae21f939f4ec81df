/*
 * Dialog for opening a cashier shift. It builds a new ShiftRecord in onCreate, fills it from
 * spinners, a checkbox and keypad dialogs, and hands it to SQLiteSAInvoiceBL on accept. The layout
 * depends on shop type: a Germany shop with the server offline gets a compact view with only the
 * shift name and opening cash, and other cases get shift, cashier and employee spinners plus
 * collapsible quantity fields. With currency conversion on, each currency has its own
 * ShiftRecordByCurrency, and prepareAndSave sums their opening cash at their exchange rates. The
 * compact Germany case first asks the server whether the cashier already has an open record and
 * reuses it if so, while other cases go straight to prepareAndSave. The outcome goes to
 * IOnClickListener, and a successful save also sends an open-shift event.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.CashierSpinnerAdapter;
import vn.com.cyretro.qlnh.adapter.EmployeeSpinnerAdapter2;
import vn.com.cyretro.qlnh.adapter.ShiftSpinnerAdapter;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OpenShiftEventBuilder;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.Cashier;
import vn.com.cyretro.qlnh.object.CurrencyConverterModel;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Shift;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.object.ShiftRecordByCurrency;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.CheckOpenShiftRecordResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * <p>
 * Thêm ca
 */

public class OpenShiftDialog extends BaseDialogFragment {

    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.layout_two_button)
    LinearLayout llFooter;
    @BindView(R.id.divider)
    View divider;
    @BindView(R.id.tvGermanyCashierTitle)
    TextView tvGermanyCashierTitle;
    @BindView(R.id.tvGermanyOpeningCash)
    TextView tvGermanyOpeningCash;
    @BindView(R.id.lnContentGermany)
    LinearLayout lnContentGermany;
    @BindView(R.id.lnContentOtherNational)
    LinearLayout lnContentOtherNational;
    @BindView(R.id.llOpenCash)
    LinearLayout llOpenCash;
    @BindView(R.id.llOpenCashCurrency)
    LinearLayout llOpenCashCurrency;
    @BindView(R.id.title)
    LinearLayout llTitle;

    /**
     * Found in initView. Its checked state decides whether the previous record's counts are copied
     * onto the new record.
     */
    private CheckBox cbNumber;

    private CashierSpinnerAdapter cashierAdapter;
    private Spinner spinnerCashier;

    private Spinner spinnerShift;
    private ShiftSpinnerAdapter shiftAdapter;

    private EmployeeSpinnerAdapter2 employeeAdapter;
    private Spinner spinnerEmployee;

    /**
     * Starts false even though collapseDetails hides the details at setup, so the first toggle
     * expands them.
     */
    private boolean isCollapsed;

    private TextView tvDialogTitle, tvFromTime, tvToTime, tvTitleCardVoucher, tvCardVoucher, tvInvoiceCard,
            tvInvoiceCode, tvOpeningCash, tvCollapse;

    private LinearLayout lnInvoice, lnCashier, lnEmployee;

    /**
     * The record being opened. It is created in onCreate and replaced wholesale in
     * checkAndOpenShift when the server returns a still-open record.
     */
    private ShiftRecord shiftRecord;
    /**
     * Source for the copy-previous checkbox and the default employee. It starts as the branch's
     * last record and is replaced by the selected cashier's own previous record in loadCashiers
     * and the cashier spinner.
     */
    private ShiftRecord previousShiftRecord;

    private IOnClickListener listener;

    /**
     * True only for a Germany shop while the server is offline. It is set in initView from
     * shopType, so onCreate must already have run. It matches the compact-layout condition in
     * setupForShopType and selects the narrower width and the server-checked accept path.
     */
    private boolean isGermany;

    /**
     * All shifts of the cached branch, loaded in setupForShopType. A null or empty list blocks
     * accept with a message.
     */
    private List<Shift> shifts;
    private NationalLocale shopType;
    /**
     * selectedShift is the shift the record will use. currentShift is what the store reports as
     * current for the branch and only seeds the first choice.
     */
    private Shift selectedShift;
    private Shift currentShift;

    /**
     * Cashier picked in loadCashiers or the spinner. If it has a non-empty employee ID,
     * prepareAndSave shows ForceDialog instead of saving.
     */
    private Cashier selectedCashier;

    /**
     * One entry per currency row, filled by loadCurrencyFields only when conversion is on. The
     * entries are saved alongside the record, and when the list is non-empty their total replaces
     * the single opening cash.
     */
    private List<ShiftRecordByCurrency> currencyRecords = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding here lets the @BindView fields and the @OnClick handler for the Germany cash
        // field work once the view exists.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // shopType must be ready before initView, which derives isGermany from it.
            shopType = PermissionManager.getNational();

            // Loaded before any cashier is known. loadCashiers and the cashier spinner later
            // replace it with a cashier-specific record.
            previousShiftRecord = SQLiteSAInvoiceBL.getInstance().getBeforeShiftRecord();

            // New record in ADD mode with a fresh UUID. Currency records copy this ID, so it must
            // exist before loadCurrencyFields runs.
            shiftRecord = new ShiftRecord();
            shiftRecord.setRecordVersion(AppConfig.databaseVersion);
            shiftRecord.setEditMode(EditMode.ADD.getValue());
            shiftRecord.setShiftRecordID(CommonUtils.generateUuid());

        } catch (Exception e) {
            // Errors are only logged, so a throw before the record is built leaves shiftRecord
            // null.
            CommonUtils.logException(e);
        }
    }

    /**
     * Calls back with the first shift, in list order, whose start as converted by
     * DateUtils2.minutesToDate is after now, or with the first shift when none is; with no shifts
     * the callback is never called. For converted starts of 06:00, 14:00 and 22:00 at 10:00 it
     * picks 14:00, and at 23:00 it falls back to 06:00.
     */
    private void findCurrentShift(vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog.ICurrentShiftResult shiftResult) {
        if (shifts == null || shifts.isEmpty()) {
            return;
        }

        Shift currentShift = null;
        // The same instant is passed to the callback, so the record's start time equals the moment
        // used for the choice.
        Date currentDateTime = CommonUtils.getCurrentGmtDate();

        // pick the next shift after current time
        for (int i = 0; i < shifts.size(); i++) {
            Shift shift = shifts.get(i);
            Date shiftStartDate = DateUtils2.minutesToDate(shift.getStartTimeAsInt());

            // Strictly after: a shift starting exactly now is not picked.
            if (shiftStartDate.after(currentDateTime)) {
                currentShift = shift;
                break;
            }
        }

        // default to first shift if none matched
        if (currentShift == null) {
            currentShift = shifts.get(0);
        }

        if (shiftResult != null) {
            shiftResult.onFindSuccess(currentShift, currentDateTime);
        }
    }

    /**
     * Finds the entry in shifts with the same shift ID, so the selection uses the branch list's
     * own object. Returns null when the list is empty or has no match, and sourceShift must not be
     * null.
     */
    private Shift findMatchingShift(Shift sourceShift) {
        if (shifts == null || shifts.isEmpty()) {
            return null;
        }

        for (int i = 0; i < shifts.size(); i++) {
            Shift shift = shifts.get(i);
            // Null entries in the list are skipped.
            if (shift != null && TextUtils.equals(sourceShift.getShiftID(), shift.getShiftID())) {
                return shift;
            }
        }

        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_open_shift;
    }

    @Override
    public String getTAG() {
        return OpenShiftDialog.class.getSimpleName();
    }

    @Override
    protected int getDialogWidth() {
        // On a 1920-pixel-wide screen this gives 921 pixels when isGermany and 1248 otherwise.
        if (isGermany)
            return (int) (AppConfig.screenWidth * 0.480);
        else
            return (int) (AppConfig.screenWidth * 0.650);
    }

    /**
     * Each resume re-applies the height cap after layout.
     */
    @Override
    public void onResume() {
        super.onResume();
        postResize();
    }

    private void postResize() {
        try {
            // Posting waits until the view has been laid out, so resizeDialog reads the measured
            // decor view height.
            rootView.post(this::resizeDialog);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Caps the dialog height at 80% of the screen height
    private void resizeDialog() {
        try {
            // With a 1080-pixel screen the cap is 864. A shorter dialog keeps its size, and a
            // taller one is set to getDialogWidth() by 864.
            int maxHeight = (int) (CommonUtils.getScreenHeight(requireActivity()) * 0.8);
            // getDialog() and its window must exist here; any failure is only logged.
            if (getDialog().getWindow().getDecorView().getHeight() > maxHeight) {
                getDialog().getWindow().setLayout(getDialogWidth(), maxHeight);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void initView(View root) {

        // Needs shopType from onCreate. The same condition is repeated in setupForShopType to pick
        // the layout.
        isGermany = (shopType == NationalLocale.GERMANY && AppController.isServerOffline);

        spinnerShift = root.findViewById(R.id.spnShift);
        spinnerCashier = root.findViewById(R.id.spnCashier);
        spinnerEmployee = root.findViewById(R.id.spnEmployee);
        cbNumber = root.findViewById(R.id.cbNumber);
        // The opening-cash field has the id tvMoneyFirstShift, which is the case onClick matches
        // for it.
        tvOpeningCash = root.findViewById(R.id.tvMoneyFirstShift);
        tvInvoiceCode = root.findViewById(R.id.tvInvoiceCode);
        tvInvoiceCard = root.findViewById(R.id.tvInvoiceCard);
        tvCardVoucher = root.findViewById(R.id.tvCardVoucher);
        tvToTime = root.findViewById(R.id.tvToTime);
        tvFromTime = root.findViewById(R.id.tvFromTime);
        tvDialogTitle = root.findViewById(R.id.tv_dialog_title);
        tvCollapse = root.findViewById(R.id.tvCollapse);
        tvCollapse.setOnClickListener(this);

        lnCashier = root.findViewById(R.id.lnCashier);
        lnEmployee = root.findViewById(R.id.lnEmployee);
        lnInvoice = root.findViewById(R.id.lnInvoice);

        tvTitleCardVoucher = root.findViewById(R.id.tvTitleCardVoucher);

        Button btnAccept = root.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setOnClickListener(this);
        btnAccept.setText(getString(R.string.open_shift_open_shift));

        root.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        // The title close button is hidden, so cancel comes from the footer button, though onClick
        // still handles both ids.
        root.findViewById(R.id.btn_title_dialog_close).setVisibility(View.GONE);

        // Both the collapse row and its label toggle the details.
        root.findViewById(R.id.lvCollapse).setOnClickListener(this);
        tvInvoiceCode.setOnClickListener(this);
        tvInvoiceCard.setOnClickListener(this);
        tvCardVoucher.setOnClickListener(this);
        tvOpeningCash.setOnClickListener(this);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        try {

            tvDialogTitle.setText(getString(R.string.open_shift_title));

            // This runs before setupForShopType picks a shift, so at this point it only applies
            // the previous record's user as employee.
            prepareShiftRecord();

            setupForShopType(shopType);

            loadCurrencyFields();

            // default numbers
            shiftRecord.setSAInvoiceQuantity(0);
            // These run after setup, so they replace any counts already on the record, and the
            // keypads then open at zero.
            shiftRecord.setCardQuantity(0);
            shiftRecord.setVoucherQuantity(0);
            shiftRecord.setOpeningCash(0.0);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadCurrencyFields() {
        try {
            // Without currency conversion no rows or currency records are created. currencyRecords
            // stays empty and prepareAndSave keeps the single opening-cash value.
            if (!CommonUtils.isCurrencyConversionEnabled()) {
                return;
            }
            List<CurrencyConverterModel> converters = new ArrayList<>(CommonUtils.dbOptionValues.getCurrencyConverter());
            // The main currency is inserted at index 0, so its row comes first. The insert goes
            // into the copy, so the shared option list is unchanged.
            converters.add(0, CommonUtils.getMainCurrencyModel());

            for (CurrencyConverterModel converter : converters) {
                LayoutInflater inflater = LayoutInflater.from(requireContext());
                // Rows are appended to llOpenCashCurrency, not replaced, so this must run once per
                // view.
                View view = inflater.inflate(R.layout.item_open_cash_shift_currency, null);

                TextView tvOpenCashCurrency = view.findViewById(R.id.tvOpenCashCurrency);
                TextView tvOpenCashAmount = view.findViewById(R.id.tvOpenCashAmount);

                tvOpenCashCurrency.setText(getString(R.string.open_shift_first_money_currency, converter.getCurrencyID()));

                tvOpenCashAmount.setText(CommonUtils.formatAmountFixed(Double.valueOf(0.0)));
                // Each row's tap looks up its record by currency ID in findCurrencyRecord. If two
                // converters share an ID, both rows edit the first matching record.
                tvOpenCashAmount.setOnClickListener(view1 -> showCurrencyKeyboard(converter, tvOpenCashAmount, view1));
                llOpenCashCurrency.addView(view);

                // Compose new record
                ShiftRecordByCurrency currencyRecord = new ShiftRecordByCurrency();
                // Each record carries this dialog's shift record ID and the converter's rate at
                // open time. prepareAndSave multiplies amount by rate and sums the results.
                currencyRecord.setShiftRecordByCurrencyID(CommonUtils.generateUuid());
                currencyRecord.setShiftRecordID(shiftRecord.getShiftRecordID());
                currencyRecord.setCurrencyID(converter.getCurrencyID());
                currencyRecord.setExchangeRate(converter.getExchangeRate());
                // Created and modified dates share one instant per record.
                Date currentDateTime = CommonUtils.getCurrentGmtDate();
                currencyRecord.setCreatedDate(currentDateTime);
                currencyRecord.setModifiedDate(currentDateTime);
                currencyRecord.setModifiedBy(CommonUtils.getCachedUserFullName());
                currencyRecord.setCreatedBy(CommonUtils.getCachedUserFullName());
                currencyRecord.setEditMode(EditMode.ADD.getValue());
                currencyRecords.add(currencyRecord);
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void setupForShopType(NationalLocale shopType) {
        try {
            // shifts and currentShift are read here for both layouts; loadShifts and the Germany
            // branch only choose from them.
            shifts = SQLiteSAInvoiceBL.getInstance().getAllShift(CommonUtils.getCachedBranchId());
            currentShift = SQLiteSAInvoiceBL.getInstance().getCurrentShift(CommonUtils.getCachedBranchId());

            // Germany layout: shift name and opening cash only
            if (shopType == NationalLocale.GERMANY && AppController.isServerOffline) {
                lnContentGermany.setVisibility(View.VISIBLE);
                lnContentOtherNational.setVisibility(View.GONE);

                // A current shift from the store is mapped to the list entry with the same ID. If
                // none matches, selectedShift is null and the title shows empty. Without a current
                // shift, findCurrentShift picks the next-starting shift.
                if (currentShift != null) {
                    Shift matched = findMatchingShift(currentShift);
                    selectedShift = matched;
                    if (selectedShift != null) {
                        shiftRecord.setShiftID(selectedShift.getShiftID());
                        Calendar calendar = CommonUtils.getGmtCalendar();
                        // The start time is now, not the shift's configured start.
                        shiftRecord.setStartTime(calendar.getTime());
                    }
                } else {
                    findCurrentShift(new vn.com.cyretro.qlnh.mobile.dialog.OpenShiftDialog.ICurrentShiftResult() {
                        @Override
                        public void onFindSuccess(Shift shift, Date currentTime) {
                            if (shift != null) {
                                selectedShift = shift;
                                shiftRecord.setShiftID(selectedShift.getShiftID());
                                shiftRecord.setStartTime(currentTime);
                            }
                        }

                        @Override
                        public void onFindFailed() {
                        }
                    });
                }

                tvGermanyCashierTitle.setText(selectedShift != null ? selectedShift.getShiftName() : "");
                // The compact view starts at zero, matching the defaults set after setup.
                tvGermanyOpeningCash.setText(CommonUtils.formatAmountFixed(Double.valueOf(0.0)));
            } else {
                lnContentGermany.setVisibility(View.GONE);
                lnContentOtherNational.setVisibility(View.VISIBLE);

                // Listeners are set before the adapters and selections. loadCashiers runs before
                // loadEmployees because loadEmployees finds the default employee by shiftRecord's
                // cashier ID.
                bindSpinnerListeners();

                loadCashiers();

                loadShifts();

                loadEmployees();

                resetSummaryTexts();

                cbNumber.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        applyPreviousQuantities(isChecked);
                    }
                });

                // Starts with the details hidden; see isCollapsed.
                collapseDetails();
            }

            // visibility toggles
            cbNumber.setVisibility(this.shopType == NationalLocale.GERMANY ? View.VISIBLE : View.GONE);
            // These checks use shopType alone. A Germany shop with the server online still sees
            // the cashier row and checkbox, and every other shop hides them.
            lnCashier.setVisibility(this.shopType == NationalLocale.GERMANY ? View.VISIBLE : View.GONE);
            if (this.shopType != NationalLocale.GERMANY) {
                // For other shops the cashier ID is overwritten with a fixed value and the name is
                // cleared, replacing what loadCashiers picked. Because the ID is non-empty, the
                // empty-cashier checks in onClickAccept and prepareAndSave pass.
                shiftRecord.setCashierID("00000000-0000-0000-0000-000000000000");
                shiftRecord.setCashierName(null);
            }

            if (CommonUtils.isCurrencyConversionEnabled()) {
                // With conversion on, the single opening-cash row gives way to the per-currency
                // rows built in loadCurrencyFields.
                llOpenCash.setVisibility(View.GONE);
                llOpenCashCurrency.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void collapseDetails() {
        // Same state as the collapsed branch of toggleDetails, except lnCashier is left to the
        // shop-type rule.
        tvCollapse.setText(getString(R.string.open_shift_expand));
        tvCollapse.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapse_bottom, 0);
        lnInvoice.setVisibility(View.GONE);
        lnEmployee.setVisibility(View.GONE);
        // INVISIBLE keeps the card-voucher cells' space, while GONE removes the invoice and
        // employee sections entirely.
        tvTitleCardVoucher.setVisibility(View.INVISIBLE);
        tvCardVoucher.setVisibility(View.INVISIBLE);
    }

    private void resetSummaryTexts() {
        // Shows zeros before any record values are applied.
        tvInvoiceCard.setText(CommonUtils.formatQuantity(0d));
        tvInvoiceCode.setText(CommonUtils.formatQuantity(0d));
        tvCardVoucher.setText(CommonUtils.formatQuantity(0d));
        tvOpeningCash.setText(CommonUtils.formatAmountFixed(0d));
    }

    /**
     * When checked, copies the counts from previousShiftRecord and uses its put-in cash as the new
     * opening cash. When unchecked, resets all four to zero. Checked with no previous record
     * leaves the values unchanged. updateView then shows the result.
     */
    private void applyPreviousQuantities(boolean isChecked) {
        if (!isChecked) {
            shiftRecord.setSAInvoiceQuantity(0);
            shiftRecord.setCardQuantity(0);
            shiftRecord.setVoucherQuantity(0);
            shiftRecord.setOpeningCash(0.0);
        } else {
            if (previousShiftRecord != null) {
                shiftRecord.setSAInvoiceQuantity(previousShiftRecord.getSAInvoiceQuantity());
                shiftRecord.setCardQuantity(previousShiftRecord.getCardQuantity());
                shiftRecord.setVoucherQuantity(previousShiftRecord.getVoucherQuantity());
                shiftRecord.setOpeningCash(previousShiftRecord.getPutInCash());
            }
        }

        updateView();
    }

    /**
     * Shift selection sets selectedShift and restamps the start time to now. Cashier selection
     * reloads that cashier's previous record and, with the checkbox on, copies its counts and
     * selects its employee.
     */
    private void bindSpinnerListeners() {

        spinnerShift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

                try {
                    Shift item = shiftAdapter.getItem(position);

                    selectedShift = item;

                    showShiftTimes(selectedShift);

                    updateShiftTime();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerCashier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Cashier cashier = cashierAdapter.getItem(position);
                    // A row without a cashier ID is ignored, and the earlier choice stays on the
                    // record.
                    if (cashier == null || TextUtils.isEmpty(cashier.getCashierID())) {
                        return;
                    }
                    selectedCashier = cashier;
                    // Cashier ID and name go onto the record before the previous-record lookup.
                    shiftRecord.setCashierID(selectedCashier.getCashierID());
                    shiftRecord.setCashierName(selectedCashier.getCashierName());
                    // Each cashier change replaces previousShiftRecord, so the checkbox then
                    // copies from this cashier's last shift.
                    previousShiftRecord = SQLiteSAInvoiceBL.getInstance().getInformationCashierPreviousByCashierID(CommonUtils.getCachedBranchId(), selectedCashier.getCashierID());
                    if (cbNumber.isChecked()) {
                        shiftRecord.setSAInvoiceQuantity(previousShiftRecord.getSAInvoiceQuantity());
                        shiftRecord.setCardQuantity(previousShiftRecord.getCardQuantity());
                        shiftRecord.setVoucherQuantity(previousShiftRecord.getVoucherQuantity());
                        shiftRecord.setOpeningCash(previousShiftRecord.getPutInCash());

                        // Selects the employee of the copied record; with no match the employee
                        // spinner stays as it is.
                        for (int i = 0; i < employeeAdapter.getCount(); i++) {
                            Employee employee = employeeAdapter.getItem(i);
                            if (TextUtils.equals(employee.getEmployeeID(), previousShiftRecord.getEmployeeID())) {
                                spinnerEmployee.setSelection(i);
                                break;
                            }
                        }
                    }
                    updateView();

                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private void loadEmployees() {
        try {
            // Employees for the branch's cashiers. The default is the employee of the previous
            // shift for shiftRecord's cashier, which loadCashiers must already have set.
            List<Employee> allEmployees = SQLiteSAInvoiceBL.getInstance().getAllCashierEmployee(CommonUtils.getCachedBranchId());
            employeeAdapter = new EmployeeSpinnerAdapter2(getActivity(), allEmployees);
            spinnerEmployee.setAdapter(employeeAdapter);
            if (shiftRecord != null && shiftRecord.getCashierID() != null) {
                Employee employee = SQLiteSAInvoiceBL.getInstance().getEmployeePreviousShift(shiftRecord.getCashierID());
                if (allEmployees != null && employee != null) {
                    for (int i = 0; i < allEmployees.size(); i++) {
                        Employee item = allEmployees.get(i);
                        if (TextUtils.equals(employee.getEmployeeID(), item.getEmployeeID())) {
                            // The record's employee is set here only when a match is found;
                            // otherwise it keeps the value from prepareShiftRecord.
                            shiftRecord.setEmployeeID(item.getEmployeeID());
                            spinnerEmployee.setSelection(i);
                            break;
                        }
                    }
                }
            }
            employeeAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens a money keypad preset to the currency record's current amount. CurrencyCashListener
     * writes the accepted value back into that record and the row's TextView. Does nothing if no
     * record has the currency ID.
     */
    private void showCurrencyKeyboard(CurrencyConverterModel converter, TextView tvOpeningCash,
                                      View view) {

        ShiftRecordByCurrency currencyRecord = findCurrencyRecord(converter.getCurrencyID());
        if (currencyRecord == null) return;
        new KeyboardGeneralDialog(getActivity(), Double.valueOf(currencyRecord.getOpeningCash()), 0.0,
                getString(R.string.open_shift_txt_money), new CurrencyCashListener(this, currencyRecord, tvOpeningCash),
                ValueType.MONEY).show(getChildFragmentManager(),
                KeyboardGeneralDialog.class.getSimpleName());
    }

    private void loadShifts() {
        try {
            // shifts may be null. The adapter receives it as is, and the selection steps below are
            // skipped.
            shiftAdapter = new ShiftSpinnerAdapter(getActivity(), shifts);
            spinnerShift.setAdapter(shiftAdapter);
            shiftAdapter.notifyDataSetChanged();

            if (shifts != null) {
                // With a current shift from the store, the entry with its ID is selected and the
                // record starts now.
                if (currentShift != null) {
                    for (int i = 0; i < shifts.size(); i++) {
                        Shift shift = shifts.get(i);
                        if (TextUtils.equals(currentShift.getShiftID(), shift.getShiftID())) {
                            selectedShift = shift;
                            spinnerShift.setSelection(i);
                            if (selectedShift != null) {
                                shiftRecord.setShiftID(selectedShift.getShiftID());

                                Calendar currentCalendar = CommonUtils.getGmtCalendar();

                                shiftRecord.setStartTime(currentCalendar.getTime());
                            }
                            showShiftTimes(selectedShift);
                            break;
                        }
                    }
                } else {

                    // Otherwise the first shift in list order that starts strictly after now is
                    // chosen. Unlike findCurrentShift there is no fallback, so when no shift
                    // starts later, selectedShift and the record's shift stay unset here.
                    Date currentDate = CommonUtils.getCurrentGmtDate();

                    for (int i = 0; i < shifts.size(); i++) {

                        Shift shift = shifts.get(i);

                        Date startTime = DateUtils2.minutesToDate(shift.getStartTimeAsInt());

                        if (startTime.after(currentDate)) {
                            selectedShift = shift;
                            spinnerShift.setSelection(i);
                            if (selectedShift != null) {
                                shiftRecord.setShiftID(selectedShift.getShiftID());
                                shiftRecord.setStartTime(currentDate);
                            }
                            showShiftTimes(selectedShift);
                            break;
                        }
                    }
                }

            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void loadCashiers() {
        try {
            // Cashiers available for the branch. A title row is inserted at index 0, so real
            // cashiers start at 1 and the list must be mutable.
            List<Cashier> cashiers = SQLiteSAInvoiceBL.getInstance().getCashierOpenForCombo(CommonUtils.getCachedBranchId());
            // Set the initial value of Title
            Cashier cashier = new Cashier();

            cashier.setTitle(true);

            cashiers.add(0, cashier);
            cashierAdapter = new CashierSpinnerAdapter(getActivity(), cashiers);
            spinnerCashier.setAdapter(cashierAdapter);
            // Picks the first cashier with an empty employee ID and loads its previous shift
            // record. If every cashier has one, no cashier is preselected and the record's cashier
            // ID stays as it was.
            for (int i = 1; i < cashiers.size(); i++) {
                Cashier item = cashiers.get(i);
                if (TextUtils.isEmpty(item.getEmployeeID())) {
                    selectedCashier = item;
                    shiftRecord.setCashierID(selectedCashier.getCashierID());
                    shiftRecord.setCashierName(selectedCashier.getCashierName());
                    previousShiftRecord = SQLiteSAInvoiceBL.getInstance().getInformationCashierPreviousByCashierID(CommonUtils.getCachedBranchId(), selectedCashier.getCashierID());
                    spinnerCashier.setSelection(i);
                    break;
                }
            }
            cashierAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Linear search by currency ID. The first match wins, and null means no row exists for that
     * currency.
     */
    private ShiftRecordByCurrency findCurrencyRecord(String currencyID) {
        for (ShiftRecordByCurrency record : currencyRecords) {
            if (record.getCurrencyID().equals(currencyID)) {
                return record;
            }
        }
        return null;
    }

    /**
     * When a shift is already chosen, copies it and the current time onto the record. Then takes
     * the employee from the previous record's user ID.
     */
    private void prepareShiftRecord() {
        if (selectedShift != null) {
            shiftRecord.setShiftID(selectedShift.getShiftID());
            Calendar currentCalendar = CommonUtils.getGmtCalendar();
            Calendar startCalendar = CommonUtils.getGmtCalendar();
            startCalendar.setTime(selectedShift.getStartTime());
            shiftRecord.setStartTime(currentCalendar.getTime());
            // Branch ID is set again in prepareAndSave.
            shiftRecord.setBranchID(CommonUtils.getCachedBranchId());
        }

        if (shiftRecord != null && previousShiftRecord != null) {
            shiftRecord.setEmployeeID(previousShiftRecord.getUserID());
        }
    }

    private void showShiftTimes(Shift shift) {
        // Minutes of day are shown in 12-hour form with AM/PM; shift must not be null.
        tvFromTime.setText(DateUtils2.formatMinutesOfDay(shift.getStartTimeAsInt(), "hh:mm a"));
        tvToTime.setText(DateUtils2.formatMinutesOfDay(shift.getEndTimeAsInt(), "hh:mm a"));
    }

    /**
     * Called after each shift selection. The start time is the moment of selection, not the
     * shift's configured start.
     */
    private void updateShiftTime() {
        if (shiftRecord != null) {
            if (selectedShift != null) {
                shiftRecord.setShiftID(selectedShift.getShiftID());

                Calendar currentCalendar = CommonUtils.getGmtCalendar();

                shiftRecord.setStartTime(currentCalendar.getTime());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch catches its own exceptions, so a failing handler is logged and the dialog
        // stays up.
        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    onClickAccept();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                break;

            case R.id.lvCollapse:
            case R.id.tvCollapse:
                try {
                    toggleDetails();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                break;
            case R.id.dialog_key_btnCancel:
            case R.id.btn_title_dialog_close:
                // Cancel does not dismiss here. Closing is left to the listener, and nothing
                // happens when none is set.
                if (listener != null) {
                    listener.onClickCancel(this);
                }

                break;

            case R.id.tvInvoiceCode:
                try {
                    showInvoiceKeyboard();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                break;
            case R.id.tvInvoiceCard:
                try {
                    showCardKeyboard();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                break;
            case R.id.tvCardVoucher:
                try {
                    showVoucherKeyboard();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                break;
            case R.id.tvMoneyFirstShift:
                try {
                    showOpeningCashKeyboard();
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }

                break;

        }
    }

    /**
     * Bound by ButterKnife. Edits the record's single opening cash for the compact Germany layout.
     */
    @OnClick(R.id.tvGermanyOpeningCash)
    void onClickGermanyOpeningCash() {
        new KeyboardGeneralDialog(getActivity(), Double.valueOf(shiftRecord.getOpeningCash()), 0.0,
                getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {

                shiftRecord.setOpeningCash(number);
                tvGermanyOpeningCash.setText(CommonUtils.formatAmountFixed(Double.valueOf(shiftRecord.getOpeningCash())));
                dialog.dismiss();

            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                dialog.dismiss();
            }
        }, ValueType.MONEY).show(getChildFragmentManager(),
                KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Refreshes the four summary fields from shiftRecord after bulk changes such as the checkbox
     * or a cashier switch.
     */
    private void updateView() {
        tvInvoiceCard.setText(CommonUtils.formatQuantity(Double.valueOf(shiftRecord.getCardQuantity())));
        tvInvoiceCode.setText(CommonUtils.formatQuantity(Double.valueOf(shiftRecord.getSAInvoiceQuantity())));
        tvCardVoucher.setText(CommonUtils.formatQuantity(Double.valueOf(shiftRecord.getVoucherQuantity())));
        tvOpeningCash.setText(CommonUtils.formatAmountFixed(Double.valueOf(shiftRecord.getOpeningCash())));
    }

    /**
     * Validates and starts saving. With no shifts it shows a message. In the compact Germany case,
     * the cashier is looked up locally by the current user's employee ID, or fetched from the
     * server, and passed to checkAndOpenShift. Other cases need a cashier ID on the record and go
     * straight to prepareAndSave.
     */
    private void onClickAccept() {

        try {

            if (shifts == null || shifts.isEmpty()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.open_shift_no_setting_working_shift_avaiable)).show();
                return;
            }
            if (isGermany) {
                // Local lookup first; the server is asked only when no cashier is linked to the
                // user.
                Cashier cashier = SQLiteSAInvoiceBL.getInstance().getCashierByEmployeeID(CommonUtils.getCachedUserId());
                if (cashier != null) {
                    checkAndOpenShift(cashier.getCashierID());
                } else {
                    String userID = CommonUtils.getCachedUserId();
                    // The server reply arrives in a later callback. A null cashier or an error
                    // only shows a message, and nothing is saved.
                    CommonService.getInstance().getCashier(userID, new IRequestListener<Cashier>() {
                        @Override
                        public void onResponse(Cashier cashier) {

                            try {
                                if (cashier != null) {
                                    checkAndOpenShift(cashier.getCashierID());
                                } else {
                                    new MessageDialog2(getContext(),
                                            getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String statusCode) {

                            try {
                                new MessageDialog2(getContext(),
                                        getString(R.string.common_msg_something_were_wrong)).show();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                }

            } else {
                // For non-Germany shops setupForShopType has already put a fixed ID here, so this
                // check mainly matters for Germany shops with the server online.
                if (TextUtils.isEmpty(shiftRecord.getCashierID())) {
                    new MessageDialog2(getActivity(), getString(R.string.open_shift_not_select_cashier)).show();

                    return;
                }
                prepareAndSave(shiftRecord.getCashierID());
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Asks the server for the cashier's open shift record. A successful reply whose record has no
     * end time is reused, unless the local copy of that record has already ended. Any other parsed
     * reply builds a new record through prepareAndSave. An empty, unparsable or failed reply shows
     * an error.
     */
    private void checkAndOpenShift(String cashierID) {
        try {

            // Without a network connection only a message is shown, and this path does not open
            // the shift.
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                return;
            }
            // Shown in onStartService and dismissed in each reply and error callback.
            ProgressDialog progressDialog = new ProgressDialog(getContext());
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.open_shift_record_progress));

            CommonService.getInstance().checkOpenShiftRecord(cashierID, new CommunicateService() {

                @Override
                public void onStartService() {

                    try {
                        progressDialog.show();

                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {

                        progressDialog.dismiss();

                        // Empty JSON text is treated like no reply.
                        if (jsonObject != null && !CommonUtils.isNullOrBlank(jsonObject.toString())) {
                            CheckOpenShiftRecordResponse resp = GsonHelper.getDefaultGson().fromJson(jsonObject.toString(),
                                    CheckOpenShiftRecordResponse.class);
                            if (resp != null) {
                                if (resp.isSuccess()) {
                                    if (resp.getData() != null) {
                                        // This local shiftRecord hides the field, so the
                                        // assignment below goes through OpenShiftDialog.this.
                                        ShiftRecord shiftRecord = resp.getData();
                                        if (shiftRecord.getEndTime() == null) {
                                            // If the server says the record is still open but the
                                            // local copy with that ID has an end time, a new
                                            // record is opened. With no local copy, or one without
                                            // an end time, the server record is reused.
                                            ShiftRecord record = SQLiteSAInvoiceBL.getInstance().getShiftRecordByShiftRecordID(shiftRecord.getShiftRecordID());
                                            if (record != null && record.getEndTime() != null) {
                                                prepareAndSave(cashierID);
                                            } else {
                                                // The server record replaces the one built in this
                                                // dialog, so amounts typed here are not applied, and
                                                // updateCashier is false.
                                                OpenShiftDialog.this.shiftRecord = shiftRecord;
                                                saveRecord(false);
                                            }
                                        } else {
                                            prepareAndSave(cashierID);
                                        }
                                    } else {
                                        prepareAndSave(cashierID);
                                    }

                                } else {
                                    prepareAndSave(cashierID);
                                }
                            } else {
                                new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                            }
                        } else {
                            new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                        }
                    } catch (Exception e) {
                        // A parsing error closes the progress and shows the same error as a failed
                        // request.
                        progressDialog.dismiss();
                        new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                        CommonUtils.logException(e);

                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    progressDialog.dismiss();
                    new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                }

                @Override
                public void onErrorService(String errorMessage) {
                    progressDialog.dismiss();
                    new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Germany path: the looked-up cashier ID is written to the record before saving with
     * updateCashier true.
     */
    private void saveWithCashier(String cashierID) {
        try {
            shiftRecord.setCashierID(cashierID);
            saveRecord(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Stamps user, dates, branch and device fields, folds the currency amounts into the opening
     * cash, then saves. Germany saves with the looked-up cashier. Otherwise an empty cashier ID
     * shows a message, a selected cashier still tied to an employee shows ForceDialog, and only a
     * cashier without an employee is saved.
     */
    private void prepareAndSave(String cashierID) {
        try {

            shiftRecord.setUserID(CommonUtils.getCachedUserId());
            shiftRecord.setCreatedDate(CommonUtils.getCurrentGmtDate());
            shiftRecord.setCreatedBy(CommonUtils.getCachedUserFullName());
            shiftRecord.setModifiedBy(CommonUtils.getCachedUserFullName());
            shiftRecord.setModifiedDate(CommonUtils.getCurrentGmtDate());
            shiftRecord.setBranchID(CommonUtils.getCachedBranchId());
            // The same cached device ID, possibly null, fills both the device and opening-device
            // fields.
            String deviceId = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
            shiftRecord.setDeviceID(deviceId);
            shiftRecord.setOpenDeviceID(deviceId);
            shiftRecord.setDeviceName(CommonUtils.getDeviceName());
            shiftRecord.setHardwareID(CommonUtils.getAndroidId());

            if (!currencyRecords.isEmpty()) {
                // Sum of currency * exchange rate
                PreciseNumber openCash = PreciseNumber.createZero();
                for (ShiftRecordByCurrency r : currencyRecords) {
                    // PreciseNumber keeps the sum exact: 100 at rate 1 plus 20 at rate 25 gives
                    // 600, which replaces the single opening-cash value.
                    openCash.addValue(PreciseNumber.multiply(r.getOpeningCash(), r.getExchangeRate()).getValue());
                }
                shiftRecord.setOpeningCash(openCash.getValue());
            }

            if (isGermany) {
                saveWithCashier(cashierID);
            } else {
                if (TextUtils.isEmpty(shiftRecord.getCashierID())) {
                    new MessageDialog2(getActivity(), getString(R.string.open_shift_not_select_cashier)).show();
                } else {
                    // The positive button ends the flow through onForceFinish without saving; the
                    // negative button does nothing.
                    if (selectedCashier != null && !TextUtils.isEmpty(selectedCashier.getEmployeeID())) {
                        ForceDialog forceDialog = new ForceDialog(getActivity(), String.format(getString(R.string.open_shift_require_empty_employee),
                                selectedCashier.getCashierName(),
                                selectedCashier.getFullName(),
                                selectedCashier.getFullName()), new ForceDialog.OnClickDialogListener() {
                            @Override
                            public void clickButtonPositive(ForceDialog dialog) {
                                dialog.dismiss();
                                listener.onForceFinish(OpenShiftDialog.this);
                            }

                            @Override
                            public void clickButtonNegative(ForceDialog dialog) {

                            }
                        });
                        forceDialog.setTitle(getString(R.string.url_app));
                        forceDialog.show(getChildFragmentManager());
                    } else {
                        saveRecord(true);
                    }
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Saves the record together with its currency records. updateCashier is passed through to the
     * store and is false only when reusing an open server record. The listener hears the result,
     * and the open-shift event is sent only when the save succeeds.
     */
    private void saveRecord(boolean updateCashier) {
        try {
            boolean success = SQLiteSAInvoiceBL.getInstance().saveShiftRecord(shiftRecord, currencyRecords, updateCashier);
            if (listener != null) {
                listener.onClickAccept(OpenShiftDialog.this, success, shiftRecord);
            }
            if (success) {
                // The event is built from the record as saved, after the listener has already been
                // told.
                new OpenShiftEventBuilder().withShiftRecord(shiftRecord).sendOpenShiftAsync();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Edits the single opening cash; the currency rows use CurrencyCashListener instead.
     */
    private void showOpeningCashKeyboard() {
        new KeyboardGeneralDialog(getActivity(), Double.valueOf(shiftRecord.getOpeningCash()), 0.0,
                getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                shiftRecord.setOpeningCash(number);
                tvOpeningCash.setText(CommonUtils.formatAmountFixed(Double.valueOf(shiftRecord.getOpeningCash())));
                dialog.dismiss();
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                dialog.dismiss();
            }
        }, ValueType.MONEY).show(getChildFragmentManager(),
                KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Quantity keypads truncate the entered number with intValue, so 2.9 is stored and shown as 2.
     */
    private void showVoucherKeyboard() {
        new KeyboardGeneralDialog(getActivity(), Double.valueOf(shiftRecord.getVoucherQuantity()), 0.0,
                getString(R.string.common_txt_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                shiftRecord.setVoucherQuantity(number.intValue());
                tvCardVoucher.setText(CommonUtils.formatQuantity(Double.valueOf(shiftRecord.getVoucherQuantity())));
                dialog.dismiss();
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                dialog.dismiss();
            }
        }, ValueType.QUANTITY).show(getChildFragmentManager(),
                KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Card count keypad. Like the voucher keypad, it stores the integer part and shows it in
     * tvInvoiceCard.
     */
    private void showCardKeyboard() {
        new KeyboardGeneralDialog(getActivity(), Double.valueOf(shiftRecord.getCardQuantity()), 0.0,
                getString(R.string.common_txt_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                shiftRecord.setCardQuantity(number.intValue());
                tvInvoiceCard.setText(CommonUtils.formatQuantity(Double.valueOf(shiftRecord.getCardQuantity())));
                dialog.dismiss();
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                dialog.dismiss();
            }
        }, ValueType.QUANTITY).show(getChildFragmentManager(),
                KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Invoice count keypad that writes to the record's SAInvoiceQuantity and to tvInvoiceCode.
     */
    private void showInvoiceKeyboard() {
        new KeyboardGeneralDialog(getActivity(), Double.valueOf(shiftRecord.getSAInvoiceQuantity()), 0.0,
                getString(R.string.common_txt_enter_quantity), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double number) {
                shiftRecord.setSAInvoiceQuantity(number.intValue());
                tvInvoiceCode.setText(CommonUtils.formatQuantity(Double.valueOf(shiftRecord.getSAInvoiceQuantity())));
                dialog.dismiss();
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double number) {
                dialog.dismiss();
            }
        }, ValueType.QUANTITY).show(getChildFragmentManager(),
                KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Flips between hidden and shown details. lnCashier follows the shop-type rule in both states,
     * and card vouchers stay hidden when PermissionManager reports online-only ordering.
     */
    private void toggleDetails() {
        if (isCollapsed) {
            tvCollapse.setText(getString(R.string.open_shift_expand));
            tvCollapse.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapse_bottom, 0);
            lnInvoice.setVisibility(View.GONE);
            lnEmployee.setVisibility(View.GONE);
            lnCashier.setVisibility(shopType == NationalLocale.GERMANY ? View.VISIBLE : View.GONE);
            tvTitleCardVoucher.setVisibility(View.INVISIBLE);
            tvCardVoucher.setVisibility(View.INVISIBLE);
        } else {
            tvCollapse.setText(getString(R.string.open_shift_collapse));
            tvCollapse.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_collapse_top, 0);
            lnInvoice.setVisibility(View.VISIBLE);
            lnEmployee.setVisibility(View.VISIBLE);
            lnCashier.setVisibility(shopType == NationalLocale.GERMANY ? View.VISIBLE : View.GONE);

            if (PermissionManager.getInstance().isOnlyOrderOnline()) {
                tvTitleCardVoucher.setVisibility(View.INVISIBLE);
                tvCardVoucher.setVisibility(View.INVISIBLE);
            } else {
                tvTitleCardVoucher.setVisibility(View.VISIBLE);
                tvCardVoucher.setVisibility(View.VISIBLE);
            }

        }
        // Flipped after the views change, so isCollapsed true means the details are now shown.
        isCollapsed = !isCollapsed;
    }

    /**
     * setListener and setOnClickListener store into the same field, and the later call wins.
     */
    public void setListener(IOnClickListener listener) {
        this.listener = listener;
    }

    public void setOnClickListener(IOnClickListener listener) {
        this.listener = listener;
    }


    /**
     * onClickAccept reports the save result with the record, onClickCancel the cancel button, and
     * onForceFinish the ForceDialog's positive button.
     */
    public interface IOnClickListener {
        void onClickAccept(OpenShiftDialog dialog, boolean isSuccess, ShiftRecord shiftRecord);

        void onClickCancel(OpenShiftDialog dialog);

        void onForceFinish(OpenShiftDialog openShiftDialog);
    }

    /**
     * Callback for a found shift, together with the instant used to choose it.
     */
    public interface ICurrentShiftResult {
        void onFindSuccess(Shift shift, Date currentTime);
    }
}
