/*
 * Wraps the business sign-in reply: a success flag, an error message and the token data, each set
 * and read through plain accessors.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of the business API sign-in.
 */
public class AuthenBusinessResponse {
    private boolean Success;
    private String ErrorMessage;
    /**
     * Stays null until setData is called, so check isSuccess before calling
     * getData().getAccess_token().
     */
    private AuthenBusinessData Data;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

    public AuthenBusinessData getData() {
        return Data;
    }

    public void setData(AuthenBusinessData data) {
        this.Data = data;
    }
}
