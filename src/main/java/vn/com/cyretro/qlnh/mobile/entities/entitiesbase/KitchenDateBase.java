/*
 * Holds one KitchenDate row as a mutable bean: every column sits in a private field with a getter
 * and setter that pass values through with no checks, conversion or side effects. Through
 * IObjectBaseDAO the audit columns and the edit mode are reached under that interface's methods,
 * so code that holds the interface can set and read them without knowing this type. KitchenDateID
 * is tagged as the key and EditMode with IEditMode; the class itself never reads either tag.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the KitchenDate table; field names are the column names, keyed by KitchenDateID.
 */
public class KitchenDateBase implements IObjectBaseDAO {

    private String BranchID;

    /**
     * A primitive double, so a row whose cancel quantity was never set reads 0.0, while the boxed
     * quantity fields further down read null in the same case.
     */
    private double CancelQuantity;

    private String CreatedBy;

    /**
     * Null until setCreatedDate is called; no constructor or default fills any Date field in this
     * class.
     */
    private Date CreatedDate;

    /**
     * Starts at 0 like any int field and changes only through setEditMode.
     */
    @IEditMode
    private int EditMode;

    private String InventoryItemID;

    /**
     * Tagged as the key but null until setKitchenDateID runs; nothing here generates an ID.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String KitchenDateID;

    /**
     * An int code that reads 0 until set; the class defines no allowed values for it.
     */
    private int KitchenDateType;

    private String KitchenID;

    private String ModifiedBy;

    private Date ModifiedDate;

    private Date OrderDate;

    private String OrderDetailIDSendKitchen;

    private String OrderNo;

    private Date ProcessingDate;

    /**
     * Boxed Double, unlike CancelQuantity: a row that never had it set returns null, so assigning
     * getProcessingQuantity() straight to a double throws NullPointerException on unboxing where
     * getCancelQuantity() would give 0.0. ReturnedQuantity and SendKitchenQuantity behave the same
     * way.
     */
    private Double ProcessingQuantity;

    private Date ReturnedOrderDate;

    private Double ReturnedQuantity;

    private Date SendKitchenDate;

    private Double SendKitchenQuantity;

    private String SenderName;

    private String TableName;

    private String UnitID;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public double getCancelQuantity() {
        return CancelQuantity;
    }

    /**
     * Stores the argument as given; a negative or NaN amount is kept unchanged.
     */
    public void setCancelQuantity(double cancelQuantity) {
        this.CancelQuantity = cancelQuantity;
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
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        this.InventoryItemID = inventoryItemID;
    }

    public String getKitchenDateID() {
        return KitchenDateID;
    }

    public void setKitchenDateID(String kitchenDateID) {
        this.KitchenDateID = kitchenDateID;
    }

    public int getKitchenDateType() {
        return KitchenDateType;
    }

    public void setKitchenDateType(int kitchenDateType) {
        this.KitchenDateType = kitchenDateType;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public void setKitchenID(String kitchenID) {
        this.KitchenID = kitchenID;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.OrderDate = orderDate;
    }

    public String getOrderDetailIDSendKitchen() {
        return OrderDetailIDSendKitchen;
    }

    public void setOrderDetailIDSendKitchen(String orderDetailIDSendKitchen) {
        this.OrderDetailIDSendKitchen = orderDetailIDSendKitchen;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public Date getProcessingDate() {
        return ProcessingDate;
    }

    public void setProcessingDate(Date processingDate) {
        this.ProcessingDate = processingDate;
    }

    public Double getProcessingQuantity() {
        return ProcessingQuantity;
    }

    /**
     * Accepts null, which puts the field back into the unset state a new row starts in.
     */
    public void setProcessingQuantity(Double processingQuantity) {
        this.ProcessingQuantity = processingQuantity;
    }

    public Date getReturnedOrderDate() {
        return ReturnedOrderDate;
    }

    public void setReturnedOrderDate(Date returnedOrderDate) {
        this.ReturnedOrderDate = returnedOrderDate;
    }

    public Double getReturnedQuantity() {
        return ReturnedQuantity;
    }

    public void setReturnedQuantity(Double returnedQuantity) {
        this.ReturnedQuantity = returnedQuantity;
    }

    public Date getSendKitchenDate() {
        return SendKitchenDate;
    }

    public void setSendKitchenDate(Date sendKitchenDate) {
        this.SendKitchenDate = sendKitchenDate;
    }

    public Double getSendKitchenQuantity() {
        return SendKitchenQuantity;
    }

    public void setSendKitchenQuantity(Double sendKitchenQuantity) {
        this.SendKitchenQuantity = sendKitchenQuantity;
    }

    public String getSenderName() {
        return SenderName;
    }

    public void setSenderName(String senderName) {
        this.SenderName = senderName;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        this.UnitID = unitID;
    }
}
