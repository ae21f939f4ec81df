/*
 * Runs a clock check off the main thread: a HEAD request to the root URL for the cached login type
 * reads the server's Date header, compares it with the device clock, and posts a confirm dialog to
 * the activity's UI thread when they differ. Request failures are only logged, and the connection
 * is closed in every case.
 */
package vn.com.cyretro.qlnh.common;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimeZone;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.mobile.dialog.DialogUtils;

/**
 * Compares the device's clock with the server's (the Date header of its answer) and, when they
 * differ by more than five minutes, asks the user to set the date, since reports are dated by
 * the device.
 */
public class ServerDateChecker {

    /**
     * 5 × 60 × 1000 = 300000 ms; a gap of exactly five minutes does not trigger the dialog,
     * because the test is strictly greater.
     */
    private static final long MAX_DIFFERENCE_MILLIS = 5 * 60 * 1000;

    private final Activity activity;

    public ServerDateChecker(Activity activity) {
        this.activity = activity;
    }

    public void requestServerDate() {
        new Thread(() -> {
            HttpURLConnection connection = null;
            try {
                int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
                URL url = new URL(ServiceUrlHelper.getInstance().getRootURL(loginType));
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("HEAD");
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // getDate returns 0 when the answer has no Date header, and the test below treats
                // that as no information rather than as a wrong clock.
                long serverTime = connection.getDate();
                if (serverTime > 0 && Math.abs(System.currentTimeMillis() - serverTime) > MAX_DIFFERENCE_MILLIS) {
                    // The dialog must be shown on the UI thread, so it is posted there from this
                    // worker thread.
                    activity.runOnUiThread(this::showWrongDateDialog);
                }
            } catch (Exception e) {
                CommonUtils.logException(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }).start();
    }

    private void showWrongDateDialog() {
        // The request may finish after the activity has begun closing, and showing a dialog on it
        // then is skipped.
        if (activity.isFinishing()) {
            return;
        }
        DialogUtils.showConfirmDialog(activity, activity.getString(R.string.url_app),
                String.format(activity.getString(R.string.check_date_time_msg_data_report_may_be_wrong),
                        TimeZone.getDefault().getDisplayName()),
                activity.getString(R.string.common_btn_accept), activity.getString(R.string.common_btn_cancel),
                v -> {
                    try {
                        // startActivity throws when no activity handles the date settings action;
                        // that is logged and the dialog simply closes.
                        activity.startActivity(new Intent(Settings.ACTION_DATE_SETTINGS));
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                });
    }
}
