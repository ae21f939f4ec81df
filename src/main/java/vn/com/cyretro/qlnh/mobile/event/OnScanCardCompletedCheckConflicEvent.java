package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.object.mpos.MposResponse;

/**
 * Posted when a card payment was read, before the invoice is checked for a conflict, with the reader's answer.
 */
public class OnScanCardCompletedCheckConflicEvent {
    public MposResponse data;

    public OnScanCardCompletedCheckConflicEvent(MposResponse data) {
        this.data = data;
    }
}
