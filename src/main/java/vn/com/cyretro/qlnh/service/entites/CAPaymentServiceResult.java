package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of saving a cash payment on the server: the number it was given.
 */
public class CAPaymentServiceResult {
    private boolean Success;
    private int ErrorType;
    private String RefNo;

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

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String refNo) {
        this.RefNo = refNo;
    }
}
