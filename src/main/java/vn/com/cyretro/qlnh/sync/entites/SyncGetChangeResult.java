/*
 * Carries the outcome of a change query: a success flag, a message, an integer error type and a
 * list of changed group IDs, exposed through plain getters and setters.
 */
package vn.com.cyretro.qlnh.sync.entites;

import java.util.List;

public class SyncGetChangeResult {
    private boolean Success;
    private String Message;
    private int ErrorType;
    /**
     * Null until set; the getter hands back the stored list itself rather than a copy.
     */
    private List<Integer> ListChangeGroupID;

    public int getErrorType() {
        return ErrorType;
    }

    public List<Integer> getListChangeGroupID() {
        return ListChangeGroupID;
    }

    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setErrorType(int errorType) {
        ErrorType = errorType;
    }

    public void setListChangeGroupID(List<Integer> listChangeGroupID) {
        ListChangeGroupID = listChangeGroupID;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
