/*
 * Keeps the app in front while the cached "Is_Kios_Mode" flag is true. setAlarm schedules a
 * broadcast back to this receiver at the current elapsed time. On each delivery with the flag set,
 * onReceive schedules the next one and, when isForeground finds no matching foreground process,
 * launches either a main screen or LoginActivity. The loop repeats for as long as the flag stays
 * true, and StartupReceiver starts it. cancelAlarm removes the pending alarm and disables
 * StartupReceiver.
 */
package vn.com.cyretro.qlnh.mobile.event;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import java.util.List;

import vn.com.cyretro.qlnh.LoginActivity;
import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.mobile.controller.MobileTabMainActivity;
import android.content.BroadcastReceiver;

public class PhoneStateReceiver extends BroadcastReceiver {
    /**
     * Last PendingIntent built by cancelAlarm; setAlarm builds its own local one instead.
     */
    private PendingIntent alarmIntent;
    /**
     * Request code shared by setAlarm and cancelAlarm; the two PendingIntents match only while
     * this code and the target intent are the same in both.
     */
    private static final int alarmID = 21536;
    AlarmManager alarmManager;

    public PhoneStateReceiver() {
    }


    /**
     * Scans running app processes for one marked IMPORTANCE_FOREGROUND whose name equals, ignoring
     * case, this package's name or the second listed name. It returns true on the first hit, and
     * false if none match or the lookup throws.
     */
    public static boolean isForeground(Context context) {
        boolean isFound = false;
        try {
            ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> run = manager.getRunningAppProcesses();
            String packageName = context.getPackageName();
            // A null process list makes run.size() throw, which the catch turns into false.
            for (int i = 0; i < run.size(); i++) {
                if (run.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && (run.get(i).processName.equalsIgnoreCase(packageName)
                        || run.get(i).processName.equalsIgnoreCase("com.android.vending")/*android market*/)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return isFound;
    }

    /**
     * Cancels by rebuilding an equal PendingIntent (same request code and target class) and
     * passing it to AlarmManager.cancel. It then disables StartupReceiver without killing the app,
     * so that receiver stays off until it is enabled again.
     */
    public void cancelAlarm(Context context) {
        try {
            alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            int flagIntent = PendingIntent.FLAG_UPDATE_CURRENT;
            // FLAG_IMMUTABLE exists only from API 23, so it is added only there.
            if (Build.VERSION.SDK_INT >= 23) {
                flagIntent = flagIntent | PendingIntent.FLAG_IMMUTABLE;
            }
            if (alarmManager != null) {
                alarmIntent = PendingIntent.getBroadcast(context, alarmID, new Intent(context, PhoneStateReceiver.class), flagIntent);
                alarmManager.cancel(alarmIntent);
            }
            ComponentName receiver = new ComponentName(context, StartupReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver,
                    PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A missing preference reads as false, so the receiver does nothing and also stops
            // rescheduling, which ends the loop.
            boolean isOwner = CachedPreferences.getInstance().getBooleanOrFalse("Is_Kios_Mode");
            if (isOwner) {
                // Rescheduled before the foreground check, so the next delivery happens whether or
                // not a launch is needed.
                setAlarm(context);
                if (!isForeground(context)) {
                    // NEW_TASK is needed because a receiver's Context is not an activity;
                    // BROUGHT_TO_FRONT brings an existing task forward.
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.setAction(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.addCategory(Intent.CATEGORY_DEFAULT);
                    i.addCategory(Intent.CATEGORY_HOME);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);


                    // A non-empty last-sync value picks a main screen by the isTab boolean
                    // resource: true gives MainActivity, false gives MobileTabMainActivity. Null
                    // or empty goes to LoginActivity.
                    String token = CachedPreferences.getInstance().getStringOrNull("Cache_LastSyncDate");
                    if (token != null && token.length() > 0) {
                        if (context.getResources().getBoolean(R.bool.isTab))
                            i.setComponent(new ComponentName(context, MainActivity.class));
                        else
                            i.setComponent(new ComponentName(context, MobileTabMainActivity.class));
                    } else
                        i.setComponent(new ComponentName(context, LoginActivity.class));

                    context.startActivity(i);
                }
            }
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }

    /**
     * Schedules a one-shot broadcast to this receiver. FLAG_CANCEL_CURRENT drops any earlier
     * PendingIntent with the same request code before the new one is made.
     */
    public void setAlarm(Context context) {

        try {
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

            int flagIntent = PendingIntent.FLAG_CANCEL_CURRENT;
            // Same API 23 guard as in cancelAlarm.
            if (Build.VERSION.SDK_INT >= 23) {
                flagIntent = flagIntent | PendingIntent.FLAG_IMMUTABLE;
            }

            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmID, new Intent(context, PhoneStateReceiver.class), flagIntent);

            // The trigger time equals the current elapsedRealtime, so it is already reached and
            // delivery comes as soon as the system allows; ELAPSED_REALTIME does not wake a
            // sleeping device.
            am.set(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(),
                    pendingIntent);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
