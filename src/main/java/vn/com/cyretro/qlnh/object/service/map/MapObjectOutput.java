/*
 * Holds the outcome of a map operation as a success flag, a message and an error type code.
 */
package vn.com.cyretro.qlnh.object.service.map;

public class MapObjectOutput {
    private boolean Success;
    private String Message;
    private int ErrorType;

    /**
     * Leaves Success false, Message null and ErrorType 0 until set, so an unfilled object reads as
     * a failure.
     */
    public MapObjectOutput() {
    }

    public MapObjectOutput(boolean success, String message, int errorType) {
        Success = success;
        Message = message;
        ErrorType = errorType;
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
