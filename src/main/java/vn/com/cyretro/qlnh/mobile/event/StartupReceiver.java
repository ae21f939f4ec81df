/*
 * On any broadcast it receives, starts the relaunch loop by calling PhoneStateReceiver.setAlarm on
 * a fresh instance; errors are logged, not rethrown.
 */
package vn.com.cyretro.qlnh.mobile.event;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.com.cyretro.qlnh.common.CommonUtils;

public class StartupReceiver extends BroadcastReceiver {
    public StartupReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();
            phoneStateReceiver.setAlarm(context);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
