/*
 * Service result with a success flag, a string payload and error details: an integer error type, a
 * column name and a message. None of these can be set from outside the class.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class StarterServiceOutput {
    private boolean IsSuccess;
    private String Data;
    private int ErrorType;
    private String ErrorColumn;
    private String Message;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public String getData() {
        return Data;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public String getErrorColumn() {
        return ErrorColumn;
    }

    public String getMessage() {
        return Message;
    }
}
