/*
 * Wraps one FirebaseAnalytics instance taken from the given context and forwards events, user
 * properties and screen names to it, giving event names an "_android" suffix.
 */
package app.firebase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {
    private FirebaseAnalytics firebaseAnalytics;

    public AnalyticsTracker(Context context) {
        this.firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    }

    public void logEvent(String action, Bundle bundle) {
        // The suffix goes on every action, so logEvent("checkout", b) is recorded as
        // "checkout_android".
        this.firebaseAnalytics.logEvent(action + "_android", bundle);
    }

    public void setUserProperty(String propertyName, String propertyValue) {
        this.firebaseAnalytics.setUserProperty(propertyName, propertyValue);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
        this.firebaseAnalytics.setCurrentScreen(activity, screenName, screenClass);
    }
}
