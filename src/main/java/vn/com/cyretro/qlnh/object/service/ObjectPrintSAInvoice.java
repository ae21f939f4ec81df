/*
 * Collects everything for one invoice print job: the print action, the invoice header, its detail
 * lines, payments, coupon and a draft flag. Each part is set separately. Only the print action can
 * be read back, so the other parts are seen only by code that reads the fields directly.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.List;
import vn.com.cyretro.qlnh.enums.PrintType;

public class ObjectPrintSAInvoice {
    /**
     * Stays false unless setIsBillDraft(true) is called.
     */
    private boolean IsBillDraft;
    private PrintType PrintAction;
    private SAInvoiceSimple SaInvoiceSimple;
    private List<SAInvoiceDetailSimple> SaInvoiceDetailSimples;
    private List<SAInvoicePaymentSimple> SaInvoicePaymentSimples;
    private SAInvoiceCouponSimple SaInvoiceCouponSimple;

    public PrintType getPrintAction() {
        return PrintAction;
    }

    public void setPrintAction(PrintType PrintAction) {
        this.PrintAction = PrintAction;
    }

    public void setSaInvoiceSimple(SAInvoiceSimple SaInvoiceSimple) {
        this.SaInvoiceSimple = SaInvoiceSimple;
    }

    public void setSaInvoiceDetailSimples(List<SAInvoiceDetailSimple> SaInvoiceDetailSimples) {
        this.SaInvoiceDetailSimples = SaInvoiceDetailSimples;
    }

    public void setSaInvoicePaymentSimples(List<SAInvoicePaymentSimple> SaInvoicePaymentSimples) {
        this.SaInvoicePaymentSimples = SaInvoicePaymentSimples;
    }

    public void setSaInvoiceCouponSimple(SAInvoiceCouponSimple SaInvoiceCouponSimple) {
        this.SaInvoiceCouponSimple = SaInvoiceCouponSimple;
    }

    public void setIsBillDraft(boolean IsBillDraft) {
        this.IsBillDraft = IsBillDraft;
    }
}
