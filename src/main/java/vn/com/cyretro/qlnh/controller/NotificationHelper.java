/*
 * Fetches, stores and shows the app's notifications. syncNotifications has the notification
 * library fetch the list, reads it back through XMLHelper, merges it into the SQLite notification
 * store while keeping rows for IDs already stored, and returns the stored count; outside Vietnam
 * it only returns that count. pullNotifications asks the server for notifications since the last
 * pull date kept in cached preferences, keeps only IDs not already stored for the current role,
 * opens the detail of a force-read one and hands the new ones to the library's receive listener.
 * showNotificationDetail loads one notification's content and shows it full screen unless it is
 * already viewed.
 */
package vn.com.cyretro.qlnh.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Predicate;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import vn.com.cyretro.ismaclibrary.ISMAC;
import vn.com.cyretro.ismaclibrary.MISAISMACCommon;
import vn.com.cyretro.ismaclibrary.UserISMAC;
import vn.com.cyretro.ismaclibrary.enums.ENotificationType;
import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;
import vn.com.cyretro.ismaclibrary.notification.XMLHelper;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.DateUtils2;
import vn.com.cyretro.qlnh.common.OrderConverter;
import vn.com.cyretro.qlnh.database.store.SQLiteNotificationBL;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.NotificationStatus;
import vn.com.cyretro.qlnh.listener.CommunicateService;
import vn.com.cyretro.qlnh.object.Notification;
import vn.com.cyretro.qlnh.object.UserLogin;
import vn.com.cyretro.qlnh.service.CommonService;

public class NotificationHelper {

    /**
     * Preference key for the time of the last parsed list pull, stored as yyyy-MM-dd'T'HH:mm:ss
     * text.
     */
    private static final String KEY_LASTPULL_DATE = "LASTPULL_DATE_CUKCUK";
    /**
     * Sent with the library calls in this class that take an app code; showNotificationDetail's
     * own appCode parameter shadows it.
     */
    private static String appCode = "YOUR_ISMAC_APP_CODE";

    /**
     * The payload is wrapped twice: GetNotificationContenDetailResult holds a JSON string whose
     * Data member is the detail text. A missing member throws JSONException to the caller.
     */
    private static String parseNotificationDetail(final JSONObject response) throws JSONException {
        String result;
        String getNotificationResult = response.getString("GetNotificationContenDetailResult");
        JSONObject notificationObj = new JSONObject(getNotificationResult);
        result = notificationObj.getString("Data");
        return result;
    }

    @NonNull
    private static List<NotificationEntity> parseNotificationList(final JSONObject response) {
        List<NotificationEntity> list = new ArrayList<>();
        try {

            String getNotificationResult = response.getString("GetListNotificationResult");
            JSONObject dataObject = new JSONObject(getNotificationResult);
            if (dataObject.has("Data")) {
                String result = dataObject.getString("Data");
                if (!MISAISMACCommon.isNullOrEmpty(result)) {
                    // Data is itself a JSON string holding an array, so it is tokenized a second
                    // time.
                    JSONTokener json = new JSONTokener(result);
                    JSONArray jsonArray = new JSONArray(json);
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Missing fields fall back to the opt defaults: 0 for the ID, empty
                            // strings for text and false for force-read; each entity starts
                            // unread, with no detail content and a fixed ENotificationType value.
                            NotificationEntity item = new NotificationEntity();
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            item.setNotificationID(jsonObject.optInt("NotificationID"));
                            item.setTitle(jsonObject.optString("Title"));
                            item.setSubContent(jsonObject.optString("SubContent"));
                            item.setDetailUri(jsonObject.optString("DetailUri"));
                            item.setCreateDate(jsonObject.optString("CreatedDate"));
                            item.setForceRead(jsonObject.optBoolean("IsForceRead"));
                            item.setContentDetail("");
                            item.setRead(false);
                            item.setType(ENotificationType.CUKCUK.getValue());
                            list.add(item);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            throw new IllegalStateException(ex);
        }
        return list;
    }


    /**
     * Returns null when nothing was saved yet or the saved text fails to parse, and that null is
     * passed straight to getListNotification.
     */
    private static Date getLastPullDate() {
        try {
            String lastPullDateStr = CachedPreferences.getInstance().getString(KEY_LASTPULL_DATE, "");
            if (!MISAISMACCommon.isNullOrEmpty(lastPullDateStr)) {
                return DateUtils2.parseDate(lastPullDateStr, "yyyy-MM-dd'T'HH:mm:ss").getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public static int syncNotifications(Context context) {
        try {
            // Outside the Vietnamese locale no fetch happens and the stored count is returned as
            // it is.
            if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
                return SQLiteNotificationBL.getInstance().getNumNotification();
            }
            UserISMAC user = new UserISMAC(0, 1, CommonUtils.getLanguageTag());
            ISMAC.getNotificationFromiSMAC(context, user, null, appCode);
            XMLHelper xmlHelper = new XMLHelper();
            // The list is read back through XMLHelper rather than taken from the fetch call.
            List<NotificationEntity> notifications = xmlHelper.getAllNotifications(context);

            List<Notification> lst = OrderConverter.toNotifications(notifications);

            List<Notification> notificationList = new ArrayList<>();

            // xử lý trạng thái thông báo: thông báo đã xem rồi thì không cập nhật lại đã nhận
            if (lst != null) {
                // For example, with two fetched items of which one ISMAC ID is already stored, the
                // stored row goes into the update list in place of the fetched one and the other
                // goes in as fetched.
                for (Notification itemNew : lst) {
                    Notification notificationItem = SQLiteNotificationBL.getInstance().getNotificationByISMACID("" + itemNew.getISMACID());
                    if (notificationItem != null) {
                        notificationList.add(notificationItem);
                    } else {
                        notificationList.add(itemNew);
                    }
                }

            }

            SQLiteNotificationBL.getInstance().update(notificationList);
            return SQLiteNotificationBL.getInstance().getNumNotification();

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Any failure in the fetch, merge or update is logged and reported as zero, not as the
        // stored count.
        return 0;
    }

    public static void pullNotifications() {

        try {
            // The request is asynchronous and every callback except onResponse is empty, so a
            // failed request leaves the last pull date unchanged.
            CommonService.getInstance().getListNotification(getLastPullDate(), new CommunicateService() {

                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onErrorService(String message) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(JSONObject jsonObject) {

                    try {

                        // Kiểm tra dữ liệu có tồn tại hay không
                        if (jsonObject.has("GetListNotificationResult")) {
                            JSONObject resultObject = new JSONObject(jsonObject.getString("GetListNotificationResult"));
                            // A result with Success false stops here before the pull date is
                            // saved; a response without GetListNotificationResult goes on to
                            // parseNotificationList, which throws, and the catch below logs it.
                            if (!resultObject.getBoolean("Success")) {
                                return;
                            }
                        }
                        List<NotificationEntity> entities = parseNotificationList(jsonObject);
                        // Lưu ngày pill thông báo gần nhất
                        saveLastPullDate(new Date());
                        // Stored notifications for AppController.currentRole are the ones used to
                        // skip already known IDs.
                        final List<Notification> existing = SQLiteNotificationBL.getInstance().getAllNotification(AppController.currentRole);
                        List<NotificationEntity> results = new ArrayList<>();

                        // select copies into results each entity whose ID, as a string, matches no
                        // stored ISMAC ID; fetched IDs 5 and 7 against a stored "5" leave only 7.
                        // A comparison that throws keeps the entity.
                        CollectionUtils.select(entities, new Predicate<NotificationEntity>() {
                            @Override
                            public boolean evaluate(NotificationEntity object) {
                                try {
                                    if (existing != null) {
                                        for (Notification notification : existing) {
                                            if (String.valueOf(object.getNotificationID()).equals(notification.getISMACID())) {
                                                return false;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    CommonUtils.logException(e);
                                }
                                return true;
                            }
                        }, results);

                        // Nothing new: no popup is shown and the listener is not called.
                        if (results.isEmpty()) {
                            return;
                        }


                        NotificationEntity findForceReadNotification = null;
                        // The loop has no break, so when several new entities are force-read the
                        // last one in the list is the one opened.
                        for (NotificationEntity item : results) {
                            if (item.isForceRead()) {
                                findForceReadNotification = item;
                            }
                        }

                        if (findForceReadNotification != null) {
                            // The read flag is set on the same entity object handed to the
                            // listener below.
                            findForceReadNotification.setRead(true);
                            showNotificationDetail(findForceReadNotification.getNotificationID(), findForceReadNotification.getTitle());
                        }
                        // The listener receives all new entities, including the force-read one.
                        ISMAC.getOnReceivedNotification().onReceiced(results);
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Nullable
    private static String getCurrentUserName() {
        List<UserLogin> listUsers = CommonUtils.getLoginHistory();
        String userName =  null;
        if (listUsers != null && !listUsers.isEmpty()) {
            UserLogin userLogin = listUsers.get(0);
             userName = userLogin.getUserName();
        }
        return userName;
    }

    /**
     * Gửi log tracking xem thông báo
     */
    public static void sendNotificationView(Context context, String permissionKey, BroadcastReceiver broadcastReceiver) {
        // Outside Vietnam it returns before the receiver is registered, so broadcastReceiver gets
        // no CountNotifycationChanged broadcasts there.
        if (PermissionManager.getNational() != NationalLocale.VIETNAM) {
            return;
        }
        String companyCode = CommonUtils.getCompanyCode();
        try {
            String userName = getCurrentUserName();
            // The view is always reported with the vi-VN tag, whereas syncNotifications uses the
            // app's current language tag.
            UserISMAC user = new UserISMAC(0, 1, "vi-VN", companyCode, userName);
            ISMAC.sendView(context, user, permissionKey, appCode);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        // Registered even when sendView failed; registering the same receiver again adds another
        // filter entry, so callers pair this with an unregister on LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, new IntentFilter("CountNotifycationChanged"));

    }


    /**
     * A failure to format or save is only printed, so the next pull reuses the previous date.
     */
    private static void saveLastPullDate(Date date) {
        try {
            CachedPreferences.getInstance().putString(KEY_LASTPULL_DATE, DateUtils2.formatDate(date, "yyyy-MM-dd'T'HH:mm:ss"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the request only when a stored row with this ID has status VIEWED; an unknown ID or
     * any other status goes on to fetch the detail.
     */
    public static void showNotificationDetail(int notificationId, final String appCode) {
        try {
            Notification notificationEntity = SQLiteNotificationBL.getInstance().getNotificationByISMACID(notificationId + "");
            if (notificationEntity != null && notificationEntity.getENotificationStatus() == NotificationStatus.VIEWED) {
                return;
            }
            CommonService.getInstance().getNotificationDetail(notificationId, new CommunicateService() {
                @Override
                public String getTag() {
                    return null;
                }

                @Override
                public void onStartService() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onErrorService(String message) {

                }

                @Override
                public void onErrorResponse(VolleyError error) {

                }

                @Override
                public void onResponse(JSONObject jsonObject) {
                    try {

                        // An empty detail shows nothing; a response without the expected members
                        // throws and is logged.
                        String result = parseNotificationDetail(jsonObject);
                        if (!TextUtils.isEmpty(result)) {
                            ISMAC.showPopupFullScreen(appCode, result);
                        }
                    } catch (Exception e) {
                        CommonUtils.logException(e);
                    }
                }
            });


        } catch (Exception e) {
            CommonUtils.logException(e);
        }

    }

    public static void destroyNotifications() {
        // Hands cleanup to the library's destroy call.
        ISMAC.destroy();
    }

    // Other names under which the screens pull, count and register for notifications.

    public static void refresh() {
        // Same as pullNotifications.
        pullNotifications();
    }

    public static int getNotificationCount(Context context) {
        // This runs the full sync, which can reach the network before counting, so it is not a
        // cheap lookup.
        return syncNotifications(context);
    }

    public static void register(Context context, String permissionKey, BroadcastReceiver broadcastReceiver) {
        // Same as sendNotificationView, including the receiver registration.
        sendNotificationView(context, permissionKey, broadcastReceiver);
    }
}
