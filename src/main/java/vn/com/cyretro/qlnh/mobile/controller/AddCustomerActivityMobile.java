/*
 * Collects a new customer's name, phone, address, member card number, optional postal code and
 * birthday, then validates the entries and stores them as a new customer. The OK button calls
 * saveCustomer, which runs validateInput and goes on only if it passes. It then builds a Customer
 * with a fresh id and the ADD edit mode, saves it through SQLiteOrderBL, and returns it to the
 * caller as JSON under NEW_CUSTOMER_DATA with RESULT_OK. Cancel and back close the screen without
 * setting a result.
 */
package vn.com.cyretro.qlnh.mobile.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.Calendar;

import base.BaseActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateFormatUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.AcceptDialog;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.SystemFeatureFlag;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.object.Customer;
import vn.com.cyretro.qlnh.view.MISAEditText;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AddCustomerActivityMobile extends BaseActivity implements View.OnClickListener {
    private MISAEditText customerNameInput;
    private MISAEditText memberCardInput;
    private MISAEditText phoneInput;
    private MISAEditText postalCodeInput;
    private MISAEditText addressInput;
    /**
     * Shows the chosen birthday; while its text is blank the customer counts as having no
     * birthday, in both validation and saving.
     */
    TextView birthDayText;
    LinearLayout postalCodeLayout;
    LinearLayout formInfoLayout;
    Button okButton;
    Button cancelButton;
    /**
     * Starts at the current moment in onCreate and is then changed only by the date picker.
     */
    private Calendar birthDayCalendar;

    /**
     * The checks run in order and stop at the first failure, which shows a message, moves focus to
     * the offending field and returns false.
     */
    private boolean validateInput() {
        try {
            if (CommonUtils.isNullOrBlank(customerNameInput.getText())) {
                new MessageDialog2(this, getString(R.string.add_customer_msg_require_customer_name)).show();
                customerNameInput.requestFocus();
                return false;
            }
            final String phoneNumber = phoneInput.getText().trim();
            if (CommonUtils.isNullOrBlank(phoneNumber)) {
                new MessageDialog2(this, getString(R.string.phone_number_must_not_be_empty)).show();
                phoneInput.requestFocus();
                return false;
            } else if (phoneNumber.length() < 9 || phoneNumber.length() > 11) {
                new MessageDialog2(this, getString(R.string.introduce_5food_msg_number_phone_not_invalid)).show();
                phoneInput.requestFocus();
                return false;
            }

            if (!CommonUtils.isNullOrBlank(phoneNumber)) {
                // A phone number that already belongs to a customer is refused, so no two
                // customers are saved with the same number.
                if (CommonUtils.isExistingCustomerTel(this, phoneNumber)) {
                    new MessageDialog2(this, getString(R.string.warning_phone_number_is_using_add_customer_dialog)).show();
                    phoneInput.requestFocus();
                    return false;
                }
            }
            // Only under the EU policy, and only when a birthday has been picked, a customer who
            // is not at least 16 years old blocks the save; the warning's accept button just
            // closes it.
            if (PermissionManager.getInstance().isPolicyEu() && !CommonUtils.isNullOrBlank(birthDayText.getText().toString()) && !CommonUtils.isAtLeast16YearsOld(birthDayCalendar.getTime())) {
                final AcceptDialog acceptDialog = new AcceptDialog(getString(R.string.warning_age_customer), null);
                acceptDialog.setTitle(getString(R.string.concurency_dialog_title));
                acceptDialog.setListener(new AcceptDialog.OnClickDialogListener() {
                    @Override
                    public void onClickCancel(AcceptDialog dialog) {
                    }

                    @Override
                    public void onClickAccept(AcceptDialog dialog) {
                        acceptDialog.dismiss();
                    }
                });
                acceptDialog.show(getSupportFragmentManager());
                return false;
            }
            return true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Any exception counts as a failed validation, so nothing is saved.
            return false;
        }
    }

    private void showBirthDayPicker() {
        try {
            // The picker opens on the current birthDayCalendar value, which is today until the
            // user picks a date and the last chosen date after that.
            DatePickerDialog dialog = new DatePickerDialog(this, R.style.MyDatePickerDialogTheme, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // DatePicker and Calendar both count months from zero, so monthOfYear is
                    // stored unchanged.
                    birthDayCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    birthDayCalendar.set(Calendar.MONTH, monthOfYear);
                    birthDayCalendar.set(Calendar.YEAR, year);
                    // Filling this text is what marks the birthday as chosen for validateInput and
                    // saveCustomer.
                    birthDayText.setText(DateFormatUtils.formatDate(birthDayCalendar.getTime(), "dd/MM/yyyy"));
                }
            }, birthDayCalendar.get(Calendar.YEAR), birthDayCalendar.get(Calendar.MONTH),
                    birthDayCalendar.get(Calendar.DAY_OF_MONTH));
            dialog.show();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void saveCustomer() {
        try {
            if (validateInput()) {
                SoftKeyboardHelper.hideCurrentKeyboardDelayed(this);
                Customer customer = new Customer();
                // id khách
                customer.setCustomerID(CommonUtils.generateUuid());
                customer.setTel(phoneInput.getText().trim());
                customer.setPostalCode(postalCodeInput.getText().trim());
                customer.setCustomerName(customerNameInput.getText().trim());
                customer.setAddress(addressInput.getText().trim());
                customer.setMemberCardNo(memberCardInput.getText().trim());
                // The birthday is stored only after a date has been picked; it keeps the
                // time-of-day from when the calendar was created.
                if (birthDayCalendar != null && !CommonUtils.isNullOrBlank(birthDayText.getText().toString()))
                    customer.setBirthday(birthDayCalendar.getTime());
                customer.setEditMode(EditMode.ADD.getValue());

                // If the store reports failure, a generic failure message is shown and the screen
                // stays open so the user can try again.
                if (SQLiteOrderBL.getInstance().saveCustomer(customer)) {
                    Intent data = new Intent();
                    // The saved customer goes back as Gson JSON so the calling screen can rebuild
                    // the same object, id included.
                    String json = GsonHelper.getDefaultGson().toJson(customer);
                    data.putExtra("NEW_CUSTOMER_DATA", json);
                    setResult(Activity.RESULT_OK, data);
                    finish();
                } else {
                    new MessageDialog2(this, getString(R.string.common_msg_failed)).show();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Views are told apart by id; any other view that uses this listener does nothing.
            switch (v.getId()) {
                case R.id.btnOk:
                    CommonUtils.disableViewBriefly(v);
                    SoftKeyboardHelper.hideCurrentKeyboardDelayed(this);
                    saveCustomer();
                    break;
                case R.id.btnCancel:
                // Finishing without setResult gives the caller RESULT_CANCELED and no customer
                // data.
                case R.id.img_back:
                    cancel();
                    break;
                case R.id.imgPickBirthDay:
                    CommonUtils.disableViewBriefly(v);
                    SoftKeyboardHelper.hideCurrentKeyboardDelayed(this);
                    showBirthDayPicker();
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_add_customer);

        ImageView btnBack = findViewById(R.id.img_back);
        okButton = findViewById(R.id.btnOk);
        cancelButton = findViewById(R.id.btnCancel);
        formInfoLayout = findViewById(R.id.layout_form_info_customer);
        birthDayText = findViewById(R.id.tvBirthDay);
        ImageView birthDayBtn = findViewById(R.id.imgPickBirthDay);

        customerNameInput = findViewById(R.id.edt_customer_name);
        // Focus starts on the name field, the first field validateInput checks.
        customerNameInput.requestFocus();
        addressInput = findViewById(R.id.edt_address);
        memberCardInput = findViewById(R.id.edt_member_card_no);
        phoneInput = findViewById(R.id.edt_phone_number);
        postalCodeLayout = findViewById(R.id.lnPostalCode);
        postalCodeInput = findViewById(R.id.edPostalCode);
        // The postal code row is visible only when the POSTAL_CODE feature is enabled;
        // saveCustomer still reads its input either way.
        if (PermissionManager.getInstance().hasFeature(SystemFeatureFlag.POSTAL_CODE)) {
            postalCodeLayout.setVisibility(View.VISIBLE);
        } else {
            postalCodeLayout.setVisibility(View.GONE);
        }
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        birthDayBtn.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        try {
            // The calendar must exist before the birthday button is used, because
            // showBirthDayPicker reads from it.
            birthDayCalendar = Calendar.getInstance();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }

    private void cancel() {
        finish();
    }
}
