/*
 * Describes a named time slot for a branch: a start and end time, seven per-weekday flags, and
 * inactive and system flags. Most fields are public, so code may read or write them directly as
 * well as through the accessors, and both paths reach the same storage. Only the two integer time
 * fields are private and reachable solely through their accessors.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

//
// khung giờ
//
public class TimeSlotBase {
    public String TimeSlotID;
    public String BranchID;
    public String TimeSlotName;
    /**
     * StartTime and StartTimeAsInt are separate fields, and setting one never updates the other,
     * so the two can disagree unless both are set; the same holds for EndTime and EndTimeAsInt.
     */
    public Date StartTime;
    private int StartTimeAsInt;
    public Date EndTime;
    private int EndTimeAsInt;
    /**
     * Each weekday flag is independent and defaults to false, so a new instance has every day flag
     * false until one is set.
     */
    public boolean Monday;
    public boolean Tuesday;
    public boolean Wednesday;
    public boolean Thursday;
    public boolean Friday;
    public boolean Saturday;
    public boolean Sunday;
    public  boolean Inactive;
    public boolean IsSystem;

    public String getBranchID() {
        return BranchID;
    }

    public Date getEndTime() {
        return EndTime;
    }

    public int getEndTimeAsInt() {
        return EndTimeAsInt;
    }

    /**
     * Returns the stored Date object itself rather than a copy, so changing it through the
     * returned reference changes this slot's start time too; getEndTime and both Date setters
     * share references in the same way.
     */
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

    public boolean isFriday() {
        return Friday;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public boolean isMonday() {
        return Monday;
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

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setEndTime(Date endTime) {
        EndTime = endTime;
    }

    public void setEndTimeAsInt(int endTimeAsInt) {
        EndTimeAsInt = endTimeAsInt;
    }

    public void setFriday(boolean friday) {
        Friday = friday;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setMonday(boolean monday) {
        Monday = monday;
    }

    public void setSaturday(boolean saturday) {
        Saturday = saturday;
    }

    public void setStartTime(Date startTime) {
        StartTime = startTime;
    }

    public void setStartTimeAsInt(int startTimeAsInt) {
        StartTimeAsInt = startTimeAsInt;
    }

    public void setSunday(boolean sunday) {
        Sunday = sunday;
    }

    public void setSystem(boolean system) {
        IsSystem = system;
    }

    public void setThursday(boolean thursday) {
        Thursday = thursday;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    public void setTimeSlotName(String timeSlotName) {
        TimeSlotName = timeSlotName;
    }

    public void setTuesday(boolean tuesday) {
        Tuesday = tuesday;
    }

    public void setWednesday(boolean wednesday) {
        Wednesday = wednesday;
    }
}
