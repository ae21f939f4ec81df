/*
 * Holds a tax entry as a plain bean: a String TaxID, a double TaxRate, a description and audit
 * fields. Its setters store values unchanged and its getters return them. TaxID is the field
 * marked with IPrimaryKeyAnnotation, and no EditMode field exists in this class.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

public class TaxBase
{
    /**
     * Keeps the caller's Date reference rather than a copy, so later changes to that Date show
     * through getModifiedDate.
     */
    public void setModifiedDate(Date modifiedDate)
    {
        ModifiedDate = modifiedDate;
    }

    public void setModifiedBy(String modifiedBy)
    {
        ModifiedBy = modifiedBy;
    }

    public void setCreatedDate(Date createdDate)
    {
        CreatedDate = createdDate;
    }

    public void setCreatedBy(String createdBy)
    {
        CreatedBy = createdBy;
    }

    public void setDescription(String description)
    {
        Description = description;
    }

    /**
     * No range or scale check. Both 10 and 0.10 are accepted alike, and a negative rate is stored
     * too.
     */
    public void setTaxRate(double taxRate)
    {
        TaxRate = taxRate;
    }

    public void setTaxID(String taxID)
    {
        TaxID = taxID;
    }

    public Date getModifiedDate()
    {
        return ModifiedDate;
    }

    public String getModifiedBy()
    {
        return ModifiedBy;
    }

    public Date getCreatedDate()
    {
        return CreatedDate;
    }

    public String getCreatedBy()
    {
        return CreatedBy;
    }

    public String getDescription()
    {
        return Description;
    }

    public double getTaxRate()
    {
        return TaxRate;
    }

    public String getTaxID()
    {
        return TaxID;
    }

    /**
     * IPrimaryKeyAnnotation is used here without an argument, so its declared default applies. The
     * field stays null until setTaxID is called.
     */
    @IPrimaryKeyAnnotation
    private String TaxID;

    private double TaxRate;

    private String Description;

    private Date CreatedDate;

    private String CreatedBy;

    private Date ModifiedDate;

    private String ModifiedBy;
}
