/*
 * Groups two device ids, the server one and the local one, with the image files to upload.
 * ImageFile is resolved from this same package, and the list is stored as given, so it stays null
 * until setImageFiles is called.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.List;

/**
 * Images that the device uploads to the image service.
 */
public class SyncUpImageParam {
    private String ServerDeviceID;
    private String DeviceID;
    private List<ImageFile> ImageFiles;

    public String getServerDeviceID() {
        return ServerDeviceID;
    }

    public void setServerDeviceID(String serverDeviceID) {
        this.ServerDeviceID = serverDeviceID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public List<ImageFile> getImageFiles() {
        return ImageFiles;
    }

    public void setImageFiles(List<ImageFile> imageFiles) {
        this.ImageFiles = imageFiles;
    }
}
