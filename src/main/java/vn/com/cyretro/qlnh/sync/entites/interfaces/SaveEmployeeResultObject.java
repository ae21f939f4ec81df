/*
 * Response holder for the employee save at login. Success and ErrorType carry the outcome, and the
 * two mobile numbers are strings stored unchanged by their setters.
 */
package vn.com.cyretro.qlnh.sync.entites.interfaces;

/**
 * Result of saving the signed-in employee at login: a changed phone number, old and new.
 */
public class SaveEmployeeResultObject {
    private boolean Success;
    private int ErrorType;
    /**
     * Both numbers are null until set; comparing MobileOld with MobileNew shows whether the number
     * differs.
     */
    private String MobileOld;
    private String MobileNew;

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

    public String getMobileOld() {
        return MobileOld;
    }

    public void setMobileOld(String mobileOld) {
        this.MobileOld = mobileOld;
    }

    public String getMobileNew() {
        return MobileNew;
    }

    public void setMobileNew(String mobileNew) {
        this.MobileNew = mobileNew;
    }
}
