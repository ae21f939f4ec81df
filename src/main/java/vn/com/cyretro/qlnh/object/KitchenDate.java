/*
 * Holds the quantities and dates for an inventory item handled by a kitchen: amounts sent,
 * processing, returned and cancelled, with a date for each step. It also carries the order number,
 * order date, table, sender and unit. The constructor stamps each new instance with a fresh id and
 * the current time as created and modified date. It also sets the cached user's full name as
 * creator and modifier, and the cached branch id. Setters may later overwrite any of these, and
 * the remaining fields have plain accessors.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CommonUtils;

public class KitchenDate {
    private String BranchID;
    /**
     * Primitive double, so it reads 0 until set. The processing, returned and send quantities are
     * boxed and start as null instead.
     */
    private double CancelQuantity;
    private String CreatedBy;
    private Date CreatedDate;
    private int EditMode;
    private String InventoryItemID;
    private String KitchenDateID;
    private int KitchenDateType;
    private String KitchenID;
    private String ModifiedBy;
    private Date ModifiedDate;
    private Date OrderDate;
    private String OrderDetailIDSendKitchen;
    private String OrderNo;
    private Date ProcessingDate;
    /**
     * Boxed Double, so null means never set. Unboxing the getter's result into a double without a
     * null check throws NullPointerException.
     */
    private Double ProcessingQuantity;
    private Date ReturnedOrderDate;
    private Double ReturnedQuantity;
    private Date SendKitchenDate;
    private Double SendKitchenQuantity;
    private String SenderName;
    private String TableName;
    private String UnitID;

    /**
     * Runs for every instance, including one built to hold an already stored record. Such an
     * object keeps these generated values unless its setters or field assignment replace them.
     */
    public KitchenDate() {
        this.KitchenDateID = CommonUtils.generateUuid();
        // Created and modified dates come from two separate new Date() calls. They can therefore
        // differ by a few milliseconds and are distinct objects.
        this.CreatedDate = new Date();
        // The cached name and branch id are read once here. Later changes to the cache do not
        // affect an object that already exists.
        this.CreatedBy = CommonUtils.getCachedUserFullName();
        this.ModifiedDate = new Date();
        this.ModifiedBy = CommonUtils.getCachedUserFullName();
        this.BranchID = CommonUtils.getCachedBranchId();
    }

    public String getBranchID() {
        return BranchID;
    }

    public double getCancelQuantity() {
        return CancelQuantity;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getKitchenDateID() {
        return KitchenDateID;
    }

    public int getKitchenDateType() {
        return KitchenDateType;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public String getOrderDetailIDSendKitchen() {
        return OrderDetailIDSendKitchen;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public Date getProcessingDate() {
        return ProcessingDate;
    }

    public Double getProcessingQuantity() {
        return ProcessingQuantity;
    }

    public Date getReturnedOrderDate() {
        return ReturnedOrderDate;
    }

    public Double getReturnedQuantity() {
        return ReturnedQuantity;
    }

    public Date getSendKitchenDate() {
        return SendKitchenDate;
    }

    public Double getSendKitchenQuantity() {
        return SendKitchenQuantity;
    }

    public String getSenderName() {
        return SenderName;
    }

    public String getTableName() {
        return TableName;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelQuantity(double cancelQuantity) {
        CancelQuantity = cancelQuantity;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setKitchenDateID(String kitchenDateID) {
        KitchenDateID = kitchenDateID;
    }

    public void setKitchenDateType(int kitchenDateType) {
        KitchenDateType = kitchenDateType;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOrderDate(Date orderDate) {
        OrderDate = orderDate;
    }

    public void setOrderDetailIDSendKitchen(String orderDetailIDSendKitchen) {
        OrderDetailIDSendKitchen = orderDetailIDSendKitchen;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setProcessingDate(Date processingDate) {
        ProcessingDate = processingDate;
    }

    public void setProcessingQuantity(Double processingQuantity) {
        ProcessingQuantity = processingQuantity;
    }

    public void setReturnedOrderDate(Date returnedOrderDate) {
        ReturnedOrderDate = returnedOrderDate;
    }

    public void setReturnedQuantity(Double returnedQuantity) {
        ReturnedQuantity = returnedQuantity;
    }

    public void setSendKitchenDate(Date sendKitchenDate) {
        SendKitchenDate = sendKitchenDate;
    }

    public void setSendKitchenQuantity(Double sendKitchenQuantity) {
        SendKitchenQuantity = sendKitchenQuantity;
    }

    public void setSenderName(String senderName) {
        SenderName = senderName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setUnitID(String unitID) {
        UnitID = unitID;
    }
}
