package vn.com.cyretro.qlnh.service.entites;

/**
 * Reply of an image upload: the id the server gave the new file.
 */
public class SyncUploadImageResponse {
    private boolean Success;
    private String NewFileResourceID;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public String getNewFileResourceID() {
        return NewFileResourceID;
    }

    public void setNewFileResourceID(String newFileResourceID) {
        this.NewFileResourceID = newFileResourceID;
    }
}
