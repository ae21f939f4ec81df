/*
 * Holds a unit record (ID, name, description and an inactive flag) as private fields, each with a
 * getter and setter that copy the value straight in or out with no checks.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

//
// Đơn vị
//
public class UnitBase {
    private String UnitID;
    private String UnitName;
    private String Description;
    private boolean Inactive;

    public String getDescription() {
        return Description;
    }

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    /**
     * Inactive defaults to false, so a new unit reads as active until it is set.
     */
    public boolean isInactive() {
        return Inactive;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }
}
