/*
 * Network checks. isNetworkConnected reports whether Android sees an active, connected network.
 * The two ping methods send an HTTP GET through Apache HttpClient, wrapped by Firebase
 * Performance, and judge reachability from the response status. pingUrl returns a boolean and uses
 * a fixed 15 second connect timeout, while pingUrlWithStats takes the timeout and returns a
 * PingStatistics of success flag, status code and elapsed milliseconds. Each call builds its own
 * client and shuts it down.
 */
package vn.com.cyretro.qlnh.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import vn.com.cyretro.qlnh.object.PingStatistics;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {

        final ConnectivityManager connectivityManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False both when no network is active and when one exists but is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();

    }

    public static boolean pingUrl(String url) {
        try {
            long start = System.currentTimeMillis();

            URL mURL = new URL(url);
            HttpUriRequest mHttpReq = new HttpGet(mURL.toURI());

            HttpParams httpParams = new BasicHttpParams();
            int timeoutConnection = 15000;
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutConnection);

            HttpClient client = new DefaultHttpClient(httpParams);
            HttpResponse response = FirebasePerfHttpClient.execute(client, mHttpReq);
            client.getConnectionManager().shutdown();
            if (CommonUtils.isNullOrBlank(mHttpReq.getURI().getHost()) || mHttpReq.getURI().getHost().equals("null") || mHttpReq.getURI().getHost().equals(""))
                return true;
            long last = System.currentTimeMillis() - start;
            String ms = last + " ms";

            int code = response.getStatusLine().getStatusCode();
            // Only -1 and 500 count as failure, so e.g. 404 or 503 return true; any exception,
            // such as a malformed URL or a connect timeout, returns false.
            if (code == -1 || code == 500) {
                Log.d("NetworkMonitor", "Ping failed! Time: " + ms + " with code: " + code);
                return false;
            }
            Log.d("NetworkMonitor", "Ping success! Time: " + ms + " with code: " + code);
            return true;

        } catch (Exception e) {
            CommonUtils.logException(e);
            Log.d("NetworkMonitor", "Ping failed!");
            return false;
        }
    }

    public static PingStatistics pingUrlWithStats(String url, int timeoutMillis) {
        // These defaults remain in the result when an exception is thrown before they are
        // replaced, e.g. a timeout gives success false, code -1 and time -1.
        boolean isSuccess = false;
        int code = -1;
        long pingTime = -1L;
        
        try {
            long start = System.currentTimeMillis();

            URL mURL = new URL(url);
            HttpUriRequest mHttpReq = new HttpGet(mURL.toURI());

            HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);

            HttpClient client = new DefaultHttpClient(httpParams);
            HttpResponse response = FirebasePerfHttpClient.execute(client, mHttpReq);
            client.getConnectionManager().shutdown();
            
            if (CommonUtils.isNullOrBlank(mHttpReq.getURI().getHost()) || 
                mHttpReq.getURI().getHost().equals("null") || 
                mHttpReq.getURI().getHost().equals("")) {
                isSuccess = false;
                code = 0;
                pingTime = 0L;
                return new PingStatistics(isSuccess, code, pingTime);
            }
            
            // Elapsed time covers URL parsing, client setup, connection and the request, measured
            // from the start taken before the URL was built.
            pingTime = System.currentTimeMillis() - start;
            String ms = pingTime + " ms";

            code = response.getStatusLine().getStatusCode();
            // Same rule as pingUrl, where only -1 and 500 mark failure; the code and time are
            // returned either way.
            if (code == -1 || code == 500) {
                Log.d("PingService", "Ping failed! Time: " + ms + " with code: " + code);
                isSuccess = false;
            } else {
                Log.d("PingService", "Ping success! Time: " + ms + " with code: " + code);
                isSuccess = true;
            }

        } catch (Exception e) {
            CommonUtils.logException(e);
            Log.d("PingService", "Ping failed!");
            isSuccess = false;
        }
        
        return new PingStatistics(isSuccess, code, pingTime);
    }
}
