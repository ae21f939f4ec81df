package vn.com.cyretro.qlnh.mobile.event;

import java.util.Date;

/**
 * Posted when a synchronization with the server has ended, successfully or not.
 */
public class OnSyncCompletedEvent {
    private boolean firstSync;
    private boolean success;
    private Date startSyncDate;
    private Date endSyncDate;

    public OnSyncCompletedEvent(boolean firstSync, boolean success) {
        this.firstSync = firstSync;
        this.success = success;
    }

    public OnSyncCompletedEvent(boolean firstSync, boolean success, Date startSyncDate, Date endSyncDate) {
        this(firstSync, success);
        this.startSyncDate = startSyncDate;
        this.endSyncDate = endSyncDate;
    }

    public boolean isFirstSync() {
        return firstSync;
    }

    public boolean isSuccess() {
        return success;
    }

    public Date getStartSyncDate() {
        return startSyncDate;
    }

    public Date getEndSyncDate() {
        return endSyncDate;
    }
}
