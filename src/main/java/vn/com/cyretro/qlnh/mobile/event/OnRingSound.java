package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.enums.NotificationSound;

/**
 * Posted after a synchronization with the notification sounds to play; the first is played.
 */
public class OnRingSound {
    private NotificationSound[] sounds;

    public OnRingSound(NotificationSound[] sounds) {
        this.sounds = sounds;
    }

    public NotificationSound getRingSoundType() {
        return sounds != null && sounds.length > 0 ? sounds[0] : null;
    }
}
