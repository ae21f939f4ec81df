/*
 * Holds a sale invoice reply that Gson fills by matching JSON keys to fields through
 * @SerializedName. It adds the invoice, coupon, detail lines, payments, VAT info and a new receipt
 * number to what MISAServiceOutput carries. Keys absent from the JSON leave their fields null, so
 * each getter may return null.
 */
package vn.com.cyretro.qlnh.service;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceCoupon;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;
import vn.com.cyretro.qlnh.object.service.MISAServiceOutput;

public class SAInvoiceResponse extends MISAServiceOutput {

    /**
     * VATInfo
     */
    @SerializedName("VATInfo")
    private VATSAInvoice vatInvoice;

    /**
     * Has no setter, so its value comes only from Gson reading the NewFullReceiptNo key.
     */
    @SerializedName("NewFullReceiptNo")
    private String newFullReceiptNo;

    public SAInvoiceCoupon getSaInvoiceCoupon() {
        return saInvoiceCoupon;
    }
    /**
     * SAVATInfos
     */
    @SerializedName("SAVATInfos")
    private List<VATSAInvoice> saVatInfos;

    /**
     * SAInvoice
     */
    @SerializedName("SAInvoice")
    private SAInvoice saInvoice;

    /**
     * SAInvoiceCoupon
     */
    @SerializedName("SAInvoiceCoupon")
    private SAInvoiceCoupon saInvoiceCoupon;

    /**
     * SAInvoiceDetails
     */
    @SerializedName("SAInvoiceDetails")
    private List<SAInvoiceDetail> saInvoiceDetails;

    /**
     * SAInvoicePayments
     */
    @SerializedName("SAInvoicePayments")
    private List<SAInvoicePayment> saInvoicePayments;

    public SAInvoice getSaInvoice() {
        return saInvoice;
    }

    public String getNewFullReceiptNo() {
        return newFullReceiptNo;
    }

    public List<SAInvoiceDetail> getSaInvoiceDetails() {
        return saInvoiceDetails;
    }

    public List<SAInvoicePayment> getSaInvoicePayments() {
        return saInvoicePayments;
    }

    public VATSAInvoice getVatInvoice() {
        return vatInvoice;
    }

    public List<VATSAInvoice> getSaVatInfos() {
        return saVatInfos;
    }

    /**
     * Only the invoice and the VAT info have setters, so callers can replace these two on a parsed
     * reply while every other field keeps what Gson read.
     */
    public void setSaInvoice(SAInvoice saInvoice) {
        this.saInvoice = saInvoice;
    }

    public void setVatInvoice(VATSAInvoice vatInvoice) {
        this.vatInvoice = vatInvoice;
    }
}
