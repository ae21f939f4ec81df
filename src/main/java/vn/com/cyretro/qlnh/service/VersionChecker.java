/*
 * Runs the app's version checks against the server and turns their answers into dialogs or
 * listener callbacks. Each request reads the cached login type to pick its URL and builds a JSON
 * body, for some the device details from buildVersionData. It posts the body through the shared
 * SynchronizeService and handles the reply in a callback. checkForceVersion and
 * checkServerVersionForLogin detach the socket, stop syncing and show a blocking dialog, and the
 * concurrencyShowing flag keeps a second dialog from stacking; checkUpdate runs those two once
 * until reset clears the checking flag. The latest-version check compares dotted version numbers
 * and skips its notice when the stored show time falls on today.
 */
package vn.com.cyretro.qlnh.service;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.AppVersionParser;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DomainHelper;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.NotifyUpdateNewVersionDialog;
import vn.com.cyretro.qlnh.enums.ClientDeviceType;
import vn.com.cyretro.qlnh.enums.PushEventType;
import vn.com.cyretro.qlnh.enums.ClientPlatform;
import vn.com.cyretro.qlnh.enums.ServiceType;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.mobile.dialog.ConcurrencyDialog;
import vn.com.cyretro.qlnh.mvp.view.MainActivityView;
import vn.com.cyretro.qlnh.service.entites.CheckLastestVersionAppResponse;
import vn.com.cyretro.qlnh.service.entites.VersionInforServer;
import vn.com.cyretro.qlnh.service.entites.VersionInforServerResponse;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.CompanyForceVersion;
import vn.com.cyretro.qlnh.sync.entites.VersionData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerService;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.util_common.DateUtils;

public class VersionChecker {
    /**
     * Fetched once in the constructor; every request in this class goes through its
     * callServiceString, whose callbacks deliver the reply text or the error text.
     */
    private SynchronizeService syncService;
    /**
     * True while a force-version or server-version dialog is up, so later checks add no second
     * dialog; cleared when the user confirms a dialog, by reset or by setConcurrencyShowing.
     */
    private boolean concurrencyShowing;
    /**
     * True once the update checks of this session have been sent, so they go out once.
     */
    private boolean checking;

    public VersionChecker() {
        syncService = SynchronizeService.getInstance();
    }

    private static VersionChecker instance;

    /**
     * Creates the instance on first call and returns the same object afterwards, so every caller
     * of getInstance shares its two flags.
     */
    public static VersionChecker getInstance() {
        if (instance == null) instance = new VersionChecker();
        return instance;
    }

    /**
     * Collects this device's identity and environment for the force-version and collect-version
     * requests. An exception outside the service-type lookup is logged and makes the method return
     * null, which Gson then writes out as the JSON literal null.
     */
    private VersionData buildVersionData() {
        VersionData versionData = new VersionData();
        try {
            versionData.setVersionDataID(CommonUtils.generateUuid());
            versionData.setCompanyCode(CommonUtils.getOfflineCompanyCode());
            // May be null when no branch is cached under this key.
            versionData.setBranchID(CachedPreferences.getInstance().getStringOrNull("Cache_BranchID"));
            versionData.setDeviceID(CommonUtils.getAndroidId());
            versionData.setAppType(ClientDeviceType.Android_Sale.getValue());
            if (MyApplication.getInstance().getApplicationContext().getResources().getBoolean(R.bool.isTab))
                versionData.setDeviceKind(ClientPlatform.AndroidTablet.getValue());
            else versionData.setDeviceKind(ClientPlatform.AndroidPhone.getValue());
            versionData.setFEVersion(AppConfig.webViewVersion);
            versionData.setOSInfo(MyApplication.getInstance().getDeviceInfoText());
            try {
                // Service type 1 marks a quick-service restaurant; any other answer, or a failure
                // reading the option, sends 2.
                if (SQLiteDBOptionBL.getInstance().isRetaurantTypeIsQuickService()) {
                    versionData.setServiceType(1);
                } else {
                    versionData.setServiceType(2);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
                versionData.setServiceType(2);
            }

            // One timestamp fills both fields, so a new record has equal created and modified
            // dates.
            Date currentDate = CommonUtils.getCurrentGmtDate();
            versionData.setCreatedDate(currentDate);
            versionData.setModifiedDate(currentDate);
            return versionData;
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return null;
    }

    /**
     * Detaches the socket on every call, even while a dialog is up. Only when no dialog is showing
     * does it stop syncing and show a non-cancelable server-version dialog. The flag is set before
     * the dialog is built, so a second call made meanwhile finds it set and adds nothing.
     */
    private void showConcurrencyDialog(Activity activity, MainActivityView context) {
        try {

            // Disconnect socket
            if (context.getSocket() != null)
                context.getSocket().onDetroy();

            if (!concurrencyShowing) {
                // Dừng đồng bộ
                SynchronizeController.getInstance().stopSyncData();
                // Hiển thị dialog ko hợp lệ
                concurrencyShowing = true;
                ConcurrencyDialog concurrencyDialog = new ConcurrencyDialog(activity, PushEventType.SERVER_VERSION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                    @Override
                    public void onOK(PushEventType pushEventType) {
                        // Confirming ends this activity and returns to login: LoginActivity on
                        // phones, LoginV2Activity when the isTab resource is true.
                        concurrencyShowing = false;
                        activity.finish();
                        Intent mainIntent = new Intent(activity, LoginActivity.class);
                        boolean isTablet = activity.getResources().getBoolean(R.bool.isTab);
                        if (isTablet) {
                            mainIntent = new Intent(activity, LoginV2Activity.class);
                        }
                        activity.startActivity(mainIntent);
                    }

                    @Override
                    public void onCancel(PushEventType pushEventType) {
                        // Cancel only clears the guard; the activity stays open and syncing stays
                        // stopped.
                        concurrencyShowing = false;
                    }
                });
                concurrencyDialog.setDialogCancelable(false);
                concurrencyDialog.showDialog(null, "MobileConcurrencyDialog");


            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Posts the device's VersionData as the param field to CheckForceVersion. If the server names
     * a required version, the app is blocked by a dialog that leads to the store. Only login type
     * 0 skips the check; every other value, -1 included, goes ahead.
     */
    public void checkForceVersion(Activity activity, MainActivityView context) {
        try {
            // Các trường hợp ko cần get forceversion
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            if (loginType == 0)
                return;


            // Lấy thông tin cần cho việc check
            VersionData data = buildVersionData();

            String requestUrl = DomainHelper.getInstance().getUrl(ServiceType.PUBLIC_SERVICE, "CheckForceVersion", loginType);
            String json = GsonHelper.getDefaultGson().toJson(data);
            JSONObject postData = new JSONObject()
                    .put("param", json);
            syncService.callServiceString(requestUrl, postData.toString(), "CheckForceVersion", new IHandlerService() {
                @Override
                public void onResponse(String response) {
                    Log.d("CheckForceVersion", response);
                    if (response != null && response.length() > 0) {
                        // The reply is double-encoded: the body is a JSON string literal whose
                        // text is itself JSON, so it is decoded once to a String and again to
                        // CompanyForceVersion. A body of null gives a null String and then a null
                        // object, so no dialog is shown.
                        String result = GsonHelper.getDefaultGson().fromJson(response, String.class);
                        // result = null nghĩa là hợp lệ
                        // Ngược lại thì ko hơp lệ và yêu cầu click dialog để update app
                        CompanyForceVersion companyForceVersion = GsonHelper.getDefaultGson().fromJson(result, CompanyForceVersion.class);
                        if (companyForceVersion != null) {

                            // Disconnect socket
                            if (context.getSocket() != null)
                                context.getSocket().onDetroy();

                            if (!concurrencyShowing) {
                                // Dừng đồng bộ
                                SynchronizeController.getInstance().stopSyncData();
                                // Hiển thị dialog ko hợp lệ
                                ConcurrencyDialog concurrencyDialog = new ConcurrencyDialog(activity, PushEventType.FORCE_VERSION, null, new ConcurrencyDialog.IConcurrencyDialogConfirm() {
                                    @Override
                                    public void onOK(PushEventType pushEventType) {
                                        try {
                                            concurrencyShowing = false;
                                            // Formats the market URL string resource with this
                                            // package name and opens it through ACTION_VIEW; if no
                                            // activity can handle it, the failure is only logged.
                                            activity.startActivity(
                                                    new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse(String.format(activity.getString(R.string.common_appirator_market_url), activity.getPackageName()))));

                                        } catch (Exception e) {
                                            CommonUtils.logException(e);
                                        }
                                    }

                                    @Override
                                    public void onCancel(PushEventType pushEventType) {
                                    }
                                });
                                concurrencyDialog.setDialogCancelable(false);
                                concurrencyDialog.showDialog(null, "MobileConcurrencyDialog");
                                concurrencyShowing = true;
                            }

                        }
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    // A network error is only logged, so a check that cannot reach the server
                    // never blocks the app.
                    Log.d("CheckForceVersion", error);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Reports to the listener whether the server build supports this client. It runs only when the
     * cached login type is not -1 and AppController.isServerOffline is true. In the skipped cases,
     * and when building the request throws, the listener gets no callback at all.
     */
    public void  checkServerVersion(Activity activity, IHandlerServiceReponse listener) {
        try {
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            if (loginType == -1 || !AppController.isServerOffline)
                return;

            String requestUrl = DomainHelper.getInstance().getUrl(ServiceType.PUBLIC_SERVICE, "GetVersionInforServerSupport", loginType);
            JSONObject postData = new JSONObject()
                    .put("sVersionData", AppConfig.webViewVersion);
            syncService.callServiceString(requestUrl, postData.toString(), "GetVersionInforServerSupport", new IHandlerService() {
                @Override
                public void onResponse(String response) {
                    try {
                        VersionInforServerResponse resultResponse = GsonHelper.getDefaultGson().fromJson(response, VersionInforServerResponse.class);
                        // The reply wraps a JSON string in its data field, which is parsed a
                        // second time into VersionInforServer.
                        VersionInforServer result = GsonHelper.getDefaultGson().fromJson(resultResponse.getData(), VersionInforServer.class);
                        if (result != null) {
                            AppVersionParser versionParser = new AppVersionParser();
                            // Both versions go through AppVersionParser.toVersionCode so they
                            // compare as numbers. A server code below the client's means the
                            // server is too old, and the listener gets onError with code 0 and an
                            // empty message.
                            long clientVersionNumber = versionParser.toVersionCode(AppConfig.clientVersion);
                            long webVersionNumber = versionParser.toVersionCode(result.getVersionServer());
                            if (webVersionNumber < clientVersionNumber) {
                                listener.onError(0, "");
                            } else {
                                listener.onSuccess();
                            }
                        } else {
                            // A missing result, a parse failure and a network error all end in
                            // onSuccess, so only a positive too-old answer stops the caller.
                            listener.onSuccess();
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                        listener.onSuccess();
                    }

                }

                @Override
                public void onErrorResponse(String error) {
                    Log.d("callCheckServerVersion", error);
                    listener.onSuccess();
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void checkServerVersionForLogin(Activity activity, MainActivityView context) {
        try {
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
            if (loginType == -1 || !AppController.isServerOffline)
                return;

            String requestUrl = DomainHelper.getInstance().getUrl(ServiceType.PUBLIC_SERVICE, "GetVersionInforServerSupport", loginType);
            JSONObject postData = new JSONObject()
                    .put("sVersionData", AppConfig.webViewVersion);
            syncService.callServiceString(requestUrl, postData.toString(), "GetVersionInforServerSupport", new IHandlerService() {
                @Override
                public void onResponse(String response) {
                    Log.d("callCheckServerVersion", response);
                    try {
                        if (response != null && response.length() > 0) {
                            VersionInforServerResponse resultResponse = GsonHelper.getDefaultGson().fromJson(response, VersionInforServerResponse.class);
                            VersionInforServer result = GsonHelper.getDefaultGson().fromJson(resultResponse.getData(), VersionInforServer.class);
                            if (result != null) {
                                AppVersionParser versionParser = new AppVersionParser();
                                long webVersionNumber = versionParser.toVersionCode(result.getVersionServer());
                                long clientVersionNumber = versionParser.toVersionCode(AppConfig.clientVersion);
                                // Parsed with the same AppVersionParser, so the threshold is on
                                // the same numeric scale as the other two codes.
                                long maintainVersionNumber = versionParser.toVersionCode("64.0.0.0");

                                if (webVersionNumber < clientVersionNumber) {
                                    showConcurrencyDialog(activity, context);
                                } else if(webVersionNumber < maintainVersionNumber &&
                                        PermissionManager.getInstance().isSaveAndPrintMobileAllowed()){
                                    showConcurrencyDialog(activity, context);
                                }
                            }
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    Log.d("callCheckServerVersion", error);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Lets other code set the dialog guard directly; setting it to false allows the next check to
     * show a dialog again.
     */
    public void setConcurrencyShowing(boolean value){
        concurrencyShowing = value;
    }

    /**
     * Setting false lets the next checkUpdate send its requests again; true makes checkUpdate
     * return at once.
     */
    public void setChecking(boolean checking) {
        this.checking = checking;
    }

    /**
     * Clears the guards, so the checks and the concurrency dialog may run again.
     */
    public void reset() {
        checking = false;
        concurrencyShowing = false;
    }

    /**
     * Asks the server whether this version must update, or is no longer supported by it; once
     * until reset.
     */
    public void checkUpdate(Activity activity, MainActivityView context) {
        if (checking) {
            return;
        }
        // Set before the requests and kept even if both return early, so checkUpdate does nothing
        // more until reset or setChecking(false).
        checking = true;
        checkForceVersion(activity, context);
        // Both checks can reach a dialog; the shared concurrencyShowing flag keeps the second from
        // showing one on top of the first.
        checkServerVersionForLogin(activity, context);
    }

    /**
     * Tells the server which version this device runs.
     */
    public void checkNotification(Activity activity, MainActivityView context) {
        // The activity and view are not used; the call only posts the version data.
        collectVersionData();
    }

    /**
     * Shows the notice of a newer app version, at most once a day.
     */
    public void showPendingDialogs(Activity activity, FragmentManager fragmentManager) {
        checkLatestVersionApp(activity, fragmentManager);
    }

    /**
     * Posts the device VersionData to the version service and only logs the reply. Login type 0
     * uses a dedicated collect URL from DomainHelper. Every other value, -1 included, builds the
     * CollectVersionData URL with that login type, and a null URL skips the post.
     */
    public void collectVersionData() {
        try {
            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");


            // Lấy thông tin cần cho việc post
            VersionData data = buildVersionData();

            String requestUrl = "";
            String json = GsonHelper.getDefaultGson().toJson(data);
            JSONObject postData = new JSONObject()
                    .put("param", json);
            if (loginType == 0) {
                requestUrl = DomainHelper.getInstance().getCollectVersionDataUrl();
            } else {
                requestUrl = DomainHelper.getInstance().getUrl(ServiceType.VERSION_SERVICE, "CollectVersionData", loginType);
            }
            if(requestUrl != null)
                syncService.callServiceString(requestUrl, postData.toString(), "CollectVersionData", new IHandlerService() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("VersionService", response);
                    }

                    @Override
                    public void onErrorResponse(String error) {
                        Log.d("VersionServiceError", error);
                    }
                });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Returns at once when a non-zero stored show time falls on today. The value is read with
     * getLongOrMinusOne; a -1 sets the calendar one millisecond before the epoch, which is never
     * today, so it does not block. This method only reads the stored time and never writes it.
     */
    public void checkLatestVersionApp(Activity activity, FragmentManager fragmentManager) {
        Log.d("checkLatestVersionApp", "checkLatestVersionApp: ");
        try {
            // check show của dialog trong ngày
            Calendar currentCalendar = Calendar.getInstance();
            Calendar lastTimeShowCalendar = Calendar.getInstance();

            long timeStampLatestVersion = CachedPreferences.getInstance().getLongOrMinusOne("IS_SHOW_NOTIFY_UPDATE_NEW_VERSION");
            lastTimeShowCalendar.setTimeInMillis(timeStampLatestVersion);

            if (timeStampLatestVersion != 0 && DateUtils.isSameDay(currentCalendar, lastTimeShowCalendar)) {
                return;
            }

            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");


            // Lấy thông tin cần cho việc check
            JSONObject jsonParam = new JSONObject();
            // Both codes are fixed at 1; unlike the force-version and collect requests, this body
            // carries no VersionData.
            jsonParam.put("appType", 1);
            jsonParam.put("oSType", 1);

            String requestUrl = "";
            // Login type -1 goes to the LIVE_UPDATE service, and any other value to the public
            // service, both at CheckLastestVersionApp.
            if (loginType == -1) {
                requestUrl = DomainHelper.getInstance().getUrl(ServiceType.LIVE_UPDATE, "CheckLastestVersionApp", loginType);
            } else {
                requestUrl = DomainHelper.getInstance().getUrl(ServiceType.PUBLIC_SERVICE, "CheckLastestVersionApp", loginType);
            }
            Log.d("checkLastestVersionApp", "url: " + requestUrl);
            syncService.callServiceString(requestUrl, jsonParam.toString(), "CheckLastestVersionApp", new IHandlerService() {
                @Override
                public void onResponse(String response) {
                    try {
                        Log.d("checkLastestVersionApp", "onResponse: " + response);
                        // Parsing and the dialog run inside the reply callback, after this method
                        // has returned; an exception there is logged.
                        handleLatestVersionResponse(activity, fragmentManager, response);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }

                @Override
                public void onErrorResponse(String error) {
                    Log.d("checkLastestVersionApp", "onErrorResponse: " + error);
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Shows the update notice only when the server asks for a check, names a non-blank latest
     * version, and that version is newer than the installed one. Every other case returns without
     * a word to the user.
     */
    private void handleLatestVersionResponse(Activity activity, FragmentManager fragmentManager, String response) {
        try {

            // Ko check hoặc lastestVersion ko có thì bỏ qua

            if (CommonUtils.isNullOrBlank(response)) {
                return;
            }
            CheckLastestVersionAppResponse resultResponse = GsonHelper.getDefaultGson().fromJson(response, CheckLastestVersionAppResponse.class);
            if (resultResponse == null || !resultResponse.isNeedCheck()) {
                return;
            }
            String lastestVersion = resultResponse.getLastestVersion();
            String currentVersion = CommonUtils.getAppVersionName(activity, true);

            if (CommonUtils.isNullOrBlank(lastestVersion)) {
                return;
            }
            boolean isHagiOnline = false;
            try {
                // Parts compare as integers from left to right: the first larger current part
                // stops with no update, the first smaller one marks an update, and equal parts
                // move on. Example: current 2.2.9 against latest 2.3.1 is equal at 2, then 2 < 3,
                // so the notice shows; current 2.4.0 stops at 4 > 3 with none.
                String[] lastestVersionArr = lastestVersion.split("\\."); // 1.0.1 lastestVersionArr[0] = 1, lastestVersionArr[1] = 0, lastestVersionArr[2] = 1
                String[] currentVersionArr = currentVersion.split("\\.");
                // Versions with different part counts are never compared, so 1.2 against 1.2.0
                // shows no notice; this return leaves the whole method, not just the try.
                if (lastestVersionArr.length != currentVersionArr.length) {
                    isHagiOnline = false;
                    return;
                }
                for (int i = 0; i < lastestVersionArr.length; i++) {
                    int lastestVersionNumb = Integer.parseInt(lastestVersionArr[i]);
                    int currentVersionNumb = Integer.parseInt(currentVersionArr[i]);
                    if (currentVersionNumb >= lastestVersionNumb) {
                        isHagiOnline = false;
                        // bản hiện tại mới hơn thì dừng so sánh
                        if (currentVersionNumb > lastestVersionNumb) {
                            break;
                        }
                    } else {
                        isHagiOnline = true; // có bản mới default rồi
                        break;
                    }
                }


            } catch (Exception e) {
                // A non-numeric part or a null current version throws here. The flag is still
                // false then, because it turns true only right before a break, so no notice
                // follows.
                CommonUtils.logException(e);
            }

            // Chỉ hiển thị dialog khi có bản mới hơn
            if (!isHagiOnline) {
                return;
            }
            showUpdateDialog(activity, fragmentManager, resultResponse);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Repeats the same-day test when the reply arrives, which is later than the first test in
     * checkLatestVersionApp; this condition is the exact negation of that early return.
     */
    private void showUpdateDialog(Activity activity, FragmentManager fragmentManager, CheckLastestVersionAppResponse resultResponse) {
        try {
            // check show của dialog trong ngày
            Calendar currentCalendar = Calendar.getInstance();
            Calendar lastTimeShowCalendar = Calendar.getInstance();

            long timeStampLatestVersion = CachedPreferences.getInstance().getLongOrMinusOne("IS_SHOW_NOTIFY_UPDATE_NEW_VERSION");
            lastTimeShowCalendar.setTimeInMillis(timeStampLatestVersion);
            if (timeStampLatestVersion == 0 || !DateUtils.isSameDay(currentCalendar, lastTimeShowCalendar)) {
                NotifyUpdateNewVersionDialog dialog = new NotifyUpdateNewVersionDialog();
                dialog.setActivity(activity);
                dialog.setVersionInfo(resultResponse);
                // The dialog receives the whole response, so the version details it shows come
                // from the server reply.
                dialog.show(fragmentManager);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
