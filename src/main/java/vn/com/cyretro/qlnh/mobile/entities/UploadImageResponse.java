package vn.com.cyretro.qlnh.mobile.entities;

import vn.com.cyretro.qlnh.service.entites.ImageObject;

/**
 * Body of the server's answer to an image upload: the stored image under "Data".
 */
public class UploadImageResponse {
    private ImageObject Data;

    public ImageObject getData() {
        return Data;
    }

    public void setData(ImageObject data) {
        Data = data;
    }
}
