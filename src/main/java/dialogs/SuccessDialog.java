/*
 * Shows a short message in a dialog. create stores the text in the fragment arguments, and
 * initView reads it back into the message view when the layout is built.
 */
package dialogs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;

/**
 * A short notice that something was saved: the message, until the screen closes it.
 */
public class SuccessDialog extends BaseDialogFragment {
    private static final String KEY_MESSAGE = "KEY_MESSAGE";

    /**
     * The message travels in the arguments bundle rather than a field, so the text is still there
     * when the system recreates the fragment.
     */
    public static SuccessDialog create(String message) {
        SuccessDialog dialog = new SuccessDialog();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void initView(View view) {
        ((TextView) view.findViewById(R.id.tvMessage)).setText(getArguments().getString(KEY_MESSAGE));
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_success;
    }

    @Override
    protected int getDialogWidth() {
        // The width wraps the message, so a short notice stays small instead of spanning the
        // screen.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public String getTAG() {
        return SuccessDialog.class.getSimpleName();
    }

    /**
     * Clicks are ignored.
     */
    @Override
    public void onClick(View v) {
    }
}
