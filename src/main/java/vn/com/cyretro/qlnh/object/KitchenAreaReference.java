/*
 * Links a kitchen to a service area within a branch under its own KitchenAreaID, and records who
 * created and last modified the link and when. Every field is set and read through a matching
 * setter and getter with no checks. Nothing in this class fills in ids, users or dates, unlike
 * KitchenDate, which does so in its constructor.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class KitchenAreaReference  {
    private String AreaServiceID;
    private String BranchID;
    private String CreatedBy;
    /**
     * The Date objects are stored and returned as the same references. A caller that mutates one
     * afterwards changes this record as well.
     */
    private Date CreatedDate;
    private String KitchenAreaID;
    private String KitchenID;
    private String ModifiedBy;
    private Date ModifiedDate;

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getKitchenAreaID() {
        return KitchenAreaID;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setKitchenAreaID(String kitchenAreaID) {
        KitchenAreaID = kitchenAreaID;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }
}
