package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Tells the user a new version is out: the update button opens the app's page in the store. An
 * optional update can be put off; a required one can only be taken.
 */
public class VersionUpdateDialog extends AlertDialog {

    public VersionUpdateDialog(Context context, final Activity activity, String versionName, boolean cancelable) {
        super(context);
        setMessage(context.getString(cancelable ? R.string.check_version_can_support : R.string.check_version_not_support, versionName));
        setCancelable(cancelable);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.check_version_update), (dialog, which) -> {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (Exception e) {
                CommonUtils.logException(e);
            }
        });
        if (cancelable) {
            setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.check_version_dont_care), (dialog, which) -> dismiss());
        }
    }
}
