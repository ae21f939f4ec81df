/*
 * Mutable holder for a sellable item with pricing, per-channel tax, category, kitchen, image,
 * stock and expiration fields, every one reached through a getter and setter that only reads or
 * writes it. Nothing here derives one field from another, so the before-tax and after-tax unit
 * prices for take away, serve at restaurant and delivery are stored values, not computed from
 * Price and the tax rates. It implements IObjectBaseDAO, so audit code typed to that interface can
 * set the creator, modifier, both dates and EditMode, while EditMode can only be read through this
 * class. InventoryItemID carries the runtime-retained key annotation.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the InventoryItem table; field names are the column names, keyed by InventoryItemID.
 */
public class InventoryItemBase implements IObjectBaseDAO {

    /**
     * This is the only field with the key annotation, and it is null until a caller sets it, since
     * this class creates no ID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemID;

    private String InventoryItemName;

    private String InventoryItemCode;

    private String UnitID;

    /**
     * TaxRate is a primitive double that reads 0.0 when unset, whereas the three per-channel rates
     * further down are boxed Doubles that read null.
     */
    private double TaxRate;

    /**
     * Price, OriginalPrice, RealPrice and OutwardPrice are separate stored values, so setting one
     * leaves the other three unchanged.
     */
    private double Price;

    private double OriginalPrice;

    /**
     * QuantityTemp and Quantity are independent doubles, and nothing here copies one into the
     * other.
     */
    private double QuantityTemp;

    private double Quantity;

    /**
     * SortOrder defaults to 0, so items never given an order all tie at 0 in any sort on this
     * field.
     */
    private int SortOrder;

    private String Description;

    private double RealPrice;

    private String Barcode;

    /**
     * InventoryItemType, CourseType, RefType, ItemType, ApplyType, ImageType and FileType are int
     * codes that read as 0 when unset, and their values are not defined in this class.
     */
    private int InventoryItemType;

    /**
     * InventoryItemTypeName and CourseTypeName are stored strings beside the int codes, so setting
     * a code does not change its name.
     */
    private String InventoryItemTypeName;

    private int CourseType;

    private String CourseTypeName;

    private int RefType;

    private String InventoryItemCategoryID;

    /**
     * AllowAdjustPrice is a primitive boolean with accessors
     * isAllowAdjustPrice/setAllowAdjustPrice, and it defaults to false.
     */
    private boolean AllowAdjustPrice;

    /**
     * KitchenID and KitchenName describe one kitchen, while ListKitchenID and ListKitchenName are
     * separate strings, and none of the four is kept in step with another here.
     */
    private String KitchenID;

    private String KitchenName;

    private String BranchID;

    private double OutwardPrice;

    /**
     * Inactive has no Is prefix, so its accessors are isInactive/setInactive, which is the same
     * shape the Is-prefixed flags get once their prefix is dropped.
     */
    private boolean Inactive;

    private String InventoryItemCategoryCode;

    private String ModifiedBy;

    /**
     * For the Is-prefixed booleans IsCustomCombo, IsEnterOutwardPrice, IsFeature, IsSeftPrice,
     * IsItemByTime, IsSameTaxRate, IsAutoShowInventoryItemAddition and IsOutOfStock, the accessors
     * drop the prefix. JavaBeans introspection therefore names the property customCombo while the
     * field is IsCustomCombo, and code that looks fields up by name has to use the field spelling.
     */
    private boolean IsCustomCombo;

    private boolean IsEnterOutwardPrice;

    private String CreatedBy;

    /**
     * The ForSearch strings and InventoryItemNameNonUnicode are plain stored fields, so setting
     * InventoryItemName, InventoryItemCode or Barcode does not fill them here.
     */
    private String InventoryItemCodeForSearch;

    private String InventoryItemNameForSearch;

    /**
     * HaveAddition and InventoryItemDetailAdditionID are set independently, so a true flag with a
     * null ID is accepted.
     */
    private boolean HaveAddition;

    private String InventoryItemDetailAdditionID;

    /**
     * MinimumStock is a primitive double, so an unset minimum reads 0.0, and IsOutOfStock is not
     * derived from it or from Quantity.
     */
    private double MinimumStock;

    private String BarcodeForSearch;

    private String ItemCategoryName;

    private String UnitName;

    private String InventoryItemMenuCategoryID;

    private boolean IsFeature;

    /**
     * InventoryItemNameForKitchen is its own field, and its getter returns null rather than
     * InventoryItemName when it was never set.
     */
    private String InventoryItemNameForKitchen;

    private int ItemType;

    /**
     * UsedCount is a plain int, and nothing in this class increments it.
     */
    private int UsedCount;

    /**
     * Expiration, ExpirationDate, ExpirationType and BlockTime are ints that read 0 when unset,
     * and ExpirationDate holds an int, not a Date.
     */
    private int Expiration;

    private int FileType;

    /**
     * FileResourceID, FileName and Extension are separate strings, and nothing here joins FileName
     * and Extension.
     */
    private String FileResourceID;

    private String FileName;

    private String Extension;

    private String MaterialID;

    /**
     * LastInwardDate, CreatedDate and ModifiedDate store the caller's Date instance, so mutating
     * that Date afterwards changes what the getter returns.
     */
    private Date LastInwardDate;

    private String InventoryItemNameNonUnicode;

    private int ImageType;

    private boolean IsSeftPrice;

    /**
     * HideInMenu has no Is prefix, so its accessors keep the full name as
     * isHideInMenu/setHideInMenu.
     */
    private boolean HideInMenu;

    /**
     * Despite the Is prefix this field is a String, so its accessors are
     * getIsSaleUnitName/setIsSaleUnitName and it reads null, not false, when unset.
     */
    private String IsSaleUnitName;

    private boolean IsItemByTime;

    /**
     * The six UnitPrice fields are primitive doubles that are set directly. For example, setting
     * Price to 100 and TakeAwayTaxRate to 10 leaves UnitPriceAfterTaxTakeAwayTaxRate at 0.0 until
     * it is set as well.
     */
    private double UnitPriceAfterTaxTakeAwayTaxRate;

    private double UnitPriceBeforeTaxTakeAwayTaxRate;

    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;

    private double UnitPriceBeforeTaxServeAtRestaurantTaxRate;

    private double UnitPriceAfterTaxDeliveryTaxRate;

    private double UnitPriceBeforeTaxDeliveryTaxRate;

    /**
     * IsSameTaxRate is only a stored flag, so setting it to true neither copies TaxRate into the
     * three per-channel rates nor checks that they match.
     */
    private boolean IsSameTaxRate;

    /**
     * This is a boxed Double, so null is possible, and double r = item.getTakeAwayTaxRate() throws
     * NullPointerException when it was never set. The same applies to ServeAtRestaurantTaxRate,
     * DeliveryTaxRate and PriceSalePolicy.
     */
    private Double TakeAwayTaxRate;

    private Double ServeAtRestaurantTaxRate;

    private Double DeliveryTaxRate;

    /**
     * UsedSalePriceByTimeSlot and TimeSlotID are independent, so a true flag with a null
     * TimeSlotID is accepted.
     */
    private boolean UsedSalePriceByTimeSlot;

    private String TimeSlotID;

    private boolean UsedSalePriceByArea;

    /**
     * PriceSalePolicy is held apart from Price, and nothing here chooses between the two when
     * reading a price.
     */
    private Double PriceSalePolicy;

    private boolean IsAutoShowInventoryItemAddition;

    /**
     * ListKitchenID and ListKitchenName are single strings, and this class neither splits them nor
     * compares their contents.
     */
    private String ListKitchenID;

    private String ListKitchenName;

    private int ApplyType;

    private boolean IsOutOfStock;

    /**
     * ListInventoryItemCategoryID and ListInventoryItemCategoryName sit beside the single
     * InventoryItemCategoryID without being derived from it.
     */
    private String ListInventoryItemCategoryID;

    private String ListInventoryItemCategoryName;

    private int ExpirationDate;

    private int ExpirationType;

    private int BlockTime;

    /**
     * EditMode is a primitive int that reads 0 on a new item until it is set through setEditMode,
     * which IObjectBaseDAO exposes.
     */
    @IEditMode
    private int EditMode;

    private Date CreatedDate;

    private Date ModifiedDate;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        this.InventoryItemName = inventoryItemName;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        this.InventoryItemCode = inventoryItemCode;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        this.UnitID = unitID;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(double taxRate) {
        this.TaxRate = taxRate;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.OriginalPrice = originalPrice;
    }

    public double getQuantityTemp() {
        return QuantityTemp;
    }

    public void setQuantityTemp(double quantityTemp) {
        this.QuantityTemp = quantityTemp;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public double getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(double realPrice) {
        this.RealPrice = realPrice;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        this.Barcode = barcode;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        this.InventoryItemType = inventoryItemType;
    }

    public String getInventoryItemTypeName() {
        return InventoryItemTypeName;
    }

    public void setInventoryItemTypeName(String inventoryItemTypeName) {
        this.InventoryItemTypeName = inventoryItemTypeName;
    }

    public int getCourseType() {
        return CourseType;
    }

    public void setCourseType(int courseType) {
        this.CourseType = courseType;
    }

    public String getCourseTypeName() {
        return CourseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        this.CourseTypeName = courseTypeName;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        this.InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        this.AllowAdjustPrice = allowAdjustPrice;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public void setKitchenID(String kitchenID) {
        this.KitchenID = kitchenID;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public void setKitchenName(String kitchenName) {
        this.KitchenName = kitchenName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public void setOutwardPrice(double outwardPrice) {
        this.OutwardPrice = outwardPrice;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        this.Inactive = inactive;
    }

    public String getInventoryItemCategoryCode() {
        return InventoryItemCategoryCode;
    }

    public void setInventoryItemCategoryCode(String inventoryItemCategoryCode) {
        this.InventoryItemCategoryCode = inventoryItemCategoryCode;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public boolean isCustomCombo() {
        return IsCustomCombo;
    }

    public void setCustomCombo(boolean value) {
        this.IsCustomCombo = value;
    }

    public boolean isEnterOutwardPrice() {
        return IsEnterOutwardPrice;
    }

    public void setEnterOutwardPrice(boolean value) {
        this.IsEnterOutwardPrice = value;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public String getInventoryItemCodeForSearch() {
        return InventoryItemCodeForSearch;
    }

    public void setInventoryItemCodeForSearch(String inventoryItemCodeForSearch) {
        this.InventoryItemCodeForSearch = inventoryItemCodeForSearch;
    }

    public String getInventoryItemNameForSearch() {
        return InventoryItemNameForSearch;
    }

    public void setInventoryItemNameForSearch(String inventoryItemNameForSearch) {
        this.InventoryItemNameForSearch = inventoryItemNameForSearch;
    }

    public boolean isHaveAddition() {
        return HaveAddition;
    }

    public void setHaveAddition(boolean haveAddition) {
        this.HaveAddition = haveAddition;
    }

    public String getInventoryItemDetailAdditionID() {
        return InventoryItemDetailAdditionID;
    }

    public void setInventoryItemDetailAdditionID(String inventoryItemDetailAdditionID) {
        this.InventoryItemDetailAdditionID = inventoryItemDetailAdditionID;
    }

    public double getMinimumStock() {
        return MinimumStock;
    }

    public void setMinimumStock(double minimumStock) {
        this.MinimumStock = minimumStock;
    }

    public String getBarcodeForSearch() {
        return BarcodeForSearch;
    }

    public void setBarcodeForSearch(String barcodeForSearch) {
        this.BarcodeForSearch = barcodeForSearch;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public void setItemCategoryName(String itemCategoryName) {
        this.ItemCategoryName = itemCategoryName;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }

    public String getInventoryItemMenuCategoryID() {
        return InventoryItemMenuCategoryID;
    }

    public void setInventoryItemMenuCategoryID(String inventoryItemMenuCategoryID) {
        this.InventoryItemMenuCategoryID = inventoryItemMenuCategoryID;
    }

    public boolean isFeature() {
        return IsFeature;
    }

    public void setFeature(boolean value) {
        this.IsFeature = value;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        this.InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        this.ItemType = itemType;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public void setUsedCount(int usedCount) {
        this.UsedCount = usedCount;
    }

    public int getExpiration() {
        return Expiration;
    }

    public void setExpiration(int expiration) {
        this.Expiration = expiration;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        this.FileType = fileType;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        this.FileResourceID = fileResourceID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        this.FileName = fileName;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        this.Extension = extension;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(String materialID) {
        this.MaterialID = materialID;
    }

    public Date getLastInwardDate() {
        return LastInwardDate;
    }

    public void setLastInwardDate(Date lastInwardDate) {
        this.LastInwardDate = lastInwardDate;
    }

    public String getInventoryItemNameNonUnicode() {
        return InventoryItemNameNonUnicode;
    }

    public void setInventoryItemNameNonUnicode(String inventoryItemNameNonUnicode) {
        this.InventoryItemNameNonUnicode = inventoryItemNameNonUnicode;
    }

    public int getImageType() {
        return ImageType;
    }

    public void setImageType(int imageType) {
        this.ImageType = imageType;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public void setSeftPrice(boolean value) {
        this.IsSeftPrice = value;
    }

    public boolean isHideInMenu() {
        return HideInMenu;
    }

    public void setHideInMenu(boolean hideInMenu) {
        this.HideInMenu = hideInMenu;
    }

    public String getIsSaleUnitName() {
        return IsSaleUnitName;
    }

    public void setIsSaleUnitName(String isSaleUnitName) {
        this.IsSaleUnitName = isSaleUnitName;
    }

    public boolean isItemByTime() {
        return IsItemByTime;
    }

    public void setItemByTime(boolean value) {
        this.IsItemByTime = value;
    }

    public double getUnitPriceAfterTaxTakeAwayTaxRate() {
        return UnitPriceAfterTaxTakeAwayTaxRate;
    }

    public void setUnitPriceAfterTaxTakeAwayTaxRate(double unitPriceAfterTaxTakeAwayTaxRate) {
        this.UnitPriceAfterTaxTakeAwayTaxRate = unitPriceAfterTaxTakeAwayTaxRate;
    }

    public double getUnitPriceBeforeTaxTakeAwayTaxRate() {
        return UnitPriceBeforeTaxTakeAwayTaxRate;
    }

    public void setUnitPriceBeforeTaxTakeAwayTaxRate(double unitPriceBeforeTaxTakeAwayTaxRate) {
        this.UnitPriceBeforeTaxTakeAwayTaxRate = unitPriceBeforeTaxTakeAwayTaxRate;
    }

    public double getUnitPriceAfterTaxServeAtRestaurantTaxRate() {
        return UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double unitPriceAfterTaxServeAtRestaurantTaxRate) {
        this.UnitPriceAfterTaxServeAtRestaurantTaxRate = unitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceBeforeTaxServeAtRestaurantTaxRate() {
        return UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceBeforeTaxServeAtRestaurantTaxRate(double unitPriceBeforeTaxServeAtRestaurantTaxRate) {
        this.UnitPriceBeforeTaxServeAtRestaurantTaxRate = unitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceAfterTaxDeliveryTaxRate() {
        return UnitPriceAfterTaxDeliveryTaxRate;
    }

    public void setUnitPriceAfterTaxDeliveryTaxRate(double unitPriceAfterTaxDeliveryTaxRate) {
        this.UnitPriceAfterTaxDeliveryTaxRate = unitPriceAfterTaxDeliveryTaxRate;
    }

    public double getUnitPriceBeforeTaxDeliveryTaxRate() {
        return UnitPriceBeforeTaxDeliveryTaxRate;
    }

    public void setUnitPriceBeforeTaxDeliveryTaxRate(double unitPriceBeforeTaxDeliveryTaxRate) {
        this.UnitPriceBeforeTaxDeliveryTaxRate = unitPriceBeforeTaxDeliveryTaxRate;
    }

    public boolean isSameTaxRate() {
        return IsSameTaxRate;
    }

    public void setSameTaxRate(boolean value) {
        this.IsSameTaxRate = value;
    }

    public Double getTakeAwayTaxRate() {
        return TakeAwayTaxRate;
    }

    public void setTakeAwayTaxRate(Double takeAwayTaxRate) {
        this.TakeAwayTaxRate = takeAwayTaxRate;
    }

    public Double getServeAtRestaurantTaxRate() {
        return ServeAtRestaurantTaxRate;
    }

    public void setServeAtRestaurantTaxRate(Double serveAtRestaurantTaxRate) {
        this.ServeAtRestaurantTaxRate = serveAtRestaurantTaxRate;
    }

    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        this.DeliveryTaxRate = deliveryTaxRate;
    }

    public boolean isUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        this.UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.TimeSlotID = timeSlotID;
    }

    public boolean isUsedSalePriceByArea() {
        return UsedSalePriceByArea;
    }

    public void setUsedSalePriceByArea(boolean usedSalePriceByArea) {
        this.UsedSalePriceByArea = usedSalePriceByArea;
    }

    public Double getPriceSalePolicy() {
        return PriceSalePolicy;
    }

    public void setPriceSalePolicy(Double priceSalePolicy) {
        this.PriceSalePolicy = priceSalePolicy;
    }

    public boolean isAutoShowInventoryItemAddition() {
        return IsAutoShowInventoryItemAddition;
    }

    public void setAutoShowInventoryItemAddition(boolean value) {
        this.IsAutoShowInventoryItemAddition = value;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public void setListKitchenID(String listKitchenID) {
        this.ListKitchenID = listKitchenID;
    }

    public String getListKitchenName() {
        return ListKitchenName;
    }

    public void setListKitchenName(String listKitchenName) {
        this.ListKitchenName = listKitchenName;
    }

    public int getApplyType() {
        return ApplyType;
    }

    public void setApplyType(int applyType) {
        this.ApplyType = applyType;
    }

    public boolean isOutOfStock() {
        return IsOutOfStock;
    }

    public void setOutOfStock(boolean value) {
        this.IsOutOfStock = value;
    }

    public String getListInventoryItemCategoryID() {
        return ListInventoryItemCategoryID;
    }

    public void setListInventoryItemCategoryID(String listInventoryItemCategoryID) {
        this.ListInventoryItemCategoryID = listInventoryItemCategoryID;
    }

    public String getListInventoryItemCategoryName() {
        return ListInventoryItemCategoryName;
    }

    public void setListInventoryItemCategoryName(String listInventoryItemCategoryName) {
        this.ListInventoryItemCategoryName = listInventoryItemCategoryName;
    }

    public int getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(int expirationDate) {
        this.ExpirationDate = expirationDate;
    }

    public int getExpirationType() {
        return ExpirationType;
    }

    public void setExpirationType(int expirationType) {
        this.ExpirationType = expirationType;
    }

    public int getBlockTime() {
        return BlockTime;
    }

    public void setBlockTime(int blockTime) {
        this.BlockTime = blockTime;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }
}
