/*
 * Holds the reply to a map save as a message and a success flag, which stays false until set.
 */
package vn.com.cyretro.qlnh.object.service.map;

public class SaveMapObjectOutput {
    private String Message;
    private boolean Success;


    public String getMessage() {
        return Message;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }
}
