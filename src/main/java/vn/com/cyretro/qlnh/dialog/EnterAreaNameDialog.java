/*
 * Collects an area name from one text field: initView prefills the current name with the cursor at
 * its end. Accept trims the input and only closes the dialog and calls onOK when something
 * remains. Cancel closes the dialog and calls onCancel. The setters take effect only if called
 * before the view is built.
 */
package vn.com.cyretro.qlnh.dialog;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Asks for the name of an area (a room of the table map), starting from its current name. An
 * empty name is not accepted.
 */
public class EnterAreaNameDialog extends BaseDialogFragment {

    private String areaName;
    private IEnterNewAreaDialog listener;
    private EditText areaNameInput;

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setListener(IEnterNewAreaDialog listener) {
        this.listener = listener;
    }

    @Override
    protected void initView(View view) {
        areaNameInput = view.findViewById(R.id.etAreaName);
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
        view.findViewById(R.id.dialog_key_btnCancel).setOnClickListener(this);
        // A null name leaves the field as the layout has it.
        if (areaName != null) {
            areaNameInput.setText(areaName);
            areaNameInput.setSelection(areaName.length());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.dialog_key_btnAccept) {
                // Trimming means input of only spaces counts as empty, and "  Hall 1 " reaches the
                // listener as "Hall 1".
                String name = areaNameInput.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    // The dialog stays open with focus back on the field, and no callback runs.
                    areaNameInput.requestFocus();
                    return;
                }
                // Both branches close the dialog before calling the listener, and a missing
                // listener is tolerated.
                dismiss();
                if (listener != null) {
                    listener.onOK(name);
                }
            } else if (id == R.id.dialog_key_btnCancel) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_enter_area_name;
    }

    @Override
    protected int getDialogWidth() {
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.4 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return EnterAreaNameDialog.class.getSimpleName();
    }

    public interface IEnterNewAreaDialog {
        void onOK(String name);

        void onCancel();
    }
}
