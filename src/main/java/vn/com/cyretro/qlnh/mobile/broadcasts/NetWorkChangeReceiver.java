/*
 * Broadcast receiver that, on each broadcast it is registered for, reports current network
 * availability to the one callback set by its owner.
 */
package vn.com.cyretro.qlnh.mobile.broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vn.com.cyretro.qlnh.common.CommonUtils;

/**
 * Registered by a screen for connectivity changes; tells its callback whether the network is
 * available now.
 */
public class NetWorkChangeReceiver extends BroadcastReceiver {
    private NetworkChangeCallback networkChangeCallback;

    public interface NetworkChangeCallback {
        void networkChange(boolean isNetwork);
    }

    public void setNetworkChangeCallback(NetworkChangeCallback networkChangeCallback) {
        this.networkChangeCallback = networkChangeCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Broadcasts arriving before a callback is set are dropped; the intent itself is not
            // read, only the state queried at that moment.
            if (networkChangeCallback != null) {
                networkChangeCallback.networkChange(CommonUtils.isNetworkAvailable(context));
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
    }
}
