/*
 * Bundles the terms-of-service id, privacy id, user id and device details for accepting those
 * documents. Build it with the four-argument constructor, or with the no-argument one plus
 * setters.
 */
package vn.com.cyretro.qlnh.object.service.checklicesenv2;

import com.google.gson.annotations.SerializedName;

public class AcceptParam {
    /**
     * The JSON key is TermsOfServiceID, plural, while the field and its accessors say
     * TermOfService. The annotation bridges the two spellings.
     */
    @SerializedName("TermsOfServiceID")
    private String TermOfServiceID;
    private String PrivacyID;
    private String UserID;
    private DeviceObject Device;

    public AcceptParam(String termOfServiceID, String privacyID, String userID, DeviceObject device) {
        TermOfServiceID = termOfServiceID;
        PrivacyID = privacyID;
        UserID = userID;
        Device = device;
    }

    /**
     * Leaves all four fields null.
     */
    public AcceptParam() {
    }

    public DeviceObject getDevice() {
        return Device;
    }

    public String getPrivacyID() {
        return PrivacyID;
    }

    public String getTermOfServiceID() {
        return TermOfServiceID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setDevice(DeviceObject device) {
        Device = device;
    }

    public void setPrivacyID(String privacyID) {
        PrivacyID = privacyID;
    }

    public void setTermOfServiceID(String termOfServiceID) {
        TermOfServiceID = termOfServiceID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
