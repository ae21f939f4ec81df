/*
 * Scans the Wi-Fi subnet of the device for hosts that accept a TCP connection on port 9100 and
 * reports them as printers. startSearch checks permissions and resets the shared state, then a
 * background thread builds the subnet prefix from the device's Wi-Fi IP and starts one
 * HostProbeThread for each last octet from 0 to 254. Each probe tries a connection, adds any hit
 * to foundPrinters and posts onFoundPrinter to the UI thread. The static finishedCount counts
 * finished probes, and the probe that brings it to 255 posts onCompleted.
 */
package vn.com.cyretro.qlnh.printer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class PrinterFinder {
    private IPrinterFinderListener listener;
    private Activity activity;
    private List<FoundPrinter> foundPrinters = new ArrayList<>();
    /**
     * Shared by every probe thread; incrementAndGet hands each of the 255 probes a distinct value
     * from 1 to 255, whether its host answered or not.
     */
    private static final AtomicInteger finishedCount = new AtomicInteger(0);
    private String ipPrefix;
    private String deviceIp;

    private static PrinterFinder instance;

    private PrinterFinder() {
    }

    /**
     * Reads the activity field, so it only works after startSearch has stored the activity;
     * returns true only when all three permissions are granted.
     */
    private boolean checkPermissions() {
        PackageManager pm = activity.getPackageManager();
        int hasPerm1 = pm.checkPermission(Manifest.permission.INTERNET, activity.getPackageName());
        int hasPerm2 = pm.checkPermission(Manifest.permission.ACCESS_WIFI_STATE, activity.getPackageName());
        int hasPerm3 = pm.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, activity.getPackageName());
        return hasPerm1 == PackageManager.PERMISSION_GRANTED &&
                hasPerm2 == PackageManager.PERMISSION_GRANTED &&
                hasPerm3 == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Lazily creates the single finder on first call; later calls return the same object, so
     * results and listener are shared between searches.
     */
    public static PrinterFinder getInstance() {
        if (instance == null) {
            instance = new PrinterFinder();
        }
        return instance;
    }

    /**
     * Returns at once and all results arrive later through the listener on the UI thread. A null
     * activity throws NullPointerException and a missing permission throws RuntimeException, both
     * before any state is reset. The listener may be null, and then the scan still runs without
     * reporting.
     */
    public void startSearch(Activity activity, IPrinterFinderListener listener) {
        Objects.requireNonNull(activity, "activity is null");
        this.activity = activity;
        if (!checkPermissions()) {
            throw new RuntimeException("You have declare permissions: INTERNET, ACCESS_WIFI_STATE, ACCESS_NETWORK_STATE");
        }
        this.listener = listener;
        this.foundPrinters.clear();
        finishedCount.set(0);
        deviceIp = "";
        ipPrefix = "";
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = cm.getActiveNetworkInfo();
                    WifiManager wm = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo connInfo = wm.getConnectionInfo();
                    int ipAddress = connInfo.getIpAddress();
                    // Formatter.formatIpAddress turns the packed int from WifiInfo into dotted
                    // text.
                    String ipString = Formatter.formatIpAddress(ipAddress);
                    deviceIp = ipString;
                    Log.d("PrinterFinder", "Network: " + info);
                    Log.d("PrinterFinder", "Device Ip: " + deviceIp);

                    // Keeps everything up to and including the last dot, so a.b.c.23 gives the
                    // prefix a.b.c. and the probes target a.b.c.0 through a.b.c.254.
                    ipPrefix = deviceIp.substring(0, deviceIp.lastIndexOf(".") + 1);
                    Log.d("PrinterFinder", "Ip Prefix: " + ipPrefix);
                    // Probe every host of the subnet on the raw printing port
                    for (int i = 0; i < 255; i++) {
                        String host = ipPrefix + String.valueOf(i);
                        HostProbeThread hostProbeThread = new HostProbeThread(host);
                        hostProbeThread.start();

                    }

                } catch (Exception e) {
                    // If setup throws before the loop, no probe starts, finishedCount never
                    // reaches 255 and onCompleted is never posted.
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }


    private class HostProbeThread extends Thread {
        String ip = "";

        public HostProbeThread(String ip) {
            this.ip = ip;
        }

        public void run() {
            boolean exists = false;
            // The socket is closed in the finally block whether or not the connect succeeded; an
            // error on close is ignored.
            Socket sock = new Socket();
            int port = 9100;
            try {
                // Waits at most 5000 ms; any IOException, such as a refusal or a timeout, leaves
                // exists false, so the host is not reported.
                sock.connect(new InetSocketAddress(ip, port), 5000);

                exists = true;

            } catch (IOException e) {
                Log.i(ip, "IOException= " + e.toString());
            } finally {
                try {
                    sock.close();
                    Log.i(ip, "socket closed= " + ip);
                } catch (IOException e) {
                }
            }
            int count = finishedCount.incrementAndGet();
            Log.i("Count", "count= " + count);
            if (exists) {
                Log.i(ip, "Host: (" + ip + ") is reachable!");
                FoundPrinter printer = new FoundPrinter(ip);
                // The list is a plain ArrayList written by up to 255 threads at once, so adds are locked.
                synchronized (foundPrinters) {
                    foundPrinters.add(printer);
                }
                if (listener != null) {
                    // Hands the result to the UI thread of the activity stored by startSearch, so
                    // listeners can touch views directly.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFoundPrinter(PrinterFinder.this, printer);
                        }
                    });

                }
            } else {
                Log.i(ip, ip + " not found");
            }
            // Uses the incremented value, so only the thread that brought the count to 255
            // reports completion.
            if (count == 255) {
                if (listener != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the foundPrinters field itself, not a copy, and the next
                            // startSearch clears this same list.
                            listener.onCompleted(PrinterFinder.this, foundPrinters);
                        }
                    });
                }
            }
        }
    }

    /**
     * onFoundPrinter fires once per host that accepted the connection; onCompleted fires once,
     * after all 255 probes have finished.
     */
    public interface IPrinterFinderListener {
        void onFoundPrinter(PrinterFinder self, FoundPrinter printer);

        void onCompleted(PrinterFinder self, List<FoundPrinter> printers);
    }

    public class FoundPrinter {
        public String ip;

        public FoundPrinter(String ip) {
            this.ip = ip;
        }
    }
}
