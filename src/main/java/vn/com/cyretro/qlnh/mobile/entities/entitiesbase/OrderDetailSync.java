/*
 * Holds one OrderDetailSync row as a large mutable bean: every column is a private field with a
 * getter and setter that store and return values unchecked, with no derived values, no constructor
 * logic and no links between fields. No field is tagged as a key and the class implements no
 * interface, so its audit and edit-mode accessors are ordinary methods; only EditMode carries the
 * IEditMode tag. Every numeric field is a primitive except TaxRate, a boxed Double and so the only
 * number here that can read back as null.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the OrderDetailSync table; field names are the column names.
 */
public class OrderDetailSync {

    /**
     * Every String field starts as null and stays so until its setter runs.
     */
    private String BranchID;

    private String CancelEmployeeID;

    private String CancelEmployeeName;

    private String EmployeeID;

    private String EmployeeName;

    private String OrderNo;

    /**
     * Not tagged as the key, unlike the ID fields of the other row classes in this package, so
     * nothing in this class marks which column identifies a row.
     */
    private String OrderDetailID;

    private String OrderID;

    /**
     * The only boxed number in the class: a new row returns null from getTaxRate, so assigning it
     * straight to a double throws NullPointerException on unboxing, while TaxAmount reads 0.0 in
     * the same case.
     */
    private Double TaxRate;

    private String ItemID;

    private String OrderDetailIDSendKitchen;

    private String ItemName;

    private String UnitID;

    private String UnitName;

    /**
     * Quantity and QuantityRequest are independent doubles; setting one never changes the other,
     * and a fractional value such as 0.5 is kept as passed.
     */
    private double Quantity;

    private double QuantityRequest;

    /**
     * Price, PriceSalePolicy and UnitPrice are three separate stored doubles; none is computed
     * from another here, so changing one leaves the others as they were.
     */
    private double Price;

    private double PriceSalePolicy;

    private double UnitPrice;

    /**
     * PromotionQuantity, PromotionAmount and PromotionRate are stored independently; a rate of 10
     * does not fill PromotionAmount.
     */
    private double PromotionQuantity;

    private double PromotionAmount;

    private double PromotionRate;

    private String RefDetailID;

    /**
     * CheckIn and CheckOut are null until set, and no ordering is enforced, so CheckOut may hold a
     * time before CheckIn.
     */
    private Date CheckIn;

    private Date CheckOut;

    private String PrintKitchenBarID;

    /**
     * An int that reads 0 on a new row; two rows may carry the same value, as nothing here checks
     * for duplicates.
     */
    private int SortOrder;

    /**
     * Stored, not derived: with Quantity 2 and UnitPrice 50 this still reads 0.0 until setAmount
     * is called, because no method multiplies them.
     */
    private double Amount;

    private String Description;

    /**
     * Primitive boolean, false on a new row.
     */
    private boolean PrintStatus;

    private String ChildItemID;

    private String PromotionID;

    private String PromotionName;

    /**
     * OrderDetailStatus and OrderDetailStatusInitial are separate ints; changing the status does
     * not touch the initial value.
     */
    private int OrderDetailStatus;

    private int CourseType;

    /**
     * Stored like Amount: setting TaxRate to 10.0 and Amount to 200 leaves this at 0.0 until
     * setTaxAmount is called.
     */
    private double TaxAmount;

    private String WeighItemID;

    private String SplitOrderDescription;

    /**
     * Null until set, as with every Date field here.
     */
    private Date SendKitchenBarDate;

    private int BookingDetailStatus;

    private String ReprintKitchenBarID;

    private String InventoryItemNameForKitchen;

    private String ChildPrintKitchenBarID;

    /**
     * Primitive boolean read through isIsChild; it is not tied to ParentID or ItemParentID, so a
     * row can be marked child with no parent ID set.
     */
    private boolean IsChild;

    private String CancelReasonID;

    private boolean PrintCheckOrderStatus;

    private String CustomerName;

    /**
     * ReprintCount and IsReprint are stored separately; a count of 3 does not set IsReprint to
     * true.
     */
    private int ReprintCount;

    private boolean IsReprint;

    private String CancelReasonName;

    private boolean IsTakeAwayItem;

    private String TableName;

    private String ItemParentID;

    private boolean IsRequireWeighingItem;

    /**
     * InventoryItemType and InventoryItemTypeOrigin are separate ints; setting one leaves the
     * other at its old value.
     */
    private int InventoryItemType;

    private String LastChangeInfo;

    private String FreeItemReason;

    private boolean IsPromotionDonateFood;

    private int OrderDetailStatusInitial;

    /**
     * TimesToSendKitchenInOrder and TimesToRemindKitchen are plain ints with no increment method,
     * so a count changes only when its setter is given a new total.
     */
    private int TimesToSendKitchenInOrder;

    private int TimesToRemindKitchen;

    private Date ProcessingDate;

    /**
     * An int rather than a boolean, read through getIsBooking, so any int value is kept, not just
     * 0 and 1.
     */
    private int IsBooking;

    /**
     * Primitive boolean, false on a new row; it does not depend on TimeSlotID being set.
     */
    private boolean UsedSalePriceByTimeSlot;

    /**
     * Audit fields are ordinary columns here with no interface behind them; nothing in the class
     * fills them automatically.
     */
    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    /**
     * Primitive boolean, false on a new row, read through isIsMenu.
     */
    private boolean IsMenu;

    private double QuantityFreeItem;

    private String InventoryItemMenuCategoryID;

    private String InventoryItemCode;

    private String InventoryItemName;

    private String TimeSlotID;

    private String GroupInventoryItem;

    private Date LastRemindKitchenBarDate;

    private int PromotionType;

    private String AreaServiceID;

    private String ReturnAreaServiceID;

    /**
     * CookingQuantity, CookedQuantity, ServedQuantity and ServedQuantityNotYet are four
     * independent doubles; the class keeps no sum between them, so ServedQuantity 1 with
     * ServedQuantityNotYet 1 does not force Quantity to 2.
     */
    private double CookingQuantity;

    private double CookedQuantity;

    private double ServedQuantity;

    private double ServedQuantityNotYet;

    private String InventoryItemID;

    private String DeviceID;

    /**
     * ReturnQuantity and ReturnSAInvoiceQuantity are separate doubles, each 0.0 until set.
     */
    private double ReturnQuantity;

    private double PromotionQuantityApply;

    /**
     * The only annotated field in the class; an int that starts at 0.
     */
    @IEditMode
    private int EditMode;

    private String InventoryItemKitchenID;

    private String InventoryItemAdditionID;

    private String ResenderName;

    private String SenderName;

    /**
     * ListKitchenID, ListOrderDetailID and ListChildDetail are each held as one String; this class
     * neither splits nor joins them, so any list format is built and read by the caller.
     */
    private String ListKitchenID;

    private boolean IsFreeItemFromOrder;

    private boolean IsStop;

    private String ListOrderDetailID;

    private String ListChildDetail;

    /**
     * AcceptExchange and AllowAdjustPrice are primitive booleans, false on a new row, read through
     * isAcceptExchange and isAllowAdjustPrice.
     */
    private boolean AcceptExchange;

    private boolean AllowAdjustPrice;

    private String OriginalItemID;

    private int InventoryItemTypeOrigin;

    private double ReturnSAInvoiceQuantity;

    private String CancelName;

    private String SendKitchenBarGroupID;

    /**
     * An int that reads 0 until set; the class defines no allowed values.
     */
    private int OrderType;

    private String OtherPrintKitchenBarID;

    private String CancelApproverName;

    private String CancelApproverID;

    /**
     * ParentID and ItemParentID are separate Strings; setting one does not fill the other.
     */
    private String ParentID;

    private boolean IsItemByTime;

    private boolean IsSplitOrder;

    /**
     * PrintCheckOrderCount and PrintCheckOrderStatus are stored separately; a count of 2 does not
     * set the status to true.
     */
    private int PrintCheckOrderCount;

    /**
     * TaxDescription and TaxID are plain Strings with no link to TaxRate or TaxAmount.
     */
    private String TaxDescription;

    private String TaxID;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        this.CancelEmployeeID = cancelEmployeeID;
    }

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        this.CancelEmployeeName = cancelEmployeeName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        this.OrderDetailID = orderDetailID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    /**
     * Returns null when no rate was set, so callers that need a double must check for null first.
     */
    public Double getTaxRate() {
        return TaxRate;
    }

    /**
     * Accepts null, which puts the rate back into the unset state a new row starts in.
     */
    public void setTaxRate(Double taxRate) {
        this.TaxRate = taxRate;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        this.ItemID = itemID;
    }

    public String getOrderDetailIDSendKitchen() {
        return OrderDetailIDSendKitchen;
    }

    public void setOrderDetailIDSendKitchen(String orderDetailIDSendKitchen) {
        this.OrderDetailIDSendKitchen = orderDetailIDSendKitchen;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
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
        this.UnitName = unitName;
    }

    public double getQuantity() {
        return Quantity;
    }

    /**
     * No range check: a negative, zero or NaN quantity is stored unchanged.
     */
    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    public double getQuantityRequest() {
        return QuantityRequest;
    }

    public void setQuantityRequest(double quantityRequest) {
        this.QuantityRequest = quantityRequest;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public double getPriceSalePolicy() {
        return PriceSalePolicy;
    }

    public void setPriceSalePolicy(double priceSalePolicy) {
        this.PriceSalePolicy = priceSalePolicy;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.UnitPrice = unitPrice;
    }

    public double getPromotionQuantity() {
        return PromotionQuantity;
    }

    public void setPromotionQuantity(double promotionQuantity) {
        this.PromotionQuantity = promotionQuantity;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(double promotionAmount) {
        this.PromotionAmount = promotionAmount;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setPromotionRate(double promotionRate) {
        this.PromotionRate = promotionRate;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public void setRefDetailID(String refDetailID) {
        this.RefDetailID = refDetailID;
    }

    public Date getCheckIn() {
        return CheckIn;
    }

    /**
     * Keeps the caller's Date object itself rather than a copy, so later changes to it show
     * through getCheckIn.
     */
    public void setCheckIn(Date checkIn) {
        this.CheckIn = checkIn;
    }

    public Date getCheckOut() {
        return CheckOut;
    }

    public void setCheckOut(Date checkOut) {
        this.CheckOut = checkOut;
    }

    public String getPrintKitchenBarID() {
        return PrintKitchenBarID;
    }

    public void setPrintKitchenBarID(String printKitchenBarID) {
        this.PrintKitchenBarID = printKitchenBarID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public double getAmount() {
        return Amount;
    }

    /**
     * Only this setter changes Amount; updating Quantity or UnitPrice afterwards leaves it stale.
     */
    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public boolean isPrintStatus() {
        return PrintStatus;
    }

    public void setPrintStatus(boolean printStatus) {
        this.PrintStatus = printStatus;
    }

    public String getChildItemID() {
        return ChildItemID;
    }

    public void setChildItemID(String childItemID) {
        this.ChildItemID = childItemID;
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

    public int getOrderDetailStatus() {
        return OrderDetailStatus;
    }

    public void setOrderDetailStatus(int orderDetailStatus) {
        this.OrderDetailStatus = orderDetailStatus;
    }

    public int getCourseType() {
        return CourseType;
    }

    public void setCourseType(int courseType) {
        this.CourseType = courseType;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.TaxAmount = taxAmount;
    }

    public String getWeighItemID() {
        return WeighItemID;
    }

    public void setWeighItemID(String weighItemID) {
        this.WeighItemID = weighItemID;
    }

    public String getSplitOrderDescription() {
        return SplitOrderDescription;
    }

    public void setSplitOrderDescription(String splitOrderDescription) {
        this.SplitOrderDescription = splitOrderDescription;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public void setSendKitchenBarDate(Date sendKitchenBarDate) {
        this.SendKitchenBarDate = sendKitchenBarDate;
    }

    public int getBookingDetailStatus() {
        return BookingDetailStatus;
    }

    public void setBookingDetailStatus(int bookingDetailStatus) {
        this.BookingDetailStatus = bookingDetailStatus;
    }

    public String getReprintKitchenBarID() {
        return ReprintKitchenBarID;
    }

    public void setReprintKitchenBarID(String reprintKitchenBarID) {
        this.ReprintKitchenBarID = reprintKitchenBarID;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String inventoryItemNameForKitchen) {
        this.InventoryItemNameForKitchen = inventoryItemNameForKitchen;
    }

    public String getChildPrintKitchenBarID() {
        return ChildPrintKitchenBarID;
    }

    public void setChildPrintKitchenBarID(String childPrintKitchenBarID) {
        this.ChildPrintKitchenBarID = childPrintKitchenBarID;
    }

    public boolean isIsChild() {
        return IsChild;
    }

    public void setIsChild(boolean isChild) {
        this.IsChild = isChild;
    }

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        this.CancelReasonID = cancelReasonID;
    }

    public boolean isPrintCheckOrderStatus() {
        return PrintCheckOrderStatus;
    }

    public void setPrintCheckOrderStatus(boolean printCheckOrderStatus) {
        this.PrintCheckOrderStatus = printCheckOrderStatus;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public int getReprintCount() {
        return ReprintCount;
    }

    public void setReprintCount(int reprintCount) {
        this.ReprintCount = reprintCount;
    }

    public boolean isIsReprint() {
        return IsReprint;
    }

    public void setIsReprint(boolean isReprint) {
        this.IsReprint = isReprint;
    }

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        this.CancelReasonName = cancelReasonName;
    }

    public boolean isIsTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setIsTakeAwayItem(boolean isTakeAwayItem) {
        this.IsTakeAwayItem = isTakeAwayItem;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public String getItemParentID() {
        return ItemParentID;
    }

    public void setItemParentID(String itemParentID) {
        this.ItemParentID = itemParentID;
    }

    public boolean isIsRequireWeighingItem() {
        return IsRequireWeighingItem;
    }

    public void setIsRequireWeighingItem(boolean isRequireWeighingItem) {
        this.IsRequireWeighingItem = isRequireWeighingItem;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        this.InventoryItemType = inventoryItemType;
    }

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        this.LastChangeInfo = lastChangeInfo;
    }

    public String getFreeItemReason() {
        return FreeItemReason;
    }

    public void setFreeItemReason(String freeItemReason) {
        this.FreeItemReason = freeItemReason;
    }

    public boolean isIsPromotionDonateFood() {
        return IsPromotionDonateFood;
    }

    public void setIsPromotionDonateFood(boolean isPromotionDonateFood) {
        this.IsPromotionDonateFood = isPromotionDonateFood;
    }

    public int getOrderDetailStatusInitial() {
        return OrderDetailStatusInitial;
    }

    public void setOrderDetailStatusInitial(int orderDetailStatusInitial) {
        this.OrderDetailStatusInitial = orderDetailStatusInitial;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public void setTimesToSendKitchenInOrder(int timesToSendKitchenInOrder) {
        this.TimesToSendKitchenInOrder = timesToSendKitchenInOrder;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    public void setTimesToRemindKitchen(int timesToRemindKitchen) {
        this.TimesToRemindKitchen = timesToRemindKitchen;
    }

    public Date getProcessingDate() {
        return ProcessingDate;
    }

    public void setProcessingDate(Date processingDate) {
        this.ProcessingDate = processingDate;
    }

    /**
     * Returns the stored int as is; 0 for a row where it was never set.
     */
    public int getIsBooking() {
        return IsBooking;
    }

    public void setIsBooking(int isBooking) {
        this.IsBooking = isBooking;
    }

    public boolean isUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        this.UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public boolean isIsMenu() {
        return IsMenu;
    }

    public void setIsMenu(boolean isMenu) {
        this.IsMenu = isMenu;
    }

    public double getQuantityFreeItem() {
        return QuantityFreeItem;
    }

    public void setQuantityFreeItem(double quantityFreeItem) {
        this.QuantityFreeItem = quantityFreeItem;
    }

    public String getInventoryItemMenuCategoryID() {
        return InventoryItemMenuCategoryID;
    }

    public void setInventoryItemMenuCategoryID(String inventoryItemMenuCategoryID) {
        this.InventoryItemMenuCategoryID = inventoryItemMenuCategoryID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        this.InventoryItemCode = inventoryItemCode;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        this.InventoryItemName = inventoryItemName;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.TimeSlotID = timeSlotID;
    }

    public String getGroupInventoryItem() {
        return GroupInventoryItem;
    }

    public void setGroupInventoryItem(String groupInventoryItem) {
        this.GroupInventoryItem = groupInventoryItem;
    }

    public Date getLastRemindKitchenBarDate() {
        return LastRemindKitchenBarDate;
    }

    public void setLastRemindKitchenBarDate(Date lastRemindKitchenBarDate) {
        this.LastRemindKitchenBarDate = lastRemindKitchenBarDate;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        this.PromotionType = promotionType;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        this.AreaServiceID = areaServiceID;
    }

    public String getReturnAreaServiceID() {
        return ReturnAreaServiceID;
    }

    public void setReturnAreaServiceID(String returnAreaServiceID) {
        this.ReturnAreaServiceID = returnAreaServiceID;
    }

    public double getCookingQuantity() {
        return CookingQuantity;
    }

    public void setCookingQuantity(double cookingQuantity) {
        this.CookingQuantity = cookingQuantity;
    }

    public double getCookedQuantity() {
        return CookedQuantity;
    }

    public void setCookedQuantity(double cookedQuantity) {
        this.CookedQuantity = cookedQuantity;
    }

    public double getServedQuantity() {
        return ServedQuantity;
    }

    public void setServedQuantity(double servedQuantity) {
        this.ServedQuantity = servedQuantity;
    }

    public double getServedQuantityNotYet() {
        return ServedQuantityNotYet;
    }

    public void setServedQuantityNotYet(double servedQuantityNotYet) {
        this.ServedQuantityNotYet = servedQuantityNotYet;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        this.ReturnQuantity = returnQuantity;
    }

    public double getPromotionQuantityApply() {
        return PromotionQuantityApply;
    }

    public void setPromotionQuantityApply(double promotionQuantityApply) {
        this.PromotionQuantityApply = promotionQuantityApply;
    }

    /**
     * Returns the IEditMode field; 0 when setEditMode was never called.
     */
    public int getEditMode() {
        return EditMode;
    }

    /**
     * Any int is accepted, including negative values.
     */
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getInventoryItemKitchenID() {
        return InventoryItemKitchenID;
    }

    public void setInventoryItemKitchenID(String inventoryItemKitchenID) {
        this.InventoryItemKitchenID = inventoryItemKitchenID;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public void setResenderName(String resenderName) {
        this.ResenderName = resenderName;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        this.SenderName = senderName;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public void setListKitchenID(String listKitchenID) {
        this.ListKitchenID = listKitchenID;
    }

    public boolean isIsFreeItemFromOrder() {
        return IsFreeItemFromOrder;
    }

    public void setIsFreeItemFromOrder(boolean isFreeItemFromOrder) {
        this.IsFreeItemFromOrder = isFreeItemFromOrder;
    }

    public boolean isIsStop() {
        return IsStop;
    }

    public void setIsStop(boolean isStop) {
        this.IsStop = isStop;
    }

    public String getListOrderDetailID() {
        return ListOrderDetailID;
    }

    public void setListOrderDetailID(String listOrderDetailID) {
        this.ListOrderDetailID = listOrderDetailID;
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public void setListChildDetail(String listChildDetail) {
        this.ListChildDetail = listChildDetail;
    }

    public boolean isAcceptExchange() {
        return AcceptExchange;
    }

    public void setAcceptExchange(boolean acceptExchange) {
        this.AcceptExchange = acceptExchange;
    }

    public boolean isAllowAdjustPrice() {
        return AllowAdjustPrice;
    }

    public void setAllowAdjustPrice(boolean allowAdjustPrice) {
        this.AllowAdjustPrice = allowAdjustPrice;
    }

    public String getOriginalItemID() {
        return OriginalItemID;
    }

    public void setOriginalItemID(String originalItemID) {
        this.OriginalItemID = originalItemID;
    }

    public int getInventoryItemTypeOrigin() {
        return InventoryItemTypeOrigin;
    }

    public void setInventoryItemTypeOrigin(int inventoryItemTypeOrigin) {
        this.InventoryItemTypeOrigin = inventoryItemTypeOrigin;
    }

    public double getReturnSAInvoiceQuantity() {
        return ReturnSAInvoiceQuantity;
    }

    public void setReturnSAInvoiceQuantity(double returnSAInvoiceQuantity) {
        this.ReturnSAInvoiceQuantity = returnSAInvoiceQuantity;
    }

    public String getCancelName() {
        return CancelName;
    }

    public void setCancelName(String cancelName) {
        this.CancelName = cancelName;
    }

    public String getSendKitchenBarGroupID() {
        return SendKitchenBarGroupID;
    }

    public void setSendKitchenBarGroupID(String sendKitchenBarGroupID) {
        this.SendKitchenBarGroupID = sendKitchenBarGroupID;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        this.OrderType = orderType;
    }

    public String getOtherPrintKitchenBarID() {
        return OtherPrintKitchenBarID;
    }

    public void setOtherPrintKitchenBarID(String otherPrintKitchenBarID) {
        this.OtherPrintKitchenBarID = otherPrintKitchenBarID;
    }

    public String getCancelApproverName() {
        return CancelApproverName;
    }

    public void setCancelApproverName(String cancelApproverName) {
        this.CancelApproverName = cancelApproverName;
    }

    public String getCancelApproverID() {
        return CancelApproverID;
    }

    public void setCancelApproverID(String cancelApproverID) {
        this.CancelApproverID = cancelApproverID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public boolean isIsItemByTime() {
        return IsItemByTime;
    }

    public void setIsItemByTime(boolean isItemByTime) {
        this.IsItemByTime = isItemByTime;
    }

    public boolean isIsSplitOrder() {
        return IsSplitOrder;
    }

    public void setIsSplitOrder(boolean isSplitOrder) {
        this.IsSplitOrder = isSplitOrder;
    }

    public int getPrintCheckOrderCount() {
        return PrintCheckOrderCount;
    }

    public void setPrintCheckOrderCount(int printCheckOrderCount) {
        this.PrintCheckOrderCount = printCheckOrderCount;
    }

    public String getTaxDescription() {
        return TaxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        this.TaxDescription = taxDescription;
    }

    public String getTaxID() {
        return TaxID;
    }

    /**
     * Stores the ID as given; null clears it.
     */
    public void setTaxID(String taxID) {
        this.TaxID = taxID;
    }
}
