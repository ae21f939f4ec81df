package vn.com.cyretro.qlnh.common;

/**
 * BluetoothUtils2 under the name that the print settings use.
 */
public final class BluetoothStateHelper extends BluetoothUtils2 {

    private BluetoothStateHelper() {
    }
}
