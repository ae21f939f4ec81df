/*
 * Gson target for a JSON object whose "BlackList" array holds DeviceCapabilityObject entries; if
 * the key is absent, the list stays null.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlackList {
    @SerializedName("BlackList")
    private List<DeviceCapabilityObject> deviceCapabilityObjects;

    public List<DeviceCapabilityObject> getDeviceCapabilityObjects() {
        return deviceCapabilityObjects;
    }

    public void setDeviceCapabilityObjects(List<DeviceCapabilityObject> deviceCapabilityObjects) {
        this.deviceCapabilityObjects = deviceCapabilityObjects;
    }
}
