/*
 * Carries the outcome of a 5Food service call: success flag, numeric error type, error message and
 * a String payload.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of a 5Food service call.
 */
public class Base5FoodServiceResult {
    private boolean Success;
    /**
     * An int with default 0; this class gives no meaning to its values and accepts any int.
     */
    private int ErrorType;
    private String ErrorMessage;
    /**
     * The payload stays a String here; this class does not parse it.
     */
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

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.ErrorMessage = errorMessage;
    }

    public String getData() {
        return Data;
    }

    public void setData(String data) {
        this.Data = data;
    }
}
