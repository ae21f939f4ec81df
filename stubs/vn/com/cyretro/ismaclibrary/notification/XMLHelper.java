// Stand-in for the maker's iSMAC notification library, whose server cannot be had: nothing is
// fetched from or reported to it, so no notification arrives through it.
package vn.com.cyretro.ismaclibrary.notification;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class XMLHelper {
    /** The notifications the library has stored: none, as nothing is pulled. */
    public List<NotificationEntity> getAllNotifications(Context context) {
        return new ArrayList<>();
    }
}
