package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of a Grab or delivery partner status change.
 */
public class BaseAhaMoveResponse {
    private boolean Success;
    private String Message;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }
}
