/*
 * Holds one national record: its language, national name, location ID and created/modified audit
 * stamps. It can be built empty and filled through setters, or built in one step with the
 * seven-argument constructor, whose parameters follow the order in which the fields are declared.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class National {
    private String Language;
    private String NationalName;
    private String LocationID;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;

    public National() {

    }

    /**
     * All seven arguments are stored as given, nulls included. The Date arguments are kept by
     * reference, so changing a passed Date later also changes this object's value.
     */
    public National(String language, String nationalName, String locationID, String createdBy, Date createdDate, String modifiedBy, Date modifiedDate) {
        Language = language;
        NationalName = nationalName;
        LocationID = locationID;
        CreatedBy = createdBy;
        CreatedDate = createdDate;
        ModifiedBy = modifiedBy;
        ModifiedDate = modifiedDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getLanguage() {
        return Language;
    }

    public String getLocationID() {
        return LocationID;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getNationalName() {
        return NationalName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setLanguage(String language) {
        Language = language;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNationalName(String nationalName) {
        NationalName = nationalName;
    }
}
