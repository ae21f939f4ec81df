/*
 * Describes one electronic invoice template record as Gson maps it from JSON, covering its
 * numbering series, type codes, raw content, publish and petrol flags, activity state and audit
 * stamps. Every field has a getter and a setter that store and return it unchanged, with no checks
 * or derived values. Date and byte-array fields are held by reference, so callers share the same
 * objects the record holds.
 */
package vn.com.cyretro.qlnh.object.meinvoice;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * Mô tả template HĐĐT
 */
public class TemplateData {
    /**
     * isPublished and isPublishedPetrol are separate keys; nothing in this class ties one to the
     * other.
     */
    @SerializedName("IsPublished")
    private boolean isPublished;
    @SerializedName("IsPublishedPetrol")
    private boolean isPublishedPetrol;
    /**
     * invoiceType, businessAreas and the other int codes are stored as raw numbers with no mapping
     * to names here, and hold 0 when the key is absent.
     */
    @SerializedName("InvoiceType")
    private int invoiceType;
    @SerializedName("BusinessAreas")
    private int businessAreas;
    /**
     * companyID is an int while the other identifiers in this record are strings, so a non-numeric
     * company value in the JSON fails to parse here.
     */
    @SerializedName("CompanyID")
    private int companyID;
    @SerializedName("TemplateName")
    private String templateName;
    @SerializedName("InvSeries")
    private String invSeries;
    /**
     * The JSON key is "IPTemplateID" while the field and its accessors use iptemplateID; only the
     * annotation links them.
     */
    @SerializedName("IPTemplateID")
    private String iptemplateID;
    @SerializedName("OrgInvSeries")
    private String orgInvSeries;
    @SerializedName("InvTemplateNo")
    private String invTemplateNo;
    @SerializedName("DefaultTemplateID")
    private String defaultTemplateID;
    @SerializedName("TemplateType")
    private int templateType;
    /**
     * With Gson's default adapters, a byte array is read from and written as a JSON array of
     * numbers; a text encoding of the content would need an adapter registered on the Gson
     * instance.
     */
    @SerializedName("TemplateContent")
    private byte[] templateContent;
    /**
     * The Date fields are parsed by the Gson instance's date handling, so the server's date text
     * must be in a form that instance accepts or reading fails.
     */
    @SerializedName("SignedDate")
    private Date signedDate;
    @SerializedName("XsltVersion")
    private int xsltVersion;
    /**
     * inactive and isActive further down are separate keys and fields; neither setter updates the
     * other, so both can be true at once.
     */
    @SerializedName("Inactive")
    private boolean inactive;
    @SerializedName("IsMoreVATRate")
    private boolean isMoreVATRate;
    @SerializedName("IsInheritFromOldTemplate")
    private boolean isInheritFromOldTemplate;
    @SerializedName("IsTemplatePetrol")
    private boolean isTemplatePetrol;
    /**
     * isTemplatePetrol, isPetrol and the earlier isPublishedPetrol are independent flags with no
     * relation kept here.
     */
    @SerializedName("IsPetrol")
    private boolean isPetrol;
    @SerializedName("IsSendSummary")
    private boolean isSendSummary;
    @SerializedName("IsCustomTemplate")
    private boolean isCustomTemplate;
    @SerializedName("ExpireDateType")
    private int expireDateType;
    /**
     * Stored as received; ordering templates by it is left to callers.
     */
    @SerializedName("SortOrder")
    private int sortOrder;
    @SerializedName("CreatedBy")
    private String createdBy;
    @SerializedName("CreatedDate")
    private Date createdDate;
    @SerializedName("ModifiedBy")
    private String modifiedBy;
    @SerializedName("ModifiedDate")
    private Date modifiedDate;
    @SerializedName("IsActive")
    private boolean isActive;

    public int getBusinessAreas() {
        return businessAreas;
    }

    public int getCompanyID() {
        return companyID;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public String getDefaultTemplateID() {
        return defaultTemplateID;
    }

    public int getExpireDateType() {
        return expireDateType;
    }

    public String getInvSeries() {
        return invSeries;
    }

    public String getInvTemplateNo() {
        return invTemplateNo;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public String getIptemplateID() {
        return iptemplateID;
    }

    public String getModifiedBy() {
        return modifiedBy;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    public String getOrgInvSeries() {
        return orgInvSeries;
    }

    public Date getSignedDate() {
        return signedDate;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    /**
     * Returns the array itself, so writing into it changes this template's content.
     */
    public byte[] getTemplateContent() {
        return templateContent;
    }

    public String getTemplateName() {
        return templateName;
    }

    public int getTemplateType() {
        return templateType;
    }

    public int getXsltVersion() {
        return xsltVersion;
    }

    /**
     * isActive() reads isActive while isInactive() reads inactive; nothing makes the two getters
     * inverses of each other.
     */
    public boolean isActive() {
        return isActive;
    }

    public boolean isCustomTemplate() {
        return isCustomTemplate;
    }

    public boolean isInactive() {
        return inactive;
    }

    public boolean isInheritFromOldTemplate() {
        return isInheritFromOldTemplate;
    }

    public boolean isMoreVATRate() {
        return isMoreVATRate;
    }

    public boolean isPetrol() {
        return isPetrol;
    }

    public boolean isPublished() {
        return isPublished;
    }

    public boolean isPublishedPetrol() {
        return isPublishedPetrol;
    }

    public boolean isSendSummary() {
        return isSendSummary;
    }

    public boolean isTemplatePetrol() {
        return isTemplatePetrol;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public void setBusinessAreas(int businessAreas) {
        this.businessAreas = businessAreas;
    }

    public void setCompanyID(int companyID) {
        this.companyID = companyID;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        this.createdDate = createdDate;
    }

    public void setCustomTemplate(boolean customTemplate) {
        isCustomTemplate = customTemplate;
    }

    public void setDefaultTemplateID(String defaultTemplateID) {
        this.defaultTemplateID = defaultTemplateID;
    }

    public void setExpireDateType(int expireDateType) {
        this.expireDateType = expireDateType;
    }

    public void setInactive(boolean inactive) {
        this.inactive = inactive;
    }

    public void setInheritFromOldTemplate(boolean inheritFromOldTemplate) {
        isInheritFromOldTemplate = inheritFromOldTemplate;
    }

    public void setInvSeries(String invSeries) {
        this.invSeries = invSeries;
    }

    public void setInvTemplateNo(String invTemplateNo) {
        this.invTemplateNo = invTemplateNo;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    public void setIptemplateID(String iptemplateID) {
        this.iptemplateID = iptemplateID;
    }

    public void setModifiedBy(String modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    public void setMoreVATRate(boolean moreVATRate) {
        isMoreVATRate = moreVATRate;
    }

    public void setOrgInvSeries(String orgInvSeries) {
        this.orgInvSeries = orgInvSeries;
    }

    public void setPetrol(boolean petrol) {
        isPetrol = petrol;
    }

    public void setPublished(boolean published) {
        isPublished = published;
    }

    public void setPublishedPetrol(boolean publishedPetrol) {
        isPublishedPetrol = publishedPetrol;
    }

    public void setSendSummary(boolean sendSummary) {
        isSendSummary = sendSummary;
    }

    public void setSignedDate(Date signedDate) {
        this.signedDate = signedDate;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * Keeps the caller's array without copying, so later changes to that array show up here;
     * passing null clears the content.
     */
    public void setTemplateContent(byte[] templateContent) {
        this.templateContent = templateContent;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setTemplatePetrol(boolean templatePetrol) {
        isTemplatePetrol = templatePetrol;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public void setXsltVersion(int xsltVersion) {
        this.xsltVersion = xsltVersion;
    }
}
