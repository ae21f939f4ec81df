/*
 * Shows a guide page bundled in the app's assets in a WebView.
 */
package vn.com.cyretro.qlnh.fragment;

import android.view.View;
import android.webkit.WebView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseTaggedFragment;

public class OfflineDocsFragment extends BaseTaggedFragment {

    private WebView guideWebView;

    @Override
    protected int getLayout() {
        return R.layout.fragment_guide_connect_offline_docs;
    }

    @Override
    protected String getTAG() {
        return OfflineDocsFragment.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        guideWebView = view.findViewById(R.id.webview);
        guideWebView.loadUrl("file:///android_asset/" + getString(R.string.state_internet_label_guide_file_html));
    }
}
