/*
 * Shows a fixed access-denied message with one accept button, which closes the dialog and returns
 * nothing to the caller.
 */
package vn.com.cyretro.qlnh.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.BaseDialogFragment;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Tells a user that their account may not be used at this hour (the access-time setting of the
 * user, or of the user type given by setUserId). It only informs: the caller has already refused
 * entry.
 */
public class AvailableTimeRangeDialog extends BaseDialogFragment {

    private Context context;
    private String userId;

    public AvailableTimeRangeDialog() {
    }

    @SuppressLint({"ValidFragment"})
    public AvailableTimeRangeDialog(Context context) {
        this.context = context;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Only forwards to the base class show.
     */
    public void showDialog(FragmentManager fragmentManager) {
        show(fragmentManager);
    }

    @Override
    protected void initView(View view) {
        TextView messageText = view.findViewById(R.id.dialog_note_txtNote);
        // The text comes from one string resource, so it is the same whatever user or hour caused
        // the refusal.
        messageText.setText(getString(R.string.login_msg_access_denied));
        view.findViewById(R.id.dialog_key_btnAccept).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // An exception from dismiss is logged, not rethrown, so a failed close does not crash the
        // screen.
        try {
            if (view.getId() == R.id.dialog_key_btnAccept) {
                dismiss();
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.dialog_available_time_range;
    }

    @Override
    protected int getDialogWidth() {
        // Half the screen width on tablets and 90% elsewhere; for example, a 1600 px wide tablet
        // gives 800 px.
        double ratio = getResources().getBoolean(R.bool.isTab) ? 0.5 : 0.9;
        return (int) (getResources().getDisplayMetrics().widthPixels * ratio);
    }

    @Override
    public String getTAG() {
        return AvailableTimeRangeDialog.class.getSimpleName();
    }
}
