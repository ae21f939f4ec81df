package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of sending one part of a log file.
 */
public class ServiceResultSendLog {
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
