// Stand-in for Firebase Cloud Messaging's entry point (a push service, not rebuilt). The served
// firebase-messaging AAR's own FirebaseMessaging needs a FirebaseApp started from the maker's Firebase
// project settings, which can't be had; this class takes its place in the build. There is no push
// service to register with: every token request fails, as it does on a device without one.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
    }
}
