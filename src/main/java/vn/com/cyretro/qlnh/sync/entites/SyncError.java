/*
 * Holder for one upload refusal. Three keys locate the record, and an int code and a message give
 * the reason.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * A record the server refused at upload, and why.
 */
public class SyncError {
    /**
     * SynchronizeID, TableName and ObjectID carry the same three keys that SyncDataCreator sets on
     * each SynchronizeData it builds.
     */
    private String SynchronizeID;
    private String TableName;
    private String ObjectID;
    /**
     * A raw int; EnumSyncErrorType.getCapacity turns it into a type, with unknown codes giving
     * ErrorService.
     */
    private int ErrorType;
    private String Message;

    public String getSynchronizeID() {
        return SynchronizeID;
    }

    public void setSynchronizeID(String synchronizeID) {
        this.SynchronizeID = synchronizeID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public String getObjectID() {
        return ObjectID;
    }

    public void setObjectID(String objectID) {
        this.ObjectID = objectID;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public void setErrorType(int errorType) {
        this.ErrorType = errorType;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }
}
