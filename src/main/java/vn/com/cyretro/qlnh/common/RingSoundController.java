package vn.com.cyretro.qlnh.common;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import vn.com.cyretro.qlnh.enums.NotificationSound;

/**
 * Rings the device's notification sound for the app's notices (a new online order, a payment
 * request, a dish to serve); NONE rings nothing. One notice rings once, however many sounds it
 * names.
 */
public class RingSoundController {

    private static RingSoundController instance;

    private Ringtone ringtone;

    public static synchronized RingSoundController getInstance() {
        if (instance == null) {
            instance = new RingSoundController();
        }
        return instance;
    }

    private RingSoundController() {
    }

    public void play(Context context, NotificationSound[] sounds) {
        if (sounds == null) {
            return;
        }
        for (NotificationSound sound : sounds) {
            if (sound != null && sound != NotificationSound.NONE) {
                ring(context);
                return;
            }
        }
    }

    private void ring(Context context) {
        try {
            if (ringtone != null && ringtone.isPlaying()) {
                return;
            }
            Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            ringtone = RingtoneManager.getRingtone(context.getApplicationContext(), uri);
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
