/*
 * Carries one save reply as a success flag, an integer error type and a raw Data string. The class
 * does no parsing, so callers read Data and ErrorType themselves, and these start as null and 0.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of saving an order through the server.
 */
public class SaveOrderDataViaServerResponse {
    private boolean Success;
    private int ErrorType;
    private String Data;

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

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }
}
