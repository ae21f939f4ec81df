/*
 * Holds what is needed to print one sales invoice: the invoice, its VAT invoice, the payment and
 * detail lists, a note and a title. The constructor sets them once and the getters read them back;
 * there are no setters.
 */
package vn.com.cyretro.qlnh.quickservice.viewcontroller.listorder;

import java.util.ArrayList;

import vn.com.cyretro.qlnh.object.SAInvoice;
import vn.com.cyretro.qlnh.object.SAInvoiceDetail;
import vn.com.cyretro.qlnh.object.SAInvoicePayment;
import vn.com.cyretro.qlnh.object.VATSAInvoice;

public class InvoicePrintData {
    SAInvoice saInvoice;
    VATSAInvoice vatInvoice;
    ArrayList<SAInvoicePayment> payments;
    ArrayList<SAInvoiceDetail> details;
    String note;
    String title;
    /**
     * Title comes first in the argument list but is stored last. The two lists are kept as the
     * references passed in, so later changes by the caller show through the getters.
     */
    public InvoicePrintData(String title, SAInvoice saInvoice, VATSAInvoice vatInvoice, ArrayList<SAInvoicePayment> payments, ArrayList<SAInvoiceDetail> details, String note) {
        this.saInvoice = saInvoice;
        this.vatInvoice = vatInvoice;
        this.payments = payments;
        this.details = details;
        this.note = note;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public SAInvoice getSaInvoice() {
        return saInvoice;
    }

    public ArrayList<SAInvoiceDetail> getDetails() {
        return details;
    }

    public ArrayList<SAInvoicePayment> getPayments() {
        return payments;
    }

    public VATSAInvoice getVatInvoice() {
        return vatInvoice;
    }
}
