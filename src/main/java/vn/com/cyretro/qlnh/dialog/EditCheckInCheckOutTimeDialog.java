/*
 * Edits the check-in and check-out times of an SAInvoiceDetail through separate date and time
 * pickers. The dialog works on its own Date fields and writes them back only when OK is pressed
 * with a check-out that is not before the check-in. A valid OK also calls the done listener and
 * closes the dialog; cancel closes it without writing anything. Each picker opens on the current
 * working value and replaces only its own part (date or time), with seconds and milliseconds
 * cleared.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class EditCheckInCheckOutTimeDialog extends BaseConfirmDialog {

    TextView checkInTimeView;
    TextView checkOutTimeView;
    TextView checkInDateView;
    TextView checkOutDateView;
    private boolean is24HourFormat;
    /**
     * The detail is written only in onOkAction; until then it keeps its original times.
     */
    private final SAInvoiceDetail invoiceDetail;
    /**
     * Working copies of the two times. The pickers assign new Date objects from Calendar.getTime()
     * rather than changing these, so the detail's own dates stay untouched until OK.
     */
    private Date checkInDate;
    private Date checkOutDate;
    private final ActionDoneListener doneListener;

    public EditCheckInCheckOutTimeDialog(SAInvoiceDetail invoiceDetail, ActionDoneListener doneListener) {
        this.invoiceDetail = invoiceDetail;
        checkInDate = invoiceDetail.getCheckIn();
        checkOutDate = invoiceDetail.getCheckOut();
        this.doneListener = doneListener;
    }

    private void onCheckOutTimeClick(View view) {
        CommonUtils.disableViewBriefly(view);
        showCheckOutTimePicker();
    }

    private void onCheckOutDateClick(View view) {
        CommonUtils.disableViewBriefly(view);
        showCheckOutDatePicker();
    }

    /**
     * The calendar was seeded from checkInDate when the picker opened, so the hour and minute
     * carry over and only the day, month and year change. monthOfYear is zero-based, as
     * Calendar.MONTH expects. For example, picking 5 March on a value of 14:30 gives 5 March
     * 14:30:00.000.
     */
    private void onCheckInDatePicked(Calendar calendar, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        checkInDate = calendar.getTime();
        checkInDateView.setText(DateUtils2.formatDateShort(checkInDate));
    }

    /**
     * Starts from the current checkInDate, so a date picked earlier is kept and only the hour and
     * minute change. Seconds and milliseconds are cleared so the comparison on OK ignores them.
     */
    private void onCheckInTimePicked(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(checkInDate);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        checkInDate = calendar.getTime();
        checkInTimeView.setText(DateUtils2.formatDateByPreference(checkInDate));
    }

    /**
     * Same as the check-in date handler, applied to checkOutDate and its date label.
     */
    private void onCheckOutDatePicked(Calendar calendar, DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        checkOutDate = calendar.getTime();
        checkOutDateView.setText(DateUtils2.formatDateShort(checkOutDate));
    }

    /**
     * Same as the check-in time handler, applied to checkOutDate and its time label.
     */
    private void onCheckOutTimePicked(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(checkOutDate);
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        checkOutDate = calendar.getTime();
        checkOutTimeView.setText(DateUtils2.formatDateByPreference(checkOutDate));
    }

    /**
     * Opens the date picker on the current check-in date. The calendar created here is passed on
     * to the handler, which keeps its time of day.
     */
    private void showCheckInDatePicker() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkInDate);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.MyDatePickerDialogTheme,
                    (view, year, monthOfYear, dayOfMonth) -> onCheckInDatePicked(calendar, view, year, monthOfYear,
                            dayOfMonth)
                    , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Opens the time picker on the current check-in hour and minute, in 24-hour or 12-hour mode as
     * set in initContentView.
     */
    private void showCheckInTimePicker() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkInDate);
            TimePickerDialog datePickerDialog = new TimePickerDialog(getContext(), R.style.MyDatePickerDialogTheme,
                    (view, hourOfDay, minute) -> onCheckInTimePicked(view, hourOfDay, minute)
                    , calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourFormat);
            datePickerDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showCheckOutDatePicker() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkOutDate);
            DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.MyDatePickerDialogTheme,
                    (view, year, monthOfYear, dayOfMonth) -> onCheckOutDatePicked(calendar, view, year, monthOfYear,
                            dayOfMonth)
                    , calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void showCheckOutTimePicker() {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(checkOutDate);
            TimePickerDialog datePickerDialog = new TimePickerDialog(getContext(), R.style.MyDatePickerDialogTheme,
                    (view, hourOfDay, minute) -> onCheckOutTimePicked(view, hourOfDay, minute)
                    , calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), is24HourFormat);
            datePickerDialog.show();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void onCheckInTimeClick(View view) {
        CommonUtils.disableViewBriefly(view);
        showCheckInTimePicker();
    }


    private void onCheckInDateClick(View view) {
        CommonUtils.disableViewBriefly(view);
        showCheckInDatePicker();
    }

    /**
     * Shows the starting values, wires each layout row to its picker, and reads the time-format
     * option. If reading that option throws, is24HourFormat stays false and the time pickers use
     * 12-hour mode.
     */
    @Override
    protected void initContentView(View myContentView) {
        checkInTimeView = myContentView.findViewById(R.id.tvTimeCheckInValue);
        checkOutTimeView = myContentView.findViewById(R.id.tvTimeCheckOutValue);
        checkInDateView = myContentView.findViewById(R.id.tvDateCheckInValue);
        checkOutDateView = myContentView.findViewById(R.id.tvDateCheckOutValue);

        LinearLayout checkInTimeLayout = myContentView.findViewById(R.id.layoutTimeCheckIn);
        LinearLayout checkInDateLayout = myContentView.findViewById(R.id.layoutDateCheckIn);

        LinearLayout checkOutTimeLayout = myContentView.findViewById(R.id.layoutEditTimeCheckOut);
        LinearLayout checkOutDateLayout = myContentView.findViewById(R.id.layoutEditDateCheckOut);

        checkInTimeView.setText(DateUtils2.formatDateByPreference(checkInDate));
        checkOutTimeView.setText(DateUtils2.formatDateByPreference(checkOutDate));
        checkInDateView.setText(DateUtils2.formatDateShort(checkInDate));
        checkOutDateView.setText(DateUtils2.formatDateShort(checkOutDate));

        checkInTimeLayout.setOnClickListener(this::onCheckInTimeClick);
        checkInDateLayout.setOnClickListener(this::onCheckInDateClick);
        checkOutTimeLayout.setOnClickListener(this::onCheckOutTimeClick);
        checkOutDateLayout.setOnClickListener(this::onCheckOutDateClick);
        try {
            // The pickers use 24-hour mode only when the option's actual value is exactly "24".
            is24HourFormat = CommonUtils.getTimeFormatOption().getActualValue().equals("24");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() == null || getDialog().getWindow() == null) {
            return;
        }

        // Full width of AppConfig.screenWidth on phones, 70% of it on tablets; the height
        // wraps the content.
        getDialog().getWindow().setLayout(
                (int) (AppConfig.screenWidth
                        * (getResources().getBoolean(R.bool.isTab) ? 0.7 : 1)),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void onOkAction() {
        try {
            // before() is strict, so equal check-in and check-out times are accepted. A check-out
            // of 10:00 against a check-in of 10:05 shows the message and keeps the dialog open
            // with the detail unchanged.
            if (checkOutDate.before(checkInDate)) {
                //time khai giờ vào cho tính tiền lớn hơn time khai giờ ra cho tính tiền.
                MessageDialog2 messageDialog2 = new MessageDialog2(getContext(),
                        getString(R.string.check_in_check_out_invalid));
                messageDialog2.show();
            } else {
                // Both times are written before the listener runs, so done() sees the updated
                // detail.
                invoiceDetail.setCheckIn(checkInDate);
                invoiceDetail.setCheckOut(checkOutDate);
                if (doneListener != null)
                    doneListener.done();
                dismiss();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_edit_check_in_check_out_time_content;
    }

    @Override
    protected String getTitle(Resources resources) {
        return resources.getString(R.string.edit_time);
    }

    /**
     * Closes without writing anything back; the picked values are dropped.
     */
    @Override
    protected void onCancelAction() {
        dismiss();
    }


/**
 * Called once after a valid OK has written both times to the detail, and before the dialog is
 * dismissed.
 */
public interface ActionDoneListener { void done();}
}
