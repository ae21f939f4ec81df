/*
 * Holds one row of data as a plain mutable entity. Each field has a getter and setter that return
 * or overwrite it directly, with no checks. It repeats several OrderBase fields, such as the
 * customer, employee, table, people count and times. Unlike OrderBase, it implements no interface
 * and has no @MISATable. OrderChangedHistoryID carries the primary-key annotation, while RefID
 * separately carries the ref-ID annotation.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

public class OrderChangedHistoryBase {

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    private String BranchID;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    private String CreatedBy;

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    /**
     * Stored and returned by reference, so changing the returned Date changes this row's value.
     */
    private Date CreatedDate;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        this.CustomerID = customerID;
    }

    private String CustomerID;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    private String CustomerName;

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.CustomerTel = customerTel;
    }

    private String CustomerTel;

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    @IEditMode
    private int EditMode;

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    private String EmployeeID;

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    private String EmployeeName;

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date fromTime) {
        this.FromTime = fromTime;
    }

    private Date FromTime;

    /**
     * The accessor drops the "Is" prefix, so the bean property is mergeOrder. It reads false until
     * set.
     */
    public boolean isMergeOrder() {
        return IsMergeOrder;
    }

    public void setMergeOrder(boolean mergeOrder) {
        this.IsMergeOrder = mergeOrder;
    }

    private boolean IsMergeOrder;

    /**
     * The name is spelled as in the field, and the bean property is tranferItem. It reads false
     * until set.
     */
    public boolean isTranferItem() {
        return IsTranferItem;
    }

    public void setTranferItem(boolean tranferItem) {
        this.IsTranferItem = tranferItem;
    }

    private boolean IsTranferItem;

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    private String ModifiedBy;

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    private Date ModifiedDate;

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.NumberOfPeople = numberOfPeople;
    }

    private int NumberOfPeople;

    public String getOrderChangedHistoryID() {
        return OrderChangedHistoryID;
    }

    public void setOrderChangedHistoryID(String orderChangedHistoryID) {
        this.OrderChangedHistoryID = orderChangedHistoryID;
    }

    /**
     * The primary key is null on a new instance, because nothing here generates it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String OrderChangedHistoryID;

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    /**
     * This field carries the ref-ID annotation on its own, apart from the primary key. In
     * OrderBase, OrderID holds both.
     */
    @IRefIDAnnotation(isRefID = true)
    private String RefID;

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    /**
     * An int that defaults to 0, with no range check; it sits beside RefID.
     */
    private int RefType;

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.RequestDescription = requestDescription;
    }

    private String RequestDescription;

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        this.ShippingDueDate = shippingDueDate;
    }

    private Date ShippingDueDate;

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    private String TableName;

}
