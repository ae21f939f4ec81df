package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SAVATInfo table; field names are the column names, keyed by VATID.
 */
public class SAVATInfoBase implements IObjectBaseDAO {

    private String CreatedBy;

    private Date CreatedDate;

    @IEditMode
    private int EditMode;

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String VATID;

    private String ModifiedBy;

    private Date ModifiedDate;

    // The VAT details the add screen fills in, copied by name from VATSAInvoice.
    private String RefNo;

    private String TaxCode;

    private String CustomerName;

    // The company the VAT invoice is made out to, printed in the bill's VAT block
    private String CompanyName;

    private String Tel;

    private String CompanyAddress;

    private String CompanyAddress2;

    private String Country;

    private String Province;

    private String City;

    private String ZipCode;

    private String Description;

    private String BranchID;

    private String PosTaxRD;

    private int RefType;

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

    public String getVATID() {
        return VATID;
    }

    public void setVATID(String vATID) {
        this.VATID = vATID;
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

    private boolean CalculatingMachinePublishing;

    private String RefID;

    public boolean isCalculatingMachinePublishing() {
        return CalculatingMachinePublishing;
    }

    public void setCalculatingMachinePublishing(boolean calculatingMachinePublishing) {
        this.CalculatingMachinePublishing = calculatingMachinePublishing;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    // The VAT invoice's e-invoice as it was issued (issue now, its number, series, tax office code,
    // transaction and release state), kept with it so a bill reprinted or the invoice reopened reads them
    private boolean IsPublishNow;
    private String EInvoiceNumber;
    private String InvoiceSeries;
    private String InvoiceCode;
    private String TransactionID;
    private int StatusReleaseEInvoice;
}
