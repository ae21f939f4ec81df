/*
 * Holds one row of add-on detail data as a plain mutable bean: each private field is read and
 * written only through its own getter and setter, with no validation, defaults or computation. Two
 * annotations drive persistence, one marking the primary-key field and one marking the edit-mode
 * field, so a persistence layer can find both without relying on names. Prices, tax rates,
 * after-tax unit prices and tax amounts for the serve-at-restaurant, take-away and delivery
 * channels are stored side by side, and nothing here keeps them consistent with one another.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import libraries.sqlite.IEditMode;

/**
 * Row of the InventoryItemDetailAddition table; field names are the column names, keyed by InventoryItemDetailAdditionID.
 */
public class InventoryItemDetailAdditionBase {

    /**
     * Primary-key field, the only one in this class carrying the annotation; leaving it null gives
     * the row no key value.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemDetailAdditionID;

    private String InventoryItemID;

    private boolean IsMenu;

    private String SourceInventoryItemID;

    private String InventoryItemCategoryAdditionID;

    /**
     * Primitive double, so an unset price reads as 0.0 rather than null and cannot be told apart
     * from a real zero price.
     */
    private double Price;

    private boolean IsInActive;

    private String InventoryItemCategoryAdditionName;

    private int GroupSortOrder;

    private boolean IsUserAddManual;

    /**
     * The annotation from the sqlite library marks this as the edit-mode field; as a primitive int
     * it starts at 0 until setEditMode is called, and nothing here limits which values it may
     * hold.
     */
    @IEditMode
    private int EditMode;

    private String Description;

    private boolean IsChecked;

    private String InventoryItemNameForKitchen;

    private String Note;

    private boolean IsLoadServer;

    /**
     * The three channel tax rates are boxed Double, unlike the after-tax prices and tax amounts
     * below, so a rate can be absent (null) while those primitive fields still read 0.0.
     */
    private Double TakeAwayTaxRate;

    private Double ServeAtRestaurantTaxRate;

    private Double DeliveryTaxRate;

    private String InventoryItemCode;

    private String UnitName;

    private String InventoryItemAdditionID;

    private double Quantity;

    /**
     * Boxed Double, so a missing sale-policy price stays null and is distinct from Price, which
     * can never be null.
     */
    private Double PriceSalePolicy;

    /**
     * Starts at 0 for a new object; nothing here increments it, so any counting happens wherever
     * setUsedCount is called.
     */
    private int UsedCount;

    private String LocalInventoryItemCategoryAdditionID;

    /**
     * These six stored figures are never computed from Price or the tax rates in this class; each
     * changes only through its own setter.
     */
    private double UnitPriceAfterTaxDeliveryTaxRate;

    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;

    private double UnitPriceAfterTaxTakeAwayTaxRate;

    private double ServeAtRestaurantTaxAmount;

    private double TakeAwayTaxAmount;

    private double DeliveryTaxAmount;

    public String getInventoryItemDetailAdditionID() {
        return InventoryItemDetailAdditionID;
    }

    public void setInventoryItemDetailAdditionID(String inventoryItemDetailAdditionID) {
        this.InventoryItemDetailAdditionID = inventoryItemDetailAdditionID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    /**
     * Boolean accessors put the bean is-prefix in front of field names that already begin with Is,
     * so the getter for IsMenu is isIsMenu; the same pattern runs through every boolean field
     * here.
     */
    public boolean isIsMenu() {
        return IsMenu;
    }

    public void setIsMenu(boolean isMenu) {
        this.IsMenu = isMenu;
    }

    public String getSourceInventoryItemID() {
        return SourceInventoryItemID;
    }

    public void setSourceInventoryItemID(String sourceInventoryItemID) {
        this.SourceInventoryItemID = sourceInventoryItemID;
    }

    public String getInventoryItemCategoryAdditionID() {
        return InventoryItemCategoryAdditionID;
    }

    public void setInventoryItemCategoryAdditionID(String inventoryItemCategoryAdditionID) {
        this.InventoryItemCategoryAdditionID = inventoryItemCategoryAdditionID;
    }

    public double getPrice() {
        return Price;
    }

    /**
     * Only assigns; for example, raising Price from 10 to 12 leaves
     * UnitPriceAfterTaxTakeAwayTaxRate and TakeAwayTaxAmount at whatever values were last set, so
     * callers must update those through their own setters.
     */
    public void setPrice(double price) {
        this.Price = price;
    }

    public boolean isIsInActive() {
        return IsInActive;
    }

    public void setIsInActive(boolean isInActive) {
        this.IsInActive = isInActive;
    }

    public String getInventoryItemCategoryAdditionName() {
        return InventoryItemCategoryAdditionName;
    }

    public void setInventoryItemCategoryAdditionName(String inventoryItemCategoryAdditionName) {
        this.InventoryItemCategoryAdditionName = inventoryItemCategoryAdditionName;
    }

    public int getGroupSortOrder() {
        return GroupSortOrder;
    }

    public void setGroupSortOrder(int groupSortOrder) {
        this.GroupSortOrder = groupSortOrder;
    }

    public boolean isIsUserAddManual() {
        return IsUserAddManual;
    }

    public void setIsUserAddManual(boolean isUserAddManual) {
        this.IsUserAddManual = isUserAddManual;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public boolean isIsChecked() {
        return IsChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.IsChecked = isChecked;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        this.InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String note) {
        this.Note = note;
    }

    public boolean isIsLoadServer() {
        return IsLoadServer;
    }

    public void setIsLoadServer(boolean isLoadServer) {
        this.IsLoadServer = isLoadServer;
    }

    /**
     * May return null; assigning the result straight to a primitive double unboxes it and throws
     * NullPointerException when no rate was set.
     */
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

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        this.InventoryItemCode = inventoryItemCode;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public double getQuantity() {
        return Quantity;
    }

    /**
     * Quantity is a double, so fractional amounts such as 0.5 are stored as given; no sign or
     * range check is applied.
     */
    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    /**
     * Can return null, unlike getPrice; check for null before unboxing or using it in arithmetic.
     */
    public Double getPriceSalePolicy() {
        return PriceSalePolicy;
    }

    public void setPriceSalePolicy(Double priceSalePolicy) {
        this.PriceSalePolicy = priceSalePolicy;
    }

    public int getUsedCount() {
        return UsedCount;
    }

    public void setUsedCount(int usedCount) {
        this.UsedCount = usedCount;
    }

    public String getLocalInventoryItemCategoryAdditionID() {
        return LocalInventoryItemCategoryAdditionID;
    }

    public void setLocalInventoryItemCategoryAdditionID(String localInventoryItemCategoryAdditionID) {
        this.LocalInventoryItemCategoryAdditionID = localInventoryItemCategoryAdditionID;
    }

    public double getUnitPriceAfterTaxDeliveryTaxRate() {
        return UnitPriceAfterTaxDeliveryTaxRate;
    }

    public void setUnitPriceAfterTaxDeliveryTaxRate(double unitPriceAfterTaxDeliveryTaxRate) {
        this.UnitPriceAfterTaxDeliveryTaxRate = unitPriceAfterTaxDeliveryTaxRate;
    }

    public double getUnitPriceAfterTaxServeAtRestaurantTaxRate() {
        return UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double unitPriceAfterTaxServeAtRestaurantTaxRate) {
        this.UnitPriceAfterTaxServeAtRestaurantTaxRate = unitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public double getUnitPriceAfterTaxTakeAwayTaxRate() {
        return UnitPriceAfterTaxTakeAwayTaxRate;
    }

    public void setUnitPriceAfterTaxTakeAwayTaxRate(double unitPriceAfterTaxTakeAwayTaxRate) {
        this.UnitPriceAfterTaxTakeAwayTaxRate = unitPriceAfterTaxTakeAwayTaxRate;
    }

    public double getServeAtRestaurantTaxAmount() {
        return ServeAtRestaurantTaxAmount;
    }

    public void setServeAtRestaurantTaxAmount(double serveAtRestaurantTaxAmount) {
        this.ServeAtRestaurantTaxAmount = serveAtRestaurantTaxAmount;
    }

    public double getTakeAwayTaxAmount() {
        return TakeAwayTaxAmount;
    }

    public void setTakeAwayTaxAmount(double takeAwayTaxAmount) {
        this.TakeAwayTaxAmount = takeAwayTaxAmount;
    }

    /**
     * Returns the stored delivery tax amount as last set, or 0.0 if never set; it is not
     * recalculated from DeliveryTaxRate or Price.
     */
    public double getDeliveryTaxAmount() {
        return DeliveryTaxAmount;
    }

    public void setDeliveryTaxAmount(double deliveryTaxAmount) {
        this.DeliveryTaxAmount = deliveryTaxAmount;
    }
}
