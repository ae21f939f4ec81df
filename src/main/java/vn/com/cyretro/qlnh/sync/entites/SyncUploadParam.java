/*
 * Holds the fields of a sync upload request: company, branch, device and server device
 * identifiers, a token, a version, the payload in Data and rawData, a compression flag, a
 * first-run flag, a reset version and a user ID. Each field is set and read on its own. Nothing
 * here derives Data from rawData or sets IsCompress, so any relation between them comes from the
 * calling code.
 */
package vn.com.cyretro.qlnh.sync.entites;

public class SyncUploadParam {
    private String CompanyCode;
    private String BranchID;
    private String DeviceID;
    private String Token;
    private String Version;
    private String Data;
    /**
     * IsCompress has two accessor pairs, isCompress/setCompress and isIsCompress/setIsCompress.
     * Both pairs read and write this same field, so they can be used interchangeably.
     */
    private boolean IsCompress;
    /**
     * Unlike the other fields this one starts lowercase, so its accessors are getRawData and
     * setRawData, and the setter needs this. because the parameter has the same name.
     */
    private String rawData;
    private String ServerDeviceID;
    private boolean IsFirst;
    private int ResetVersion;
    private String UserID;

    public String getBranchID() {
        return BranchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public String getData() {
        return Data;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getRawData() {
        return rawData;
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

    public String getUserID() {
        return UserID;
    }

    public String getVersion() {
        return Version;
    }

    public boolean isCompress() {
        return IsCompress;
    }

    public boolean isFirst() {
        return IsFirst;
    }

    public boolean isIsCompress() {
        return IsCompress;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        CompanyCode = companyCode;
    }

    public void setCompress(boolean compress) {
        IsCompress = compress;
    }

    public void setData(String data) {
        Data = data;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setFirst(boolean first) {
        IsFirst = first;
    }

    public void setIsCompress(boolean isCompress) {
        IsCompress = isCompress;
    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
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

    public void setUserID(String userID) {
        UserID = userID;
    }

    public void setVersion(String version) {
        Version = version;
    }
}
