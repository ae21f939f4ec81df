package vn.com.cyretro.qlnh.service.entites;

/**
 * Result of a call to the delivery partner: whether it worked, and its message.
 */
public class BaseAhaMoveData {
    private boolean Success;
    private String Description;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }
}
