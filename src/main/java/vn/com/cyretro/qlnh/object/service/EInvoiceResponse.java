/*
 * Models the JSON returned by the e-invoice service and maps it onto Java objects, through Gson
 * SerializedName annotations or plain field names. EInvoiceResponse is the outer envelope carrying
 * branch, company and a raw Data string. EInvoiceResult holds the decoded result lists, error
 * fields and company info, and the small static classes describe published invoices, downloaded
 * entries and invoice templates. Two enums turn server codes into behaviour: EConnectMeInvoice
 * gives numeric connection result codes, and EMeInvoiceServiceErrorCode maps textual service error
 * codes to Vietnamese messages for the user. getErrorMessageForDisplay uses the second enum only
 * when errorType equals the first enum's ServiceMeinvoiceErrorCode value.
 */
package vn.com.cyretro.qlnh.object.service;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.object.VATSAInvoice;

/**
 * Envelope object whose three fields Gson fills from the keys BranchID, CompanyCode and Data; the
 * setters let callers build or adjust one by hand.
 */
public class EInvoiceResponse {

    @SerializedName("BranchID")
    private String branchID;
    @SerializedName("CompanyCode")
    private String companyCode;
    /**
     * Kept as a plain string; nothing in this class parses it, so any structured content inside it
     * must be decoded by the caller.
     */
    @SerializedName("Data")
    private String data;

    public String getBranchID() {
        return branchID;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getData() {
        return data;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setData(String data) {
        this.data = data;
    }


	/**
	 * Numeric result codes of the connection layer. Declaration order does not follow the numbers:
	 * Exception is declared third but carries 2000, Success is declared fourth with 1, and no
	 * constant carries 6. So ordinal() is never the code; compare against type instead. This class
	 * has no reverse lookup from an int to a constant.
	 */
	public enum EConnectMeInvoice {
		ParamInvalid(-1),
		None(0),
		Exception(2000),
		Success(1),
		NotConnected(2),
		TokenNotUse(3),
		ErrorReleaseted(4),
		ServiceMeinvoiceErrorCode(5),
		unAuthenCallBack(7),
		ErrorNoteReleaseted(8),
		LoginError(9),
		TaxCodeEsignMeinvoiceInvalid(10),
		LisenceEsignExprire(11),
		EsignLoginError(12),
		PassCodeEsignInvalid(13),
		TaxCodeNotHasInvoiceCode(14),
		TaxCode51(15),
		Warning(16),
		Unauthorized(17),
		NoInternet(18);

		/**
		 * Package-visible and not final, so code in this package reads it directly, as
		 * getErrorMessageForDisplay does; each value must stay unique because comparisons are by
		 * raw int.
		 */
		int type;

		EConnectMeInvoice(int code) {
			type = code;
		}
	}

    /**
     * Decoded result block. Each field is bound by an explicit SerializedName, so the Java field
     * names can change freely but the quoted keys must keep matching the server JSON, including
     * the lowercase "data" key, which is a different key from the envelope's "Data".
     */
    public static class EInvoiceResult {


        /**
         * Left null when the DownloadInvoice key is absent, since the field has no initializer;
         * the same holds for the other list fields here.
         */
        @SerializedName("DownloadInvoice")
        private List<DownloadEInvoiceResult> downloadInvoice;


        @SerializedName("PublishInvoice")
        private List<PublishInvoice> publishInvoice;


        // này có 2 loại 1 obj còn 1 là 1 list(hình như là list template thì phải)
        @SerializedName("data")
        private Object companyInfo;


        @SerializedName("TemplateData")
        private List<TemplateData> templateData;


        @SerializedName("ErrorMessage")
        private String errorMessage;


        /**
         * Primitive int, so a response without ErrorType reads as 0, the same value as
         * EConnectMeInvoice.None.
         */
        @SerializedName("ErrorType")
        private int errorType;


        /**
         * When errorType is ServiceMeinvoiceErrorCode, getErrorMessageForDisplay treats this text
         * as the name of an EMeInvoiceServiceErrorCode constant.
         */
        @SerializedName("Message")
        private String message;

		/**
		 * List of VATSAInvoice records read from the SAVATInfo key; null when the key is missing.
		 */
		@SerializedName("SAVATInfo")
		private List<VATSAInvoice> saVATInfo;

		@SerializedName("SellerTaxCode")
		private String sellerTaxCode;

		/**
		 * Primitive boolean, so a missing Success key leaves it false.
		 */
		@SerializedName("Success")
		private boolean success;


        /**
         * Function      : Lay ve thong bao loi de hien thi
         * Parameters    : messageDefault - thong bao mac dinh
         * Returns       : thong bao theo ma loi cua meInvoice, neu khong co thi tra ve messageDefault
         */
        public String getErrorMessageForDisplay(String messageDefault) {
            // Only the service-error branch can produce a mapped text; every other path that
            // completes returns messageDefault unchanged, which is null if the caller passes null.
            try {
                // Example: errorType 5 with message "InvalidTaxCode" returns that constant's
                // tax-code text. errorType 5 with "invalidtaxcode" finds nothing, because the
                // match is case-sensitive, and errorType 1 skips the lookup; both of these give
                // messageDefault.
                if (errorType == EConnectMeInvoice.ServiceMeinvoiceErrorCode.type) {
                    EMeInvoiceServiceErrorCode errorCode = EMeInvoiceServiceErrorCode.getType(message);
                    if (errorCode != null) {
                        return errorCode.message;
                    }
                }
            } catch (Exception e) {
                // The exception is logged and swallowed, so display code falls through to the
                // default text instead of failing.
                CommonUtils.logException(e);
            }
            // Reached when the type differs, when the name matches no constant, or after an
            // exception was caught.
            return messageDefault;
        }

		public List<VATSAInvoice> getSaVATInfo() {
			return saVATInfo;
		}

		public String getSellerTaxCode() {
			return sellerTaxCode;
		}

		public List<DownloadEInvoiceResult> getDownloadInvoice() {
        return downloadInvoice;
    }

    public List<PublishInvoice> getPublishInvoice() {
        return publishInvoice;
    }

		public List<TemplateData> getTemplateData() {
			return templateData;
		}

		public boolean isSuccess() {
			return success;
		}

        /**
         * The field is declared as Object, so Gson yields a generic structure that follows the
         * JSON shape, a map for an object or a list for an array. Callers must check the runtime
         * type before casting.
         */
        public Object getCompanyInfo() {
            return companyInfo;
        }

		public String getErrorMessage() { return errorMessage;	}

        public int getErrorType() {
            return errorType;
		}

		/**
		 * Replaces the stored value; later reads through getCompanyInfo return whatever was set
		 * here instead of the decoded value.
		 */
		public void setCompanyInfo(Object companyInfo) { this.companyInfo = companyInfo; }

        public String getMessage() { return message;}
    }

    /**
     * Like the other static models below, it has no SerializedName annotations. Gson therefore
     * matches JSON keys to the field names exactly, capital letters included, and renaming
     * DownloadType or DownloadInvoices would leave the value at its default without any error.
     */
    public static class DownloadEInvoiceResult {

        /**
         * Primitive int, so an absent DownloadType reads as 0.
         */
        private int DownloadType;

        private List<DownloadInvoice> DownloadInvoices;

        public int getDownloadType() {
            return DownloadType;
        }

        public List<DownloadInvoice> getDownloadInvoices() {
            return DownloadInvoices;
        }
    }

    /**
     * Per-invoice publish outcome, read from the PublishInvoice list. It has no setters, so its
     * values change only through deserialization or reflection.
     */
    public static class PublishInvoice {

        private String ErrorCode;
        private String InvCode;
        /**
         * Gson converts this from the JSON value using the date handling set on the Gson instance
         * in use; this class sets none.
         */
        private Date InvDate;
        private String InvNo;
        private String RefID;
        private String InvTemplateNo;
        private String TransactionID;
        private String InvSeries;

        public String getErrorCode() {
            return ErrorCode;
        }

        public String getInvCode() {
            return InvCode;
        }

        public Date getInvDate() {
            return InvDate;
        }

        public String getInvNo() {
            return InvNo;
        }

        public String getRefID() {
            return RefID;
        }

        public String getTransactionID() {
            return TransactionID;
        }

        public String getInvTemplateNo() {
            return InvTemplateNo;
        }

        public String getInvSeries() {
            return InvSeries;
        }
    }

    /**
     * Invoice template description read from TemplateData. Unlike the other result models it also
     * has setters, so a caller can build or edit one after decoding. The boolean fields prefixed
     * Is map to keys such as IsPublished, while their accessors drop the prefix (isPublished,
     * setPublished).
     */
    public static class TemplateData {

        private boolean Inactive;

        private String InvSeries;

        private String InvTemplateNo;

        private int InvoiceType;

        private boolean IsCustomTemplate;

        private boolean IsInheritFromOldTemplate;

        private boolean IsPublished;

        private boolean IsSendSummary;

        /**
         * Follows the same date-conversion rule as InvDate in PublishInvoice.
         */
        private Date SignedDate;

        private int SortOrder;

        private String TemplateName;

        private int TemplateType;

        private int XsltVersion;

        private int BusinessAreas;

        private int CompanyID;

        private String DefaultTemplateID;

        private String IPTemplateID;

        private String OrgInvSeries;

        public boolean isInactive() {
            return Inactive;
        }

        public String getInvSeries() {
            return InvSeries;
        }

        public String getInvTemplateNo() {
            return InvTemplateNo;
        }

        public int getInvoiceType() {
            return InvoiceType;
        }

        public boolean isCustomTemplate() {
            return IsCustomTemplate;
        }

        public boolean isInheritFromOldTemplate() {
            return IsInheritFromOldTemplate;
        }

        public boolean isPublished() {
            return IsPublished;
        }

        public boolean isSendSummary() {
            return IsSendSummary;
        }

        public Date getSignedDate() {
            return SignedDate;
        }

        public int getSortOrder() {
            return SortOrder;
        }

        public String getTemplateName() {
            return TemplateName;
        }

        public int getTemplateType() {
            return TemplateType;
        }

        public int getXsltVersion() {
            return XsltVersion;
        }

        public int getBusinessAreas() {
            return BusinessAreas;
        }

        public int getCompanyID() {
            return CompanyID;
        }

        public String getDefaultTemplateID() {
            return DefaultTemplateID;
        }

        public String getIPTemplateID() {
            return IPTemplateID;
        }

        public String getOrgInvSeries() {
            return OrgInvSeries;
        }

        public void setInactive(boolean inactive) {
            Inactive = inactive;
        }

        public void setInvSeries(String invSeries) {
            InvSeries = invSeries;
        }

        public void setInvTemplateNo(String invTemplateNo) {
            InvTemplateNo = invTemplateNo;
        }

        public void setInvoiceType(int invoiceType) {
            InvoiceType = invoiceType;
        }

        public void setCustomTemplate(boolean customTemplate) {
            IsCustomTemplate = customTemplate;
        }

        public void setInheritFromOldTemplate(boolean inheritFromOldTemplate) {
            IsInheritFromOldTemplate = inheritFromOldTemplate;
        }

        public void setPublished(boolean published) {
            IsPublished = published;
        }

        public void setSendSummary(boolean sendSummary) {
            IsSendSummary = sendSummary;
        }

        public void setSignedDate(Date signedDate) {
            SignedDate = signedDate;
        }

        public void setSortOrder(int sortOrder) {
            SortOrder = sortOrder;
        }

        public void setTemplateName(String templateName) {
            TemplateName = templateName;
        }

        public void setTemplateType(int templateType) {
            TemplateType = templateType;
        }

        public void setXsltVersion(int xsltVersion) {
            XsltVersion = xsltVersion;
        }

        public void setBusinessAreas(int businessAreas) {
            BusinessAreas = businessAreas;
        }

        public void setCompanyID(int companyID) {
            CompanyID = companyID;
        }

        public void setDefaultTemplateID(String defaultTemplateID) {
            DefaultTemplateID = defaultTemplateID;
        }

        public void setIPTemplateID(String IPTemplateID) {
            this.IPTemplateID = IPTemplateID;
        }

        public void setOrgInvSeries(String orgInvSeries) {
            OrgInvSeries = orgInvSeries;
        }
    }

    /**
     * One entry of a download result, bound to the keys TransactionID, Data and ErrorCode exactly
     * as the fields are spelled.
     */
    public static class DownloadInvoice {

        private String TransactionID;

        private String Data;

        private String ErrorCode;

        public String getTransactionID() {
            return TransactionID;
        }

        public String getData() {
            return Data;
        }

        public String getErrorCode() {
            return ErrorCode;
        }
    }

    /**
     * Textual error codes of the service. The constant names are the match keys used by getType,
     * so a new code must be added with its exact server spelling, and renaming a constant stops it
     * from matching. Several constants share identical message text, so the message alone does not
     * identify the code.
     */
    public enum EMeInvoiceServiceErrorCode {

        InvalidParameter("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại."),
        NotSetEsignInWeb("Bạn chưa kết nối Esign. Vui lòng kết nối Esign để thực hiện tính năng này."),
        InvalidAppID("Kết nối với meInvoice không thành công. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        InvalidTaxCode("Mã số thuế không hợp lệ, vui lòng kiểm tra lại."),
        InvalidDuplicateRefID("Hóa đơn đã tồn tại trên meInvoice. Vui lòng kiểm tra lại."),
        InactiveAppID("Kết nối với meInvoice không thành công. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        InvalidLoginInfo("Thông tin kết nối meInvoice không chính xác. Vui lòng kiểm tra lại."),
        Exception("Kết nối với meInvoice không thành công. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        UnAuthorize("Lỗi kết nối meInvoice. Vui lòng kiểm tra lại."),
        InvoiceNotExist("Hóa đơn không tồn tại trên meInvoice. Vui lòng kiểm tra lại."),
        InvoiceDeleted("Hóa đơn đã bị xóa trên MISA meInvoice. Vui lòng kiểm tra lại."),
        TemplateNotExist("Mẫu hóa đơn không tồn tại, vui lòng kiểm tra lại."),
        ConvertError("Có lỗi xảy ra trong quá trình chuyển đổi chứng từ trên MISA meInvoice. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        UserNotExist("Người dùng không tồn tại"),
        LicenseNotExist("Chưa có tài nguyên"),
        InvoiceTemplateNotExist("Bạn chưa thiết lập mẫu hóa đơn, vui lòng thiết lập mẫu hóa đơn trên phần mềm MISA meInvoice trước khi thực hiện tính năng này."),
        InvoiceQuantityTooLarge("Số lượng hóa đơn phát hành quá lớn."),
        RequireInfo("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại."),
        InvalidInvNo("Số hóa đơn không hợp lệ. Vui lòng kiểm tra lại."),
        License_NotAcceptAgreement("Bạn chưa đồng ý xác nhận thỏa thuận trên MISA meInvoice. Vui lòng đồng ý xác nhận thỏa thuận trên MISA meInvoice để sử dụng tính năng này."),
        LicenseInfo_NotBuy("Bạn chưa mua tài nguyên MISA meInvoice, vui lòng mua tài nguyên để sử dụng."),
        LicenseInfo_Expired("Tài khoản MISA meInvoice của bạn đã hết hạn, vui lòng gia hạn thêm để sử dụng."),
        LicenseInfo_OutOfInvoice("Số lượng hóa đơn của bạn đã hết, vui lòng mua thêm hóa đơn để sử dụng."),
        LicenseInfo_NotBuyCashRegister("Số lượng hoá đơn điện tử từ máy tính tiền của bạn đã hết, vui lòng mua thêm hóa đơn để sử dụng."),
        InvalidXMLData("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại"),
        InvalidVatPercentage("Thông tin thuế suất không hợp lệ. Vui lòng kiểm tra lại."),
        InvalidInvoiceIssuedDate("Ngày hóa đơn không hợp lệ. Vui lòng kiểm tra lại."),
        InvoiceIssuedDateSmallerThanLastest("Ngày hóa đơn không được nhỏ hơn ngày hóa đơn của hóa đơn phát hành gần nhất."),
        InvoicePublishNotExist("Bạn chưa có thông báo phát hành. Vui lòng thiết lập trên phần mềm meInvoice trước."),
        InvoiceNumberNotCotinuous("Số hóa đơn không hợp lệ. Vui lòng kiểm tra lại."),
        SignatureEmpty("Không tìm thấy chữ ký số. Vui lòng kiểm tra lại."),
        InvalidSignature("Không tìm thấy chữ ký số. Vui lòng kiểm tra lại"),
        InvalidTransactionID("Hóa đơn đang được meInvoice xử lý. Vui lòng chờ trong giây lát."),
        InvalidAdjustmentType("Thông tin loại hóa đơn không đúng. Vui lòng kiểm tra lại."),
        CannotConnectSignServer("Không kết nối được máy chủ ký số. Vui lòng kiểm tra và thử lại."),
        InCorrectPinCode("Mã pin của chứng thư không đúng Mã pin không chính xác. Vui lòng kiểm tra và thử lại."),
        InvoiceDuplicated("Hóa đơn đã tồn tại trên meInvoice. Vui lòng kiểm tra lại."),
        InvalidInfoToSendEmail("Thông tin để gửi email không hợp lệ. Vui lòng kiểm tra lại."),
        DuplicateTransactionID("TransactionID đã tồn tại trên meInvoice. Vui lòng kiểm tra và thử lại."),
        InvalidSignedDate("Ngày ký không được nhỏ hơn ngày hóa đơn. Vui lòng kiểm tra lại."),
        TemplateNotSupportHTML("Mẫu hóa đơn chưa được hỗ trợ. Vui lòng liên hệ với Northwind để được hỗ trợ."),
        TemplateNotSupport("Mẫu hóa đơn chưa được hỗ trợ. Vui lòng liên hệ với Northwind để được hỗ trợ"),
        TaxReductionDateInValid("Hóa đơn của khách hàng phát sinh vào ngày thuộc khoảng thời gian áp dụng nghị quyết giảm thuế GTGT. Hiện tại bạn không thể phát hành lại hóa đơn điện tử cho hóa đơn này do đã quá thời gian của nghị quyết. Vui lòng kiểm tra lại!"),
        CertRevocation("Chữ kí số đã bị thu hồi. Vui lòng kiểm tra và thử lại."),
        DuplicateInvoiceRefID("Hóa đơn đã tồn tại trên meInvoice. Vui lòng kiểm tra lại."),
        InvalidInvoiceDate("Ngày hóa đơn không được nhỏ hơn ngày hóa đơn của hóa đơn phát hành gần nhất."),
        InvoiceDetail("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại."),
        InvoiceDetail_VATRateName("Thông tin thuế suất không hợp lệ. Vui lòng kiểm tra lại."),
        VATRateName("Thông tin thuế suất không hợp lệ. Vui lòng kiểm tra lại."),
        InvoiceTemplateNotValidInDeclaration("Loại hóa đơn chưa được đăng ký sử dụng hoặc chưa được cơ quan thuế chấp nhận. Bạn chỉ được phép phát hành hóa đơn thuộc loại hóa đơn đã đăng ký sử dụng với cơ quan thuế và được cơ quan thuế phản hồi chấp nhận. Vui lòng kiểm tra lại."),
        RequireError("Dữ liệu không hợp lệ. Vui lòng kiểm tra lại."),
        TaxRateInfo("Thông tin thuế suất không hợp lệ. Vui lòng kiểm tra lại."),
        TokenExpiredCode("Kết nối meInvoice không thành công. Vui lòng hủy kết nối và đăng nhập lại."),
        BuyerTaxCode("Mã số thuế không hợp lệ. Vui lòng kiểm tra lại."),
        BuyerEmail("Email không hợp lệ. Vui lòng kiểm tra lại."),
        BuyerPhoneNumber("Số điện thoại không hợp lệ. Vui lòng kiểm tra lại."),
        BuyerAddress("Địa chỉ không hợp lệ. Vui lòng kiểm tra lại."),
        BuyerLegalName("Tên công ty không hợp lệ. Vui lòng kiểm tra lại."),
        ValidationTokenCode("Kết nối meInvoice không thành công. Vui lòng hủy kết nối và đăng nhập lại."),
        ExistDeclarationNotReceive("Chưa tồn tại tờ khai nào được chấp nhận. Vui lòng kiểm tra lại."),
        InvalidCertByRegistration("Chữ ký khác với chữ ký đăng ký tờ khai. Vui lòng kiểm tra lại.");

        /**
         * Private, yet EInvoiceResult.getErrorMessageForDisplay reads it directly; Java permits
         * this because both types are nested in the same top-level class.
         */
        private final String message;

        EMeInvoiceServiceErrorCode(String message) {
            this.message = message;
        }

        /**
         * Function      : Lay ve ma loi theo ten
         * Parameters    : errorcode - ten ma loi
         * Returns       : ma loi tuong ung, null neu khong tim thay
         */
        public static EMeInvoiceServiceErrorCode getType(String errorcode) {
            // Linear scan over all constants on each call; the first exact name match wins.
            for (EMeInvoiceServiceErrorCode code : EMeInvoiceServiceErrorCode.values()) {
                // TextUtils.equals accepts null, so a null errorcode matches nothing and the
                // method returns null instead of throwing. The comparison is case-sensitive:
                // "InvalidTaxCode" matches but "INVALIDTAXCODE" does not.
                if (TextUtils.equals(errorcode, code.name())) {
                    return code;
                }
            }
            // Unknown names, empty text and null all end here, so callers must check for null, as
            // getErrorMessageForDisplay does.
            return null;
        }
    }


    /**
     * Company profile holder. It is an inner class, not static, so code outside EInvoiceResponse
     * needs an EInvoiceResponse instance to create one with new. Its fields carry no
     * SerializedName, so any name-based mapping keys on these exact lower-camel names, including
     * the spellings registedLocation, registedDate and businessResistration.
     */
    public class CompanyInfo {

        private String companyName;
        private String shortName;
        private String taxCode;
        private String address;
        private String engName;
        private String province;
        private String district;
        private String ward;
        private String fax;
        private String email;
        private String website;
        private String companyType;
        private String businessType;
        private String enterpriseType;
        /**
         * Held as java.util.Date, as is registedDate; this class does no parsing, so whatever
         * fills it must convert the incoming date format.
         */
        private Date foundedDate;
        private String registedLocation;
        private Date registedDate;
        private String owner;
        private String ownerPosition;
        private String ownerPhoneNumber;
        private String ownerEmail;
        private String businessResistration;

        public String getCompanyName() {
            return companyName;
        }

        public void setCompanyName(String companyName) {
            this.companyName = companyName;
        }

        public String getShortName() {
            return shortName;
        }

        public void setShortName(String shortName) {
            this.shortName = shortName;
        }

        public String getTaxCode() {
            return taxCode;
        }

        public void setTaxCode(String taxCode) {
            this.taxCode = taxCode;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getEngName() {
            return engName;
        }

        public void setEngName(String engName) {
            this.engName = engName;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getDistrict() {
            return district;
        }

        public void setDistrict(String district) {
            this.district = district;
        }

        public String getWard() {
            return ward;
        }

        public void setWard(String ward) {
            this.ward = ward;
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String fax) {
            this.fax = fax;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getCompanyType() {
            return companyType;
        }

        public void setCompanyType(String companyType) {
            this.companyType = companyType;
        }

        public String getBusinessType() {
            return businessType;
        }

        public void setBusinessType(String businessType) {
            this.businessType = businessType;
        }

        public String getEnterpriseType() {
            return enterpriseType;
        }

        public void setEnterpriseType(String enterpriseType) {
            this.enterpriseType = enterpriseType;
        }

        public Date getFoundedDate() {
            return foundedDate;
        }

        public void setFoundedDate(Date foundedDate) {
            this.foundedDate = foundedDate;
        }

        public String getRegistedLocation() {
            return registedLocation;
        }

        public void setRegistedLocation(String registedLocation) {
            this.registedLocation = registedLocation;
        }

        public Date getRegistedDate() {
            return registedDate;
        }

        public void setRegistedDate(Date registedDate) {
            this.registedDate = registedDate;
        }

        public String getOwner() {
            return owner;
        }

        public void setOwner(String owner) {
            this.owner = owner;
        }

        public String getOwnerPosition() {
            return ownerPosition;
        }

        public void setOwnerPosition(String ownerPosition) {
            this.ownerPosition = ownerPosition;
        }

        public String getOwnerPhoneNumber() {
            return ownerPhoneNumber;
        }

        public void setOwnerPhoneNumber(String ownerPhoneNumber) {
            this.ownerPhoneNumber = ownerPhoneNumber;
        }

        public String getOwnerEmail() {
            return ownerEmail;
        }

        public void setOwnerEmail(String ownerEmail) {
            this.ownerEmail = ownerEmail;
        }

        public String getBusinessResistration() {
            return businessResistration;
        }

        public void setBusinessResistration(String businessResistration) {
            this.businessResistration = businessResistration;
        }
    }

}
