/*
 * Holds a tax code entry as a plain bean of private fields with getters and setters: TaxCodeID,
 * the code itself, a company name and address, an int TempType, two boolean flags and audit
 * fields. Unlike ShiftRecordBase and TaxBase, its created and modified dates are Strings, so no
 * Date parsing or formatting happens and any text is accepted. TaxCodeID carries both
 * IRefIDAnnotation and IPrimaryKeyAnnotation(isPrimaryKey = true).
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

public class TaxCodeBase
{
    /**
     * Reads IsFromSync, which is written by setFromSync and is false for a new instance.
     */
    public boolean isFromSync()
    {
        return IsFromSync;
    }

    public int getEditMode()
    {
        return EditMode;
    }

    public String getModifiedDate()
    {
        return ModifiedDate;
    }

    public String getModifiedBy()
    {
        return ModifiedBy;
    }

    public String getCreatedDate()
    {
        return CreatedDate;
    }

    public String getCreatedBy()
    {
        return CreatedBy;
    }

    public String getCompanyName()
    {
        return CompanyName;
    }

    /**
     * Returns 0 until setTempType is called. No set of allowed values is enforced.
     */
    public int getTempType()
    {
        return TempType;
    }

    public String getAddress()
    {
        return Address;
    }

    /**
     * Reads IsGenerate, which is written by setGenerate and is false by default.
     */
    public boolean isGenerate()
    {
        return IsGenerate;
    }

    public String getTaxCode()
    {
        return TaxCode;
    }

    public String getTaxCodeID()
    {
        return TaxCodeID;
    }

    private boolean IsFromSync;

    private boolean IsGenerate;

    private int TempType;

    private int EditMode;

    private String Address;

    private String TaxCode;

    private String CompanyName;

    private String ModifiedDate;

    private String ModifiedBy;

    private String CreatedDate;

    private String CreatedBy;

    @IRefIDAnnotation
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String TaxCodeID;

    public void setTempType(int tempType)
    {
        TempType = tempType;
    }

    public void setAddress(String address)
    {
        Address = address;
    }

    public void setCreatedBy(String createdBy)
    {
        CreatedBy = createdBy;
    }

    /**
     * Stored as text exactly as given, so an empty or malformed date string is kept rather than
     * rejected. The same applies to setModifiedDate.
     */
    public void setCreatedDate(String createdDate)
    {
        CreatedDate = createdDate;
    }

    public void setModifiedBy(String modifiedBy)
    {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(String modifiedDate)
    {
        ModifiedDate = modifiedDate;
    }

    public void setCompanyName(String companyName)
    {
        CompanyName = companyName;
    }

    public void setTaxCode(String taxCode)
    {
        TaxCode = taxCode;
    }

    /**
     * Any int is accepted and stored. Nothing here checks it against a set of modes.
     */
    public void setEditMode(int editMode)
    {
        EditMode = editMode;
    }

    /**
     * The boolean setters drop the Is prefix, so the pairs are setFromSync/isFromSync and
     * setGenerate/isGenerate.
     */
    public void setFromSync(boolean fromSync)
    {
        IsFromSync = fromSync;
    }

    public void setGenerate(boolean generate)
    {
        IsGenerate = generate;
    }

    /**
     * Replaces the key value with no null, empty or duplicate check.
     */
    public void setTaxCodeID(String taxCodeID)
    {
        TaxCodeID = taxCodeID;
    }

}
