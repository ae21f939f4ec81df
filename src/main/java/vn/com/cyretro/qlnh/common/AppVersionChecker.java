/*
 * Asks the server through CommonService for the app's version status and turns the JSON reply into
 * a prompt on the held Activity. The reply is parsed into VersionCheckResponse and branches on its
 * status code. Status 0 offers an update dialog at most once per new day. Status 2 shows a
 * VersionUpdateDialog built with false. Status 3 shows a yes/no dialog whose accept stops data
 * sync and returns the user to LoginActivity. Any other status, or a missing one, shows nothing,
 * and the last VersionUpdateDialog created stays reachable through getVersionDialog.
 */
package vn.com.cyretro.qlnh.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;

import update.VersionUpdateDialog;

import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnh.view.MessageDialog2;

public class AppVersionChecker {
    /**
     * Supplies strings, hosts every dialog and is finished from the accept handler; it is read
     * inside the asynchronous callback, after checkAppVersion has already returned.
     */
    private Activity activity;
    /**
     * Set only when a status 0 or 2 reply leads to a dialog; stays null before any reply and for
     * every other outcome.
     */
    private VersionUpdateDialog versionDialog;
    public AppVersionChecker(Activity activity) {
        this.activity = activity;
    }
    /**
     * Gson fills versionName and statusCode from JSON keys of the same names; statusCode is boxed
     * so an absent key stays null instead of becoming 0.
     */
    public class VersionCheckResponse {
        private String versionName;
        private Integer statusCode;

        public String getVersionName() {
            return versionName;
        }

        public Integer getStatusCode() {
            return statusCode;
        }
    }
    public void checkAppVersion() {
        CommonService.getInstance().checkVersionInfo(new IHandlerService() {
            @Override
            public void onResponse(String response) {
                try {
                    // A parse error, or a null result from empty input, ends in the catch below,
                    // where it is only logged.
                    VersionCheckResponse res = new Gson().fromJson(response, VersionCheckResponse.class);
                    if (res.getStatusCode() == null) return;
                    String mMessage = "";
                    boolean mIsCanCancel = false;
                    // For 0 and 2 the version name fills the format slot of the string resource;
                    // any status other than 0, 2 or 3 leaves the message empty, which skips every
                    // dialog below.
                    switch (res.getStatusCode()) {
                        case 0:
                            mIsCanCancel = true;
                            mMessage = String.format(activity.getString(R.string.check_version_can_support), res.getVersionName());
                            break;
                        case 2:
                            mMessage = String.format(activity.getString(R.string.check_version_not_support), res.getVersionName());
                            break;
                        case 3:
                            mMessage = activity.getString(R.string.check_version_not_support_destop);
                            break;
                    }
                    if (!mMessage.equals("")) {
                        // Status 2 returns after its dialog, so the code below runs only for
                        // status 0 or 3.
                        switch (res.getStatusCode()) {
                            case 2:
                                if(activity != null) {
                                    versionDialog = new VersionUpdateDialog(activity, activity, res.getVersionName(), false);
                                    versionDialog.show();
                                }
                                return;
                            case 3:
                                mMessage = activity.getString(R.string.check_version_not_support_destop);
                                break;
                        }
                        if(activity != null) {
                            // Status 0 shows the dialog only when CommonUtils.isNewDayForKey
                            // reports a new day for its key; otherwise this reply shows nothing.
                            if (res.getStatusCode() == 0) {
                                if (CommonUtils.isNewDayForKey("CACHED_CHECK_UPDATE_BY_DAY")) {
                                    versionDialog = new VersionUpdateDialog(activity, activity, res.getVersionName(), true);
                                    versionDialog.show();
                                }
                            } else {
                                // Reached here only for status 3; the two button labels come from
                                // the INameButton callbacks below.
                                DialogUtils.showYesNoDialogWithButtonNames(activity, "POSAPP.EXAMPLE", mMessage, new DialogUtils.IConfirmDialog() {
                                    @Override
                                    public void onClickAccept() {
                                        if (res.getStatusCode() == 3) {
                                            // Sync is stopped before the activity finishes, and
                                            // LoginActivity is then started from that finishing
                                            // activity.
                                            SynchronizeController.getInstance().stopSyncData();
                                            activity.finish();
                                            Intent i = new Intent(activity, LoginActivity.class);
                                            activity.startActivity(i);
                                        } else {

                                            try {
                                                if (CommonUtils.isNetworkAvailable(activity)) {
                                                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(String.format(activity.getString(R.string.common_appirator_market_url), activity.getPackageName()))));
                                                } else {
                                                    MessageDialog2 dialog = new MessageDialog2(activity, activity.getString(R.string.common_msg_require_internet));
                                                    dialog.show();
                                                }
                                                activity.finish();
                                            } catch (Exception ex) {
                                                CommonUtils.logException(ex);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onClickCancel() {

                                    }
                                }, false, mIsCanCancel ? true : false, new DialogUtils.INameButton() {
                                    @Override
                                    public String getNameCancel() {
                                        return activity.getString(R.string.check_version_dont_care);
                                    }

                                    @Override
                                    public String getNameOK() {
                                        return activity.getString(R.string.check_version_update);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    CommonUtils.logException(e);

                }
            }

            // Network or server errors are only logged at debug level; no dialog is shown and
            // versionDialog is left as it was.
            @Override
            public void onErrorResponse(String error) {
                Log.d("Checkkkkk",error);
            }
        });
    }
    public VersionUpdateDialog getVersionDialog() {
        return versionDialog;
    }
}
