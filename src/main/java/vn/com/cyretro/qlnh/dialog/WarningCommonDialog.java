/*
 * Shows a warning dialog with one message, an icon and a single accept button, using the base
 * dialog fragment's layout and width hooks. A constructor sets the message, an optional button
 * label and whether the icon is hidden. initView then writes these into the layout. Both the
 * accept button and the title close area just dismiss the dialog.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.common.ViewClickThrottle;

public class WarningCommonDialog extends BaseDialogFragment {
    @Override
    protected int getLayout() {
        return R.layout.dialog_warning_qr_momo;
    }

    @Override
    public String getTAG() {
        return WarningCommonDialog.class.getSimpleName();
    }

    /**
     * Defaults to showing the icon; only the three-argument constructor can hide it.
     */
    private boolean hideIcon = false;

    /**
     * buttonText may be null; the layout's own button label is kept in that case. The dialog is
     * kept over a rotation (setRetainInstance), with its message.
     */
    public WarningCommonDialog(String message, String buttonText, boolean hideIcon) {
        this.message = message;
        this.buttonText = buttonText;
        this.hideIcon = hideIcon;
        setRetainInstance(true);
    }

    private final String message;
    private String buttonText;

    public WarningCommonDialog(String message) {
        this.message = message;
        setRetainInstance(true);
    }

    /**
     * The framework calls this when it makes the dialog again after the process was ended; the
     * dialog has no message then.
     */
    public WarningCommonDialog() {
        this(null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getDialogWidth() {
        // Tablets keep this dimension width, while other devices use 90% of the screen width; for
        // example, a 1080 px wide screen gives 972 px. If reading the screen width throws, the
        // dimension width is returned.
        int width = getResources().getDimensionPixelSize(R.dimen.width_warning_dialog);
        int screenWidth = 0;
        try {
            screenWidth = CommonUtils.getScreenWidth(requireActivity());
            if (!getResources().getBoolean(R.bool.isTab))
                width = (int) (screenWidth * .9);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return width;
    }

    @Override
    public void initView(View view) {
        LinearLayout linearLayout = view.findViewById(R.id.btn_title_dialog_close);
        Button btnAccept = view.findViewById(R.id.dialog_key_btnAccept);
        TextView txtNote = view.findViewById(R.id.dialog_note_txtNote);
        ImageView imgView = view.findViewById(R.id.imgView);
        txtNote.setText(message);
        if (buttonText != null) {
            btnAccept.setText(buttonText);
        }
        imgView.setVisibility(hideIcon ? View.GONE : View.VISIBLE);
        // Neither close path reports back to anyone; each one only dismisses the dialog.
        linearLayout.setOnClickListener(v -> dismiss());
        btnAccept.setOnClickListener(v -> dismiss());

    }

    @Override
    public void onClick(View view) {
        try {
            // Disables the clicked view for a short delay to stop repeated taps; it does not close
            // the dialog.
            ViewClickThrottle.disableViewTemporarily(view, ViewClickThrottle.shortDelayMs);
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public interface OnDialogClosedListener {
        void onClosed(WarningCommonDialog dialog);
    }
}
