/*
 * Holds one booking line as a mutable record whose accessors only read or write their own field,
 * with no arithmetic between quantities, prices and amounts. The class implements IObjectBaseDAO.
 * The @Override marks show that this interface declares the Created/Modified getter and setter
 * pairs and setEditMode, so code written against the interface can stamp audit data and set the
 * edit mode without knowing the concrete type. BookingDetailID is the annotated primary key, and
 * EditMode carries the libraries.sqlite @IEditMode marker. BookingID is a plain String that
 * nothing here checks against any BookingBase.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the BookingDetail table; field names are the column names, keyed by BookingDetailID.
 */
public class BookingDetailBase implements IObjectBaseDAO {

    /**
     * ItemName, InventoryItemName and InventoryItemNameForKitchen are three independent Strings.
     * Setting one never fills in the others, and each is null on a new object.
     */
    private String ItemName;

    /**
     * BookingDetailID, not BookingID, is the annotated key, so many lines can carry the same
     * BookingID value.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String BookingDetailID;

    private String BookingID;

    private String ItemID;

    /**
     * ParentID is null by default, and this class neither resolves nor validates it.
     */
    private String ParentID;

    private String InventoryItemAdditionID;

    private String UnitID;

    /**
     * Quantity, CookedQuantity, CookingQuantity and ServedQuantity are separate doubles, each
     * changed only through its own setter. Nothing keeps them consistent with one another. For
     * example, setting Quantity to 2 and CookedQuantity to 5 stores exactly 2 and 5.
     */
    private double Quantity;

    private String Description;

    private int BookingDetailStatus;

    /**
     * The sort order starts at 0 and is not checked for uniqueness, so two lines can share a value
     * and their relative order is left to whoever sorts them.
     */
    private int SortOrder;

    private Date CreatedDate;

    private String CreatedBy;

    private Date ModifiedDate;

    private String ModifiedBy;

    private String AreaServiceID;

    private String PrintKitchenBarID;

    private String ReprintKitchenBarID;

    private String OtherPrintKitchenBarID;

    /**
     * Price, UnitPrice, OriginalPrice and Amount are each stored exactly as given. Amount is never
     * recomputed here. With Quantity 3 and Price 10, Amount stays whatever was last set, which is
     * 0.0 on a new object.
     */
    private double Price;

    private double Amount;

    private double CookedQuantity;

    private double CookingQuantity;

    private double UnitPrice;

    private String UnitName;

    private String InventoryItemKitchenID;

    private double OriginalPrice;

    private String InventoryItemName;

    private String InventoryItemNameForKitchen;

    private String InventoryItemCode;

    private String ListKitchenID;

    private String OriginalItemID;

    /**
     * The accessors for this field are isMenu/setMenu, which drop the Is prefix. Under JavaBeans
     * naming the property is therefore menu.
     */
    private boolean IsMenu;

    /**
     * InventoryItemType and InventoryItemTypeOrigin are two independent ints. Changing one leaves
     * the other as it was.
     */
    private int InventoryItemType;

    private int InventoryItemTypeOrigin;

    /**
     * setEditMode below is an IObjectBaseDAO override, so callers that hold only the interface
     * type can still change this field. Its default is 0.
     */
    @IEditMode
    private int EditMode;

    private int CourseType;

    /**
     * Whatever the name suggests, this is a plain boolean with accessors
     * isPrintStatus/setPrintStatus, and it is false on a new object.
     */
    private boolean PrintStatus;

    /**
     * IsReprint and ReprintCount are set separately. Calling setReprint(true) does not increment
     * ReprintCount, and raising the count does not set the flag.
     */
    private boolean IsReprint;

    private int ReprintCount;

    private Date ProcessingDate;

    private double ServedQuantity;

    /**
     * DeviceID, SenderName, CancelName and ResenderName are free Strings. The class does not look
     * any of them up or require them.
     */
    private String DeviceID;

    private String SenderName;

    private String CancelName;

    private String ResenderName;

    private String SendKitchenBarGroupID;

    private Date SendKitchenBarDate;

    /**
     * This counter starts at 0 and changes only through its setter. No method here increments it
     * when kitchen send fields such as SendKitchenBarDate change.
     */
    private int TimesToSendKitchenInOrder;

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }

    public String getBookingDetailID() {
        return BookingDetailID;
    }

    public void setBookingDetailID(String bookingDetailID) {
        this.BookingDetailID = bookingDetailID;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        this.BookingID = bookingID;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        this.ItemID = itemID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        this.UnitID = unitID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    public void setBookingDetailStatus(int bookingDetailStatus) {
        this.BookingDetailStatus = bookingDetailStatus;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    /**
     * This getter is one of the four audit pairs declared by IObjectBaseDAO. It returns null until
     * setCreatedDate is called, because the class never fills it in itself.
     */
    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        this.AreaServiceID = areaServiceID;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        this.PrintKitchenBarID = printKitchenBarID;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        this.ReprintKitchenBarID = reprintKitchenBarID;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        this.OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public void setCookedQuantity(double cookedQuantity) {
        this.CookedQuantity = cookedQuantity;
    }

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    public void setCookingQuantity(double cookingQuantity) {
        this.CookingQuantity = cookingQuantity;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.UnitPrice = unitPrice;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }

    public String getInventoryItemKitchenID() {
        return InventoryItemKitchenID;
    }

    public void setInventoryItemKitchenID(String inventoryItemKitchenID) {
        this.InventoryItemKitchenID = inventoryItemKitchenID;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.OriginalPrice = originalPrice;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        this.InventoryItemName = inventoryItemName;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        this.InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        this.InventoryItemCode = inventoryItemCode;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public void setListKitchenID(String listKitchenID) {
        this.ListKitchenID = listKitchenID;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    public void setOriginalItemID(String originalItemID) {
        this.OriginalItemID = originalItemID;
    }

    public boolean isMenu() {
        return IsMenu;
    }

    public void setMenu(boolean value) {
        this.IsMenu = value;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        this.InventoryItemType = inventoryItemType;
    }

    public int getInventoryItemTypeOrigin() {
        return InventoryItemTypeOrigin;
    }

    public void setInventoryItemTypeOrigin(int inventoryItemTypeOrigin) {
        this.InventoryItemTypeOrigin = inventoryItemTypeOrigin;
    }

    public int getEditMode() {
        return EditMode;
    }

    /**
     * This method is declared by IObjectBaseDAO. It overwrites the field with any int, with no
     * range check.
     */
    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public int getCourseType() {
        return CourseType;
    }

    public void setCourseType(int courseType) {
        this.CourseType = courseType;
    }

    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public void setPrintStatus(boolean printStatus) {
        this.PrintStatus = printStatus;
    }

    /**
     * The Is prefix is dropped here too, so the property name under JavaBeans naming is reprint.
     */
    public boolean isReprint() {
        return IsReprint;
    }

    public void setReprint(boolean value) {
        this.IsReprint = value;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int reprintCount) {
        this.ReprintCount = reprintCount;
    }

    public Date getProcessingDate() {
        return ProcessingDate;
    }

    public void setProcessingDate(Date processingDate) {
        this.ProcessingDate = processingDate;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public void setServedQuantity(double servedQuantity) {
        this.ServedQuantity = servedQuantity;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        this.SenderName = senderName;
    }

    public String getCancelName() {
        return CancelName;
    }

    public void setCancelName(String cancelName) {
        this.CancelName = cancelName;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public void setResenderName(String resenderName) {
        this.ResenderName = resenderName;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        this.SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        this.SendKitchenBarDate = sendKitchenBarDate;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        this.TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }
}
