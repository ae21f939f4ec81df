/*
 * Stores a voucher record's identity, publisher, name and description, an edit version, audit
 * fields and an inactive flag. Each accessor reads or writes one private field, with no
 * validation, defaults or derived values.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

public class VoucherBase {
    private String VoucherID;
    private String PublisherName;
    private String Description;
    private String VoucherName;
    /**
     * EditVersion is held as a String, and nothing here compares or increments it; it keeps
     * whatever the caller gives.
     */
    private String EditVersion;
    private String CreatedBy;
    /**
     * Unlike the tax-code detail entity, the audit dates here are java.util.Date objects rather
     * than Strings.
     */
    private Date CreatedDate;
    private String ModifiedBy;
    private Date ModifiedDate;
    private boolean Inactive;

    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * Returns the stored Date reference, not a copy, so changing the result changes this voucher's
     * created date; the other Date getters and setters share references in the same way.
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getDescription() {
        return Description;
    }

    public String getEditVersion() {
        return EditVersion;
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

    public boolean isInactive() {
        return Inactive;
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
