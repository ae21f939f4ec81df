package vn.com.cyretro.qlnh.eventsourcing.aggregate;

import vn.com.cyretro.qlnh.object.ShiftRecord;

/**
 * The shift record an open-shift or close-shift event is about.
 */
public class ShiftAggregate {
    private ShiftRecord ShiftRecord;

    public ShiftRecord getShiftRecord() {
        return ShiftRecord;
    }

    public void setShiftRecord(ShiftRecord ShiftRecord) {
        this.ShiftRecord = ShiftRecord;
    }
}
