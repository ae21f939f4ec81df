/*
 * Holds one SAInvoiceExtension row as private fields, each with a plain getter and setter, so
 * callers read and fill the columns by name. The audit fields and setEditMode carry @Override, so
 * shared code that works through IObjectBaseDAO can stamp creator, modifier and edit state without
 * knowing this type. @IEditMode and @IPrimaryKeyAnnotation mark the edit-state and key fields for
 * code that inspects annotations. No setter checks or converts its input, and no call order is
 * required: unset strings and dates stay null, ints stay 0.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SAInvoiceExtension table; field names are the column names, keyed by SAInvoiceExtensionID.
 */
public class SAInvoiceExtensionBase implements IObjectBaseDAO {

    private String CreatedBy;

    private Date CreatedDate;

    @IEditMode
    private int EditMode;

    /**
     * Plain int with no range check; 0 until set, and any value given is stored as is.
     */
    private int IncorrectType;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String OrderID;

    private String OrderNo;

    private int PaymentType;

    /**
     * The three print counters (PrintCount, PrintCountEntertainment, PrintTempCount) are
     * independent ints starting at 0, and no method here increments them, so a caller must read,
     * add and set back itself, e.g. getPrintCount() 2 then setPrintCount(3).
     */
    private int PrintCount;

    private int PrintCountEntertainment;

    private int PrintTempCount;

    private String RefID;

    private Date RefDate;

    private String RefNo;

    private int RefType;

    /**
     * The only field tagged as primary key; nothing here generates it, so it is null until
     * setSAInvoiceExtensionID runs.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String SAInvoiceExtensionID;

    private String TableName;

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

    /**
     * Stores the caller's Date reference itself, so changing that Date object later also changes
     * what getCreatedDate returns; every Date setter here behaves the same.
     */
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

    public int getIncorrectType() {
        return IncorrectType;
    }

    public void setIncorrectType(int incorrectType) {
        this.IncorrectType = incorrectType;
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

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        this.PaymentType = paymentType;
    }

    public int getPrintCount() {
        return PrintCount;
    }

    public void setPrintCount(int printCount) {
        this.PrintCount = printCount;
    }

    public int getPrintCountEntertainment() {
        return PrintCountEntertainment;
    }

    public void setPrintCountEntertainment(int printCountEntertainment) {
        this.PrintCountEntertainment = printCountEntertainment;
    }

    public int getPrintTempCount() {
        return PrintTempCount;
    }

    public void setPrintTempCount(int printTempCount) {
        this.PrintTempCount = printTempCount;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        this.RefDate = refDate;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String refNo) {
        this.RefNo = refNo;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    public String getSAInvoiceExtensionID() {
        return SAInvoiceExtensionID;
    }

    public void setSAInvoiceExtensionID(String sAInvoiceExtensionID) {
        this.SAInvoiceExtensionID = sAInvoiceExtensionID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }
}
