package vn.com.cyretro.qlnh.business;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.OnClickDialogListener;
import vn.com.cyretro.qlnh.database.store.SQLiteDBOptionBL;
import vn.com.cyretro.qlnh.dialog.ConfirmDialog;

/**
 * Tells the user about the state of the connection after a login through the cashier PC or the
 * server.
 */
public class ConnectionAlertHelper {

    private ConnectionAlertHelper() {
    }

    /**
     * True when the login screen had the offline (cashier PC) tab chosen, as the login stored it.
     */
    public static boolean isLoginOfflineMode() {
        try {
            return !CachedPreferences.getInstance().getBoolean("CACHE_TAB_ONLINE_SELECTED", true);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    /**
     * True while network-state notifications are turned on in the shop's options.
     */
    public static boolean shouldNotify() {
        try {
            return SQLiteDBOptionBL.getInstance().getHasEnableNotifyNetworkStateDBOption();
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
        return false;
    }

    public static void showAlert(Context context, FragmentManager fragmentManager, String message,
            OnClickDialogListener listener) {
        try {
            new ConfirmDialog(context, message, listener).show(fragmentManager);
        } catch (Exception ex) {
            CommonUtils.logException(ex);
        }
    }
}
