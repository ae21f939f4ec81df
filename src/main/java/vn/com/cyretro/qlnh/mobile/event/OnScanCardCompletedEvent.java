package vn.com.cyretro.qlnh.mobile.event;

import vn.com.cyretro.qlnh.object.mpos.MposResponse;

/**
 * Posted when a card payment was read by the card reader, with the reader's answer.
 */
public class OnScanCardCompletedEvent {
    public MposResponse data;

    public OnScanCardCompletedEvent(MposResponse data) {
        this.data = data;
    }
}
