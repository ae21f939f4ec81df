/*
 * Request holder for one sync group download. It carries who asks (company, branch, token, device
 * and hardware ids), where the last download ended (Version, LastSyncDate, ResetVersion), which
 * group and table to take, and the extra state in SyncExtendParam. Every setter stores its value
 * unchanged, ints default to 0, booleans to false and objects to null.
 */
package vn.com.cyretro.qlnh.sync.entites;

/**
 * Asks the sync service for the changes of one sync group since its last download.
 */
public class SyncDownloadParam {
    private String BranchID;
    private String CompanyCode;
    private String Token;
    /**
     * A String, so it is passed on exactly as the caller formats it, with no numeric check.
     */
    private String Version;
    /**
     * Null unless set, and nothing here checks that it names a real table.
     */
    private String ForceTableName;
    private String DeviceID;
    /**
     * An int, so an EnumDeviceType goes in through getValue(), for example 2 for SmartPhone. The
     * unset default of 0 matches no EnumDeviceType.
     */
    private int DeviceType;
    private boolean IsCompress;
    private boolean First;
    private String ServerDeviceID;
    private int ResetVersion;
    private String HardwareID;
    private int GroupID;
    private String LastSyncDate;
    private SyncExtendParam SyncExtendParam;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getCompanyCode() {
        return CompanyCode;
    }

    public void setCompanyCode(String companyCode) {
        this.CompanyCode = companyCode;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        this.Version = version;
    }

    public String getForceTableName() {
        return ForceTableName;
    }

    public void setForceTableName(String forceTableName) {
        this.ForceTableName = forceTableName;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public int getDeviceType() {
        return DeviceType;
    }

    public void setDeviceType(int deviceType) {
        this.DeviceType = deviceType;
    }

    /**
     * The getter reads isIsCompress because the field itself is named IsCompress.
     */
    public boolean isIsCompress() {
        return IsCompress;
    }

    public void setIsCompress(boolean isCompress) {
        this.IsCompress = isCompress;
    }

    /**
     * Defaults to false, so a download built without setFirst is sent as not first.
     */
    public boolean isFirst() {
        return First;
    }

    public void setFirst(boolean first) {
        this.First = first;
    }

    public String getServerDeviceID() {
        return ServerDeviceID;
    }

    public void setServerDeviceID(String serverDeviceID) {
        this.ServerDeviceID = serverDeviceID;
    }

    public int getResetVersion() {
        return ResetVersion;
    }

    public void setResetVersion(int resetVersion) {
        this.ResetVersion = resetVersion;
    }

    public String getHardwareID() {
        return HardwareID;
    }

    public void setHardwareID(String hardwareID) {
        this.HardwareID = hardwareID;
    }

    /**
     * Int group number, 0 when unset; SyncDownloadQueue reports a GroupID of the same int type.
     */
    public int getGroupID() {
        return GroupID;
    }

    public void setGroupID(int groupID) {
        this.GroupID = groupID;
    }

    /**
     * Kept as text; SyncDownloadQueue also returns its date as text, in LastSynDate.
     */
    public String getLastSyncDate() {
        return LastSyncDate;
    }

    public void setLastSyncDate(String lastSyncDate) {
        this.LastSyncDate = lastSyncDate;
    }

    /**
     * The field has the same name as its type. In this class Java treats the bare name as the
     * field where the meaning is ambiguous and as the type in a declaration, so SyncExtendParam.x
     * here would refer to the field.
     */
    public SyncExtendParam getSyncExtendParam() {
        return SyncExtendParam;
    }

    public void setSyncExtendParam(SyncExtendParam syncExtendParam) {
        this.SyncExtendParam = syncExtendParam;
    }
}
