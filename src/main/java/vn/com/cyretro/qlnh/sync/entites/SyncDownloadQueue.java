/*
 * Response holder for one sync group download. Success and ErrorType report the outcome, GroupID
 * names the group, Data lists the changes one SyncDownloadData per table, and LastSynDate is a
 * date returned as text.
 */
package vn.com.cyretro.qlnh.sync.entites;

import java.util.List;

/**
 * The changes of one sync group that a download brought, table by table.
 */
public class SyncDownloadQueue {
    private boolean Success;
    private int ErrorType;
    private int GroupID;
    /**
     * Returned as stored, not copied, and null unless it is set.
     */
    private List<SyncDownloadData> Data;
    /**
     * Spelled LastSynDate, unlike LastSyncDate in SyncDownloadParam, and its getter and setter
     * follow this spelling.
     */
    private String LastSynDate;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int errorType) {
        this.ErrorType = errorType;
    }

    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        this.GroupID = groupID;
    }

    public List<SyncDownloadData> getData() {
        return Data;
    }

    public void setData(List<SyncDownloadData> data) {
        this.Data = data;
    }

    public String getLastSynDate() {
        return LastSynDate;
    }

    public void setLastSynDate(String lastSynDate) {
        this.LastSynDate = lastSynDate;
    }
}
