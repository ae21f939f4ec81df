/*
 * Carries two sync timestamps, a new one and an old one, as plain Date fields; nothing here
 * compares or orders them, and both stay null until set.
 */
package vn.com.cyretro.qlnh.eventsourcing.entities;

import java.util.Date;

public class SyncReference {

    private Date LastSyncDateNew;
    private Date LastSyncDateOld;

    public Date getLastSyncDateNew() {
        return LastSyncDateNew;
    }

    public void setLastSyncDateNew(Date lastSyncDateNew) {
        LastSyncDateNew = lastSyncDateNew;
    }

    public Date getLastSyncDateOld() {
        return LastSyncDateOld;
    }

    public void setLastSyncDateOld(Date lastSyncDateOld) {
        LastSyncDateOld = lastSyncDateOld;
    }
}
