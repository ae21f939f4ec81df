package vn.com.cyretro.qlnh.mobile.dialog;

import android.app.Activity;

import vn.com.cyretro.qlnh.dialog.KeyboardDialog;
import vn.com.cyretro.qlnh.dialog.KeyboardNumberPersonDialog;

/**
 * The number-of-guests keypad of the phone screens: the keypad KeyboardNumberPersonDialog,
 * started with the current count.
 */
public class PeopleKeyboardDialog extends KeyboardNumberPersonDialog {

    public PeopleKeyboardDialog(Activity activity, Double value, KeyboardDialog.OnClickKeyboardDialog listener) {
        super(activity, value, listener);
    }
}
