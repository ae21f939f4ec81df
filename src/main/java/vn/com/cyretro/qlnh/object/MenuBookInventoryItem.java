/*
 * Holds one row that links a menu book to an inventory item by their string IDs, with a PLU number
 * and created/modified audit stamps. It has no logic: each getter returns exactly what its setter
 * last stored, and nothing is checked or defaulted.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class MenuBookInventoryItem {
    /**
     * Field names are capitalised while setter parameters are lower-case, so most setters assign
     * without this.
     */
    private String MenuBookInventoryItemID;
    private String MenuBookID;
    private String InventoryItemID;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    /**
     * PLU is a primitive int, so an object that was never filled reads 0, and a stored zero cannot
     * be told apart from an unset value; setPLU is the only setter that needs this. because its
     * parameter has the field's exact name.
     */
    private int PLU;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getMenuBookID() {
        return MenuBookID;
    }

    public String getMenuBookInventoryItemID() {
        return MenuBookInventoryItemID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getPLU() {
        return PLU;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setMenuBookID(String menuBookID) {
        MenuBookID = menuBookID;
    }

    public void setMenuBookInventoryItemID(String menuBookInventoryItemID) {
        MenuBookInventoryItemID = menuBookInventoryItemID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPLU(int PLU) {
        this.PLU = PLU;
    }
}
