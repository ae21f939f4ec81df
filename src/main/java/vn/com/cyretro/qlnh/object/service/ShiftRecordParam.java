/*
 * Holds the totals, counts and print choices of one shift record. A caller creates the object,
 * calls the setters it needs and passes the object on. Every setter stores its argument as given
 * with no check, so negative amounts, null names or an EndTime earlier than StartTime are kept
 * unchanged. No setter changes any field but its own. Only SAInvoicePaymentAmount has a getter;
 * every other field has a setter only.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.Date;

/**
 * Fields that are never set keep Java defaults: false for the flags, 0 for the amounts and counts,
 * and null for the strings and dates.
 */
public class ShiftRecordParam {
    /**
     * The setters for the Is-prefixed flags drop the prefix. For example, setPrintReceipt writes
     * IsPrintReceipt and setRestaurantTypeQS writes IsRestaurantTypeQS, so search for these fields
     * by the setter name.
     */
    private boolean IsRestaurantTypeQS;
    private boolean IsPrintCAPaymentDetail;
    private boolean IsPrintPaymentDebitDetail;
    private boolean IsPrintDetailPayment;
    private boolean IsPrintReceipt;
    private String EmployeeID;
    /**
     * Money amounts are double values, so sums built from them carry binary rounding; for example,
     * 0.1 + 0.2 gives 0.30000000000000004, not 0.3.
     */
    private double CurrentCashAmount;
    private double SAInvoicePaymentAmount;
    private String ShiftName;
    private String CashierName;
    /**
     * StartTime and EndTime hold the Date objects passed in, not copies. If a caller later changes
     * that Date object, the value held here changes too.
     */
    private Date StartTime;
    private Date EndTime;
    private String Cashier;
    private String FullName;
    private double OpeningCash;
    private double Income;
    private String Note;
    private double ClosedCash;
    private double DepositAmount;
    private double Unequal;
    private double PutInCash;
    private double ActualIncome;
    private String HandOverEmployeeName;
    /**
     * Counts are int values that no setter ties to any amount. SAInvoiceQuantity and
     * SAInvoiceAmount agree only if the caller sets both.
     */
    private int SAInvoiceQuantity;
    private int CardQuantity;
    private int VoucherQuantity;
    private double SAInvoiceVoucherAmount;
    private double SAInvoiceUsedPointAmount;
    private boolean IsPrintOrderNotPayment;
    private double TotalReceiptMoney;
    private double TotalCardMoney;
    private boolean IsPrintShiftRecordDetail;
    private double VATAmount;
    private double PreTaxAmount;
    private double SAInvoiceAmount;
    private double TotalTransfer;
    private double DebitAmount;
    private double ReturnDepositCashAmount;
    private double DepositCashAmount;
    private double CustomerReceiptCashAmount;
    private double TotalPayCash;
    private int SAInvoiceCancelQuantity;
    private double SellByRestaurantAmount;
    private double DeliveryPromotionDebitCashAmount;
    private double SAInvoicePromotionAmount;

    /**
     * Returns the value last stored by setSAInvoicePaymentAmount, or 0.0 if it was never set.
     */
    public double getSAInvoicePaymentAmount() {
        return SAInvoicePaymentAmount;
    }

    public void setSAInvoicePaymentAmount(double SAInvoicePaymentAmount) {
        this.SAInvoicePaymentAmount = SAInvoicePaymentAmount;
    }

    public void setShiftName(String ShiftName) {
        this.ShiftName = ShiftName;
    }

    public void setCashierName(String CashierName) {
        this.CashierName = CashierName;
    }

    public void setStartTime(Date StartTime) {
        this.StartTime = StartTime;
    }

    public void setEndTime(Date EndTime) {
        this.EndTime = EndTime;
    }

    public void setCashier(String Cashier) {
        this.Cashier = Cashier;
    }

    public void setFullName(String FullName) {
        this.FullName = FullName;
    }

    public void setOpeningCash(double OpeningCash) {
        this.OpeningCash = OpeningCash;
    }

    public void setIncome(double Income) {
        this.Income = Income;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public void setClosedCash(double ClosedCash) {
        this.ClosedCash = ClosedCash;
    }

    public void setDepositAmount(double DepositAmount) {
        this.DepositAmount = DepositAmount;
    }

    /**
     * Stores Unequal as supplied. It is not worked out here from ClosedCash, OpeningCash or any
     * other field, so it can disagree with them.
     */
    public void setUnequal(double Unequal) {
        this.Unequal = Unequal;
    }

    public void setPutInCash(double PutInCash) {
        this.PutInCash = PutInCash;
    }

    /**
     * ActualIncome is stored separately from Income, and neither is derived from the other.
     */
    public void setActualIncome(double ActualIncome) {
        this.ActualIncome = ActualIncome;
    }

    public void setHandOverEmployeeName(String HandOverEmployeeName) {
        this.HandOverEmployeeName = HandOverEmployeeName;
    }

    public void setSAInvoiceQuantity(int SAInvoiceQuantity) {
        this.SAInvoiceQuantity = SAInvoiceQuantity;
    }

    public void setCardQuantity(int CardQuantity) {
        this.CardQuantity = CardQuantity;
    }

    public void setVoucherQuantity(int VoucherQuantity) {
        this.VoucherQuantity = VoucherQuantity;
    }

    public void setSAInvoiceVoucherAmount(double SAInvoiceVoucherAmount) {
        this.SAInvoiceVoucherAmount = SAInvoiceVoucherAmount;
    }

    public void setSAInvoiceUsedPointAmount(double SAInvoiceUsedPointAmount) {
        this.SAInvoiceUsedPointAmount = SAInvoiceUsedPointAmount;
    }

    /**
     * Writes IsPrintOrderNotPayment; the field stays false unless this is called with true.
     */
    public void setPrintOrderNotPayment(boolean IsPrintOrderNotPayment) {
        this.IsPrintOrderNotPayment = IsPrintOrderNotPayment;
    }

    public void setTotalReceiptMoney(double TotalReceiptMoney) {
        this.TotalReceiptMoney = TotalReceiptMoney;
    }

    public void setTotalCardMoney(double TotalCardMoney) {
        this.TotalCardMoney = TotalCardMoney;
    }

    public void setPrintShiftRecordDetail(boolean IsPrintShiftRecordDetail) {
        this.IsPrintShiftRecordDetail = IsPrintShiftRecordDetail;
    }

    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }

    public void setPreTaxAmount(double PreTaxAmount) {
        this.PreTaxAmount = PreTaxAmount;
    }

    public void setSAInvoiceAmount(double SAInvoiceAmount) {
        this.SAInvoiceAmount = SAInvoiceAmount;
    }

    public void setTotalTransfer(double TotalTransfer) {
        this.TotalTransfer = TotalTransfer;
    }

    public void setDebitAmount(double DebitAmount) {
        this.DebitAmount = DebitAmount;
    }

    public void setReturnDepositCashAmount(double ReturnDepositCashAmount) {
        this.ReturnDepositCashAmount = ReturnDepositCashAmount;
    }

    public void setDepositCashAmount(double DepositCashAmount) {
        this.DepositCashAmount = DepositCashAmount;
    }

    public void setCustomerReceiptCashAmount(double CustomerReceiptCashAmount) {
        this.CustomerReceiptCashAmount = CustomerReceiptCashAmount;
    }

    /**
     * Takes TotalPayCash as supplied. No sum over DepositCashAmount, CustomerReceiptCashAmount or
     * other cash fields is done here.
     */
    public void setTotalPayCash(double TotalPayCash) {
        this.TotalPayCash = TotalPayCash;
    }

    public void setSAInvoiceCancelQuantity(int SAInvoiceCancelQuantity) {
        this.SAInvoiceCancelQuantity = SAInvoiceCancelQuantity;
    }

    public void setSellByRestaurantAmount(double SellByRestaurantAmount) {
        this.SellByRestaurantAmount = SellByRestaurantAmount;
    }

    public void setDeliveryPromotionDebitCashAmount(double DeliveryPromotionDebitCashAmount) {
        this.DeliveryPromotionDebitCashAmount = DeliveryPromotionDebitCashAmount;
    }

    public void setSAInvoicePromotionAmount(double SAInvoicePromotionAmount) {
        this.SAInvoicePromotionAmount = SAInvoicePromotionAmount;
    }

    public void setPrintCAPaymentDetail(boolean IsPrintCAPaymentDetail) {
        this.IsPrintCAPaymentDetail = IsPrintCAPaymentDetail;
    }

    public void setPrintPaymentDebitDetail(boolean IsPrintPaymentDebitDetail) {
        this.IsPrintPaymentDebitDetail = IsPrintPaymentDebitDetail;
    }

    public void setPrintDetailPayment(boolean IsPrintDetailPayment) {
        this.IsPrintDetailPayment = IsPrintDetailPayment;
    }

    public void setPrintReceipt(boolean IsPrintReceipt) {
        this.IsPrintReceipt = IsPrintReceipt;
    }

    /**
     * Stores the employee identifier without checks, so null or empty strings are kept as they
     * are.
     */
    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public void setCurrentCashAmount(double CurrentCashAmount) {
        this.CurrentCashAmount = CurrentCashAmount;
    }

    public void setRestaurantTypeQS(boolean IsRestaurantTypeQS) {
        this.IsRestaurantTypeQS = IsRestaurantTypeQS;
    }
}
