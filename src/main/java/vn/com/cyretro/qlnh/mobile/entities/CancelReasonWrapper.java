package vn.com.cyretro.qlnh.mobile.entities;

import vn.com.cyretro.qlnh.object.CancelReason;

/**
 * A cancel reason in the pick list, with whether it is ticked.
 */
public class CancelReasonWrapper {
    private CancelReason reason;
    private boolean check;

    public CancelReason getReason() {
        return reason;
    }

    public void setReason(CancelReason reason) {
        this.reason = reason;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
