/*
 * Read-only holder for a sale report printout: print info, delivery discount amount, revenue
 * detail, tax wrappers, invoices and their lines, the shift record and a footer flag. No field has
 * a setter, so values can only come from something that writes private fields directly.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;
import vn.com.cyretro.qlnh.object.service.ESAInvoice;
import vn.com.cyretro.qlnh.printer.object.PrintInfo;

public class PrintSaleReport {
    private PrintInfo PrintInfo;
    private double DeliveryDiscountAmount;
    private RevenueDetail RevenueDetail;
    private List<TaxWrapper> TaxWrapperList;
    private List<SAInvoice> SaInvoiceList;
    private ShiftRecord ShiftRecord;
    private List<SAInvoiceDetail> SaInvoiceDetailList;
    private boolean IsPrintFooter;

    public PrintInfo getPrintInfo() {
        return PrintInfo;
    }

    public double getDeliveryDiscountAmount() {
        return DeliveryDiscountAmount;
    }

    public RevenueDetail getRevenueDetail() {
        return RevenueDetail;
    }

    public List<TaxWrapper> getTaxWrapperList() {
        return TaxWrapperList;
    }

    public List<SAInvoice> getSaInvoiceList() {
        return SaInvoiceList;
    }

    public ShiftRecord getShiftRecord() {
        return ShiftRecord;
    }

    public List<SAInvoiceDetail> getSaInvoiceDetailList() {
        return SaInvoiceDetailList;
    }

    public boolean isPrintFooter() {
        return IsPrintFooter;
    }
}
