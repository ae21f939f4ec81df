/*
 * Holds one VAT invoice record with its series, codes, template, tax-authority message data,
 * release and mailing states, buyer and company details, and audit fields, mostly behind plain
 * getters and setters. The no-arg constructor leaves fields at their declared defaults. The
 * boolean constructor also stamps a new ID, the cached device, branch and user, the current time
 * and the ADD edit mode, so it is the one to use for a fresh record. Two field initializers run
 * for every instance: the release status starts at NOT_RELEASE, and IsPublishNow is read from the
 * PermissionManager singleton when the object is created.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;

public class VATSAInvoice {
    /**
     * Id của VAT_SA_Invoice
     */
    private String VATID;
    /**
     * Id chi nhánh
     */
    private String BranchID;
    /**
     * Like most fields below, this has no initializer and stays null until a setter or a
     * deserializer fills it.
     */
    private String InvoiceSeries;
    /**
     * Số hóa đơn
     */
    private String InvoiceCode;
    /**
     * 1 là hóa đơn giá trị, 0 là hóa đơn không giá trị
     */
    private boolean Status;
    /**
     * Ngày
     */
    private Date CreatedDate;
    /**
     * Mẫu số hóa đơn
     */
    private String TemplateCode;

    private String SellerTaxCode;

    private String MessageCode;

    private Date MessageRefDate;

    private String FullReceiptNo;

    private String MessageRefNo;

    private String TransactionID;

    /**
     * RefNo is a separate field from RefID further down; this class never links or compares the
     * two.
     */
    private String RefNo;

    private String InvoiceType;

    private String InvoiceTemplateID;

    private String InvoiceTemplateName;

    /**
     * These three fields have no access modifier, so other classes in this package can read and
     * write them directly without going through the getters and setters below.
     */
    String Explanation;
    String BuyerBankName;
    String BuyerBankAccount;

    /**
     * A boxed Integer with no initial value, so it is null until setStatusSendToTax runs;
     * getStatusSendToTax unboxes it to int and throws NullPointerException while it is null.
     */
    private Integer StatusSendToTax;
    /**
     * Có gửi mail cho khách hay không
     */
    private boolean IsSendMail;
    /**
     * Id của bản ghi hóa đơn sau khi được tổng cục thuế chấp nhận.
     */
    private String EInvoiceNumber;
    /**
     * Trạng thái hóa đơn đẩy lên tổng cục thuế.
     */
    private Integer StatusReleaseEInvoice = EInvoiceReleaseStatus.NOT_RELEASE.getValue();
    /**
     * Có phát hành luôn với hoá đơn k.
     */
    private boolean IsPublishNow = PermissionManager.getInstance().isDefaultEinvoiceMachine();
    /**
     * Nguyên nhân lỗi hóa đơn
     */
    private String ErrorNoteEinvoice;
    /**
     * Phân loại nghiệp vụ nào khiến cho bảng này có bản ghi.
     */
    private int RefType;
    /**
     * Id của mã số thuế công ty.
     */
    private String PosTaxRD;
    /**
     * Enum kiểu chỉnh sửa
     */
    @SerializedName("EditMode")
    private int EditMode;
    /**
     * Có phải là hoá đơn có mã hay không
     */
    private boolean IsInvoiceWithCode;
    private String AccountObjectIdentificationNumber;
    /**
     * Họ tên, tên khách hàng
     */
    private String CustomerName;
    /**
     * Số điện thoại
     */
    private String Tel;
    // region Phần thông tin công ty
    /**
     * Tên công ty nhận Einvoice.
     */
    private String CompanyName;
    /**
     * Mã số thuế công ty- ĐƠn vị nhận hóa đơn
     */
    private String TaxCode;
    /**
     * Địa chỉ
     */
    private String CompanyAddress;
    /**
     * Địa chỉ
     */
    private String CompanyAddress2;
    /**
     * Địa chỉ email
     */
    private String Email;
    /**
     * Diễn giải
     */
    private String Description;
    /**
     * Tỉnh/Thành phố
     */
    private String Province;
    /**
     * Phường xã
     */
    private String LocationID;
    /**
     * Quận/Huyện
     */
    private String City;
    /**
     * Quốc gia
     */
    private String Country;
    /**
     * Mã bưu chính
     */
    private String ZipCode;
    private String ReceiverEIvoiceName;
    //endregion
    /**
     * Trạng thái gửi mail cho khách hay không
     */
    private Integer StatusSendEmail;
    /**
     * Được tạo ra từ detail receipt dialog.
     */
    private boolean isCreateFromDetailDialog = false;
    /**
     * Có số hóa đơn nhưng chưa gửi thuế do chưa lấy mã
     */
    private boolean IsCalculatingMachinePublishing;
    /**
     * Tạo khi đẩy hóa đơn lên tổng cục thuế
     */
    private Date RefDateReleaseEInvoice;
    /**
     * Phiếu yc phát hành hóa đơn
     */
    private String RefID;
    /**
     * Đã xem xét trình huỷ hoá chưa
     */
    private boolean HasAccepted123;

    /**
     * Có request để gửi chữ ký số lên esign.
     */
    private boolean isRequestEsign;

    /**
     * Thông tư áp dụng
     */
    private String CircularFollow;

    /**
     * ID máy
     */
    private String DeviceID;
    /**
     * Người tạo bản ghi
     */
    private String CreatedBy;

    /**
     * Leaves every field at its declared default: strings, dates, StatusSendToTax and
     * StatusSendEmail are null, EditMode and RefType are 0, booleans are false except
     * IsPublishNow, and StatusReleaseEInvoice is NOT_RELEASE. The PermissionManager lookup for
     * IsPublishNow still runs.
     */
    public VATSAInvoice() {
    }

    /**
     * Builds a new record ready to be added: the caller chooses only Status, and each other value
     * set here comes from a UUID generator, the current clock or cached session values.
     */
    public VATSAInvoice(boolean status) {
        // A fresh UUID on each call, so each object built this way gets its own VATID.
        this.VATID = CommonUtils.generateUuid();
        // The device ID is whatever the cached preferences hold under Cache_DeviceID at
        // construction; later changes to that preference do not reach this object.
        this.DeviceID = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
        // The branch is read from the cache once, here; a branch switch afterwards does not change
        // this record.
        this.BranchID = CommonUtils.getCachedBranchId();
        // Starts true for each record built by this constructor, unlike the no-arg constructor,
        // where it stays false; callers clear it with setCalculatingMachinePublishing.
        this.IsCalculatingMachinePublishing = true;
        // Fully qualified because the enum is not imported and the int field EditMode shares its
        // name; the int value of ADD is stored, not the enum.
        this.EditMode = vn.com.cyretro.qlnh.enums.EditMode.ADD.getValue();
        this.Status = status;
        // The timestamp is taken at construction, not when the record is saved or sent.
        this.CreatedDate = new Date();
        // The cached user full name at construction time, stored as a copy of that string.
        this.CreatedBy = CommonUtils.getCachedUserFullName();
    }

    public String getAccountObjectIdentificationNumber() {
        return AccountObjectIdentificationNumber;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getBuyerBankAccount() {
        return BuyerBankAccount;
    }

    public String getBuyerBankName() {
        return BuyerBankName;
    }

    public String getCircularFollow() {
        return CircularFollow;
    }

    public String getCity() {
        return City;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public String getCompanyAddress2() {
        return CompanyAddress2;
    }

    public String getCompanyName() {
        return CompanyName;
    }

    public String getCountry() {
        return Country;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getDescription() {
        return Description;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getEInvoiceNumber() {
        return EInvoiceNumber;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmail() {
        return Email;
    }

    public String getErrorNoteEinvoice() {
        return ErrorNoteEinvoice;
    }

    public String getExplanation() {
        return Explanation;
    }

    public String getFullReceiptNo() {
        return FullReceiptNo;
    }

    public String getInvoiceCode() {
        return InvoiceCode;
    }

    public String getInvoiceSeries() {
        return InvoiceSeries;
    }

    public String getInvoiceTemplateID() {
        return InvoiceTemplateID;
    }

    public String getInvoiceTemplateName() {
        return InvoiceTemplateName;
    }

    public String getInvoiceType() {
        return InvoiceType;
    }

    public String getLocationID() {
        return LocationID;
    }

    public String getMessageCode() {
        return MessageCode;
    }

    public Date getMessageRefDate() {
        return MessageRefDate;
    }

    public String getMessageRefNo() {
        return MessageRefNo;
    }

    public String getPosTaxRD() {
        return PosTaxRD;
    }

    public String getProvince() {
        return Province;
    }

    public String getReceiverEIvoiceName() {
        return ReceiverEIvoiceName;
    }

    public Date getRefDateReleaseEInvoice() {
        return RefDateReleaseEInvoice;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public int getRefType() {
        return RefType;
    }

    public String getSellerTaxCode() {
        return SellerTaxCode;
    }

    /**
     * Unboxes StatusReleaseEInvoice, which starts at NOT_RELEASE's value; setStatusReleaseEInvoice
     * accepts only an int, so the field becomes null only if a deserializer writes null into it.
     */
    public int getStatusReleaseEInvoice() {
        return StatusReleaseEInvoice;
    }

    /**
     * Throws NullPointerException if called before setStatusSendEmail, because the Integer field
     * has no initial value.
     */
    public int getStatusSendEmail() {
        return StatusSendEmail;
    }

    public int getStatusSendToTax() {
        return StatusSendToTax;
    }

    public String getTaxCode() {
        return TaxCode;
    }

    public String getTel() {
        return Tel;
    }

    public String getTemplateCode() {
        return TemplateCode;
    }

    public String getTransactionID() {
        return TransactionID;
    }

    /**
     * Null for objects made with the no-arg constructor until setVATID or a deserializer sets it.
     */
    public String getVATID() {
        return VATID;
    }

    public String getZipCode() {
        return ZipCode;
    }

    public boolean isCalculatingMachinePublishing() {
        return IsCalculatingMachinePublishing;
    }

    public boolean isCreateFromDetailDialog() {
        return isCreateFromDetailDialog;
    }

    public boolean isHasAccepted123() {
        return HasAccepted123;
    }

    public boolean isInvoiceWithCode() {
        return IsInvoiceWithCode;
    }

    public boolean isPublishNow() {
        return IsPublishNow;
    }

    public boolean isRequestEsign() {
        return isRequestEsign;
    }

    /**
     * IsSendMail records only whether mail should be sent; the separate StatusSendEmail holds the
     * send state, and neither updates the other.
     */
    public boolean isSendMail() {
        return IsSendMail;
    }

    public boolean isStatus() {
        return Status;
    }

    public void setAccountObjectIdentificationNumber(String accountObjectIdentificationNumber) {
        AccountObjectIdentificationNumber = accountObjectIdentificationNumber;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setBuyerBankAccount(String buyerBankAccount) {
        BuyerBankAccount = buyerBankAccount;
    }

    public void setBuyerBankName(String buyerBankName) {
        BuyerBankName = buyerBankName;
    }

    public void setCalculatingMachinePublishing(boolean calculatingMachinePublishing) {
        IsCalculatingMachinePublishing = calculatingMachinePublishing;
    }

    public void setCircularFollow(String circularFollow) {
        CircularFollow = circularFollow;
    }

    public void setCity(String city) {
        City = city;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }

    public void setCompanyAddress2(String companyAddress2) {
        CompanyAddress2 = companyAddress2;
    }

    public void setCompanyName(String companyName) {
        CompanyName = companyName;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public void setCreateFromDetailDialog(boolean createFromDetailDialog) {
        isCreateFromDetailDialog = createFromDetailDialog;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    /**
     * Replaces the timestamp taken by the boolean constructor.
     */
    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setEInvoiceNumber(String EInvoiceNumber) {
        this.EInvoiceNumber = EInvoiceNumber;
    }

    /**
     * Takes the raw int; nothing here checks that it matches a value of the EditMode enum.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setErrorNoteEinvoice(String errorNoteEinvoice) {
        ErrorNoteEinvoice = errorNoteEinvoice;
    }

    public void setExplanation(String explanation) {
        Explanation = explanation;
    }

    public void setFullReceiptNo(String fullReceiptNo) {
        FullReceiptNo = fullReceiptNo;
    }

    public void setHasAccepted123(boolean hasAccepted123) {
        HasAccepted123 = hasAccepted123;
    }

    public void setInvoiceCode(String invoiceCode) {
        InvoiceCode = invoiceCode;
    }

    public void setInvoiceSeries(String invoiceSeries) {
        InvoiceSeries = invoiceSeries;
    }

    public void setInvoiceTemplateID(String invoiceTemplateID) {
        InvoiceTemplateID = invoiceTemplateID;
    }

    public void setInvoiceTemplateName(String invoiceTemplateName) {
        InvoiceTemplateName = invoiceTemplateName;
    }

    public void setInvoiceType(String invoiceType) {
        InvoiceType = invoiceType;
    }

    public void setInvoiceWithCode(boolean invoiceWithCode) {
        IsInvoiceWithCode = invoiceWithCode;
    }

    public void setLocationID(String locationID) {
        LocationID = locationID;
    }

    public void setMessageCode(String messageCode) {
        MessageCode = messageCode;
    }

    public void setMessageRefDate(Date messageRefDate) {
        MessageRefDate = messageRefDate;
    }

    public void setMessageRefNo(String messageRefNo) {
        MessageRefNo = messageRefNo;
    }

    public void setPosTaxRD(String posTaxRD) {
        PosTaxRD = posTaxRD;
    }

    public void setProvince(String province) {
        Province = province;
    }

    /**
     * Overrides the value read from PermissionManager when the object was created; later changes
     * in PermissionManager do not affect an existing instance.
     */
    public void setPublishNow(boolean publishNow) {
        IsPublishNow = publishNow;
    }

    public void setReceiverEIvoiceName(String receiverEIvoiceName) {
        ReceiverEIvoiceName = receiverEIvoiceName;
    }

    public void setRefDateReleaseEInvoice(Date refDateReleaseEInvoice) {
        RefDateReleaseEInvoice = refDateReleaseEInvoice;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    public void setRequestEsign(boolean requestEsign) {
        isRequestEsign = requestEsign;
    }

    public void setSellerTaxCode(String sellerTaxCode) {
        SellerTaxCode = sellerTaxCode;
    }

    public void setSendMail(boolean sendMail) {
        IsSendMail = sendMail;
    }

    public void setStatus(boolean status) {
        Status = status;
    }

    /**
     * Takes an int and boxes it, so through this setter the field cannot become null.
     */
    public void setStatusReleaseEInvoice(int statusReleaseEInvoice) {
        StatusReleaseEInvoice = statusReleaseEInvoice;
    }

    public void setStatusSendEmail(int statusSendEmail) {
        StatusSendEmail = statusSendEmail;
    }

    public void setStatusSendToTax(int statusSendToTax) {
        StatusSendToTax = statusSendToTax;
    }

    public void setTaxCode(String taxCode) {
        TaxCode = taxCode;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public void setTemplateCode(String templateCode) {
        TemplateCode = templateCode;
    }

    public void setTransactionID(String transactionID) {
        TransactionID = transactionID;
    }

    /**
     * Replaces the UUID set by the boolean constructor, for use when the object must carry an ID
     * that already exists.
     */
    public void setVATID(String VATID) {
        this.VATID = VATID;
    }

    public void setZipCode(String zipCode) {
        ZipCode = zipCode;
    }
}
