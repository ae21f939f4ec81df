/*
 * Holds one kitchen's settings as a plain data object read and written through getters and
 * setters. The kitchen type is stored twice: as the raw int KitchenType and as the KitchenType
 * enum in EKitchenType, which is built from the int on first read. The two type setters keep the
 * forms in step. Setting the enum also writes its int value. Setting the int clears the cached
 * enum, so the next getEKitchenType call rebuilds it from the new number.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.KitchenType;
import vn.com.cyretro.qlnh.enums.ReturnTiming;

public class Kitchen {
    private String AreaServiceID;
    private String AreaServiceName;
    private String BranchID;
    private String ColorCode;
    private String Description;
    /**
     * Cached enum form of KitchenType. It is null until first derived, and null again after
     * setKitchenType invalidates it.
     */
    private KitchenType EKitchenType;
    private boolean Inactive;
    private String InventoryItemID;
    private int KitchenDevice;
    private String KitchenID;
    private String KitchenName;

    /**
     * Raw int form of the type. getEKitchenType rebuilds the enum from this value whenever that
     * cache is null.
     */
    private int KitchenType;
    /**
     * Starts at the int value of ReturnTiming.AFTER_REQUEST until setPrintStampTime replaces it.
     */
    private int PrintStampTime = ReturnTiming.AFTER_REQUEST.getValue();

    public KitchenType getEKitchenType() {
        // Derives the enum from the int on first use and keeps it. The fully qualified enum name
        // is required here because the int field KitchenType obscures the enum's simple name
        // inside this class's code.
        if (this.EKitchenType == null) {
            this.EKitchenType = vn.com.cyretro.qlnh.enums.KitchenType.getKitchenType(this.KitchenType);
        }

        return this.EKitchenType;
    }

    public void setEKitchenType(KitchenType eKitchenType) {
        // The argument must be non-null, since getValue() is called on it. Copying its value into
        // the int keeps getKitchenType consistent with the enum.
        EKitchenType = eKitchenType;
        this.KitchenType = eKitchenType.getValue();
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public String getAreaServiceName() {
        return AreaServiceName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getColorCode() {
        return ColorCode;
    }

    public String getDescription() {
        return Description;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public int getKitchenDevice() {
        return KitchenDevice;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public int getKitchenType() {
        return KitchenType;
    }

    public int getPrintStampTime() {
        return PrintStampTime;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public void setAreaServiceName(String areaServiceName) {
        AreaServiceName = areaServiceName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setColorCode(String colorCode) {
        ColorCode = colorCode;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setKitchenDevice(int kitchenDevice) {
        KitchenDevice = kitchenDevice;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setKitchenName(String kitchenName) {
        KitchenName = kitchenName;
    }

    public void setKitchenType(int kitchenType) {
        KitchenType = kitchenType;
        // Dropping the cached enum makes getEKitchenType derive it again from the new int, instead
        // of returning the type that matched the old number.
        EKitchenType = null;
    }

    public void setPrintStampTime(int printStampTime) {
        PrintStampTime = printStampTime;
    }
}
