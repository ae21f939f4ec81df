/*
 * Plain data holder for a voucher record: ids, name, description, publisher, audit user and date
 * fields, an inactive flag and an edit version string. It holds no logic: every getter returns its
 * field as stored and every setter overwrites it without checks, so null strings and dates pass
 * through unchanged.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class Voucher {
    /**
     * Fields keep capitalized names and the accessors are written by hand, so renaming a field
     * does not rename its getter or setter.
     */
    private String VoucherID;
    private String VoucherName;
    private boolean Inactive;
    private String CreatedBy;
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String Description;
    private String PublisherName;
    private String EditVersion;


    /**
     * Leaves every reference field null and Inactive false until setters fill the object.
     */
    public Voucher() {
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public String getEditVersion() {
        return EditVersion;
    }

    /**
     * This boolean getter uses the is prefix, unlike getInactive in VoucherCard.
     */
    public boolean isInactive() {
        return Inactive;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public String getPublisherName() {
        return PublisherName;
    }

    public String getVoucherID() {
        return VoucherID;
    }

    public String getVoucherName() {
        return VoucherName;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setEditVersion(String editVersion) {
        EditVersion = editVersion;
    }

    public void setInactive(boolean inactive) {
        Inactive = inactive;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setPublisherName(String publisherName) {
        PublisherName = publisherName;
    }

    public void setVoucherID(String voucherID) {
        VoucherID = voucherID;
    }

    public void setVoucherName(String voucherName) {
        VoucherName = voucherName;
    }
}
