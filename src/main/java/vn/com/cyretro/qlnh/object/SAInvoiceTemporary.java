/*
 * A pending invoice record that is filled field by field through setters. It holds the reference
 * ID and number, dates, creator and modifier, edit mode, a counter, the invoice lines as a single
 * string, and the service, VAT, sale, discount, promotion, delivery, remaining and total amounts.
 * The class has no getters, so nothing set here can be read back through its own methods. No
 * amount is derived from another; TotalAmount is whatever the caller last set.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class SAInvoiceTemporary {
    private String SAInvoiceTemporaryID;
    private Date RefDate;
    private Date CreatedDate;
    private String CreatedBy;
    private Date ModifiedDate;
    private String ModifiedBy;
    /**
     * EditMode and Times are plain ints set by the caller. Nothing here limits their range.
     */
    private int EditMode;
    private int Times;
    /**
     * The invoice lines are held as one string rather than a list, so the caller supplies them
     * already encoded.
     */
    private String InvoiceDetail;
    private String RefID;
    private String RefNo;
    private double ServiceAmount;
    private double VATAmount;
    private double SaleAmount;
    private double DiscountAmount;
    private double TotalAmount;
    private double PromotionAmount;
    private double PromotionItemsAmount;
    private String EmployeeID;
    private String BranchID;
    private double DeliveryAmount;
    private double RemainAmount;

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setTimes(int Times) {
        this.Times = Times;
    }

    public void setInvoiceDetail(String InvoiceDetail) {
        this.InvoiceDetail = InvoiceDetail;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public void setRefNo(String RefNo) {
        this.RefNo = RefNo;
    }

    public void setServiceAmount(double ServiceAmount) {
        this.ServiceAmount = ServiceAmount;
    }

    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }

    public void setSaleAmount(double SaleAmount) {
        this.SaleAmount = SaleAmount;
    }

    public void setDiscountAmount(double DiscountAmount) {
        this.DiscountAmount = DiscountAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public void setPromotionAmount(double PromotionAmount) {
        this.PromotionAmount = PromotionAmount;
    }

    public void setPromotionItemsAmount(double PromotionItemsAmount) {
        this.PromotionItemsAmount = PromotionItemsAmount;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public void setBranchID(String BranchID) {
        this.BranchID = BranchID;
    }

    public void setDeliveryAmount(double DeliveryAmount) {
        this.DeliveryAmount = DeliveryAmount;
    }

    public void setRemainAmount(double RemainAmount) {
        this.RemainAmount = RemainAmount;
    }

    public void setSAInvoiceTemporaryID(String SAInvoiceTemporaryID) {
        this.SAInvoiceTemporaryID = SAInvoiceTemporaryID;
    }

    /**
     * Keeps the caller's Date object rather than a copy. Because java.util.Date is mutable, a
     * later setTime on that object changes the stored RefDate too. The same applies to CreatedDate
     * and ModifiedDate.
     */
    public void setRefDate(Date RefDate) {
        this.RefDate = RefDate;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }
}
