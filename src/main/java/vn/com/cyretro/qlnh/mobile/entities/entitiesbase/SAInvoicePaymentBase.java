/*
 * Holds one SAInvoicePayment row: amount, card and bank details, currency exchange figures, MPOS
 * data and voucher figures, each as a private field with a plain getter and setter. The audit
 * fields and setEditMode override IObjectBaseDAO, so shared code can stamp them through that
 * interface, and the annotations mark the edit-state and key fields. RefID and SortOrder are plain
 * values with no checks here; code that groups or orders payments must read them itself. Setters
 * store what they are given unchanged: nulls, negatives and zero pass straight through.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SAInvoicePayment table; field names are the column names, keyed by SAInvoicePaymentID.
 */
public class SAInvoicePaymentBase implements IObjectBaseDAO {

    /**
     * Held as double, so sums over several payments carry binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004, and totals should be rounded before they are compared for equality. The
     * same applies to every double amount, rate and quantity in this class.
     */
    private double Amount;

    private int ApplyVoucherType;

    private String ApprovalCode;

    private String BankAccountID;

    /**
     * Boolean fields start false, and their getters use the is prefix, e.g. isBankReconside().
     * BankReconsideDate is a separate field that stays null unless set, so a true flag does not
     * mean a date is present.
     */
    private boolean BankReconside;

    private Date BankReconsideDate;

    private String CardID;

    private String CardName;

    private String CardNo;

    private String CreatedBy;

    private Date CreatedDate;

    private String CurrencyID;

    private String CustomerID;

    private String CustomerName;

    @IEditMode
    private int EditMode;

    /**
     * Plain int with no range check; 0 when never set, and any value given is stored as is.
     */
    private int PaymentType;

    /**
     * ExchangeAmount, ExchangeRate and ExchangeRateNew are stored independently, and no method
     * derives one from the others, so a caller that changes a rate must update ExchangeAmount
     * itself.
     */
    private double ExchangeAmount;

    private double ExchangeRate;

    private double ExchangeRateNew;

    /**
     * The field keeps the Is prefix but its accessors drop it (isPaymentOrderOnline,
     * setPaymentOrderOnline), so accessor and field names differ; anything that pairs the two by
     * name must allow for that.
     */
    private boolean IsPaymentOrderOnline;

    /**
     * MPOSAmount, MPOSCode, MPOSDate and the MPOSPayment flag are set independently; setting
     * MPOSPayment true fills none of the others, and MPOSDate stays null until set.
     */
    private double MPOSAmount;

    private String MPOSCode;

    private Date MPOSDate;

    private boolean MPOSPayment;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String PaymentName;

    private String RefID;

    /**
     * Primary key field; nothing here generates it, so it is null until setSAInvoicePaymentID
     * runs.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String SAInvoicePaymentID;

    /**
     * Plain int, 0 by default, so payment lines never given an order all share 0 and tie when
     * sorted by it.
     */
    private int SortOrder;

    /**
     * The voucher amount fields (all, amount, dish, drink, food) are separate doubles, and none is
     * computed from another here: setting VoucherAmountDish 30 and VoucherAmountDrink 20 leaves
     * VoucherAmount at whatever was last set, not 50.
     */
    private double VoucherAllAmount;

    private double VoucherAmount;

    private double VoucherAmountDish;

    private double VoucherAmountDrink;

    /**
     * VoucherCardCode, VoucherCardID, VoucherCode, VoucherID and VoucherName are independent
     * strings; setting one neither looks up nor fills the others.
     */
    private String VoucherCardCode;

    private String VoucherCardID;

    private String VoucherCode;

    private double VoucherDrinkAmount;

    private double VoucherFoodAmount;

    private String VoucherID;

    private String VoucherName;

    /**
     * Stored as double rather than int, so a fractional quantity such as 1.5 is kept exactly as
     * given.
     */
    private double VoucherQuantity;

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public int getApplyVoucherType() {
        return ApplyVoucherType;
    }

    public void setApplyVoucherType(int applyVoucherType) {
        this.ApplyVoucherType = applyVoucherType;
    }

    public String getApprovalCode() {
        return ApprovalCode;
    }

    public void setApprovalCode(String approvalCode) {
        this.ApprovalCode = approvalCode;
    }

    public String getBankAccountID() {
        return BankAccountID;
    }

    public void setBankAccountID(String bankAccountID) {
        this.BankAccountID = bankAccountID;
    }

    public boolean isBankReconside() {
        return BankReconside;
    }

    public void setBankReconside(boolean bankReconside) {
        this.BankReconside = bankReconside;
    }

    public Date getBankReconsideDate() {
        return BankReconsideDate;
    }

    public void setBankReconsideDate(Date bankReconsideDate) {
        this.BankReconsideDate = bankReconsideDate;
    }

    public String getCardID() {
        return CardID;
    }

    public void setCardID(String cardID) {
        this.CardID = cardID;
    }

    public String getCardName() {
        return CardName;
    }

    public void setCardName(String cardName) {
        this.CardName = cardName;
    }

    public String getCardNo() {
        return CardNo;
    }

    public void setCardNo(String cardNo) {
        this.CardNo = cardNo;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public void setCurrencyID(String currencyID) {
        this.CurrencyID = currencyID;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        this.CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(int paymentType) {
        this.PaymentType = paymentType;
    }

    public double getExchangeAmount() {
        return ExchangeAmount;
    }

    public void setExchangeAmount(double exchangeAmount) {
        this.ExchangeAmount = exchangeAmount;
    }

    public double getExchangeRate() {
        return ExchangeRate;
    }

    public void setExchangeRate(double exchangeRate) {
        this.ExchangeRate = exchangeRate;
    }

    public double getExchangeRateNew() {
        return ExchangeRateNew;
    }

    public void setExchangeRateNew(double exchangeRateNew) {
        this.ExchangeRateNew = exchangeRateNew;
    }

    public boolean isPaymentOrderOnline() {
        return IsPaymentOrderOnline;
    }

    /**
     * Writes the IsPaymentOrderOnline field; the parameter is named value, not after the field.
     */
    public void setPaymentOrderOnline(boolean value) {
        this.IsPaymentOrderOnline = value;
    }

    public double getMPOSAmount() {
        return MPOSAmount;
    }

    public void setMPOSAmount(double mPOSAmount) {
        this.MPOSAmount = mPOSAmount;
    }

    public String getMPOSCode() {
        return MPOSCode;
    }

    public void setMPOSCode(String mPOSCode) {
        this.MPOSCode = mPOSCode;
    }

    public Date getMPOSDate() {
        return MPOSDate;
    }

    public void setMPOSDate(Date mPOSDate) {
        this.MPOSDate = mPOSDate;
    }

    public boolean isMPOSPayment() {
        return MPOSPayment;
    }

    public void setMPOSPayment(boolean mPOSPayment) {
        this.MPOSPayment = mPOSPayment;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public void setPaymentName(String paymentName) {
        this.PaymentName = paymentName;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public String getSAInvoicePaymentID() {
        return SAInvoicePaymentID;
    }

    public void setSAInvoicePaymentID(String sAInvoicePaymentID) {
        this.SAInvoicePaymentID = sAInvoicePaymentID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public double getVoucherAllAmount() {
        return VoucherAllAmount;
    }

    public void setVoucherAllAmount(double voucherAllAmount) {
        this.VoucherAllAmount = voucherAllAmount;
    }

    public double getVoucherAmount() {
        return VoucherAmount;
    }

    public void setVoucherAmount(double voucherAmount) {
        this.VoucherAmount = voucherAmount;
    }

    public double getVoucherAmountDish() {
        return VoucherAmountDish;
    }

    public void setVoucherAmountDish(double voucherAmountDish) {
        this.VoucherAmountDish = voucherAmountDish;
    }

    public double getVoucherAmountDrink() {
        return VoucherAmountDrink;
    }

    public void setVoucherAmountDrink(double voucherAmountDrink) {
        this.VoucherAmountDrink = voucherAmountDrink;
    }

    public String getVoucherCardCode() {
        return VoucherCardCode;
    }

    public void setVoucherCardCode(String voucherCardCode) {
        this.VoucherCardCode = voucherCardCode;
    }

    public String getVoucherCardID() {
        return VoucherCardID;
    }

    public void setVoucherCardID(String voucherCardID) {
        this.VoucherCardID = voucherCardID;
    }

    public String getVoucherCode() {
        return VoucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.VoucherCode = voucherCode;
    }

    public double getVoucherDrinkAmount() {
        return VoucherDrinkAmount;
    }

    public void setVoucherDrinkAmount(double voucherDrinkAmount) {
        this.VoucherDrinkAmount = voucherDrinkAmount;
    }

    public double getVoucherFoodAmount() {
        return VoucherFoodAmount;
    }

    public void setVoucherFoodAmount(double voucherFoodAmount) {
        this.VoucherFoodAmount = voucherFoodAmount;
    }

    public String getVoucherID() {
        return VoucherID;
    }

    public void setVoucherID(String voucherID) {
        this.VoucherID = voucherID;
    }

    public String getVoucherName() {
        return VoucherName;
    }

    public void setVoucherName(String voucherName) {
        this.VoucherName = voucherName;
    }

    public double getVoucherQuantity() {
        return VoucherQuantity;
    }

    public void setVoucherQuantity(double voucherQuantity) {
        this.VoucherQuantity = voucherQuantity;
    }
}
