/*
 * Converts confirmation states to and from the integer codes 0 to 2. A code can also be turned
 * straight into a localized label read from the application's string resources.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum ConfirmStatus {
    UnConfirm(0),
    Confirm(1),
    Cancel(2);

    private final int value;

    ConfirmStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes other than 1 and 2, such as 0 or -1, give UnConfirm.
     */
    public static ConfirmStatus getStatusConfirmByValue(int value) {
        switch (value) {
            case 1:
                return Confirm;
            case 2:
                return Cancel;
        }
        return ConfirmStatus.UnConfirm;
    }

    /**
     * Reads the label through the application context, so that context must already be set.
     * Unknown codes get the same waiting label as 0.
     */
    public static String getStatusNameByValue(int value) {
        switch (value) {
            case 0:
                return MyApplication.getAppContext().getResources().getString(R.string.label_waiting_confirm);
            case 1:
                return MyApplication.getAppContext().getResources().getString(R.string.label_had_confirmed);
            case 2:
                return MyApplication.getAppContext().getResources().getString(R.string.list_bill_status_cancelled);
        }
        return MyApplication.getAppContext().getResources().getString(R.string.label_waiting_confirm);
    }
}
