/*
 * Runs the account activation step of the registration flow. initView wires the code field, clear
 * icon and activate button, and a text watcher keeps the button enabled only while the field has
 * text. A tap checks the entry against register's stored code, stores it, and sends it with the
 * company code to the activation service; the reply's success or error type picks the next screen
 * or a message. Reload events for the ACTIVE step rebuild the resend hint, which gives a tappable
 * span that moves to the RESEND step.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.StarterRegisterActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.TextHtmlHelper;
import vn.com.cyretro.qlnh.common.TextViewHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.ErrorCode;
import vn.com.cyretro.qlnh.enums.RegisterStep;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;

public class StarterActiveAccountFragment extends StarterSupportFragment {
    /*
    Màn hình kích hoạt tài khoản
     */

    private TextView description;
    private ImageView clearButton;
    /**
     * Starts disabled in initView and is enabled only while the code field holds text.
     */
    private View activeButton;
    private EditText verifyCodeInput;

    @Override
    protected int getLayout() {
        return R.layout.fragment_starter_active_account;
    }

    @Override
    protected String getTAG() {
        return "StarterActiveAccountFragment";
    }

    @Override
    protected void initView(View view) {
        try {
            description = view.findViewById(R.id.tvDescription);
            clearButton = view.findViewById(R.id.ivClearActiveCode);

            verifyCodeInput = view.findViewById(R.id.etInputVerifyCode);
            // Keeps the activate button and the clear icon in step with the field's content after
            // every edit, including edits made in code with setText("").
            verifyCodeInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        // enable button active
                        activeButton.setEnabled(TextViewHelper.hasText(verifyCodeInput));

                        // control clear button
                        if (s.toString().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
            // Returning false lets the keyboard action fall through to the default handling, so
            // the editor action does not submit the code.
            verifyCodeInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });
            // Re-syncs the clear icon only when the field gains focus; losing focus leaves the
            // icon as it was.
            verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        if (verifyCodeInput.getText().length() > 0) {
                            clearButton.setVisibility(View.VISIBLE);
                        } else {
                            clearButton.setVisibility(View.GONE);
                        }
                    }
                }
            });

            activeButton = view.findViewById(R.id.btnActiveCode);
            if (activeButton != null) {
                activeButton.setOnClickListener(activeClickListener);
                activeButton.setEnabled(false);
            }

            // Emptying the field runs the text watcher, which also disables the activate button
            // and hides this icon.
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    verifyCodeInput.setText("");
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private View.OnClickListener activeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ViewClickThrottle.disableViewBriefly(v);
            if (v.getId() == R.id.btnActiveCode) {
                try {
                    // Validation must run first because it writes the entered code into register,
                    // and sendActiveRequest reads the code from there.
                    if (validateVerifyCode()) {
                        sendActiveRequest();
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
    };

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            setupViews();
            // Empties the code field and builds the hint text with its tappable resend span.
            showResendHint();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so onEvent receives reload events only while the
        // fragment exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void setupViews() {
    }

    /**
     * Posts the activation request when the network is available and routes its callbacks:
     * progress on start, a generic error on any failure, result handling on a response, and hiding
     * progress on finish.
     */
    private void sendActiveRequest() {
        try {
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                CommonService.getInstance().activateAccount(register.getCompanyCode(), register.getVerifyCode(), new CommunicateService() {
                    @Override
                    public void onStartService() {
                        try {
                            showProgress(getString(R.string.register_msg_loading_data));
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onErrorService(String erroMsg) {
                        // A service error and a transport error both end in the same generic error
                        // display.
                        showError();
                    }

                    @Override
                    public void onErrorResponse(VolleyError e) {
                        showError();
                    }

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            // parse output
                            StarterServiceOutput serviceOutput = parseOutput(jsonObject);
                            // parseOutput may give null, which handleActiveResult treats as a
                            // generic error.
                            handleActiveResult(serviceOutput);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onFinish() {
                        hideProgress();
                    }

                    @Override
                    public String getTag() {
                        // Must match the tag cancelled in onDestroyView, or leaving the screen
                        // would not cancel this request.
                        return "ActiveAccount_CukCukStarter";
                    }
                });
            } else {
                showMessage(getString(R.string.common_msg_not_allow_no_internet));
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Validate mã kích hoạt?
     * True => hợp lệ
     * False => không hợp lệ
     */
    private boolean validateVerifyCode() {
        try {
            // Trimmed but case kept: with stored "AbC1" and entry " abc1 ", the lowercase forms
            // match and "abc1" is stored.
            String enteredCode = verifyCodeInput.getText().toString().trim();
            if (register != null) {
                // When no code is stored yet, the comparison is skipped and any entry is accepted.
                if (register.getVerifyCode() != null && !register.getVerifyCode().isEmpty()) {
                    if (!TextUtils.equals(register.getVerifyCode().toLowerCase(), enteredCode.toLowerCase())) {
                        showMessage(getString(R.string.register_msg_verify_code_wrong));
                        verifyCodeInput.setText("");
                        verifyCodeInput.requestFocus();
                        return false;
                    }
                }
                // The accepted entry replaces the stored code and is the value sent by
                // sendActiveRequest.
                register.setVerifyCode(enteredCode);
                return true;
            } else {
                // Without a register object nothing can be sent, so a generic error shows and
                // false is returned.
                showError();
            }
            return false;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * Turns the parsed reply into the next step: success moves to the success page, and each known
     * error type shows its message.
     */
    private void handleActiveResult(StarterServiceOutput serviceOutput) {
        try {
            if (serviceOutput != null) {
                // xử lý theo trạng thái trả về
                if (serviceOutput.isSuccess()) {
                    onActiveSuccess(); // chuyển sang màn hình đăng ký thành công
                } else {
                    ErrorCode errorCode = ErrorCode.getErrorType(serviceOutput.getErrorType());
                    switch (errorCode) {
                        case CUK_Starter_AccountIsActive:
                            showMessage(getString(R.string.register_msg_account_is_active));
                            break;
                        case CUK_Starter_AccountNotExist:
                            showMessage(getString(R.string.register_msg_account_is_not_exist));
                            break;
                        case CUK_Starter_VerifyCodeNotMap:
                            showMessage(getString(R.string.register_msg_verify_code_wrong));
                            // The rejected code is no longer kept as the stored reference.
                            register.setVerifyCode("");
                            // Emptying the field also disables the activate button through the
                            // text watcher until a new code is typed.
                            verifyCodeInput.setText("");
                            verifyCodeInput.requestFocus();
                            break;
                        default:
                            // Any error type other than the three cases above ends in the generic
                            // error.
                            showError();
                            break;
                    }
                }
            } else {
                showError();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Posts a SUCCESS reload event so listening screens can refresh, then asks the host activity
     * to show the success page; a failed cast is caught and logged.
     */
    public void onActiveSuccess() {
        try {
            OnStarterReloadChange changeEvent = new OnStarterReloadChange(RegisterStep.SUCCESS);
            EventBus.getDefault().post(changeEvent);

            StarterRegisterActivity registerActivity = (StarterRegisterActivity) getActivity();
            registerActivity.goToPage(RegisterStep.SUCCESS.getValue());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    // hiển thị câu hỏi gửi lại mã kích hoạt
    private void showResendHint() {
        // Rebuilds the hint each time this step reloads, so a company phone number set later is
        // shown.
        try {
            // reset verify code
            verifyCodeInput.setText("");

            // show question
            String touchHere = getString(R.string.register_label_touch_here);
            String questionText = "";
            // With no company phone, the question stays empty and the description shows no hint
            // text.
            if (!TextUtils.isEmpty(register.getCompanyTel())) {
                questionText = String.format(getString(R.string.register_label_enter_active_code_or_resend_active_code), register.getCompanyTel(), touchHere);
            }

            // The span bounds are searched in the rendered text, with its HTML tags removed; if
            // touchHere starts at index 14 and is 10 characters long, the clickable range is 14 to
            // 24.
            Spanned deviceListFormat = Html.fromHtml(questionText);
            TextHtmlHelper.setClickableText(description, deviceListFormat, new TextHtmlHelper.onClickListener() {
                @Override
                public void onClick() {
                    try {
                        // go to resend mode
                        RegisterStep screenType = RegisterStep.RESEND;
                        OnStarterReloadChange changeEvent = new OnStarterReloadChange(screenType);
                        EventBus.getDefault().post(changeEvent);

                        StarterRegisterActivity registerActivity = (StarterRegisterActivity) getActivity();
                        registerActivity.goToPage(screenType.getValue());

                        SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            }, deviceListFormat.toString().indexOf(touchHere), deviceListFormat.toString().indexOf(touchHere) + touchHere.length());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending activation call carrying the tag returned by the callback's getTag.
        MyApplication.getInstance().cancelRequests("ActiveAccount_CukCukStarter");
    }

    @Subscribe
    public void onEvent(OnStarterReloadChange event) {
        try {
            // Only ACTIVE reloads rebuild the hint; the SUCCESS and RESEND events this fragment
            // posts itself are ignored here.
            if (event != null && event.screenType == RegisterStep.ACTIVE) {
                showResendHint();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
