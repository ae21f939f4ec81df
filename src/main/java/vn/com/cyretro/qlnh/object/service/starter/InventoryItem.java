/*
 * Holds one inventory item's data: identifiers and names, category and kitchen links, image file
 * details, expiry settings, stock and price figures, tax rates for delivery, serving at the
 * restaurant and take-away, and a set of flags. Apart from plain getters and setters, the only
 * logic concerns the edit mode. It is stored as an int and also as an EditMode enum, which
 * getEEditMode derives on first use and setEEditMode keeps in step. Three of the tax rates are
 * boxed Double values that may be null. Every other numeric field is a primitive that defaults to
 * zero.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import java.util.Date;

import libraries.sqlite.IIgnoreAnnotation;

import vn.com.cyretro.qlnh.enums.EditMode;

public class InventoryItem {

    /**
     * Returns the enum form of the int EditMode. It derives the enum through EditMode.getEditMode
     * on the first call and caches it in EEditMode. Later calls return the cache without reading
     * the int again. For example, if EditMode is 2 when this first runs, the enum for 2 is cached.
     * A later setEditMode(3) makes getEditMode return 3, but this method still returns the enum
     * for 2.
     */
    public EditMode getEEditMode() {
        // EEditMode starts null, so on a new object the first call builds the enum from whatever
        // int EditMode holds at that moment, 0 if it was never set.
        if(EEditMode == null)
        {
            // the int field EditMode hides the enum type here, so the enum is qualified
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        }
        return EEditMode;
    }


    /**
     * Writes both forms at once, so getEEditMode and getEditMode agree afterwards. editMode must
     * not be null because getValue is called on it.
     */
    public void setEEditMode(EditMode editMode) {
        EEditMode = editMode;
        this.EditMode = editMode.getValue();
    }
    /**
     * Cache of the enum form. It is written only by getEEditMode and setEEditMode.
     */
    private EditMode EEditMode;

    /**
     * Integer codes such as ApplyType and CourseType are stored raw with no range check. Only
     * EditMode gets an enum view in this class.
     */
    private int ApplyType;
    private String BranchID;
    /**
     * Closing amount and closing quantity are independent values, and nothing here computes one
     * from the other.
     */
    private double ClosingAmount;
    private double ClosingQuantity;
    private int CourseType;
    private String CreatedBy;
    /**
     * Boxed, unlike TaxRate, so it stays null when never set. Unboxing it into a double without a
     * null check throws NullPointerException.
     */
    private Double DeliveryTaxRate;
    private String Description;
    /**
     * Raw integer form of the edit mode, returned by getEditMode and converted by getEEditMode.
     */
    private int EditMode;
    private int Expiration;
    /**
     * An int, not a Date like LastInwardDate, and this class applies no conversion to it.
     */
    private int ExpirationDate;
    private int ExpirationType;
    private String Extension;
    private String FileName;
    private String FileResourceID;
    private int FileType ;
    private boolean HideInMenu;

    private int ImageType;

    /**
     * Like every boolean field here, this reads false when never set.
     */
    private boolean Inactive;
    private String InventoryItemCategoryID;
    private String InventoryItemCode;
    private String InventoryItemID;
    private String InventoryItemMenuCategoryID;
    private String InventoryItemName;
    private String InventoryItemNameForKitchen;
    private String InventoryItemNameNonUnicode;
    private int InventoryItemType;
    /**
     * Boolean fields with an Is prefix have getters named isX and setters named setX without the
     * prefix. For example, IsCustomCombo pairs with isCustomCombo and setCustomCombo. Field-based
     * and accessor-based mapping therefore see different property names.
     */
    private boolean IsAutoShowInventoryItemAddition;
    private boolean IsCustomCombo;
    private boolean IsEnterOutwardPrice;
    private boolean IsFeature;
    private boolean IsSameTaxRate;
    private boolean IsSeftPrice;
    /**
     * ItemCategoryName, KitchenName and ListKitchenName are the only fields marked
     * IIgnoreAnnotation. The matching ID fields InventoryItemCategoryID, KitchenID and
     * ListKitchenID are not marked.
     */
    @IIgnoreAnnotation
    private String ItemCategoryName;
    private int ItemType;
    private String KitchenID;
    @IIgnoreAnnotation
    private String KitchenName;
    /**
     * A mutable Date held by reference. The getter and setter both pass the same object, so a
     * change made through either side shows up in this item.
     */
    private Date LastInwardDate;
    /**
     * A single String, and this class does no splitting of it into separate kitchen IDs.
     */
    private String ListKitchenID;
    @IIgnoreAnnotation
    private String ListKitchenName;
    private String MaterialID;
    private double MinimumStock;
    private String ModifiedBy;
    private double OutwardPrice;
    private double Price;
    private int RefType;
    private Double ServeAtRestaurantTaxRate;
    private Double TakeAwayTaxRate;
    /**
     * Primitive, so it reads 0.0 when never set and cannot signal an absent value the way the
     * three boxed rates can.
     */
    private double TaxRate;
    private String UnitID;
    private String UnitName;
    /**
     * The six unit prices cover before and after tax for each of the three modes. Each is stored
     * independently, and no setter recalculates one from another or from the tax rates.
     */
    private double UnitPriceAfterTaxDeliveryTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    private double UnitPriceBeforeTaxDeliveryTaxRate;
    private double UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    private double UnitPriceBeforeTaxTakeAwayTaxRate;
    /**
     * Stored as given with no lower bound, so a negative count is kept unchanged.
     */
    private int UsedCount;
    private boolean UsedSalePriceByArea;
    private boolean UsedSalePriceByTimeSlot;

    private boolean AllowAdjustPrice;





    public int getApplyType() {
        return ApplyType;
    }

    public String getBranchID() {
        return BranchID;
    }

    public double getClosingAmount() {
        return ClosingAmount;
    }

    public double getClosingQuantity() {
        return ClosingQuantity;
    }

    public int getCourseType() {
        return CourseType;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * May return null. Unbox only after checking.
     */
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Returns the raw int. Use getEEditMode to get the enum.
     */
    public int getEditMode() {
        return EditMode;
    }

    public int getExpiration() {
        return Expiration;
    }

    public int getExpirationDate() {
        return ExpirationDate;
    }

    public int getExpirationType() {
        return ExpirationType;
    }

    public String getExtension() {
        return Extension;
    }

    public String getFileName() {
        return FileName;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public int getImageType() {
        return ImageType;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemMenuCategoryID() {
        return InventoryItemMenuCategoryID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public String getInventoryItemNameNonUnicode() {
        return InventoryItemNameNonUnicode;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    /**
     * Returns only what was set, with no lookup from InventoryItemCategoryID.
     */
    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    /**
     * Returns only what was set, with no lookup from KitchenID.
     */
    public String getKitchenName() {
        return KitchenName;
    }

    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getLastInwardDate() {
        return LastInwardDate;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public String getListKitchenName() {
        return ListKitchenName;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public double getMinimumStock() {
        return MinimumStock;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public double getPrice() {
        return Price;
    }

    public int getRefType() {
        return RefType;
    }

    /**
     * May return null, the same as getDeliveryTaxRate.
     */
    public Double getServeAtRestaurantTaxRate() {
        return ServeAtRestaurantTaxRate;
    }

    /**
     * May return null, the same as getDeliveryTaxRate.
     */
    public Double getTakeAwayTaxRate() {
        return TakeAwayTaxRate;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPriceAfterTaxDeliveryTaxRate() {
        return UnitPriceAfterTaxDeliveryTaxRate;
    }

    public double getUnitPriceAfterTaxServeAtRestaurantTaxRate() {
        return UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceAfterTaxTakeAwayTaxRate() {
        return UnitPriceAfterTaxTakeAwayTaxRate;
    }

    public double getUnitPriceBeforeTaxDeliveryTaxRate() {
        return UnitPriceBeforeTaxDeliveryTaxRate;
    }

    public double getUnitPriceBeforeTaxServeAtRestaurantTaxRate() {
        return UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceBeforeTaxTakeAwayTaxRate() {
        return UnitPriceBeforeTaxTakeAwayTaxRate;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public boolean isAutoShowInventoryItemAddition() {
        return IsAutoShowInventoryItemAddition;
    }

    public boolean isCustomCombo() {
        return IsCustomCombo;
    }

    public boolean isEnterOutwardPrice() {
        return IsEnterOutwardPrice;
    }

    public boolean isFeature() {
        return IsFeature;
    }

    public boolean isHideInMenu() {
        return HideInMenu;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public boolean isSameTaxRate() {
        return IsSameTaxRate;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public boolean isUsedSalePriceByArea() {
        return UsedSalePriceByArea;
    }

    public boolean isUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        AllowAdjustPrice = allowAdjustPrice;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public void setAutoShowInventoryItemAddition(boolean autoShowInventoryItemAddition) {
        IsAutoShowInventoryItemAddition = autoShowInventoryItemAddition;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setClosingAmount(double closingAmount) {
        ClosingAmount = closingAmount;
    }

    public void setClosingQuantity(double closingQuantity) {
        ClosingQuantity = closingQuantity;
    }

    public void setCourseType(int courseType) {
        CourseType = courseType;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCustomCombo(boolean customCombo) {
        IsCustomCombo = customCombo;
    }

    /**
     * Accepts null, which is how an absent delivery rate is kept.
     */
    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    /**
     * Writes only the int. An enum already cached by getEEditMode keeps the old mode until
     * setEEditMode is called, so use setEEditMode when both must change.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEnterOutwardPrice(boolean enterOutwardPrice) {
        IsEnterOutwardPrice = enterOutwardPrice;
    }

    public void setExpiration(int expiration) {
        Expiration = expiration;
    }

    public void setExpirationDate(int expirationDate) {
        ExpirationDate = expirationDate;
    }

    public void setExpirationType(int expirationType) {
        ExpirationType = expirationType;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public void setFeature(boolean feature) {
        IsFeature = feature;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public void setHideInMenu(boolean hideInMenu) {
        HideInMenu = hideInMenu;
    }

    public void setImageType(int imageType) {
        ImageType = imageType;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setInventoryItemMenuCategoryID(String inventoryItemMenuCategoryID) {
        InventoryItemMenuCategoryID = inventoryItemMenuCategoryID;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public void setInventoryItemNameNonUnicode(String inventoryItemNameNonUnicode) {
        InventoryItemNameNonUnicode = inventoryItemNameNonUnicode;
    }

    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setKitchenName(String kitchenName) {
        KitchenName = kitchenName;
    }

    /**
     * Stores the caller's Date object itself. Mutating that object later changes this item's date
     * too.
     */
    public void setLastInwardDate(Date lastInwardDate) {
        LastInwardDate = lastInwardDate;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    public void setListKitchenName(String listKitchenName) {
        ListKitchenName = listKitchenName;
    }

    public void setMaterialID(String materialID) {
        MaterialID = materialID;
    }

    public void setMinimumStock(double minimumStock) {
        MinimumStock = minimumStock;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setSameTaxRate(boolean sameTaxRate) {
        IsSameTaxRate = sameTaxRate;
    }

    public void setSeftPrice(boolean seftPrice) {
        IsSeftPrice = seftPrice;
    }

    /**
     * Accepts null, like the other two boxed rates.
     */
    public void setServeAtRestaurantTaxRate(Double serveAtRestaurantTaxRate) {
        ServeAtRestaurantTaxRate = serveAtRestaurantTaxRate;
    }

    /**
     * Accepts null, like the other two boxed rates.
     */
    public void setTakeAwayTaxRate(Double takeAwayTaxRate) {
        TakeAwayTaxRate = takeAwayTaxRate;
    }

    /**
     * Takes a primitive, so there is no way to store an absent overall rate. Any unset value reads
     * as 0.0.
     */
    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    /**
     * Stored as given, with no check against the before-tax price or any tax rate.
     */
    public void setUnitPriceAfterTaxDeliveryTaxRate(double unitPriceAfterTaxDeliveryTaxRate) {
        UnitPriceAfterTaxDeliveryTaxRate = unitPriceAfterTaxDeliveryTaxRate;
    }

    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double unitPriceAfterTaxServeAtRestaurantTaxRate) {
        UnitPriceAfterTaxServeAtRestaurantTaxRate = unitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceAfterTaxTakeAwayTaxRate(double unitPriceAfterTaxTakeAwayTaxRate) {
        UnitPriceAfterTaxTakeAwayTaxRate = unitPriceAfterTaxTakeAwayTaxRate;
    }

    /**
     * Stored as given. Changing it does not update the matching after-tax price.
     */
    public void setUnitPriceBeforeTaxDeliveryTaxRate(double unitPriceBeforeTaxDeliveryTaxRate) {
        UnitPriceBeforeTaxDeliveryTaxRate = unitPriceBeforeTaxDeliveryTaxRate;
    }

    public void setUnitPriceBeforeTaxServeAtRestaurantTaxRate(double unitPriceBeforeTaxServeAtRestaurantTaxRate) {
        UnitPriceBeforeTaxServeAtRestaurantTaxRate = unitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceBeforeTaxTakeAwayTaxRate(double unitPriceBeforeTaxTakeAwayTaxRate) {
        UnitPriceBeforeTaxTakeAwayTaxRate = unitPriceBeforeTaxTakeAwayTaxRate;
    }

    /**
     * No validation is applied before the count is stored.
     */
    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }

    /**
     * Independent of UsedSalePriceByTimeSlot. Setting one flag never clears the other, so both can
     * be true at once.
     */
    public void setUsedSalePriceByArea(boolean usedSalePriceByArea) {
        UsedSalePriceByArea = usedSalePriceByArea;
    }

    /**
     * Independent of UsedSalePriceByArea. Setting this one leaves the area flag unchanged.
     */
    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }
}
