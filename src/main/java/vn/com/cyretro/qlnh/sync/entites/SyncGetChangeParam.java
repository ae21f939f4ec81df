/*
 * Holds the request fields for fetching sync changes: branch and company identifiers, a token,
 * version strings, device and group type codes, a first-run flag, per-item last sync times and a
 * reset version. It is a plain mutable bean with one getter and one setter per field and no
 * validation, so every value, including a null list, is stored and returned unchanged.
 */
package vn.com.cyretro.qlnh.sync.entites;

import java.util.List;

public class SyncGetChangeParam {
    private String BranchID;
    private String CompanyCode;
    private String Token;
    private String Version;
    private String ServerDeviceID;
    private int DeviceType;
    private int GroupType;
    private boolean IsFirst;
    /**
     * The list is stored and returned as the same reference, so changes a caller makes to it after
     * setting it are visible through the getter.
     */
    private List<LastSyncTime> ListLastSyncTime;
    private int ResetVersion;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public int getGroupType() {
        return GroupType;
    }

    public List<LastSyncTime> getListLastSyncTime() {
        return ListLastSyncTime;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public String getServerDeviceID() {
        return ServerDeviceID;
    }

    public String getToken() {
        return Token;
    }

    public String getVersion() {
        return Version;
    }

    /**
     * This boolean getter uses the is-prefix and drops the Is from the field name, and its
     * matching setter is setFirst.
     */
    public boolean isFirst() {
        return IsFirst;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setDeviceType(int deviceType) {
        DeviceType = deviceType;
    }

    public void setFirst(boolean first) {
        IsFirst = first;
    }

    public void setGroupType(int groupType) {
        GroupType = groupType;
    }

    public void setListLastSyncTime(List<LastSyncTime> listLastSyncTime) {
        ListLastSyncTime = listLastSyncTime;
    }

    public void setResetVersion(int resetVersion) {
        ResetVersion = resetVersion;
    }

    public void setServerDeviceID(String serverDeviceID) {
        ServerDeviceID = serverDeviceID;
    }

    public void setToken(String token) {
        Token = token;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
