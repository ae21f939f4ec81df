/*
 * Mutable value holding a named span between two dates, plus a boolean flag that is toggled
 * through setCheck.
 */
package vn.com.cyretro.qlnh.object.view;

import java.util.Date;

public class TimeRange {
    private String timeRangeName;
    /**
     * Starts false because the constructor never sets it.
     */
    private boolean isCheck ;
    private Date fromDate;
    private Date toDate;



    /**
     * Stores both dates as given, without checking that fromDate precedes toDate or that either is
     * non-null.
     */
    public TimeRange(String timeRangeName, Date fromDate, Date toDate) {
        this.timeRangeName = timeRangeName;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public String getTimeRangeName() {
        return timeRangeName;
    }

    public Date getToDate() {
        return toDate;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setTimeRangeName(String timeRangeName) {
        this.timeRangeName = timeRangeName;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }
}
