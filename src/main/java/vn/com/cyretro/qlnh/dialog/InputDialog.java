/*
 * Shows one text field with an optional title and hint and returns its trimmed contents through
 * IOnInputDoneListener. The starting value travels in the fragment's arguments Bundle set by
 * newInstance, while the hint, title and listener live only in fields set before the view is
 * built. Accept calls the listener, then dismisses; Cancel only dismisses.
 */
package vn.com.cyretro.qlnh.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Asks for one line of text, starting from the current value; Accept hands the text on and
 * closes the dialog.
 */
public class InputDialog extends BaseDialogFragment {

    /**
     * Bundle key under which newInstance stores the starting value.
     */
    private static final String ARG_VALUE = "ARG_VALUE";

    private String hint;
    private String headerTitle;
    private IOnInputDoneListener inputDoneListener;
    private EditText valueInput;

    /**
     * Keeping the value in the arguments Bundle lets initView read it back even after the system
     * recreates the fragment, which plain fields would not survive.
     */
    public static InputDialog newInstance(String value) {
        InputDialog dialog = new InputDialog();
        Bundle bundle = new Bundle();
        bundle.putString(ARG_VALUE, value);
        dialog.setArguments(bundle);
        return dialog;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public void setInputDoneListener(IOnInputDoneListener inputDoneListener) {
        this.inputDoneListener = inputDoneListener;
    }

    @Override
    protected void initView(View view) {
        TextView titleText = view.findViewById(R.id.tv_dialog_title);
        valueInput = view.findViewById(R.id.etInput);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        if (!TextUtils.isEmpty(headerTitle)) {
            titleText.setText(headerTitle);
        }
        // A null hint clears any hint set in the layout.
        valueInput.setHint(hint);
        // Only a non-null stored value is written, and the cursor is then moved to its end.
        if (getArguments() != null && getArguments().getString(ARG_VALUE) != null) {
            valueInput.setText(getArguments().getString(ARG_VALUE));
            valueInput.setSelection(valueInput.getText().length());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.dialog_key_btnAccept) {
                if (inputDoneListener != null) {
                    // Empty input is not rejected: spaces alone reach the listener as an empty
                    // string. The listener runs before dismiss.
                    inputDoneListener.onInputDone(valueInput.getText().toString().trim());
                }
                dismiss();
            } else if (id == R.id.dialog_key_btnCancel) {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_input;
    }

    @Override
    protected int getDialogWidth() {
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return InputDialog.class.getSimpleName();
    }

    public interface IOnInputDoneListener {
        void onInputDone(String value);
    }
}
