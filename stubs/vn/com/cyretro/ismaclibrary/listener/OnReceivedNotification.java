// Stand-in for the maker's iSMAC notification library, whose server cannot be had: nothing is
// fetched from or reported to it, so no notification arrives through it.
package vn.com.cyretro.ismaclibrary.listener;

import java.util.List;

import vn.com.cyretro.ismaclibrary.notification.NotificationEntity;

public interface OnReceivedNotification {
    void onReceiced(List<NotificationEntity> list);
}
