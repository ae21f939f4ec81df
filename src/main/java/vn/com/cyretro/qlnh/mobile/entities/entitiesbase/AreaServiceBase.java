/*
 * Holds one area-service record as three String fields. Each getter and setter reads or writes its
 * field directly, with no checks, so every field stays null until it is set.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the AreaService table; field names are the column names, keyed by AreaServiceID.
 */
public class AreaServiceBase {

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String AreaServiceID;

    private String BranchID;

    private String AreaServiceName;

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        this.AreaServiceID = areaServiceID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getAreaServiceName() {
        return AreaServiceName;
    }

    public void setAreaServiceName(String areaServiceName) {
        this.AreaServiceName = areaServiceName;
    }
}
