package vn.com.cyretro.qlnh.service.entites;

import vn.com.cyretro.qlnh.object.ShiftRecord;

/**
 * Reply of the open shift check: the cashier's shift record that is still open, if any.
 */
public class CheckOpenShiftRecordResponse {
    private boolean Success;
    private int ErrorType;
    private ShiftRecord Data;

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

    public ShiftRecord getData() {
        return Data;
    }

    public void setData(ShiftRecord data) {
        this.Data = data;
    }
}
