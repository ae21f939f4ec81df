package app.notification;

import android.content.Context;
import android.os.Bundle;

import app.firebase.AnalyticsTracker;

/**
 * Reports a coded app event (such as "MN-3XCI614") with its flag to analytics through
 * AnalyticsTracker. The code goes into the event's parameters, since it is not a valid event name.
 */
public class NotificationTracker {

    public static final NotificationTracker tracker = new NotificationTracker();

    private static final String EVENT_NAME = "tracked_event";

    public void trackEvent(Context context, String eventCode, boolean value) {
        Bundle bundle = new Bundle();
        bundle.putString("code", eventCode);
        bundle.putBoolean("value", value);
        new AnalyticsTracker(context).logEvent(EVENT_NAME, bundle);
    }
}
