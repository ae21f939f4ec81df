/*
 * Carries an upload outcome: a success flag, a message, an integer error type and a list of
 * per-record SyncError entries, through plain getters and setters.
 */
package vn.com.cyretro.qlnh.sync.entites;

import java.util.List;

public class SyncUploadResult {
    private boolean Success;
    private String Message;
    private int ErrorType;

    /**
     * Null until setDataError is called; the getter returns the stored reference unchanged.
     */
    private List<SyncError> DataError;

    public List<SyncError> getDataError() {
        return DataError;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setDataError(List<SyncError> dataError) {
        DataError = dataError;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
