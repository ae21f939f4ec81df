/*
 * Holds the data of one order line as a plain bean: the item, quantity, prices, tax, kitchen and
 * bar sending and reminding, printing, cancellation, return, sync sender and audit fields. The
 * class annotation names the table "OrderDetail", and field annotations mark OrderID as the
 * reference ID, OrderDetailID as the primary key, EditMode with IEditMode and several fields with
 * IIgnoreAnnotation. The accessors only read and write their own field: none computes, validates
 * or touches another field, and nothing is shared between instances. There is no required call
 * order; a new instance starts with Java defaults except PrintStatus and OrderDetailStatus.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import androidx.annotation.Nullable;

import java.util.Date;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;

import vn.com.cyretro.qlnh.anotation.MISATable;

@MISATable(name = "OrderDetail")
public class OrderDetailBase implements IObjectBaseDAO {
    /**
     * Holds the identifier of the order this line belongs to. It is the only field marked as the
     * reference ID, so many lines can share one OrderID value while each keeps its own
     * OrderDetailID.
     */
    @IRefIDAnnotation(isRefID = true)
    private String OrderID;
    /**
     * The one field marked as primary key. It starts as null, and no generator runs here, so a
     * caller must set a value before the row can be told apart from others.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderDetailID;
    private String ItemID;
    private String ItemName;
    private String UnitID;
    /**
     * A double, so fractional quantities such as 0.5 can be stored. No setter compares it with
     * CookedQuantity, CookingQuantity, ServedQuantity or ReturnQuantity, so for example Quantity 3
     * with ServedQuantity 5 is accepted as is.
     */
    private double Quantity;
    private double UnitPrice;
    private String ParentID;
    /**
     * Stored on its own, not derived from Quantity and UnitPrice. With Quantity 2 and UnitPrice
     * 50, Amount stays at whatever was last passed to setAmount, and it is 0.0 until then.
     */
    private double Amount;
    private String TimeSlotID;
    private boolean UsedSalePriceByTimeSlot;
    private boolean AcceptExchange;
    private String OriginalItemID;
    private String Description;
    private boolean IsTakeAwayItem;
    /**
     * The explicit false matches Java's default, so a new instance reports isPrintStatus() as
     * false either way.
     */
    private boolean PrintStatus = false;
    private String SplitOrderDescription;
    private String UnitName;
    private String PromotionID;
    private String PromotionName;
    private String InventoryItemAdditionID;
    /**
     * The only numeric field held as a boxed Double, so it starts as null and can stay null, which
     * is distinct from a rate of 0.0. Code that assigns getTaxRate() to a primitive double throws
     * NullPointerException while it is null.
     */
    @Nullable
    private Double TaxRate;
    private String TaxID;
    private String SendKitchenBarGroupID;
    private int SortOrder;
    private String OrderDetailIDSendKitchen;
    private double CookedQuantity;
    private double CookingQuantity;
    private double ReturnQuantity;
    private double ReturnSAInvoiceQuantity;
    private String CancelReasonID;
    private String DeviceID;
    /**
     * A new instance starts at 1 rather than 0, so a line never explicitly set still reads 1 from
     * getOrderDetailStatus.
     */
    private int OrderDetailStatus = 1;
    private String AreaServiceID;
    /**
     * Date fields here start as null. Their setters store the caller's Date object itself, so
     * changing that object later also changes what this record returns.
     */
    private Date ModifiedDate;
    private String ModifiedBy;
    private Date CreatedDate;
    private String CreatedBy;
    /**
     * Marked with IEditMode. The int is stored as given, with no range check, through setEditMode,
     * which overrides the interface method.
     */
    @IEditMode
    private int EditMode;
    private String PrintKitchenBarID;
    private String OtherPrintKitchenBarID;
    private double ServedQuantity;// số lượng đã phục vụ
    private String CancelApproverID;
    // Lý do
    private String FreeItemReason;
    //In tạm tính
    private boolean PrintCheckOrderStatus;
    private int PrintCheckOrderCount;
    private String CancelReasonName;
    private String CancelApproverName;
    private String CancelEmployeeName;
    private String CancelName;
    private String CancelEmployeeID;
    private String SenderName;// tên người gửi đồng bộ
    private String ResenderName;// tên người gửi lại đồng bộ
    private String ReturnAreaServiceID;
    private boolean IsFreeItemFromOrder;
    private Date CheckIn;
    private Date CheckOut;
    /**
     * One of the fields marked with IIgnoreAnnotation; the others are OrderNo, EmployeeName,
     * BranchID, InventoryItemNameForKitchen, InventoryItemCode and isSetPrintCheckOrderStatusTrue.
     * They have the same plain getters and setters as the fields without the mark.
     */
    @IIgnoreAnnotation
    private String EmployeeID;
    @IIgnoreAnnotation
    private String OrderNo;
    private double QuantityFreeItem;
    private boolean IsStop;
    private Date ProcessingDate;
    private String LastChangeInfo;
    private Date LastRemindKitchenBarDate;
    private boolean IsPromotionDonateFood;
    @IIgnoreAnnotation
    private String EmployeeName;
    private int TimesToSendKitchenInOrder;
    private int TimesToRemindKitchen;
    private Date SendKitchenBarDate;
    @IIgnoreAnnotation
    private String BranchID;
    private boolean IsReprint;
    private String ReprintKitchenBarID;
    private int InventoryItemType;
    private int ReprintCount;
    @IIgnoreAnnotation
    private String InventoryItemNameForKitchen;
    private double TaxAmount;
    @IIgnoreAnnotation
    private String InventoryItemCode;
    /**
     * This lower-case field and its getter share the name isSetPrintCheckOrderStatusTrue, so its
     * setter ends up as setSetPrintCheckOrderStatusTrue. It is a separate flag from
     * PrintCheckOrderStatus: setting one leaves the other unchanged.
     */
    @IIgnoreAnnotation
    private boolean isSetPrintCheckOrderStatusTrue;

    public double getAmount() {
        return Amount;
    }

    /**
     * Overwrites Amount with no check against Quantity, UnitPrice or TaxAmount. Any double,
     * including a negative value or NaN, is kept.
     */
    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        this.AreaServiceID = areaServiceID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public boolean isAcceptExchange() {
        return AcceptExchange;
    }

    public void setAcceptExchange(boolean acceptExchange) {
        AcceptExchange = acceptExchange;
    }

    public String getCancelApproverID() {
        return CancelApproverID;
    }

    public void setCancelApproverID(String cancelApproverID) {
        this.CancelApproverID = cancelApproverID;
    }

    public String getCancelApproverName() {
        return CancelApproverName;
    }

    public void setCancelApproverName(String cancelApproverName) {
        CancelApproverName = cancelApproverName;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        CancelEmployeeID = cancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        CancelEmployeeName = cancelEmployeeName;
    }

    public String getCancelName() {
        return CancelName;
    }

    public void setCancelName(String cancelName) {
        CancelName = cancelName;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        CancelReasonID = cancelReasonID;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        CancelReasonName = cancelReasonName;
    }

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public void setCookedQuantity(double cookedQuantity) {
        CookedQuantity = cookedQuantity;
    }

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    public void setCookingQuantity(double cookingQuantity) {
        CookingQuantity = cookingQuantity;
    }

    /**
     * Trả về CreatedBy
     */
    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Gán giá trị CreatedBy
     *
     * @param createdBy giá trị cần gán
     */
    @Override
    public void setCreatedBy(String createdBy) {
        // Keeps the reference exactly as passed, so null is stored when null is given.
        this.CreatedBy = createdBy;
    }

    /**
     * Trả về CreatedDate
     */
    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * Gán giá trị CreatedDate
     *
     * @param createdDate giá trị cần gán
     */
    @Override
    public void setCreatedDate(Date createdDate) {
        // Stores the same Date instance the caller passes in, as the other Date setters in this
        // class also do.
        this.CreatedDate = createdDate;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    /**
     * Trả về EditMode
     */
    public int getEditMode() {
        return EditMode;
    }

    /**
     * Gán giá trị EditMode
     *
     * @param editMode giá trị cần gán
     */
    @Override
    public void setEditMode(int editMode) {
        // Any int is accepted; no check limits the value to a known set of modes.
        this.EditMode = editMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    /**
     * The parameter has the same name as the field, so the this. prefix is what makes the
     * assignment reach the field. Without it the line would assign the parameter to itself and
     * leave EmployeeID as it was.
     */
    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        // As in setEmployeeID, the capitalised parameter shadows the field, and this. is what
        // targets the field.
        this.EmployeeName = EmployeeName;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        this.InventoryItemCode = inventoryItemCode;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        this.InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        this.InventoryItemType = inventoryItemType;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        LastChangeInfo = lastChangeInfo;
    }

    public Date getLastRemindKitchenBarDate() {
        return LastRemindKitchenBarDate;
    }

    public void setLastRemindKitchenBarDate(Date lastRemindKitchenBarDate) {
        LastRemindKitchenBarDate = lastRemindKitchenBarDate;
    }

    /**
     * Trả về ModifiedBy
     */
    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    /**
     * Gán giá trị ModifiedBy
     *
     * @param modifiedBy giá trị cần gán
     */
    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    /**
     * Trả về ModifiedDate
     */
    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * Gán giá trị ModifiedDate
     *
     * @param modifiedDate giá trị cần gán
     */
    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        this.OrderDetailID = orderDetailID;
    }

    public int getOrderDetailStatus() {
        return OrderDetailStatus;
    }

    /**
     * Replaces the starting value of 1 with the given int. No range or transition between statuses
     * is checked here.
     */
    public void setOrderDetailStatus(int orderDetailStatus) {
        OrderDetailStatus = orderDetailStatus;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    public void setOriginalItemID(String originalItemID) {
        this.OriginalItemID = originalItemID;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        this.OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public String getParentID() {
        return ParentID;
    }

    /**
     * The parameter shadows the field, so this. must stay for the value to be stored.
     */
    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public int getPrintCheckOrderCount() {
        return PrintCheckOrderCount;
    }

    public void setPrintCheckOrderCount(int printCheckOrderCount) {
        PrintCheckOrderCount = printCheckOrderCount;
    }

    public boolean isPrintCheckOrderStatus() {
        return PrintCheckOrderStatus;
    }

    public void setPrintCheckOrderStatus(boolean printCheckOrderStatus) {
        PrintCheckOrderStatus = printCheckOrderStatus;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        this.PrintKitchenBarID = printKitchenBarID;
    }

    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public void setPrintStatus(boolean printStatus) {
        PrintStatus = printStatus;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        this.PromotionID = promotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        this.PromotionName = promotionName;
    }

    public double getQuantity() {
        return Quantity;
    }

    /**
     * Changes only Quantity. Amount and TaxAmount keep their earlier values until their own
     * setters are called.
     */
    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public boolean isReprint() {
        return IsReprint;
    }

    /**
     * Named setReprint, with isReprint as its getter, although the field is IsReprint; code that
     * builds accessor names from field names will not find this pair.
     */
    public void setReprint(boolean reprint) {
        IsReprint = reprint;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int reprintCount) {
        ReprintCount = reprintCount;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        this.ReprintKitchenBarID = reprintKitchenBarID;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public void setResenderName(String resenderName) {
        ResenderName = resenderName;
    }

    public String getReturnAreaServiceID() {
        return ReturnAreaServiceID;
    }

    /**
     * The parameter shadows the field of the same name, so the this. prefix is needed to store it.
     */
    public void setReturnAreaServiceID(String ReturnAreaServiceID) {
        this.ReturnAreaServiceID = ReturnAreaServiceID;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        ReturnQuantity = returnQuantity;
    }

    public double getReturnSAInvoiceQuantity() {
        return ReturnSAInvoiceQuantity;
    }

    public void setReturnSAInvoiceQuantity(double returnSAInvoiceQuantity) {
        ReturnSAInvoiceQuantity = returnSAInvoiceQuantity;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        SendKitchenBarDate = sendKitchenBarDate;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        this.SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    /**
     * Returns the stored value as is; it is not computed from CookedQuantity or Quantity.
     */
    public double getServedQuantity() {
        return ServedQuantity;
    }

    public void setServedQuantity(double servedQuantity) {
        ServedQuantity = servedQuantity;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public String getSplitOrderDescription() {
        return SplitOrderDescription;
    }

    public void setSplitOrderDescription(String splitOrderDescription) {
        this.SplitOrderDescription = splitOrderDescription;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public String getTaxID() {
        return TaxID;
    }

    public void setTaxID(String taxID) {
        this.TaxID = taxID;
    }

    /**
     * May return null, unlike the other numeric getters, which return 0.0 or 0 when never set.
     */
    public Double getTaxRate() {
        return TaxRate;
    }

    /**
     * Accepts null as well as any Double, and null is how the rate returns to having no value.
     */
    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.TimeSlotID = timeSlotID;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    public void setTimesToRemindKitchen(int timesToRemindKitchen) {
        TimesToRemindKitchen = timesToRemindKitchen;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        this.UnitID = unitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    /**
     * Uses the get prefix for a boolean field, while most boolean accessors in this class use is,
     * such as isAcceptExchange and isPrintStatus.
     */
    public boolean getUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }

    public boolean isSetPrintCheckOrderStatusTrue() {
        return isSetPrintCheckOrderStatusTrue;
    }

    /**
     * Only sets the lower-case flag; PrintCheckOrderStatus and PrintCheckOrderCount are left as
     * they were.
     */
    public void setSetPrintCheckOrderStatusTrue(boolean setPrintCheckOrderStatusTrue) {
        isSetPrintCheckOrderStatusTrue = setPrintCheckOrderStatusTrue;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    /**
     * The getter and setter drop the Is prefix of the field IsTakeAwayItem, and the getter is
     * isTakeAwayItem, so the bean property name differs from the field name.
     */
    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }
}
