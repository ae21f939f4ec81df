/*
 * Carries cancel columns (who, when, why) next to payment, customer, promotion and total columns,
 * as plain mutable state with one getter and setter per column and no logic beyond assignment.
 * Unlike the invoice-detail row, this class implements no interface, so it has no created or
 * modified audit columns and none of its methods override anything. Many columns come in pairs of
 * the same type that differ only by an EC prefix, such as CashAmount and ECCashAmount. The class
 * keeps the two members of each pair independent, so callers set both sides themselves. On a new
 * instance the numbers start at zero, the booleans at false, and the Strings and Dates at null.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;



import libraries.sqlite.IEditMode;

/**
 * Row of the SAInvoiceEditCancel table; field names are the column names, keyed by SAInvoiceEditCancelID.
 */
public class SAInvoiceEditCancelBase {

    /**
     * Starts at 0. It changes only through setEditMode, because the class assigns it nowhere else.
     */
    @IEditMode
    private int EditMode;

    /**
     * Marked as the primary key. It stays null until setSAInvoiceEditCancelID is called, and
     * uniqueness is not checked here.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String SAInvoiceEditCancelID;

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getSAInvoiceEditCancelID() {
        return SAInvoiceEditCancelID;
    }

    public void setSAInvoiceEditCancelID(String sAInvoiceEditCancelID) {
        this.SAInvoiceEditCancelID = sAInvoiceEditCancelID;
    }

    /**
     * The cancel columns are independent: setting CancelBy does not fill CancelDate, and neither
     * is checked against RefDate.
     */
    private String CancelBy;

    private Date CancelDate;

    private String CancelReason;

    /**
     * Pairs with ECCardAmount by name. Nothing in the class copies or compares the two, so one can
     * change while the other keeps its old value.
     */
    private double CardAmount;

    private double CashAmount;

    /**
     * Stored without any format check. CustomerTel and ECCustomerTel are separate fields and may
     * differ.
     */
    private String CustomerTel;

    private double DebitAmount;

    private double ECAddPoint;

    private double ECAmount;

    private double ECCardAmount;

    private double ECCashAmount;

    private String ECCustomerID;

    private String ECCustomerName;

    private String ECCustomerTel;

    private double ECDebitAmount;

    private double ECDeliveryAmount;

    private double ECDeliveryTaxRate;

    private double ECDepositAmount;

    private double ECDiscountAmount;

    /**
     * Its getter is isECIsAddPoint, which keeps the Is in the property name. The detail class
     * instead drops the Is prefix in isSeftPrice, so names that derive from accessors follow
     * different rules in the two classes.
     */
    private boolean ECIsAddPoint;

    private boolean ECIsApplyServiceFeeWhenRequire;

    private boolean ECIsApplyTaxWhenRequire;

    private String ECJournalMemo;

    private String ECMemberCard;

    /**
     * An int that accepts any value, negative numbers included.
     */
    private int ECNumberOfPeople;

    private double ECOtherPromotionAmount;

    private double ECPromotionAmount;

    private String ECPromotionID;

    private double ECPromotionItemsAmount;

    private String ECPromotionName;

    private double ECPromotionRate;

    private double ECReceiveAmount;

    private double ECRemainAmount;

    private double ECReturnAmount;

    private double ECRoundingAmount;

    private double ECSaleAmount;

    private double ECServiceAmount;

    private double ECServiceRate;

    private double ECServiceTaxRate;

    /**
     * A single String, like TableList. The class does not split or join either one.
     */
    private String ECTableList;

    private double ECTipAmount;

    private double ECTotalAmount;

    private double ECTotalItemAmountAfterTax;

    private double ECUsedPoint;

    private double ECUsedPointAmount;

    private double ECVATAmount;

    private double ECVATRate;

    private double ECVoucherAmount;

    private String EmployeeManagerID;

    /**
     * Stored as one String. The class does not parse it or relate it to any detail rows.
     */
    private String InvoiceDetailDifferent;

    /**
     * Holds the caller's Date reference. Because Date is mutable, later changes to that object
     * show through getRefDate.
     */
    private Date RefDate;

    private String TableList;

    private double UsedPointAmount;

    /**
     * The non-EC VoucherAmount; ECVoucherAmount is kept apart and is not updated with it.
     */
    private double VoucherAmount;

    public String getCancelBy() {
        return CancelBy;
    }

    public void setCancelBy(String cancelBy) {
        this.CancelBy = cancelBy;
    }

    public Date getCancelDate() {
        return CancelDate;
    }

    /**
     * Keeps the given Date reference without copying it, and null is accepted.
     */
    public void setCancelDate(Date cancelDate) {
        this.CancelDate = cancelDate;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.CancelReason = cancelReason;
    }

    public double getCardAmount() {
        return CardAmount;
    }

    public void setCardAmount(double cardAmount) {
        this.CardAmount = cardAmount;
    }

    public double getCashAmount() {
        return CashAmount;
    }

    public void setCashAmount(double cashAmount) {
        this.CashAmount = cashAmount;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.CustomerTel = customerTel;
    }

    public double getDebitAmount() {
        return DebitAmount;
    }

    public void setDebitAmount(double debitAmount) {
        this.DebitAmount = debitAmount;
    }

    public double getECAddPoint() {
        return ECAddPoint;
    }

    public void setECAddPoint(double eCAddPoint) {
        this.ECAddPoint = eCAddPoint;
    }

    public double getECAmount() {
        return ECAmount;
    }

    public void setECAmount(double eCAmount) {
        this.ECAmount = eCAmount;
    }

    public double getECCardAmount() {
        return ECCardAmount;
    }

    public void setECCardAmount(double eCCardAmount) {
        this.ECCardAmount = eCCardAmount;
    }

    public double getECCashAmount() {
        return ECCashAmount;
    }

    public void setECCashAmount(double eCCashAmount) {
        this.ECCashAmount = eCCashAmount;
    }

    public String getECCustomerID() {
        return ECCustomerID;
    }

    public void setECCustomerID(String eCCustomerID) {
        this.ECCustomerID = eCCustomerID;
    }

    public String getECCustomerName() {
        return ECCustomerName;
    }

    public void setECCustomerName(String eCCustomerName) {
        this.ECCustomerName = eCCustomerName;
    }

    public String getECCustomerTel() {
        return ECCustomerTel;
    }

    public void setECCustomerTel(String eCCustomerTel) {
        this.ECCustomerTel = eCCustomerTel;
    }

    public double getECDebitAmount() {
        return ECDebitAmount;
    }

    public void setECDebitAmount(double eCDebitAmount) {
        this.ECDebitAmount = eCDebitAmount;
    }

    public double getECDeliveryAmount() {
        return ECDeliveryAmount;
    }

    public void setECDeliveryAmount(double eCDeliveryAmount) {
        this.ECDeliveryAmount = eCDeliveryAmount;
    }

    public double getECDeliveryTaxRate() {
        return ECDeliveryTaxRate;
    }

    public void setECDeliveryTaxRate(double eCDeliveryTaxRate) {
        this.ECDeliveryTaxRate = eCDeliveryTaxRate;
    }

    public double getECDepositAmount() {
        return ECDepositAmount;
    }

    public void setECDepositAmount(double eCDepositAmount) {
        this.ECDepositAmount = eCDepositAmount;
    }

    public double getECDiscountAmount() {
        return ECDiscountAmount;
    }

    public void setECDiscountAmount(double eCDiscountAmount) {
        this.ECDiscountAmount = eCDiscountAmount;
    }

    /**
     * The accessor is named isECIsAddPoint and the setter setECIsAddPoint. Both read and write the
     * same boolean field.
     */
    public boolean isECIsAddPoint() {
        return ECIsAddPoint;
    }

    public void setECIsAddPoint(boolean eCIsAddPoint) {
        this.ECIsAddPoint = eCIsAddPoint;
    }

    public boolean isECIsApplyServiceFeeWhenRequire() {
        return ECIsApplyServiceFeeWhenRequire;
    }

    public void setECIsApplyServiceFeeWhenRequire(boolean eCIsApplyServiceFeeWhenRequire) {
        this.ECIsApplyServiceFeeWhenRequire = eCIsApplyServiceFeeWhenRequire;
    }

    public boolean isECIsApplyTaxWhenRequire() {
        return ECIsApplyTaxWhenRequire;
    }

    public void setECIsApplyTaxWhenRequire(boolean eCIsApplyTaxWhenRequire) {
        this.ECIsApplyTaxWhenRequire = eCIsApplyTaxWhenRequire;
    }

    public String getECJournalMemo() {
        return ECJournalMemo;
    }

    public void setECJournalMemo(String eCJournalMemo) {
        this.ECJournalMemo = eCJournalMemo;
    }

    public String getECMemberCard() {
        return ECMemberCard;
    }

    public void setECMemberCard(String eCMemberCard) {
        this.ECMemberCard = eCMemberCard;
    }

    public int getECNumberOfPeople() {
        return ECNumberOfPeople;
    }

    /**
     * Only assigns the value. No lower bound is enforced.
     */
    public void setECNumberOfPeople(int eCNumberOfPeople) {
        this.ECNumberOfPeople = eCNumberOfPeople;
    }

    public double getECOtherPromotionAmount() {
        return ECOtherPromotionAmount;
    }

    public void setECOtherPromotionAmount(double eCOtherPromotionAmount) {
        this.ECOtherPromotionAmount = eCOtherPromotionAmount;
    }

    public double getECPromotionAmount() {
        return ECPromotionAmount;
    }

    public void setECPromotionAmount(double eCPromotionAmount) {
        this.ECPromotionAmount = eCPromotionAmount;
    }

    public String getECPromotionID() {
        return ECPromotionID;
    }

    public void setECPromotionID(String eCPromotionID) {
        this.ECPromotionID = eCPromotionID;
    }

    public double getECPromotionItemsAmount() {
        return ECPromotionItemsAmount;
    }

    public void setECPromotionItemsAmount(double eCPromotionItemsAmount) {
        this.ECPromotionItemsAmount = eCPromotionItemsAmount;
    }

    public String getECPromotionName() {
        return ECPromotionName;
    }

    public void setECPromotionName(String eCPromotionName) {
        this.ECPromotionName = eCPromotionName;
    }

    public double getECPromotionRate() {
        return ECPromotionRate;
    }

    public void setECPromotionRate(double eCPromotionRate) {
        this.ECPromotionRate = eCPromotionRate;
    }

    public double getECReceiveAmount() {
        return ECReceiveAmount;
    }

    public void setECReceiveAmount(double eCReceiveAmount) {
        this.ECReceiveAmount = eCReceiveAmount;
    }

    public double getECRemainAmount() {
        return ECRemainAmount;
    }

    public void setECRemainAmount(double eCRemainAmount) {
        this.ECRemainAmount = eCRemainAmount;
    }

    public double getECReturnAmount() {
        return ECReturnAmount;
    }

    public void setECReturnAmount(double eCReturnAmount) {
        this.ECReturnAmount = eCReturnAmount;
    }

    public double getECRoundingAmount() {
        return ECRoundingAmount;
    }

    public void setECRoundingAmount(double eCRoundingAmount) {
        this.ECRoundingAmount = eCRoundingAmount;
    }

    public double getECSaleAmount() {
        return ECSaleAmount;
    }

    public void setECSaleAmount(double eCSaleAmount) {
        this.ECSaleAmount = eCSaleAmount;
    }

    public double getECServiceAmount() {
        return ECServiceAmount;
    }

    public void setECServiceAmount(double eCServiceAmount) {
        this.ECServiceAmount = eCServiceAmount;
    }

    public double getECServiceRate() {
        return ECServiceRate;
    }

    public void setECServiceRate(double eCServiceRate) {
        this.ECServiceRate = eCServiceRate;
    }

    public double getECServiceTaxRate() {
        return ECServiceTaxRate;
    }

    public void setECServiceTaxRate(double eCServiceTaxRate) {
        this.ECServiceTaxRate = eCServiceTaxRate;
    }

    public String getECTableList() {
        return ECTableList;
    }

    public void setECTableList(String eCTableList) {
        this.ECTableList = eCTableList;
    }

    public double getECTipAmount() {
        return ECTipAmount;
    }

    public void setECTipAmount(double eCTipAmount) {
        this.ECTipAmount = eCTipAmount;
    }

    public double getECTotalAmount() {
        return ECTotalAmount;
    }

    /**
     * Not derived from the other EC amounts. For example, raising ECSaleAmount from 100 to 120
     * leaves ECTotalAmount at its earlier value until this setter is called.
     */
    public void setECTotalAmount(double eCTotalAmount) {
        this.ECTotalAmount = eCTotalAmount;
    }

    public double getECTotalItemAmountAfterTax() {
        return ECTotalItemAmountAfterTax;
    }

    public void setECTotalItemAmountAfterTax(double eCTotalItemAmountAfterTax) {
        this.ECTotalItemAmountAfterTax = eCTotalItemAmountAfterTax;
    }

    public double getECUsedPoint() {
        return ECUsedPoint;
    }

    public void setECUsedPoint(double eCUsedPoint) {
        this.ECUsedPoint = eCUsedPoint;
    }

    public double getECUsedPointAmount() {
        return ECUsedPointAmount;
    }

    public void setECUsedPointAmount(double eCUsedPointAmount) {
        this.ECUsedPointAmount = eCUsedPointAmount;
    }

    public double getECVATAmount() {
        return ECVATAmount;
    }

    public void setECVATAmount(double eCVATAmount) {
        this.ECVATAmount = eCVATAmount;
    }

    public double getECVATRate() {
        return ECVATRate;
    }

    public void setECVATRate(double eCVATRate) {
        this.ECVATRate = eCVATRate;
    }

    public double getECVoucherAmount() {
        return ECVoucherAmount;
    }

    public void setECVoucherAmount(double eCVoucherAmount) {
        this.ECVoucherAmount = eCVoucherAmount;
    }

    public String getEmployeeManagerID() {
        return EmployeeManagerID;
    }

    public void setEmployeeManagerID(String employeeManagerID) {
        this.EmployeeManagerID = employeeManagerID;
    }

    public String getInvoiceDetailDifferent() {
        return InvoiceDetailDifferent;
    }

    public void setInvoiceDetailDifferent(String invoiceDetailDifferent) {
        this.InvoiceDetailDifferent = invoiceDetailDifferent;
    }

    public Date getRefDate() {
        return RefDate;
    }

    /**
     * Stores the reference as given, so the caller and this object share one mutable Date.
     */
    public void setRefDate(Date refDate) {
        this.RefDate = refDate;
    }

    public String getTableList() {
        return TableList;
    }

    public void setTableList(String tableList) {
        this.TableList = tableList;
    }

    public double getUsedPointAmount() {
        return UsedPointAmount;
    }

    public void setUsedPointAmount(double usedPointAmount) {
        this.UsedPointAmount = usedPointAmount;
    }

    public double getVoucherAmount() {
        return VoucherAmount;
    }

    /**
     * Last setter of the class. Like every other one, it assigns the value and nothing else.
     */
    public void setVoucherAmount(double voucherAmount) {
        this.VoucherAmount = voucherAmount;
    }
}
