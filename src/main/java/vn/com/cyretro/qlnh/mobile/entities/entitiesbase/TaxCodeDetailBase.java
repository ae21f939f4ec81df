/*
 * Holds one tax-code detail record as plain mutable state: a key, the TaxCodeID it belongs to, the
 * code text, a customer, sync and generation flags, an edit mode and audit fields. Each accessor
 * reads or writes exactly one field with no checks, conversions or side effects, so any value,
 * null or empty included, is kept as given.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * TaxCodeDetail
 */
public class TaxCodeDetailBase {
    private String CreatedBy;
    /**
     * IPrimaryKeyAnnotation and IRefIDAnnotation have no import, so they resolve to types in this
     * same package.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String TaxCodeDetailID;
    @IRefIDAnnotation
    private String TaxCodeID;
    private String TaxCode;
    private String CustomerID;
    private boolean IsFromSync;
    /**
     * EditMode is a plain int with no annotation here, unlike the voucher-card and weigh-item
     * entities, and stays 0 until set.
     */
    private int EditMode;
    private String ModifiedBy;
    /**
     * Both audit dates are Strings, so nothing here parses or orders them, and their format is
     * whatever the caller stores.
     */
    private String CreatedDate;
    private String ModifiedDate;
    private boolean IsGenerate;

    public String getCreatedBy() {
        return CreatedBy;
    }

    public String getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public String getModifiedDate() {
        return ModifiedDate;
    }

    public String getTaxCode() {
        return TaxCode;
    }

    public String getTaxCodeDetailID() {
        return TaxCodeDetailID;
    }

    public String getTaxCodeID() {
        return TaxCodeID;
    }

    /**
     * The boolean accessors drop the "Is" prefix: isFromSync and setFromSync map to IsFromSync,
     * and isGenerate and setGenerate map to IsGenerate.
     */
    public boolean isFromSync() {
        return IsFromSync;
    }

    public boolean isGenerate() {
        return IsGenerate;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(String createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setFromSync(boolean fromSync) {
        IsFromSync = fromSync;
    }

    public void setGenerate(boolean generate) {
        IsGenerate = generate;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(String modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setTaxCode(String taxCode) {
        TaxCode = taxCode;
    }

    public void setTaxCodeDetailID(String taxCodeDetailID) {
        TaxCodeDetailID = taxCodeDetailID;
    }

    public void setTaxCodeID(String taxCodeID) {
        TaxCodeID = taxCodeID;
    }
}
