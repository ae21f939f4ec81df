/*
 * Wraps a list of area quick settings and one form-list parameter for Gson under keys
 * AreaQuickSetting and FormListParam, adding them to what CommonParamStarter carries.
 */
package vn.com.cyretro.qlnh.object.service.map;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.object.service.starter.CommonParamStarter;

public class SaveQuickSettingMapParam extends CommonParamStarter {

    @SerializedName("AreaQuickSetting")
    private List<AreaQuickSetting> areaQuickSetting;

    @SerializedName("FormListParam")
    private FormListParam formListParam;

    /**
     * Stores both references as given, with no copy or null check.
     */
    public SaveQuickSettingMapParam(FormListParam formListParam, List<AreaQuickSetting> areaQuickSetting) {
        this.formListParam = formListParam;
        this.areaQuickSetting = areaQuickSetting;
    }
}
