/*
 * Builds the request bodies for the e-invoice service. EInvoiceParam wraps a payload string in
 * Data and stamps CompanyCode and BranchID from CommonUtils when it is created. GeneralDataParam
 * does the same and adds the cached user and device IDs. EInvoiceModel is the payload shape: each
 * of its constructors fills only the fields of one request kind (publish, download, update, send
 * mail or error note) and leaves the others null or zero. SAInvoiceEInvoiceParam merges an
 * SAInvoice with its VAT buyer data into the objects that a publish request lists.
 */
package vn.com.cyretro.qlnh.object.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.common.LanguageManager;
import vn.com.cyretro.qlnh.database.SQLiteFeatureBL;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;

public class EInvoiceParam {
    @SerializedName("CompanyCode")
    private String companyCode = CommonUtils.getCompanyCode();
    @SerializedName("BranchID")
    private String branchID = CommonUtils.getFirstBranchId();
    @SerializedName("Data")
    private String data;

    /**
     * Only Data comes from the caller; the field initializers above have already run before this
     * body.
     */
    public EInvoiceParam(String data) {
        this.data = data;
    }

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
     * Carries an SAInvoice plus the buyer, template and publishing fields, set only through
     * newInstance and setEmail.
     */
    public static class SAInvoiceEInvoiceParam extends SAInvoice {
        //Loại hóa đơn
        protected String InvoiceType;
        protected String InvoiceTemplateID;
        protected String InvoiceSeries;
        //Áp dụng công thức tính toán mặc định với cơ quan thuế
        protected boolean IsCalculatingMachinePublishing;
        protected String AccountObjectIdentificationNumber;
        protected String EInvoiceBuyerDisplayName;
        protected String EInvoiceBuyerPhoneNumber;
        protected String BuyerLegalName;
        protected String EInvoiceBuyerAddressLine;
        protected String EInvoiceBuyerTaxCode;
        protected String TemplateCode;
        protected String Email;
        protected boolean IsSendMail;
        protected boolean IsPublishNow;
        protected String InvoiceTemplateName;
        protected String ReceiverEIvoiceName;
        protected boolean IsSynchronize;
        protected String BuyerBankAccount;
        protected String BuyerBankName;
        protected String Explanation;
        private List<SAInvoicePayment> SAInvoicePayment;
        private List<SAInvoiceDetail> SAInvoiceDetails;

        public static SAInvoiceEInvoiceParam newInstance(SAInvoice saInvoice, VATSAInvoice vatInvoice, List<SAInvoicePayment> saInvoicePaymentList, List<SAInvoiceDetail> listInvoiceDetail) {
            // Copies every SAInvoice field by writing it to JSON and reading it back as this
            // subclass, so the result is a new object whose extra fields start at defaults. A null
            // saInvoice yields a null copy and the next line throws, as does a null vatInvoice.
            SAInvoiceEInvoiceParam eInvoiceParam = GsonHelper.getDefaultGson().fromJson(GsonHelper.getDefaultGson().toJson(saInvoice), SAInvoiceEInvoiceParam.class);
            eInvoiceParam.EInvoiceBuyerDisplayName = vatInvoice.getCustomerName();
            eInvoiceParam.EInvoiceBuyerPhoneNumber = vatInvoice.getTel();
            eInvoiceParam.BuyerLegalName = vatInvoice.getCompanyName();
            eInvoiceParam.EInvoiceBuyerAddressLine = vatInvoice.getCompanyAddress();
            eInvoiceParam.EInvoiceBuyerTaxCode = vatInvoice.getTaxCode();
            eInvoiceParam.Email = vatInvoice.getEmail();
            eInvoiceParam.ReceiverEIvoiceName = vatInvoice.getReceiverEIvoiceName();
            eInvoiceParam.IsSendMail = vatInvoice.isSendMail();
            eInvoiceParam.IsPublishNow = vatInvoice.isPublishNow();
            eInvoiceParam.InvoiceTemplateID = vatInvoice.getInvoiceTemplateID();
            eInvoiceParam.InvoiceTemplateName = vatInvoice.getInvoiceTemplateName();
            eInvoiceParam.InvoiceType = vatInvoice.getInvoiceType();
            eInvoiceParam.InvoiceSeries = vatInvoice.getInvoiceSeries();
            eInvoiceParam.TemplateCode = vatInvoice.getTemplateCode();
            eInvoiceParam.IsCalculatingMachinePublishing = vatInvoice.isCalculatingMachinePublishing();
            eInvoiceParam.AccountObjectIdentificationNumber = vatInvoice.getAccountObjectIdentificationNumber();
            // The lists are stored by reference, so later changes made by the caller show up here.
            eInvoiceParam.SAInvoicePayment = saInvoicePaymentList;
            eInvoiceParam.SAInvoiceDetails = listInvoiceDetail;
            // True only when both lists are null. Passing either list, even an empty one, makes it
            // false: (null, null) gives true, (null, empty list) gives false.
            eInvoiceParam.IsSynchronize = listInvoiceDetail == null && saInvoicePaymentList == null;
            eInvoiceParam.BuyerBankAccount = vatInvoice.getBuyerBankAccount();
            eInvoiceParam.BuyerBankName = vatInvoice.getBuyerBankName();
            eInvoiceParam.Explanation = vatInvoice.getExplanation();

            return eInvoiceParam;
        }

        /**
         * Replaces the address copied from the VAT invoice by newInstance.
         */
        public void setEmail(String email) {
            Email = email;
    }
}

    /**
     * Numeric codes sent as DownloadDataType: 1 for PDF, 2 for XML, 3 for ALL.
     */
    public enum EDownloadDataType {
        PDF(1), XML(2), ALL(3);
        private final int type;

        EDownloadDataType(int i) {
            type = i;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Numeric codes sent as PublishedPlace: 1 from checkout, 2 from the invoice list.
     */
    public enum EPublishedPlace {
        FROM_CHECKOUT(1), FROM_INVOICE_LIST(2);
        private final int type;

        EPublishedPlace(int i) {
            type = i;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Names the published invoice to mail and the address to send it to, plus the app language and
     * culture.
     */
    public static class SendEmailEInvoiceModel {
        private String TransactionID;
        private String EInvoiceNumber;
        private String Email;
        private String TemplateCode;
        private String ReceiverEIvoiceName;
        private String InvoiceSeries;
        private String CompanyName;
        private String RefID;
        private String Language;
        private String CurrentCulture;

        public SendEmailEInvoiceModel(String transactionID, String eInvoiceNumber, String email, String templateCode, String receiverEIvoiceName, String invoiceSeries, String companyName, String refID) {
            TransactionID = transactionID;
            EInvoiceNumber = eInvoiceNumber;
            Email = email;
            TemplateCode = templateCode;
            ReceiverEIvoiceName = receiverEIvoiceName;
            InvoiceSeries = invoiceSeries;
            CompanyName = companyName;
            RefID = refID;
            // Language is the app language. CurrentCulture prefers the language of the national
            // setting in SQLite; if that lookup throws for any reason, including a null result, it
            // falls back to the app language and logs the error.
            this.Language = LanguageManager.getInstance().getAppLanguage().getValue();
            try {
                this.CurrentCulture = SQLiteFeatureBL.getInstance().getMyNational().getLanguage();
            } catch (Exception e) {
                this.CurrentCulture = LanguageManager.getInstance().getAppLanguage().getValue();
                CommonUtils.logException(e);
            }
        }
    }

    /**
     * Pairs an error note with the RefID of the invoice it belongs to.
     */
    public static class ErrorNoteEInvoiceModel {
        private String ErrorNoteEinvoice;
        private String RefID;

        public ErrorNoteEInvoiceModel(String errorNoteEInvoice, String refID) {
            ErrorNoteEinvoice = errorNoteEInvoice;
            RefID = refID;
        }
    }

    /**
     * One entry of an update request, linking a TransactionID to an invoice RefID.
     */
    public static class UpdateEInvoiceModel {
        private String TransactionID;
        private String RefID;

        public UpdateEInvoiceModel(String transactionID, String refID) {
            TransactionID = transactionID;
            RefID = refID;
        }
    }

    /**
     * PublishedPlace and DownloadDataType stay 0 when not set, a value that neither enum produces.
     */
    public static class EInvoiceModel {
        private List<SAInvoiceEInvoiceParam> ListSAInvoice;
        private int PublishedPlace;
        private int DownloadDataType;
        private List<String> TransactionIDList;
        private String Language;
        private String CurrentCulture;
        private ErrorNoteEInvoiceModel ErrorNoteEinvoice;
        private SendEmailEInvoiceModel SendEmailEinvoice;
        private List<UpdateEInvoiceModel> ListUpdateInvoice;

        /**
         * Publish request: stores the invoice list and place code, then resolves Language and
         * CurrentCulture the same way SendEmailEInvoiceModel does. It is the only constructor here
         * that sets those two fields.
         */
        public EInvoiceModel(List<SAInvoiceEInvoiceParam> listSAInvoice, EPublishedPlace eNumber) {
            ListSAInvoice = listSAInvoice;
            PublishedPlace = eNumber.getType();
            this.Language = LanguageManager.getInstance().getAppLanguage().getValue();
            try {
                this.CurrentCulture = SQLiteFeatureBL.getInstance().getMyNational().getLanguage();
            } catch (Exception e) {
                this.CurrentCulture = LanguageManager.getInstance().getAppLanguage().getValue();
                CommonUtils.logException(e);
            }
        }

        /**
         * Download request: the transaction IDs to fetch plus the format code, e.g. XML gives 2. A
         * null downloadDataType throws.
         */
        public EInvoiceModel(List<String> transactionIDList, EDownloadDataType downloadDataType) {
            TransactionIDList = transactionIDList;
            DownloadDataType = downloadDataType.getType();
        }

        public EInvoiceModel(List<UpdateEInvoiceModel> updateEInvoiceList) {
            ListUpdateInvoice = updateEInvoiceList;
        }

        public EInvoiceModel(SendEmailEInvoiceModel sendEmailEInvoiceModel) {
            SendEmailEinvoice = sendEmailEInvoiceModel;
        }

        public EInvoiceModel(ErrorNoteEInvoiceModel errorNoteEInvoiceModel) {
            ErrorNoteEinvoice = errorNoteEInvoiceModel;
        }
    }

    /**
     * Wrapper like EInvoiceParam that also stamps the user and device, read from CachedPreferences
     * under Cache_UserID and Cache_DeviceID when the object is created.
     */
    public static class GeneralDataParam {
        @SerializedName("CompanyCode")
        private String companyCode = CommonUtils.getCompanyCode();
        @SerializedName("BranchID")
        private String branchID = CommonUtils.getFirstBranchId();
        @SerializedName("UserID")
        private String userID = CachedPreferences.getInstance().getStringOrNull("Cache_UserID");
        @SerializedName("DeviceID")
        private String deviceID = CachedPreferences.getInstance().getStringOrNull("Cache_DeviceID");
        @SerializedName("Data")
        private String data;

        public GeneralDataParam(String data) {
            this.data = data;
        }

        public String getBranchID() {
            return branchID;
        }

        public String getCompanyCode() {
            return companyCode;
        }

        public String getData() {
            return data;
        }

        public String getDeviceID() {
            return deviceID;
        }

        public String getUserID() {
            return userID;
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

        public void setDeviceID(String deviceID) {
            this.deviceID = deviceID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }
    }
}
