/*
 * Carries one device record: id, name, status and user id as strings read through getters, plus
 * Biometric and SecureElement flags.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

public class EsignDeviceGetDto {
    boolean Biometric;
    String DeviceId;
    String DeviceName;
    boolean SecureElement;
    String Status;
    String UserId;

    public String getDeviceId() {
        return DeviceId;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public String getStatus() {
        return Status;
    }

    public String getUserId() {
        return UserId;
    }
}
