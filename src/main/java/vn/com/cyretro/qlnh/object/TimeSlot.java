/*
 * Describes a named time range for a branch: the start and end are held both as Date and as int,
 * seven booleans mark the weekdays it applies on, and further flags and audit fields record its
 * state and who created or changed it. Instances are filled through setters only, with no
 * constructor logic and no derived values.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class TimeSlot {
    /**
     * Id
     */
    private String TimeSlotID;
    /**
     * Branch Id
     */
    private String BranchID;
    private String TimeSlotName;
    private Date StartTime;
    /**
     * Set independently of StartTime: setStartTime does not update this int and setStartTimeAsInt
     * does not update the Date, so the two agree only if callers set both.
     */
    private int StartTimeAsInt;
    private Date EndTime;
    /**
     * Same rule as StartTimeAsInt: independent of EndTime, kept in step only by the caller.
     */
    private int EndTimeAsInt;
    /**
     * One flag per weekday, Monday through Sunday; all start false, so a new TimeSlot applies on
     * no day until at least one of these setters is called.
     */
    private boolean Monday;
    private boolean Tuesday;
    private boolean Wednesday;
    private boolean Thursday;
    private boolean Friday;
    private boolean Saturday;
    private boolean Sunday;
    private boolean Inactive;
    private boolean IsSystem;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private boolean IsChecked;
    private boolean isNotApplyPolicy;

    /**
     * Compares only TimeSlotID and ignores every other field, so two slots with the same ID but
     * different times or days count as equal. Because the parameter type is TimeSlot, this
     * overloads rather than overrides Object.equals: calls with an Object-typed argument and the
     * standard collections still use identity, and hashCode is not involved. A null TimeSlotID on
     * this object or a null argument throws NullPointerException; a null ID on the argument gives
     * false.
     */
    public boolean equals(TimeSlot timeSlot) {
        return TimeSlotID.equals(timeSlot.getTimeSlotID());
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public int getEndTimeAsInt() {
        return EndTimeAsInt;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public Date getStartTime() {
        return StartTime;
    }

    public int getStartTimeAsInt() {
        return StartTimeAsInt;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public String getTimeSlotName() {
        return TimeSlotName;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public boolean isFriday() {
        return Friday;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public boolean isMonday() {
        return Monday;
    }

    public boolean isNotApplyPolicy() {
        return isNotApplyPolicy;
    }

    public boolean isSaturday() {
        return Saturday;
    }

    public boolean isSunday() {
        return Sunday;
    }

    public boolean isSystem() {
        return IsSystem;
    }

    public boolean isThursday() {
        return Thursday;
    }

    public boolean isTuesday() {
        return Tuesday;
    }

    public boolean isWednesday() {
        return Wednesday;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setChecked(boolean checked) {
        IsChecked = checked;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setEndTime(Date EndTime) {
        this.EndTime = EndTime;
    }

    public void setEndTimeAsInt(int endTimeAsInt) {
        EndTimeAsInt = endTimeAsInt;
    }

    public void setFriday(boolean Friday) {
        this.Friday = Friday;
    }

    public void setInactive(boolean Inactive) {
        this.Inactive = Inactive;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setMonday(boolean Monday) {
        this.Monday = Monday;
    }

    public void setNotApplyPolicy(boolean notApplyPolicy) {
        isNotApplyPolicy = notApplyPolicy;
    }

    public void setSaturday(boolean Saturday) {
        this.Saturday = Saturday;
    }

    public void setStartTime(Date StartTime) {
        this.StartTime = StartTime;
    }

    public void setStartTimeAsInt(int startTimeAsInt) {
        StartTimeAsInt = startTimeAsInt;
    }

    public void setSunday(boolean Sunday) {
        this.Sunday = Sunday;
    }

    public void setSystem(boolean System) {
        IsSystem = System;
    }

    public void setThursday(boolean Thursday) {
        this.Thursday = Thursday;
    }

    public void setTimeSlotID(String TimeSlotID) {
        this.TimeSlotID = TimeSlotID;
    }

    public void setTimeSlotName(String TimeSlotName) {
        this.TimeSlotName = TimeSlotName;
    }

    public void setTuesday(boolean Tuesday) {
        this.Tuesday = Tuesday;
    }

    public void setWednesday(boolean Wednesday) {
        this.Wednesday = Wednesday;
    }

}
