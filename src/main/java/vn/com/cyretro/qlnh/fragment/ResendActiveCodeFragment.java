/*
 * Lets the user confirm or correct a phone number and ask the server to resend the activation
 * code. The number field is prefilled from the shared register object when the view is created and
 * again whenever an OnStarterReloadChange for the RESEND step arrives. A resend tap validates the
 * number, writes it back into register and calls CommonService.resendVerifyCode under the tag
 * ResendVerifyCode. On success the returned code is stored in register, a reload event for the
 * ACTIVE step is posted, and the host activity switches to that page. Requests under the tag are
 * cancelled in onDestroyView.
 */
package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.StarterRegisterActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.TextViewHelper;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.RegisterStep;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;

public class ResendActiveCodeFragment extends StarterSupportFragment {
    private EditText telInput;
    private View resendButton;
    private ImageView clearButton;

    //Click send verify code
    private View.OnClickListener resendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnResendActiveCode:
                    try {
                        // Validation runs before the throttle, so an invalid number leaves the
                        // button clickable at once for another try. Only a valid tap disables it
                        // briefly and starts the request.
                        if (validateTel()) {
                            ViewClickThrottle.disableViewBriefly(v);
                            resendVerifyCode();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Đăng ký sự kiện reload
        EventBus.getDefault().register(this);
    }


    @Override
    public void onDestroy() {
        //Hủy đăng ký sự kiện reload
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // This string must match getTag in the resend callback, otherwise the pending request
            // is not cancelled when the view goes away.
            MyApplication.getInstance().cancelRequests("ResendVerifyCode");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Subscribe
    public void onEvent(OnStarterReloadChange data) {
        try {
            if (data == null) return;
            // Only events for the RESEND step refill the field; events for other steps are
            // ignored.
            if (data.screenType == RegisterStep.RESEND) {
                fillTelFromRegister();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private void initData() {
    }

    /**
     * Kiểm tra tel
     */
    private boolean validateTel() {
        try {
            //SĐT
            String tel = telInput.getText().toString().trim();
            if (!StarterRegisterFragment.isValidPhone(tel)) {
                // On an invalid number the user sees a message, the field gets focus, and register
                // is left unchanged.
                showMessage(getString(R.string.register_msg_tel_not_valid));
                telInput.requestFocus();
                return false;
            }
            // The same number goes into both the company and contact phone fields.
            // resendVerifyCode reads the company phone, so this write has to happen before the
            // request is sent.
            register.setCompanyTel(tel);
            register.setContactMobile(tel);

            return true;
        } catch (Exception e) {
            CommonUtils.logException(e);
            return false;
        }
    }

    /**
     * Gán sẵn SĐT từ đối tượng Register
     */
    private void fillTelFromRegister() {
        try {
            if (register != null) {
                // setText fires the TextWatcher from initView, so the resend button's enabled
                // state and the clear icon follow the prefilled number. The field then ends up
                // unfocused, and the keyboard is hidden after a delay.
                telInput.setText(register.getCompanyTel());
                telInput.requestFocus();
                telInput.clearFocus();

                SoftKeyboardHelper.hideKeyboardDelayed(getActivity(), telInput);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Xử lý call service send verify code
     */
    private void resendVerifyCode() {
        // Without a network connection the service is not called; the user only gets the
        // no-internet message.
        if (CommonUtils.isNetworkAvailable(getActivity())) {
            CommonService.getInstance().resendVerifyCode(register.getCompanyCode(), register.getCompanyTel(), new CommunicateService() {
                @Override
                public void onResponse(JSONObject joData) {
                    try {
                        // parseOutput turns the raw JSON into a StarterServiceOutput. Any
                        // exception during parsing or handling is logged, and the screen stays as
                        // it is.
                        handleResendResponse(parseOutput(joData));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public String getTag() {
                    return "ResendVerifyCode";
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures and service-reported failures both end in the same
                    // generic error display.
                    showError();
                }

                @Override
                public void onErrorService(String message) {
                    showError();
                }

                @Override
                public void onStartService() {
                    try {
                        // onStartService and onFinish bracket the request, turning the loading
                        // state on before it starts and off when it ends.
                        setLoading(true);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onFinish() {
                    setLoading(false);
                }
            });
        } else {
            showMessage(getString(R.string.common_msg_not_allow_no_internet));

        }
    }

    /**
     * Xử lý dữ liệu trả về từ API
     *
     * @param res kết quả trả về
     */
    private void handleResendResponse(StarterServiceOutput res) {
        try {
            if (res != null) {
                // On success the payload from getData becomes the new verify code in register. A
                // null result or an unsuccessful one shows the error and stays on this screen.
                if (res.isSuccess()) {
                    register.setVerifyCode(res.getData());
                    moveToActiveScreen();
                } else {
                    showError();
                }
            } else {
                showError();
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * Thực hiện di chuyển tới màn hình kích hoạt và gửi 1 event có action để reload
     */
    public void moveToActiveScreen() {
        try {
            //Bắn event reload
            EventBus.getDefault().post(new OnStarterReloadChange(RegisterStep.ACTIVE));

            //Di chuyển tới màn hình kích hoạt
            ((StarterRegisterActivity) getActivity()).goToPage(RegisterStep.ACTIVE.getValue());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo view
     */
    @Override
    protected void initView(View view) {
        try {
            //Tel cần gửi lại mã kích hoạt
            telInput = view.findViewById(R.id.etInputTel);
            clearButton = view.findViewById(R.id.ivClearCode);
            if (telInput != null) {
                telInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        try {
                            if (resendButton != null) {
                                // The resend button is enabled only while the field has text, so
                                // an empty number can never be submitted by tapping.
                                resendButton.setEnabled(TextViewHelper.hasText(telInput));
                            }

                            if (telInput.getText().length() > 0) {
                                clearButton.setVisibility(View.VISIBLE);
                            } else {
                                clearButton.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }
                });

                telInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Gaining focus re-checks the clear icon against the current text. Losing
                        // focus leaves it as it was.
                        if (hasFocus) {
                            if (telInput.getText().length() > 0) {
                                clearButton.setVisibility(View.VISIBLE);
                            } else {
                                clearButton.setVisibility(View.GONE);
                            }
                        }
                    }
                });
            }


            //Nút resend trigger service
            resendButton = view.findViewById(R.id.btnResendActiveCode);
            // resendButton is assigned after the watcher is attached, which is why the watcher
            // checks it for null before use.
            if (resendButton != null) {
                resendButton.setOnClickListener(resendClickListener);
            }

            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text runs the watcher, which disables the resend button and
                    // hides the clear icon.
                    telInput.setText("");
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            initData();
            //Gán SĐT sẵn từ màn hình đăng ký
            fillTelFromRegister();
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public int getLayout() {
        return R.layout.fragment_starter_resend_active_code;
    }


    /**
     * TAG của fragment
     */
    @Override
    protected String getTAG() {
        return "StarterResendActiveCodeFragment";
    }
}
