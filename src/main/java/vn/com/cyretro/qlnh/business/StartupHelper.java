/*
 * Handles startup housekeeping. It wipes local data when the stored last-open time is more than
 * seven days old, records the current open time, and gets the branch code either from preferences
 * or from the sync server. The branch-code path wraps fetchBranchCode in an RxJava Single, runs it
 * on the io scheduler, and relies on BranchCodeResponseHandler to emit the matched code or an
 * error.
 */
package vn.com.cyretro.qlnh.business;

import android.text.TextUtils;

import java.util.Date;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.database.MSDBManager;
import vn.com.cyretro.qlnh.sync.SynchronizeController;
import vn.com.cyretro.qlnh.sync.SynchronizeService;
import vn.com.cyretro.qlnh.sync.entites.SyncBranchParam;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class StartupHelper {
    public static boolean isOlderThanDays(Date date, int days) {
        Date now = new Date();

        // 24 * 60 * 60 * 1000 = 86,400,000 ms; the leading cast makes the multiplication run in
        // long.
        long aDayInMillis = (long) 24 * 60 * 60 * 1000;
        // days * aDayInMillis is long arithmetic because aDayInMillis is long. For days = 7 the
        // limit is date + 604,800,000 ms, and the date counts as older only when now is strictly
        // after that limit.
        long dateAfterAddDaysInMillis = date.getTime() + days * aDayInMillis;
        Date dateAfterAddDays = new Date(dateAfterAddDaysInMillis);

        return now.after(dateAfterAddDays);
    }

    public static boolean checkAndResetIfStale(boolean byUpdateDate) {
        boolean isChecked = false;

        // If the database does not exist, nothing is read or written and false is returned. A
        // missing or unparseable LAST_OPEN_APP skips the wipe, but the date is still rewritten
        // when byUpdateDate is true.
        if (MSDBManager.getSingleton().isExitsDatabase()) {
            // clear local data when the app has not been opened for 7 days
            String lastOpenString = CachedPreferences.getInstance().getStringOrNull("LAST_OPEN_APP");
            if (lastOpenString != null) {
                // The pattern uses hh with an AM/PM marker, a 12-hour clock, and it must match the
                // pattern this class uses when writing the value.
                Date lastOpenDate = CommonUtils.parseDate(lastOpenString, "dd/MM/yyyy hh:mm a");
                if (lastOpenDate != null) {
                    if (isOlderThanDays(lastOpenDate, 7)) {
                        isChecked = StartupHelper.clearLocalData();
                    }
                }
            }

            if (byUpdateDate) {
                // update last open date
                CachedPreferences.getInstance().putString("LAST_OPEN_APP",
                        CommonUtils.formatDateWithPattern(new Date(), "dd/MM/yyyy hh:mm a"));
            }
        }

        return isChecked;
    }

    public static void updateLastOpenDate() {
        CachedPreferences.getInstance().putString("LAST_OPEN_APP",
                CommonUtils.formatDateWithPattern(new Date(), "dd/MM/yyyy hh:mm a"));
    }

    public static void loadBranchCode() {
        try {
            // refresh = true always goes to the server. The result is delivered on the main
            // thread, and errors are only logged.
            getBranchCodeObservable(true)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(StartupHelper::onBranchCodeLoaded, StartupHelper::onBranchCodeError);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    private static void fetchBranchCode(boolean refresh, final SingleEmitter callback) {
        try {
            String branchCode = CachedPreferences.getInstance().getStringOrNull("Cache_BranchCode");
            // The cached code is used only when refresh is false and the code is non-empty.
            // Otherwise a request is built from cached preference values.
            if (!refresh && !TextUtils.isEmpty(branchCode)) {
                callback.onSuccess(branchCode);
            } else {
                SyncBranchParam param = new SyncBranchParam();
                param.setCompanyCode(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"));
                param.setUserName(CachedPreferences.getInstance().getStringOrNull("Cache_UserID"));
                param.setToken(CachedPreferences.getInstance().getStringOrNull("Cache_CompanyCode"));

                String stringBody = GsonHelper.getDefaultGson().toJson(param);
                // The parameter object is serialized first and then stored as the string value of
                // "param", so the body carries it as an escaped string, not a nested object.
                String body = new JSONObject().put("param", stringBody).toString();

                SynchronizeService.getInstance().GetBranchByCompanyCode(body, new BranchCodeResponseHandler(callback));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
            // Failures while building the request are passed to the emitter, so the Single does
            // not stay pending.
            callback.onError(e);
        }
    }

    public static boolean clearLocalData() {
        // Sync is stopped and pending requests are cancelled before the database is cleared. The
        // last-sync date is removed whether or not the clear succeeds.
        SynchronizeController.getInstance().stopSyncData();
        SynchronizeService.getInstance().cancelAllRequestSync();
        CachedPreferences.getInstance().remove("Cache_LastSyncDate");
        MSDBManager.getSingleton().openDB();
        // Is_Login is set to false only when clearDB reports success; otherwise the method returns
        // false and leaves the flag as it was.
        if (MSDBManager.getSingleton().clearDB(!AppController.isInitialized)) {
            CachedPreferences.getInstance().putBoolean("Is_Login", false);
            return true;
        }

        return false;
    }

    private static void onBranchCodeLoaded(String branchCode) {

    }

    private static void onBranchCodeError(Throwable exception) {
        CommonUtils.logException(new Exception(exception));
    }

    public static Single<String> getBranchCodeObservable(boolean refresh) {
        // The Single is lazy: fetchBranchCode runs again on each subscription, on whatever
        // scheduler the subscriber chooses.
        return Single.create(emitter -> fetchBranchCode(refresh, emitter));
    }
}
