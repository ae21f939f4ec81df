/*
 * Collects the account part of a multi-step sign-up: a name prefix, an account name, a password
 * with its confirmation, and agreement to the service terms. Each text field has a watcher, a
 * focus listener and a clear icon. The watchers keep the continue button enabled only while the
 * form is complete and redraw a three-bar password-strength meter. On continue, the input is
 * validated and copied into the shared register object, then sent to the registration service. The
 * response either moves the flow to the activation step through EventBus events and the host
 * activity, or reports an error. EventBus registration spans onCreate to onDestroy, and pending
 * requests are cancelled by tag when the view is destroyed.
 */
package vn.com.cyretro.qlnh.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.StarterRegisterActivity;
import vn.com.cyretro.qlnh.adapter.PrefixNameAdapter;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.common.TextHtmlHelper;
import vn.com.cyretro.qlnh.common.TextViewHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.RegisterStep;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnh.object.PrefixName;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;

public class RegisterAccountInfoFragment extends StarterSupportFragment {
    /**
     * Choices for the prefix spinner, built by initPrefixList; the selection listener indexes into
     * this list by spinner position, so the adapter must be built from the same list instance.
     */
    ArrayList<PrefixName> prefixNames;
    private Spinner prefixSpinner;
    private EditText accountNameInput, confirmPasswordInput, passwordInput;
    private ImageView clearAccountNameIcon, clearConfirmPasswordIcon, clearPasswordIcon;
    private TextView securityLevelText, licensePolicyText;
    private CheckBox checkBox;
    private LinearLayout lnConfirm;
    /**
     * Three segments of the password-strength meter; the show*Security methods colour one, two or
     * all three of them to mark weak, normal or strong.
     */
    private View weakSecurityBar, normalSecurityBar, strongSecurityBar;
    private View lnSecurityLevel, btnContinue;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // setupPrefixSpinner and the listener below use views assigned in initView, so they must
        // run after the views are bound; if they are not, the resulting NullPointerException is
        // caught and logged and the spinner stays unconfigured.
        super.onViewCreated(view, savedInstanceState);
        try {
            initPrefixList();
            setupPrefixSpinner();
            prefixSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        // The bounds check guards against an invalid position from the spinner. A
                        // spinner typically fires this once for its initial position 0, so the
                        // first prefix is stored in register even if the user never touches it.
                        if (prefixNames != null && position >= 0 && position < prefixNames.size()) {
                            register.setContactPrefix(prefixNames.get(position).getPrefixName());
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy means events can arrive while no view
        // exists; the delayed runnable in onEvent null-checks accountNameInput for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // This tag must match the one returned by getTag in sendRegisterRequest; a response
            // arriving after the view is gone would otherwise still try to update it.
            MyApplication.getInstance().cancelRequests("RegisterCukCukMobile");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Subscribe
    public void onEvent(OnStarterReloadChange eventBus) {
        try {
            if (eventBus != null) {
                // Only the ACCOUNT step concerns this page; other steps such as REGISTER, ACTIVE
                // or RESTAURANT_INFO are ignored here even though this fragment posts some of them
                // itself.
                if (eventBus.screenType == RegisterStep.ACCOUNT) {
                    // The no-argument Handler binds to the looper of the thread delivering the
                    // event, and the 10 ms delay lets the page switch settle before focus is
                    // cleared and the keyboard hidden.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (accountNameInput != null) {
                                    SoftKeyboardHelper.hideKeyboard(accountNameInput.getContext(), accountNameInput);
                                    accountNameInput.clearFocus();
                                    passwordInput.clearFocus();
                                    confirmPasswordInput.clearFocus();
                                    SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                                }
                            } catch (Exception exc) {
                                CommonUtils.logException(exc);
                            }
                        }
                    }, 10);
                }
            }
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
    }

    @Override
    protected void initView(View view) {
        try {
            weakSecurityBar = view.findViewById(R.id.viewWeak);
            licensePolicyText = view.findViewById(R.id.tvConfirmLicensePolicy);
            normalSecurityBar = view.findViewById(R.id.viewNormal);
            strongSecurityBar = view.findViewById(R.id.viewStrong);
            lnSecurityLevel = view.findViewById(R.id.lnSecurityLevel);
            checkBox = view.findViewById(R.id.cbConfirm);
            securityLevelText = view.findViewById(R.id.tvSecurityLevel);
            accountNameInput = view.findViewById(R.id.etInputAccountName);
            lnConfirm = view.findViewById(R.id.lnConfirm);
            clearAccountNameIcon = view.findViewById(R.id.ivClearAccountName);
            clearPasswordIcon = view.findViewById(R.id.ivClearPassword);
            clearConfirmPasswordIcon = view.findViewById(R.id.ivClearConfirmPassword);
            // The clear icons, the account name field and the checkbox are null-checked before
            // wiring, but the password fields and lnConfirm are used directly, so the layout must
            // provide them.
            if (clearAccountNameIcon != null) {
                clearAccountNameIcon.setOnClickListener(clearAccountNameListener);
            }
            if (clearPasswordIcon != null) {
                clearPasswordIcon.setOnClickListener(clearPasswordListener);
            }
            if (clearConfirmPasswordIcon != null) {
                clearConfirmPasswordIcon.setOnClickListener(clearConfirmPasswordListener);
            }
            if (accountNameInput != null) {
                accountNameInput.addTextChangedListener(accountNameWatcher);
                accountNameInput.setOnFocusChangeListener(accountNameFocusListener);
            }
            confirmPasswordInput = view.findViewById(R.id.etInputConfirmPassword);
            passwordInput = view.findViewById(R.id.etInputPassword);
            confirmPasswordInput.addTextChangedListener(confirmPasswordWatcher);
            confirmPasswordInput.setOnFocusChangeListener(confirmPasswordFocusListener);
            passwordInput.addTextChangedListener(passwordWatcher);
            passwordInput.setOnFocusChangeListener(passwordFocusListener);
            if (checkBox != null) {
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        try {
                            // btnContinue is looked up further down, but this listener reads the
                            // field only when the box is toggled, which happens after initView has
                            // finished.
                            btnContinue.setEnabled(isFormFilled());
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                });
            }
            btnContinue = view.findViewById(R.id.btnContinueRegister);
            if (btnContinue != null) {
                btnContinue.setOnClickListener(continueClickListener);
                // The button starts disabled; only the watchers and the checkbox listener
                // re-enable it, each time through isFormFilled.
                btnContinue.setEnabled(false);
            }
            lnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Tapping the row toggles the checkbox through performClick, which fires
                        // the checked-change listener and so re-evaluates the continue button.
                        checkBox.performClick();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            // The agreement text also toggles the checkbox; it contains a link built below, and
            // taps on that link are handled by however TextHtmlHelper sets up the text.
            licensePolicyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        checkBox.performClick();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
            String aggreContent;
            String policyHref = DomainHelper.buildHttpsUrl("register", "/LicenseAgrement.htm");
            // The label reads as the localized "read and agree" text, a space, then an HTML link
            // whose visible text is the service-terms string and whose target is the agreement
            // page URL from DomainHelper.
            aggreContent = String.format("%s %s",
                    getString(R.string.register_label_read_and_agree),
                    TextHtmlHelper.buildLink(policyHref, getString(R.string.register_text_service)));
            TextHtmlHelper.setHtmlText(licensePolicyText, aggreContent);
            prefixSpinner = view.findViewById(R.id.spnPrefix);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Kiểm tra form nhập liệu
     */
    private boolean isFormFilled() {
        try {
            // All four conditions must hold: the box is checked and each of the three fields has
            // text as judged by TextViewHelper.hasText. Content rules such as length and matching
            // passwords are left to validateRegisterInput at submit time.
            return checkBox != null && checkBox.isChecked() && TextViewHelper.hasText(accountNameInput) && TextViewHelper.hasText(passwordInput) && TextViewHelper.hasText(confirmPasswordInput);
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
        // Reached only when the check throws, so any failure leaves the button disabled.
        return false;
    }

    private void checkPasswordStrength() {
        try {
            // The text is trimmed before rating, so leading or trailing spaces do not count toward
            // the length.
            String newPassword = passwordInput.getText().toString().trim();
            // Under 6 characters the meter is hidden entirely rather than shown as weak, matching
            // the minimum length enforced by validateRegisterInput.
            if (newPassword.length() < 6) {
                securityLevelText.setVisibility(View.GONE);
                lnSecurityLevel.setVisibility(View.GONE);
            }
            else if (newPassword.matches("^(?=\\S*?[A-Z])(?=\\S*?[a-z])(?=\\S*?[0-9])\\S{8,}$")) {
                showStrongSecurity();
            } else if (newPassword.matches("^(?=\\S*?[a-zA-Z])(?=\\S*?[0-9])\\S{8,}$")) {
                showNormalSecurity();
            } else {
                showWeakSecurity();
            }
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
    }

    private boolean validateRegisterInput() {
        try {
            String contactName = accountNameInput.getText().toString().trim();
            String pass = passwordInput.getText().toString().trim();
            //check độ dài password
            if (pass.length() < 6) {
                // A short password clears both fields, since the confirmation would be re-entered
                // anyway, and moves focus back to the password field.
                showMessage(getString(R.string.register_label_password_require));
                passwordInput.setText("");
                confirmPasswordInput.setText("");
                passwordInput.requestFocus();
                return false;
            }
            // Trimming has already removed outer spaces, so this catches only spaces inside the
            // password; the strength meter showed such a password as weak.
            if (pass.contains(" ")) {
                showMessage(getString(R.string.register_msg_pass_not_contain_empty));
                passwordInput.setText("");
                confirmPasswordInput.setText("");
                passwordInput.requestFocus();
                return false;
            }
            // On mismatch only the confirmation is cleared, keeping the password the user already
            // typed.
            if (!TextUtils.equals(pass, confirmPasswordInput.getText().toString().trim())) {
                showMessage(getString(R.string.register_msg_confirm_pass_not_same));
                confirmPasswordInput.setText("");
                confirmPasswordInput.requestFocus();
                return false;
            }
            // The register object is written only after every check passes, so a rejected submit
            // leaves the previous values in place. The stored values are the trimmed strings.
            register.setContactName(contactName);
            register.setPassword(pass);
            register.setRegisterDate(CommonUtils.getCurrentGmtDate());
            return true;
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
        // An exception during validation counts as invalid, so no request is sent.
        return false;
    }

    // region Security
    private void showNormalSecurity() {
        try {
            securityLevelText.setText(getString(R.string.register_label_normal_security));
            securityLevelText.setVisibility(View.VISIBLE);
            lnSecurityLevel.setVisibility(View.VISIBLE);
            securityLevelText.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange));
            weakSecurityBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
            normalSecurityBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.orange));
            strongSecurityBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_primary));
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
    }

    /**
     * All three bars and the label use the primary colour, so the strong state shows as a full
     * meter in that colour.
     */
    private void showStrongSecurity() {
        try {
            securityLevelText.setText(getString(R.string.register_label_strong_security));
            securityLevelText.setVisibility(View.VISIBLE);
            lnSecurityLevel.setVisibility(View.VISIBLE);
            securityLevelText.setTextColor(ContextCompat.getColor(getActivity(), R.color.color_primary));
            weakSecurityBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_primary));
            normalSecurityBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_primary));
            strongSecurityBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_primary));
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
    }

    /**
     * Only the first bar turns red; the other two keep the primary colour.
     */
    private void showWeakSecurity() {
        try {
            securityLevelText.setText(getString(R.string.register_label_weak_security));
            securityLevelText.setVisibility(View.VISIBLE);
            lnSecurityLevel.setVisibility(View.VISIBLE);
            securityLevelText.setTextColor(ContextCompat.getColor(getActivity(), R.color.starter_security_red));
            weakSecurityBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.starter_security_red));
            normalSecurityBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_primary));
            strongSecurityBar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.color_primary));
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
    }
    // endregion

    // region Enable Button
    private TextWatcher accountNameWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if (btnContinue != null) {
                    btnContinue.setEnabled(isFormFilled());
                }
                // The clear icon is shown whenever the field has any text, including spaces, and
                // hidden when it is empty.
                if (editable.toString().length() > 0) {
                    clearAccountNameIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAccountNameIcon.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                // The strength meter is recomputed on every edit, so clearing the field through
                // its icon hides the meter again.
                checkPasswordStrength();
                btnContinue.setEnabled(isFormFilled());
                if (editable.toString().length() > 0) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIcon.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };


    private TextWatcher confirmPasswordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            try {
                if (btnContinue != null) {
                    btnContinue.setEnabled(isFormFilled());
                }
                if (editable.toString().length() > 0) {
                    clearConfirmPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmPasswordIcon.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };
    // endregion

    // region clear icon click
    private View.OnClickListener clearAccountNameListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Setting empty text fires accountNameWatcher, which hides this icon and disables the
            // continue button; the other two clear listeners behave the same way through their own
            // watchers.
            accountNameInput.setText("");
        }
    };

    private View.OnClickListener clearPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            passwordInput.setText("");
        }
    };

    private View.OnClickListener clearConfirmPasswordListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            confirmPasswordInput.setText("");
        }
    };
    // endregion

    // region FocusChange
    private View.OnFocusChangeListener accountNameFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // The icon of the field gaining focus follows its content, while the other two fields'
            // icons are hidden on both gaining and losing focus. Only the focused field therefore
            // shows a clear icon, and a field that loses focus keeps its icon until another field
            // gains focus.
            if (hasFocus) {
                if (accountNameInput.getText().length() > 0) {
                    clearAccountNameIcon.setVisibility(View.VISIBLE);
                } else {
                    clearAccountNameIcon.setVisibility(View.GONE);
                }
            }
            clearPasswordIcon.setVisibility(View.GONE);
            clearConfirmPasswordIcon.setVisibility(View.GONE);
        }
    };

    private View.OnFocusChangeListener passwordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (passwordInput.getText().length() > 0) {
                    clearPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordIcon.setVisibility(View.GONE);
                }
            }
            clearAccountNameIcon.setVisibility(View.GONE);
            clearConfirmPasswordIcon.setVisibility(View.GONE);
        }
    };

    private View.OnFocusChangeListener confirmPasswordFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                if (confirmPasswordInput.getText().length() > 0) {
                    clearConfirmPasswordIcon.setVisibility(View.VISIBLE);
                } else {
                    clearConfirmPasswordIcon.setVisibility(View.GONE);
                }
            }
            clearPasswordIcon.setVisibility(View.GONE);
            clearAccountNameIcon.setVisibility(View.GONE);
        }
    };
    // endregion

    private View.OnClickListener continueClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button is briefly disabled by ViewClickThrottle so a double tap cannot send two
            // registration requests.
            ViewClickThrottle.disableViewBriefly(v);
            if (v.getId() == R.id.btnContinueRegister) {
                if (validateRegisterInput()) {
                    // The request is sent before the keyboard is hidden; both happen only after
                    // validation has filled the register object.
                    sendRegisterRequest();
                    hideKeyboard();
                }
            }
        }
    };

    private void hideKeyboard() {
        try {
            //hide keyboard & clear focus
            if (accountNameInput != null) {
                accountNameInput.clearFocus();
                SoftKeyboardHelper.hideKeyboard(accountNameInput.getContext(), accountNameInput);
            }
            if (passwordInput != null) {
                passwordInput.clearFocus();
                SoftKeyboardHelper.hideKeyboard(passwordInput.getContext(), passwordInput);
            }
            if (confirmPasswordInput != null) {
                confirmPasswordInput.clearFocus();
                SoftKeyboardHelper.hideKeyboard(confirmPasswordInput.getContext(), confirmPasswordInput);
            }
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
    }

    private void setupPrefixSpinner() {
        try {
            // Focus is moved from the account name to the password field while the spinner is set
            // up, on top of whatever focus the layout gives first.
            accountNameInput.clearFocus();
            passwordInput.requestFocus();
            // The adapter receives the prefixNames list built by initPrefixList, which
            // onViewCreated calls first; calling this earlier would give the adapter a null list.
            PrefixNameAdapter mAdapter = new PrefixNameAdapter(getActivity(), prefixNames);
            prefixSpinner.setAdapter(mAdapter);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void initPrefixList() {
        try {
            prefixNames = new ArrayList<>();
            // Only two prefixes exist, both created with false as the second constructor argument;
            // the spinner's position 0 is the male option.
            prefixNames.add(new PrefixName(getString(R.string.common_male), false));
            prefixNames.add(new PrefixName(getString(R.string.common_female), false));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Gọi service đăng ký tài khoản CukCuk Online
     */
    private void sendRegisterRequest() {
        try {
            // When no network is reported, a message is shown and no callback runs, so the loading
            // state never starts.
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                CommonService.getInstance().registerCukCuk(register, new CommunicateService() {
                    @Override
                    public void onStartService() {
                        try {
                            // onStartService and onFinish bracket the request with the loading
                            // indicator; any error callback still ends in onFinish.
                            setLoading(true);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public String getTag() {
                        // The same tag is passed to cancelRequests in onDestroyView, which is what
                        // ties in-flight requests to this view's lifetime.
                        return "RegisterCukCukMobile";
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // parseOutput turns the raw JSON into a service output; a null or
                            // unsuccessful result is handled in handleRegisterResponse.
                            StarterServiceOutput serviceOutput = parseOutput(response);
                            handleRegisterResponse(serviceOutput);
                        } catch (Exception exc) {
                            CommonUtils.logException(exc);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors and service-level errors both end in the same generic
                        // error display; the duplicate-code case is told apart only on a normal
                        // response.
                        showError();
                    }

                    @Override
                    public void onErrorService(String errorMessage) {
                        showError();
                    }

                    @Override
                    public void onFinish() {
                        setLoading(false);
                    }
                });
            } else {
                showMessage(getString(R.string.common_msg_not_allow_no_internet));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý kết quả trả về khi đăng ký
     */
    private void handleRegisterResponse(StarterServiceOutput request) {
        try {
            if (request != null && request.isSuccess()) {
                // The returned data string is stored as the verification code so the activation
                // step can use it.
                register.setVerifyCode(request.getData());
                //reset cached sub domain
                CachedPreferences.getInstance().remove("CACHED_LOGIN_SUB_DOMAIN");
                CachedPreferences.getInstance().remove("CACHED_LOGIN_SUGGEST_SUB_DOMAIN");
                onRegisterSuccess();
            } else {
                // A duplicate company code is reported and a REGISTER event is posted, so
                // subscribers for that step can react; other failures, including a null output,
                // fall to showError.
                if (request != null && request.getErrorType() == ErrorCode.CUK_Starter_DuplicateCompanyCode.getValue()) {
                    showMessage(getString(R.string.register_msg_company_code_exist));
                    EventBus.getDefault().post((new OnStarterReloadChange(RegisterStep.REGISTER)));
                } else {
                    showError();
                }
            }
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
    }

    /**
     * Khởi tạo tài khoản thành công
     */
    public void onRegisterSuccess() {
        try {
            // Both step events are posted before the page switch; subscribers using EventBus's
            // default posting mode run synchronously inside these calls, so those steps are
            // refreshed before goToPage shows the ACTIVE page.
            EventBus.getDefault().post(new OnStarterReloadChange(RegisterStep.ACTIVE));
            EventBus.getDefault().post((new OnStarterReloadChange(RegisterStep.RESTAURANT_INFO)));
            ((StarterRegisterActivity) getActivity()).goToPage(RegisterStep.ACTIVE.getValue());
        } catch (Exception exc) {
            CommonUtils.logException(exc);
        }
    }

    @Override
    protected String getTAG() {
        return TAG;
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_starter_account_info;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates to the superclass; no layout or state is rebuilt on a configuration
        // change.
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returned by getTAG.
     */
    private static final String TAG = "StarterAccountInfoFragment";
}
