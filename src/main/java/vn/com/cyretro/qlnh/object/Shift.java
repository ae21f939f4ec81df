/*
 * A work shift's ID, name and start time as a Date, plus start and end times as ints. It has only
 * getters, and nothing here keeps StartTime and StartTimeAsInt in agreement.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class Shift {
    private int StartTimeAsInt;
    private String ShiftID;
    private String ShiftName;
    private Date StartTime;
    private int EndTimeAsInt;

    public int getStartTimeAsInt() {
        return StartTimeAsInt;
    }

    public String getShiftID() {
        return ShiftID;
    }

    public String getShiftName() {
        return ShiftName;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public int getEndTimeAsInt() {
        return EndTimeAsInt;
    }
}
