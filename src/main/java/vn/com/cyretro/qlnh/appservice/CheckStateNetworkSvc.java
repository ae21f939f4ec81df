/*
 * Android service that keeps checking whether a server URL can be reached and reports each result
 * to a ResultReceiver. onCreate starts a Timer (first check after 5 s, then every 30 s) and also
 * registers a connectivity broadcast receiver, and both of them call triggerCheck, which calls
 * checkNetwork. checkNetwork works out the URL, pings it in a background load through AsyncLoader,
 * updates the consecutive success and fail counters, and then sendResult posts a Bundle with
 * result code 101. The receiver and the user-online flag come from onStartCommand, and onDestroy
 * cancels the timer, disposes pending checks and unregisters the broadcast receiver.
 */
package vn.com.cyretro.qlnh.appservice;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.util.Log;

import androidx.annotation.Nullable;

import java.util.Timer;
import java.util.TimerTask;

import async.AsyncLoader;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.NetworkUtils;
import vn.com.cyretro.qlnh.common.ServiceUrlHelper;
import vn.com.cyretro.qlnh.common.asynctaks.ILoadDataAsync;
import vn.com.cyretro.qlnh.enums.ServiceType;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

public class CheckStateNetworkSvc extends Service {

    /**
     * Quản lý các task trong lớp
     */
    private CompositeDisposable networkTask;

    private Timer timer;
    private String pingUrl;
    private boolean connected;
    private boolean userOnline;
    /**
     * Static, so it outlives any one service instance and is replaced on each onStartCommand that
     * carries an intent; while it is null, results are dropped.
     */
    private static ResultReceiver resultReceiver;
    /**
     * The counters count consecutive results: a success resets failCount and a failure resets
     * successCount, and only failCount is reported.
     */
    private int successCount = 0;
    private int failCount = 0;
    /**
     * Set true in onCreate, onRebind and onStartCommand and false in onUnbind and onDestroy;
     * isRunning returns it.
     */
    public boolean running = false;
    /**
     * đối tượng trả về IBinder
     */
    private IBinder binder;

    BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent arg1) {
            try {
                triggerCheck();
            } catch (Exception ex) {
                CommonUtils.logException(ex);
            }
        }
    };

    private void checkNetwork() {
        try {
            // Reset before each check, so when the device has no network the ping is skipped and
            // the result stays false, which counts as a failure.
            connected = false;
            pingUrl = getPingUrl();
            // A non-blank URL is cached under "urlLastRequest", and when none can be built the
            // last cached one is used instead, which can be null.
            if (!CommonUtils.isNullOrBlank(pingUrl) && !pingUrl.equals("")) {
                CachedPreferences.getInstance().putString("urlLastRequest", pingUrl);
            } else {
                pingUrl = CachedPreferences.getInstance().getStringOrNull("urlLastRequest");
            }
            if (networkTask == null) {
                networkTask = new CompositeDisposable();
            }
            // clear() disposes anything the composite still holds from an earlier check but,
            // unlike dispose(), keeps the composite usable for the next execute.
            networkTask.clear();
            AsyncLoader.execute(networkTask, new ILoadDataAsync() {
                @Override
                public void loadData() {
                    try {
                        if(NetworkUtils.isNetworkConnected(getApplicationContext())){
                            connected = NetworkUtils.pingUrl(pingUrl);
                        }
                        Log.d("NetworkMonitor", String.valueOf(connected));
                        // Example: three failed pings give failCount 3; one success then sets
                        // failCount to 0 and successCount to 1.
                        if (connected) {
                            failCount = 0;
                            successCount++;
                        } else {
                            successCount = 0;
                            failCount++;
                        }
                    }
                    catch (Exception ex)
                    {
                        CommonUtils.logException(ex);
                    }
                }

                @Override
                public void fillData() {
                    try {
                        // Reports the field values that loadData left, along with the user-online
                        // flag set in onStartCommand.
                        sendResult(connected, userOnline, failCount, pingUrl);
                    }
                    catch (Exception ex)
                    {
                        CommonUtils.logException(ex);
                    }
                }
            });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Synchronized because the Timer thread and the broadcast receiver both call it.
     */
    private synchronized void triggerCheck() {
        try {
            checkNetwork();
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    private synchronized void startMonitoring() {
        try {
            // scheduleAtFixedRate runs the first check 5000 ms after start and then one every
            // 30000 ms until onDestroy cancels the timer.
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    try {
                        triggerCheck();
                    }
                    catch (Exception ex)
                    {
                        CommonUtils.logException(ex);
                    }
                }
            }, 5000, 30000);
            // The same check is also triggered on every CONNECTIVITY_ACTION broadcast, so a
            // network change is reported without waiting for the next timer tick.
            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
    }

    /**
     * Result code 101 with the keys isConnected, isUserConnectOnline, countRequestChecked (the
     * consecutive fail count) and pingToURL.
     */
    private synchronized void sendResult(boolean isConnected, boolean isUserConnectOnline, int countRequestChecked, String requestUrl) {
        if (resultReceiver != null) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isConnected", isConnected);
            bundle.putBoolean("isUserConnectOnline", isUserConnectOnline);
            bundle.putInt("countRequestChecked", countRequestChecked);
            bundle.putString("pingToURL", requestUrl);
            resultReceiver.send(101, bundle);
        }
    }

    public String getPingUrl(){
        // The cached login type, or -1 when absent, selects which public-service URL is built for
        // "GetServerDateForMobile".
        int loginType = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType");
        String pingUrl = ServiceUrlHelper.getInstance().getUrl(ServiceType.PUBLIC_SERVICE, "GetServerDateForMobile",loginType);
        return pingUrl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            running = true;
            Log.d("NetworkMonitor", "NetworkMonitor started...");
            // The binder is created here and returned unchanged by every onBind call.
            binder = new LocalBinder();
            startMonitoring();
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }

    }

    @Override
    public void onDestroy() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (networkTask != null) {
                networkTask.dispose();
            }
            running = false;
            // unregisterReceiver throws if registration failed in startMonitoring; the catch logs
            // it and the stop log line is skipped.
            unregisterReceiver(connectivityReceiver);
            Log.d("NetworkMonitor", "NetworkMonitor stopped...");
        }catch (Exception ex){
            CommonUtils.logException(ex);
        }
        // Outside the try, so the base class cleanup runs even when the steps above throw.
        super.onDestroy();
    }

    @Override
    public void onRebind(Intent intent) {
        running = true;
        super.onRebind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            try {
                running = true;
                resultReceiver = intent.getParcelableExtra("ResultNetworkListener");
                // True for any cached login type other than 0, including -1 when nothing is
                // cached.
                userOnline = CachedPreferences.getInstance().getIntOrMinusOne("Cache_LoginType") != 0;
            }
            catch (Exception ex){
                CommonUtils.logException(ex);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * hàm lắng nghe khi client ngắt kết nối khỏi service
     */
    @Override
    public boolean onUnbind(Intent intent) {
        running = false;
        return super.onUnbind(intent);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Lets clients in the same process get the service instance directly after binding.
     */
    public class LocalBinder extends Binder {
        public CheckStateNetworkSvc getService() {
            return CheckStateNetworkSvc.this;
        }
    }

}
