/*
 * Holds one line of an order, with its item, kitchen routing, quantity, price, send and print
 * data. Each accessor only stores or returns its own field, so quantities, amounts and status
 * codes are never checked or worked out here. Most fields have a getter and a setter.
 * IsSendKitchenBar, OtherPrintKitchenBarID, PrintCheckOrderCount, IsPrintCheckOrderStatus,
 * PromotionID, TimesToRemindKitchen and OrderDetailIDSendKitchen have setters only.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.Date;

/**
 * Unset fields keep Java defaults: false for the flags, 0 for the counts, statuses and quantities,
 * and null for the IDs, names and SendKitchenBarDate.
 */
public class SimpleOrderDetail {
    private boolean IsSendKitchenBar;
    private String PrintKitchenID;
    private String ItemID;
    private int InventoryItemType;
    private String ReturnAreaServiceID;
    private String AreaServiceID;
    private String RefDetailID;
    private String RefID;
    /**
     * RefDetailStatus and InventoryItemType are plain int values with no range check.
     */
    private int RefDetailStatus;
    /**
     * SortOrder is a plain int, and two lines may hold the same value. Any ordering by it needs
     * its own tie-break.
     */
    private int SortOrder;
    private String ParentID;
    private String ItemName;
    private String InventoryItemNameForKitchen;
    private String InventoryItemCode;
    private String InventoryItemAdditionID;
    private String UnitName;
    /**
     * Quantity, ServedQuantity, ReturnQuantity and ReturnSAInvoiceQuantity are doubles, each set
     * on its own. Nothing keeps the served or returned quantities at or below Quantity.
     */
    private double Quantity;
    private double ServedQuantity;
    private String Description;
    /**
     * Amount is not worked out from Quantity and UnitPrice. For example, with Quantity 2 and
     * UnitPrice 15000, Amount stays at whatever was last set, or 0.0 if it was never set.
     */
    private double Amount;
    private double UnitPrice;
    private String SenderName;
    private String ResenderName;
    private String CancelName;
    private int TimesToSendKitchenInOrder;
    private boolean IsTakeAwayItem;
    /**
     * SendKitchenBarDate holds the Date object passed in, not a copy.
     */
    private Date SendKitchenBarDate;
    private String LastChangeInfo;
    private boolean IsPrintStatus;
    private double ReturnQuantity;
    private double ReturnSAInvoiceQuantity;
    private String OtherPrintKitchenBarID;
    private int PrintCheckOrderCount;
    private boolean IsPrintCheckOrderStatus;
    private String PromotionID;
    private int TimesToRemindKitchen;
    private String OrderDetailIDSendKitchen;

    public String getPrintKitchenID() {
        return PrintKitchenID;
    }

    public void setPrintKitchenID(String PrintKitchenID) {
        this.PrintKitchenID = PrintKitchenID;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String ItemID) {
        this.ItemID = ItemID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int InventoryItemType) {
        this.InventoryItemType = InventoryItemType;
    }

    public String getReturnAreaServiceID() {
        return ReturnAreaServiceID;
    }

    public void setReturnAreaServiceID(String ReturnAreaServiceID) {
        this.ReturnAreaServiceID = ReturnAreaServiceID;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String AreaServiceID) {
        this.AreaServiceID = AreaServiceID;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public void setRefDetailID(String RefDetailID) {
        this.RefDetailID = RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public int getRefDetailStatus() {
        return RefDetailStatus;
    }

    public void setRefDetailStatus(int RefDetailStatus) {
        this.RefDetailStatus = RefDetailStatus;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int SortOrder) {
        this.SortOrder = SortOrder;
    }

    /**
     * Returns ParentID as stored, null if it was never set; no link to another line is checked
     * here.
     */
    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String InventoryItemNameForKitchen) {
        this.InventoryItemNameForKitchen = InventoryItemNameForKitchen;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String InventoryItemCode) {
        this.InventoryItemCode = InventoryItemCode;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String InventoryItemAdditionID) {
        this.InventoryItemAdditionID = InventoryItemAdditionID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String UnitName) {
        this.UnitName = UnitName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double Quantity) {
        this.Quantity = Quantity;
    }

    /**
     * Returns ServedQuantity as last set; it is independent of Quantity.
     */
    public double getServedQuantity() {
        return ServedQuantity;
    }

    public void setServedQuantity(double ServedQuantity) {
        this.ServedQuantity = ServedQuantity;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }

    public String getResenderName() {
        return ResenderName;
    }

    public void setResenderName(String ResenderName) {
        this.ResenderName = ResenderName;
    }

    public String getCancelName() {
        return CancelName;
    }

    public void setCancelName(String CancelName) {
        this.CancelName = CancelName;
    }

    /**
     * Returns the count last stored, or 0; no method here increments it.
     */
    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public void setTimesToSendKitchenInOrder(int TimesToSendKitchenInOrder) {
        this.TimesToSendKitchenInOrder = TimesToSendKitchenInOrder;
    }

    /**
     * The accessor pair drops the Is prefix: isTakeAwayItem and setTakeAwayItem read and write
     * IsTakeAwayItem.
     */
    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setTakeAwayItem(boolean IsTakeAwayItem) {
        this.IsTakeAwayItem = IsTakeAwayItem;
    }

    public Date getSendKitchenBarDate() {
        return SendKitchenBarDate;
    }

    public void setSendKitchenBarDate(Date SendKitchenBarDate) {
        this.SendKitchenBarDate = SendKitchenBarDate;
    }

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public void setLastChangeInfo(String LastChangeInfo) {
        this.LastChangeInfo = LastChangeInfo;
    }

    /**
     * Likewise, isPrintStatus and setPrintStatus read and write IsPrintStatus.
     */
    public boolean isPrintStatus() {
        return IsPrintStatus;
    }

    public void setPrintStatus(boolean IsPrintStatus) {
        this.IsPrintStatus = IsPrintStatus;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public void setReturnQuantity(double ReturnQuantity) {
        this.ReturnQuantity = ReturnQuantity;
    }

    public double getReturnSAInvoiceQuantity() {
        return ReturnSAInvoiceQuantity;
    }

    public void setReturnSAInvoiceQuantity(double ReturnSAInvoiceQuantity) {
        this.ReturnSAInvoiceQuantity = ReturnSAInvoiceQuantity;
    }

    public void setOtherPrintKitchenBarID(String OtherPrintKitchenBarID) {
        this.OtherPrintKitchenBarID = OtherPrintKitchenBarID;
    }

    /**
     * Stores the count by value, with no increment and no check against negatives.
     */
    public void setPrintCheckOrderCount(int PrintCheckOrderCount) {
        this.PrintCheckOrderCount = PrintCheckOrderCount;
    }

    /**
     * Writes IsPrintCheckOrderStatus, which has no getter.
     */
    public void setPrintCheckOrderStatus(boolean IsPrintCheckOrderStatus) {
        this.IsPrintCheckOrderStatus = IsPrintCheckOrderStatus;
    }

    public void setPromotionID(String PromotionID) {
        this.PromotionID = PromotionID;
    }

    public void setTimesToRemindKitchen(int TimesToRemindKitchen) {
        this.TimesToRemindKitchen = TimesToRemindKitchen;
    }

    public void setOrderDetailIDSendKitchen(String OrderDetailIDSendKitchen) {
        this.OrderDetailIDSendKitchen = OrderDetailIDSendKitchen;
    }

    /**
     * Writes IsSendKitchenBar; the field stays false unless this is called with true.
     */
    public void setSendKitchenBar(boolean IsSendKitchenBar) {
        this.IsSendKitchenBar = IsSendKitchenBar;
    }
}
