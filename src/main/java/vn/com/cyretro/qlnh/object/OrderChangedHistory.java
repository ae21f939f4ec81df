/*
 * Records a change made to an order: the order's RefID and RefType, its table, request note, due
 * and start times, customer, employee and number of people, plus whether it came from a merge
 * (IsMergeOrder) or from IsTranferItem. Gson reads and writes the fields themselves, so the JSON
 * keys are the capitalized field names, e.g. IsMergeOrder rather than the bean name mergeOrder.
 * The identity and audit fields carry no @Expose and have setters only.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class OrderChangedHistory {
    /**
     * This field, BranchID and CreatedBy have setters but no getters here, so their values leave
     * the object only through serialization or reflection.
     */
    private String OrderChangedHistoryID;
    private String BranchID;
    private String CreatedBy;
    @Expose
    private int RefType;
    @Expose
    private String TableName;
    @Expose
    private String RequestDescription;
    @Expose
    private Date ShippingDueDate;
    @Expose
    private String RefID;
    /**
     * Renaming IsMergeOrder or IsTranferItem changes the JSON key Gson uses, so stored JSON under
     * the old name would no longer map to the field and would read as false.
     */
    @Expose
    private boolean IsMergeOrder;
    @Expose
    private boolean IsTranferItem;
    @Expose
    private String CustomerID;
    @Expose
    private String CustomerTel;
    @Expose
    private String CustomerName;
    @Expose
    private Date FromTime;
    /**
     * Defaults to 0 until set; no range check is made on the count.
     */
    @Expose
    private int NumberOfPeople;
    @Expose
    private String EmployeeID;
    @Expose
    private String EmployeeName;
    /**
     * EditMode, ModifiedDate, CreatedDate and ModifiedBy, like the three fields at the top, are
     * write-only in this class.
     */
    private int EditMode;
    private Date ModifiedDate;
    private Date CreatedDate;
    private String ModifiedBy;

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int RefType) {
        this.RefType = RefType;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String RequestDescription) {
        this.RequestDescription = RequestDescription;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date ShippingDueDate) {
        this.ShippingDueDate = ShippingDueDate;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public boolean isMergeOrder() {
        return IsMergeOrder;
    }

    public void setMergeOrder(boolean IsMergeOrder) {
        this.IsMergeOrder = IsMergeOrder;
    }

    public boolean isTranferItem() {
        return IsTranferItem;
    }

    public void setTranferItem(boolean IsTranferItem) {
        this.IsTranferItem = IsTranferItem;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date FromTime) {
        this.FromTime = FromTime;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int NumberOfPeople) {
        this.NumberOfPeople = NumberOfPeople;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    public void setOrderChangedHistoryID(String OrderChangedHistoryID) {
        this.OrderChangedHistoryID = OrderChangedHistoryID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }
}
