/*
 * Runs a login followed by a chain of synchronization steps, and routes each outcome to dialogs
 * and caller callbacks. A login request sent through SynchronizeController is answered by one of
 * two response handlers. The handler either shows an error or concurrency dialog and retries after
 * a reset, asks the user to pick a branch, or saves the credentials and starts the sync chain. The
 * chain runs syncOrderLedger, then possibly syncOrderLedgerInvoice, then startGenerateToken, which
 * either starts a full data sync (reported back by a local broadcast) or reports success at once.
 * Every step shares the one progressDialog field, the option flags and the two callbacks. The
 * activity, credentials and initPreferences must therefore be set before any start method runs.
 */
package vn.com.cyretro.qlnh.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.List;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.database.store.SQLiteSynchronizeConfig;
import vn.com.cyretro.qlnh.dialog.AvailableTimeRangeDialog;
import vn.com.cyretro.qlnh.dialog.ConfirmConnectOfflineDialog;
import vn.com.cyretro.qlnh.dialog.SelectBranchDialog;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import vn.com.cyretro.qlnh.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnh.mobile.dialog.MobileConcurrencyDialog;
import vn.com.cyretro.qlnh.mobile.entities.CommonEnum;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerSwitchUserServiceLoginResponse;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;
import vn.com.cyretro.qlnh.view.MessageDialog2;

/**
 * Configure one instance through the chained setters and initPreferences, then start it with
 * startSyncFromCallback, startLoginWithType, startLoginWithDefaultType or startSwitchUserLogin;
 * startSyncWithOptions shows the full order for a sync without a new login.
 */
public class StartSyncController {

    /**
     * Host for every dialog, fragment manager and runOnUiThread call in this class; it stays null
     * until setActivity, and all handlers dereference it without a check.
     */
    private FragmentActivity mActivity;
    /**
     * Company code sent to startLogin, stored in the cache as Cache_CompanyCode after a branch is
     * chosen, and written to pref_domain on login success.
     */
    private String companyCode;
    /**
     * Username and password (next field) are passed unchanged to startLogin and written back as
     * pref_username and pref_password once a login succeeds, which is where startSyncWithOptions
     * reads them on the next run.
     */
    private String username;
    private String password;
    /**
     * Login preferences file, assigned only by initPreferences; both success paths of the login
     * handlers write to it, so initPreferences must run before any login is started.
     */
    private SharedPreferences mPreferences;
    /**
     * Current progress dialog; start methods, branch selection and the device-ID confirmation each
     * replace it with a new instance, and every later step dismisses or re-messages whichever
     * instance the field holds at that moment.
     */
    public ProgressDialog progressDialog;
    /**
     * Set by initPreferences from R.bool.isTab; onStartApp uses it to choose between MainActivity
     * and MobileTabMainActivity.
     */
    private boolean isTabletMode;
    /**
     * Login type passed to startLogin; 0 selects the cashier IP-address message on ErrorService,
     * and -1 makes branch selection also save companyCode as pref_domain.
     */
    private int loginType;
    /**
     * Receives the final result of a sync started through startSyncFromCallback; it is notified
     * from the broadcast receiver and from each step's error path.
     */
    private IStartSyncCallback syncCallback;
    /**
     * Set by startLoginWithType; when non-null it changes how login errors are handled, because
     * out-of-sync codes are resolved by reset and retry and the other codes produce onWarning.
     */
    private IStartSyncConnectOfflineCallback offlineCallback;
    private EditText ipAddressEditText;
    /**
     * Gates progress dialogs that are created for login and sync steps; the dialogs are still
     * created and dismissed when this flag is false, only never shown.
     */
    private boolean showProgressDialog = true;
    /**
     * Gates only the sync-error message dialogs; login error messages from the response handlers
     * are shown regardless of this flag.
     */
    private boolean showErrorDialog = true;
    /**
     * Gates the progress dialog shown after the user confirms the ChangeServerDeviceID dialog.
     */
    private boolean showConcurrencyProgress = true;
    /**
     * When false, startGenerateToken reports success without running the full data sync;
     * startSwitchUserLogin clears it.
     */
    private boolean shouldSyncData = true;
    /**
     * Returned through isForceSameBranch to the switch-user login; only startSwitchUserLogin sets
     * it to true.
     */
    private boolean forceSameBranch;
    /**
     * One-shot listener for the end of the full data sync started in startGenerateToken; it
     * unregisters itself first, so a later broadcast from another sync cannot fire this instance's
     * callbacks again.
     */
    private final BroadcastReceiver syncDoneReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                try {
                    // A failed unregister is only logged, so the result below is still delivered
                    // to the callbacks.
                    LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
                } catch (Exception ex) {
                    CommonUtils.logException(ex);
                }

                // A missing extra yields -1, which counts as a failure unless it happens to equal
                // EnumSyncErrorType.Success.getValue().
                int result = intent.getIntExtra(SynchronizeController.SynchronizeResult, -1);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                EnumSyncErrorType syncErrorType = EnumSyncErrorType.Success;
                // Both callbacks are notified when both are set; on failure the connect-offline
                // callback receives a null error text because the broadcast carries only a code.
                if (result == syncErrorType.getValue()) {
                    // Đồng bộ thành công
                    if (syncCallback != null) {
                        syncCallback.onSuccess();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onSuccess();
                    }
                } else {
                    // Đồng bộ lỗi
                    if (syncCallback != null) {
                        syncCallback.onFaild();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }

        }
    };

    /**
     * Default login handler, used by startLoginWithDefaultType and by every retryLogin, whichever
     * handler started the original login.
     */
    private IHandlerServiceLoginReponse loginResponseHandler = new IHandlerServiceLoginReponse() {
        @Override
        public void onError(int errorCode, String errorMessage) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            // EnumSyncErrorType.getCapacity turns the numeric server code into the enum that the
            // switch below branches on.
            EnumSyncErrorType syncErrorType = EnumSyncErrorType.getCapacity(errorCode);
            // With offlineCallback set, OFFLINE_OUT_SYNC and NEW_BRANCH_OUT_SYNC are fully handled
            // by checkOfflineConcurrency, which returns true and ends here. For any other code it
            // calls onWarning and returns false, so the switch still runs, and for ErrorService or
            // LoginFaild onWarning is then called a second time inside the case.
            if (offlineCallback != null && checkOfflineConcurrency(syncErrorType)) {
                return;
            }
            switch (syncErrorType) {
                case ErrorService: {
                    // Login type 0 gets the message asking to re-check the cashier IP address;
                    // every other type gets the generic login error.
                    if (loginType == 0) {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.login_msg_re_check_ip_address_cashier));
                        messageDialog.show();
                    } else {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_msg_login_error));
                        messageDialog.show();
                    }

                    if (ipAddressEditText != null) {
                        ipAddressEditText.requestFocus();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onWarning();
                    }
                    break;
                }
                case LoginFaild: {
                    // The server's own message is preferred; the generic text is used only when
                    // the message is null.
                    if (errorMessage != null) {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, errorMessage);
                        messageDialog.show();
                    } else {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_msg_login_error));
                        messageDialog.show();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onWarning();
                    }
                    break;
                }

                // Reached only without offlineCallback, since the check above consumes this code
                // otherwise. The dialog offers OK, which discards local data and logs in again, or
                // sync now, which first uploads pending data, then resets and retries. Cancel does
                // nothing, so the login simply ends with the progress dismissed.
                case OFFLINE_OUT_SYNC: {
                    PushEventType pushEventType = PushEventType.OFFLINE_OUT_SYNC;
                    final MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(mActivity, pushEventType, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {

                        }

                        @Override
                        public void onOK(PushEventType pushEventType) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-shows the existing progress dialog with the sync message
                                    // before the reset and the new login; if no dialog exists,
                                    // nothing is shown.
                                    showSyncProgress();
                                    CommonUtils.resetAppData();
                                    retryLogin();
                                }
                            });
                        }
                    });

                    concurrencyDialog.setSyncNowListener(new MobileConcurrencyDialog.ISyncNow() {
                        @Override
                        public void onSyncNow() {
                            try {
                                showSyncProgress();
                                // Pending local changes are uploaded before the reset, so they are
                                // not lost when resetAppData clears local data.
                                SynchronizeController.getInstance().startSyncUploadData(new IHandlerServiceReponse() {
                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        // On upload failure only a message is shown, gated by
                                        // showErrorDialog; the concurrency dialog stays open so
                                        // the user can choose again.
                                        if (showErrorDialog) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_error));
                                                    messageDialog.show();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Posted to the UI thread because it dismisses a dialog
                                        // and starts a new login, which may show further dialogs.
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                concurrencyDialog.dismiss();
                                                CommonUtils.resetAppData();
                                                retryLogin();
                                            }
                                        });
                                    }
                                });

                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    concurrencyDialog.show(mActivity.getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                    break;
                }

                // Same flow as OFFLINE_OUT_SYNC, but the dialog uses the NEW_BRAND event and
                // offers no upload, so OK always discards local data before the retry.
                case NEW_BRANCH_OUT_SYNC: {

                    MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(mActivity, PushEventType.NEW_BRAND, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {

                        }

                        @Override
                        public void onOK(PushEventType pushEventType) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showSyncProgress();
                                    CommonUtils.resetAppData();
                                    retryLogin();
                                }
                            });
                        }
                    });
                    concurrencyDialog.show(mActivity.getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                    break;
                }

                // Local data is reset before the dialog appears, so it is cleared even if the user
                // then cancels.
                case ChangeServerDeviceID: {
                    CommonUtils.resetAppData();
                    new MobileConcurrencyDialog(mActivity, PushEventType.CHANGE_SERVER_DEVICE_ID_LOGIN, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {

                        }

                        @Override
                        public void onOK(PushEventType pushEventType) {
                            // A fresh progress dialog with the logging-in message replaces the
                            // field, so the retried login's handlers dismiss this one.
                            progressDialog = new ProgressDialog(mActivity);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_loging));
                            if (showConcurrencyProgress) {
                                progressDialog.show();
                            }
                            retryLogin();
                        }
                    }).show(mActivity.getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                    break;
                }
                default:
                    break;
            }
        }

        // Dismisses progress and shows SelectBranchDialog over the branches in the login data; a
        // chosen branch finishes the login through
        // SynchronizeController.onResponseLoginByBranched, and a cancel ends it.
        @Override
        public void onLoginCasher(final UserLogin userLogin, final MISAServiceOutput loginOuput, final CommonInfoMobileManagerData commonInfoMobileManagerData, final IHandlerServiceLoginReponse iHandlerServiceLoginReponse) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            SelectBranchDialog selectBranchDialog = new SelectBranchDialog(mActivity, commonInfoMobileManagerData.getListBranch(),
                    new SelectBranchDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(Branch branch) {
                            // A confirm without a selected branch is treated as a login error and
                            // stops before any state is saved.
                            if (branch == null) {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_msg_login_error));
                                    messageDialog.show();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                                return;
                            }
                            // The adapter handler only forwards onError to the handler that
                            // SynchronizeController supplied; its other callbacks are deliberately
                            // empty because the boolean result decides what happens next.
                            boolean branchLoginResult = SynchronizeController.onResponseLoginByBranched(loginOuput, commonInfoMobileManagerData, branch, new IHandlerServiceLoginReponse() {
                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    iHandlerServiceLoginReponse.onError(errorCode, errorMessage);
                                }

                                @Override
                                public void onLoginCasher(UserLogin userLogin, MISAServiceOutput loginOuput, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse iHandlerServiceLoginReponse) {

                                }

                                @Override
                                public void onSuccess(CommonInfoMobileManagerData commonInfoMobileManagerData) {

                                }

                                @Override
                                public void onStartApp() {

                                }
                            }, companyCode, loginType);
                            // A false result continues with the selected branch
                            if (!branchLoginResult) {
                                // Copies the cached UserRole (-1 when absent) and the user info
                                // onto the login before saving it; syncOrderLedger reads the same
                                // UserRole key to choose its next step.
                                userLogin.setRoles(CachedPreferences.getInstance().getIntOrMinusOne("UserRole"));
                                userLogin.setUserInfo(commonInfoMobileManagerData.getUserInfo());
                                CommonUtils.saveUserLogin(userLogin);

                                // A new progress dialog replaces the one dismissed above, so the
                                // sync chain's steps have a dialog to dismiss.
                                progressDialog = new ProgressDialog(mActivity);
                                progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
                                progressDialog.setCancelable(false);
                                if (showProgressDialog) {
                                    progressDialog.show();
                                }

                                // Cache_BranchID must be stored before syncOrderLedger runs,
                                // because its AutoID lookup filters on this cached value.
                                CachedPreferences.getInstance().putString("Cache_CompanyCode", companyCode);
                                CachedPreferences.getInstance().putString("Cache_BranchID", branch.getBranchID());

                                SharedPreferences.Editor editor = mPreferences.edit();
                                // The company code is saved as pref_domain only for login type -1;
                                // other types leave the stored domain unchanged on this path.
                                if (loginType == -1) {
                                    editor.putString("pref_domain", companyCode);
                                }
                                editor.putString("pref_username", username);
                                editor.putString("pref_password", password);

                                // commit writes synchronously, so the credentials are on disk
                                // before the sync chain starts.
                                editor.commit();

                                // Đồng bộ dữ liệu
                                syncOrderLedger();
                            } else {
                                // A true result means the branch login did not complete; the
                                // progress is closed and a generic login error is shown instead of
                                // syncing.
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }
                                    MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_msg_login_error));
                                    messageDialog.show();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }

                        @Override
                        public void clickButtonNegative() {
                            // Cancelling branch selection only closes the progress; no callback is
                            // told that the login ended.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });

            selectBranchDialog.show(mActivity.getSupportFragmentManager(), SelectBranchDialog.class.getSimpleName());
        }

        // Posted to the UI thread; unlike the branch path, it always saves pref_domain along with
        // the username and password, and then it starts the sync chain.
        @Override
        public void onSuccess(CommonInfoMobileManagerData commonInfoMobileManagerData) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // udpate lại domain
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putString("pref_domain", companyCode);
                        editor.putString("pref_username", username);
                        editor.putString("pref_password", password);
                        // apply writes in the background, and the sync chain starts without
                        // waiting for the write.
                        editor.apply();

                        // Đồng bộ dữ liệu
                        progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));

                        syncOrderLedger();

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

        }

        // Finishes the current screen, then opens the main screen that matches isTabletMode:
        // MainActivity on tablets, MobileTabMainActivity otherwise.
        @Override
        public void onStartApp() {
            mActivity.finish();
            Intent intent = null;
            if (isTabletMode) {
                intent = new Intent(mActivity, MainActivity.class);
            } else {
                intent = new Intent(mActivity, MobileTabMainActivity.class);
            }

            mActivity.startActivity(intent);
        }
    };

    /**
     * Login handler for switching users; it differs from loginResponseHandler in forcing the same
     * branch, handling out-of-sync codes silently, adding NOT_SAME_BRANCH and
     * NOT_ALLOW_QUICK_SERVICE messages, and checking access time.
     */
    private IHandlerServiceLoginReponse switchUserResponseHandler = new IHandlerSwitchUserServiceLoginResponse() {
        @Override
        public boolean isForceSameBranch() {
            // Read by the switch-user login so that it can reject a branch different from the
            // current one; startSwitchUserLogin sets it to true.
            return forceSameBranch;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            EnumSyncErrorType syncErrorType = EnumSyncErrorType.getCapacity(errorCode);
            // With offlineCallback set, out-of-sync codes skip all dialogs and reset local data,
            // then retry. retryLogin uses loginResponseHandler, so the retried login is no longer
            // handled by this switch-user handler.
            if (offlineCallback != null) {
                if (EnumSyncErrorType.NEW_BRANCH_OUT_SYNC == syncErrorType || EnumSyncErrorType.OFFLINE_OUT_SYNC == syncErrorType) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CommonUtils.resetAppData();
                            retryLogin();
                        }
                    });
                    return;
                }

                // Every other code warns the caller first, then still falls through to the switch
                // below for its message.
                if (offlineCallback != null) {
                    offlineCallback.onWarning();
                }
            }
            switch (syncErrorType) {
                case ErrorService: {
                    if (loginType == 0) {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.login_msg_re_check_ip_address_cashier));
                        messageDialog.show();
                    } else {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_msg_login_error));
                        messageDialog.show();
                    }

                    if (ipAddressEditText != null) {
                        ipAddressEditText.requestFocus();
                    }
                    break;
                }
                case LoginFaild: {
                    if (errorMessage != null) {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, errorMessage);
                        messageDialog.show();
                        // A non-blank server message is also passed to the caller's onFaild; a
                        // null or blank message only produces a dialog.
                        if (offlineCallback != null && !CommonUtils.isNullOrBlank(errorMessage)) {
                            offlineCallback.onFaild(errorMessage);
                        }
                    } else {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_msg_login_error));
                        messageDialog.show();
                    }
                    break;
                }

                // Reached only without offlineCallback; unlike the default handler, neither OK nor
                // sync now shows the sync progress before the reset and retry.
                case OFFLINE_OUT_SYNC: {
                    PushEventType pushEventType = PushEventType.OFFLINE_OUT_SYNC;
                    final MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(mActivity, pushEventType, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {

                        }

                        @Override
                        public void onOK(PushEventType pushEventType) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.resetAppData();
                                    retryLogin();
                                }
                            });
                        }
                    });

                    concurrencyDialog.setSyncNowListener(new MobileConcurrencyDialog.ISyncNow() {
                        @Override
                        public void onSyncNow() {
                            try {
                                SynchronizeController.getInstance().startSyncUploadData(new IHandlerServiceReponse() {
                                    @Override
                                    public void onError(int errorCode, String errorMessage) {
                                        if (showErrorDialog) {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_error));
                                                    messageDialog.show();
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onSuccess() {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {

                                                concurrencyDialog.dismiss();
                                                CommonUtils.resetAppData();
                                                retryLogin();
                                            }
                                        });
                                    }
                                });
                            } catch (Exception e) {
                                CommonUtils.logException(e);
                            }
                        }
                    });
                    concurrencyDialog.show(mActivity.getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                    break;
                }

                case NEW_BRANCH_OUT_SYNC: {
                    // Same as the default handler's NEW_BRANCH_OUT_SYNC case, except that no sync
                    // progress is shown before the reset.
                    MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(mActivity, PushEventType.NEW_BRAND, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {

                        }

                        @Override
                        public void onOK(PushEventType pushEventType) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtils.resetAppData();
                                    retryLogin();
                                }
                            });
                        }
                    });
                    concurrencyDialog.show(mActivity.getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                    break;
                }

                case ChangeServerDeviceID: {
                    // As in the default handler, local data is cleared before the user answers the
                    // dialog.
                    CommonUtils.resetAppData();
                    MobileConcurrencyDialog concurrencyDialog = new MobileConcurrencyDialog(mActivity, PushEventType.CHANGE_SERVER_DEVICE_ID_LOGIN, null, new MobileConcurrencyDialog.IConcurrencyDialogConfirm() {
                        @Override
                        public void onCancel(PushEventType pushEventType) {

                        }

                        @Override
                        public void onOK(PushEventType pushEventType) {
                            progressDialog = new ProgressDialog(mActivity);
                            progressDialog.setCancelable(false);
                            progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_loging));
                            if (showConcurrencyProgress) {
                                progressDialog.show();
                            }
                            retryLogin();
                        }
                    });
                    concurrencyDialog.show(mActivity.getSupportFragmentManager(), MobileConcurrencyDialog.class.getSimpleName());
                    break;
                }
                // The message names the cached current branch; nothing is shown when there is no
                // cached branch or its name is empty.
                case NOT_SAME_BRANCH: {
                    try {
                        Branch branch = CommonUtils.getCachedBranch();
                        if (branch != null && !TextUtils.isEmpty(branch.getBranchName())) {
                            MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.switch_user_not_same_branch_message, branch.getBranchName()));
                            messageDialog.show();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                }
                // Access is refused for this user; the message uses the long toast duration so it
                // stays visible longer.
                case NOT_ALLOW_QUICK_SERVICE: {
                    try {
                        MessageDialog2 dialog = new MessageDialog2(mActivity, mActivity.getString(R.string.login_msg_access_denied));
                        dialog.setDuration(Toast.LENGTH_LONG);
                        dialog.show();
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // Returns true and blocks the login when an unavailable access time is stored for
        // userType; it then reports onFaild(null) and shows the allowed time ranges. It returns
        // false when no such record exists or the lookup throws.
        @Override
        public boolean checkAccessTime(String userType) {
            try {
                if (SQLiteDBOptionBL.getInstance().getAccessTimeUnavailable(userType) != null) {
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                    AvailableTimeRangeDialog dialog = new AvailableTimeRangeDialog(mActivity);
                    dialog.setUserId(userType);
                    dialog.showDialog(mActivity.getSupportFragmentManager());
                    return true;
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
            return false;
        }

        // Same branch-selection flow as the default handler's onLoginCasher, with the same
        // caching, saving and start of the sync chain after a branch is chosen.
        @Override
        public void onLoginCasher(final UserLogin userLogin, final MISAServiceOutput loginOuput, final CommonInfoMobileManagerData commonInfoMobileManagerData, final IHandlerServiceLoginReponse iHandlerServiceLoginReponse) {
            try {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            SelectBranchDialog selectBranchDialog = new SelectBranchDialog(mActivity, commonInfoMobileManagerData.getListBranch(),
                    new SelectBranchDialog.OnClickDialogListener() {
                        @Override
                        public void clickButtonPositive(Branch branch) {
                            if (branch == null) {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_msg_login_error));
                                    messageDialog.show();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                                return;
                            }
                            boolean branchLoginResult = SynchronizeController.onResponseLoginByBranched(loginOuput, commonInfoMobileManagerData, branch, new IHandlerServiceLoginReponse() {
                                @Override
                                public void onError(int errorCode, String errorMessage) {
                                    iHandlerServiceLoginReponse.onError(errorCode, errorMessage);
                                }

                                @Override
                                public void onLoginCasher(UserLogin userLogin, MISAServiceOutput loginOuput, CommonInfoMobileManagerData commonInfoMobileManagerData, IHandlerServiceLoginReponse iHandlerServiceLoginReponse) {

                                }

                                @Override
                                public void onSuccess(CommonInfoMobileManagerData commonInfoMobileManagerData) {

                                }

                                @Override
                                public void onStartApp() {

                                }
                            }, companyCode, loginType);
                            // A false result continues with the selected branch
                            if (!branchLoginResult) {
                                // The same cache instance is used below for UserRole; the company
                                // code and branch ID are written through getInstance directly.
                                CachedPreferences sharedPreferences = CachedPreferences.getInstance();

                                userLogin.setRoles(sharedPreferences.getIntOrMinusOne("UserRole"));
                                userLogin.setUserInfo(commonInfoMobileManagerData.getUserInfo());
                                CommonUtils.saveUserLogin(userLogin);

                                progressDialog = new ProgressDialog(mActivity);
                                progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
                                progressDialog.setCancelable(false);
                                if (showProgressDialog) {
                                    progressDialog.show();
                                }

                                CachedPreferences.getInstance().putString("Cache_CompanyCode", companyCode);
                                CachedPreferences.getInstance().putString("Cache_BranchID", branch.getBranchID());

                                SharedPreferences.Editor editor = mPreferences.edit();
                                // As in the default handler, the company code is saved as
                                // pref_domain only for login type -1; startSwitchUserLogin passes
                                // the cached login type, which is -1 when none is cached.
                                if (loginType == -1) {
                                    editor.putString("pref_domain", companyCode);
                                }
                                editor.putString("pref_username", username);
                                editor.putString("pref_password", password);

                                editor.commit();

                                // Đồng bộ dữ liệu
                                syncOrderLedger();
                            } else {
                                try {
                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                    }

                                    MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_msg_login_error));
                                    messageDialog.show();
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                }
                            }
                        }

                        @Override
                        public void clickButtonNegative() {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        }
                    });

            selectBranchDialog.show(mActivity.getSupportFragmentManager(), SelectBranchDialog.class.getSimpleName());
        }

        // Same as the default handler's onSuccess: it saves the domain and credentials,
        // re-messages the existing progress dialog and starts the sync chain on the UI thread.
        @Override
        public void onSuccess(CommonInfoMobileManagerData commonInfoMobileManagerData) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // udpate lại domain
                        SharedPreferences.Editor editor = mPreferences.edit();
                        editor.putString("pref_domain", companyCode);
                        editor.putString("pref_username", username);
                        editor.putString("pref_password", password);
                        editor.apply();

                        // Đồng bộ dữ liệu
                        progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));

                        syncOrderLedger();

                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }
            });

        }

        // Finishes the current screen and opens the main screen for the device type, as the
        // default handler does.
        @Override
        public void onStartApp() {
            mActivity.finish();
            Intent intent = null;
            if (isTabletMode) {
                intent = new Intent(mActivity, MainActivity.class);
            } else {
                intent = new Intent(mActivity, MobileTabMainActivity.class);
            }

            mActivity.startActivity(intent);
        }
    };

    /**
     * When false, startGenerateToken still starts the full data sync but registers no receiver, so
     * neither callback hears the sync result; the caller must watch the broadcast itself.
     */
    private boolean registerSyncReceiver = true;

    /**
     * Middle step of the chain, run only for non-saler roles that have no stored AutoID; on
     * success it continues to startGenerateToken on the UI thread.
     */
    private void syncOrderLedgerInvoice() {
        try {
            SynchronizeController.getInstance().mappingOrderLedgerInvoice(new IHandlerServiceReponse() {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // Each step's error path does the same four things in this order: an optional
                    // message, a progress dismiss, then both callbacks. Failure ends the chain
                    // here.
                    if (showErrorDialog) {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_error));
                        messageDialog.show();
                    }
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (syncCallback != null) {
                        syncCallback.onFaild();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                }

                @Override
                public void onSuccess() {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                startGenerateToken();
                            } catch (Exception ex) {
                                CommonUtils.logException(ex);
                            }
                        }
                    });
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Last step of the chain: it requests a token, then either starts the full data sync or
     * reports success immediately, depending on shouldSyncData.
     */
    private void startGenerateToken() {
        try {
            SynchronizeController.getInstance().startSyncGenerateToken(new IHandlerServiceReponse() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (showErrorDialog) {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_error));
                        messageDialog.show();
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (syncCallback != null) {
                        syncCallback.onFaild();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                }

                @Override
                public void onSuccess() {
                    try {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (shouldSyncData) {
                                        // The receiver is registered before syncData is called so
                                        // the completion broadcast cannot arrive before anyone
                                        // listens.
                                        if (registerSyncReceiver) {
                                            LocalBroadcastManager.getInstance(mActivity).registerReceiver(syncDoneReceiver,
                                                    new IntentFilter(SynchronizeController.LocalBroadcast_SynchronizeDataDone));
                                        }

                                        SynchronizeController.getInstance().syncData(0);
                                    } else {
                                        // The switch-user path ends here; both callbacks get
                                        // onSuccess without any data sync, and the progress dialog
                                        // is left as it is.
                                        if (offlineCallback != null) {
                                            offlineCallback.onSuccess();
                                        }
                                        if (syncCallback != null) {
                                            syncCallback.onSuccess();
                                        }
                                    }
                                } catch (Exception ex) {
                                    CommonUtils.logException(ex);
                                    // An exception while starting the sync is turned into an
                                    // ErrorService failure, so progress is dismissed and both
                                    // callbacks are still told.
                                    onError(EnumSyncErrorType.ErrorService.getValue(), null);
                                }

                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Same conversion when posting to the UI thread itself fails.
                        onError(EnumSyncErrorType.ErrorService.getValue(), null);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only while offlineCallback is non-null, which every branch here dereferences. For the
     * two out-of-sync codes it counts pending local sync rows; with a count such as 3 it reports
     * onConcurrencyOutSync and asks for confirmation with that count before resetting, and with 0
     * it resets and retries at once. It returns true for these codes. Any other code gets
     * onWarning and a false return.
     */
    private boolean checkOfflineConcurrency(EnumSyncErrorType syncErrorType) {
        if (EnumSyncErrorType.OFFLINE_OUT_SYNC == syncErrorType || EnumSyncErrorType.NEW_BRANCH_OUT_SYNC == syncErrorType) {
            int outSyncOrderCount = 0;
            try {
                SQLiteSynchronizeConfig sqLiteSynchronizeConfig = SQLiteSynchronizeConfig.getInstance();
                // If counting fails the count stays 0, so local data is reset and the login
                // retried without asking.
                outSyncOrderCount = sqLiteSynchronizeConfig.getSyncDataCount();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
            if (outSyncOrderCount > 0) {
                offlineCallback.onConcurrencyOutSync();
                ConfirmConnectOfflineDialog connectOfflineDialog = ConfirmConnectOfflineDialog.newInstance(outSyncOrderCount);
                connectOfflineDialog.setListener(new ConfirmConnectOfflineDialog.IConfirmConnectOfflineDialog() {
                    @Override
                    public void onContinue() {
                        try {
                            offlineCallback.showLoadingDialog();
                            CommonUtils.resetAppData();
                            retryLogin();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }
                    }

                    @Override
                    public void onClose() {

                    }
                });
                connectOfflineDialog.show(mActivity.getSupportFragmentManager(), ConfirmConnectOfflineDialog.class.getSimpleName());
            } else {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            offlineCallback.showLoadingDialog();
                            CommonUtils.resetAppData();
                            retryLogin();
                        } catch (Exception e) {
                            CommonUtils.logException(e);
                        }

                    }
                });

            }
            return true;
        }
        offlineCallback.onWarning();
        return false;
    }

    /**
     * Re-uses the current progress dialog with the sync message; with no dialog created yet,
     * nothing is shown.
     */
    private void showSyncProgress() {
        if (progressDialog != null) {
            progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
            if (showProgressDialog) {
                progressDialog.show();
            }
        }
    }

    /**
     * Sync without a new login, using the saved credentials: progress is shown, sync-error dialogs
     * are off and no progress follows a device-ID confirmation.
     */
    public static void startSync(FragmentActivity activity, IStartSyncCallback callback) {
        try {
            startSyncWithOptions(activity, true, false, false, callback);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Reads the company code from the cache, using the offline key when
     * AppController.isServerOffline is set, and reads the username and password from the login
     * preferences. If any of the three is null, it shows a failure message and returns without
     * calling the callback. Otherwise it builds a configured instance and starts the sync chain.
     */
    public static void startSyncWithOptions(FragmentActivity activity, boolean showProgressDialog, boolean showErrorDialog, boolean showConcurrencyProgress, IStartSyncCallback callback) {
        try {
            // Same preferences file that initPreferences opens, so the credentials saved by the
            // login handlers are the ones read here.
            SharedPreferences preferences = activity.getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);

            String companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
            if (AppController.isServerOffline) {
                companyCode = CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
            }

            String username = preferences.getString("pref_username", null);
            String password = preferences.getString("pref_password", null);
            if (companyCode == null || username == null || password == null) {
                MessageDialog2 messageDialog = new MessageDialog2(activity, activity.getString(R.string.common_msg_failed));
                messageDialog.show();
                return;
            }
            StartSyncController autoSync = new StartSyncController().setActivity(activity)
                    .setCompanyCode(companyCode)
                    .setUsername(username)
                    .setPassword(password);
            autoSync.setShowProgressDialog(showProgressDialog)
                    .setShowErrorDialog(showErrorDialog)
                    .setShowConcurrencyProgress(showConcurrencyProgress);
            // Must run before the start call, because it loads isTabletMode and the preferences
            // that the handlers use.
            autoSync.initPreferences();
            autoSync.startSyncFromCallback(callback);

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * First step of the sync chain; on success the cached role decides the next step, and on
     * failure the chain ends with both callbacks told.
     */
    private void syncOrderLedger() {
        try {
            SynchronizeController.getInstance().mappingOrderLedger(new IHandlerServiceReponse() {

                @Override
                public void onError(int errorCode, String errorMessage) {
                    if (showErrorDialog) {
                        MessageDialog2 messageDialog = new MessageDialog2(mActivity, mActivity.getString(R.string.sync_error));
                        messageDialog.show();
                    }

                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    if (syncCallback != null) {
                        syncCallback.onFaild();
                    }
                    if (offlineCallback != null) {
                        offlineCallback.onFaild(null);
                    }
                }

                @Override
                public void onSuccess() {
                    // A missing role reads as -1, which is not the saler value, so such a user
                    // goes through the AutoID lookup.
                    int role = CachedPreferences.getInstance().getIntOrMinusOne("UserRole");
                    if (role == CommonEnum.Role.Role_Saler.getValue()) {
                        try {
                            startGenerateToken();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            onError(EnumSyncErrorType.ErrorService.getValue(), null);
                        }
                    } else {
                        // An existing auto ID of this device for the branch skips the invoice mapping
                        List<AutoIDBase> lstAutoIds = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID where BranchID = "
                                + sqlLiteral(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"))
                                + " AND HardwareID = " + sqlLiteral(DetailHelper.getAndroidId()) + " AND RefType = 550");
                        // An empty or null result runs the invoice mapping, which then continues
                        // to startGenerateToken itself.
                        if (lstAutoIds != null && lstAutoIds.size() > 0) {
                            startGenerateToken();
                        } else {
                            syncOrderLedgerInvoice();
                        }
                    }
                }

            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Quotes a value for direct use in SQL text: DatabaseUtils.sqlEscapeString wraps it in single
     * quotes and doubles any embedded quote, so O'Hara becomes 'O''Hara'. A null value passes
     * through String.valueOf first and becomes the quoted text 'null'.
     */
    private static String sqlLiteral(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    /**
     * Repeats the login with the stored fields and always uses loginResponseHandler; it creates no
     * progress dialog, so callers show one first when needed.
     */
    public void loginWithSavedCredentials() {
        try {
            SynchronizeController.getInstance().startLogin(loginType, companyCode, username, password, loginResponseHandler);
        } catch (Exception e) {
            CommonUtils.logException(e);

        }
    }

    /**
     * The activity argument is used only to build the progress dialog, but the handlers still use
     * mActivity, so setActivity must have been called too. The callback is stored before the login
     * so that the handler can report to it.
     */
    public void startLoginWithType(final Activity activity, final IStartSyncConnectOfflineCallback callback, int loginType, IHandlerServiceLoginReponse handler) {
        this.offlineCallback = callback;
        try {
            setLoginType(loginType);
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.login_msg_sync_data));
            progressDialog.setCancelable(false);
            if (showProgressDialog) {
                progressDialog.show();
            }

            SynchronizeController.getInstance().startLogin(loginType, companyCode, username, password, handler);
        } catch (Exception e) {
            CommonUtils.logException(e);

        }
    }

    /**
     * Forces the same branch, turns off the full data sync and reuses the cached login type, which
     * is -1 when none is cached, before logging in with the switch-user handler.
     */
    public void startSwitchUserLogin(final Activity activity, final IStartSyncConnectOfflineCallback callback) {
        setForceSameBranch(true);
        setShouldSyncData(false);
        startLoginWithType(activity, callback, CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType"), switchUserResponseHandler);
    }

    /**
     * Starts the sync chain without a login, so the cached branch ID and role from an earlier
     * login must already be in place.
     */
    public void startSyncFromCallback(IStartSyncCallback callback) {
        syncCallback = callback;
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setMessage(MyApplication.getAppContext().getString(R.string.login_msg_sync_data));
        progressDialog.setCancelable(false);
        if (showProgressDialog) {
            progressDialog.show();
        }
        syncOrderLedger();
    }

    /**
     * Loads the login preferences file and the tablet flag from the application context; both are
     * read later by the login handlers.
     */
    public  void initPreferences() {
        mPreferences = MyApplication.getAppContext().
                getSharedPreferences("vn.com.cyretro.cukcuk.order.ui.Login", Context.MODE_PRIVATE);
        isTabletMode = MyApplication.getAppContext().getResources().getBoolean(R.bool.isTab);
    }

    private void setForceSameBranch(boolean forceSameBranch) {
        this.forceSameBranch = forceSameBranch;
    }

    /**
     * Every retry, including those triggered from switchUserResponseHandler, goes through the
     * default handler.
     */
    public void retryLogin() {
        loginWithSavedCredentials();
    }

    /**
     * Setters return this so the configuration can be chained, as startSyncWithOptions does;
     * setRegisterSyncReceiver is the only one returning nothing.
     */
    public StartSyncController setActivity(FragmentActivity activity) {
        this.mActivity = activity;
        return this;
    }

    public StartSyncController setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
        return this;
    }

    public StartSyncController setShouldSyncData(boolean shouldSyncData) {
        this.shouldSyncData = shouldSyncData;
        return this;
    }

    public StartSyncController setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public StartSyncController setPassword(String password) {
        this.password = password;
        return this;
    }

    /**
     * Set this to false before the chain reaches startGenerateToken to keep the completion
     * receiver from being registered.
     */
    public void setRegisterSyncReceiver(boolean registerSyncReceiver) {
        this.registerSyncReceiver = registerSyncReceiver;
    }

    public StartSyncController setShowProgressDialog(boolean showProgressDialog) {
        this.showProgressDialog = showProgressDialog;
        return this;
    }

    public StartSyncController setShowConcurrencyProgress(boolean showConcurrencyProgress) {
        this.showConcurrencyProgress = showConcurrencyProgress;
        return this;
    }

    public StartSyncController setShowErrorDialog(boolean showErrorDialog) {
        this.showErrorDialog = showErrorDialog;
        return this;
    }

    public StartSyncController setUsername(String username) {
        this.username = username;
        return this;
    }

    /**
     * Default login with type 0 and the default handler; type 0 selects the cashier IP-address
     * message on ErrorService.
     */
    public void startLoginWithDefaultType(Activity activity, IStartSyncConnectOfflineCallback callback) {
        startLoginWithType(activity, callback, 0, loginResponseHandler);
    }

	/**
	 * Result of a sync chain: onSuccess after the final step or the completion broadcast reports
	 * success, and onFaild when any step reports an error.
	 */
	public interface IStartSyncCallback {
        void onSuccess();

        void onFaild();
    }

    /**
     * Caller hooks for a login: onFaild gets a server message or null, onWarning follows login
     * errors, showLoadingDialog runs before a reset and retry, and onConcurrencyOutSync signals
     * that unsynced local data exists.
     */
    public interface IStartSyncConnectOfflineCallback {
        public  void onSuccess();

        public  void onFaild(String error);

        public  void onWarning();

        public  void showLoadingDialog();

        public  void onConcurrencyOutSync();
    }
}
