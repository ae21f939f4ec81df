/*
 * Builds a full-width warning dialog entirely in its constructor. It inflates the layout and wires
 * a link text that opens the recommended-devices page through an ACTION_VIEW intent, two close
 * controls, two HTML-formatted texts and a checkbox that stores its state as a preference. Links
 * in the second text stay clickable through LinkMovementMethod, and each one also gets a span that
 * turns underlining off.
 */
package vn.com.cyretro.qlnh.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Warning about device capability with a link to recommended devices and a "don't show again"
 * option. Construction registers the newest instance in a static field that is cleared when it stops.
 */
public class DeviceCapabilityWarningDialog extends Dialog {
    /**
     * Address opened by the link text when it is tapped.
     */
    private final String recommendedDevicesUrl = "http://docs.example/recommended_android_devices.htm";
    private Activity activity;
    /**
     * Set to the newest instance on construction, and cleared in onStop only if it still points at
     * that instance.
     */
    private static DeviceCapabilityWarningDialog currentInstance;

    public DeviceCapabilityWarningDialog(@NonNull Activity context) {
        super(context);
        currentInstance = this;
        activity = context;
        try {
            LayoutInflater li = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(R.layout.layout_device_capability_warning_dialog, null, false);
            // Back still cancels the dialog, but outside touches do not in the end, because
            // setCanceledOnTouchOutside(false) after setContentView overrides this true.
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            // requestWindowFeature must run before setContentView, which comes at the end of this
            // block.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // An application window attached to the activity needs no overlay permission. Any
            // exception in this block is only logged and leaves the dialog without content.
            getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            TextView tvContent = v.findViewById(R.id.tv_contentWarning);
            TextView tvViewRecommendedDevices = v.findViewById(R.id.tv_view_device_in_website);
            TextView tvLinkWeb = v.findViewById(R.id.tv_here);
            TextView tvClose = v.findViewById(R.id.tv_close);
            CheckBox cbNotShowAgain = v.findViewById(R.id.cb_not_show_again);
            ImageView imgClose = v.findViewById(R.id.img_close);
            tvLinkWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri uri = Uri.parse(recommendedDevicesUrl);
                    // Started from the dialog's own context, which is the activity passed in, so
                    // no new-task flag is set.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                }
            });
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            tvContent.setText(Html.fromHtml(getContext().getResources().getString(R.string.device_capability_warning)));
            // The cast assumes Html.fromHtml returns a Spannable. Each URLSpan found gets a second
            // span over the same range whose draw state sets underline off, while the URLSpan
            // keeps the link clickable.
            Spannable spannable = (Spannable) Html.fromHtml(getContext().getResources().getString(R.string.view_recommended_devices));
            for (URLSpan urlSpan : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
                CharacterStyle characterStyle = new UnderlineSpan() {
                    @Override
                    public void updateDrawState(TextPaint textPaint) {
                        textPaint.setUnderlineText(false);
                    }
                };
                spannable.setSpan(characterStyle, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan), 0);
            }
            tvViewRecommendedDevices.setText(spannable);
            tvViewRecommendedDevices.setMovementMethod(LinkMovementMethod.getInstance());
            // Không hiển thị lại cảnh báo nếu được check
            cbNotShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        CachedPreferences.getInstance().putBoolean("DisableDeviceCapabilityWarning", true);
                    } else {
                        CachedPreferences.getInstance().putBoolean("DisableDeviceCapabilityWarning", false);
                    }
                }
            });
            setContentView(v);
            setCanceledOnTouchOutside(false);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The identity check keeps a newer instance, built while this one was still up, from being
        // cleared when this older one stops.
        if (currentInstance == this) {
            currentInstance = null;
        }
    }
}
