package vn.com.cyretro.util_common;

import android.content.Context;

import vn.com.cyretro.qlnh.common.BluetoothUtils2;

/**
 * Whether the device's Bluetooth is on (BluetoothUtils2 does the work).
 */
public class BluetoothUtils {

    private BluetoothUtils() {
    }

    public static boolean isEnabled(Context context) {
        return BluetoothUtils2.isBluetoothEnabled(context);
    }
}
