/*
 * Shows a dialog where the user enters an address and a user name to request a password reset. On
 * Accept, submit() completes a bare address with the cached domain suffix. validateInputs() then
 * checks both fields and that something is left after cleanDomain(), and requestPasswordReset()
 * calls the reset service while a shared loading dialog is shown. handleResetResponse() parses the
 * reply into a MISAServiceOutput and shows either a success message with a masked e-mail or an
 * error chosen by the error code. newInstance() passes prefilled values through the fragment
 * arguments, and initView() copies them into the fields.
 */
package vn.com.cyretro.qlnh.login.forgotpassword;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.dialog.LoadingDialog;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Forgot password dialog
 *
 */
public class ForgotPasswordDialog extends BaseDialogFragment {

    /**
     * btn_title_dialog_close
     */
    @BindView(R.id.btn_title_dialog_close)
    LinearLayout btnTitleDialogClose;

    /**
     * Loading dialog
     */
    LoadingDialog loadingDialog;

    /**
     * tvDialogTitle
     */
    @BindView(R.id.tv_dialog_title)
    TextView tvDialogTitle;

    /**
     * dialogKeyBtnCancel
     */
    @BindView(R.id.dialog_key_btnCancel)
    Button dialogKeyBtnCancel;

    /**
     * dialog_key_btnAccept
     */
    @BindView(R.id.dialog_key_btnAccept)
    Button dialogKeyBtnAccept;

    @BindView(R.id.et_login_address)
    EditText etLoginAddress;

    @BindView(R.id.et_login_user_name)
    EditText etLoginUserName;

    @Override
    protected int getDialogWidth() {
        double percent = 0.9;
        if (getResources().getBoolean(R.bool.isTab)) {
            percent = 0.5;
        }
        // Width is a share of AppConfig.screenWidth: 0.9 on phones, 0.5 on tablets. For 1000
        // that gives 900 and 500.
        return (int) (percent * AppConfig.screenWidth);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_change_password;
    }

    /**
     * Append domain
     *
     * @param editText address edit text
     */
    private void appendDomainSuffix(EditText editText) {
        try {
            // The suffix is added only when the lowercased, trimmed text is non-empty and has no
            // dot. So "abc" becomes "abc" plus the suffix cached under
            // CACHED_LOGIN_SUGGEST_SUB_DOMAIN (or the literal default when none is cached), while
            // "abc.vn" is left as typed.
            String address = editText.getText().toString().toLowerCase().trim();
            if (!TextUtils.isEmpty(address) && !address.contains(".")) {
                // The address has no dot at this point, so the split returns it whole as the only
                // element and domains[0] equals the address.
                String[] domains = StringUtils.split(address.toLowerCase(), ".");
                String subDomainPostfix = CachedPreferences.getInstance().getString(
                        "CACHED_LOGIN_SUGGEST_SUB_DOMAIN", ".cukcuk.vn");
                editText.setText(String.format("%s%s", domains[0], subDomainPostfix));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Send request to reset password
     *
     * @param domain
     * @param username
     */
    private void requestPasswordReset(String domain, String username) {
        // The loading dialog is shown before the request and hidden again in every callback path:
        // success, both kinds of error, and onFinish.
        onLoading(true);
        CommonService.getInstance().resetPassword(domain, username, new CommunicateService() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network-level failure and a service-reported error both end with the same
                // generic message.
                onLoading(false);
                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
            }

            @Override
            public void onErrorService(String messError) {
                onLoading(false);
                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
            }

            @Override
            public void onResponse(JSONObject jsonResponse) {
                onLoading(false);
                handleResetResponse(jsonResponse);

            }

            @Override
            public String getTag() {
                return null;
            }

            @Override
            public void onFinish() {
                onLoading(false);
            }

            @Override
            public void onStartService() {

            }
        });
    }

    /**
     * Validate infomation
     *
     * @param domain   domain
     * @param username username
     * @return true if the inputs are valid
     */
    private boolean validateInputs(String domain, String username) {
        // Checks run in order: domain, then user name, then cleaned domain. The first failure
        // shows its message and returns false. Only the first two checks move focus to the
        // offending field.
        if (TextUtils.isEmpty(domain)) {
            MessageDialog2 alertDialog = new MessageDialog2(getContext(), getString(R.string.login_msg_domain_must_not_be_null));
            alertDialog.show();
            etLoginAddress.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(username)) {
            MessageDialog2 alertDialog = new MessageDialog2(getContext(), getString(R.string.login_msg_username_must_not_be_null));
            alertDialog.show();
            etLoginUserName.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(cleanDomain(domain))) {
            MessageDialog2 alertDialog = new MessageDialog2(getContext(), getString(R.string.login_msg_domain_invalid));
            alertDialog.show();
            return false;
        }

        return true;
    }

    /**
     * Remove schema from domain
     */
    private String cleanDomain(String domain) {
        String address = domain;
        if (address.contains("www.")) {
            address = address.replaceAll("www.", "");
        }
        if (address.contains("http://")) {
            address = address.replaceAll("http://", "");
        }
        if (address.contains("https://")) {
            address = address.replaceAll("https://", "");
        }
        if (address.contains("www.http://")) {
            address = address.replaceAll("http://", "");
        }
        if (address.contains("www.https://")) {
            address = address.replaceAll("https://", "");
        }
        if (address.contains("/")) {
            address = address.replaceAll("/", "");
        }
        SynchronizeService.HTTPS = "https://";
        return address;
    }

    /**
     * Submit information
     */
    private void submit() {

        //append subdomain
        appendDomainSuffix(etLoginAddress);

        // The fields are read after appendDomainSuffix, so the completed address is the one
        // validated and sent.
        String domain = etLoginAddress.getText().toString();
        String username = etLoginUserName.getText().toString();

        // The request receives the address text with any suffix added, not the cleanDomain form,
        // which is used only for the emptiness check.
        if (validateInputs(domain, username)) {
            requestPasswordReset(domain, username);
        }
    }

    /**
     * Handle the reset password response
     *
     * @param jsonResponse
     */
    private void handleResetResponse(JSONObject jsonResponse) {

        try {
            if (jsonResponse != null) {
                MISAServiceOutput output = GsonHelper.getDefaultGson().fromJson(jsonResponse.toString(), MISAServiceOutput.class);
                // On success, the data field is passed to getHiddenEmail and the masked result is
                // placed in the HTML message. Its OK button closes this dialog.
                if (output.isSuccess()) {
                    String email = vn.com.cyretro.util_common.StringUtils.getHiddenEmail(output.getData());
                    DialogUtils.showHtmlMessageDialogWithButton(getActivity(),
                            getString(R.string.login_msg_reset_password_dialog_title),
                            getString(R.string.login_msg_reset_password_success, email),
                            getString(R.string.common_dialog_btn_ok),
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dismiss();
                                }
                            });
                } else {
                    // A null error message is treated as empty and so falls through to the generic
                    // message. Only "NotExistUser" and "NotExistEmail" get specific texts, and the
                    // latter's dialog is given no click listener, so nothing here dismisses this
                    // dialog.
                    String messError = output.getErrorMessage() == null ? "" : output.getErrorMessage();
                    if (messError.equals("NotExistUser")) {
                        new MessageDialog2(getContext(), getString(R.string.login_msg_reset_password_not_exist_user)).show();
                    } else if (messError.equals("NotExistEmail")) {
                        DialogUtils.showHtmlMessageDialogWithButton(getActivity(),
                                getString(R.string.login_msg_reset_password_dialog_title),
                                getString(R.string.login_msg_reset_password_not_exist_email),
                                getString(R.string.common_dialog_btn_ok),
                                null);
                    } else {
                        new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();

                    }
                }
            } else {
                new MessageDialog2(getContext(), getString(R.string.common_msg_something_were_wrong)).show();
            }

        } catch (Exception e) {
            // A parse or display failure ends here and is only logged, so the user sees no message
            // in that case.
            CommonUtils.logException(e);
        }
    }

    /**
     * The keys "pref_domain" and "pref_username" must match those read in initView. Either value
     * may be null, and setText(null) then shows an empty field.
     */
    public static ForgotPasswordDialog newInstance(String domain, String username) {
        Bundle args = new Bundle();
        args.putString("pref_domain", domain);
        args.putString("pref_username", username);
        ForgotPasswordDialog fragment = new ForgotPasswordDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates the loading dialog on first use and reuses it afterwards. Hiding first checks
     * isShowing, so a call with false while nothing is shown does nothing. Any error here is only
     * logged.
     */
    private void onLoading(boolean loading) {
        try {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getContext());
                loadingDialog.setMessage(getString(R.string.message_waiting_loading));
            }

            if (loading) {
                loadingDialog.showDialog();
            } else if (loadingDialog.dialog.isShowing()) {
                loadingDialog.dismissDialog();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public String getTAG() {
        return "ForgotPasswordDialog";
    }

    @Override
    protected void initView(View view) {
        MyApplication.getInstance().getAppRepository().setCurrentScreen(getActivity(),
                "Màn hình quên mật khẩu", "Màn hình quên mật khẩu");
        // Views must be bound before any of the field accesses below.
        ButterKnife.bind(this, view);
        tvDialogTitle.setText(R.string.login_label_title_forgot_password);
        dialogKeyBtnAccept.setText(R.string.common_btn_get_password);
        if (getArguments() != null) {
            String domain = getArguments().getString("pref_domain");
            String username = getArguments().getString("pref_username");
            etLoginAddress.setText(domain);
            etLoginUserName.setText(username);
        }
        btnTitleDialogClose.setOnClickListener(this);
        dialogKeyBtnCancel.setOnClickListener(this);
        dialogKeyBtnAccept.setOnClickListener(this);
        // Leaving the address field completes a bare name with the domain suffix, the same step
        // submit() repeats before validating.
        etLoginAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    appendDomainSuffix(etLoginAddress);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden for every click before dispatch. The close icon and Cancel both
        // dismiss the dialog, and Accept submits.
        SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                dismiss();
                break;
            case R.id.dialog_key_btnAccept:
                submit();
                break;
        }
    }
}
