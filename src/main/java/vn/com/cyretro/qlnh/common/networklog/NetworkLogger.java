package vn.com.cyretro.qlnh.common.networklog;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.MyApplication;

/**
 * The connection log: the app's start and lifecycle events, the sync requests sent and the
 * requests that failed, one line each, appended to ConnectionLog/network.log in the app's files.
 */
public class NetworkLogger {

    public enum NetworkLogEvent {
        OnCreate, OnResume, OnPause
    }

    private static final String LOG_FOLDER = "ConnectionLog";
    private static final String LOG_FILE = "network.log";

    private static NetworkLogger instance;

    private File logFile;

    public static synchronized NetworkLogger getInstance() {
        if (instance == null) {
            instance = new NetworkLogger();
        }
        return instance;
    }

    private NetworkLogger() {
    }

    /** Opens the log; lines logged before are dropped. */
    public synchronized void start() {
        File folder = new File(MyApplication.getInstance().getFilesDir(), LOG_FOLDER);
        if (!folder.exists() && !folder.mkdirs()) {
            return;
        }
        logFile = new File(folder, LOG_FILE);
        write("START");
    }

    public void log(NetworkLogEvent event) {
        write("EVENT " + event.name());
    }

    public void log(String message) {
        write(message);
    }

    /** A message under a tag. */
    public void log(String tag, String message) {
        write(tag + " " + message);
    }

    /** A sync request: uploaded (true) or downloaded (false), with its parameters as JSON. */
    public void logSyncRequest(boolean upload, String paramJson) {
        write((upload ? "SYNC_UP " : "SYNC_DOWN ") + paramJson);
    }

    /** A request that failed: its address, the body sent and the error. */
    public void logError(String url, String body, VolleyError error) {
        StringBuilder line = new StringBuilder("ERROR ").append(url);
        if (body != null && !body.isEmpty()) {
            line.append(" BODY ").append(body);
        }
        if (error != null) {
            NetworkResponse response = error.networkResponse;
            if (response != null) {
                line.append(" STATUS ").append(response.statusCode);
            }
            line.append(" ").append(error.getClass().getSimpleName());
            if (error.getMessage() != null) {
                line.append(": ").append(error.getMessage());
            }
        }
        write(line.toString());
    }

    private synchronized void write(String text) {
        if (logFile == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try (Writer writer = new FileWriter(logFile, true)) {
            writer.write(time + " " + text + "\n");
        } catch (IOException e) {
            CommonUtils.logException(e);
        }
    }
}
