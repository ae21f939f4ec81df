/*
 * Result of a service call: a success flag, a string payload, an integer error type, two message
 * texts, a device id and a server flag. Every field can be read, but only the success flag can be
 * changed in code.
 */
package vn.com.cyretro.qlnh.object.service;

public class MISAServiceOutput {
    private boolean IsSuccess;
    private String Data;
    private int ErrorType;
    private String Message;
    private String ErrorMessage;
    private String DeviceID;
    private boolean IsServer;

    public boolean isSuccess() {
        return IsSuccess;
    }

    /**
     * The only setter, so code can change a received result's outcome without touching its payload
     * or messages.
     */
    public void setSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public String getData() {
        return Data;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public String getMessage() {
        return Message;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public boolean isServer() {
        return IsServer;
    }
}
