/*
 * One line of a shift report: a voucher's quantity, name and amount, its reference number and
 * date, the customer, memo, phone number, promotion and bank account. Callers read it through
 * getters. Only BackgroundFlag and IsParent can be changed after the object exists.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

public class ReportShiftDetail {
    private double VoucherQuantity;
    private double Amount;
    private String RefNo;
    private String VoucherName;
    private Date RefDate;
    private String ObjectName;
    private String JournalMemo;
    private String NumberPhone;
    private Date FromTime;
    private String PromotionName;
    /**
     * BackgroundFlag and IsParent are the only fields with setters. Every other field has a getter
     * only, so nothing in this class assigns it.
     */
    private int BackgroundFlag;
    private boolean IsParent;
    /**
     * Stored as text, unlike Amount, which is a double. A caller must parse it before doing any
     * arithmetic with it.
     */
    private String AmountBeforeTip;
    private String BankAccountName;

    public double getVoucherQuantity() {
        return VoucherQuantity;
    }

    public double getAmount() {
        return Amount;
    }

    public String getRefNo() {
        return RefNo;
    }

    public String getVoucherName() {
        return VoucherName;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getObjectName() {
        return ObjectName;
    }

    public String getJournalMemo() {
        return JournalMemo;
    }

    public String getNumberPhone() {
        return NumberPhone;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public int getBackgroundFlag() {
        return BackgroundFlag;
    }

    public boolean isParent() {
        return IsParent;
    }

    public void setParent(boolean IsParent) {
        this.IsParent = IsParent;
    }

    public String getAmountBeforeTip() {
        return AmountBeforeTip;
    }

    public String getBankAccountName() {
        return BankAccountName;
    }

    public void setBackgroundFlag(int BackgroundFlag) {
        this.BackgroundFlag = BackgroundFlag;
    }
}
