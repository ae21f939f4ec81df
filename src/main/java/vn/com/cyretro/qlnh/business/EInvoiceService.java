/*
 * Builds request payloads for an electronic-invoice backend, sends them through CommonService and
 * adapts each reply for the caller's listener. Most request methods use the same pipeline. They
 * wrap the business data in an EInvoiceParam.EInvoiceModel and serialize it with the default Gson
 * into a GeneralDataParam. That wrapper is serialized again, compressed to Base64 and placed in an
 * EInvoiceParam, which is sent under a named operation. Replies arrive as an EInvoiceResult, which
 * each method either unwraps into the part its caller wants or turns into an error. Exceptions
 * raised while building or sending are logged and reported as RequestError.UNEXPECTED. Two static
 * helpers also package TaxCode and TaxCodeDetail records as SynchronizeData, and one lazily
 * created instance serves all requests.
 */
package vn.com.cyretro.qlnh.business;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import vn.com.cyretro.qlnh.R;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.GsonHelper;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeBase;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.TaxCodeDetailBase;
import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.EInvoiceParam;
import vn.com.cyretro.qlnh.object.service.EInvoiceResponse;
import vn.com.cyretro.qlnh.service.CommonService;
import vn.com.cyretro.qlnh.service.volley.IRequestListener;
import vn.com.cyretro.qlnh.service.volley.RequestError;
import vn.com.cyretro.qlnh.sync.entites.SynchronizeData;

/**
 * Service for handling eInvoice specific operations
 * - Xử lý các API liên quan đến hóa đơn điện tử (eInvoice) qua CommonService
 */
public class EInvoiceService {
    
    /**
     * Shared instance, set on the first getInstance call and never reset by this class; the
     * service holds no other state.
     */
    private static EInvoiceService instance;

    /**
     * Create TaxCode sync data
     */
    public static SynchronizeData createTaxCodeSyncData(TaxCodeBase taxCode, EditMode editMode) {
        // Stays null, and is returned as null, when taxCode is null or when the first step throws,
        // so callers must check the result for null.
        SynchronizeData result = null;
        try {
            if (taxCode != null) {
                result = new SynchronizeData();
                // The table name and the entity ID identify the record, and the whole entity
                // travels as default-Gson JSON in the data field.
                result.setTableName("TaxCode");
                result.setObjectID(taxCode.getTaxCodeID());
                result.setData(GsonHelper.getDefaultGson().toJson(taxCode));
                // A null editMode throws here after the record has already been assigned, so the
                // catch logs it and the record is returned without an action.
                result.setAction(editMode.getValue());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Create TaxCodeDetail sync data
     */
    public static SynchronizeData createTaxCodeDetailSyncData(TaxCodeDetailBase taxCode, EditMode editMode) {
        // Same null and exception handling as createTaxCodeSyncData; only the table name and the
        // ID source differ.
        SynchronizeData result = null;
        try {
            if (taxCode != null) {
                result = new SynchronizeData();
                result.setTableName("TaxCodeDetail");
                result.setObjectID(taxCode.getTaxCodeDetailID());
                result.setData(GsonHelper.getDefaultGson().toJson(taxCode));
                result.setAction(editMode.getValue());
            }
        } catch (Exception e) {
            CommonUtils.logException(e);
        }
        return result;
    }

    /**
     * Get singleton instance
     */
    public static EInvoiceService getInstance() {
        // Created lazily without locking; later calls reuse the same object.
        if (instance == null) {
            instance = new EInvoiceService();
        }
        return instance;
    }

    /**
     * Constructor private cho singleton pattern
     */
    private EInvoiceService() {
    }

    /**
     * Download invoice PDFs from eInvoice system
     * 
     * @param invoiceIds List of invoice IDs to download
     * @param listener Callback when download successful
     */
    public void downloadInvoicePdfs(List<String> invoiceIds, IRequestListener<List<EInvoiceResponse.DownloadInvoice>> listener) {
        try {
            // The ID list is tagged with the PDF download type, and the same type filters the
            // reply below.
            EInvoiceParam.EInvoiceModel eInvoiceModel = new EInvoiceParam.EInvoiceModel(
                    invoiceIds,
                    EInvoiceParam.EDownloadDataType.PDF
            );

            // The model is serialized twice: once into the GeneralDataParam, then the wrapper
            // itself. That second JSON is compressed to Base64 and becomes the only body of
            // EInvoiceParam.
            EInvoiceParam.GeneralDataParam generalDataParam = new EInvoiceParam.GeneralDataParam(GsonHelper.getDefaultGson().toJson(eInvoiceModel));
            EInvoiceParam param = new EInvoiceParam(CommonUtils.compressToBase64(GsonHelper.getDefaultGson().toJson(generalDataParam)));

            // Gọi API qua CommonService
            CommonService.getInstance().sendEInvoiceRequest(
                    "DownloadInvoiceDataCalculatingMachine",
                    param,
                    new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                        @Override
                        public void onResponse(EInvoiceResponse.EInvoiceResult data) {
                            // A missing download list is reported as a failure rather than as an
                            // empty result. A present but empty list reaches the caller as an
                            // empty list.
                            if (data.getDownloadInvoice() != null) {
                                List<EInvoiceResponse.DownloadEInvoiceResult> downloadInvoice = data
                                        .getDownloadInvoice();
                                List<EInvoiceResponse.DownloadInvoice> downloadInvoices = new ArrayList<>();
                                // Replies group files by download type, and only groups whose type
                                // equals PDF are flattened into one list. With groups PDF holding
                                // 2 files and another type holding 1 file, the caller receives 2
                                // entries.
                                for (EInvoiceResponse.DownloadEInvoiceResult item : downloadInvoice) {
                                    if (item.getDownloadType() ==
                                            EInvoiceParam.EDownloadDataType.PDF.getType()) {
                                        downloadInvoices.addAll(item.getDownloadInvoices());
                                    }
                                }

                                listener.onResponse(downloadInvoices);
                            } else {
                                // SERVER_ERROR is a fixed code string, not text taken from the
                                // reply.
                                listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                            }
                        }

                        @Override
                        public void onError(RequestError typeError, String message) {
                            // Transport errors pass through with their original type and message.
                            listener.onError(typeError, message);
                        }
                    });

        } catch (Exception ex) {
            // Anything thrown while building the payload or by the send call itself is logged,
            // then reported as UNEXPECTED with the fixed EXCEPTION code.
            CommonUtils.logException(ex);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }

    /**
     * Get company info by tax code from eInvoice portal
     * 
     * @param taxCode Tax code to search
     * @param listener Callback when successful
     */
    public void getCompanyInfoByTaxCode(String taxCode, IRequestListener<EInvoiceResponse.CompanyInfo> listener) {
        try {
            // Skips the compressed payload pipeline and passes the raw tax code to
            // requestCompanyInfo; the inner listener only relays the result or the error
            // unchanged.
            CommonService.getInstance().requestCompanyInfo(
                    "GetCompanyInfoByTaxCode",
                    taxCode,
                    new IRequestListener<EInvoiceResponse.CompanyInfo>() {
                        @Override
                        public void onResponse(EInvoiceResponse.CompanyInfo data) {
                            listener.onResponse(data);
                        }

                        @Override
                        public void onError(RequestError typeError, String message) {
                            listener.onError(typeError, message);
                        }
                    });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // A failure before the request goes out reaches the listener as UNEXPECTED with the
            // fixed EXCEPTION code.
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }

    /**
     * Get eInvoice templates from eInvoice portal
     * 
     * @param listener Callback when successful
     */
    public void getEInvTemplates(IRequestListener<EInvoiceResponse.EInvoiceResult> listener) {
        try {
            // Sent with a null parameter, so the operation name alone selects the data. The whole
            // EInvoiceResult reaches the caller without any success check.
            CommonService.getInstance().sendEInvoiceRequest(
                    "GetEInvTemplates",
                    null,
                    new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                        @Override
                        public void onResponse(EInvoiceResponse.EInvoiceResult data) {
                            listener.onResponse(data);
                        }

                        @Override
                        public void onError(RequestError typeError, String message) {
                            listener.onError(typeError, message);
                        }
                    });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }

    /**
     * Publish invoices với VAT information
     * 
     * @param context Context để lấy string resources
     * @param saInvoices List of SA invoices
     * @param vatInvoice VAT invoice information used for every invoice
     * @param listener Callback when successful
     */
    public void publishInvoicesWithVat(Context context, List<SAInvoice> saInvoices,
                                      VATSAInvoice vatInvoice, 
                                      IRequestListener<List<EInvoiceResponse.PublishInvoice>> listener) {
        try {
            // Every invoice is paired with the same vatInvoice, and payments and details are left
            // null. An empty saInvoices list still sends a request with an empty model, while a
            // null list throws and is reported through the catch below.
            List<EInvoiceParam.SAInvoiceEInvoiceParam> listSaInvoice = new ArrayList<>();
            for (SAInvoice saInvoice : saInvoices) {
                listSaInvoice.add(EInvoiceParam.SAInvoiceEInvoiceParam.newInstance(
                        saInvoice,
                        vatInvoice,
                        null,
                        null
                ));
            }

            // Marked with the FROM_INVOICE_LIST place; publishInvoiceWithDetails lets the caller
            // choose the place instead.
            EInvoiceParam.EInvoiceModel eInvoiceModel = new EInvoiceParam.EInvoiceModel(
                    listSaInvoice,
                    EInvoiceParam.EPublishedPlace.FROM_INVOICE_LIST
            );

            EInvoiceParam.GeneralDataParam generalDataParam = new EInvoiceParam.GeneralDataParam(
                    GsonHelper.getDefaultGson().toJson(eInvoiceModel));
            
            EInvoiceParam param = new EInvoiceParam(
                    CommonUtils.compressToBase64(GsonHelper.getDefaultGson().toJson(generalDataParam)));

            CommonService.getInstance().sendEInvoiceRequest(
                    "CreatePublicInvoiceDataCalculatingMachine",
                    param,
                    new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                        @Override
                        public void onResponse(EInvoiceResponse.EInvoiceResult data) {
                            // On success the caller gets the publish results. Otherwise a
                            // RESPONSE_ERROR carries the text produced by
                            // getErrorMessageForDisplay, which is given the localized failure
                            // string.
                            if (data.isSuccess()) {
                                listener.onResponse(data.getPublishInvoice());
                            } else {
                                listener.onError(RequestError.RESPONSE_ERROR,
                                        data.getErrorMessageForDisplay(context.getString(R.string.issue_vat_invoice_issue_failed)));
                            }
                        }

                        @Override
                        public void onError(RequestError typeError, String message) {
                            // The transport error type is kept, but its message is replaced with
                            // the localized failure text, unlike the download and lookup methods,
                            // which pass the message through.
                            listener.onError(typeError, context.getString(R.string.issue_vat_invoice_issue_failed));
                        }
                    });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            // Build or send failures also surface as the localized failure text, so every error
            // this method reports is user-facing text.
            listener.onError(RequestError.UNEXPECTED, context.getString(R.string.issue_vat_invoice_issue_failed));
        }
    }

    /**
     * Publish invoices với paired SA invoices và VAT invoices
     */
    public void publishInvoicesPaired(Context context, List<SAInvoice> saInvoices,
                                     List<VATSAInvoice> vatInvoices,
                                     IRequestListener<List<EInvoiceResponse.PublishInvoice>> listener) {
        try {
            List<EInvoiceParam.SAInvoiceEInvoiceParam> listSaInvoice = new ArrayList<>();
            // The two lists are paired by index, so differing sizes stop the method before any
            // request is sent. For example, 3 invoices and 2 VAT records send nothing and report
            // UNEXPECTED with the localized failure text.
            if (saInvoices.size() != vatInvoices.size()) {
                listener.onError(RequestError.UNEXPECTED,
                        context.getString(R.string.issue_vat_invoice_issue_failed));
                return;
            }

            // Invoice i is published with VAT record i; payments and details stay null as in
            // publishInvoicesWithVat.
            for (int i = 0; i < saInvoices.size(); i++) {
                listSaInvoice.add(EInvoiceParam.SAInvoiceEInvoiceParam.newInstance(
                        saInvoices.get(i),
                        vatInvoices.get(i),
                        null,
                        null
                ));
            }

            EInvoiceParam.EInvoiceModel eInvoiceModel = new EInvoiceParam.EInvoiceModel(
                    listSaInvoice,
                    EInvoiceParam.EPublishedPlace.FROM_INVOICE_LIST
            );

            EInvoiceParam.GeneralDataParam generalDataParam = new EInvoiceParam.GeneralDataParam(
                    GsonHelper.getDefaultGson().toJson(eInvoiceModel));
            
            EInvoiceParam param = new EInvoiceParam(
                    CommonUtils.compressToBase64(GsonHelper.getDefaultGson().toJson(generalDataParam)));

            CommonService.getInstance().sendEInvoiceRequest(
                    "CreatePublicInvoiceDataCalculatingMachine",
                    param,
                    new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                        @Override
                        public void onResponse(EInvoiceResponse.EInvoiceResult data) {
                            // Reply handling matches publishInvoicesWithVat: publish results on
                            // success, otherwise the display message built from the localized
                            // failure string.
                            if (data.isSuccess()) {
                                listener.onResponse(data.getPublishInvoice());
                            } else {
                                listener.onError(RequestError.RESPONSE_ERROR,
                                        data.getErrorMessageForDisplay(context.getString(R.string.issue_vat_invoice_issue_failed)));
                            }
                        }

                        @Override
                        public void onError(RequestError typeError, String message) {
                            // Transport errors lose their original message here too and carry the
                            // localized failure text.
                            listener.onError(typeError, context.getString(R.string.issue_vat_invoice_issue_failed));
                        }
                    });
        } catch (Exception ex) {
            CommonUtils.logException(ex);
            listener.onError(RequestError.UNEXPECTED, context.getString(R.string.issue_vat_invoice_issue_failed));
        }
    }

    /**
     * Publish one invoice together with its payments and details
     */
    public void publishInvoiceWithDetails(Context context, SAInvoice saInvoice,
                                         VATSAInvoice vatInvoice,
                                         EInvoiceParam.EPublishedPlace place,
                                         List<SAInvoicePayment> saInvoicePayments,
                                         List<SAInvoiceDetail> saInvoiceDetails,
                                         IRequestListener<List<EInvoiceResponse.PublishInvoice>> listener) {
        try {
            // Unlike the list-based publish methods, this attaches the given payments and details
            // to the single invoice.
            EInvoiceParam.SAInvoiceEInvoiceParam invoiceParam =
                    EInvoiceParam.SAInvoiceEInvoiceParam.newInstance(
                            saInvoice,
                            vatInvoice,
                            saInvoicePayments,
                            saInvoiceDetails
                    );

            // A one-element list keeps the same model shape as batch publishing, so the reply is
            // still a list of publish results.
            EInvoiceParam.EInvoiceModel eInvoiceModel = new EInvoiceParam.EInvoiceModel(
                    Collections.singletonList(invoiceParam),
                    place
            );

            EInvoiceParam.GeneralDataParam generalDataParam = new EInvoiceParam.GeneralDataParam(
                    GsonHelper.getDefaultGson().toJson(eInvoiceModel));
            
            EInvoiceParam param = new EInvoiceParam(
                    CommonUtils.compressToBase64(GsonHelper.getDefaultGson().toJson(generalDataParam)));

            CommonService.getInstance().sendEInvoiceRequest(
                    "CreatePublicInvoiceDataCalculatingMachine",
                    param,
                    new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                        @Override
                        public void onResponse(EInvoiceResponse.EInvoiceResult data) {
                            if (data.isSuccess()) {
                                listener.onResponse(data.getPublishInvoice());
                            } else {
                                listener.onError(RequestError.RESPONSE_ERROR,
                                        data.getErrorMessageForDisplay(context.getString(R.string.issue_vat_invoice_issue_failed)));
                            }
                        }

                        @Override
                        public void onError(RequestError typeError, String message) {
                            listener.onError(typeError, context.getString(R.string.issue_vat_invoice_issue_failed));
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.onError(RequestError.UNEXPECTED, context.getString(R.string.issue_vat_invoice_issue_failed));
        }
    }

    /**
     * Send invoice email to customer
     * 
     * @param vatInvoice VAT invoice information
     * @param listener Callback when successful
     */
    public void sendInvoiceEmail(VATSAInvoice vatInvoice,
                                IRequestListener<EInvoiceResponse.EInvoiceResult> listener) {
        try {
            // The email request is built entirely from fields of the VAT record. A null vatInvoice
            // throws here and is reported as UNEXPECTED.
            EInvoiceParam.SendEmailEInvoiceModel sentEmailData = new EInvoiceParam.SendEmailEInvoiceModel(
                    vatInvoice.getTransactionID(),
                    vatInvoice.getEInvoiceNumber(),
                    vatInvoice.getEmail(),
                    vatInvoice.getTemplateCode(),
                    vatInvoice.getReceiverEIvoiceName(),
                    vatInvoice.getInvoiceSeries(),
                    vatInvoice.getCompanyName(),
                    vatInvoice.getRefID()
            );

            EInvoiceParam.EInvoiceModel eInvoiceModel = new EInvoiceParam.EInvoiceModel(sentEmailData);

            EInvoiceParam.GeneralDataParam generalDataParam = new EInvoiceParam.GeneralDataParam(GsonHelper.getDefaultGson().toJson(eInvoiceModel));
            
            EInvoiceParam param = new EInvoiceParam(CommonUtils.compressToBase64(GsonHelper.getDefaultGson().toJson(generalDataParam)));

            // The caller's listener is passed straight through, so it receives the raw
            // EInvoiceResult and must check for success itself.
            CommonService.getInstance().sendEInvoiceRequest(
                    "SendEmailEinvoiceCalculatingMachine",
                    param,
                    listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }

    /**
     * Update error note for eInvoice
     * 
     * @param invoiceId Invoice ID
     * @param errorNote Error note to update
     * @param listener Callback when successful
     */
    public void updateErrorNote(String invoiceId, String errorNote,
                               IRequestListener<EInvoiceResponse.EInvoiceResult> listener) {
        try {
            // The note and invoice ID go through the same double-JSON, compressed payload as the
            // other requests.
            EInvoiceParam.ErrorNoteEInvoiceModel errorNoteData =
                    new EInvoiceParam.ErrorNoteEInvoiceModel(invoiceId, errorNote);

            EInvoiceParam.EInvoiceModel eInvoiceModel = new EInvoiceParam.EInvoiceModel(errorNoteData);

            EInvoiceParam.GeneralDataParam generalDataParam = new EInvoiceParam.GeneralDataParam(GsonHelper.getDefaultGson().toJson(eInvoiceModel));
            
            EInvoiceParam param = new EInvoiceParam(CommonUtils.compressToBase64(GsonHelper.getDefaultGson().toJson(generalDataParam)));

            // As with sendInvoiceEmail, the caller's listener gets the unfiltered reply.
            CommonService.getInstance().sendEInvoiceRequest(
                    "UpdateNoteErrorEinvoice",
                    param,
                    listener);
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }

    /**
     * Update invoice status
     * 
     * @param invoiceId Invoice ID
     * @param status New status
     * @param listener Callback when successful
     */
    public void updateInvoiceStatus(String invoiceId, String status,
                                   IRequestListener<List<VATSAInvoice>> listener) {
        try {
            EInvoiceParam.UpdateEInvoiceModel updateStatus =
                    new EInvoiceParam.UpdateEInvoiceModel(invoiceId, status);

            // The single status change is wrapped in a one-item list to match the model's list
            // form.
            EInvoiceParam.EInvoiceModel eInvoiceModel = new EInvoiceParam.EInvoiceModel(
                    Collections.singletonList(updateStatus));

            EInvoiceParam.GeneralDataParam generalDataParam = new EInvoiceParam.GeneralDataParam(GsonHelper.getDefaultGson().toJson(eInvoiceModel));
            
            EInvoiceParam param = new EInvoiceParam(CommonUtils.compressToBase64(GsonHelper.getDefaultGson().toJson(generalDataParam)));

            CommonService.getInstance().sendEInvoiceRequest(
                    "UpdateStatusCalculatingMachine",
                    param,
                    new IRequestListener<EInvoiceResponse.EInvoiceResult>() {
                        @Override
                        public void onResponse(EInvoiceResponse.EInvoiceResult data) {
                            // On success the caller gets the VAT records from getSaVATInfo.
                            // Otherwise the fixed SERVER_ERROR code is reported without any text
                            // from the server.
                            if (data.isSuccess()) {
                                listener.onResponse(data.getSaVATInfo());
                            } else {
                                listener.onError(RequestError.RESPONSE_ERROR, "SERVER_ERROR");
                            }
                        }

                        @Override
                        public void onError(RequestError typeError, String message) {
                            listener.onError(typeError, message);
                        }
                    });
        } catch (Exception e) {
            CommonUtils.logException(e);
            listener.onError(RequestError.UNEXPECTED, "EXCEPTION");
        }
    }
}
