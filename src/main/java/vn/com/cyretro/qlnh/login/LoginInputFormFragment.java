/*
 * Login form that collects a server address, a user name and either a password or a four-digit
 * PIN, and hands them to the presenter held by the hosting LoginV2Activity. A two-position toggle
 * switches between online mode (loginType -1, domain address) and offline mode (loginType 0,
 * host:port address with IP scanning). On startup the cached login type, the PIN-or-password
 * choice and the user name are restored, and an IS_AUTO_LOGIN intent extra triggers an immediate
 * login with stored credentials. Tapping the title five times zips local logs, gathers extra
 * diagnostic files and opens an email share.
 */
package vn.com.cyretro.qlnh.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import vn.com.cyretro.misalogger.MISALogger;
import vn.com.cyretro.misalogger.ZipHelper;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.MSDBManagerConnectionLog;
import vn.com.cyretro.qlnh.database.MSDBManagerEventSourcing;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.mobile.adapter.ScanIPAdaper;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.dialog.ScanIpDialog;
import vn.com.cyretro.qlnh.object.Language;
import vn.com.cyretro.qlnh.object.ServerIP;
import vn.com.cyretro.qlnh.view.MultiStateToggleButton;
import vn.com.cyretro.qlnh.view.ToggleButton;
import vn.com.cyretro.util_common.AppUtils;

/**
 * Nhập thông tin nhập để đăng nhập
 */
public class LoginInputFormFragment extends BaseFragment {

    /**
     * Assigned in loadSettings only while the activity is attached; it holds the saved user name
     * and password read by loadSettings and autoLogin.
     */
    private SharedPreferences preferences;
    /**
     * Counts taps on the login title; the fifth tap sends logs and resets it to zero.
     */
    private int titleTapCount;
    /**
     * -1 means online and 0 offline. It is passed unchanged to the presenter's login, and it
     * decides the address hint, forgot-password visibility and which cached company code autoLogin
     * uses.
     */
    private int loginType;
    /**
     * The four PIN dot views in order tv1 to tv4, so the dot at index i is lit once the PIN has
     * more than i digits.
     */
    private List<TextView> tabViews;
    /**
     * True while the PIN keypad is shown; onLogin then sends pinCode instead of the password text.
     */
    private boolean isPinMode = false;
    /**
     * Digits typed on the PIN keypad, capped at four; cleared whenever PIN input opens or resetPin
     * runs.
     */
    private String pinCode = "";
    /**
     * Email body built by sendLogs and read later by shareLogFiles after the zip callback, so it
     * is set before zipping starts.
     */
    private String logBody = "";
    @BindView(R.id.ivAddress)
    ImageView ivAddress;
    @BindView(R.id.etAddress)
    EditText etAddress;
    @BindView(R.id.imgBtnClearDomain)
    ImageButton imgBtnClearDomain;
    @BindView(R.id.ivUser)
    ImageView ivUser;
    @BindView(R.id.etUser)
    EditText etUser;
    @BindView(R.id.imgBtnClearUsername)
    ImageButton imgBtnClearUsername;
    @BindView(R.id.ivPass)
    ImageView ivPass;
    @BindView(R.id.etPass)
    EditText etPass;
    @BindView(R.id.imgBtnClearPassword)
    ImageButton imgBtnClearPassword;
    @BindView(R.id.btnLogin)
    Button btnLogin;
    @BindView(R.id.llInputPin)
    LinearLayout llInputPin;
    @BindView(R.id.tv1)
    TextView tv1;
    @BindView(R.id.tv2)
    TextView tv2;
    @BindView(R.id.tv3)
    TextView tv3;
    @BindView(R.id.tv4)
    TextView tv4;
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;
    @BindView(R.id.btnForgotPassword)
    Button btnForgotPassword;
    @BindView(R.id.ivScanIP)
    ImageView ivScanIP;
    @BindView(R.id.tvTitleLogin)
    TextView tvTitleLogin;
    @BindView(R.id.mstbPageSize)
    MultiStateToggleButton mstbPageSize;
    @BindView(R.id.ivSwitchPass)
    ImageView ivSwitchPass;

    /**
     * Hiển thị các thông tin liên quan đến tài khoản khi kết nối cơ sở dữ iệu offline
     */
    private void showOfflineMode() {
        // Offline login uses type 0 and a host:port address, so IP scanning and the PIN switch are
        // shown while forgot-password is hidden.
        loginType = 0;
        tvTitleLogin.setText(R.string.login_label_connect_offline);

        etAddress.setHint("192.168.15.100:42016");
        ivScanIP.setVisibility(View.VISIBLE);
        ivScanIP.setEnabled(true);
        btnForgotPassword.setVisibility(View.GONE);
        ivSwitchPass.setVisibility(View.VISIBLE);
        // The presenter is null when the fragment is detached, so the cached offline address is
        // only restored while attached.
        if (resolvePresenter() != null) {
            etAddress.setText(resolvePresenter().getCacheCompanyCodeOffline());
        }
    }

    /**
     * Hiển thị các thông tin liên quan đến tài khoản khi kết nối cơ sở dữ iệu online
     */
    private void showOnlineMode() {
        loginType = -1;
        tvTitleLogin.setText(R.string.login_label_connect_online);
        ivScanIP.setVisibility(View.GONE);
        ivScanIP.setEnabled(false);
        btnForgotPassword.setVisibility(View.VISIBLE);
        ivSwitchPass.setVisibility(View.GONE);
        if (resolvePresenter() != null) {
            //Lấy định của chủ cửa hàng khi đăng nhập vào ứng dụng
            String cachedDomain = resolvePresenter().getCacheCompanyCodeOnline();
            etAddress.setText(cachedDomain);
            // Tự động điền domain vào ô tên cửa hàng
            resolvePresenter().autoFillDomain(etAddress);
            // Whatever autoFillDomain left in the field is cached as the sub-domain; an empty
            // field falls back to the fixed suffix string, so an empty value is not saved.
            String address = etAddress.getText().toString();
            if (TextUtils.isEmpty(address)) {
                address = ".pos.example";
            }
            resolvePresenter().saveSubDomain("CACHED_LOGIN_SUB_DOMAIN", address);
        }
        // The hint is the localized sample domain formatted by DomainHelper, the same way
        // applyLanguage rebuilds it after a language change.
        String domain = getString(R.string.login_hint_domain);
        String strDomain = DomainHelper.buildDomainUrl(domain, null);
        etAddress.setHint(strDomain);
        // Online mode returns to password input, which also clears isPinMode and closes the PIN
        // keypad.
        showPasswordInput();
    }

    /**
     * Nén và gửi file log
     */
    private void sendLogs() {
        // Builds the diagnostic email body from device, OS and app build info and stores it in
        // logBody, then zips the log folder; collectLogFiles runs from the zip callback and ends
        // by sharing.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String strModelPhone = Build.BRAND + " " + Build.DEVICE;
            String strDeviceID = CommonUtils.getAndroidId();
            String strOSVersion = "Android " + Build.VERSION.RELEASE;
            String strAppVersion = String.format(getString(R.string.more_setting_log_crash_body_version), pInfo.versionName)
                    + " (R" + AppConfig.serverVersion + ")";
            String offlineCode = CommonUtils.getOfflineCompanyCode();
            //Separator
            if (!CommonUtils.isLoginTypeUnset()) {
                // Once a login type is set, a cached offline suffix is appended with a dash, e.g.
                // code abc and suffix 01 give abc-01.
                String offlineSuffix = CachedPreferences.getInstance().getStringOrNull("CACHE_COMPANY_CODE_FOR_OFFLINE");
                if (!CommonUtils.isNullOrBlank(offlineSuffix)) {
                    offlineCode = offlineCode + "-" + offlineSuffix;
                }
            }
            String strCompanyCode = DomainHelper.buildDomainUrl(offlineCode,null);
            String strUserName = "";
            String strBody = String.format(getString(R.string.more_setting_log_crash_body_content), "", strModelPhone
                    , strDeviceID, strOSVersion, strAppVersion, strCompanyCode, strUserName, "");
            logBody = strBody;
            ZipHelper helper = new ZipHelper(getContext());
            // The callback may deliver a null or missing archive; collectLogFiles attaches it only
            // if it exists.
            helper.zipFile(MISALogger.getLogFolderPath(getContext()), CommonUtils.buildCrashLogFileName(getContext()), (zipped, file) -> {
                collectLogFiles(zipped, file);
            });
        } catch (Exception e) {
            // Any failure here, such as package info lookup, is only logged and no email is
            // opened.
            CommonUtils.logException(e);
        }
    }

    /**
     * Cập nhật lại các nút xóa
     */
    private void updateClearButtons(boolean hasFocus, View view, int resId) {
        // resId selects the field: 1 is the address, 2 the user name and any other value the
        // password; a clear button shows only while its field has focus.
        try {
            if (resId == 1) {
                imgBtnClearDomain.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
                //check không lấy được domain của cửa hàng,thì tự động lấy domain mặc định
                if (!hasFocus && resolvePresenter() != null && mstbPageSize.getValue() == 0) {
                    resolvePresenter().autoFillDomain(etAddress);
                }
            } else if (resId == 2) {
                imgBtnClearUsername.setVisibility(hasFocus ? View.VISIBLE : View.GONE);
            } else
                imgBtnClearPassword.setVisibility(hasFocus ? View.VISIBLE : View.GONE);

            //Hiển thị bàn phím mềm
            if (hasFocus) {
                if (getActivity() != null)
                    getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                CommonUtils.showKeyboard(view, getActivity());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Khởi tạo
     */
    private void setupListeners() {
        //Địa chỉ
        etAddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                updateClearButtons(hasFocus, view, 1);
            }
        });
        //Người dùng
        etUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                updateClearButtons(hasFocus, view, 2);
            }
        });
        //Mật khẩu
        etPass.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                updateClearButtons(hasFocus, view, 3);
            }
        });
        etPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int id, KeyEvent event) {
                // Pressing Done on the password keyboard logs in; returning false leaves the
                // editor's default action handling in place.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    onLogin();
                }
                return false;
            }
        });
    }

    /**
     * Chuyển sang nhập mã PIN
     */
    private void showPinInput() {
        // Each switch to PIN entry starts from an empty code, and the choice is persisted so
        // loadSettings reopens PIN mode next time.
        pinCode = "";
        ivPass.setImageResource(R.drawable.ic_vector_pin);
        ivSwitchPass.setImageResource(R.drawable.ic_vector_key);
        etPass.setVisibility(View.GONE);
        llInputPin.setVisibility(View.VISIBLE);
        btnLogin.setVisibility(View.GONE);
        btnForgotPassword.setVisibility(View.GONE);
        CachedPreferences.getInstance().putBoolean("CACHED_SELECT_INPUT_PIN", true);
        isPinMode = true;
        if (getActivity() != null) {
            ((LoginV2Activity) getActivity()).showInputPinFormFragment(new LoginInputPINFragment.IHandleInputListener() {
                @Override
                public void onClickKey(String key) {
                    // Digits beyond the fourth are dropped; at four digits login starts without a
                    // button press, e.g. keys 1, 2, 3, 4 send "1234" as the password argument.
                    if (pinCode.length() < 4) {
                        pinCode += key;
                    }
                    updatePinDots();
                    //Nếu đã nhập đủ pin, gọi API check pin
                    if (pinCode.length() == 4) {
                        onLogin();
                    }
                }

                @Override
                public void onClickRemove() {
                    // Remove on an empty code does nothing.
                    if (pinCode.length() > 0) {
                        pinCode = pinCode.substring(0, pinCode.length() - 1);
                        updatePinDots();
                    }
                }

                @Override
                public void onClickCancel() {
                    isPinMode = false;
                    showPasswordInput();
                }
            });
            // The system keyboard is hidden because PIN digits come from the keypad fragment.
            SoftKeyboardHelper.hideKeyboard(getActivity(), etPass);
        }
        //Ẩn bàn phím mềm
        if (getActivity() == null || getActivity().getWindow() == null) {
            return;
        }
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Chuyển sang nhập password
     */
    private void showPasswordInput() {
        // Restores the password field and login button, persists the password choice and closes
        // the PIN keypad through the activity.
        ivPass.setImageResource(R.drawable.ic_vector_key);
        ivSwitchPass.setImageResource(R.drawable.ic_vector_pin);
        etPass.setCursorVisible(true);
        etPass.setVisibility(View.VISIBLE);
        llInputPin.setVisibility(View.GONE);
        btnLogin.setVisibility(View.VISIBLE);
        CachedPreferences.getInstance().putBoolean("CACHED_SELECT_INPUT_PIN", false);
        isPinMode = false;
        // Password recovery is offered only for online login (loginType -1).
        if (loginType == -1) {
            btnForgotPassword.setVisibility(View.VISIBLE);
        } else {
            btnForgotPassword.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            ((LoginV2Activity) getActivity()).closeInputPIN();
            if (getActivity().getWindow() != null) {
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            }
        }
    }

    /**
     * Cập nhật view bên tab pass
     */
    private void updatePinDots() {
        for (int i = 0; i < tabViews.size(); i++) {
            TextView dotView = tabViews.get(i);
            // Example: with pinCode "12", dots 0 and 1 are selected and dots 2 and 3 cleared.
            if (i < pinCode.length()) {
                dotView.setSelected(true);
            } else {
                dotView.setSelected(false);
            }
        }
    }

    /**
     * Hàm đăng nhập
     */
    private void onLogin() {
        // All three fields are read on each call; in PIN mode the PIN replaces the password text,
        // while the address and user still come from the fields.
        String strAddress = etAddress.getText().toString();
        String strUser = etUser.getText().toString();
        String strPass = etPass.getText().toString();
        // When detached there is no presenter, so nothing is sent.
        if (resolvePresenter() != null) {
            SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
            resolvePresenter().login(loginType, strAddress, strUser, isPinMode ? pinCode : strPass, isPinMode);
        }
    }

    /**
     * Chuyển đổi sang nhập code PIN
     */
    private void togglePinMode() {
        // Callers flip isPinMode first, so this applies the new state rather than toggling again.
        if (isPinMode) {
            showPinInput();
        } else {
            showPasswordInput();
        }
    }

    /**
     * Lấy presenter
     */
    private ILoginV2Presenter resolvePresenter() {
        // The presenter comes from the hosting LoginV2Activity and the cast assumes that class;
        // null is returned when detached, and callers check for it.
        if (getActivity() != null) {
            return (ILoginV2Presenter) ((LoginV2Activity) getActivity()).getPresenter();
        }
        return null;
    }

    /**
     * Hiện dialog quét IP
     */
    private void showScanIpDialog() {
        try {
            ScanIpDialog dialog = new ScanIpDialog();
            // The current address text is handed to the dialog as its selected address.
            dialog.setSelectedAddress(etAddress.getText().toString());
            dialog.setClickListener(new ScanIPAdaper.IClickItem() {
                public void onClickView(ServerIP item, int pos) {
                    // A picked server is written back as address:port, the same form as the
                    // offline hint.
                    String lastIp = item.getServerAddress() + ":" + item.getServerPort();
                    etAddress.setText(lastIp);
                    dialog.dismiss();
                }
            });
            dialog.setContext(getContext());
            dialog.show(getChildFragmentManager(), "ScanIPDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Load các cấu hình để hiển thị lên UI
     */
    private void loadSettings() {
        if (getActivity() != null) {
            // These login-screen preferences hold the saved user name and password.
            preferences = getActivity().getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
        }


        // A cached type of -1 maps to toggle position 0 (online), and any other value maps to
        // position 1 (offline).
        loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        int mode = loginType == -1 ? 0 : 1;
        mstbPageSize.setValue(mode);
        //Lấy thông tin version app hiện tại
        String strVersionApp = String.format(
                getString(R.string.more_setting_product_info_label_app_version),
                CommonUtils.getAppVersionWithBuild(getContext(), true)
        );
        tvAppVersion.setText(strVersionApp);
        String strUserName = preferences.getString("pref_username", null);
        etUser.setText(strUserName);
        // This local flag shadows the field; the field itself is set inside showPinInput or
        // showPasswordInput.
        Boolean isPinMode = CachedPreferences.getInstance().getBooleanOrFalse("CACHED_SELECT_INPUT_PIN");
        if (isPinMode) {
            //Hiển thị pin
            showPinInput();
        } else {
            //Hiển thị mk
            showPasswordInput();
        }
        // Auto-login runs only when the launching intent sets IS_AUTO_LOGIN, and only after the
        // form has been restored.
        if (getActivity() != null && getActivity().getIntent().getBooleanExtra("IS_AUTO_LOGIN", false)) {
            autoLogin();
        }
    }

    /**
     * Tự động đăng nhập khi vào app
     */
    private void autoLogin() {
        // Needs both a presenter and an activity; otherwise auto-login is skipped without notice.
        if (resolvePresenter() == null || getActivity() == null) return;
        String strAddress = null;
        // The address comes from the online or offline company-code cache according to loginType,
        // not from the field.
        if (loginType == -1) {
            strAddress = resolvePresenter().getCacheCompanyCodeOnline();
        } else {
            strAddress = resolvePresenter().getCacheCompanyCodeOffline();
        }
        String strUser = preferences.getString("pref_username", null);
        String strPass = preferences.getString("pref_password", null);
        // The fields are filled so the form shows the credentials in use; this path logs in with
        // the stored password, not a PIN.
        etAddress.setText(strAddress);
        etUser.setText(strUser);
        etPass.setText(strPass);
        SoftKeyboardHelper.hideCurrentKeyboard(getActivity());
        resolvePresenter().login(loginType, strAddress, strUser, strPass, false);
    }

    /**
     * Gửi file log lỗi
     */
    private void shareLogFiles(List<File> files) {
        try {
            // The subject uses the cached company code, with the offline suffix appended the same
            // way as in sendLogs.
            String offlineCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode");
            if (!CommonUtils.isLoginTypeUnset()) {
                String offlineSuffix = CachedPreferences.getInstance().getStringOrNull("CACHE_COMPANY_CODE_FOR_OFFLINE");
                if (!CommonUtils.isNullOrBlank(offlineSuffix)) {
                    offlineCode = offlineCode + "-" + offlineSuffix;
                }
            }
            String[] strToAddress = null;
            // Recipients depend on the national locale: one list for Germany, one for Vietnam and
            // a third for every other locale.
            if (PermissionManager.getNational() == NationalLocale.GERMANY) {
                strToAddress = new String[]{"support@eu.example", "mobileteam@mail.example"};
            } else if (PermissionManager.getNational() == NationalLocale.VIETNAM) {
                strToAddress = new String[]{"agent@support.example",
                        "helpdesk@software.example",
                        "mobileteam@mail.example",
                        "developer@dev.example"
                };
            } else {
                strToAddress = new String[]{
                        "sales@company.example",
                        "helpdesk@software.example",
                        "mobileteam@mail.example"
                };
            }
            String strSubject = getString(R.string.more_setting_log_crash_subject, offlineCode);
            String strBody = logBody;
            // Attaches the collected files and uses the body prepared earlier by sendLogs.
            AppUtils.shareEmail(getActivity(), strToAddress, strSubject, strBody, files);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Tổng hợp các file log để gửi
     */
    private void collectLogFiles(boolean zipped, File file) {
        try {
            List<File> files = new ArrayList<>();
            // Each source is added only if it yields a file, so the list can be empty and the
            // share still opens.
            if (file != null && file.exists()) {
                files.add(file);
            }
            // Event-sourcing and connection-log files are included only when their AppConfig flags
            // are on.
            if (AppConfig.eventSourcingEnabled) {
                File eventSourcingFile = MSDBManagerEventSourcing.getSingleton().getCurrentFile();
                if (eventSourcingFile != null) {
                    files.add(eventSourcingFile);
                }
            }

            // The connection log, sync log and database report each have their own try, so a
            // failure in one still lets the others and the share go ahead.
            try {
                if (AppConfig.connectionLogEnabled) {
                    File zippedConnectionLog = MSDBManagerConnectionLog.getSingleton().getConnectionLogFileZip();
                    if (zippedConnectionLog != null) {
                        files.add(zippedConnectionLog);
                    }
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            try {
                File settingFile = CommonUtils.exportSynchronizeLogFile(this.getContext());
                if (settingFile != null) {
                    files.add(settingFile);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            try {
                File reportFile = CommonUtils.zipDatabaseErrorReport(this.getContext());
                if (reportFile != null) {
                    files.add(reportFile);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }

            // Sharing is posted to the UI thread because this method runs from the zip callback.
            getActivity().runOnUiThread(() -> shareLogFiles(files));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle; its state comes from preferences and
     * the intent in loadSettings.
     */
    public static LoginInputFormFragment newInstance() {

        Bundle args = new Bundle();
        LoginInputFormFragment fragment = new LoginInputFormFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Áp dụng ngôn ngữ
     */
    public void applyLanguage(Language language) {
        // Reapplies the text resources after a language change; the title and address hint follow
        // the current loginType, as in showOnlineMode and showOfflineMode.
        try {
            btnForgotPassword.setText(R.string.login_label_forgot_password);
            btnLogin.setText(R.string.login_btn_login);
            etUser.setHint(R.string.login_hint_username);
            etPass.setHint(R.string.login_hint_password);

            String strVersionApp = String.format(
                    getString(R.string.more_setting_product_info_label_app_version),
                    CommonUtils.getAppVersionWithBuild(getContext(), true)
            );
            tvAppVersion.setText(strVersionApp);

            //Địa chỉ thay đổi tùy thuộc ngôn ngữ
            if (loginType == -1) {
                tvTitleLogin.setText(R.string.login_label_connect_online);
                String domain = getString(R.string.login_hint_domain);
                String strDomain = DomainHelper.buildDomainUrl(domain,null);
                etAddress.setHint(strDomain);
            } else {
                tvTitleLogin.setText(R.string.login_label_connect_offline);
                etAddress.setHint("192.168.15.100:42016");
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Fills the user name and moves focus to the password field, whose focus listener then shows
     * its clear button and the keyboard.
     */
    public void setUsername(String username) {
        etUser.setText(username);
        etPass.requestFocus();
    }

    @Override
    protected void initView(View mainView) {
        // Views are bound before the dot list and toggle are set up, since both use the bound
        // views.
        ButterKnife.bind(this, mainView);
        tabViews = new ArrayList<>();
        tabViews.add(tv1);
        tabViews.add(tv2);
        tabViews.add(tv3);
        tabViews.add(tv4);
        // Element order matters: index 0 is online and index 1 offline, matching the listener
        // below and the mapping in loadSettings.
        mstbPageSize.setElements(new String[]{getString(R.string.login_label_connect_online), getString(R.string.login_label_connect_offline)});
        mstbPageSize.setOnValueChangedListener(new ToggleButton.OnValueChangedListener() {
            @Override
            public void onValueChanged(int value) {
                if (value == 0) {
                    showOnlineMode();
                } else {
                    showOfflineMode();
                }
            }
        });
        // Settings load after the toggle listener is attached and before the field listeners are
        // added.
        loadSettings();
        setupListeners();
    }

    @OnClick({R.id.btnForgotPassword, R.id.btnLogin, R.id.imgBtnClearPassword, R.id.imgBtnClearDomain, R.id.imgBtnClearUsername, R.id.ivScanIP, R.id.ivSwitchPass, R.id.tvTitleLogin})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                onLogin();
                break;
            case R.id.btnForgotPassword:
                if (getActivity() != null) {
                    ((LoginV2Activity) getActivity()).showForgotPasswordDialog();
                }
                break;
            case R.id.imgBtnClearDomain:
                etAddress.setText("");
                etAddress.requestFocus();
                CommonUtils.showKeyboard(etAddress, getActivity());
                break;
            case R.id.imgBtnClearUsername:
                etUser.setText("");
                etUser.requestFocus();
                CommonUtils.showKeyboard(etUser, getActivity());
                break;
            case R.id.imgBtnClearPassword:
                etPass.setText("");
                etPass.requestFocus();
                CommonUtils.showKeyboard(etPass, getActivity());
                break;
            case R.id.ivScanIP:
                //Scan
                this.showScanIpDialog();
                break;
            case R.id.ivSwitchPass:
                // The flag is flipped before togglePinMode, which reads it to pick the input mode.
                isPinMode = !isPinMode;
                this.togglePinMode();
                break;
            case R.id.tvTitleLogin:
                // Taps one to four only count; the fifth sends logs and resets the counter to 0.
                this.titleTapCount++;
                if (this.titleTapCount == 5) {
                    this.sendLogs();
                    this.titleTapCount = 0;
                }
                break;
        }
    }

    /**
     * Clears both the password text and the PIN and refreshes the dots, so the next attempt starts
     * empty in either mode.
     */
    public void resetPin() {
        this.etPass.setText("");
        pinCode = "";
        updatePinDots();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_login_v2_input_form;
    }
}
