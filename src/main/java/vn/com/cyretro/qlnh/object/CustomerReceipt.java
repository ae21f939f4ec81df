/*
 * Carries one receipt line that ties a customer payment to a voucher: the voucher reference,
 * amounts, a description, a sort position and audit dates. Values go in through setters only. No
 * method here reads them back, so the class gives nothing to other code except by means outside
 * it.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class CustomerReceipt {
    private String CustomerReceiptID;
    private String RefID;
    private String VoucherRefID;
    private String VoucherRefNo;
    private Date VoucherRefDate;
    /**
     * The three amounts are stored as given and nothing derives RemainAmount from the others. A
     * caller that wants 500 receivable and 300 received to leave 200 must set 200 itself.
     */
    private double ReceivableAmount;
    private double ReceiveAmount;
    private double RemainAmount;
    private String Description;
    private int SortOrder;
    private Date CreatedDate;
    private Date ModifiedDate;
    private int EditMode;

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public void setVoucherRefID(String VoucherRefID) {
        this.VoucherRefID = VoucherRefID;
    }

    public void setVoucherRefNo(String VoucherRefNo) {
        this.VoucherRefNo = VoucherRefNo;
    }

    public void setVoucherRefDate(Date VoucherRefDate) {
        this.VoucherRefDate = VoucherRefDate;
    }

    public void setReceivableAmount(double ReceivableAmount) {
        this.ReceivableAmount = ReceivableAmount;
    }

    public void setReceiveAmount(double ReceiveAmount) {
        this.ReceiveAmount = ReceiveAmount;
    }

    public void setRemainAmount(double RemainAmount) {
        this.RemainAmount = RemainAmount;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setSortOrder(int SortOrder) {
        this.SortOrder = SortOrder;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setCustomerReceiptID(String CustomerReceiptID) {
        this.CustomerReceiptID = CustomerReceiptID;
    }
}
