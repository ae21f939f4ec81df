/*
 * Lets the user open a work shift by building a ShiftRecord, saving it locally through
 * SQLiteSAInvoiceBL, notifying the registered listeners and sending an open-shift event. onCreate
 * creates that record, and the shift pickers, the cash keypads and the save path all write into
 * it. The dialog shows one of two panels. When the national locale is GERMANY and
 * AppController.isServerOffline is set, it shows a fixed shift title with a cash field. Otherwise
 * it shows a shift spinner with start and end times. In the Germany case, accept first resolves a
 * cashier and asks the server whether that cashier already has an open shift record, which it
 * reuses. In every other case it fills in a new record and saves it.
 */
package vn.com.cyretro.qlnh.mobile.dialog;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import closeshift.ui.ShiftOpenedEvent;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.adapter.ShiftSpinnerAdapter;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteSAInvoiceBL;
import vn.com.cyretro.qlnh.dialog.KeyboardGeneralDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.ValueType;
import vn.com.cyretro.qlnh.eventsourcing.event.factory.OpenShiftEventBuilder;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.Cashier;
import vn.com.cyretro.qlnh.object.Shift;
import vn.com.cyretro.qlnh.object.ShiftRecord;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.entites.CheckOpenShiftRecordResponse;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class OpenShiftDialog extends BaseDialogFragment {

    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.tvSubTitle)
    TextView tvSubTitle;
    @BindView(R.id.tvFromTime)
    TextView tvFromTime;
    @BindView(R.id.tvToTime)
    TextView tvToTime;
    @BindView(R.id.tvMoneyFirstShift)
    TextView tvMoneyFirstShift;
    @BindView(R.id.spnShift)
    Spinner spnShift;
    @BindView(R.id.dialog_key_btnAccept)
    Button btnAccept;
    @BindView(R.id.dialog_key_btnCancel)
    Button btnCancel;
    @BindView(R.id.lnContentOtherNational)
    LinearLayout lnContentOtherNational;
    @BindView(R.id.lnContentGermany)
    LinearLayout lnContentGermany;
    @BindView(R.id.tvGermanyCashierTitle)
    TextView tvGermanyCashierTitle;
    @BindView(R.id.tvGermanyOpeningCash)
    TextView tvGermanyOpeningCash;
    /**
     * Receives the accept and cancel results. Either setListener(IOnClickListener) or
     * setOnClickListener sets it.
     */
    private IOnClickListener listener;
    /**
     * The record being opened. onCreate builds it with a new UUID in ADD mode. checkShiftRecord
     * replaces the whole object when it adopts an open record from the server.
     */
    private ShiftRecord shiftRecord;
    private ShiftSpinnerAdapter shiftAdapter;
    /**
     * All shifts of the cached branch, loaded in loadShifts. When this is null or empty, accept
     * shows a message and saves nothing.
     */
    private List<Shift> shifts;
    /**
     * The shift currently picked, either chosen automatically in loadShifts or setupShiftSpinner,
     * or picked by the user in the spinner. Its ID is copied into shiftRecord.
     */
    private Shift selectedShift;
    private NationalLocale countryType;
    /**
     * Computed once in initView. prepareAndSave branches on it, while loadShifts re-reads the same
     * condition from its own arguments.
     */
    private boolean germanyMode;

    public void setListener(IOnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Alias of setListener(IOnClickListener). Because setListener is overloaded by interface type,
     * a bare null argument to it would not compile without a cast.
     */
    public void setOnClickListener(IOnClickListener listener) {
        setListener(listener);
    }

    /** Told only that the cash book was opened. */
    private IOpenCashBookListener cashBookListener;

    public void setListener(IOpenCashBookListener cashBookListener) {
        this.cashBookListener = cashBookListener;
    }

    public interface IOpenCashBookListener {
        void onOpenCashBookSuccess();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_open_shift_mobile;
    }

    @Override
    protected int getDialogWidth() {
        // Width is 90% of AppConfig.screenWidth; for example, a value of 1000 gives 900.
        return (int) (AppConfig.screenWidth * 0.9);
    }

    @Override
    public String getTAG() {
        return OpenShiftDialog.class.getSimpleName();
    }

    /**
     * Decides the mode and fills the title, button text and a subtitle stamped with the current
     * GMT time in the 12-hour "hh:mm a" pattern. Any exception is only logged, which leaves
     * germanyMode false.
     */
    @Override
    protected void initView(View root) {
        try {
            countryType = PermissionManager.getNational();
            // Both conditions must hold. For example, GERMANY with the server online still uses
            // the spinner panel and the cashier-less save.
            germanyMode = (countryType == NationalLocale.GERMANY && AppController.isServerOffline);
            btnAccept.setText(getString(R.string.open_shift_open_shift));
            tvTitle.setText(getString(R.string.open_shift_title_phone));
            tvSubTitle.setText(String.format(getString(R.string.phone_open_shift_datetime),
                    DateUtils2.formatDate(DateUtils2.getCurrentGmtDate(), "hh:mm a")));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            loadShifts(countryType);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Guards against having no shifts. In Germany mode it needs a cashier ID before checking the
     * server. It prefers the locally stored cashier for the cached user and only requests one from
     * CommonService when none is stored. Any other mode saves immediately.
     */
    @OnClick(R.id.dialog_key_btnAccept)
    void onClickAccept() {
        try {
            if (shifts == null || shifts.isEmpty()) {
                new MessageDialog2(getActivity(),
                        getString(R.string.open_shift_no_setting_working_shift_avaiable)).show();
                return;
            }
            if (germanyMode) {
                Cashier cashier = SQLiteSAInvoiceBL.getInstance().getCashierByEmployeeID(CommonUtils.getCachedUserId());
                if (cashier != null) {
                    checkShiftRecord(cashier.getCashierID());
                } else {
                    String userId = CommonUtils.getCachedUserId();
                    // Asynchronous fallback. A null cashier or a request error both show the
                    // generic error message, and nothing is saved.
                    CommonService.getInstance().getCashier(userId, new IRequestListener<Cashier>() {
                        @Override
                        public void onResponse(Cashier cashier) {
                            try {
                                if (cashier != null) {
                                    checkShiftRecord(cashier.getCashierID());
                                } else {
                                    new MessageDialog2(getContext(),
                                            getString(R.string.common_msg_something_were_wrong)).show();
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void onError(RequestError error, String tag) {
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
                // Outside Germany the shift is opened without a cashier
                prepareAndSave("00000000-0000-0000-0000-000000000000");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @OnClick(R.id.dialog_key_btnCancel)
    void onClickCancel() {
        // Only notifies the listener; dismissing the dialog is left to it.
        if (listener != null) {
            listener.onClickCancel(this);
        }
    }

    /**
     * Opens a money keypad seeded with the record's current opening cash. Accept stores the value
     * in shiftRecord and shows it formatted in the spinner panel. Cancel leaves the record
     * unchanged.
     */
    @OnClick(R.id.tvMoneyFirstShift)
    void onClickFirstMoney() {
        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getActivity(), shiftRecord.getOpeningCash(), 0.0, getString(R.string.open_shift_txt_money), new KeyboardGeneralDialog.OnClickKeyboardDialog() {
            @Override
            public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                shiftRecord.setOpeningCash(value);
                tvMoneyFirstShift.setText(CommonUtils.formatAmountFixed(shiftRecord.getOpeningCash()));
                dialog.dismiss();
            }

            @Override
            public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                dialog.dismiss();
            }
        }, ValueType.MONEY);
        keyboardGeneralDialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    /**
     * Same keypad flow as onClickFirstMoney, but it writes the formatted amount into the Germany
     * panel's field.
     */
    @OnClick(R.id.tvGermanyOpeningCash)
    void onClickGermanyOpeningCash() {
        KeyboardGeneralDialog keyboardGeneralDialog = new KeyboardGeneralDialog(getActivity(), shiftRecord.getOpeningCash(), 0.0,
                getString(R.string.open_shift_txt_money),
                new KeyboardGeneralDialog.OnClickKeyboardDialog() {
                    @Override
                    public void onClickAccept(KeyboardGeneralDialog dialog, Double value) {
                        shiftRecord.setOpeningCash(value);
                        tvGermanyOpeningCash.setText(CommonUtils.formatAmountFixed(shiftRecord.getOpeningCash()));
                        dialog.dismiss();
                    }

                    @Override
                    public void onClickCancel(KeyboardGeneralDialog dialog, Double value) {
                        dialog.dismiss();
                    }
                },
                ValueType.MONEY);
        keyboardGeneralDialog.show(getChildFragmentManager(), KeyboardGeneralDialog.class.getSimpleName());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            shiftRecord = new ShiftRecord();
            shiftRecord.setEditMode(EditMode.ADD.getValue());
            shiftRecord.setShiftRecordID(CommonUtils.generateUuid());
            shiftRecord.setRecordVersion(AppConfig.databaseVersion);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * onClickAccept carries the boolean result of the local save as isFinished, so a listener can
     * tell a failed save from a successful one.
     */
    public interface IOnClickListener {
        void onClickAccept(OpenShiftDialog dialog, ShiftRecord shiftRecord, boolean isFinished);

        void onClickCancel(OpenShiftDialog dialog);

        void onForceFinish(OpenShiftDialog openShiftDialog);
    }

    /**
     * Requires network first and shows a connection error otherwise. The indeterminate progress is
     * shown when the service starts and is dismissed in every error and response path. The
     * response decides between two outcomes. A missing, blank or unparsable body shows an error. A
     * failed response, no data, or a server record that already has an end time leads to a new
     * record through prepareAndSave. An open server record is adopted only if the local copy is
     * missing or also still open.
     */
    private void checkShiftRecord(String cashierId) {
        try {
            if (!CommonUtils.isNetworkAvailable(getContext())) {
                new MessageDialog2(getActivity(), getString(R.string.common_msg_error_connection_internet)).show();
                return;
            }

            // Created here but shown only from onStartService, so it appears only once the service
            // actually starts the request.
            final ProgressDialog progress = new ProgressDialog(getContext());
            progress.setIndeterminate(true);
            progress.setMessage(getString(R.string.open_shift_record_progress));
            CommonService.getInstance().checkOpenShiftRecord(cashierId, new CommunicateService() {
                @Override
                public void onStartService() {
                    try {
                        progress.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFinish() {

                }

                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onErrorService(String error) {
                    try {
                        progress.dismiss();
                        new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        progress.dismiss();
                        new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {
                        progress.dismiss();
                        // A null body and a body whose text is null or blank both count as an
                        // error, not as "no open shift".
                        if (jsonObject == null || CommonUtils.isNullOrBlank(jsonObject.toString())) {
                            new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                            return;
                        }
                        CheckOpenShiftRecordResponse response = GsonHelper.getDefaultGson().fromJson(jsonObject.toString(), CheckOpenShiftRecordResponse.class);
                        if (response == null) {
                            new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                            return;
                        }
                        // An unsuccessful response is treated like "no open record" and a new
                        // record is created, not reported as an error.
                        if (!response.isSuccess()) {
                            prepareAndSave(cashierId);
                            return;
                        }
                        if (response.getData() == null) {
                            prepareAndSave(cashierId);
                            return;
                        }
                        ShiftRecord serverRecord = response.getData();
                        if (serverRecord.getEndTime() != null) {
                            prepareAndSave(cashierId);
                            return;
                        }
                        // Reuse the still-open shift record from the server unless it was already closed locally
                        ShiftRecord localRecord = SQLiteSAInvoiceBL.getInstance()
                                .getShiftRecordByShiftRecordID(serverRecord.getShiftRecordID());
                        if (localRecord == null || localRecord.getEndTime() == null) {
                            // The adopted record keeps the server's field values, so any opening
                            // cash entered in this dialog is not carried into it. It is saved with
                            // isRotateCounter false, unlike the new-record path.
                            shiftRecord = serverRecord;
                            saveShiftRecord(false);
                        } else {
                            prepareAndSave(cashierId);
                        }
                    } catch (Exception e) {
                        // Any parsing or save failure still dismisses the progress and shows the
                        // same error as a bad response.
                        progress.dismiss();
                        new MessageDialog2(getActivity(), getString(R.string.error_open_shift_record)).show();
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Linear search by shift ID that skips null entries. It returns the instance from shifts, so
     * selectedShift refers to the loaded list, or null when the list is empty or has no match.
     */
    private Shift findMatchingShift(Shift currentShift) {
        if (shifts != null && !shifts.isEmpty()) {
            for (int i = 0; i < shifts.size(); i++) {
                Shift item = shifts.get(i);
                if (item != null && TextUtils.equals(currentShift.getShiftID(), item.getShiftID())) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Picks the first shift in list order whose start minutes, turned into a Date by
     * DateUtils2.minutesToDate, fall after the current GMT time. If none does, it wraps to the
     * first shift. For shifts starting at 360 and 840 minutes, when only the 840 date is after
     * now, the second is picked; when neither is, the first is picked. It returns without calling
     * back when the list is null or empty.
     */
    private void findCurrentShift(ICurrentShiftResult result) {
        if (shifts == null || shifts.isEmpty()) {
            return;
        }
        Shift currentShift = null;
        Date currentGmtDate = CommonUtils.getCurrentGmtDate();
        for (int i = 0; i < shifts.size(); i++) {
            Shift item = shifts.get(i);
            Date startTimeOfShift = DateUtils2.minutesToDate(item.getStartTimeAsInt());
            if (startTimeOfShift.after(currentGmtDate)) {
                currentShift = item;
                break;
            }
        }
        if (currentShift == null) {
            currentShift = shifts.get(0);
        }
        if (result != null) {
            // Passes back the same timestamp it compared against, so the record's start time
            // matches the moment of selection.
            result.onFindSuccess(currentShift, currentGmtDate);
        }
    }

    /**
     * Chooses the initial spinner item and mirrors it into shiftRecord and the time labels. A
     * known current shift is matched by ID. Otherwise it takes the first shift starting after now.
     */
    private void setupShiftSpinner(Shift currentShift) {
        try {
            shiftAdapter = new ShiftSpinnerAdapter(getActivity(), shifts);
            // The adapter is attached even when shifts is null, so the spinner is reset before the
            // early return.
            spnShift.setAdapter(shiftAdapter);
            shiftAdapter.notifyDataSetChanged();
            if (shifts == null) {
                return;
            }
            // With a current shift, the method returns whether or not a match is found, so the
            // time-based choice below runs only when there is no current shift.
            if (currentShift != null) {
                for (int i = 0; i < shifts.size(); i++) {
                    Shift item = shifts.get(i);
                    if (TextUtils.equals(currentShift.getShiftID(), item.getShiftID())) {
                        selectedShift = item;
                        spnShift.setSelection(i);
                        if (selectedShift != null) {
                            shiftRecord.setShiftID(selectedShift.getShiftID());
                            Calendar currentGmt = CommonUtils.getGmtCalendar();
                            shiftRecord.setStartTime(currentGmt.getTime());
                        }
                        showShiftTimes(selectedShift);
                        return;
                    }
                }
                return;
            }
            // If no shift starts after now, nothing is selected here and shiftRecord gets no shift
            // ID or start time from this method.
            Date currentTime = CommonUtils.getCurrentGmtDate();
            for (int i = 0; i < shifts.size(); i++) {
                Shift item = shifts.get(i);
                Date startTimeOfShift = DateUtils2.minutesToDate(item.getStartTimeAsInt());
                if (startTimeOfShift.after(currentTime)) {
                    selectedShift = item;
                    spnShift.setSelection(i);
                    if (selectedShift != null) {
                        shiftRecord.setShiftID(selectedShift.getShiftID());
                        shiftRecord.setStartTime(currentTime);
                    }
                    showShiftTimes(selectedShift);
                    return;
                }
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Loads the branch's shifts and the stored current shift, then fills whichever panel the mode
     * needs. In the Germany panel the shift is chosen without a spinner: the match for the current
     * shift if one exists, else the result of findCurrentShift.
     */
    private void loadShifts(NationalLocale country) {
        try {
            shifts = SQLiteSAInvoiceBL.getInstance().getAllShift(CommonUtils.getCachedBranchId());
            Shift currentShift = SQLiteSAInvoiceBL.getInstance().getCurrentShift(CommonUtils.getCachedBranchId());
            // Evaluates the same condition as germanyMode rather than reading the field, using the
            // country passed in and the flag's value at this moment.
            if (country == NationalLocale.GERMANY && AppController.isServerOffline) {
                lnContentGermany.setVisibility(View.VISIBLE);
                lnContentOtherNational.setVisibility(View.GONE);
                if (currentShift != null) {
                    selectedShift = findMatchingShift(currentShift);
                    if (selectedShift != null) {
                        shiftRecord.setShiftID(selectedShift.getShiftID());
                        Calendar currentGmt = CommonUtils.getGmtCalendar();
                        shiftRecord.setStartTime(currentGmt.getTime());
                    }
                } else {
                    findCurrentShift(new ICurrentShiftResult() {
                        @Override
                        public void onFindSuccess(Shift shift, Date currentTime) {
                            if (shift == null) {
                                return;
                            }
                            selectedShift = shift;
                            shiftRecord.setShiftID(selectedShift.getShiftID());
                            shiftRecord.setStartTime(currentTime);
                        }

                        @Override
                        public void onFindFailed() {
                        }
                    });
                }
                // Shows the chosen shift's name, or an empty title when no shift could be chosen.
                tvGermanyCashierTitle.setText(selectedShift != null ? selectedShift.getShiftName() : "");
                tvGermanyOpeningCash.setText(CommonUtils.formatAmountFixed(0.0));
                tvSubTitle.setVisibility(View.GONE);
            } else {
                tvSubTitle.setVisibility(View.VISIBLE);
                lnContentGermany.setVisibility(View.GONE);
                lnContentOtherNational.setVisibility(View.VISIBLE);
                setupShiftSpinner(currentShift);
                // Attached after the initial selection has been set up. From then on, each user
                // pick updates selectedShift, the time labels and the record.
                setupShiftSpinnerListener();
                tvMoneyFirstShift.setText(CommonUtils.formatAmountFixed(0.0));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * On each selection, it reads the shift from the adapter at that position, shows its times and
     * restamps shiftRecord with that shift ID and the current GMT time.
     */
    private void setupShiftSpinnerListener() {
        try {
            spnShift.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        selectedShift = shiftAdapter.getItem(position);
                        showShiftTimes(selectedShift);
                        updateShiftRecordTime();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Saves shiftRecord with an empty list and the given rotate flag. The IOnClickListener is told
     * the result whether or not the save succeeded. The cash-book listener is called only on
     * success, after the dialog is dismissed. The open-shift event is sent asynchronously after
     * both, regardless of the save result.
     */
    private void saveShiftRecord(boolean isRotateCounter) {
        try {
            boolean isSuccess = SQLiteSAInvoiceBL.getInstance()
                    .saveShiftRecord(shiftRecord, new ArrayList<>(), isRotateCounter);
            if (listener != null) {
                listener.onClickAccept(this, shiftRecord, isSuccess);
                EventBus.getDefault().post(new ShiftOpenedEvent());
            }
            if (cashBookListener != null && isSuccess) {
                dismiss();
                cashBookListener.onOpenCashBookSuccess();
                EventBus.getDefault().post(new ShiftOpenedEvent());
            }
            new OpenShiftEventBuilder().withShiftRecord(shiftRecord).sendOpenShiftAsync();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Sets the cashier and saves with isRotateCounter true.
     */
    private void saveWithCashier(String cashierId) {
        try {
            shiftRecord.setCashierID(cashierId);
            saveShiftRecord(true);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the audit and device fields of a new record before saving. The created and modified
     * dates come from separate clock reads. The cached device ID may be null and is stored as both
     * the device and the opening device.
     */
    private void prepareAndSave(String cashierId) {
        try {
            shiftRecord.setCashierID(cashierId);
            shiftRecord.setUserID(CommonUtils.getCachedUserId());
            shiftRecord.setCreatedDate(CommonUtils.getCurrentGmtDate());
            shiftRecord.setCreatedBy(CommonUtils.getCachedUserFullName());
            shiftRecord.setModifiedBy(CommonUtils.getCachedUserFullName());
            shiftRecord.setModifiedDate(CommonUtils.getCurrentGmtDate());
            shiftRecord.setBranchID(CommonUtils.getCachedBranchId());
            String deviceId = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
            shiftRecord.setDeviceID(deviceId);
            shiftRecord.setOpenDeviceID(deviceId);
            shiftRecord.setDeviceName(CommonUtils.getDeviceName());
            shiftRecord.setHardwareID(CommonUtils.getAndroidId());
            // Both branches end in saveShiftRecord(true). The Germany branch sets the cashier ID
            // again through saveWithCashier.
            if (germanyMode) {
                saveWithCashier(cashierId);
            } else {
                saveShiftRecord(true);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Does nothing until both the record and a selected shift exist.
     */
    private void updateShiftRecordTime() {
        if (shiftRecord != null && selectedShift != null) {
            shiftRecord.setShiftID(selectedShift.getShiftID());
            Calendar currentGmt = CommonUtils.getGmtCalendar();
            shiftRecord.setStartTime(currentGmt.getTime());
        }
    }

    /**
     * The shift must not be null. Start and end minutes of the day are formatted in the 12-hour
     * "hh:mm a" pattern.
     */
    private void showShiftTimes(Shift shift) {
        tvFromTime.setText(DateUtils2.formatMinutesOfDay(shift.getStartTimeAsInt(), "hh:mm a"));
        tvToTime.setText(DateUtils2.formatMinutesOfDay(shift.getEndTimeAsInt(), "hh:mm a"));
    }

    /**
     * Callback for findCurrentShift. onFindSuccess receives the picked shift and the time it was
     * compared against.
     */
    public interface ICurrentShiftResult {

        void onFindSuccess(Shift shift, Date currentTime);

        void onFindFailed();
    }
}
