// Stand-in for Firebase Performance Monitoring (no registry serves it): hands the connection
// back unchanged and measures nothing.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
