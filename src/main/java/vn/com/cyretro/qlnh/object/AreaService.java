/*
 * Holds a service area's ID and name together with the branch it belongs to; the branch ID has a
 * setter but no getter.
 */
package vn.com.cyretro.qlnh.object;

public class AreaService {
    private String BranchID;
    private String AreaServiceID;
    private String AreaServiceName;

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String AreaServiceID) {
        this.AreaServiceID = AreaServiceID;
    }

    public String getAreaServiceName() {
        return AreaServiceName;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setAreaServiceName(String AreaServiceName) {
        this.AreaServiceName = AreaServiceName;
    }
}
