/*
 * A result receiver whose callback runs on the handler it was built with; it acts only on result
 * code 101 and only when it holds an activity. The work moves to the activity's UI thread. There
 * it stops the data sync before wiping the app data, starts the login screen in a fresh task and
 * closes the calling activity.
 */
package vn.com.cyretro.qlnh.appservice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.login.LoginV2Activity;
import vn.com.cyretro.qlnh.sync.SynchronizeController;

/**
 * Receives the answer of the domain-changed dialog (MessageDomainChangeIService): once the user
 * confirms (result 101), the session ends and the login opens again on the new domain.
 */
public class LoginRedirectReceiver extends ResultReceiver {
    private final Activity activity;

    public LoginRedirectReceiver(Activity activity, Handler handler) {
        super(handler);
        this.activity = activity;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // Any other code, or a receiver built without an activity, is ignored.
        if (resultCode != 101 || activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    SynchronizeController.getInstance().stopSyncData();
                    CommonUtils.resetAppData();
                    Intent intent = new Intent(activity, LoginV2Activity.class);
                    // NEW_TASK with CLEAR_TASK empties the back stack, so Back cannot return to
                    // screens of the old session.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                    activity.finish();
                } catch (Exception ex) {
                    // A failure at any step is logged and the remaining steps are skipped.
                    CommonUtils.logException(ex);
                }
            }
        });
    }
}
