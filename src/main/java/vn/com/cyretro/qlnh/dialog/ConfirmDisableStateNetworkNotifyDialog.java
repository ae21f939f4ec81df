/*
 * A confirmation dialog with fixed layout text whose title and button labels are replaced only
 * when the fields hold values. The click listener and `keepOpen` come from the constructor,
 * because the listener setter is private. Accept calls `clickButtonPositive(0)` and dismisses
 * unless `keepOpen` is true; Cancel calls `clickButtonNegative(0)` and always dismisses. The title
 * close button calls `OnDialogClosedListener` when one is present and then dismisses, without
 * notifying the click listener. Width is derived from the cached `AppConfig.screenWidth`.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.base.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;

public class ConfirmDisableStateNetworkNotifyDialog extends BaseDialogFragment {

    private String positiveText;
    private String title;
    private String negativeText;
    private boolean showCloseButton = true;
    /**
     * Only Accept consults this flag; Cancel and close dismiss either way.
     */
    private boolean keepOpen = false;

    /**
     * Set click listener
     *
     * @param clickListener clickListener
     */
    private void setClickListener(OnClickDialogListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Get Dialog panel width
     */
    @Override
    protected int getDialogWidth() {
        // The 200 px fallback applies if `getResources` throws, for example when the fragment is
        // not attached to a context.
        int width = 200;
        try {
            // Uses the cached static width, not a fresh measurement: a 1080 px phone gets 972, and
            // a 1600 px tablet gets 800.
            int screenWidth = AppConfig.screenWidth;
            if (getResources().getBoolean(R.bool.isTab)) {
                width = (int) (screenWidth * 0.5);
            } else {
                width = (int) (screenWidth * 0.9);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return width;
    }

    /**
     * initialization display
     */
    @Override
    public void initView(View mView) {
        TextView tvTitle = mView.findViewById(R.id.tv_dialog_title);
        Button btnAccept = mView.findViewById(R.id.dialog_key_btnAccept);
        btnAccept.setOnClickListener(this);
        Button btnCancel = mView.findViewById(R.id.dialog_key_btnCancel);
        btnCancel.setOnClickListener(this);
        // A null or empty title falls back to the `R.string.url_app` string.
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setText(title);
        } else {
            tvTitle.setText(getString(R.string.url_app));
        }

        // Null labels leave the layout's own button texts in place.
        if (positiveText != null) {
            btnAccept.setText(positiveText);
        }
        if (negativeText != null) {
            btnCancel.setText(negativeText);
        }
        LinearLayout btnClose = mView.findViewById(R.id.btn_title_dialog_close);
        // The close listener is set even when the button is GONE; a hidden view simply receives no
        // taps.
        btnClose.setVisibility(this.showCloseButton ? View.VISIBLE : View.GONE);
        btnClose.setOnClickListener(this);
    }

    /**
     * Touch Button
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.dialog_key_btnAccept:
                try {
                    if (clickListener != null) {
                        // The listener runs before `dismiss`; with `keepOpen` true the dialog
                        // stays visible after the callback.
                        clickListener.clickButtonPositive(0);
                    }
                    if (!keepOpen) {
                        dismiss();
                    }
                } catch (Exception e) {
                    // Because `dismiss` is in the same try block, an exception from the listener
                    // leaves the dialog open and is only logged.
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.dialog_key_btnCancel:
                try {
                    if (clickListener != null) {
                        clickListener.clickButtonNegative(0);
                    }
                    // Cancel dismisses regardless of `keepOpen`.
                    dismiss();
                } catch (Exception e) {
                    CommonUtils.logExceptionWithMessage(e, "Error");
                }
                break;
            case R.id.btn_title_dialog_close:
                // Only `OnDialogClosedListener` is told about the close button; when it is null,
                // the dialog closes with no callback.
                if (onDialogClosedListener != null) {
                    onDialogClosedListener.onClosed(this);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Constructor method
     *
     * @param context       Context of guest
     * @param keepOpen      Status keep Dialog
     * @param clickListener object click listener
     */
    @SuppressLint("ValidFragment")
    public ConfirmDisableStateNetworkNotifyDialog(Context context,boolean keepOpen, OnClickDialogListener clickListener) {
        try {
            setClickListener(clickListener);
            this.keepOpen = keepOpen;
            // Kept over a rotation, so Accept still reaches the listener.
            setRetainInstance(true);
        } catch (Exception e) {
            CommonUtils.logExceptionWithMessage(e, "Error");
        }
    }

    /**
     * Required by Android to recreate the fragment; an instance built this way has no click
     * listener and `keepOpen` false, so Accept and Cancel only dismiss.
     */
    public ConfirmDisableStateNetworkNotifyDialog() {
    }

    /**
     * Read only in `initView`, so it must be called before the view is built.
     */
    public void setShowCloseButton(boolean isShow) {
        this.showCloseButton = isShow;
    }


    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_disable_state_network_notify;
    }

    /**
     * TAG
     *
     * @return TAG
     */
    @Override
    public String getTAG() {
        return ConfirmDisableStateNetworkNotifyDialog.class.getSimpleName();
    }

    /**
     * OnClickDialogListener
     */
    private OnClickDialogListener clickListener;
    private OnDialogClosedListener onDialogClosedListener;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Receives the dialog instance so the handler can tell which dialog was closed.
     */
    public interface OnDialogClosedListener {
        void onClosed(ConfirmDisableStateNetworkNotifyDialog dialog);
    }
}
