/*
 * Shows one notification from the extras of the intent that started it. The TITLE text goes into
 * the title view, and the DETAILURI page loads into the web view when one is given. The back
 * button only closes the screen.
 */
package vn.com.cyretro.qlnh;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Chi tiết một thông báo của ứng dụng: its title (TITLE) and the page it links to (DETAILURI).
 */
public class CukCukNotificationDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        TextView titleView = findViewById(R.id.tvNotificationTitle);
        titleView.setText(getIntent().getStringExtra("TITLE"));
        findViewById(R.id.btnNotificationBack).setOnClickListener(v -> finish());
        String detailUri = getIntent().getStringExtra("DETAILURI");
        // With no DETAILURI extra, or an empty one, the web view is left blank and nothing is
        // loaded.
        if (!TextUtils.isEmpty(detailUri)) {
            WebView webView = findViewById(R.id.wvNotificationDetail);
            webView.loadUrl(detailUri);
        }
    }
}
