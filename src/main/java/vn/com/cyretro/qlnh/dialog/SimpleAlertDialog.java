/*
 * Shows a one-button alert with a title, an optional icon and content text, all set before the
 * view is built. initView stores the views and wires the accept button. onViewCreated then copies
 * the stored values into those views. Pressing accept dismisses the dialog and then calls the
 * OnDoneListener, if one was set.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;

public class SimpleAlertDialog extends BaseDialogFragment {
    private OnDoneListener doneListener;
    private String title;
    private int iconResId;
    private CharSequence content;

    private TextView titleView;
    private ImageView iconView;
    private TextView contentView;

    /**
     * Tablets get half of AppConfig.screenWidth and other devices 96%, e.g. 1000 gives 500 or 960.
     */
    @Override
    protected int getDialogWidth() {
        // Width is a fraction of AppConfig.screenWidth: half on tablets, 96% elsewhere, e.g.
        // 1000 gives 500 or 960.
        if (getResources().getBoolean(R.bool.isTab))
            return (int) (AppConfig.screenWidth * 0.5);
        else
            return (int) (AppConfig.screenWidth * 0.96);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_simple_alert;
    }

    @Override
    public String getTAG() {
        return SimpleAlertDialog.class.getSimpleName();
    }

    @Override
    protected void initView(View view) {
        titleView = view.findViewById(R.id.tvTitle);
        iconView = view.findViewById(R.id.ivIcon);
        contentView = view.findViewById(R.id.tvContent);
        Button acceptButton = view.findViewById(R.id.btnAccept);
        acceptButton.setOnClickListener(this);
    }

    /**
     * dismiss runs before the listener, so onDone is called while the dialog is already closing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAccept:
                dismiss();
                if (doneListener != null) {
                    doneListener.onDone();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored fields once, using the views initView found. Setters called after this
     * point do not change what is on screen.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null or empty title falls back to the R.string.url_app text.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        else
            titleView.setText(R.string.url_app);
        // An icon id of 0 means no icon and hides the view. Any other id is applied as the view's
        // background, not its image.
        if (iconResId != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setBackgroundResource(iconResId);
        } else iconView.setVisibility(View.GONE);
        // Null or empty content leaves the text view as the layout defines it.
        if (!TextUtils.isEmpty(content))
            contentView.setText(content);

    }

    public void setContent(CharSequence content) {
        this.content = content;
    }

    public void setIconResId(@DrawableRes int iconResId) {
        this.iconResId = iconResId;
    }

    public void setDoneListener(OnDoneListener doneListener) {
        this.doneListener = doneListener;
    }
}
