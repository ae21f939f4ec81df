// Stand-in for the maker's iSMAC notification library, whose server cannot be had: nothing is
// fetched from or reported to it, so no notification arrives through it.
// The detail screen shows the content that ISMAC.SetContentDetail was given.
package vn.com.cyretro.ismaclibrary.notification;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import vn.com.cyretro.ismaclibrary.ISMAC;

public class NotificationDetail extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.loadDataWithBaseURL(null, ISMAC.getContentDetail(), "text/html", "UTF-8", null);
        setContentView(webView);
    }
}
