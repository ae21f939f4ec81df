/*
 * Runs the login screen and serves as the view half of an MVP pair: the activity builds the panes
 * and turns each presenter callback into a dialog, a data sync or a screen change. initView fills
 * three fragment slots: the user list on the left, the credential form at top right, and later the
 * PIN pad at bottom right. The presenter reports back through the ILoginV2View methods, and
 * startSyncData hands control to the broadcast receiver that ends in starApp, a re-login or an
 * error. Shared fields hold the presenter, one progress dialog, the current input form, the
 * license dialogs and the isTablet flag, which later steps read to pick between tablet and phone
 * behaviour.
 */
package vn.com.cyretro.qlnh.login;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.dialog.license.LicenseDialogBase;
import app.dialog.license.LicenseStatusDialog;
import app.dialog.license.TrialStatusDialog;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

import licensealert.BranchLicenseAlert;
import licensealert.ExpiredLicenseAlert;
import licensealert.LicenseAlert;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.StarterRegisterActivity;
import vn.com.cyretro.qlnh.StarterRestaurantInfoActivity;
import vn.com.cyretro.qlnh.base.BaseMvpActivity;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.SupportConfig;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.AppConstants;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DeviceCapabilityChecker;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteOrderBL;
import vn.com.cyretro.qlnh.dialog.AvailableTimeRangeDialog;
import vn.com.cyretro.qlnh.dialog.ChangeNumberNoticeDialog;
import vn.com.cyretro.qlnh.dialog.DeviceCapabilityWarningDialog;
import vn.com.cyretro.qlnh.dialog.NoticeMaximumDeviceDialog;
import vn.com.cyretro.qlnh.dialog.MoveToNewAppDialog;
import vn.com.cyretro.qlnh.dialog.SelectBranchDialog;
import vn.com.cyretro.qlnh.dialog.license.IButtonLicenseAlertListenerForTab;
import vn.com.cyretro.qlnh.enums.AppLanguage;
import vn.com.cyretro.qlnh.enums.LoginMode;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.fragment.reservation.ReservationActivity;
import vn.com.cyretro.qlnh.login.forgotpassword.ForgotPasswordDialog;
import vn.com.cyretro.qlnh.login.impl.LoginV2PresenterImpl;
import vn.com.cyretro.qlnh.mobile.common.MobileOrderHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.dialog.license.IButtonLicenseAlertListener;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.EmployeeBase;
import vn.com.cyretro.qlnh.module.common.bugreport.BugReportDialog;
import vn.com.cyretro.qlnh.object.AccessTime;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Language;
import vn.com.cyretro.qlnh.object.LicenseData;
import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.quickservice.QSAddOrderActivity;
import vn.com.cyretro.qlnh.service.VersionChecker;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * The activity is its own ILoginV2View, and getMvpView returns it, so the presenter's view calls
 * land on the methods below.
 */
public class LoginV2Activity extends BaseMvpActivity<ILoginV2View> implements ILoginV2View {
    /**
     * Read from a boolean resource in initView and false until then; the dialog choice, the error
     * text and the next screen all branch on it.
     */
    private boolean isTablet;
    /**
     * Built on demand by getPresenter; the callbacks below call it without a null check, so they
     * rely on getPresenter having run first.
     */
    private ILoginV2Presenter presenter;
    /**
     * One dialog is reused by onLoading, onLoginLoadingMessage and onSyncData;
     * showChangeServerDeviceIDLogin replaces it with a fresh instance.
     */
    private ProgressDialog progressDialog;
    /**
     * Opened in onCreateData; it holds pref_domain, pref_username and pref_password, written by
     * saveLoginInfo and read by showForgotPasswordDialog.
     */
    private SharedPreferences preferences;
    /**
     * Points at the form most recently placed by showInputFormFragment, and each caller checks it
     * for null before use.
     */
    private LoginInputFormFragment inputFormFragment;
    //show license
    private LicenseAlert licenseDialog;
    /**
     * Tablet license dialog shown by the license methods, kept here so onDestroy can dismiss it.
     */
    private LicenseDialogBase tabLicenseDialog;
    // Logo taps; the fourth tap opens the bug report
    private int logoTapCount;

    /**
     * Found in initView; the keyboard listener hides or shows it, and its click handler counts
     * taps.
     */
    private ImageView logoImage;

    /**
     * Registered by startSyncData and unregistered as its first step, so each registration handles
     * a single sync result. It hides the progress dialog, then branches on the result code:
     * success starts the app, a version reset or server device change wipes app data and asks the
     * user to confirm a restart, a data-delete result clears the database and logs in again, and
     * any other code shows the sync failure message.
     */
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                onLoading(false);
                try {
                    LocalBroadcastManager.getInstance(LoginV2Activity.this).unregisterReceiver(LoginV2Activity.this.syncReceiver);
                } catch (Exception e) {
                    CommonUtils.logException(e);
                }
                // A missing extra yields -1, which falls through to the final sync-failure branch
                // unless one of the listed codes equals -1.
                int syncError = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);
                if (syncError == EnumSyncErrorType.Success.getValue()) {
                    // Changes the input mode only when the activity still has a window, then hands
                    // over to starApp.
                    if (getWindow() != null) {
                        getWindow().setSoftInputMode(49);
                    }
                    starApp();
                } else if (syncError == EnumSyncErrorType.ResetVersion.getValue()) {
                    // App data is reset before the dialog appears, so cancelling it still leaves
                    // the data wiped, with no further step on this screen.
                    CommonUtils.resetAppData();
                    MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(LoginV2Activity.this, PushEventType.RESET_VERSION_LOGIN, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType type) {
                            // Hides the dialog, sets the sync text, then shows it again; the text
                            // persists because onLoading reuses the existing dialog. Login
                            // restarts from fetching the auto ID.
                            onLoading(false);
                            onSyncData();
                            onLoading(true);
                            presenter.getAutoID();
                        }

                        @Override
                        public void onCancel(PushEventType type) {

                        }
                    });
                    concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
                } else if (syncError == EnumSyncErrorType.ChangeServerDeviceID.getValue()) {
                    CommonUtils.resetAppData();
                    MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(
                            LoginV2Activity.this,
                            PushEventType.CHANGE_SERVER_DEVICE_ID_LOGIN, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onOK(PushEventType type) {
                            onLoading(false);
                            onSyncData();
                            onLoading(true);
                            // Unlike the version-reset branch, this one restarts the whole login
                            // through reLogin rather than from the auto ID.
                            presenter.reLogin();
                        }

                        @Override
                        public void onCancel(PushEventType type) {

                        }
                    });
                    concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
                } else if (syncError == EnumSyncErrorType.DELETE_DATA_USER.getValue()) {
                    // The AutoID table and the sync cache are cleared only after clearDB succeeds;
                    // if clearDB returns false, the user gets the sync failure message and no
                    // re-login follows.
                    if (MSDBManager.getSingleton().clearDB()) {
                        MSDBManager.getSingleton().deleteDataFromTable(SynchronizeController.AutoID);
                        SynchronizeController.clearCache();
                        presenter.reLogin();
                    } else {
                        onLoginError(LoginErrorType.SYNC_DATA_FAIL);
                    }
                } else {
                    onLoginError(LoginErrorType.SYNC_DATA_FAIL);
                }
            } catch (Exception ex) {
                // Any exception here only hides the spinner; no message is shown.
                CommonUtils.logException(ex);
                onLoading(false);
            }
        }
    };

    @Override
    protected BasePresenter<ILoginV2View> getPresenter() {
        if (presenter == null) {
            presenter = new LoginV2PresenterImpl();
        }
        return (BasePresenter<ILoginV2View>) presenter;
    }

    @Override
    public int getLayout() {
        return R.layout.activity_login_v2;
    }

    @Override
    public void initView() {
        try {
            isTablet = getResources().getBoolean(R.bool.isTab);
            logoImage = findViewById(R.id.logoMisa30);
            if (isTablet) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // Left pane: user list
            showUserListFragment();

            // Right pane: input form
            showInputFormFragment();

            View rootView = findViewById(R.id.activity_login_v2);
            // Runs on every layout pass and is never removed. Keyboard height is the root view's
            // height minus the bottom of the visible frame, compared with 100 dp in pixels. At
            // density 2.0 the limit is 200 px: a 1920 px root with the visible bottom at 1200
            // gives 720 and hides the logo, while a bottom at 1850 gives 70 and shows it.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    rootView.getWindowVisibleDisplayFrame(r);
                    int screenHeight = rootView.getRootView().getHeight();
                    int keypadHeight = screenHeight - r.bottom;
                    if (keypadHeight > dpToPx(LoginV2Activity.this, 100)) {
                        // Keyboard open → hide logo
                        logoImage.setVisibility(View.GONE);
                    } else {
                        // Keyboard closed → show logo
                        logoImage.setVisibility(View.VISIBLE);
                    }
                }
            });
            if (logoImage != null) {
                logoImage.setClickable(true);
                // Only the exact fourth tap opens the bug report; later taps do nothing until the
                // count is reset. Each tap starts its own Timer, so the first pending reset fires
                // 3 seconds after the earliest counted tap. Taps at 0, 1, 2 and 2.5 s open the
                // dialog. Taps at 0, 1, 2 and 3.5 s do not, because the reset at 3 s leaves the
                // count at 1.
                logoImage.setOnClickListener(view -> {
                    try {
                        logoTapCount++;
                        if (logoTapCount == 4) {
                            new BugReportDialog().show(getSupportFragmentManager());
                        }
                        // Reset sau 3 giây
                        Timer t = new Timer();
                        t.schedule(new TimerTask() {
                            public void run() {
                                try {
                                    // Runs on the Timer's own thread, not the UI thread.
                                    logoTapCount = 0;
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }, 3000);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                });
            }
        } catch (Exception ex) {
            CommonUtils.logExceptionWithMessage(ex, "LoginV2Activity initView");
        }
    }

    @Override
    public void onViewCreated() {

    }

    /**
     * Multiplies by screen density and truncates toward zero. For example, 100 dp at density 2.75
     * gives 275, and 1.5 dp at density 1.33 gives 1.995, which becomes 1.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    @Override
    public void onCreateData() {
        MyApplication.getInstance().getAppRepository().setCurrentScreen(this, "Màn hình đăng nhập", "Màn hình đăng nhập");
        AppConfig.screenWidth = CommonUtils.getScreenWidth(this);
        AppConfig.setScreenWidth(AppConfig.screenWidth);
        preferences = getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
        CachedPreferences.getInstance().putBoolean(AppConfig.orderCacheKey, true);
        CachedPreferences.getInstance().putBoolean("Is_Login", false);
        CommonUtils.enableNoConnectionView();

        // The notice dialog appears only when the capability check says not to warn and the
        // first-run flag is true; a missing flag counts as false.
        if (!DeviceCapabilityChecker.shouldWarnDeviceCapability() && CachedPreferences.getInstance().getBooleanOrFalse(AppConstants.firstTimeRunKey))
            showNoticeDialog();
    }

    private void showNoticeDialog() {
        // Shown only from the first-run condition in onCreateData.
        new DeviceCapabilityWarningDialog(this).show();
    }

    @Override
    protected void onDestroy() {
        try {
            if (licenseDialog != null) {
                licenseDialog.dismiss();
            }
            if (tabLicenseDialog != null) {
                tabLicenseDialog.dismissAllowingStateLoss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        super.onDestroy();
    }

    // =========================================================================
    // ILoginV2View implementation
    // =========================================================================

    @Override
    public void onLoading(boolean showLoading) {
        // Builds the dialog on first use with the login text and makes it non-cancelable; later
        // calls reuse it with whatever text it last had.
        if (showLoading) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.login_msg_loging));
                progressDialog.setCancelable(false);
            }
            progressDialog.show();
        } else {
            // Hiding does nothing when no dialog exists yet or it is already hidden.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void onLoginError(final LoginErrorType errorType) {
        // The PIN is cleared on the calling thread before the message is posted to the UI thread.
        if (inputFormFragment != null) inputFormFragment.resetPin();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each error type maps to one message or license dialog. Types not listed here
                // show nothing.
                switch (errorType) {
                    case EXCEPTION:
                        new MessageDialog2(LoginV2Activity.this, getString(R.string.confirm_edit_invoice_login_msg_wrong_info)).show();
                        break;
                    case INVALID_PASSWORD:
                        new MessageDialog2(LoginV2Activity.this, getString(R.string.login_msg_password_must_not_be_null)).show();
                        break;
                    case INVALID_DOMAIN:
                        new MessageDialog2(LoginV2Activity.this, getString(R.string.login_msg_domain_not_exist)).show();
                        break;
                    case INVALID_USER_NAME:
                        new MessageDialog2(LoginV2Activity.this, getString(R.string.login_msg_username_must_not_be_null)).show();
                        break;
                    case INVALID_PIN:
                        new MessageDialog2(LoginV2Activity.this, getString(R.string.login_msg_pin_must_not_be_null)).show();
                        break;
                    case SYNC_DATA_FAIL:
                        new MessageDialog2(LoginV2Activity.this, getString(R.string.login_msg_sync_failed)).show();
                        break;
                    case INVALID_IP_ADDRESS_CASHIER:
                        new MessageDialog2(LoginV2Activity.this, getString(R.string.login_msg_re_check_ip_address_cashier)).show();
                        break;
                    case OVER_DAY:
                        showOverDayLicenseDialog();
                        break;
                    case MOVE_TO_NEW_APP:
                        MoveToNewAppDialog fragment = new MoveToNewAppDialog();
                        fragment.show(getSupportFragmentManager());
                        break;
                    case LOGIN_MODE:
                        // The login type picks the text: -1 gives the offline-mode message and any
                        // other value gives the online-mode one, the same pairing showSelectBranch
                        // uses.
                        if (presenter.getLoginType() == -1)
                            new MessageDialog2(LoginV2Activity.this, getString(R.string.login_message_error_offline)).show();
                        else
                            new MessageDialog2(LoginV2Activity.this, getString(R.string.login_message_error_online)).show();
                        break;
                    case NOT_ALLOW_QUICK_SERVICE_OFFLINE:
                        new MessageDialog2(LoginV2Activity.this, getString(R.string.login_msg_offline_login_failed)).show();
                        break;
                    case NOT_ALLOW_QUICK_SERVICE:
                        String msg;
                        // The same error shows different text on tablets and phones.
                        if (isTablet) {
                            msg = getString(R.string.login_msg_access_denied);
                        } else {
                            msg = getString(R.string.login_msg_quick_service_access_denied);
                        }
                        new MessageDialog2(LoginV2Activity.this, msg).show();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void startSyncData() {
        try {
            LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
            SynchronizeController.getInstance().syncData(0);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            onLoginError(LoginErrorType.SYNC_DATA_FAIL);
            onLoading(false);
        }
    }

    @Override
    public void onOfflineOutSync() {
        MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(LoginV2Activity.this, PushEventType.OFFLINE_OUT_SYNC, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
            @Override
            public void onOK(PushEventType type) {
                // Dialog and service callbacks may arrive off the UI thread, so the reset and
                // re-login are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.resetAppData();
                        presenter.reLogin();
                    }
                });
            }

            @Override
            public void onCancel(PushEventType type) {

            }
        });
        concurrencyDialog.setSyncNowListener(new MobileConcurrencyDialog.ISyncNow() {
            @Override
            public void onSyncNow() {
                try {
                    SynchronizeController.getInstance().startSyncUploadData(new IHandlerServiceReponse() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    concurrencyDialog.dismiss();
                                    CommonUtils.resetAppData();
                                    presenter.reLogin();
                                }
                            });
                        }

                        @Override
                        public void onError(int err, String msg) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onLoginError(LoginErrorType.SYNC_DATA_FAIL);
                                }
                            });
                        }
                    });
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
    }

    @Override
    public void onNewBranchOutSync() {
        // Same OK path as onOfflineOutSync (wipe, then re-login), with no option to upload first.
        MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(LoginV2Activity.this, PushEventType.NEW_BRAND, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
            @Override
            public void onOK(PushEventType type) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtils.resetAppData();
                        presenter.reLogin();
                    }
                });
            }

            @Override
            public void onCancel(PushEventType type) {

            }
        });
        concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
    }

    @Override
    public void starApp() {
        try {
            // Caches whether this login used type -1. The access-time check runs only when
            // refreshing the user and role reports success; otherwise the screen stays as it is.
            CachedPreferences.getInstance().putBoolean("CACHE_TAB_ONLINE_SELECTED", presenter.getLoginType() == -1);
            if (MobileOrderHelper.refreshUserInfoAndRole()) {
                checkAccessTime();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void saveLoginInfo(String domain, String userName, String password, int loginType) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            if (loginType == -1) {
                editor.putString("pref_domain", domain);
            }
            editor.putString("pref_username", userName);
            editor.putString("pref_password", password.trim());
            editor.apply();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void showRegisterDialog(CommonInfoMobileManagerData commonInfoMobileManagerData, String domain) {
        // On a tablet, the domain is copied into the branch info as its company code before
        // serialisation. Absent branch info is sent as an empty string, the token is added, and
        // login closes behind the new screen.
        if (isTablet) {
            Intent openMainActIntent = new Intent(LoginV2Activity.this, StarterRestaurantInfoActivity.class);
            String branchInfo = "";
            if (commonInfoMobileManagerData.getRegisterBranchInfo() != null) {
                commonInfoMobileManagerData.getRegisterBranchInfo().setCompanyCode(domain);
                branchInfo = GsonHelper.getDefaultGson().toJson(commonInfoMobileManagerData.getRegisterBranchInfo());
            }
            openMainActIntent.putExtra("REGISTER_BRANCH_INFO", branchInfo);
            openMainActIntent.putExtra("REGISTER_TOKEN", commonInfoMobileManagerData.getToken());
            startActivity(openMainActIntent);
            finish();
        } else {
            // Phones get a notice with no-op callbacks, and the login screen stays open.
            MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(LoginV2Activity.this, PushEventType.STARTER_NOT_INFOMATION, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                @Override
                public void onOK(PushEventType type) {

                }

                @Override
                public void onCancel(PushEventType type) {

                }
            });
            concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
        }
    }

    /**
     * Fills in the user name only once the input form exists; earlier calls are dropped.
     */
    public void setInputPhoneNumber(String phoneNumber) {
        if (inputFormFragment != null) inputFormFragment.setUsername(phoneNumber);
    }

    /**
     * Passes the language to the current form; does nothing before the form exists.
     */
    public void setInputLanguage(Language language) {
        if (inputFormFragment != null) inputFormFragment.applyLanguage(language);
    }

    @Override
    public void closeInputPIN() {
        // Removes whatever fragment occupies the PIN slot. The commit runs asynchronously, so the
        // fragment is still attached until the transaction executes.
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment pragmentLoginInputPin = fragmentManager.findFragmentById(R.id.frameRightBottom);
        if (pragmentLoginInputPin != null) {
            fragmentManager.beginTransaction().remove(pragmentLoginInputPin).commit();
        }
    }

    @Override
    public void checkServerLocalVersion() {
        // Success continues the login by fetching the auto ID. Failure stops the spinner and shows
        // the server version dialog.
        VersionChecker.getInstance().checkServerVersion(LoginV2Activity.this, new IHandlerServiceReponse() {
            @Override
            public void onSuccess() {
                presenter.getAutoID();
            }

            @Override
            public void onError(int code, String mesage) {
                onLoading(false);
                showConcurrencyServerVersionDialog();
            }
        });
    }

    @Override
    public void showLoginUserMode() {
    }

    @Override
    public void showUserList() {
    }

    @Override
    public void showLoginErrorMessage(String error) {
        // Shows the text as given, without mapping it to a resource.
        new MessageDialog2(LoginV2Activity.this, error).show();
    }

    @Override
    public void onLoginLoadingMessage() {
        // Changes only the text; it neither creates nor shows the dialog.
        if (progressDialog != null)
            progressDialog.setMessage(getString(R.string.login_msg_loging));
    }

    @Override
    public void onSyncData() {
        // Changes the text only if a dialog already exists, so callers show it separately with
        // onLoading(true).
        if (progressDialog != null)
            progressDialog.setMessage(getString(R.string.login_msg_sync_data));
    }

    @Override
    public void showConcurrencyServerVersionDialog() {
        ConcurrencyDialog concurrencyDialog = new ConcurrencyDialog(LoginV2Activity.this,
                PushEventType.SERVER_VERSION,
                null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
            @Override
            public void onOK(PushEventType type) {

            }

            @Override
            public void onCancel(PushEventType type) {

            }
        });
        concurrencyDialog.show();
    }

    @Override
    public void showLicenseDialog(LicenseData licenseData) {
        if (isTablet) {
            showLicenseAlertTabDialog(licenseData);
        } else {
            showLicenseAlertDialog(licenseData);
        }
    }

    /**
     * A warning is shown only when there is a product pack code and the license is over its day
     * count. Otherwise login continues with loginAfterCheckLicenseExpire. Once a warning is shown,
     * the spinner is hidden and the login stops at the dialog.
     */
    private void showLicenseAlertDialog(LicenseData licenseData) {
        try {
            int overDay = licenseData.getOverDay();
            int remainDay = licenseData.getRemainDay();
            String productPackCode = licenseData.getProductPackCode();
            boolean isOverDay = licenseData.checkIsOverDay();
            if (!CommonUtils.isNullOrEmpty(productPackCode) && isOverDay) {
                LicenseAlert alert;
                // A limited license gets the branch alert and any other gets the expired alert;
                // both receive the remaining and over-day counts.
                if (LicenseChecker.isLimitedLicense(licenseData)) {
                    alert = new BranchLicenseAlert(LoginV2Activity.this, productPackCode, remainDay, overDay, true);
                } else {
                    alert = new ExpiredLicenseAlert(LoginV2Activity.this, productPackCode, remainDay, overDay);
                }
                licenseDialog = alert;
                alert.setListener(new IButtonLicenseAlertListener() {
                    @Override
                    public void onAccept(View view, boolean isRegister, boolean isClickButton) {
                        try {
                            LinkedHashMap supportMap = SupportConfig.getSupportMap();
                            // When the NATIONAL_SUPPORT entry equals neither the VIETNAMESE nor
                            // the OTHER language value, the WEBSITE_SUPPORT host is opened.
                            // Otherwise the register link opens if isRegister is true, or else the
                            // payment link. For example, a support entry equal to the VIETNAMESE
                            // value with isRegister false opens the payment link.
                            String link = !TextUtils.equals((CharSequence) supportMap.get("NATIONAL_SUPPORT"), AppLanguage.VIETNAMESE.getValue())
                                    && !TextUtils.equals((CharSequence) supportMap.get("NATIONAL_SUPPORT"), AppLanguage.OTHER.getValue())
                                    ? String.format("http://www.%s", supportMap.get("WEBSITE_SUPPORT"))
                                    : isRegister ? licenseData.getRegisterLink() : licenseData.getPaymentLink();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link));
                            startActivity(intent);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                        // The alert is dismissed even when opening the link failed.
                        licenseDialog.dismiss();
                    }

                    @Override
                    public void onCancel(boolean isClickButton) {
                        // Cancels that come from a button are left to the alert itself; only other
                        // cancels dismiss it here.
                        if (!isClickButton) {
                            try {
                                licenseDialog.dismiss();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    }
                });
                licenseDialog.show();
                onLoading(false);
            } else {
                presenter.loginAfterCheckLicenseExpire();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The tablet version uses the same condition for warning or continuing as
     * showLicenseAlertDialog, but opens a fragment dialog. Accepting opens a link and leaves the
     * dialog open; cancelling closes it.
     */
    private void showLicenseAlertTabDialog(LicenseData licenseData) {
        try {
            int overDay = licenseData.getOverDay();
            int remainDay = licenseData.getRemainDay();
            String productPackCode = licenseData.getProductPackCode();
            boolean isOverDay = licenseData.checkIsOverDay();
            if (!CommonUtils.isNullOrEmpty(productPackCode) && isOverDay) {
                if (LicenseChecker.isLimitedLicense(licenseData)) {
                    String title = getString(R.string.license_label_license);
                    // The day count shown is remainDay when it is non-negative and overDay
                    // otherwise. For example, remainDay -3 with overDay 5 shows 5. The dialog is
                    // always marked expired here, because this branch is reached only when the
                    // license is over its day count.
                    String tempDay = String.valueOf(remainDay >= 0 ? remainDay : overDay);
                    String content = String.format(getString(R.string.license_label_notify_limited), tempDay);
                    String subContent = String.format(getString(R.string.license_label_notify_content_limited_delete_data), "30");
                    tabLicenseDialog = new LicenseStatusDialog(productPackCode, true, title, content, subContent);
                } else {
                    tabLicenseDialog = new TrialStatusDialog(productPackCode, remainDay, overDay);
                }
                tabLicenseDialog.setListener(new IButtonLicenseAlertListenerForTab() {
                    @Override
                    public void onAccept() {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            LinkedHashMap supportMap = SupportConfig.getSupportMap();
                            if (!TextUtils.equals((CharSequence) supportMap.get("NATIONAL_SUPPORT"), AppLanguage.VIETNAMESE.getValue())
                                    && !TextUtils.equals((CharSequence) supportMap.get("NATIONAL_SUPPORT"), AppLanguage.OTHER.getValue())) {
                                intent.setData(Uri.parse(String.format("http://www.%s", supportMap.get("WEBSITE_SUPPORT"))));
                            } else if (productPackCode.equals("CUKCUK.TRL")) {
                                intent.setData(Uri.parse(licenseData.getRegisterLink()));
                            } else {
                                intent.setData(Uri.parse(licenseData.getPaymentLink()));
                            }
                            startActivity(intent);
                        } catch (Exception ex) {
                            CommonUtils.logException(ex);
                        }
                    }

                    @Override
                    public void onCancel() {
                        tabLicenseDialog.dismiss();
                    }
                });
                tabLicenseDialog.show(getSupportFragmentManager());
                onLoading(false);
            } else {
                presenter.loginAfterCheckLicenseExpire();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void showExpireLicenseTabDialog(String productPackCode, int remainDay, int overDay, String registerLink, String paymentLink, boolean isLimited) {
        try {
            if (isLimited) {
                int tempDay = remainDay >= 0 ? remainDay : overDay;
                // Expired only when days remain negative and overDay is positive. For example,
                // remainDay -2 with overDay 4 is expired and shows 4, while remainDay 0 with
                // overDay 0 is not expired and shows 0.
                final boolean isExpiredLicense = remainDay < 0 && overDay > 0;
                String content = String.format(getString(R.string.license_label_notify_limited), String.valueOf(tempDay));
                String subContent = String.format(getString(R.string.license_label_notify_content_limited_delete_data), "30");
                String title = getString(R.string.license_label_license);
                tabLicenseDialog = new LicenseStatusDialog(productPackCode, isExpiredLicense, title, content, subContent);
            } else {
                tabLicenseDialog = new TrialStatusDialog(productPackCode, remainDay, overDay);
            }
            tabLicenseDialog.setListener(new IButtonLicenseAlertListenerForTab() {
                @Override
                public void onAccept() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        LinkedHashMap supportMap = SupportConfig.getSupportMap();
                        if (!TextUtils.equals((CharSequence) supportMap.get("NATIONAL_SUPPORT"), AppLanguage.VIETNAMESE.getValue())
                                && !TextUtils.equals((CharSequence) supportMap.get("NATIONAL_SUPPORT"), AppLanguage.OTHER.getValue())) {
                            intent.setData(Uri.parse(String.format("http://www.%s", supportMap.get("WEBSITE_SUPPORT"))));
                        } else if (productPackCode.equals("CUKCUK.TRL")) {
                            intent.setData(Uri.parse(registerLink));
                        } else {
                            intent.setData(Uri.parse(paymentLink));
                        }
                        startActivity(intent);
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onCancel() {

                }
            });
            tabLicenseDialog.show(getSupportFragmentManager());
            onLoading(false);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reached from the OVER_DAY login error. Both variants only inform the user: each button just
     * dismisses. Neither dialog is stored in a field, so onDestroy does not dismiss them.
     */
    public void showOverDayLicenseDialog() {
        try {
            if (isTablet) {
                String title = getString(R.string.license_label_license);
                String content = getString(R.string.license_title_case_over_day_30_day);
                String subContent = String.format(getString(R.string.license_label_notify_content_limited_delete_data), "30");
                // The tablet dialog is set up through setters, with the register button hidden and
                // the limited flag set.
                LicenseStatusDialog statusDialog = new LicenseStatusDialog();
                statusDialog.setLicenseType("CUKCUK.TRL");
                statusDialog.setRegisterVisible(false);
                statusDialog.setLimited(true);
                statusDialog.setMessage(title);
                statusDialog.setNotifyDate(content);
                statusDialog.setContentHtml(subContent);
                statusDialog.setListener(new IButtonLicenseAlertListenerForTab() {
                    @Override
                    public void onAccept() {
                        statusDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        statusDialog.dismiss();
                    }
                });
                statusDialog.show(getSupportFragmentManager());
            } else {
                String over20DayTitle = getString(R.string.license_title_case_over_day_30_day);
                String over20Day = getString(R.string.license_alert_msg_content_expried_20_day_alert);
                // The phone alert takes its title and message directly instead of license numbers.
                BranchLicenseAlert expiredLicenseAlert = new BranchLicenseAlert(LoginV2Activity.this, over20DayTitle, over20Day, true);
                expiredLicenseAlert.setListener(new IButtonLicenseAlertListener() {
                    @Override
                    public void onAccept(View view, boolean isScan, boolean isClickButton) {
                        expiredLicenseAlert.dismiss();
                    }

                    @Override
                    public void onCancel(boolean isClickButton) {
                        expiredLicenseAlert.dismiss();
                    }
                });
                expiredLicenseAlert.show();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void showInputFormFragment() {
        try {
            inputFormFragment = LoginInputFormFragment.newInstance();
            getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.frameRightTop, inputFormFragment)
                    .commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void showInputPinFormFragment(LoginInputPINFragment.IHandleInputListener handleInputListener) {
        try {
            LoginInputPINFragment loginInputPINFragment = new LoginInputPINFragment();
            loginInputPINFragment.setInputListener(handleInputListener);
            this.getSupportFragmentManager().
                    beginTransaction().
                    replace(R.id.frameRightBottom, loginInputPINFragment)
                    .commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    private void showUserListFragment() {
        try {
            // Fills the left pane; initView calls it before the input form is placed.
            LoginUserListFragment loginUserListFragment = new LoginUserListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLeft, loginUserListFragment).commit();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void showSelectBranch(final UserLogin userLogin,
                                 final MISAServiceOutput misaServiceOutput,
                                 final int loginType,
                                 final CommonInfoMobileManagerData commonInfoMobileManagerData,
                                 final IHandlerServiceLoginReponse result) {
        try {
            SelectBranchDialog dalog = new SelectBranchDialog(LoginV2Activity.this,
                    commonInfoMobileManagerData.getListBranch(),
                    new SelectBranchDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(Branch branch) {
                            if (branch == null) {
                                try {
                                    onLoading(false);
                                    new MessageDialog2(LoginV2Activity.this, getString(R.string.login_msg_domain_not_exist)).show();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            } else {
                                LoginMode loginMode = LoginMode.getLoginMode(branch.getLoginMode());
                                // Type -1 is refused for OFFLINE branches and type 0 for ONLINE
                                // branches. Any other combination passes.
                                if (loginType == -1 && loginMode == LoginMode.OFFLINE) {
                                    new MessageDialog2(LoginV2Activity.this, getString(R.string.login_message_error_offline)).show();
                                    return;
                                } else if (loginType == 0 && loginMode == LoginMode.ONLINE) {
                                    new MessageDialog2(LoginV2Activity.this, getString(R.string.login_message_error_online)).show();
                                    return;
                                }
                                if (checkQuickServiceAllowed(branch, loginType, commonInfoMobileManagerData, result)) {
                                    return;
                                }
                                if (!presenter.handleCheckLicenseBranch(branch.getBranchID())) {
                                    synchronizeCashierData(userLogin, misaServiceOutput, branch, commonInfoMobileManagerData, result);
                                }
                            }
                        }

                        @Override
                        public void clickButtonNegative() {
                            // Cancelling the branch choice only hides the spinner; the login
                            // attempt ends there.
                            onLoading(false);
                        }
                    });
            dalog.show(getSupportFragmentManager(), "SelectBranchDialog");
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            onLoading(false);
        }
    }

    // Restaurant type options "3" and "4" are refused offline, and on phones
    private boolean checkQuickServiceAllowed(Branch branch, int loginType, CommonInfoMobileManagerData commonInfo, IHandlerServiceLoginReponse result) {
        try {
            DBOptionBase restaurantType = CommonUtils.findRestaurantTypeOption(commonInfo.getListDBOption(), branch.getBranchID());
            if (restaurantType != null && !TextUtils.isEmpty(restaurantType.getOptionValue())) {
                if (loginType == 0 && (restaurantType.getOptionValue().equalsIgnoreCase("3") || restaurantType.getOptionValue().equalsIgnoreCase("4"))) {
                    result.onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE_OFFLINE.getValue(), null);
                    return true;
                } else {
                    if (!isTablet) {
                        if (restaurantType.getOptionValue().equalsIgnoreCase("3") || restaurantType.getOptionValue().equalsIgnoreCase("4")) {
                            // For example, a phone with login type -1 and option value 4 gets the
                            // general refusal code, while a tablet with the same values passes.
                            result.onError(EnumSyncErrorType.NOT_ALLOW_QUICK_SERVICE.getValue(), null);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    private void synchronizeCashierData(UserLogin userLogin,
                                        MISAServiceOutput misaServiceOutput,
                                        Branch currentBranch,
                                        CommonInfoMobileManagerData commonInfoMobileManagerData,
                                        IHandlerServiceLoginReponse result) {
        // Passes everything straight to the presenter, which carries on with the same result
        // handler.
        presenter.synchronizeDataCashier(userLogin, misaServiceOutput, currentBranch, commonInfoMobileManagerData, result);
    }

    @Override
    public void showChangePhoneNumber(String phoneOld, String phoneNew,
                                      final UserLogin userLogin, final MISAServiceOutput misaServiceOutput,
                                      final int loginType, final CommonInfoMobileManagerData commonInfoMobileManagerData,
                                      final IHandlerServiceLoginReponse result, String userName) {
        try {
            ChangeNumberNoticeDialog changeNumberDialog = new ChangeNumberNoticeDialog();
            changeNumberDialog.setOldPhone(phoneOld);
            changeNumberDialog.setNewPhone(phoneNew);
            changeNumberDialog.setAcceptListener(new NoticeMaximumDeviceDialog.DialogAcceptListener() {
                @Override
                public void clickAccept() {
                    showSelectBranch(userLogin, misaServiceOutput, loginType, commonInfoMobileManagerData, result);
                }
            });
            changeNumberDialog.setCancelable(false);
            changeNumberDialog.show(LoginV2Activity.this.getSupportFragmentManager(), "ChangeNumberDialog");
            if (StringUtils.equals(phoneOld, userName) && inputFormFragment != null) {
                inputFormFragment.setUsername(userName);
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void showChangePhoneNumberNoAction(String phoneOld, String phoneNew, String userName) {
        // Same notice as showChangePhoneNumber, but accepting only closes it, with no further
        // login step.
        ChangeNumberNoticeDialog changeNumberDialog = new ChangeNumberNoticeDialog();
        changeNumberDialog.setOldPhone(phoneOld);
        changeNumberDialog.setNewPhone(phoneNew);
        changeNumberDialog.setAcceptListener(new NoticeMaximumDeviceDialog.DialogAcceptListener() {
            @Override
            public void clickAccept() {
                try {
                    changeNumberDialog.dismiss();
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }
            }
        });
        changeNumberDialog.setCancelable(false);
        changeNumberDialog.show(LoginV2Activity.this.getSupportFragmentManager(), "ChangeNumberDialog");
        if (StringUtils.equals(phoneOld, userName) && inputFormFragment != null) {
            inputFormFragment.setUsername(userName);
        }
    }

    @Override
    public void showForgotPasswordDialog() {
        // Prefills the dialog with the saved domain and user name; empty strings are used when
        // nothing was saved.
        ForgotPasswordDialog dialog = ForgotPasswordDialog.newInstance(preferences.getString("pref_domain", ""), preferences.getString("pref_username", ""));
        dialog.show(getSupportFragmentManager());
    }

    /** The login form's Register link: signing up a restaurant. */
    public void showRegister(View view) {
        startActivity(new Intent(this, StarterRegisterActivity.class));
    }

    @Override
    public void showChangeServerDeviceIDLogin() {
        // OK hides the current progress dialog and then replaces the field with a new
        // non-cancelable one before logging in again. From then on, onLoading works on this new
        // instance.
        MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(LoginV2Activity.this, PushEventType.CHANGE_SERVER_DEVICE_ID_LOGIN, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
            @Override
            public void onOK(PushEventType type) {
                onLoading(false);
                progressDialog = new ProgressDialog(LoginV2Activity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(getString(R.string.login_msg_loging));
                progressDialog.show();
                presenter.reLogin();
            }

            @Override
            public void onCancel(PushEventType type) {

            }
        });
        concurrencyDialog.show(getSupportFragmentManager(), "MobileConcurrencyDialog");
    }

    @Override
    public void showDialogConvertPhone(String phoneOld, String phoneNew, String userName, CommonInfoMobileManagerData commonInfoMobileManagerData) {
        ChangeNumberNoticeDialog convertPhoneNumberDialog = new ChangeNumberNoticeDialog();
        convertPhoneNumberDialog.setOldPhone(phoneOld);
        convertPhoneNumberDialog.setNewPhone(phoneNew);
        convertPhoneNumberDialog.setAcceptListener(new NoticeMaximumDeviceDialog.DialogAcceptListener() {
            @Override
            public void clickAccept() {
                presenter.synchronizeData(commonInfoMobileManagerData);

            }
        });
        convertPhoneNumberDialog.setCancelable(false);
        convertPhoneNumberDialog.show(LoginV2Activity.this.getSupportFragmentManager(), "ChangeNumberDialog");
        if (StringUtils.equals(phoneOld, userName) && inputFormFragment != null) {
            inputFormFragment.setUsername(phoneNew);
        }
    }

    /**
     * Looks up the cached user as an employee; if none is found, nothing happens. An employee
     * whose allow-by-time flag is false goes straight on, as does one whose unavailable time range
     * is null. Otherwise the time-range dialog is shown and the login screen stays.
     */
    private void checkAccessTime() {
        try {
            Employee employee = SQLiteOrderBL.getInstance().getEmploeeByEmployeeID(CommonUtils.getCachedUserId());
            if (employee != null) {
                if (!employee.isAllowAccessByTime()) {
                    // The login screen is finished before the next screen starts, so it does not
                    // remain in the back stack.
                    finish();
                    openMainScreen();
                } else {
                    AccessTime hourOptionValue = SQLiteDBOptionBL.getInstance().getAccessTimeUnavailable();
                    if (hourOptionValue == null) {
                        finish();
                        openMainScreen();
                    } else {
                        AvailableTimeRangeDialog dialog = new AvailableTimeRangeDialog(this);
                        dialog.showDialog(getSupportFragmentManager());
                    }

                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Caches the employee as JSON and copies the quick-service flag into AppConfig.debugMode. It
     * also resets the controller's initialized flag, then picks the next screen. Tablets go to the
     * quick-service order screen, the reservation screen for receptionists, or the main screen. On
     * phones, receptionist and weighting roles are refused with an access-denied message, and
     * every other role opens the phone main screen.
     */
    private void openMainScreen() {
        try {
            EmployeeBase employeeBase = SQLiteDBOptionBL.getInstance().getEmployeeByEmployeeID(CommonUtils.getCachedUserId());
            CachedPreferences.getInstance().putString("CACHED_EMPLOYEE", GsonHelper.getDefaultGson().toJson(employeeBase));
            boolean isQuickService = SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService();
            AppConfig.debugMode = isQuickService;
            Intent intent;
            AppController.isInitialized = false;
            if (isTablet) {
                if (isQuickService) {
                    intent = new Intent(LoginV2Activity.this, QSAddOrderActivity.class);
                } else {
                    if (AppController.isReceptionistRole()) {
                        intent = new Intent(LoginV2Activity.this, ReservationActivity.class);
                    } else {
                        intent = new Intent(LoginV2Activity.this, MainActivity.class);
                    }
                }
            } else {
                if (AppController.isReceptionistRole()) {
                    showLoginErrorMessage(getString(R.string.login_msg_access_denied));
                    return;
                } else if (AppController.isWeightingRole()) {
                    showLoginErrorMessage(getString(R.string.login_msg_access_denied));
                    return;
                } else {
                    intent = new Intent(LoginV2Activity.this, MobileTabMainActivity.class);
                }
            }
            // The offline flag is added only for screens other than quick service, and is true
            // when the login type was 0. For example, a phone login with type 0 opens the phone
            // main screen with isFromLoginOfflineMode true and isFromLogin true.
            if (!isQuickService) {
                intent.putExtra("isFromLoginOfflineMode", presenter.getLoginType() == 0);
            }
            intent.putExtra("isFromLogin", true);
            startActivity(intent);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

    }


    @Override
    public ILoginV2View getMvpView() {
        return LoginV2Activity.this;
    }

}
