/*
 * Shows a login dialog used either to sign in with a typed username or to switch to a known
 * employee, and accepts either a password typed on the soft keyboard or a PIN entered on an
 * on-screen pad. newInstance stores the mode and employee id in the arguments, initView fills the
 * form from those arguments, builds the PIN pad and then calls initPasswordView to pick the input
 * style from the cached "CACHED_SELECT_INPUT_PIN" flag. Focus listeners, click handlers and the
 * PIN pad callbacks all feed text into edPass and eventually call onLogin. onLogin validates the
 * fields, then hands the credentials to StartSyncController and, on success, restarts the app at
 * SplashActivity as a new task.
 */
package vn.com.cyretro.qlnh.module.tab.switchuser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SplashActivity;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.common.StartSyncController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.common.SoftKeyboardHelper;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.view.MessageDialog2;
import vn.com.cyretro.qlnh.view.PinNumberView;

/**
 * Dialog fragment whose behaviour branches on ESwitchUserType stored in its arguments; create it
 * through newInstance so that every getArguments() call below finds a bundle.
 */
public class LoginSwitchUserDialog extends BaseDialogFragment {
    /**
     * KEY chuyển người dùng đăng nhập hay switch user
     */
    private static String SWITCH_USER_TYPE = "SWITCH_USER_TYPE";
    /**
     * KEY chuyển id
     */
    private static String USER_ID = "USER_ID";
    @BindView(R.id.rlLoginUser)
    RelativeLayout relativeLayout;
    @BindView(R.id.imgLogo)
    ImageView imgLogo;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.imgAvatar)
    ImageView imgAvatar;
    @BindView(R.id.edUser)
    AutoCompleteTextView edUser;
    @BindView(R.id.etPass)
    EditText edPass;
    @BindView(R.id.ivPass)
    ImageView ivPass;
    @BindView(R.id.ivSwitchPass)
    ImageView ivSwitchPass;
    @BindView(R.id.imgBtnClearUsername)
    ImageButton imgBtnClearUsername;
    @BindView(R.id.imgBtnClearPassword)
    ImageButton imgBtnClearPassword;
    @BindView(R.id.scrView)
    ScrollView scrView;
    @BindView(R.id.tv_dialog_title)
    TextView tvTitle;
    @BindView(R.id.viewPin)
    LinearLayout viewPin;
    /**
     * PIN pad created in initView and placed inside viewPin; it must exist before
     * initPasswordView, showEnterPinView or the iAutoLogin callbacks touch it.
     */
    private PinNumberView mPinNumberView;
    private int loginType;
    private boolean mIsInit = false;
    /**
     * Read by focusChangePass; while false, a focus gain there re-runs updatePasswordView with the
     * cached PIN flag.
     */
    private boolean mIsClickSwitchPass = false;
    /**
     * Set to true just before initPasswordView focuses edPass programmatically, so
     * onInputPassFocus can tell that focus apart from a user tap and skip clearing focus once.
     */
    private boolean isAutoTrigger = false;
    /**
     * Language of the employee picked in switch-user mode; saved through LanguageManager after a
     * successful login.
     */
    private String mSelectedLanguageCode;
    /**
     * Created fresh for each login attempt in onLogin and dismissed by the success, failure,
     * out-of-sync and warning callbacks.
     */
    private ProgressDialog progressDialog;
    /**
     * Host activity captured in initView; onLogin hides the keyboard with this stored value and
     * then refreshes it from getActivity() before showing dialogs or starting the sync.
     */
    private FragmentActivity activity;

    /**
     * Focus listener installed on edPass by initView; it shows the clear button while focused and
     * decides between opening the PIN pad and forcing the soft keyboard visible.
     */
    View.OnFocusChangeListener onInputPassFocus = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean isFocus) {
            try {
                imgBtnClearPassword.setVisibility(isFocus ? View.VISIBLE : View.GONE);
                int type = getArguments().getInt(SWITCH_USER_TYPE);
                if (isFocus) {
                    //Nhập mã pin
                    if (CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
                        boolean isPinEnable = CachedPreferences.getInstance().getBooleanOrFalse("CACHED_SELECT_INPUT_PIN");
                        if (isPinEnable) {
                            // A programmatic focus is consumed once by resetting the flag; a user
                            // tap instead clears focus from both fields so the caret does not stay
                            // in edPass while the PIN pad is shown.
                            if (isAutoTrigger) {// edPass được focus tự động, không phải do người dùng click vào
                                isAutoTrigger = false;
                            } else {
                                edUser.clearFocus();
                                edPass.clearFocus();
                            }
                            // Both keyboards are hidden before showEnterPinView so the soft
                            // keyboard and the PIN pad do not appear together.
                            CommonUtils.hideKeyboardFromView(edUser);
                            CommonUtils.hideKeyboardFromView(edPass);
                            showEnterPinView();
                        } else {
                            if (getDialog().getWindow() != null)
                                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    } else {
                        if (getDialog().getWindow() != null)
                            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                } else {
                    if (getDialog().getWindow() != null)
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    /**
     * Đóng View nhập Pin
     */
    private void closeEnterPinViewNotValidated() {
        if (CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
            viewPin.setVisibility(View.GONE);
            mPinNumberView.setVisibility(View.GONE);
            if (getDialog().getWindow() != null)
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Tạo view nhập mã pin
     */
    private void initPasswordView() {
        int type = getArguments().getInt(SWITCH_USER_TYPE);
        //Phương thức nhập mã pin hoặc password
        boolean isPinEnable = CachedPreferences.getInstance().getBooleanOrFalse("CACHED_SELECT_INPUT_PIN");
        //Có mã pin
        if (CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
            // The toggle icon is offered only when the PIN gate holds; otherwise the dialog is
            // password-only and the toggle is hidden.
            ivSwitchPass.setVisibility(View.VISIBLE);
            //Hiện thị mã pin
            if (isPinEnable) {
                switchPinView();
            }
            // Hiện thị password
            else
                switchPasswordView();
        }
        //Không có mã pin
        else {
            ivSwitchPass.setVisibility(View.GONE);
            switchPasswordView();
        }

        //Đăng nhập tai khoản khác
        if (type == ESwitchUserType.LOGIN.getValue()) {
            edUser.requestFocus();
            mPinNumberView.setVisibility(View.GONE);
            viewPin.setVisibility(View.GONE);
        }
        //Switch user
        else if (type == ESwitchUserType.SWITCH_USER.getValue()) {
            edUser.clearFocus();
            // In switch-user mode the username was filled from the employee list, so the field is
            // made unfocusable to stop editing.
            edUser.setFocusable(false);
            // Marks the coming edPass.requestFocus as automatic so onInputPassFocus opens the PIN
            // pad without clearing focus first.
            isAutoTrigger = true;
            // Có mã pin
            if (CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
                if (isPinEnable) {
                    edPass.requestFocus();
                    // The keyboard is hidden right after focusing because the focus listener will
                    // show the PIN pad instead.
                    CommonUtils.hideKeyboardFromView(edPass);
                } else {
                    if (getDialog().getWindow() != null)
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    edPass.requestFocus();
                    SoftKeyboardHelper.showKeyboard(getActivity(), edPass);
                }
            }
            // Ko có mã pin -> show password
            else {
                if (getDialog().getWindow() != null)
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                edPass.requestFocus();
                SoftKeyboardHelper.showKeyboard(getActivity(), edPass);
            }
            // Replaces any edPass click listener with one that re-reads the PIN flag on each tap,
            // so a toggle made through ivSwitchPass takes effect on the next tap.
            edPass.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
                            boolean isPinEnable = CachedPreferences.getInstance().getBooleanOrFalse("CACHED_SELECT_INPUT_PIN");
                            //Hiển thị gõ mã pin
                            if (isPinEnable) {
                                SoftKeyboardHelper.hideKeyboard(getActivity(), edPass);
                                showEnterPinView();
                            } else {
                                //Hiển thị gõ password
                                getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                edPass.setFocusable(true);
                                edPass.setFocusableInTouchMode(true);
                                edPass.requestFocus();
                                SoftKeyboardHelper.showKeyboard(getActivity(), edPass);
                            }
                        } else {
                            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            SoftKeyboardHelper.showKeyboard(getActivity(), edPass);
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });
        }
    }


    /**
     * Packs the mode as its int value and the employee id into the arguments bundle; initView
     * later looks the id up in the switch-user list with TextUtils.equals, so a null id matches
     * only an entry with a null employee id.
     */
    public static LoginSwitchUserDialog newInstance(ESwitchUserType type, String userId) {
        Bundle args = new Bundle();
        args.putInt(SWITCH_USER_TYPE, type.getValue());
        args.putString(USER_ID, userId);
        LoginSwitchUserDialog fragment = new LoginSwitchUserDialog();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gán SoftInputMode khi click vào ô nhập
     */
    private void setSoftInputMode() {
        edUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });

        edPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    //Có mã pin
                    if (CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    }
                    //Ko có mã pin
                    else {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
    }


    /**
     * Hiển thị pass
     */
    private void switchPasswordView() {
        // The clear button follows edPass focusability here, since in password mode the field is
        // typed into directly.
        ivPass.setImageResource(R.drawable.ic_vector_key);
        imgBtnClearPassword.setVisibility(edPass.isFocusable() ? View.VISIBLE : View.GONE);
        ivSwitchPass.setImageResource(R.drawable.ic_vector_pin);
        edPass.setHint(R.string.login_hint_password);
        edPass.setCursorVisible(true);
    }

    /**
     * Hiển thị pin
     */
    private void switchPinView() {
        // In PIN mode the field only displays digits fed by the pad, so the cursor and clear
        // button are hidden.
        ivPass.setImageResource(R.drawable.ic_vector_pin);
        ivSwitchPass.setImageResource(R.drawable.ic_vector_key);
        imgBtnClearPassword.setVisibility(View.GONE);
        edPass.setHint(R.string.login_pin_code_hint);
        edPass.setCursorVisible(false);
    }

    /**
     * Set lại mã nhân viên hiện tại
     */
    private void updateCurrentEmployee() {
        try {
            EmployeeBase employee = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(CommonUtils.getCachedUserId());
            CachedPreferences.getInstance().putString("CACHED_EMPLOYEE", GsonHelper.getDefaultGson().toJson(employee));
        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    /**
     * cập nhật view nhập mã pin/ mereti
     *
     * @param isPinEnable
     */
    private void updatePasswordView(boolean isPinEnable) {
        //có mã pin
        if (CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
            ivSwitchPass.setVisibility(View.VISIBLE);
            // The PIN pad is shown only when PIN mode is on and edPass currently holds focus;
            // otherwise the password layout is applied and the pad hidden.
            if (isPinEnable && edPass.isFocused()) {

                //tắt kiểm tra sự kiện thay đổi input
                edPass.setOnFocusChangeListener(null);

                ivPass.setImageResource(R.drawable.ic_vector_pin);
                ivSwitchPass.setImageResource(R.drawable.ic_vector_key);
                edPass.setText("");
                edPass.setHint(R.string.login_pin_code_hint);
                edPass.clearFocus();
                // After 300 ms the keyboard is hidden and the pad made visible, giving the focus
                // change time to settle first.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommonUtils.hideKeyboardFromView(edPass);

                            mPinNumberView.setVisibility(View.VISIBLE);

                            viewPin.setVisibility(View.VISIBLE);
                            if (!mIsInit) {
                                viewPin.setVisibility(View.VISIBLE);
                            }
                            mIsInit = true;

                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }, 300);
                // Reattaches focusChangePass after the same 300 ms delay, so the listener is back
                // once the pad is showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            edPass.setOnFocusChangeListener(focusChangePass);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }, 300);
            } else {
                edPass.setHint(R.string.login_hint_password);
                ivPass.setImageResource(R.drawable.ic_vector_key);
                ivSwitchPass.setImageResource(R.drawable.ic_vector_pin);
                mPinNumberView.setVisibility(View.GONE);
                viewPin.setVisibility(View.GONE);
            }
        }
        // không có mã pin
        else {
            edPass.setHint(R.string.login_hint_password);
            ivSwitchPass.setVisibility(View.GONE);
            mPinNumberView.setVisibility(View.GONE);
            viewPin.setVisibility(View.GONE);
            ivPass.setImageResource(R.drawable.ic_vector_key);
        }
    }

    /**
     * Focus listener that marks the parent row selected while focused and, under the PIN gate,
     * hides the keyboard and refreshes the PIN/password layout through updatePasswordView unless
     * mIsClickSwitchPass is set.
     */
    View.OnFocusChangeListener focusChangePass = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean isFocus) {
            imgBtnClearPassword.setVisibility(isFocus ? View.VISIBLE : View.GONE);
            ((View) v.getParent()).setSelected(isFocus);
            if (isFocus) {
                try {
                    if (CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                        if (!mIsClickSwitchPass) {
                            boolean isPinEnable = CachedPreferences.getInstance().getBooleanOrFalse("CACHED_SELECT_INPUT_PIN");
                            updatePasswordView(isPinEnable);
                        }
                    } else {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        CommonUtils.showKeyboard(edPass, getActivity());
                    }
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        }
    };

    /**
     * Callbacks from the PIN pad; each one edits edPass, which is the single source of the
     * password text that onLogin reads.
     */
    PinNumberView.IAutoLogin iAutoLogin = new PinNumberView.IAutoLogin() {
        @Override
        public void onInputPin(String value) {
            try {
                // Each pad key appends its value, so pressing 1, 2 and 3 leaves edPass holding
                // "123".
                edPass.setText(edPass.getText() + value);
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onAutoLogin(String value) {
            try {
                // Focus moves off edPass before the last digit is appended and onLogin runs, so
                // the password field is not focused while the attempt starts.
                edUser.requestFocus();
                edPass.setText(edPass.getText() + value);
                onLogin();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onDeleteInputPin() {
            try {
                // Removes one trailing character, for example "123" becomes "12"; on an empty
                // field nothing happens.
                if (edPass.length() > 0) {
                    edPass.setText(edPass.getText().toString().substring(0, edPass.length() - 1));
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

        @Override
        public void onCancelInputPin() {
            try {
                edPass.setText("");
                viewPin.setVisibility(View.GONE);
                // After cancelling, focus returns to the username field when it is visible;
                // otherwise, outside the PIN gate, the keyboard is hidden after 300 ms.
                if (edUser.getVisibility() == View.VISIBLE) {
                    edUser.requestFocus();
                } else if (!CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                CommonUtils.hideKeyboardFromView(edPass);
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }, 300);
                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }

    };

    /**
     * Ẩn view đăng nhập nhanh bằng mã pin/mereti
     */
    public void hideInputPassCodeView() {
        if (viewPin != null && viewPin.getVisibility() == View.VISIBLE) {
            viewPin.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_login_switch_user;
    }

    @Override
    protected int getDialogWidth() {
        // Uses the full display width in pixels so the dialog spans the screen.
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public String getTAG() {
        return LoginSwitchUserDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View rootView) {
        try {
            // SOFT_INPUT_ADJUST_RESIZE lets the dialog resize instead of being covered when the
            // keyboard opens.
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
            loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            activity = getActivity();
            tvTitle.setText(getString(R.string.login_btn_login));

            // Username focus marks its row selected, shows the clear button, and opens the
            // keyboard only when focus is gained.
            edUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean isFocus) {
                    imgBtnClearUsername.setVisibility(isFocus ? View.VISIBLE : View.GONE);
                    ((View) v.getParent()).setSelected(isFocus);
                    try {
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        if (isFocus) {
                            CommonUtils.showKeyboard(v, getActivity());
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

            // Masks edPass so both typed passwords and PIN digits appear hidden.
            edPass.setTransformationMethod(new PasswordTransformationMethod());
            edPass.setOnFocusChangeListener(onInputPassFocus);
            edPass.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // The IME Done action submits the form; returning false lets the default
                    // handling continue as well.
                    if (i == EditorInfo.IME_ACTION_DONE) {
                        onLogin();
                    }

                    return false;
                }
            });
            Bundle bundle = getArguments();
            int type = bundle.getInt(SWITCH_USER_TYPE);
            SwitchUserPresenter presenter = new SwitchUserPresenter();
            List<SwitchUser> listSwitchUser = presenter.getListSwitchUser();
            Handler handler = new Handler(Looper.getMainLooper());
            //Đăng nhập
            if (type == ESwitchUserType.LOGIN.getValue()) {
                tvUserName.setVisibility(View.GONE);
                imgAvatar.setVisibility(View.GONE);
                edUser.requestFocus();
                // The keyboard is opened 300 ms later on the main looper rather than straight
                // after requestFocus.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            CommonUtils.showKeyboard(edUser, getActivity());
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }
                }, 300);
            }
            //Switchuser
            else if (type == ESwitchUserType.SWITCH_USER.getValue()) {
                // Searches the presenter's list for the employee whose id matches USER_ID; the
                // first match fills name, avatar, employee code and language and hides the
                // username row and logo. With no match the form stays as laid out.
                if (!listSwitchUser.isEmpty()) {
                    for (SwitchUser switchUser : listSwitchUser) {
                        if (TextUtils.equals(switchUser.getEmployeeID(), bundle.getString(USER_ID))) {
                            tvUserName.setText(switchUser.getEmployeeBase().getFullName());
                            presenter.loadAvatar(getContext(), imgAvatar, switchUser.getEmployeeBase().getFileResourceID());
                            relativeLayout.setVisibility(View.GONE);
                            imgLogo.setVisibility(View.GONE);
                            edUser.setText(switchUser.getEmployeeBase().getEmployeeCode());
                            mSelectedLanguageCode = switchUser.getLanguageCode();
                            break;
                        }
                    }
                }
            }

            // The pad is built and attached before initPasswordView because that method changes
            // its visibility.
            mPinNumberView = new PinNumberView(getContext(), iAutoLogin);
            viewPin.addView(mPinNumberView);
            initPasswordView();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.ivSwitchPass)
    void onChangeLoginPassword() {
        try {
            CommonUtils.disableViewBriefly(ivSwitchPass);
            //Đảo phương thức nhập hiện tại
            boolean isPinEnable = !CachedPreferences.getInstance().getBooleanOrFalse("CACHED_SELECT_INPUT_PIN");
            // The new flag is written asynchronously, and the local isPinEnable drives the rest of
            // this method, so the layout does not wait on the write.
            CachedPreferences.getInstance().putBooleanAsync("CACHED_SELECT_INPUT_PIN", isPinEnable);
            edPass.setText("");
            int type = getArguments().getInt(SWITCH_USER_TYPE);
            String strUserName = edUser.getText().toString();
            //Hiện thị pin
            if (isPinEnable) {
                switchPinView();
                //Đăng nhập tài khoản khác
                if (CommonUtils.isNullOrBlank(strUserName) && type == ESwitchUserType.LOGIN.getValue()) {
                    if (getDialog().getWindow() != null)
                        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    edUser.requestFocus();
                } else {
                    // edPass is made unfocusable while the keyboard is hidden and the pad shown,
                    // so focus cannot return to it and reopen the keyboard, then focusable again
                    // for later taps.
                    edPass.setFocusable(false);
                    edPass.clearFocus();
                    SoftKeyboardHelper.hideKeyboard(getActivity(), edPass);
                    showEnterPinView();
                    //Bật lại con trỏ nhập tại edPass
                    edPass.setFocusable(true);
                }
            }
            //Hiển thị password
            else {
                switchPasswordView();
                if (getDialog().getWindow() != null)
                    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                // Password mode refocuses after 300 ms, using the username and type captured
                // before the delay.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (CommonUtils.isNullOrBlank(strUserName) && type == ESwitchUserType.LOGIN.getValue()) {
                            edUser.requestFocus();
                            SoftKeyboardHelper.showKeyboard(getActivity(), edUser);
                        } else {
                            edPass.setFocusable(true);
                            edPass.setFocusableInTouchMode(true);
                            edPass.requestFocus();
                            SoftKeyboardHelper.showKeyboardDelayed(getActivity(), edPass);
                        }
                    }
                }, 300);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imgBtnClearUsername)
    void onClearUsername() {
        try {
            edUser.setText("");
            edUser.requestFocus();
            CommonUtils.showKeyboard(edUser, getActivity());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imgBtnClearPassword)
    void onClearPassword() {
        try {
            edPass.setText("");
            edPass.requestFocus();
            CommonUtils.showKeyboard(edPass, getActivity());
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @OnClick(R.id.imX)
    void onClose() {
        try {
            SoftKeyboardHelper.hideKeyboard(getActivity(), edPass);
            dismiss();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Validates in order: empty username, then empty password or PIN, then whether the entered
     * account matches the one already cached, then the reserved administrator names. Only input
     * that passes all of these starts a remote switch-user login.
     */
    @OnClick(R.id.btnLogin)
    void onLogin() {
        try {
            // Keyboard hiding uses the activity stored earlier; the field below then takes the
            // current getActivity().
            SoftKeyboardHelper.hideCurrentKeyboard(this.activity);
            String username = edUser.getText().toString().trim();
            String password = edPass.getText().toString();
            activity = getActivity();
            if (TextUtils.isEmpty(username)) {
                new MessageDialog2(activity, activity.getString(R.string.login_msg_username_must_not_be_null)).show();
                closeEnterPinViewNotValidated();
                edUser.requestFocus();
            } else if (TextUtils.isEmpty(password)) {
                // An empty field gets a PIN-specific message when the PIN gate holds and the
                // cached flag is set; every other case gets the password message and focus on
                // edPass.
                if (CommonUtils.passThrough(!CommonUtils.isLoginTypeUnset())) {
                    // Nếu đang checked nhập Pin trước đó
                    if (CachedPreferences.getInstance().getBooleanOrFalse("CACHED_SELECT_INPUT_PIN")) {
                        new MessageDialog2(activity, activity.getString(R.string.login_msg_pin_must_not_be_null)).show();
                    } else {
                        new MessageDialog2(activity, activity.getString(R.string.login_msg_password_must_not_be_null)).show();
                        edPass.requestFocus();
                    }
                } else {
                    new MessageDialog2(activity, activity.getString(R.string.login_msg_password_must_not_be_null)).show();
                    edPass.requestFocus();
                }
            } else {
                //Tài khoản đang đăng nhập không thể switchuser
                String userName = CachedPreferences.getInstance().getStringOrNull("pref_username");
                String pass = CachedPreferences.getInstance().getStringOrNull("pref_password");
                // When the entered username and password equal the cached ones, that account is
                // already signed in and the dialog just closes without a network call.
                if (TextUtils.equals(userName, username) && TextUtils.equals(pass, password)) {
                    dismiss();
                }
                //Tài khoản admin không được đăng nhập tại đây
                else if (username.equalsIgnoreCase("Superadmincukcuk") || username.equalsIgnoreCase("sa")) {
                    new MessageDialog2(getContext(), getResources().getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
                    closeEnterPinViewNotValidated();
                    edUser.requestFocus();
                } else {
                    // Non-cancelable progress dialog blocks the form until one of the callbacks
                    // below dismisses it.
                    progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage(getString(R.string.login_msg_loging));
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    StartSyncController receiver = new StartSyncController()
                            .setActivity(activity)
                            .setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"))
                            .setUsername(username)
                            .setPassword(password);
                    // The controller is set not to register its sync receiver or show its own
                    // progress, because this dialog handles progress itself.
                    receiver.setRegisterSyncReceiver(false);
                    receiver.setShowProgressDialog(false);
                    receiver.initPreferences();

                    receiver.startSwitchUserLogin(activity, new StartSyncController.IStartSyncConnectOfflineCallback() {
                        @Override
                        public void showLoadingDialog() {

                        }

                        @Override
                        public void onConcurrencyOutSync() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }

                        @Override
                        public void onSuccess() {
                            try {
                                hideInputPassCodeView();
                                // Shared caches kept in CommonUtils are reset so the new user's
                                // options and menu buttons are reloaded.
                                if (CommonUtils.dbOption != null)
                                    CommonUtils.dbOption = null;
                                if (CommonUtils.orderMenuButtons != null) {
                                    CommonUtils.orderMenuButtons.clear();
                                }
                                LanguageManager.getInstance().saveLanguageCode(mSelectedLanguageCode);
                                // UI work runs on the main thread because this callback may arrive
                                // on a background thread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (progressDialog != null) {
                                                progressDialog.dismiss();
                                            }
                                            // The session restarts only when refreshing user info
                                            // and role reports success; otherwise only the
                                            // progress dialog closes and this dialog stays open.
                                            if (MobileOrderHelper.refreshUserInfoAndRole()) {
                                                updateCurrentEmployee();
                                                dismiss();
                                                Intent intent = new Intent(activity, SplashActivity.class);
                                                // NEW_TASK with CLEAR_TASK removes the current back
                                                // stack so the app restarts under the new user from
                                                // SplashActivity.
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                activity.startActivity(intent);
                                            }
                                        } catch (Exception ex) {
                                            CommonUtils.logException(ex);
                                        }
                                    }
                                });
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                showToast(getString(R.string.common_msg_something_were_wrong));
                            }
                        }

                        @Override
                        public void onFaild(String msg) {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                // Only when the cached login type is 0 and the pad is showing does
                                // the wrong username/PIN message keep the pad open, clear the
                                // digits and signal the error; any other failure hides the pad.
                                if (CommonUtils.passThrough(CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") == 0)) {
                                    String errorPassword = MyApplication.getInstance().getString(R.string.synchronize_login_error_wrong_username_pin);
                                    // Đang hiển thị view nhập pin mà bị lỗi sai pin -> nhập lại pin
                                    if (mPinNumberView != null && mPinNumberView.getVisibility() == View.VISIBLE && TextUtils.equals(msg, errorPassword)) {
                                        edPass.setText("");
                                        mPinNumberView.resetPinInput();
                                        mPinNumberView.onWrongPin();
                                    } else
                                        hideInputPassCodeView();
                                } else
                                    hideInputPassCodeView();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                showToast(getString(R.string.common_msg_something_were_wrong));
                            }
                        }

                        @Override
                        public void onWarning() {
                            try {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                                showToast(getString(R.string.common_msg_something_were_wrong));
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    /*
     * hiển thị dialog nhập mặt khẩu
     * */
    public void showEnterPinView() {
        if (CommonUtils.isNullOrBlank(edUser.getText().toString())) {
            new MessageDialog2(getActivity(), getString(R.string.login_msg_username_must_not_be_null)).show();
        } else {
            if (getDialog().getWindow() != null)
                getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            String userLoginName = edUser.getText().toString().trim();
            // The pad is told which username the PIN belongs to before it is made visible.
            mPinNumberView.setUserNameLogin(userLoginName);
            mPinNumberView.setVisibility(View.VISIBLE);
            viewPin.setVisibility(View.VISIBLE);
        }
    }


}
