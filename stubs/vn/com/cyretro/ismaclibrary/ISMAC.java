// Stand-in for the maker's iSMAC notification library, whose server cannot be had: nothing is
// fetched from or reported to it, so no notification arrives through it.
package vn.com.cyretro.ismaclibrary;

import android.content.Context;
import android.content.Intent;

import vn.com.cyretro.ismaclibrary.listener.OnReceivedNotification;
import vn.com.cyretro.ismaclibrary.notification.NotificationDetail;

public class ISMAC {
    private static OnReceivedNotification onReceivedNotification;
    private static String contentDetail = "";
    private static Context appContext;

    public static void setOnReceivedNotification(OnReceivedNotification listener) {
        onReceivedNotification = listener;
    }

    public static OnReceivedNotification getOnReceivedNotification() {
        return onReceivedNotification;
    }

    /** Would pull the user's notifications from the server; there is none, so none are kept. */
    public static void getNotificationFromiSMAC(Context context, UserISMAC user, String lastPullDate, String appCode) {
        appContext = context.getApplicationContext();
    }

    /** Would report that the user opened a screen; there is no server to tell. */
    public static void sendView(Context context, UserISMAC user, String permissionKey, String appCode) {
        appContext = context.getApplicationContext();
    }

    /** The HTML that NotificationDetail shows next. */
    public static void SetContentDetail(Context context, String content) {
        contentDetail = content != null ? content : "";
    }

    public static String getContentDetail() {
        return contentDetail;
    }

    /** Shows the content in the detail screen, once the app has handed the library a context. */
    public static void showPopupFullScreen(String title, String content) {
        SetContentDetail(appContext, content);
        if (appContext != null) {
            appContext.startActivity(new Intent(appContext, NotificationDetail.class)
                    .putExtra("TITLE", title)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /** Drops the listener and the context the library kept. */
    public static void destroy() {
        onReceivedNotification = null;
        appContext = null;
    }
}
