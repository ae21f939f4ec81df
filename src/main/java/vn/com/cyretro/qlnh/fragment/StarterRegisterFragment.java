package vn.com.cyretro.qlnh.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.volley.VolleyError;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.StarterRegisterActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.enums.RegisterStep;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.event.OnStarterReloadChange;
import vn.com.cyretro.qlnh.object.service.starter.StarterServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;

// fragment dang ky nha hang moi
public class StarterRegisterFragment extends StarterSupportFragment {

    // tenmiencon
    private static String subDomain = ".shop.example";
    // button dang ky
    private View btnRegister;
    /**
     * Set in initView. The listeners below assume these fields are non-null once the view exists.
     */
    private EditText etInputEmail;
    private EditText etInputTel;
    private EditText etInputCompanyCode;
    // khai bao cac nut xoa
    private ImageView ivClearCompany;
    private ImageView ivClearTel;
    private ImageView ivClearEmail;

    // tenmiencon
    private TextView tvSubDomain;

    /**
     * These listeners are attached only when initView found the matching clear icon, so the input
     * field is expected to exist.
     */
    private View.OnClickListener clearEmailClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // xoa text trong email
            etInputEmail.setText("");
        }
    };

    private View.OnClickListener clearTelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // xoa text trong tel
            etInputTel.setText("");
        }
    };

    private View.OnClickListener clearCompanyClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // xoa text trong companycode
            etInputCompanyCode.setText("");
        }
    };

    private TextWatcher emailWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        // A clear icon lookup that returns null throws here. The exception is caught, so the
        // register button still gets updated first.
        public void afterTextChanged(Editable s) {
            try {
                // dang ky
                if (btnRegister != null) {
                    btnRegister.setEnabled(isFormFilled());
                }

                // neu khong co du lieu thi khong hien nut xoa
                if (s.toString().length() > 0) {
                    ivClearEmail.setVisibility(View.VISIBLE);
                } else {
                    ivClearEmail.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private TextWatcher telWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {
            try {
                // dang ky
                if (btnRegister != null) {
                    btnRegister.setEnabled(isFormFilled());
                }

                // neu khong co du lieu thi khong hien nut xoa
                if (s.toString().length() > 0) {
                    ivClearTel.setVisibility(View.VISIBLE);
                } else {
                    ivClearTel.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };

    private TextWatcher companyWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable s) {
            try {
                // dang ky
                if (btnRegister != null) {
                    btnRegister.setEnabled(isFormFilled());

                }

                // neu khong co du lieu thi khong hien nut xoa
                if (s.toString().length() > 0) {
                    ivClearCompany.setVisibility(View.VISIBLE);
                } else {
                    ivClearCompany.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    /**
     * Any focus change hides the clear icons of the other two fields. On gaining focus, the icon
     * of this field shows only when the field has text.
     */
    private View.OnFocusChangeListener telFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                if (hasFocus) {
                    // xu ly an hien nut xoa tel
                    if (etInputTel.getText().length() > 0) {
                        ivClearTel.setVisibility(View.VISIBLE);
                    } else {
                        ivClearTel.setVisibility(View.GONE);
                    }
                }

                // bo hien thi tat ca cac icon xoa cac item khac
                ivClearCompany.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnFocusChangeListener companyFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                if (hasFocus) {
                    // xu ly an hien nut xoa company
                    if (etInputCompanyCode.getText().length() > 0) {
                        ivClearCompany.setVisibility(View.VISIBLE);
                    } else {
                        ivClearCompany.setVisibility(View.GONE);
                    }
                }

                // bo hien thi tat ca cac icon xoa cac item khac
                ivClearTel.setVisibility(View.GONE);
                ivClearEmail.setVisibility(View.GONE);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnFocusChangeListener emailFocusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            try {
                if (hasFocus) {
                    // xu ly an hien nut xoa email
                    if (etInputEmail.getText().length() > 0) {
                        ivClearEmail.setVisibility(View.VISIBLE);
                    } else {
                        ivClearEmail.setVisibility(View.GONE);
                    }
                }

                // bo hien thi tat ca cac icon xoa cac item khac
                ivClearTel.setVisibility(View.GONE);
                ivClearCompany.setVisibility(View.GONE);
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        }
    };
    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btnRegister:
                    // thuc hien xu ly dang ky nha hang
                    try {
                        // kiem tra nhap lieu
                        if (validateInputs()) {
                            // throttle click
                            ViewClickThrottle.disableViewBriefly(v);

                            // kiem tra company ton tai
                            checkCompanyExist();

                            // bo focus o cac edittext
                            clearInputFocus();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case R.id.btnCancel:
                    // dong activity
                    try {
                        // throttle click
                        ViewClickThrottle.disableViewBriefly(v);

                        // dong activity
                        getActivity().finish();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                case R.id.ivInfo:
                    // click icon thong tin
                    try {
                        // throttle click
                        ViewClickThrottle.disableViewBriefly(v);

                        // hien thong bao
                        showMessage(getString(R.string.register_hint_restaurant_name_info));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // kiem tra da nhap du lieu truong
    private boolean isFormFilled() {
        // All three fields must be non-blank after trimming. Any exception counts as not filled,
        // which keeps the register button disabled.
        boolean isDone = true;
        try {
            // kiem tra tel
            String tel = etInputTel.getText().toString().trim();
            if (tel.isEmpty()) {
                return false;
            }

            // kiem tra email
            String email = etInputEmail.getText().toString().trim();
            if (email.isEmpty()) {
                return false;
            }

            // kiem tra ten nha hang
            String company = etInputCompanyCode.getText().toString().trim();
            if (company.isEmpty()) {
                return false;
            }
        } catch (Exception e) {
            isDone = false;
            CommonUtils.logException(e);
        }
        return isDone;
    }

    // xu ly kiem tra ten cong ty
    private void checkCompanyExist() {
        try {
            // kiem tra internet
            if (CommonUtils.isNetworkAvailable(getActivity())) {
                // The tag "CheckExistCompany" must match the one cancelled in onDestroyView, or
                // late responses would reach a destroyed view.
                CommonService.getInstance().checkExistCompany(
                        register.getCompanyCode(), new CommunicateService() {

                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                // xu ly khi phan hoi thanh cong
                                try {
                                    // chuyen JSonObject -> StarterServiceOutput
                                    StarterServiceOutput result = parseOutput(jsonObject);
                                    // xu ly khi phan hoi thanh cong
                                    handleCompanyCheck(result);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public void onStartService() {
                                try {
                                    // hien thi dialog loading
                                    setLoading(true);
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                            }

                            @Override
                            public String getTag() {
                                return "CheckExistCompany";
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // hien thong bao
                                showError();
                            }

                            @Override
                            public void onErrorService(String errorCode) {
                                // thong bao loi
                                showError();
                            }

                            @Override
                            public void onFinish() {
                                // an giao dien loading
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

    // kiem tra hop le nhap lieu
    private boolean validateInputs() {
        boolean result = false;

        try {
            // kiem tra tel
            String tel = etInputTel.getText().toString().trim();
            // The fields are checked in the order tel, email, company code. The first failure
            // shows its message, focuses that field and stops, so register is left unchanged.
            if (!isValidPhone(tel)) {
                result = false;
                showMessage(getString(R.string.register_msg_tel_not_valid));
                etInputTel.requestFocus();
                return result;
            }

            // kiem tra email
            String email = etInputEmail.getText().toString().trim();
            if (!isValidEmail(email)) {
                result = false;
                showMessage(getString(R.string.register_msg_invalid_email));
                etInputEmail.requestFocus();
                return result;
            }

            // kiem tra ten nha hang
            String companyCode = etInputCompanyCode.getText().toString().trim();
            if (!isValidCompanyCode(companyCode)) {
                result = false;
                showMessage(getString(R.string.register_msg_company_code_require));
                etInputCompanyCode.requestFocus();
                return result;
            }

            // luu tru thong tin
            register.setCompanyCode(companyCode);
            register.setCompanyTel(tel);
            register.setCompanyEmail(email);
            register.setContactEmail(email);
            register.setContactMobile(tel);

            // nhap lieu hop le
            result = true;
        } catch (Exception e) {
            result = false;
            CommonUtils.logException(e);
        }

        return result;
    }

    // chi cho phep ky tu A-Z a-z 0-9
    private boolean isValidCompanyCode(String companyCode) {
        boolean result = false;
        try {
            // The asterisk also accepts an empty string. Blank input is blocked only by
            // isFormFilled keeping the button disabled.
            return companyCode.matches("[A-Za-z0-9]*");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    // bo tat ca cac focus trong screen
    private void clearInputFocus() {
        try {

            // tel
            if (etInputTel != null) {
                etInputTel.clearFocus();
                SoftKeyboardHelper.hideKeyboard(etInputTel.getContext(),
                        etInputTel);
            }

            // company code
            if (etInputCompanyCode != null) {
                etInputCompanyCode.clearFocus();
                SoftKeyboardHelper.hideKeyboard(
                        etInputCompanyCode.getContext(), etInputCompanyCode);
            }

            // email
            if (etInputEmail != null) {
                etInputEmail.clearFocus();
                SoftKeyboardHelper.hideKeyboard(etInputEmail.getContext(),
                        etInputEmail);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // kiem tra cong ty ton tai
    private void handleCompanyCheck(StarterServiceOutput result) {
        try {
            // The service data is compared as text. Only the string "false", in any letter case,
            // means the code is free and lets the flow continue. Null or any other value is
            // treated as the code already existing.
            if (result != null && result.isSuccess()) {
                // neu cong ty ton tai -> bao loi
                if (result.getData() != null
                        && result.getData().toLowerCase().equals("false")) {
                    // cong ty khong ton tai
                    goToAccountScreen();
                } else {
                    // cong ty ton tai
                    showMessage(getString(R.string.register_msg_company_code_exist));
                }
            } else {
                // thong bao loi
                showError();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // kiem tra email
    public static boolean isValidEmail(String emailInput) {
        Pattern pattern = Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$",
                Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(emailInput);
        boolean matched = matcher.matches();

        // khong dung email sa bat ky
        if (matched && emailInput.split("@")[0].equalsIgnoreCase("sa")) {
            matched = false;
        }

        return matched;
    }

    // kiem tra tel
    public static boolean isValidPhone(String number) {
        boolean result = false;
        try {
            // Only digits and dots are allowed. For example, 090.123 passes, while "+84" and
            // spaces fail. The empty string passes.
            result = number.matches("[0-9.]*");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    // Chuyen sang trang dang ky tai khoan
    public void goToAccountScreen() {
        try {
            // gui message chuyen screen
            EventBus.getDefault().post(
                    new OnStarterReloadChange(RegisterStep.ACCOUNT));

            //anh xa den activity dang ky
            ((StarterRegisterActivity) getActivity())
                    .goToPage(RegisterStep.ACCOUNT.getValue());
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // init view
    @Override
    protected void initView(View v) {
        try {
            // nut huy
            View btnCancel = v.findViewById(R.id.btnCancel);
            btnRegister = v.findViewById(R.id.btnRegister);

            View ivInfo = v.findViewById(R.id.ivInfo);
            etInputCompanyCode = v.findViewById(R.id.etInputCompanyCode);
            etInputTel = v.findViewById(R.id.etInputTel);
            etInputEmail = v.findViewById(R.id.etInputEmail);

            // khai bao cac nut xoa
            ivClearTel = v.findViewById(R.id.ivClearTel);
            ivClearEmail = v.findViewById(R.id.ivClearEmail);
            ivClearCompany = v.findViewById(R.id.ivClearCompany);


            // tenmiencon
            tvSubDomain = v.findViewById(R.id.tvSubDomain);
            // Throws when the layout lacks tvSubDomain. The outer catch then skips all the
            // listener wiring below.
            tvSubDomain.setText(subDomain);

            // ten nha hang
            if (etInputCompanyCode != null) {
                etInputCompanyCode.addTextChangedListener(companyWatcher);
                etInputCompanyCode.setOnFocusChangeListener(companyFocusListener);
            }

            // tel
            if (etInputTel != null) {
                // bo focus o tel
                etInputTel.clearFocus();

                etInputTel.addTextChangedListener(telWatcher);
                etInputTel.setOnFocusChangeListener(telFocusListener);
            }

            // email
            if (etInputEmail != null) {
                etInputEmail.addTextChangedListener(emailWatcher);
                etInputEmail.setOnFocusChangeListener(emailFocusListener);
            }

            // click info
            if (ivInfo != null) {
                ivInfo.setOnClickListener(actionClickListener);
            }

            // dang ky
            if (btnRegister != null) {
                btnRegister.setOnClickListener(actionClickListener);

                // ban dau khong cho dang ky
                btnRegister.setEnabled(false);
            }

            // huy bo
            if (btnCancel != null) {
                btnCancel.setOnClickListener(actionClickListener);
            }

            // xoa company icon xoa
            if (ivClearCompany != null) {
                ivClearCompany.setOnClickListener(clearCompanyClickListener);
            }

            // xoa email icon xoa
            if (ivClearEmail != null) {
                ivClearEmail.setOnClickListener(clearEmailClickListener);
            }

            // xoa tel icon xoa
            if (ivClearTel != null) {
                ivClearTel.setOnClickListener(clearTelClickListener);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // lang nghe event
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Registration in onCreate pairs with unregistration in onDestroy. Moving either one alone
        // would double-register or leak the subscriber.
        super.onCreate(savedInstanceState);
        // dang ky lang nghe event
        EventBus.getDefault().register(this);
    }

    // huy dang ky lang nghe event
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // huy request khi huy view
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // khi dung hoan toan request tra ve khong xu ly gi nua
            MyApplication.getInstance().cancelRequests("CheckExistCompany");
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // xu ly event chuyen request cho activity nay
    @Subscribe
    public void onEvent(OnStarterReloadChange event) {
        try {
            // Events may arrive after onDestroyView while the fragment is still registered. A null
            // etInputCompanyCode then throws and is logged.
            if (event != null && event.screenType == RegisterStep.REGISTER) {
                // lay ve focus
                etInputCompanyCode.requestFocus();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    // init layout
    @Override
    protected int getLayout() {
        return R.layout.fragment_starter_register;
    }

    @Override
    protected String getTAG() {
        return StarterRegisterFragment.class.getSimpleName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
