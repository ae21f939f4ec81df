/*
 * Asks the server how many devices the current branch uses against the number allowed online. When
 * that limit is exceeded, it offers a dialog suggesting offline mode. checkDeviceLimit first reads
 * two timestamps kept in CachedPreferences as "yyyy-MM-dd'T'HH:mm:ss" text. It sends a
 * RegisterDeviceInfo only when more than 2 hours have passed since the last suggestion and more
 * than 24 hours since the last successful check. The response callback writes these timestamps
 * back, and those writes gate later calls.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.controller.AppController;
import vn.com.cyretro.qlnh.dialog.SuggestChangeOfflineModeDialog;
import vn.com.cyretro.qlnh.object.RegisterDeviceInfo;
import vn.com.cyretro.qlnh.object.service.CheckTotalDeviceResponse;
import vn.com.cyretro.qlnh.service.BusinessAuthService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import androidx.fragment.app.FragmentManager;

public class DeviceLimitChecker {

    public static void checkDeviceLimit(AppCompatActivity activity, FragmentManager fragmentManager) {
        try {
            // nếu chưa tới thời gian show dialog thì return
            if (!isSuggestDialogDue()) return;

            // nếu chưa tới thời gian check thì return
            if (!isCheckDeviceDue()) return;

            // The listener runs after the request returns, so fragmentManager is used after this
            // method has finished. onError saves no time, so the next call sends the request
            // again.
            BusinessAuthService.getInstance().checkTotalDevice(activity, buildRegisterDeviceInfo(activity), new IRequestListener<CheckTotalDeviceResponse>() {
                @Override
                public void onResponse(CheckTotalDeviceResponse response) {
                    try {
                        // A failed response also skips saving the check time, leaving the next
                        // call free to retry.
                        if (!response.isSuccess()) return;

                        // Saved before the JSON is read, so a payload missing either key still
                        // throws into the catch below yet holds off the next check for 24 hours.
                        saveLastCheckDeviceTime(new Date());

                        JSONObject jsonObject = new JSONObject(response.getData());
                        int totalDeviceOnBranch = jsonObject.getInt("TotalDeviceOnBranch");
                        int maximumDeviceAllowModeOnline = jsonObject.getInt("MaximumDeviceAllowModeOnline");
                        // nếu số lượng device vượt quá quy định thì gợi ý chuyển về offline
                        if (totalDeviceOnBranch > maximumDeviceAllowModeOnline) {

                            // lưu thời gian cuối cùng show dialog
                            saveLastSuggestTime(new Date());

                            int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");

                            // nếu đang đăng nhập online thì show dialog cho user chuyển sang offline
                            if (loginType == -1 && !AppController.isInitialized) {
                                new SuggestChangeOfflineModeDialog()
                                        .setCount(maximumDeviceAllowModeOnline)
                                        .show(fragmentManager);
                            }
                        }
                    } catch (Exception ex) {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void onError(RequestError error, String reason) {

                }
            });

        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * The hardware and device IDs both come from getHardwareId, and both names come from
     * getDeviceName. A new random management ID is made on every call. The last login date is the
     * current time in the same pattern used for the stored timestamps.
     */
    private static RegisterDeviceInfo buildRegisterDeviceInfo(Context context) {
        String companyCode = CommonUtils.getOfflineCompanyCode();
        String branchId = CommonUtils.getCachedBranchId();

        RegisterDeviceInfo info = new RegisterDeviceInfo();
        info.setDeviceManagementID(UUID.randomUUID().toString());
        info.setHardwareID(CommonUtils.getHardwareId(context));
        info.setDefaultDeviceName(CommonUtils.getDeviceName());
        info.setDeviceName(CommonUtils.getDeviceName());
        info.setDeviceType(CommonUtils.getLayoutColumns(context));
        info.setStatus(1);
        info.setProductType(2);
        info.setLastLoginDate(DateUtils2.formatDate(Calendar.getInstance().getTime(), "yyyy-MM-dd'T'HH:mm:ss"));
        info.setProductVersionInfo(AppConfig.webViewVersion);
        info.setBranchID(branchId);
        info.setCompanyCode(companyCode);
        info.setDeviceID(CommonUtils.getHardwareId(context));

        return info;
    }

    /**
     * Returns null when the key is absent or empty, or when parsing throws (the exception is
     * logged); isSuggestDialogDue treats null as due.
     */
    private static Date getLastSuggestTime() {
        try {
            String value = CachedPreferences.getInstance().getString("KEY_LAST_SHOW_SUGGEST_CHANGE_OFFLINE_MODE_TIME", null);
            if (!TextUtils.isEmpty(value)) {
                Calendar calendar = DateUtils2.parseDate(value, "yyyy-MM-dd'T'HH:mm:ss");
                return calendar.getTime();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return null;
    }

    /**
     * Same null rules as getLastSuggestTime; isCheckDeviceDue treats null as due.
     */
    private static Date getLastCheckDeviceTime() {
        try {
            String value = CachedPreferences.getInstance().getString("KeyLastCheckMaximumDevice", null);
            if (!TextUtils.isEmpty(value)) {
                Calendar calendar = DateUtils2.parseDate(value, "yyyy-MM-dd'T'HH:mm:ss");
                return calendar.getTime();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return null;
    }

    /**
     * Due when no check time is stored or more than 86,400,000 ms have passed. An exception leaves
     * isDue false, which suppresses the request.
     */
    private static boolean isCheckDeviceDue() {
        boolean isDue = false;
        try {
            Date lastCheckTime = getLastCheckDeviceTime();
            if (lastCheckTime != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastCheckTime);
                long timestamp = calendar.getTimeInMillis();

                long todayTimestamp = Calendar.getInstance().getTimeInMillis();

                long diff = todayTimestamp - timestamp;

                // chưa tới thời gian check
                // tính toán dựa vào 24h kể từ lần check trước
                if (diff <= 24 * 60 * 60 * 1000L) {
                    return isDue;
                }
            }

            isDue = true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return isDue;
    }

    /**
     * The same rules as isCheckDeviceDue with a 7,200,000 ms window.
     */
    private static boolean isSuggestDialogDue() {
        boolean isDue = false;
        try {
            Date lastShowDate = getLastSuggestTime();
            if (lastShowDate != null) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(lastShowDate);
                long lastShowTimestamp = calendar.getTimeInMillis();

                long todayTimestamp = Calendar.getInstance().getTimeInMillis();

                long diff = todayTimestamp - lastShowTimestamp;

                // chưa tới thời gian show dialog
                // thời gian dựa vào 2h kể từ lần show gần nhất
                if (diff <= 2 * 60 * 60 * 1000L) {
                    return isDue;
                }
            }

            isDue = true;
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }

        return isDue;
    }

    /**
     * Stored in the pattern the getter parses, so it drops milliseconds. If formatting throws,
     * nothing is written and the older value stays.
     */
    private static void saveLastSuggestTime(Date date) {
        try {
            CachedPreferences.getInstance().putString("KEY_LAST_SHOW_SUGGEST_CHANGE_OFFLINE_MODE_TIME", DateUtils2.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss"));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Same format and failure rule as saveLastSuggestTime.
     */
    private static void saveLastCheckDeviceTime(Date date) {
        try {
            CachedPreferences.getInstance().putString("KeyLastCheckMaximumDevice", DateUtils2.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss"));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

}
