/*
 * Holds one page of invoices together with counts for the whole query. For example, a page of 20
 * invoices may arrive with TotalRecord 135, so more pages remain. Callers compare the list size
 * with TotalRecord themselves; nothing here does it.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.List;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * A page of invoices from the server, with the count and amount of the whole query.
 */
public class SAInvoiceListResponse {
    private boolean Success;
    private List<SAInvoice> SaInvoiceList;
    private int TotalRecord;
    /**
     * TotalAmount is a double that starts at 0 and covers the whole query, so adding up the page's
     * invoices can give a smaller figure.
     */
    private double TotalAmount;

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        this.Success = success;
    }

    public List<SAInvoice> getSaInvoiceList() {
        return SaInvoiceList;
    }

    public void setSaInvoiceList(List<SAInvoice> saInvoiceList) {
        this.SaInvoiceList = saInvoiceList;
    }

    public int getTotalRecord() {
        return TotalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.TotalRecord = totalRecord;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }
}
