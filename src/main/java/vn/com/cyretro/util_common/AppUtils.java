/*
 * Two independent static helpers: one tells whether a network is connected, the other opens a mail
 * chooser with attachments.
 */
package vn.com.cyretro.util_common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The network state, and sending files by e-mail.
 */
public class AppUtils {

    /**
     * A private constructor; only the static methods are used.
     */
    private AppUtils() {
    }

    public static boolean isConnectedNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity service, or no active network, both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Opens the user's mail app with the addresses, subject, body and the files attached. */
    public static void shareEmail(Activity activity, String[] to, String subject, String body, List<File> files) {
        // ACTION_SEND_MULTIPLE is used even for zero or one file; a null file list sends an empty
        // stream list.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        ArrayList<Uri> uris = new ArrayList<>();
        if (files != null) {
            for (File file : files) {
                // The authority is the package name plus ".provider". It must match a FileProvider
                // declared for the app, and each file must lie under its configured paths, or
                // getUriForFile throws.
                uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file));
            }
        }
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Lets the chosen mail app read the content URIs without holding storage permission
        // itself.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, subject));
    }
}
