package vn.com.cyretro.qlnh.mobile.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.enums.PushEventType;

/**
 * The concurrency notice under the name most callers use: the dialog is MobileConcurrencyDialog;
 * this adds showing it from the context it was made with, and asking whether it shows.
 */
public class ConcurrencyDialog extends MobileConcurrencyDialog {
    private Context context;

    public ConcurrencyDialog() {
    }

    public ConcurrencyDialog(Context context, PushEventType concurrencyType, String name, IConcurrencyDialogConfirm confirmListener) {
        super(context instanceof Activity ? (Activity) context : null, concurrencyType, name, confirmListener);
        this.context = context;
    }

    /** Shows the dialog on the fragment manager given, or on that of the activity it was made with. */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        try {
            if (fragmentManager == null && context instanceof FragmentActivity) {
                fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            }
            if (fragmentManager != null && !isAdded()) {
                show(fragmentManager, tag);
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }

    public void show() {
        showDialog(null, MobileConcurrencyDialog.class.getSimpleName());
    }

    public boolean isShowing() {
        return isAdded() && getDialog() != null && getDialog().isShowing();
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
    }
}
