/*
 * Converts confirmation states, plus the delivery and cooking stages coded 3 to 6, to and from
 * integer codes. A code can also be turned into a localized label from string resources. The two
 * lookup methods share one code table and must be changed together when a constant is added. Codes
 * 0 to 2 use the same numbers and labels as ConfirmStatus.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum DeliveryConfirmStatus {
    UnConfirm(0),
    Confirm(1),
    Cancel(2),
    WaitDelivery(3),
    DeliveryInProcessing(4),
    DoneDelivery(5),
    DoneCook(6);

    private int value;

    DeliveryConfirmStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Each code from 0 to 6 maps to its own constant. Any code outside that range, such as 7 or
     * -1, falls back to UnConfirm.
     */
    public static DeliveryConfirmStatus getStatusConfirmByValue(int value) {
        switch (value) {
            case 0:
                return UnConfirm;
            case 1:
                return Confirm;
            case 2:
                return Cancel;
            case 3:
                return WaitDelivery;
            case 4:
                return DeliveryInProcessing;
            case 5:
                return DoneDelivery;
            case 6:
                return DoneCook;
        }
        return UnConfirm;
    }

    /**
     * Each code picks one resource string, read through the application context. Unknown codes
     * return the same waiting-for-confirmation label as 0.
     */
    public static String getStatusNameByValue(int value) {
        switch (value) {
            case 0:
                return MyApplication.getAppContext().getResources().getString(R.string.label_waiting_confirm);
            case 1:
                return MyApplication.getAppContext().getResources().getString(R.string.label_had_confirmed);
            case 2:
                return MyApplication.getAppContext().getResources().getString(R.string.list_bill_status_cancelled);
            case 3:
                return MyApplication.getAppContext().getResources().getString(R.string.order_list_spn_waiting_delivery);
            case 4:
                return MyApplication.getAppContext().getResources().getString(R.string.delivery_booking_state_delivering);
            case 5:
                return MyApplication.getAppContext().getResources().getString(R.string.delivery_booking_state_paid);
            case 6:
                return MyApplication.getAppContext().getResources().getString(R.string.wait_customer_go_to_restaurant_to_take_food);
        }
        return MyApplication.getAppContext().getResources().getString(R.string.label_waiting_confirm);
    }
}
