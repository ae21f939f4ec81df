/*
 * Drives the login screen. It checks the typed fields, then checks the license online, or from the
 * cached license when offline, and then starts the server login through SynchronizeController.
 * Server events are sent to the view: license or expiry dialogs, branch selection for cashier
 * logins, phone-change dialogs, mapped errors, and a sync chain that runs order-ledger mapping,
 * then optional invoice mapping, then token generation, before the view's startSyncData. The
 * domain, user name, password, login type and PIN flag are stored by login() and read by every
 * later async callback, so login() must run before anything else. reLogin() replays those stored
 * values.
 */
package vn.com.cyretro.qlnh.login.impl;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import vn.com.cyretro.mvpframework.base.BasePresenter;
import vn.com.cyretro.qlnh.business.LicenseChecker;
import vn.com.cyretro.qlnh.business.BankAccountCache;
import vn.com.cyretro.qlnh.business.StartupHelper;
import vn.com.cyretro.qlnh.business.CurrencyDenominationRepository;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;
import vn.com.cyretro.qlnh.login.ILoginV2Presenter;
import vn.com.cyretro.qlnh.login.ILoginV2View;
import vn.com.cyretro.qlnh.login.LoginErrorType;
import vn.com.cyretro.qlnh.mobile.common.DetailHelper;
import vn.com.cyretro.qlnh.mobile.db.AutoIDDB;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.AutoIDBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.DBOptionBase;
import vn.com.cyretro.qlnh.object.LicenseBranchInfo;
import vn.com.cyretro.qlnh.object.LicenseCache;
import vn.com.cyretro.qlnh.object.LicenseData;
import vn.com.cyretro.qlnh.object.LicenseGerData;
import vn.com.cyretro.qlnh.object.LicenseGerResponse;
import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.object.UserLoginCache;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.Branch;
import vn.com.cyretro.qlnh.sync.entites.CommonInfoMobileManagerData;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceLoginReponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.IHandlerServiceReponse;
import vn.com.cyretro.qlnh.sync.entites.interfaces.SaveEmployeeResultObject;
import vn.com.cyretro.qlnh.sync.enums.EnumSyncErrorType;

public class LoginV2PresenterImpl extends BasePresenter<ILoginV2View> implements ILoginV2Presenter {

    /**
     * Holds the raw input until loginAfterCheckLicenseExpire replaces it with either the first
     * dot-separated label (loginType -1) or the whole normalized domain. That value is then passed
     * to startLogin, saveLoginInfo and the cached company code.
     */
    private String domain;
    /**
     * Normalized full domain. It is kept because domain may be shortened to its first label. It
     * stays null until loginAfterCheckLicenseExpire first runs, so readers fall back to domain.
     */
    private String fullDomain;

    /**
     * These credential fields are set together in login() and read later by the async callbacks
     * and by reLogin.
     */
    private String userName;
    private String password;
    private int loginType;
    private boolean usePin;

    /**
     * Online, it clears the cached license and asks the server for fresh license data. A
     * successful response goes to handleLicenseResponse. A request error still continues the
     * login, so network trouble never blocks sign-in here. Offline, the cached license is checked
     * instead. Any exception is shown as a toast and the login still goes on.
     */
    private void requestLicense(int loginType, String companyCodeOrSubDomain) {
        try {
            Context context = MyApplication.getAppContext();
            if (CommonUtils.isNetworkAvailable(context)) {
                // Clearing the cache first means only a response saved by handleLicenseResponse
                // can fill it again. After a failed request, the branch check in
                // handleCheckLicenseBranch finds no cache and lets the login through.
                LicenseChecker.clearLicenseCache();
                CommonService.getInstance().getLicenseGerInfo(loginType, companyCodeOrSubDomain, CommonUtils.getHardwareId(context), CommonUtils.getLayoutColumns(context), 2, new IRequestListener<LicenseGerResponse>() {
                    @Override
                    public void onResponse(LicenseGerResponse response) {
                        handleLicenseResponse(response);
                    }

                    @Override
                    public void onError(RequestError error, String errorMessage) {
                        loginAfterCheckLicenseExpire();
                    }
                });
            } else {
                checkLocalLicense();
            }
        } catch (Exception e) {
            CommonUtils.showToastError(e);
            loginAfterCheckLicenseExpire();
        }
    }

    /**
     * Four outcomes. With no cache or no cached data, the login continues. With a cache but no
     * license data, an OVER_DAY error is shown and loading stops. A branch license continues the
     * login, because branches are checked later per branch. Anything else shows the license
     * dialog, and the view then decides how to go on.
     */
    private void checkLocalLicense() {
        try {
            LicenseCache licenseCache = LicenseChecker.loadLicenseCache();
            if (licenseCache == null || licenseCache.getData() == null) {
                loginAfterCheckLicenseExpire();
                return;
            }
            LicenseData licenseData = licenseCache.getData().getLicenseData();
            if (licenseData == null) {
                getMvpView().onLoginError(LoginErrorType.OVER_DAY);
                getMvpView().onLoading(false);
                return;
            }
            if (licenseData.isLicenseBranch()) {
                loginAfterCheckLicenseExpire();
                return;
            }
            getMvpView().showLicenseDialog(licenseData);
        } catch (Exception e) {
            CommonUtils.showToastError(e);
            loginAfterCheckLicenseExpire();
        }
    }

    /**
     * The checks run in a fixed order, so only the first failure is reported. For example, an
     * empty domain and an empty user name give only INVALID_DOMAIN. No state is stored and loading
     * is not started, so a false result leaves nothing to undo.
     */
    private boolean validateInput(String domain, String userName, String password, boolean usePin) {
        if (TextUtils.isEmpty(domain)) {
            getMvpView().onLoginError(LoginErrorType.INVALID_DOMAIN);
            return false;
        }
        if (TextUtils.isEmpty(userName)) {
            getMvpView().onLoginError(LoginErrorType.INVALID_USER_NAME);
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            // The same empty field is reported as a PIN error or a password error, depending on
            // the login mode.
            if (usePin)
                getMvpView().onLoginError(LoginErrorType.INVALID_PIN);
            else
                getMvpView().onLoginError(LoginErrorType.INVALID_PASSWORD);
            return false;
        }
        // Two reserved account names are refused, case-insensitively, with the generic EXCEPTION
        // error.
        if (userName.equalsIgnoreCase("Superadminposapp") || userName.equalsIgnoreCase("sa")) {
            getMvpView().onLoginError(LoginErrorType.EXCEPTION);
            return false;
        }

        return true;
    }

    private String normalizeDomain(String domain) {
        if (domain.contains("www.")) {
            domain = domain.replaceAll("www.", "");
        }

        if (domain.contains("http://")) {
            domain = domain.replaceAll("http://", "");
        }

        if (domain.contains("https://")) {
            domain = domain.replaceAll("https://", "");
        }

        if (domain.contains("www.http://")) {
            domain = domain.replaceAll("http://", "");
        }

        if (domain.contains("www.https://")) {
            domain = domain.replaceAll("https://", "");
        }

        if (domain.contains("/")) {
            domain = domain.replaceAll("/", "");
        }

        // Side effect on shared static state: every normalization sets the sync service scheme to
        // https.
        SynchronizeService.HTTPS = "https://";
        return domain;
    }

    /**
     * Second step of the sync chain. It runs only when getAutoID finds no matching AutoID rows.
     * Success moves on to token generation, and failure reports SYNC_DATA_FAIL and stops loading.
     */
    private void syncOrderLedgerInvoice() {
        try {
            SynchronizeController.getInstance().mappingOrderLedgerInvoice(new IHandlerServiceReponse() {
                @Override
                public void onError(int errorType, String message) {
                    getMvpView().onLoginError(LoginErrorType.SYNC_DATA_FAIL);
                    getMvpView().onLoading(false);
                }

                @Override
                public void onSuccess() {
                    syncGenerateToken();
                }
            });
        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
            getMvpView().onLoading(false);
        }
    }

    /**
     * Last step of the sync chain. Success hands control to the view's startSyncData. A failure
     * callback or a thrown exception stops loading.
     */
    private void syncGenerateToken() {
        try {
            SynchronizeController.getInstance().startSyncGenerateToken(new IHandlerServiceReponse() {
                @Override
                public void onError(int errorType, String message) {
                    getMvpView().onLoginError(LoginErrorType.SYNC_DATA_FAIL);
                    getMvpView().onLoading(false);
                }

                @Override
                public void onSuccess() {
                    getMvpView().startSyncData();
                }
            });
        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
            getMvpView().onLoading(false);
        }
    }

    /**
     * A null response or null data continues the login without a license decision. What counts as
     * success depends on loginType. Type 0 needs errorType 0, so a response with errorType 0 and
     * isSuccess false still passes. Other types use isSuccess.
     */
    private void handleLicenseResponse(LicenseGerResponse response) {
        try {
            if (response == null || response.getData() == null) {
                loginAfterCheckLicenseExpire();
                return;
            }

            boolean isLicenseOk = loginType == 0 ? response.getErrorType() == 0 : response.isSuccess();
            if (isLicenseOk) {
                // The data is saved before licenseData is inspected. This lets
                // handleCheckLicenseBranch later read per-branch information from the cache.
                LicenseChecker.saveLicenseCache(response.getData());
                LicenseData licenseData = response.getData().getLicenseData();
                if (licenseData == null) {
                    getMvpView().onLoginError(LoginErrorType.OVER_DAY);
                    getMvpView().onLoading(false);
                    return;
                }
                if (licenseData.isLicenseBranch()) {
                    loginAfterCheckLicenseExpire();
                    return;
                }
                getMvpView().showLicenseDialog(licenseData);
                return;
            }

            // Error code 1000 is shown as an invalid domain and ends the attempt. Any other
            // failure still continues the login.
            if (response.getErrorType() == 1000) {
                getMvpView().onLoginError(LoginErrorType.INVALID_DOMAIN);
                return;
            }
            loginAfterCheckLicenseExpire();
        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
        }
    }

    /**
     * Handles the server's cashier-style login event. It stops loading and, for loginType -1,
     * remembers the domain suffix as a suggestion. It then shows either the phone-change dialog or
     * branch selection. Both receive the server callback, so the view can go on, for example
     * through synchronizeDataCashier.
     */
    private void handleCashierLogin(UserLogin userLogin, MISAServiceOutput output, CommonInfoMobileManagerData commonInfo, IHandlerServiceLoginReponse callback, String companyCodeOrSubDomain) {
        try {
            getMvpView().onLoading(false);
            if (loginType == -1) {
                saveSubDomain("CACHED_LOGIN_SUGGEST_SUB_DOMAIN", companyCodeOrSubDomain);
            }
        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
        }

        String oldMobile = "";
        String newMobile = "";
        String employeeName = "";
        boolean needChangePhone = false;
        if (commonInfo != null && commonInfo.getSaveEmployeeResultObject() != null && commonInfo.getSaveEmployeeResultObject().isSuccess()) {
            SaveEmployeeResultObject result = commonInfo.getSaveEmployeeResultObject();
            oldMobile = result.getMobileOld();
            newMobile = result.getMobileNew();
            employeeName = userName.trim();
            // Both numbers must be non-blank. For example, an old number of "" and a new number
            // "0901" shows no phone-change dialog.
            needChangePhone = !CommonUtils.isNullOrBlank(oldMobile) && !CommonUtils.isNullOrBlank(newMobile);
        }
        if (needChangePhone) {
            getMvpView().showChangePhoneNumber(oldMobile, newMobile, userLogin, output, loginType, commonInfo, callback, employeeName);
            return;
        }
        getMvpView().showSelectBranch(userLogin, output, loginType, commonInfo, callback);
    }

    /**
     * Stops loading, then shows any phone-change notice stored under CacheSaveEmployeeResultObject
     * during this attempt. loginAfterCheckLicenseExpire removes that key first, so an older record
     * is not shown again. Finally it maps the numeric code through EnumSyncErrorType.getCapacity
     * to a view reaction. Codes that match no case fall to default and show nothing more.
     */
    private void handleLoginError(int errorType, String error) {
        try {
            getMvpView().onLoading(false);
            EnumSyncErrorType syncErrorType = EnumSyncErrorType.getCapacity(errorType);

            String cacheSaveEmployeePhoneNumber = CachedPreferences.getInstance().getStringOrNull("CacheSaveEmployeeResultObject");
            if (!CommonUtils.isNullOrBlank(cacheSaveEmployeePhoneNumber)) {
                // The cached value is JSON. If parsing throws, the catch below shows a toast and
                // skips the error mapping that follows.
                SaveEmployeeResultObject cacheSaveEmployee = GsonHelper.getDefaultGson().fromJson(cacheSaveEmployeePhoneNumber, SaveEmployeeResultObject.class);

                if (cacheSaveEmployee != null) {

                    String oldMobile = cacheSaveEmployee.getMobileOld();
                    String newMobile = cacheSaveEmployee.getMobileNew();
                    String employeeName = userName.trim();

                    if (!CommonUtils.isNullOrBlank(oldMobile) && !CommonUtils.isNullOrBlank(newMobile)) {
                        getMvpView().showChangePhoneNumberNoAction(oldMobile, newMobile, employeeName);
                    }
                }
            }

            switch (syncErrorType) {
                // The server's own message is preferred. Without one, the generic invalid-domain
                // error is shown.
                case LoginFaild: {
                    if (error != null) {
                        getMvpView().showLoginErrorMessage(error);
                        break;
                    }
                    getMvpView().onLoginError(LoginErrorType.INVALID_DOMAIN);
                    break;
                }
                case ErrorService: {
                    // The same service error is shown differently by mode: loginType 0 gets the
                    // cashier IP-address error, every other type gets invalid domain.
                    if (loginType == 0)
                        getMvpView().onLoginError(LoginErrorType.INVALID_IP_ADDRESS_CASHIER);
                    else
                        getMvpView().onLoginError(LoginErrorType.INVALID_DOMAIN);
                    break;
                }
                case OFFLINE_OUT_SYNC: {
                    getMvpView().onOfflineOutSync();
                    break;
                }
                case NEW_BRANCH_OUT_SYNC: {
                    getMvpView().onNewBranchOutSync();
                    break;
                }
                case NOT_ALLOW_QUICK_SERVICE: {
                    getMvpView().onLoginError(LoginErrorType.NOT_ALLOW_QUICK_SERVICE);
                    break;
                }
                case NOT_ALLOW_QUICK_SERVICE_OFFLINE: {
                    getMvpView().onLoginError(LoginErrorType.NOT_ALLOW_QUICK_SERVICE_OFFLINE);
                    break;
                }
                case LOGIN_MODE: {
                    getMvpView().onLoginError(LoginErrorType.LOGIN_MODE);
                    break;
                }
                case MOVE_TO_NEW_APP: {
                    getMvpView().onLoginError(LoginErrorType.MOVE_TO_NEW_APP);
                    break;
                }
                case ChangeServerDeviceID: {
                    // Local app data is reset before the view is asked to show the device-change
                    // login.
                    CommonUtils.resetAppData();
                    getMvpView().showChangeServerDeviceIDLogin();
                    break;
                }
                default:
                    break;
            }
        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
        }
    }

    /**
     * Uses the same phone-change test as handleCashierLogin. When both numbers are present, the
     * view shows the convert dialog with commonInfo. Otherwise synchronization starts straight
     * away.
     */
    private void handleLoginData(CommonInfoMobileManagerData commonInfo) {
        String oldMobile = "";
        String newMobile = "";
        String employeeName = "";
        boolean needChangePhone = false;
        if (commonInfo != null && commonInfo.getSaveEmployeeResultObject() != null && commonInfo.getSaveEmployeeResultObject().isSuccess()) {
            SaveEmployeeResultObject result = commonInfo.getSaveEmployeeResultObject();
            oldMobile = result.getMobileOld();
            newMobile = result.getMobileNew();
            employeeName = userName.trim();
            needChangePhone = !CommonUtils.isNullOrBlank(oldMobile) && !CommonUtils.isNullOrBlank(newMobile);
        }

        if (needChangePhone) {
            getMvpView().showDialogConvertPhone(oldMobile, newMobile, employeeName, commonInfo);
        } else {
            synchronizeData(commonInfo);
        }
    }

    @Override
    public void autoFillDomain(EditText editTextDomain) {
        // Default suffix, used when no usable cached suffix exists.
        String subDomain = ".posapp.example";
        try {
            String companyCodeOrSubDomain = editTextDomain.getText().toString().toLowerCase().trim();

            // Only text without a dot is completed. A value already holding a dot is left as
            // typed.
            if (!TextUtils.isEmpty(companyCodeOrSubDomain) && !companyCodeOrSubDomain.contains(".")) {

                // The text has no dot, so the split gives one element, the whole trimmed lowercase
                // text. For example, " ABC " becomes "abc" followed by the suffix.
                String[] companyCodeArray = StringUtils.split(companyCodeOrSubDomain.toLowerCase(), ".");

                String cacheSubDomain = CachedPreferences.getInstance().getString("CACHED_LOGIN_SUB_DOMAIN", subDomain);

                // A cached suffix is used only if it contains the same marker word as the default
                // suffix. Otherwise the default stays.
                if (cacheSubDomain.contains("posapp")) {
                    subDomain = cacheSubDomain;
                }

                editTextDomain.setText(String.format("%s%s", companyCodeArray[0], subDomain));
            }

        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
        }
    }

    /**
     * Runs order-ledger mapping first. After it succeeds, it looks for AutoID rows for the cached
     * branch, this device and RefType 550. If any exist, invoice mapping is skipped and token
     * generation runs directly. If none exist, invoice mapping runs first. Cache_BranchID must
     * already be stored for the query to match.
     */
    @Override
    public void getAutoID() {
        try {
            SynchronizeController.getInstance().mappingOrderLedger(new IHandlerServiceReponse() {
                @Override
                public void onError(int errorType, String message) {
                    getMvpView().onLoginError(LoginErrorType.SYNC_DATA_FAIL);
                    getMvpView().onLoading(false);
                }

                @Override
                public void onSuccess() {
                    try {
                        List<AutoIDBase> listAutoID = AutoIDDB.getInstance().getAll("SELECT * FROM AutoID where BranchID = '"
                                + CachedPreferences.getInstance().getStringOrNull("Cache_BranchID")
                                + "' AND HardwareID = '"
                                + DetailHelper.getAndroidId()
                                + "' AND RefType = 550");
                        if (listAutoID != null && listAutoID.size() > 0) {
                            syncGenerateToken();
                            return;
                        }

                        syncOrderLedgerInvoice();

                    } catch (Exception ex) {
                        CommonUtils.showToastError(ex);
                        getMvpView().onLoading(false);
                    }
                }
            });

        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
            getMvpView().onLoading(false);
        }
    }

    /**
     * Returns true only when the expiry dialog has been shown, which tells the caller to stop the
     * login. A missing cache, missing data, missing license or blank product pack code returns
     * false and lets the login proceed. An exception also returns false after a toast.
     */
    @Override
    public boolean handleCheckLicenseBranch(String branchCode) {
        try {
            LicenseCache licenseCache = LicenseChecker.loadLicenseCache();
            if (licenseCache == null) return false;

            LicenseGerData serverLicenseData = licenseCache.getData();
            if (serverLicenseData == null) return false;

            final LicenseData licenseData = serverLicenseData.getLicenseData();
            if (licenseData == null) return false;

            LicenseBranchInfo licenseBranchInfo = LicenseChecker.getBranchLicenseInfo(branchCode, licenseData);
            String productPackCode = licenseData.getProductPackCode();

            if (CommonUtils.isNullOrBlank(productPackCode)) return false;

            // Branch-specific figures are used when the license has an entry for this branch.
            // Otherwise the company-wide remain-day, over-day and expiry values are used.
            int remainDay = licenseBranchInfo == null ? licenseData.getRemainDay() : licenseBranchInfo.getRemainDay();
            int overDay = licenseBranchInfo == null ? licenseData.getOverDay() : licenseBranchInfo.getOverDay();
            boolean isOverDay = licenseBranchInfo == null ? licenseData.checkIsOverDay() : licenseBranchInfo.checkIsOverDay();

            if (isOverDay) {
                getMvpView().showExpireLicenseTabDialog(productPackCode, remainDay, overDay, licenseData.getRegisterLink(), licenseData.getPaymentLink(), LicenseChecker.isVietnamCompany(licenseData));
                return true;
            }

        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
        }
        return false;
    }

    /**
     * Failed validation returns before any field changes. Otherwise it stores the inputs for the
     * async steps, shows loading, resets any existing request queue and starts the license check.
     */
    @Override
    public void login(int loginType, String companyCodeOrSubDomain, String userName, String password, boolean usePin) {
        if (!validateInput(companyCodeOrSubDomain, userName, password, usePin)) return;

        this.domain = companyCodeOrSubDomain;
        this.userName = userName;
        this.password = password;
        this.loginType = loginType;
        this.usePin = usePin;

        getMvpView().onLoading(true);
        getMvpView().onLoginLoadingMessage();

        SynchronizeService synchronizeService = SynchronizeService.getInstanceOrNull();
        if (synchronizeService != null) {
            // The old queue is dropped here. loginAfterCheckLicenseExpire installs a new one for
            // the normalized domain.
            synchronizeService.setRequestQueueIsNull();
        }

        requestLicense(loginType, companyCodeOrSubDomain);
    }

    @Override
    public void loginAfterCheckLicenseExpire() {
        try {
            // Removed so that handleLoginError only sees a phone-change record written during this
            // attempt.
            CachedPreferences.getInstance().remove("CacheSaveEmployeeResultObject");

            userName = userName.trim();
            String companyCodeOrSubDomain = normalizeDomain(domain);
            fullDomain = companyCodeOrSubDomain;
            String[] companyCodeArray = StringUtils.split(companyCodeOrSubDomain, ".");

            if (loginType == -1 && companyCodeArray != null && companyCodeArray.length > 0) {
                domain = companyCodeArray[0];
            } else {
                domain = companyCodeOrSubDomain;
            }

            saveSubDomain("CACHED_LOGIN_SUB_DOMAIN", companyCodeOrSubDomain);
            SynchronizeService.getInstance().setRequestQueue(companyCodeOrSubDomain);

            IHandlerServiceLoginReponse loginResponse = new IHandlerServiceLoginReponse() {
                @Override
                public void onSuccess(CommonInfoMobileManagerData cm) {
                    try {
                        // Only the first branch in the list is license-checked. An empty or null
                        // list throws, the catch only shows a toast, and loading is not stopped.
                        Branch branch = cm.getListBranch().get(0);
                        // True means the expiry dialog is already on screen, so login data is not
                        // processed.
                        boolean isNotAuthenticateLicense = handleCheckLicenseBranch(branch.getBranchID());
                        if (isNotAuthenticateLicense) return;
                        handleLoginData(cm);
                    } catch (Exception ex) {
                        CommonUtils.showToastError(ex);
                    }

                }

                @Override
                public void onError(int typeError, String msgError) {
                    handleLoginError(typeError, msgError);
                }

                @Override
                public void onLoginCasher(UserLogin userLogin, MISAServiceOutput serviceResult, CommonInfoMobileManagerData commonInfo, IHandlerServiceLoginReponse callback) {
                    // The listener captures the normalized full domain, so the cashier path saves
                    // a suffix even after domain was shortened.
                    handleCashierLogin(userLogin, serviceResult, commonInfo, callback, companyCodeOrSubDomain);
                }

                @Override
                public void onStartApp() {
                    getMvpView().starApp();
                }
            };

            SynchronizeController.getInstance().startLogin(loginType, domain, userName, password, loginResponse);

        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
        }
    }

    /**
     * Stores the part from the first dot on. For example, "abc.host.example" stores
     * ".host.example". Input without a dot is ignored, so the earlier stored value stays. Only the
     * main sub-domain key also refreshes AppConfig caches.
     */
    @Override
    public void saveSubDomain(String key, String companyCodeOrSubDomain) {
        try {
            if (companyCodeOrSubDomain.contains(".")) {
                CachedPreferences.getInstance().putString(key, getSubDomainSuffix(companyCodeOrSubDomain));
                if (TextUtils.equals(key, "CACHED_LOGIN_SUB_DOMAIN")) {
                    AppConfig.refreshCaches();
                }
            }
        } catch (Exception e) {
            CommonUtils.showToastError(e);
        }
    }

    /**
     * Keeps a JSON list of recent user names under CACHE_USER_LIST_LOGIN, most recent first and
     * without duplicates, matched exactly and case-sensitively. For example, [b, a, c] with a
     * login by a becomes [a, b, c]. An existing entry object is moved rather than rebuilt, so its
     * other stored fields are kept.
     */
    @Override
    public void saveUserLoginCache(String employeeUserName) {
        if (TextUtils.isEmpty(employeeUserName)) return;

        employeeUserName = employeeUserName.trim();
        List<UserLoginCache> userLoginList;
        boolean userNotExists;
        UserLoginCache currentUser;
        String userListCache = CachedPreferences.getInstance().getStringOrNull("CACHE_USER_LIST_LOGIN");
        if (!TextUtils.isEmpty(userListCache)) {
            Type itemType = new TypeToken<List<UserLoginCache>>() {
            }.getType();
            userLoginList = GsonHelper.getDefaultGson().fromJson(userListCache, itemType);
        } else {
            userLoginList = new ArrayList<>();
        }

        if (!userLoginList.isEmpty()) {
            userNotExists = true;
            currentUser = null;
            for (int i = 0; i < userLoginList.size(); i++) {
                UserLoginCache userCache = userLoginList.get(i);
                if (TextUtils.equals(employeeUserName, userCache.getUserName())) {
                    userNotExists = false;
                    currentUser = userCache;
                    // The loop breaks right after removing, so the index shift does no harm. The
                    // entry is then re-inserted at position 0.
                    userLoginList.remove(i);
                    break;
                }
            }

            if (userNotExists) {
                userLoginList.add(0, new UserLoginCache(employeeUserName));
            } else {
                userLoginList.add(0, currentUser);
            }
        } else {
            UserLoginCache userLoginCache = new UserLoginCache(employeeUserName);
            userLoginList.add(userLoginCache);
        }

        String result = GsonHelper.getDefaultGson().toJson(userLoginList);

        CachedPreferences.getInstance().putString("CACHE_USER_LIST_LOGIN", result);
    }

    /**
     * A null commonInfo ends with the EXCEPTION error. Otherwise it saves the credentials, the
     * recent user and, for loginType -1, the suggested sub-domain. It then reads the DB options.
     * The getting-started flow runs the sync chain and starts background loads. Without it, only
     * the registration dialog is shown.
     */
    @Override
    public void synchronizeData(CommonInfoMobileManagerData commonInfo) {
        if (commonInfo == null) {
            getMvpView().onLoginError(LoginErrorType.EXCEPTION);
            return;
        }

        getMvpView().onSyncData();
        getMvpView().saveLoginInfo(domain, userName, password, loginType);
        saveUserLoginCache(userName);

        if (loginType == -1) {
            // fullDomain is preferred because a shortened domain such as "abc" has no dot, and
            // saveSubDomain would ignore it.
            saveSubDomain("CACHED_LOGIN_SUGGEST_SUB_DOMAIN", fullDomain != null ? fullDomain.trim() : domain.trim());
        }

        DBOptionBase dbCompanyCode = null;
        // Defaults to true, so a missing option or a null value still enters the normal flow. Only
        // a present value other than "1" turns it off. If the option appears more than once, the
        // last non-null value wins.
        boolean isUsedGettingStarted = true;
        if (commonInfo.getListDBOption() != null) {
            for (DBOptionBase dBOption : commonInfo.getListDBOption()) {
                if (dBOption.getOptionID().equalsIgnoreCase("IsUsedGettingStarted") && dBOption.getOptionValue() != null) {
                    isUsedGettingStarted = dBOption.getOptionValue().equals("1");
                }

                if (dBOption.getOptionID().equalsIgnoreCase("CompanyCode")) {
                    dbCompanyCode = dBOption;
                }
            }

            if (dbCompanyCode != null) {
                CachedPreferences.getInstance().putString("CACHE_COMPANY_CODE_FOR_OFFLINE", dbCompanyCode.getOptionValue());
            }
        }

        if (isUsedGettingStarted) {
            CachedPreferences.getInstance().putBoolean("CHECK_IS_LOGIN_START", false);
            boolean isServerOffline = CachedPreferences.getInstance().getBoolean("Is_ConnectServerOffline", false);
            CachedPreferences.getInstance().putBoolean("IS_INTRODUCE_STARTER", true);
            getMvpView().onSyncData();
            // An online server runs the AutoID sync chain. An offline server only asks the view to
            // check the local server version.
            if (!isServerOffline) {
                getAutoID();
            } else {
                checkServerVersion();
            }
            CurrencyDenominationRepository.getInstance().loadCurrencyDenominationsAsync();
            BankAccountCache.getInstance().refreshBankAccounts();
            StartupHelper.loadBranchCode();
        } else {
            try {
                getMvpView().showRegisterDialog(commonInfo, domain);

            } catch (Exception e) {
                CommonUtils.showToastError(e);
            }
        }
    }

    /**
     * Completes a cashier login for the branch the user picked. The static call returns a failure
     * flag. Its listener forwards only onError, to the original callback, and ignores the other
     * events. On success it saves the user with role and info, caches the company and branch
     * identifiers, records the credentials, then starts the AutoID sync chain and background
     * loads.
     */
    @Override
    public void synchronizeDataCashier(UserLogin userLogin, MISAServiceOutput serviceResult, Branch branch, CommonInfoMobileManagerData commonInfo, IHandlerServiceLoginReponse callback) {
        try {

            boolean isFailed = SynchronizeController.onResponseLoginByBranched(serviceResult, commonInfo, branch, new IHandlerServiceLoginReponse() {
                @Override
                public void onSuccess(CommonInfoMobileManagerData cm) {

                }

                @Override
                public void onError(int typeError, String msgError) {
                    callback.onError(typeError, msgError);
                }

                @Override
                public void onLoginCasher(UserLogin user, MISAServiceOutput serviceResult, CommonInfoMobileManagerData commonInfo, IHandlerServiceLoginReponse callback) {
                }

                @Override
                public void onStartApp() {

                }
            }, domain, loginType);

            if (!isFailed) {
                userLogin.setRoles(CachedPreferences.getInstance().getIntOrMinusOne("UserRole"));
                userLogin.setUserInfo(commonInfo.getUserInfo());
                CommonUtils.saveUserLogin(userLogin);
                getMvpView().onSyncData();
                getMvpView().onLoading(true);
                CachedPreferences.getInstance().putString("Cache_CompanyCode", domain);
                // Must be stored before getAutoID, whose AutoID query filters on this cached
                // branch ID.
                CachedPreferences.getInstance().putString("Cache_BranchID", branch.getBranchID());
                CachedPreferences.getInstance().putString("Cache_BranchCode", branch.getBranchCode());
                getMvpView().saveLoginInfo(domain, userName, password, loginType);
                saveUserLoginCache(userName);
                getAutoID();

                CurrencyDenominationRepository.getInstance().loadCurrencyDenominationsAsync();
                BankAccountCache.getInstance().refreshBankAccounts();
                StartupHelper.loadBranchCode();
                CachedPreferences.getInstance().putBoolean("CHECK_IS_LOGIN_START", false);
            } else {
                // A failed branch login is always reported as an invalid domain, whatever the
                // underlying reason.
                try {
                    getMvpView().onLoading(false);
                    getMvpView().onLoginError(LoginErrorType.INVALID_DOMAIN);
                } catch (Exception e) {
                    CommonUtils.showToastError(e);
                }
            }
        } catch (Exception ex) {
            CommonUtils.showToastError(ex);
            getMvpView().onLoading(false);
        }
    }

    /**
     * Offline-server path from synchronizeData. The version check is left entirely to the view.
     */
    private void checkServerVersion() {
        getMvpView().checkServerLocalVersion();
    }

    /**
     * Returns the part from the first dot on, e.g. abc.posapp.example -> .posapp.example
     */
    private String getSubDomainSuffix(String companyCodeOrSubDomain) {
        return companyCodeOrSubDomain.substring(companyCodeOrSubDomain.indexOf("."));
    }

    @Override
    public String getCacheCompanyCodeOffline() {
        return CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Offline");
    }

    @Override
    public String getCacheCompanyCodeOnline() {
        return CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode_Online");
    }

    /**
     * Value from the most recent login call. It is 0 before any login, which handleLicenseResponse
     * and handleLoginError treat as the type-0 mode.
     */
    @Override
    public int getLoginType() {
        return loginType;
    }

    /**
     * Replays the last attempt, including validation and the license check. fullDomain is
     * preferred because domain may have been cut to its first label, and that would lose the
     * suffix on the next normalization.
     */
    @Override
    public void reLogin() {
        login(loginType, fullDomain != null ? fullDomain : domain, userName, password, usePin);
    }
}
