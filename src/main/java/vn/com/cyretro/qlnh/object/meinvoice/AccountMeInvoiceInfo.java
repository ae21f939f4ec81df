/*
 * Models the invoicing account record as Gson reads it from JSON, with each field bound to a JSON
 * key through @SerializedName, so the Java names may differ from the keys. The record groups login
 * and branch data, invoice counters for the period, publishing and display switches, default buyer
 * and seller details, and a block of Esg connection fields. Every field has a getter, but only
 * nine have setters: the customer-fill, automatic machine-publish and
 * calculating-machine-publishing flags, the three default customer fields, the default template,
 * the recipient list and the step index. The others have no setter and can be filled by Gson,
 * which writes fields directly.
 */
package vn.com.cyretro.qlnh.object.meinvoice;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Mô tả thông tin tài khoản Me Invoice
 */
public class AccountMeInvoiceInfo {
    /**
     * This key is lower-case "id" while every other key here starts with a capital letter, so the
     * payload must use that exact spelling for the value to arrive.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("UserName")
    private String userName;
    @SerializedName("Password")
    private String password;
    @SerializedName("BranchID")
    private String branchID;
    /**
     * Gson binds by field and key, not by accessor name, so the getter isBranch() sharing this
     * field's name has no effect on mapping.
     */
    @SerializedName("IsBranch")
    private boolean isBranch;
    @SerializedName("CompanyTaxCode")
    private String companyTaxCode;
    /**
     * Kept as a raw integer with no mapping to named kinds in this class, so callers compare the
     * number directly.
     */
    @SerializedName("SignType")
    private int signType;
    @SerializedName("UsedInvoiceQuantity")
    private int usedInvoiceQuantity;
    /**
     * Gson fills this with a list when the key is present and leaves it null when the key is
     * absent, which callers iterating it must handle.
     */
    @SerializedName("NotificationRecipients")
    private List<String> notificationRecipients;
    @SerializedName("CircularFollow")
    private String circularFollow;
    @SerializedName("DefaultTemplate")
    private String defaultTemplate;
    @SerializedName("IsInvoiceWithCode")
    private boolean isInvoiceWithCode;
    /**
     * defaultMachinePublishEinvoice and autoMachinePublishEinvoice further down are separate keys
     * and fields; nothing here derives one from the other.
     */
    @SerializedName("DefaultMachinePublishEinvoice")
    private boolean defaultMachinePublishEinvoice;
    /**
     * This flag and the two show flags after it have getters only, so they keep whatever value was
     * read.
     */
    @SerializedName("ShowPaidAdditionOnEInvoice")
    private boolean showPaidAdditionOnEInvoice;
    @SerializedName("IsShowTipAmountMeInvoice")
    private boolean isShowTipAmountMeInvoice;
    @SerializedName("IsShowMeInvoiceOtherLanguage")
    private boolean isShowMeInvoiceOtherLanguage;
    @SerializedName("IsCalculatingMachinePublishing")
    private boolean isCalculatingMachinePublishing;
    @SerializedName("AllowCustomerFillMeInvoice")
    private boolean allowCustomerFillMeInvoice;
    @SerializedName("AllowsEditCancelInvoice")
    private boolean allowsEditCancelInvoice;
    @SerializedName("IsShowComboDetail")
    private boolean isShowComboDetail;
    @SerializedName("IsAddExtensionInfo")
    private boolean isAddExtensionInfo;
    @SerializedName("LinkSendTaxCompany")
    private String linkSendTaxCompany;
    @SerializedName("AutoSendInvoice")
    private boolean autoSendInvoice;
    /**
     * The three default customer fields are among the few with setters, so they can be changed
     * after the object is read.
     */
    @SerializedName("DefaultCustomerName")
    private String defaultCustomerName;
    @SerializedName("DefaultCustomerCompany")
    private String defaultCustomerCompany;
    @SerializedName("DefaultCustomerAddress")
    private String defaultCustomerAddress;
    @SerializedName("PaymentTypeFix")
    private boolean paymentTypeFix;
    @SerializedName("SellerLegalName")
    private String sellerLegalName;
    @SerializedName("SellerPhoneNumber")
    private String sellerPhoneNumber;
    @SerializedName("SellerAddressLine")
    private String sellerAddressLine;
    @SerializedName("AutoMachinePublishEinvoice")
    private boolean autoMachinePublishEinvoice;
    @SerializedName("AutoSendEmailMachinePublishEinvoice")
    private boolean autoSendEmailMachinePublishEinvoice;
    /**
     * The invoice counts are stored exactly as received; this class computes no total or remainder
     * from them, and an absent key leaves 0, so a zero cannot tell a missing value from a real
     * one.
     */
    @SerializedName("OpeningInvoiceQuantity")
    private int openingInvoiceQuantity;
    @SerializedName("TotalInvoiceQuantity")
    private int totalInvoiceQuantity;
    @SerializedName("RemainInvoiceQuantity")
    private int remainInvoiceQuantity;
    @SerializedName("CurrentInvoiceQuantity")
    private int currentInvoiceQuantity; // số lượng hóa đơn điện tử hệ thống được gọi tạo trong kỳ
    @SerializedName("IsSignInvoiceMachine")
    private boolean isSignInvoiceMachine; // có thực hiện phát hành hóa đơn máy hay ko (mặc định là false)
    @SerializedName("TotalRemainInvoiceMachineQuantity")
    private int totalRemainInvoiceMachineQuantity; // tổng số lượng hóa đơn máy còn lại (bao gồm cả số dôi ra)
    @SerializedName("TotalUsedInvoiceQuantity")
    private int totalUsedInvoiceQuantity; // tổng số lượng hóa đơn điện tử đã sử dụng trong kỳ (bao gồm cả số lượng dôi ra)
    @SerializedName("TotalRemainInvoiceQuantity")
    private int totalRemainInvoiceQuantity; // tổng số lượng hóa đơn còn lại trong kỳ (bao gồm cả số lượng dôi ra)
    /**
     * Unlike the other int fields, this one has a setter, so it can be changed after the object is
     * read.
     */
    @SerializedName("StepIndex")
    private int stepIndex;
    /**
     * startDate and expiredDate, like remainTime and esgExpiresIn further down, are kept as the
     * server's text; nothing in this class parses or checks them, so their format is whatever the
     * JSON carries.
     */
    @SerializedName("StartDate")
    private String startDate;
    @SerializedName("ExpiredDate")
    private String expiredDate;
    /**
     * The Esg fields from here to esgVerifyPassCode are read as sent; the two connected flags are
     * stored separately and nothing here keeps them in step.
     */
    @SerializedName("EsgUserName")
    private String esgUserName;
    @SerializedName("EsgObjectName")
    private String esgObjectName;
    @SerializedName("EsgEmail")
    private String esgEmail;
    @SerializedName("EsgCAUserId")
    private String esgCAUserId;
    @SerializedName("EsgFirstName")
    private String esgFirstName;
    @SerializedName("EsgLastName")
    private String esgLastName;
    @SerializedName("EsgPhoneNumber")
    private String esgPhoneNumber;
    @SerializedName("EsgPassword")
    private String esgPassword;
    @SerializedName("EsgCerNumber")
    private String esgCerNumber;
    @SerializedName("EsgConnected")
    private boolean esgConnected;
    @SerializedName("EsgV2Connected")
    private boolean esgV2Connected;
    @SerializedName("EsgVerifyPassCode")
    private boolean esgVerifyPassCode;
    @SerializedName("RemainTime")
    private String remainTime;
    @SerializedName("EsgExpiresIn")
    private String esgExpiresIn;
    @SerializedName("HasAccepted123")
    private boolean hasAccepted123;
    @SerializedName("LinkRegisterMe")
    private String linkRegisterMe;

    public String getBranchID() {
        return branchID;
    }

    public String getCircularFollow() {
        return circularFollow;
    }

    public String getCompanyTaxCode() {
        return companyTaxCode;
    }

    public int getCurrentInvoiceQuantity() {
        return currentInvoiceQuantity;
    }

    public String getDefaultCustomerAddress() {
        return defaultCustomerAddress;
    }

    public String getDefaultCustomerCompany() {
        return defaultCustomerCompany;
    }

    public String getDefaultCustomerName() {
        return defaultCustomerName;
    }

    public String getDefaultTemplate() {
        return defaultTemplate;
    }

    public String getEsgCAUserId() {
        return esgCAUserId;
    }

    public String getEsgCerNumber() {
        return esgCerNumber;
    }

    public String getEsgEmail() {
        return esgEmail;
    }

    public String getEsgExpiresIn() {
        return esgExpiresIn;
    }

    public String getEsgFirstName() {
        return esgFirstName;
    }

    public String getEsgLastName() {
        return esgLastName;
    }

    public String getEsgObjectName() {
        return esgObjectName;
    }

    public String getEsgPassword() {
        return esgPassword;
    }

    public String getEsgPhoneNumber() {
        return esgPhoneNumber;
    }

    public String getEsgUserName() {
        return esgUserName;
    }

    public String getExpiredDate() {
        return expiredDate;
    }

    public String getId() {
        return id;
    }

    public String getLinkRegisterMe() {
        return linkRegisterMe;
    }

    public String getLinkSendTaxCompany() {
        return linkSendTaxCompany;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this object's
     * recipients too.
     */
    public List<String> getNotificationRecipients() {
        return notificationRecipients;
    }

    public int getOpeningInvoiceQuantity() {
        return openingInvoiceQuantity;
    }

    public String getPassword() {
        return password;
    }

    public int getRemainInvoiceQuantity() {
        return remainInvoiceQuantity;
    }

    public String getRemainTime() {
        return remainTime;
    }

    public String getSellerAddressLine() {
        return sellerAddressLine;
    }

    public String getSellerLegalName() {
        return sellerLegalName;
    }

    public String getSellerPhoneNumber() {
        return sellerPhoneNumber;
    }

    public int getSignType() {
        return signType;
    }

    public String getStartDate() {
        return startDate;
    }

    public int getStepIndex() {
        return stepIndex;
    }

    public int getTotalInvoiceQuantity() {
        return totalInvoiceQuantity;
    }

    public int getTotalRemainInvoiceMachineQuantity() {
        return totalRemainInvoiceMachineQuantity;
    }

    public int getTotalRemainInvoiceQuantity() {
        return totalRemainInvoiceQuantity;
    }

    public int getTotalUsedInvoiceQuantity() {
        return totalUsedInvoiceQuantity;
    }

    public int getUsedInvoiceQuantity() {
        return usedInvoiceQuantity;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isAddExtensionInfo() {
        return isAddExtensionInfo;
    }

    public boolean isAllowCustomerFillMeInvoice() {
        return allowCustomerFillMeInvoice;
    }

    public boolean isAllowsEditCancelInvoice() {
        return allowsEditCancelInvoice;
    }

    public boolean isAutoMachinePublishEinvoice() {
        return autoMachinePublishEinvoice;
    }

    public boolean isAutoSendEmailMachinePublishEinvoice() {
        return autoSendEmailMachinePublishEinvoice;
    }

    public boolean isAutoSendInvoice() {
        return autoSendInvoice;
    }

    public boolean isBranch() {
        return isBranch;
    }

    public boolean isCalculatingMachinePublishing() {
        return isCalculatingMachinePublishing;
    }

    public boolean isDefaultMachinePublishEinvoice() {
        return defaultMachinePublishEinvoice;
    }

    public boolean isEsgConnected() {
        return esgConnected;
    }

    public boolean isEsgV2Connected() {
        return esgV2Connected;
    }

    public boolean isEsgVerifyPassCode() {
        return esgVerifyPassCode;
    }

    public boolean isHasAccepted123() {
        return hasAccepted123;
    }

    public boolean isInvoiceWithCode() {
        return isInvoiceWithCode;
    }

    public boolean isPaymentTypeFix() {
        return paymentTypeFix;
    }

    public boolean isShowComboDetail() {
        return isShowComboDetail;
    }

    public boolean isShowMeInvoiceOtherLanguage() {
        return isShowMeInvoiceOtherLanguage;
    }

    public boolean isShowPaidAdditionOnEInvoice() {
        return showPaidAdditionOnEInvoice;
    }

    public boolean isShowTipAmountMeInvoice() {
        return isShowTipAmountMeInvoice;
    }

    public boolean isSignInvoiceMachine() {
        return isSignInvoiceMachine;
    }

    /**
     * Each of the nine setters stores its argument unchanged, with no validation.
     */
    public void setAllowCustomerFillMeInvoice(boolean allowCustomerFillMeInvoice) {
        this.allowCustomerFillMeInvoice = allowCustomerFillMeInvoice;
    }

    /**
     * Writes autoMachinePublishEinvoice, the same field that isAutoMachinePublishEinvoice() reads.
     */
    public void setAutoMachinePublishEInvoice(boolean autoMachinePublishEInvoice) {
        this.autoMachinePublishEinvoice = autoMachinePublishEInvoice;
    }

    public void setCalculatingMachinePublishing(boolean isCalculatingMachinePublishing) {
        this.isCalculatingMachinePublishing = isCalculatingMachinePublishing;
    }

    public void setDefaultCustomerAddress(String defaultCustomerAddress) {
        this.defaultCustomerAddress = defaultCustomerAddress;
    }

    public void setDefaultCustomerCompany(String defaultCustomerCompany) {
        this.defaultCustomerCompany = defaultCustomerCompany;
    }

    public void setDefaultCustomerName(String defaultCustomerName) {
        this.defaultCustomerName = defaultCustomerName;
    }

    public void setDefaultTemplate(String defaultTemplate) {
        this.defaultTemplate = defaultTemplate;
    }

    /**
     * Stores the caller's list reference without copying, so later edits to that list show up
     * here; passing null clears the recipients.
     */
    public void setNotificationRecipients(List<String> notificationRecipients) {
        this.notificationRecipients = notificationRecipients;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }
}
