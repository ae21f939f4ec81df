/*
 * Carries the invoice data returned for one reference ID: lists of invoices, invoice details,
 * payments, extensions, coupons and VAT info. Gson fills each list from the JSON key named in its
 * @SerializedName, so a key missing from the response leaves that list null. The constructor sets
 * only the detail and payment lists, and the others stay null until a setter runs.
 */
package vn.com.cyretro.qlnh.object;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SAInvoiceOfDeviceByRefIDRespone {
    /**
     * Sets the detail and payment lists only; ListSAInvoice, ListSAInvoiceExtension,
     * saInvoiceCouponList and ListSAVATInfo remain null.
     */
    public SAInvoiceOfDeviceByRefIDRespone(List<SAInvoiceDetail> listSAInvoiceDetail, List<SAInvoicePayment> listSAInvoicePayment) {
        this.listSAInvoiceDetail = listSAInvoiceDetail;
        this.listSAInvoicePayment = listSAInvoicePayment;
    }

    @SerializedName("ListSAInvoice")
    List<SAInvoice> ListSAInvoice;
    @SerializedName("ListSAInvoiceDetail")
    List<SAInvoiceDetail> listSAInvoiceDetail;

    @SerializedName("ListSAInvoicePayment")
    List<SAInvoicePayment> listSAInvoicePayment;

    @SerializedName("ListSAInvoiceExtension")
    List<SAInvoiceExtension> ListSAInvoiceExtension;

    /**
     * The Java name differs from the JSON key, so renaming the field leaves the JSON mapping
     * unchanged, while editing the annotation value changes it.
     */
    @SerializedName("ListSAInvoiceCoupon")
    private List<SAInvoiceCoupon> saInvoiceCouponList;

    @SerializedName("ListSAVATInfo")
    List<VATSAInvoice> ListSAVATInfo;

    /**
     * Each getter returns the stored list itself, possibly null, so callers need a null check, and
     * any change they make to the list shows through this object.
     */
    public List<SAInvoice> getListSAInvoice() {
        return ListSAInvoice;
    }

    public List<SAInvoiceDetail> getListSAInvoiceDetail() {
        return listSAInvoiceDetail;
    }

    public List<SAInvoiceExtension> getListSAInvoiceExtension() {
        return ListSAInvoiceExtension;
    }

    public List<SAInvoicePayment> getListSAInvoicePayment() {
        return listSAInvoicePayment;
    }

    public List<VATSAInvoice> getListSAVATInfo() {
        return ListSAVATInfo;
    }

    public List<SAInvoiceCoupon> getSaInvoiceCouponList() {
        return saInvoiceCouponList;
    }

    public void setListSAInvoice(List<SAInvoice> listSAInvoice) {
        ListSAInvoice = listSAInvoice;
    }

    public void setListSAInvoiceDetail(List<SAInvoiceDetail> listSAInvoiceDetail) {
        this.listSAInvoiceDetail = listSAInvoiceDetail;
    }

    public void setListSAInvoiceExtension(List<SAInvoiceExtension> listSAInvoiceExtension) {
        ListSAInvoiceExtension = listSAInvoiceExtension;
    }

    public void setListSAInvoicePayment(List<SAInvoicePayment> listSAInvoicePayment) {
        this.listSAInvoicePayment = listSAInvoicePayment;
    }

    public void setListSAVATInfo(List<VATSAInvoice> listSAVATInfo) {
        ListSAVATInfo = listSAVATInfo;
    }

    public void setSaInvoiceCouponList(List<SAInvoiceCoupon> saInvoiceCouponList) {
        this.saInvoiceCouponList = saInvoiceCouponList;
    }
}
