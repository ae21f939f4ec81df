/*
 * A confirmation dialog that shows a caller-supplied message with three exits: accept,
 * continue-apply and the title close button. Each exit dismisses the dialog and then reports to an
 * optional listener. newInstance stores the message in the fragment arguments, and initView reads
 * it back into the message view. The dialog width comes from the screen width scaled by a tablet
 * or phone ratio.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.AppConfig;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

public class ConfirmApplyBirthdayPromotionDialog extends BaseDialogFragment {

    /**
     * Fractions of AppConfig.screenWidth used by getDialogWidth; on a 1000 px screen the dialog is
     * 400 px on tablets and 960 px on phones, with the int cast dropping any fraction.
     */
    private final double tabWidthRatio = 0.400;
    private final double phoneWidthRatio = 0.960;

    /**
     * Optional; while it is null, every button only dismisses the dialog.
     */
    private OnDialogButtonClickListener listener;

    /**
     * The message goes into the arguments bundle under the same key that initView reads, so the
     * key strings must stay identical.
     */
    public static ConfirmApplyBirthdayPromotionDialog newInstance(String content) {
        ConfirmApplyBirthdayPromotionDialog dialog = new ConfirmApplyBirthdayPromotionDialog();
        Bundle args = new Bundle();
        args.putString("KEY_CONTENT_DESCRIPTION", content);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected int getDialogWidth() {
        // The isTab boolean resource chooses which ratio applies.
        if (getResources().getBoolean(R.bool.isTab) == true) {
            return (int) (AppConfig.screenWidth * tabWidthRatio);
        }
        return (int) (AppConfig.screenWidth * phoneWidthRatio);
    }

    @Override
    protected void initView(View view) {
        // A failure anywhere in this block is logged and leaves the remaining views unset, so
        // later buttons may have no click handler.
        try {
            TextView tvDialogTitle = (TextView) view.findViewById(R.id.tv_dialog_title);
            tvDialogTitle.setText(getString(R.string.url_app));

            TextView tvMessage = view.findViewById(R.id.tvMessage);

            Button btnContinueApply = view.findViewById(R.id.dialog_key_btnContinueApply);
            Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
            LinearLayout btnCloseDialog = (LinearLayout) view.findViewById(R.id.btn_title_dialog_close);

            btnContinueApply.setOnClickListener(this);
            btnAccept.setOnClickListener(this);
            btnCloseDialog.setOnClickListener(this);

            tvMessage.setText(getArguments().getString("KEY_CONTENT_DESCRIPTION"));

        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Every branch calls dismiss before the listener, so the callback runs after the dialog has
     * been asked to close; a click from any other view only dismisses.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.dialog_key_btnAccept:
                    dismiss();
                    if (listener != null) {
                        listener.onPositiveButtonClick();
                    }
                    break;
                // The continue-apply button reports through the negative callback, not the
                // positive one.
                case R.id.dialog_key_btnContinueApply:
                    dismiss();
                    if (listener != null) {
                        listener.onNegativeButtonClick();
                    }
                    break;
                case R.id.btn_title_dialog_close:
                    dismiss();
                    if (listener != null) {
                        listener.onCloseButtonClick();
                    }
                    break;
                default:
                    dismiss();
                    break;
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    /**
     * Clicks reach a listener only if it is set here before the user presses a button.
     */
    public void setOnDialogButtonClickListener(OnDialogButtonClickListener listener){
        this.listener = listener;
    }


    public interface OnDialogButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();

        void onCloseButtonClick();
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_confirm_continue_apply_promotion;
    }

    @Override
    public String getTAG() {
        return ConfirmApplyBirthdayPromotionDialog.class.getSimpleName();
    }


}
