/*
 * Handles Firebase Cloud Messaging for the app. onMessageReceived reads the integer
 * NotificationType from the data payload, and for a known type passes the "alert" text and the
 * "Data" payload to showNotification. That method builds a PendingIntent: an online-order type
 * opens the order-online management screen for the order id parsed from the JSON data, and any
 * other type opens the splash screen with the raw data in its extras. postNotification then shows
 * a high-priority notification on a fixed channel. onNewToken caches each new FCM token in private
 * shared preferences.
 */
package vn.com.cyretro.qlnh.appservice;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.SplashActivity;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.NotificationType2;
import vn.com.cyretro.qlnh.module.orderonline.tablet.OrderOnlineManagementActivity;
import vn.com.cyretro.qlnh.object.notification.NewOrderOnlineNotification;

public class MSFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Sau khi lấy được dữ liệu thì tạo pending Intent và Post Notification
     * @param message nội dung thông báo
     * @param data dữ liệu
     * @param notificationType loại notification
     */
    private void showNotification(String message, String data, int notificationType) {
        // The caller passes only values that mapped to a non-null type in onMessageReceived, and
        // the switch below depends on that.
        NotificationType2 type = NotificationType2.getType(notificationType);
        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23, so older devices get FLAG_ONE_SHOT alone; in both
        // cases the intent can fire only once.
        int pendingIntentFlag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ?
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE : PendingIntent.FLAG_ONE_SHOT;
        switch (type) {
            case OrderOnline: {
                // The data string is parsed as JSON, and only the order-online id is taken from
                // it.
                NewOrderOnlineNotification notification = GsonHelper.getDefaultGson().fromJson(data, NewOrderOnlineNotification.class);
                Intent intent = OrderOnlineManagementActivity.newIntent(this, notification.getOrderOnlineID());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The request code is the low 24 bits of the clock (mask 0xffffff = 16777215 ms,
                // about 4.66 hours), so notifications a moment apart get separate PendingIntents
                // instead of sharing one and overwriting its extras.
                pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xffffffL), intent,
                        pendingIntentFlag);
                break;
            }
            default: {
                Intent intent = new Intent(this, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                Bundle bundle = new Bundle();
                bundle.putBoolean("IS_LAUNCH_BY_NOTI", true);
                // putExtras merges the bundle into the extras, so NotificationType,
                // IS_LAUNCH_BY_NOTI and the raw data all arrive as intent extras.
                intent.putExtra("NotificationType", notificationType);
                bundle.putString("KEY_NOTIFICATION_ORDER_ONLINE", data);
                intent.putExtras(bundle);
                pendingIntent = PendingIntent.getActivity(this, (int) (System.currentTimeMillis() & 0xffffffL), intent,
                        pendingIntentFlag);
                break;
            }
        }

        postNotification(message, pendingIntent);
    }

    /**
     * post Notification
     * @param message nội dung thông báo
     * @param pendingIntent pending intent
     */
    private void postNotification(String message, PendingIntent pendingIntent) {
        final String CHANNEL_ID = "Notification CukCuk Sale";
        NotificationChannel notificationChannel = null;
        // Notification channels exist only from API 26; on older devices the channel stays null
        // and is never passed to the manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification CukCuk Sale", importance);
        }

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setContentTitle(getString(R.string.app_name))
                        .setAutoCancel(true)
                        .setContentText(message)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(message))
                        .setChannelId("Notification CukCuk Sale")
                        .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            notificationBuilder.setPriority(NotificationManager.IMPORTANCE_HIGH);
        }
        notificationBuilder.setSmallIcon(R.drawable.logo_cukcuk_white);
        notificationBuilder.setColor(getResources().getColor(R.color.background_app));

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not reset the settings the user has
            // chosen for it, so calling this on every post is harmless.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The id is the clock in milliseconds cast to int, so each post gets a new id and
        // notifications pile up rather than replacing one another.
        notificationManager.notify((int) System.currentTimeMillis(), notificationBuilder.build());
    }

    @Override
    public void onMessageReceived(@NonNull @NotNull RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        String strNotificationType = remoteMessage.getData().get("NotificationType");
        // There is no catch here: a missing NotificationType makes requireNonNull throw, and a
        // non-numeric one makes parseInt throw.
        NotificationType2 type = NotificationType2.getType(Integer.parseInt(Objects.requireNonNull(strNotificationType)));
        // Type values that getType does not map produce no notification.
        if(type != null)
        {
            // Hiển thị thông báo ra màn hình
            showNotification(remoteMessage.getData().get("alert"),
                    remoteMessage.getData().get("Data"),
                    type.getValue());
        }
    }
    @Override
    public void onNewToken(@NotNull String s) {
        super.onNewToken(s);
        // apply() writes the token to the "CACHE_FIREBASE" preferences in the background under
        // "CACHE_TOKEN".
        SharedPreferences preferences = getSharedPreferences("CACHE_FIREBASE", MODE_PRIVATE);
        preferences.edit().putString("CACHE_TOKEN", s).apply();
    }
}
