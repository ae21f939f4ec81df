/*
 * Shows a confirmation dialog that asks the user to set up QR transfer now or skip it, and hands
 * each choice to a listener the host registers. The host must call setActionListener before the
 * dialog's buttons are tapped, because every click handler calls that listener directly.
 */
package vn.com.cyretro.qlnh.mobile.controller.setupqrtransfer.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.butterbase.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class ConfirmSetUpQRTransferDialog extends BaseDialogFragment {
    /**
     * Receives the accept and skip events; it is only assigned through setActionListener.
     */
    private OnDialogActionListener actionListener;

    public interface OnDialogActionListener {
        void onAccept();

        void onSkipLater();
    }

    @Override
    protected void initView(View view) {
        // Any failure while finding the three views or wiring them is logged, and the buttons
        // after the failing step keep no click handler.
        try {
            ImageView ivClose = view.findViewById(R.id.ivClose);
            Button skipLater = view.findViewById(R.id.btn_skip);
            Button setUpNow = view.findViewById(R.id.btn_set_up_now);
            //Set click item listener
            ivClose.setOnClickListener(v -> actionListener.onSkipLater());
            skipLater.setOnClickListener(v -> actionListener.onSkipLater());
            setUpNow.setOnClickListener(this::onAcceptClicked);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate so it is already in place when DialogFragment builds the
        // dialog window.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog);
    }


    private void onAcceptClicked(View view) {
        actionListener.onAccept();
    }

    @Override
    protected int getDialogWidth() {
        // The width is 90 percent of the stored screen width, truncated by the cast: a 1080 pixel
        // screen gives 972.
        return (int) (AppConfig.screenWidth * 0.9);
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_set_up_qr_transfer;
    }

    @Override
    public String getTAG() {
        return ConfirmSetUpQRTransferDialog.class.getSimpleName();
    }

    public void setActionListener(OnDialogActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
