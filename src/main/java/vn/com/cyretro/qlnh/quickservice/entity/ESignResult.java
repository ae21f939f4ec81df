/*
 * Gathers the outcome of a signing call: a success flag, Status, error text and an integer
 * ErrorType, plus nested payloads of DownloadInvoices entries, EInvoiceResultData items, an
 * EsignDeviceGetDto and a SignHashRespone. The class has no setters or constructor, so nothing
 * inside it assigns these values.
 */
package vn.com.cyretro.qlnh.quickservice.entity;

import java.util.List;

public class ESignResult {
    List<DownloadInvoices> DownloadInvoice;
    List<EInvoiceResultData> EInvoiceResultDatas;
    String ErrorMessage;
    int ErrorType;
    EsignDeviceGetDto EsignDeviceGetDto;
    String Message;
    SignHashRespone SignHashRespone;
    String Status;
    boolean Success;

    public List<DownloadInvoices> getDownloadInvoice() {
        return DownloadInvoice;
    }

    public List<EInvoiceResultData> getEInvoiceResultDatas() {
        return EInvoiceResultDatas;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public int getErrorType() {
        return ErrorType;
    }

    public EsignDeviceGetDto getEsignDeviceGetDto() {
        return EsignDeviceGetDto;
    }

    public SignHashRespone getSignHashRespone() {
        return SignHashRespone;
    }

    public String getStatus() {
        return Status;
    }

    public boolean isSuccess() {
        return Success;
    }
}
