/*
 * Reasons for rejecting a delivery booking, each with a type code from 1 to 6 and a title.
 */
package vn.com.cyretro.qlnh.enums;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.controller.MyApplication;

public enum RejectReasonType {
    CHANGE_SCHEDULE(1, ""),
    ORDER_ERROR(2, ""),
    TRIAL(3, ""),
    /**
     * Titles are read from MyApplication's resources once, at enum initialization; only OTHER and
     * OUT_OF_STOCK get resource text, and the rest hold empty titles.
     */
    OTHER(4, MyApplication.getInstance().getResources().getString(R.string.item_reject_booking_delivery_reason_temporarily_off)),
    OUT_OF_STOCK(5, MyApplication.getInstance().getResources().getString(R.string.item_reject_booking_delivery_reason_out_of_stock)),
    WARNING_RESTAURANT(6, "");

    private int type;
    private String title;

    RejectReasonType(int value, String title){
        this.type = value;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }
}
