package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

/**
 * Row of the Shift table as the sync brings it down; field names are the column names, keyed by
 * ShiftID.
 */
public class ShiftBase {
    private int StartTimeAsInt;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ShiftID;
    private String ShiftName;
    private Date StartTime;
    private int EndTimeAsInt;

    public String getShiftID() {
        return ShiftID;
    }
}
