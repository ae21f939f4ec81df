/*
 * Ahamove delivery order states with fixed integer codes 1 to 7, plus a lookup that turns a raw
 * code into a localized label read from the application context's resources. The lookup takes a
 * plain int rather than a constant, so callers pass getValue() or a received code directly.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum AhamoveOrderStatus {
    RECEIVE(1),
    SEARCHING_DRIVER(2),
    DRIVER_ACCEPT_ORDER(3),
    DRIVER_TAKE_ITEM(4),
    FAIL(5),
    FINISHED(6),
    CANCELLED(7);

    private int value;

    AhamoveOrderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Reads the label through MyApplication.getAppContext() on every call. For example,
     * FINISHED.getValue() gives 6 and yields the finished label, while 0 or any other code outside
     * 1 to 7 falls to the default label.
     */
    public static String getStatusName(int status) {
        switch (status) {
            case 1:
                return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_receive);
            case 2:
                return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_searching_driver);
            case 3:
                return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_driver_accept_order);
            case 4:
                return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_driver_take_item);
            case 5:
                return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_fail);
            case 6:
                return MyApplication.getAppContext().getResources().getString(R.string.ahamove_order_status_finished);
            case 7:
                return MyApplication.getAppContext().getResources().getString(R.string.list_bill_item_cancel);
            default:
                return MyApplication.getAppContext().getResources().getString(R.string.label_order_status_waiting_send_ahamove);
        }
    }
}
