/*
 * Wraps one Area as the "Data" member of a request body, alongside the members inherited from
 * CommonParamStarter.
 */
package vn.com.cyretro.qlnh.object.map;

import com.google.gson.annotations.SerializedName;

import vn.com.cyretro.qlnh.object.Area;
import vn.com.cyretro.qlnh.object.service.starter.CommonParamStarter;

/**
 * Mô tả tham số lưu khu vực
 */
public class SaveAreaParam extends CommonParamStarter {
    @SerializedName("Data")
    private Area data;

    /**
     * Stores the given reference as is; a null area leaves data null.
     */
    public SaveAreaParam(Area area) {
        data = area;
    }

    public Area getData() {
        return data;
    }

    public void setData(Area data) {
        this.data = data;
    }
}
