/*
 * Shows an about page read from an asset file in a WebView, inside an untitled dialog with one
 * visible button. Before use, the dialog needs an Activity, either from the two-argument
 * constructor or taken from the host in onCreate. onCreateView inflates through that Activity and
 * calls initView, which localizes the texts and loads the page. Clicking the close icon or the
 * button calls the OnClickDialogListener with buttonIndex and then dismisses. onStart fixes the
 * window width and makes the dialog non-cancelable.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.nio.charset.Charset;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.business.SupportConfig;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.LanguageManager;

public class AppInfoDialog extends DialogFragment implements View.OnClickListener {

    private Activity activity;

    /**
     * Never assigned in this class, so the listener always receives 0.
     */
    private int buttonIndex;

    private OnClickDialogListener dialogListener;

    /**
     * Needs the Activity, because initView and onCreateView use it directly. The no-argument
     * constructor leaves it null, so it is taken from the host activity in onCreate.
     */
    @SuppressLint("ValidFragment")
    public AppInfoDialog(Activity activity, OnClickDialogListener dialogListener) {
        try {
            this.activity = activity;
            this.dialogListener = dialogListener;
        } catch (Exception ex) {
            CommonUtils.logException(ex, "Error");
        }
    }

    private TextView titleView;

    private LinearLayout closeButtonLayout;

    Button cancelButton;

    Button acceptButton;

    public AppInfoDialog() {

    }

    /**
     * Wires the buttons and loads the page; it reads the activity field, which must already be
     * set.
     */
    public void initView(View view) {
        // get view
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        titleView = (TextView) view.findViewById(R.id.tv_dialog_title);
        closeButtonLayout = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);
        closeButtonLayout.setOnClickListener(this);
        cancelButton = (Button) view.findViewById(R.id.dialog_key_btnCancel);
        acceptButton = (Button) view.findViewById(R.id.dialog_key_btnAccept);
        cancelButton.setVisibility(View.GONE);
        acceptButton.setOnClickListener(this);
        WebView webView = (WebView) view.findViewById(R.id.webview);

        //load text
        try {
            // The activity's context is localized first, so the getString calls that follow return
            // text in the chosen language.
            LanguageManager.getInstance().localizeContext(activity);
            acceptButton.setText(getString(R.string.common_btn_close));
            titleView.setText(getString(R.string.login_label_introduce));
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        // The asset path is itself a string resource, read through the activity.
        String content = SupportConfig.readAssetFile(activity.getString(R.string.common_path_about_order_tablet));

        if (webView.getSettings() != null)
            webView.getSettings().setDefaultTextEncodingName(Charset.forName("UTF-8").toString());
        // With a null base URL, the HTML loads as UTF-8 text. Every copy of the fixed site URL in
        // it is replaced by one built from the WEBSITE_SUPPORT entry of the support map.
        webView.loadDataWithBaseURL(null, content.replace("http://www.cukcuk.vn", String.format("http://www.%s", SupportConfig.getSupportMap().get("WEBSITE_SUPPORT"))), "text/html; charset=utf-8", "UTF-8", null);

    }


    public interface OnClickDialogListener {
        void clickButtonPositive(int indexEditText);

        void clickButtonNegative(int indexEditText);
    }

    @Override
    public void onClick(View v) {
        // The close icon and the cancel button share the negative path.
        switch (v.getId()) {
            case R.id.btn_title_dialog_close:
            case R.id.dialog_key_btnCancel:
                try {
                    dialogListener.clickButtonNegative(buttonIndex);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e, "Error");
                }
                break;
            case R.id.dialog_key_btnAccept:
                try {
                    // The accept button, labelled as a close button, reports positive and then
                    // dismisses.
                    dialogListener.clickButtonPositive(buttonIndex);
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logException(e, "Error");
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The no-title feature is requested before any content is set, which the window requires.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Inflates with no parent through the stored activity's inflater, so activity must be
        // non-null by this point.
        View layoutView = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_app_info, null, false);
        try {
            initView(layoutView);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return layoutView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Covers the no-argument constructor, including system recreation, by taking the activity
        // from the host.
        if (activity == null)
            activity = getActivity();
    }

    @Override
    public void onStart() {
        super.onStart();
        try {
            if (getDialog() != null && getDialog().getWindow() != null) {
                // Width is 60% of AppConfig.screenWidth, with the height set to wrap content.
                int width = (int) (AppConfig.screenWidth * 0.6);
                int height = WindowManager.LayoutParams.WRAP_CONTENT;
                getDialog().getWindow().setLayout(width, height);
            }
            // Back presses and outside touches are ignored, so the dialog closes only through its
            // own click paths.
            this.setCancelable(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

}
