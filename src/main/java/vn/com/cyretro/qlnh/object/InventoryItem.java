/*
 * Holds one sellable inventory item as a mutable bean. It also has a few methods that pick a unit
 * price or a tax rate for a given order type. getUnitPriceByTimeOrOrderType and
 * getOriginalUnitPrice both pass through the private getUnitPriceIncludeVAT. That method may swap
 * the stored price for one of the per-order-type after-tax prices, depending on PermissionManager
 * settings read at call time. getTaxRateByTimeOrOrderType works the same way, consulting
 * PermissionManager, PaymentBusiness and CommonUtils.dbOptionValues, so its result can change when
 * those settings change. Three int codes (course type, edit mode, item type) are paired with enum
 * fields that are converted on first read, and the pair stays in step only when the enum setters
 * are used.
 */
package vn.com.cyretro.qlnh.object;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.CourseType;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InventoryItemType;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.VoucherUsageLimit;

public class InventoryItem {
    /**
     * The capitalized field names are kept as written. Under Gson's default naming they are also
     * the JSON keys, so renaming a field without an annotation changes what is read and written.
     */
    private String InventoryItemID;
    /**
     * Gson reads and writes this field under the key named in the annotation, so that key stays
     * fixed even if the Java field is renamed.
     */
    @SerializedName("InventoryItemName")
    private String InventoryItemName;
    private String InventoryItemCode;
    private String UnitID;
    /**
     * Single stored rate. getTaxRateByTimeOrOrderType returns it unchanged in the Vietnam
     * managed-VAT case and ignores it in every other case.
     */
    private double TaxRate;
    /**
     * Base unit price. getUnitPriceByTimeOrOrderType starts from it, but PriceSalePolicy or an
     * after-tax price for the order type replaces it when either applies.
     */
    private double Price;
    /**
     * Starting value for getOriginalUnitPrice, which applies to it the same after-tax override
     * that Price gets.
     */
    private double OriginalPrice;
    private double QuantityTemp;
    private double Quantity;
    private int SortOrder;
    private String Description;
    private double RealPrice;
    private String Barcode;
    private int InventoryItemType;
    private String InventoryItemTypeName;
    private int CourseType;
    private String CourseTypeName;
    private int RefType;
    private String InventoryItemCategoryID;
    private boolean AllowAdjustPrice;
    private String KitchenID;
    private String KitchenName;
    private String BranchID;
    private double OutwardPrice;
    private boolean Inactive;
    private String InventoryItemCategoryCode;
    private String ModifiedBy;
    private boolean IsCustomCombo;
    private boolean IsEnterOutwardPrice;
    private String CreatedBy;
    private String InventoryItemCodeForSearch;
    private String InventoryItemNameForSearch;
    private boolean HaveAddition;
    private String InventoryItemDetailAdditionID;
    private double MinimumStock;
    private String BarcodeForSearch;
    private String ItemCategoryName;
    private String UnitName;
    private String InventoryItemMenuCategoryID;
    private boolean IsFeature;
    private String InventoryItemNameForKitchen;
    private int ItemType;
    private int UsedCount;
    private int Expiration;
    /**
     * Lower-case, unlike the other fields, and written by both setSelected and setIsSelected.
     */
    private boolean isSelected;
    private int FileType;
    private String FileResourceID;
    private String FileName;
    private String Extension;
    private String MaterialID;
    private Date LastInwardDate;
    private String InventoryItemNameNonUnicode;
    private int ImageType;
    private boolean IsSeftPrice;
    private boolean HideInMenu;
    private String IsSaleUnitName;
    private boolean IsItemByTime;
    /**
     * getUnitPriceIncludeVAT uses the three after-tax prices in this group, one per order type.
     * The restaurant one also serves BOOKING orders.
     */
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    private double UnitPriceBeforeTaxTakeAwayTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxDeliveryTaxRate;
    private double UnitPriceBeforeTaxDeliveryTaxRate;
    private boolean IsSameTaxRate;
    /**
     * Nullable per-order-type rates. Null means the type has no rate of its own, and
     * getTaxRateByTimeOrOrderType then returns null instead of falling back to TaxRate.
     */
    private Double TakeAwayTaxRate;
    private Double ServeAtRestaurantTaxRate;
    private Double DeliveryTaxRate;
    private boolean UsedSalePriceByTimeSlot;
    private String TimeSlotID;
    private boolean UsedSalePriceByArea;
    /**
     * When non-null, this price wins outright in getUnitPriceByTimeOrOrderType and the after-tax
     * lookup is skipped. Null leaves the normal path in place.
     */
    @Nullable
    private Double PriceSalePolicy;
    private boolean IsAutoShowInventoryItemAddition;
    private String ListKitchenID;
    private String ListKitchenName;
    private int ApplyType;
    private boolean IsOutOfStock;
    private String ListInventoryItemCategoryID;
    private String ListInventoryItemCategoryName;
    private int ExpirationDate;
    private int ExpirationType;
    private int BlockTime;
    /**
     * Kept apart from the int ApplyType. Neither setter touches the other field, so the int and
     * this enum can disagree.
     */
    private VoucherUsageLimit EApplyType;

    /**
     * Only a no-arg constructor exists. Every field starts at its Java default (null strings,
     * Doubles and enums, zero numbers, false flags) until a setter or deserialization fills it.
     */
    public InventoryItem() {
    }

    /**
     * Converts the stored int CourseType to the enum on the first call and caches it. Later calls
     * return the cached enum even if setCourseType(int) has since changed the int, so use
     * setECourseType to change both together.
     */
    public CourseType getECourseType() {
        if (ECourseType == null)
            ECourseType = vn.com.cyretro.qlnh.enums.CourseType.getCourseType(CourseType);
        return ECourseType;
    }

    /**
     * Same lazy conversion as getECourseType, from the int EditMode declared further down.
     * setEditMode(int) does not clear this cache.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null)
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(EditMode);
        return EEditMode;
    }

    /**
     * Same lazy conversion for the item type. Once filled, the cache is not refreshed by
     * setInventoryItemType(int).
     */
    public InventoryItemType getEInventoryItemType() {
        if (EInventoryItemType == null)
            EInventoryItemType = vn.com.cyretro.qlnh.enums.InventoryItemType.getInventoryItemType(InventoryItemType);
        return EInventoryItemType;
    }

    /**
     * Writes the enum and its int value together, keeping the pair consistent. A null argument
     * throws NullPointerException at getValue().
     */
    public void setECourseType(CourseType eCourseType) {
        ECourseType = eCourseType;
        CourseType = eCourseType.getValue();
    }

    public void setEEditMode(EditMode eEditMode) {
        EEditMode = eEditMode;
        EditMode = eEditMode.getValue();
    }

    public void setEInventoryItemType(InventoryItemType eInventoryItemType) {
        EInventoryItemType = eInventoryItemType;
        InventoryItemType = eInventoryItemType.getValue();
    }

    /**
     * Cached enum forms of the int codes. Each is null until its getter first runs or its enum
     * setter is called.
     */
    private CourseType ECourseType;
    private EditMode EEditMode;
    private InventoryItemType EInventoryItemType;

    /**
     * Starts from OriginalPrice and lets getUnitPriceIncludeVAT replace it. For example, with
     * after-tax prices enabled outside Vietnam and a DELIVERY order, the result is
     * UnitPriceAfterTaxDeliveryTaxRate whatever OriginalPrice holds. Otherwise OriginalPrice comes
     * back unchanged. PriceSalePolicy plays no part here.
     */
    public double getOriginalUnitPrice(OrderType orderType) {
        double originalPrice = OriginalPrice;
        originalPrice = getUnitPriceIncludeVAT(orderType, originalPrice);
        return originalPrice;
    }


    // Returns the tax rate that applies to the given order type, or null when none is configured
    public Double getTaxRateByTimeOrOrderType(OrderType orderType) {
        // In Vietnam with VAT rate management on, the single TaxRate is autoboxed and returned, so
        // this branch never yields null and the order type is not examined at all.
        if (PermissionManager.getNational() == NationalLocale.VIETNAM && PermissionManager.getInstance().isVatRateManaged())
            return TaxRate;
        Double returnValue = null;
        // A per-type rate is considered only when there is an order type, PaymentBusiness reports
        // VAT as applicable for its value, and the many-VAT-rate option is on. If any of the three
        // fails, the result stays null.
        if (orderType != null && PaymentBusiness.isVatApplicable(orderType.getValue()) && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {

            // BOOKING orders use the restaurant rate. Each branch also requires its rate to be
            // non-null, so a missing rate falls through and leaves the result null.
            if ((orderType == OrderType.AT_RESTAURANT || orderType == OrderType.BOOKING) && ServeAtRestaurantTaxRate != null) {
                returnValue = ServeAtRestaurantTaxRate;
            } else if (orderType == OrderType.BRING_HOME && TakeAwayTaxRate != null) {
                returnValue = TakeAwayTaxRate;
            } else if (orderType == OrderType.DELIVERY && DeliveryTaxRate != null)
                returnValue = DeliveryTaxRate;
        }
        // Example: a BRING_HOME order that passes the checks, with TakeAwayTaxRate 8.0, returns
        // 8.0. The same order with TakeAwayTaxRate null returns null. An order type outside the
        // four named ones also returns null.
        return returnValue;
    }

    /**
     * Chooses between the sale-policy price and the after-tax-adjusted Price. For example, Price
     * 50000 with PriceSalePolicy 45000 returns 45000 for any order type. With PriceSalePolicy
     * null, after-tax prices enabled outside Vietnam and an AT_RESTAURANT order, it returns
     * UnitPriceAfterTaxServeAtRestaurantTaxRate.
     */
    public double getUnitPriceByTimeOrOrderType(OrderType orderType) {
        double unitprice = Price;
        // A sale-policy price is returned as is, without the after-tax substitution below.
        if (PriceSalePolicy != null)
            unitprice = PriceSalePolicy;
        else
            unitprice = getUnitPriceIncludeVAT(orderType, unitprice);
        return unitprice;
    }

    // Outside Vietnam with after-tax unit prices, uses the after-tax price for the order type
    private double getUnitPriceIncludeVAT(OrderType orderType, double unitPrice) {
        // Both checks must hold: the after-tax unit-price setting is on and the country is not
        // Vietnam. In Vietnam the given price is always returned untouched.
        if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax() && PermissionManager.getNational() != NationalLocale.VIETNAM) {
            // BOOKING shares the restaurant price. A null or unlisted order type matches no branch
            // and keeps the price that was passed in.
            if (orderType == OrderType.AT_RESTAURANT || orderType == OrderType.BOOKING) {
                unitPrice = UnitPriceAfterTaxServeAtRestaurantTaxRate;
            } else if (orderType == OrderType.BRING_HOME) {
                unitPrice = UnitPriceAfterTaxTakeAwayTaxRate;
            } else if (orderType == OrderType.DELIVERY) {
                unitPrice = UnitPriceAfterTaxDeliveryTaxRate;
            }
        }
        // The returned price comes either from the caller or from one stored after-tax field,
        // never from a calculation on the caller's value.
        return unitPrice;
    }

    public boolean isItemByTime() {
        // Returns true only when PermissionManager.getInstance().isAlwaysEnabled() is also true,
        // so a stored true flag can still read back as false.
        return PermissionManager.getInstance().isAlwaysEnabled() && IsItemByTime;
    }

    public void setItemByTime(boolean itemByTime) {
        // Stores the raw flag. What isItemByTime reports still depends on the PermissionManager
        // check above.
        IsItemByTime = itemByTime;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Second setter name for the same isSelected flag. Either one gives the same result.
     */
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    public int getRefType() {
        return RefType;
    }


    public void setRefType(int refType) {
        RefType = refType;
    }

    public boolean isCustomCombo() {
        return IsCustomCombo;
    }

    public void setCustomCombo(boolean customCombo) {
        IsCustomCombo = customCombo;
    }

    public String getInventoryItemDetailAdditionID() {
        return InventoryItemDetailAdditionID;
    }

    public void setInventoryItemDetailAdditionID(String inventoryItemDetailAdditionID) {
        InventoryItemDetailAdditionID = inventoryItemDetailAdditionID;
    }

    public boolean isHaveAddition() {
        return HaveAddition;
    }

    public void setHaveAddition(boolean haveAddition) {
        HaveAddition = haveAddition;
    }

    /**
     * isIsSeftPrice and isSeftPrice read the same field, and the two setters below write it, so
     * any of the four names can be used interchangeably.
     */
    public boolean isIsSeftPrice() {
        return IsSeftPrice;
    }

    public void setIsSeftPrice(boolean isSeftPrice) {
        IsSeftPrice = isSeftPrice;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public void setSeftPrice(boolean seftPrice) {
        IsSeftPrice = seftPrice;
    }

    public boolean isHideInMenu() {
        return HideInMenu;
    }

    public void setHideInMenu(boolean hideInMenu) {
        HideInMenu = hideInMenu;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public boolean isEnterOutwardPrice() {
        return IsEnterOutwardPrice;
    }

    public void setEnterOutwardPrice(boolean enterOutwardPrice) {
        IsEnterOutwardPrice = enterOutwardPrice;
    }

    /**
     * Raw int form of the edit mode. getEEditMode converts it to the enum only on its first call.
     */
    public int getEditMode() {
        return EditMode;
    }

    /**
     * Writes only the int. A cached EEditMode from an earlier getEEditMode call keeps its old
     * value, whereas setEEditMode updates both.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public boolean isFeature() {
        return IsFeature;
    }

    public void setFeature(boolean feature) {
        IsFeature = feature;
    }

    /**
     * isFeature/setFeature and isIsFeature/setIsFeature all use the one IsFeature field.
     */
    public boolean isIsFeature() {
        return IsFeature;
    }

    public void setIsFeature(boolean isFeature) {
        IsFeature = isFeature;
    }

    /**
     * Declared after the methods that use it. Field order does not matter in Java, and the int it
     * holds feeds getEEditMode.
     */
    private int EditMode;

    public String getInventoryItemNameForSearch() {
        return InventoryItemNameForSearch;
    }

    public void setInventoryItemNameForSearch(String inventoryItemNameForSearch) {
        InventoryItemNameForSearch = inventoryItemNameForSearch;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        InventoryItemCode = inventoryItemCode;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        Price = price;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        OriginalPrice = originalPrice;
    }

    public double getQuantityTemp() {
        return QuantityTemp;
    }

    public void setQuantityTemp(double quantityTemp) {
        QuantityTemp = quantityTemp;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public double getRealPrice() {
        return RealPrice;
    }

    public void setRealPrice(double realPrice) {
        RealPrice = realPrice;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    /**
     * Raw int item type, which getEInventoryItemType converts once to the enum.
     */
    public int getInventoryItemType() {
        return InventoryItemType;
    }

    /**
     * Changes only the int. A cached EInventoryItemType is not cleared, so prefer
     * setEInventoryItemType when the enum may already have been read.
     */
    public void setInventoryItemType(int inventoryItemType) {
        InventoryItemType = inventoryItemType;
    }

    public String getInventoryItemTypeName() {
        return InventoryItemTypeName;
    }

    public void setInventoryItemTypeName(String inventoryItemTypeName) {
        InventoryItemTypeName = inventoryItemTypeName;
    }

    /**
     * Raw course type code, which getECourseType converts on its first call.
     */
    public int getCourseType() {
        return CourseType;
    }

    /**
     * Writes only the int. An enum already cached by getECourseType keeps its earlier value.
     */
    public void setCourseType(int courseType) {
        CourseType = courseType;
    }

    public String getCourseTypeName() {
        return CourseTypeName;
    }

    public void setCourseTypeName(String courseTypeName) {
        CourseTypeName = courseTypeName;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        AllowAdjustPrice = allowAdjustPrice;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public String getKitchenName() {
        return KitchenName;
    }

    public void setKitchenName(String kitchenName) {
        KitchenName = kitchenName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public void setOutwardPrice(double outwardPrice) {
        OutwardPrice = outwardPrice;
    }

    public boolean isInactive() {
        return Inactive;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public String getInventoryItemCategoryCode() {
        return InventoryItemCategoryCode;
    }

    public void setInventoryItemCategoryCode(String inventoryItemCategoryCode) {
        InventoryItemCategoryCode = inventoryItemCategoryCode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public double getMinimumStock() {
        return MinimumStock;
    }

    public void setMinimumStock(double minimumStock) {
        MinimumStock = minimumStock;
    }

    public String getInventoryItemMenuCategoryID() {
        return InventoryItemMenuCategoryID;
    }

    public void setInventoryItemMenuCategoryID(String inventoryItemMenuCategoryID) {
        InventoryItemMenuCategoryID = inventoryItemMenuCategoryID;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setItemType(int itemType) {
        ItemType = itemType;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public void setUsedCount(int usedCount) {
        UsedCount = usedCount;
    }

    public int getExpiration() {
        return Expiration;
    }

    public void setExpiration(int expiration) {
        Expiration = expiration;
    }

    public int getFileType() {
        return FileType;
    }

    public void setFileType(int fileType) {
        FileType = fileType;
    }

    public String getFileResourceID() {
        return FileResourceID;
    }

    public void setFileResourceID(String fileResourceID) {
        FileResourceID = fileResourceID;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }

    public String getExtension() {
        return Extension;
    }

    public void setExtension(String extension) {
        Extension = extension;
    }

    public String getMaterialID() {
        return MaterialID;
    }

    public void setMaterialID(String materialID) {
        MaterialID = materialID;
    }

    public Date getLastInwardDate() {
        return LastInwardDate;
    }

    public void setLastInwardDate(Date lastInwardDate) {
        LastInwardDate = lastInwardDate;
    }

    public String getInventoryItemNameNonUnicode() {
        return InventoryItemNameNonUnicode;
    }

    public void setInventoryItemNameNonUnicode(String inventoryItemNameNonUnicode) {
        InventoryItemNameNonUnicode = inventoryItemNameNonUnicode;
    }

    public int getImageType() {
        return ImageType;
    }

    public void setImageType(int imageType) {
        ImageType = imageType;
    }

    public String getIsSaleUnitName() {
        return IsSaleUnitName;
    }

    public void setIsSaleUnitName(String isSaleUnitName) {
        IsSaleUnitName = isSaleUnitName;
    }

    public boolean isSameTaxRate() {
        return IsSameTaxRate;
    }

    public void setSameTaxRate(boolean sameTaxRate) {
        IsSameTaxRate = sameTaxRate;
    }

    public Double getTakeAwayTaxRate() {
        return TakeAwayTaxRate;
    }

    public void setTakeAwayTaxRate(Double takeAwayTaxRate) {
        TakeAwayTaxRate = takeAwayTaxRate;
    }

    public Double getServeAtRestaurantTaxRate() {
        return ServeAtRestaurantTaxRate;
    }

    public void setServeAtRestaurantTaxRate(Double serveAtRestaurantTaxRate) {
        ServeAtRestaurantTaxRate = serveAtRestaurantTaxRate;
    }

    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        DeliveryTaxRate = deliveryTaxRate;
    }

    public boolean isUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    public boolean isUsedSalePriceByArea() {
        return UsedSalePriceByArea;
    }

    public void setUsedSalePriceByArea(boolean usedSalePriceByArea) {
        UsedSalePriceByArea = usedSalePriceByArea;
    }

    /**
     * Null when no sale-policy price is set, so callers unboxing it must check for null first.
     */
    public Double getPriceSalePolicy() {
        return PriceSalePolicy;
    }

    /**
     * Setting a non-null value makes getUnitPriceByTimeOrOrderType return it for every order type.
     * Setting null restores the Price and after-tax path.
     */
    public void setPriceSalePolicy(Double priceSalePolicy) {
        PriceSalePolicy = priceSalePolicy;
    }

    public double getUnitPriceAfterTaxTakeAwayTaxRate() {
        return UnitPriceAfterTaxTakeAwayTaxRate;
    }

    public void setUnitPriceAfterTaxTakeAwayTaxRate(double unitPriceAfterTaxTakeAwayTaxRate) {
        UnitPriceAfterTaxTakeAwayTaxRate = unitPriceAfterTaxTakeAwayTaxRate;
    }

    public double getUnitPriceBeforeTaxTakeAwayTaxRate() {
        return UnitPriceBeforeTaxTakeAwayTaxRate;
    }

    public void setUnitPriceBeforeTaxTakeAwayTaxRate(double unitPriceBeforeTaxTakeAwayTaxRate) {
        UnitPriceBeforeTaxTakeAwayTaxRate = unitPriceBeforeTaxTakeAwayTaxRate;
    }

    public double getUnitPriceAfterTaxServeAtRestaurantTaxRate() {
        return UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double unitPriceAfterTaxServeAtRestaurantTaxRate) {
        UnitPriceAfterTaxServeAtRestaurantTaxRate = unitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceBeforeTaxServeAtRestaurantTaxRate() {
        return UnitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceBeforeTaxServeAtRestaurantTaxRate(double unitPriceBeforeTaxServeAtRestaurantTaxRate) {
        UnitPriceBeforeTaxServeAtRestaurantTaxRate = unitPriceBeforeTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceAfterTaxDeliveryTaxRate() {
        return UnitPriceAfterTaxDeliveryTaxRate;
    }

    public void setUnitPriceAfterTaxDeliveryTaxRate(double unitPriceAfterTaxDeliveryTaxRate) {
        UnitPriceAfterTaxDeliveryTaxRate = unitPriceAfterTaxDeliveryTaxRate;
    }

    public double getUnitPriceBeforeTaxDeliveryTaxRate() {
        return UnitPriceBeforeTaxDeliveryTaxRate;
    }

    public void setUnitPriceBeforeTaxDeliveryTaxRate(double unitPriceBeforeTaxDeliveryTaxRate) {
        UnitPriceBeforeTaxDeliveryTaxRate = unitPriceBeforeTaxDeliveryTaxRate;
    }

    public boolean isAutoShowInventoryItemAddition() {
        return IsAutoShowInventoryItemAddition;
    }

    public void setAutoShowInventoryItemAddition(boolean autoShowInventoryItemAddition) {
        IsAutoShowInventoryItemAddition = autoShowInventoryItemAddition;
    }

    public String getBarcodeForSearch() {
        return BarcodeForSearch;
    }

    public void setBarcodeForSearch(String barcodeForSearch) {
        BarcodeForSearch = barcodeForSearch;
    }

    public String getInventoryItemCodeForSearch() {
        return InventoryItemCodeForSearch;
    }

    public void setInventoryItemCodeForSearch(String inventoryItemCodeForSearch) {
        InventoryItemCodeForSearch = inventoryItemCodeForSearch;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    public String getListKitchenName() {
        return ListKitchenName;
    }

    public void setListKitchenName(String listKitchenName) {
        ListKitchenName = listKitchenName;
    }

    public int getApplyType() {
        return ApplyType;
    }

    public void setApplyType(int applyType) {
        ApplyType = applyType;
    }

    public boolean isOutOfStock() {
        return IsOutOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        IsOutOfStock = outOfStock;
    }

    /**
     * getIsOutOfStock and isOutOfStock read the same field, and setIsOutOfStock and setOutOfStock
     * both write it.
     */
    public boolean getIsOutOfStock() {
        return IsOutOfStock;
    }

    public void setIsOutOfStock(boolean isOutOfStock) {
        IsOutOfStock = isOutOfStock;
    }

    public String getListInventoryItemCategoryID() {
        return ListInventoryItemCategoryID;
    }

    public void setListInventoryItemCategoryID(String listInventoryItemCategoryID) {
        ListInventoryItemCategoryID = listInventoryItemCategoryID;
    }

    public String getListInventoryItemCategoryName() {
        return ListInventoryItemCategoryName;
    }

    public void setListInventoryItemCategoryName(String listInventoryItemCategoryName) {
        ListInventoryItemCategoryName = listInventoryItemCategoryName;
    }

    public int getExpirationType() {
        return ExpirationType;
    }

    public void setExpirationType(int expirationType) {
        ExpirationType = expirationType;
    }

    public int getExpirationDate() {
        return ExpirationDate;
    }

    public void setExpirationDate(int expirationDate) {
        ExpirationDate = expirationDate;
    }

    public int getBlockTime() {
        return BlockTime;
    }

    public void setBlockTime(int blockTime) {
        BlockTime = blockTime;
    }

    /**
     * Returns the enum field only. Nothing here derives it from the int ApplyType, so it stays
     * null unless setEApplyType or deserialization set it.
     */
    public VoucherUsageLimit getEApplyType() {
        return EApplyType;
    }

    /**
     * Changes only the enum. getApplyType still returns whatever int was stored before.
     */
    public void setEApplyType(VoucherUsageLimit EUsageLimitType) {
        EApplyType = EUsageLimitType;
    }
}
