/*
 * Pairs an integer group id with the time of its last download. The time is kept as a string, so
 * callers parse and format it themselves.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * When a sync group was last downloaded.
 */
public class LastSyncTime {
    private int GroupID;
    private String LastSyncTime;

    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        this.GroupID = groupID;
    }

    public String getLastSyncTime() {
        return LastSyncTime;
    }

    public void setLastSyncTime(String lastSyncTime) {
        this.LastSyncTime = lastSyncTime;
    }
}
