/*
 * Shows a form of five text fields for a device's tax registration details. The form is filled
 * from the passed InvoiceAutoID when there is one, and it is read-only for users without the admin
 * role. Accept requires every field to be non-blank. A new or changed MIN code then goes to a
 * server check through DuplicateCheckListener, which chains into the save; otherwise
 * saveDeviceInfo saves directly. A successful save caches the returned record in preferences,
 * calls IResult.saveSuccess and dismisses. Failed saves open showRetryDialog, whose negative
 * button ends in cancelSave and saveFailed. Editing an existing record in table mode is refused in
 * favour of a close-shift screen.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.CloseShiftInTabletActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.controller.closeshift.CloseShiftActivity;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.InvoiceAutoID;
import vn.com.cyretro.qlnh.object.MISAServiceOutputV2;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

@SuppressLint({})
public class InvoiceContentSettingDialog extends BaseDialogFragment {
    private EditText etBusinessNumber;
    private EditText etBirNumber;
    private EditText etSerialNumber;
    private EditText etProvider;
    private EditText etRegisterNumber;
    private Button btnAccept;
    private Button btnCancel;
    // This field is package-visible so SaveResponseListener can report the outcome; it may be
    // null, and each use here and in SaveResponseListener checks for that first.
    IResult resultListener;
    // Holds the record being edited, or null when none was passed. When it is non-null,
    // validateAndSave writes the form values into this same object before saving.
    private InvoiceAutoID invoice;

    // Either argument may be null. A null invoice opens an empty form and makes Accept build a
    // fresh InvoiceAutoID from device data.
    public InvoiceContentSettingDialog(InvoiceAutoID invoiceAutoID, IResult resultListener) {
        this.invoice = invoiceAutoID;
        this.resultListener = resultListener;
    }

    // Example: on a tablet whose cached screen width is 1280 px, this returns (int)(1280 * 0.7) =
    // 896.
    @Override
    protected int getDialogWidth() {
        // Tablets use 70% of the width, phones fill the screen
        if (getResources().getBoolean(R.bool.isTab))
            return (int) (AppConfig.screenWidth * 0.7);
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    // Binds the inputs and buttons, pre-fills them from invoice, then locks the form for
    // non-admins. An exception is only logged, so any view not yet bound stays null.
    @Override
    protected void initView(View rootView) {
        try {
            TextView tvDialogTitle = rootView.findViewById(R.id.tv_dialog_title);
            tvDialogTitle.setText(getString(R.string.invoice_content_setting));
            etBusinessNumber = rootView.findViewById(R.id.edtNumberBusiness);
            etBirNumber = rootView.findViewById(R.id.edtNumberBIR);
            etSerialNumber = rootView.findViewById(R.id.edtSerialNumber);
            etRegisterNumber = rootView.findViewById(R.id.edtRegisterNumber);
            etProvider = rootView.findViewById(R.id.edtProvider);
            btnAccept = rootView.findViewById(R.id.dialog_key_btnAccept);
            btnCancel = rootView.findViewById(R.id.dialog_key_btnCancel);
            LinearLayout btnClose = rootView.findViewById(R.id.btn_title_dialog_close);
            btnAccept.setOnClickListener(this);
            btnCancel.setOnClickListener(this);
            btnClose.setOnClickListener(this);
            if (invoice != null) {
                etBusinessNumber.setText(invoice.getVATREGTINCode());
                etBirNumber.setText(invoice.getMINCode());
                etSerialNumber.setText(invoice.getSerialNumber());
                etRegisterNumber.setText(invoice.getRegisterNumber());
                etProvider.setText(invoice.getDeviceSupplier());
            }
            // This must come after the views are bound, since disableInputs dereferences every
            // input and button field.
            if (!CommonUtils.hasAdminRole()) {
                disableInputs();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Shows a spinner and queries the server with the record's MIN code and device ID. From here
    // on, DuplicateCheckListener, and after it SaveResponseListener, own dismissing that spinner.
    private void checkMinCode(InvoiceAutoID invoiceId) {
        try {
            final ProgressDialog progress = new ProgressDialog(getContext());
            // Not cancelable, so the back key cannot hide the spinner while the request is
            // pending.
            progress.setCancelable(false);
            progress.setMessage(getString(R.string.coupon_msg_please_wait));
            progress.show();

            CommonService.getInstance().getMinCodeByBranchAndDevice(invoiceId.getMINCode(), invoiceId.getDeviceID(),
                    new DuplicateCheckListener(this, invoiceId, progress));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Offers a retry after a failed save. Positive repeats either the MIN check, which again
    // chains into the save, or the direct save, depending on isCheckMinCode. Negative closes the
    // form through cancelSave. The method is package-visible so SaveResponseListener can call it.
    final void showRetryDialog(InvoiceAutoID invoiceId, boolean isCheckMinCode) {
        try {
            ConfirmDialog confirm = new ConfirmDialog(getContext(), getString(R.string.retry_check_device_register_tax_info),
                    new OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(int buttonType) {
                            try {
                                if (isCheckMinCode) {
                                    checkMinCode(invoiceId);
                                } else {
                                    saveDeviceInfo(invoiceId);
                                }
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }

                        @Override
                        public void clickButtonNegative(int buttonType) {
                            try {
                                cancelSave();
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
            confirm.setTitleText(getString(R.string.concurency_dialog_title));
            confirm.show(getChildFragmentManager());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Saves without a MIN check, using the invoice field as the request body. validateAndSave only
    // reaches this method when invoice is non-null, and there invoiceId is that same object,
    // already holding the edited values.
    private void saveDeviceInfo(InvoiceAutoID invoiceId) {
        try {

            final ProgressDialog progress = new ProgressDialog(getContext());
            progress.setCancelable(false);
            progress.setMessage(getString(R.string.coupon_msg_please_wait));
            progress.show();

            CommonService.getInstance().saveInvoiceAutoID(invoice, new CommunicateService() {
                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        progress.dismiss();
                        // Retries from this listener pass false, so they repeat the direct save
                        // rather than the MIN check.
                        showRetryDialog(invoice, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorService(String s) {
                    try {
                        progress.dismiss();
                        showRetryDialog(invoice, false);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // The spinner is dismissed first on every response path. A null response
                        // does nothing more and leaves the form open with no message.
                        progress.dismiss();
                        if (response != null) {
                            MISAServiceOutputV2 output = GsonHelper.getDefaultGson().fromJson(response.toString(),
                                    MISAServiceOutputV2.class);
                            // Success needs an ok flag and a non-blank data string. That string is
                            // itself JSON for the saved InvoiceAutoID and is parsed a second time
                            // below.
                            if (output != null && output.isSuccess() && !CommonUtils.isNullOrBlank(output.getData())) {
                                InvoiceAutoID data = GsonHelper.getDefaultGson().fromJson(output.getData(), InvoiceAutoID.class);
                                if (data != null) {
                                    // The record returned by the server, not the local invoice, is
                                    // what gets cached under this preference key.
                                    CachedPreferences.getInstance().putString(
                                            "CACHE_DEVICE_INFO_TAX_PHILIPPINES",
                                            GsonHelper.getDefaultGson().toJson(data));
                                    if (resultListener != null) {
                                        resultListener.saveSuccess();
                                    }
                                    // Only this path dismisses the form; every failure leaves it
                                    // open behind the retry prompt.
                                    dismiss();
                                } else {
                                    showRetryDialog(invoice, false);
                                }
                            } else {
                                showRetryDialog(invoice, false);
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Both the title-bar close and Cancel go through cancelSave, so each reports
            // saveFailed to the listener.
            CommonUtils.disableViewBriefly(v);
            switch (v.getId()) {
                case R.id.btn_title_dialog_close:
                case R.id.dialog_key_btnCancel:
                    cancelSave();
                    break;
                case R.id.dialog_key_btnAccept:
                    validateAndSave();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Reports saveFailed even when no request was attempted, so any close without a successful
    // save counts as a failure to the caller.
    private void cancelSave() {
        try {
            dismiss();
            if (resultListener != null)
                resultListener.saveFailed();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // In read-only mode, Accept is removed and Cancel is relabelled as a close button; Cancel
    // still goes through cancelSave.
    private void disableInputs() {
        try {
            etBusinessNumber.setEnabled(false);
            etBirNumber.setEnabled(false);
            etSerialNumber.setEnabled(false);
            etRegisterNumber.setEnabled(false);
            etProvider.setEnabled(false);
            btnAccept.setVisibility(View.GONE);
            btnCancel.setText(getString(R.string.common_close));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // Checks the trimmed fields in a fixed order (business, BIR, serial, register, provider) and
    // stops at the first blank one, showing a message and focusing that field. Only when all five
    // are filled does it build the record and choose the check or direct-save path.
    private void validateAndSave() {
        String businessNumber = etBusinessNumber.getText().toString().trim();
        String birNumber = etBirNumber.getText().toString().trim();
        String serialNumber = etSerialNumber.getText().toString().trim();
        String provider = etProvider.getText().toString().trim();
        String registerNumber = etRegisterNumber.getText().toString().trim();
        if (CommonUtils.isNullOrBlank(businessNumber)) {
            new MessageDialog2(getContext(), getString(R.string.require_input_data)).show();
            etBusinessNumber.requestFocus();
        } else if (CommonUtils.isNullOrBlank(birNumber)) {
            new MessageDialog2(getContext(), getString(R.string.require_input_data)).show();
            etBirNumber.requestFocus();
        } else if (CommonUtils.isNullOrBlank(serialNumber)) {
            new MessageDialog2(getContext(), getString(R.string.require_input_data)).show();
            etSerialNumber.requestFocus();
        } else if (CommonUtils.isNullOrBlank(registerNumber)) {
            new MessageDialog2(getContext(), getString(R.string.require_input_data)).show();
            etRegisterNumber.requestFocus();
        } else if (CommonUtils.isNullOrBlank(provider)) {
            new MessageDialog2(getContext(), getString(R.string.require_input_data)).show();
            etProvider.requestFocus();
        } else {
            // A new or changed MIN code is checked on the server before saving
            boolean needCheckMinCode = false;
            // StringUtils.equals is null-safe, so a stored null MIN always differs from the
            // non-blank input. Example: stored "A1" with input "A1" skips the check, while input
            // "A2" triggers it.
            if (invoice == null || !StringUtils.equals(invoice.getMINCode(), birNumber)) {
                needCheckMinCode = true;
            }
            // For an existing record, invoiceId aliases invoice, so the setters below also change
            // the object this dialog holds.
            InvoiceAutoID invoiceId = invoice;
            if (invoice != null) {
                // In table mode an existing record is not saved from here. The user is offered the
                // close-shift screen, and nothing is saved even if they accept.
                if (AppController.isTableMode()) {
                    DialogUtils.showConfirmationDialog(getContext(), getString(R.string.url_app),
                            getString(R.string.require_close_shift_before_edit_device_info), false, true,
                            new DialogUtils.IConfirmDialog() {
                                @Override
                                public void onClickAccept() {
                                    // Tablets open the tablet close-shift screen; phones open the
                                    // mobile one and also pass KEY_LOG_OUT.
                                    if (getResources().getBoolean(R.bool.isTab)) {
                                        Intent intent = new Intent(getContext(), CloseShiftInTabletActivity.class);
                                        intent.putExtra("KEY_REQUIRE_STAY_IN_APP", true);
                                        startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(getActivity(), CloseShiftActivity.class);
                                        intent.putExtra("KEY_REQUIRE_STAY_IN_APP", true);
                                        intent.putExtra("KEY_LOG_OUT", true);
                                        startActivity(intent);
                                    }
                                }

                                @Override
                                public void onClickCancel() {

                                }
                            });
                    // Returns before any form value is copied, so invoice keeps its old values.
                    return;
                }
            } else {
                // A new record gets its device ID, a layout-derived device type and the cached
                // branch before the form values are added. It always goes through the MIN check,
                // because needCheckMinCode is true when invoice is null.
                invoiceId = new InvoiceAutoID();
                invoiceId.setDeviceID(CommonUtils.getAndroidId());
                invoiceId.setDeviceType(CommonUtils.getLayoutColumns(getContext()));
                invoiceId.setBranchID(CommonUtils.getCachedBranchId());
            }
            invoiceId.setVATREGTINCode(businessNumber);
            invoiceId.setMINCode(birNumber);
            invoiceId.setSerialNumber(serialNumber);
            invoiceId.setRegisterNumber(registerNumber);
            invoiceId.setDeviceSupplier(provider);
            if (needCheckMinCode) {
                checkMinCode(invoiceId);
            } else {
                saveDeviceInfo(invoiceId);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_invoice_content_setting;
    }

    @Override
    public String getTAG() {
        return InvoiceContentSettingDialog.class.getSimpleName();
    }

    // saveSuccess follows a save whose returned record was cached. saveFailed follows any close
    // through cancelSave, including the retry prompt's negative button.
    public interface IResult {
        void saveSuccess();

        void saveFailed();
    }
}
