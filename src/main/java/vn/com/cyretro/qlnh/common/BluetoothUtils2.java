package vn.com.cyretro.qlnh.common;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Reads and switches the device's Bluetooth, which the Bluetooth printers need.
 */
public class BluetoothUtils2 {

    protected BluetoothUtils2() {
    }

    public static boolean isBluetoothEnabled(Context context) {
        BluetoothAdapter adapter = getAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    /** Turns Bluetooth on or off; returns whether the request was made. */
    @SuppressWarnings("MissingPermission")
    public static boolean setBluetoothEnabled(Context context, boolean enabled) {
        BluetoothAdapter adapter = getAdapter(context);
        if (adapter == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        if (adapter.isEnabled() == enabled) {
            return true;
        }
        return enabled ? adapter.enable() : adapter.disable();
    }

    public static boolean enableBluetooth(Context context, boolean enabled) {
        return setBluetoothEnabled(context, enabled);
    }

    private static BluetoothAdapter getAdapter(Context context) {
        BluetoothManager manager = context == null ? null : (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }
}
