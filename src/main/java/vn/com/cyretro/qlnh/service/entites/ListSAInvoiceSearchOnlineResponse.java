/*
 * Carries the result of an online invoice search as two separate values, a success flag and a list
 * of invoices. Nothing here ties them together or checks them, and the list stays null until set.
 */
package vn.com.cyretro.qlnh.service.entites;

import java.util.List;
import vn.com.cyretro.qlnh.object.SAInvoice;

/**
 * Invoices that the online search found.
 */
public class ListSAInvoiceSearchOnlineResponse {
    private boolean Success;
    private List<SAInvoice> SaInvoiceList;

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
}
