/*
 * Lets the user pick a date and a time for a check-in and passes the result back through
 * OnCheckInTimeSelected. initView seeds both pickers from checkIn, or from the current moment when
 * checkIn is null. Accept rebuilds a Date from the two pickers with seconds and milliseconds set
 * to zero. Cancel closes the dialog without calling the listener.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Picks the check-in date and time of an order line (time-charged items), starting from the
 * current check-in.
 */
public class EditCheckInTimeDialog extends BaseDialogFragment {

    private Date checkIn;
    private OnCheckInTimeSelected listener;
    private DatePicker datePicker;
    private TimePicker timePicker;

    public EditCheckInTimeDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public EditCheckInTimeDialog(Date checkIn, OnCheckInTimeSelected listener) {
        this.checkIn = checkIn;
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        datePicker = view.findViewById(R.id.datePicker);
        timePicker = view.findViewById(R.id.timePicker);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        // Calendar.getInstance holds the current time, so with a null checkIn the pickers open on
        // now.
        Calendar calendar = Calendar.getInstance();
        if (checkIn != null) {
            calendar.setTime(checkIn);
        }
        timePicker.setIs24HourView(true);
        // Calendar.MONTH and DatePicker both count months from 0, so the month passes through
        // without adjustment.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.dialog_key_btnAccept) {
                Calendar calendar = Calendar.getInstance();
                // Setting year through minute leaves the millisecond field at the value the fresh
                // Calendar took from the clock, which is why the next line clears it; picking hour
                // 14 and minute 5 yields exactly 14:05:00.000.
                calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                        timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                calendar.set(Calendar.MILLISECOND, 0);
                // The dialog is dismissed before the listener runs, and an exception in either
                // step is only logged.
                dismiss();
                if (listener != null) {
                    listener.onSelected(calendar.getTime());
                }
            } else if (id == R.id.dialog_key_btnCancel) {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_edit_check_in_time;
    }

    @Override
    protected int getDialogWidth() {
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return EditCheckInTimeDialog.class.getSimpleName();
    }

    public interface OnCheckInTimeSelected {
        void onSelected(Date date);
    }
}
