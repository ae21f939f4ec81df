package vn.com.cyretro.qlnh.object;

import android.text.TextUtils;

import java.util.Date;

import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.PaymentType;
import vn.com.cyretro.qlnh.enums.VoucherApplyTarget;

/**
 * Payment line of an invoice. Three int codes (ApplyVoucherType, EditMode, PaymentType) each have
 * a matching enum field that is cached on first read.
 */
public class SAInvoicePayment {
    private double Amount;
    private int ApplyVoucherType;
    private VoucherApplyTarget EApplyVoucherFor;
    private String ApprovalCode;
    private String BankAccountID;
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
    private int EditMode;
    private EditMode EEditMode;
    private int PaymentType;
    private PaymentType EPaymentType;
    private double ExchangeAmount;
    private double ExchangeRate;
    private double ExchangeRateNew;
    private boolean IsPaymentOrderOnline;
    private double MPOSAmount;
    private String MPOSCode;
    private Date MPOSDate;
    private boolean MPOSPayment;
    private String ModifiedBy;
    private Date ModifiedDate;
    private String PaymentName;
    private String RefID;
    private String SAInvoicePaymentID;
    private int SortOrder;
    private double VoucherAllAmount;
    private double VoucherAmount;
    private double VoucherAmountDish;
    private double VoucherAmountDrink;
    private String VoucherCardCode;
    private String VoucherCardID;
    private String VoucherCode;
    private double VoucherDrinkAmount;
    private double VoucherFoodAmount;
    private String VoucherID;
    private String VoucherName;
    private double VoucherQuantity;

    // Card name only when card number and approval code are both empty;
    // the approval code is added only when withCodes is set.
    public String getDisplayString(Boolean withCodes) {
        // The pattern is picked from which of CardNo and ApprovalCode are empty. String.format
        // ignores unused arguments and prints a null argument as "null".
        String patternString;
        // Both empty gives just the card name. For example, "Visa".
        if (TextUtils.isEmpty(this.CardNo) && TextUtils.isEmpty(this.ApprovalCode)) {
            patternString = "%s";
        } else if (TextUtils.isEmpty(this.CardNo)) {
            patternString = withCodes ? "%s (%3$s)" : "%s";
        } else if (!TextUtils.isEmpty(this.CardNo) && TextUtils.isEmpty(this.ApprovalCode) || !withCodes) {
            patternString = "%s (%s)";
        } else {
            patternString = "%s (%s/%s)";
        }
        return String.format(patternString, this.CardName, this.CardNo, this.ApprovalCode);
    }

    /**
     * Converts ApplyVoucherType on first call and caches the result. Later
     * setApplyVoucherType(int) calls do not clear the cache, so only setEApplyVoucherFor keeps the
     * int code and the enum in step.
     */
    public VoucherApplyTarget getEApplyVoucherFor() {
        if (this.EApplyVoucherFor == null) {
            this.EApplyVoucherFor = VoucherApplyTarget.getApplyVoucherFor(this.ApplyVoucherType);
        }
        return this.EApplyVoucherFor;
    }

    /**
     * Cached like getEApplyVoucherFor. setEditMode(int) does not refresh the cached enum.
     */
    public EditMode getEEditMode() {
        if (this.EEditMode == null) {
            this.EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(this.EditMode);
        }
        return this.EEditMode;
    }

    /**
     * Cached like getEApplyVoucherFor. setPaymentType(int) does not refresh the cached enum.
     */
    public PaymentType getEPaymentType() {
        if (this.EPaymentType == null) {
            this.EPaymentType = vn.com.cyretro.qlnh.enums.PaymentType.getPaymentType(this.PaymentType);
        }
        return this.EPaymentType;
    }

    /**
     * A float argument picks this overload, and it keeps only float precision before widening to
     * double.
     */
    public void setAmount(float Amount) {
        this.Amount = Amount;
    }

    /**
     * Updates the enum and its int code together. A null argument throws a NullPointerException on
     * getValue.
     */
    public void setEApplyVoucherFor(VoucherApplyTarget EApplyVoucherFor) {
        this.EApplyVoucherFor = EApplyVoucherFor;
        this.ApplyVoucherType = EApplyVoucherFor.getValue();
    }

    /**
     * Updates the enum and its int code together. A null argument throws a NullPointerException on
     * getValue.
     */
    public void setEEditMode(EditMode EEditMode) {
        this.EEditMode = EEditMode;
        this.EditMode = this.EEditMode.getValue();
    }

    /**
     * Updates the enum and its int code together. A null argument throws a NullPointerException on
     * getValue.
     */
    public void setEPaymentType(PaymentType EPaymentType) {
        this.EPaymentType = EPaymentType;
        this.PaymentType = EPaymentType.getValue();
    }

    /**
     * A double argument picks this overload, which keeps the full value.
     */
    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    /**
     * @return double return the Amount
     */
    public double getAmount() {
        return Amount;
    }

    /**
     * @return int return the ApplyVoucherType
     */
    public int getApplyVoucherType() {
        return ApplyVoucherType;
    }

    /**
     * @return String return the ApprovalCode
     */
    public String getApprovalCode() {
        return ApprovalCode;
    }

    /**
     * @return String return the BankAccountID
     */
    public String getBankAccountID() {
        return BankAccountID;
    }

    /**
     * @return Date return the BankReconsideDate
     */
    public Date getBankReconsideDate() {
        return BankReconsideDate;
    }

    /**
     * @return String return the CardID
     */
    public String getCardID() {
        return CardID;
    }

    /**
     * @return String return the CardName
     */
    public String getCardName() {
        return CardName;
    }

    /**
     * @return String return the CardNo
     */
    public String getCardNo() {
        return CardNo;
    }

    /**
     * @return String return the CreatedBy
     */
    public String getCreatedBy() {
        return CreatedBy;
    }

    /**
     * @return Date return the CreatedDate
     */
    public Date getCreatedDate() {
        return CreatedDate;
    }

    /**
     * @return String return the CurrencyID
     */
    public String getCurrencyID() {
        return CurrencyID;
    }

    /**
     * @return String return the CustomerID
     */
    public String getCustomerID() {
        return CustomerID;
    }

    /**
     * @return String return the CustomerName
     */
    public String getCustomerName() {
        return CustomerName;
    }

    /**
     * @return int return the EditMode
     */
    public int getEditMode() {
        return EditMode;
    }

    /**
     * @return double return the ExchangeAmount
     */
    public double getExchangeAmount() {
        return ExchangeAmount;
    }

    /**
     * @return double return the ExchangeRate
     */
    public double getExchangeRate() {
        return ExchangeRate;
    }

    /**
     * @return double return the ExchangeRateNew
     */
    public double getExchangeRateNew() {
        return ExchangeRateNew;
    }

    /**
     * @return double return the MPOSAmount
     */
    public double getMPOSAmount() {
        return MPOSAmount;
    }

    /**
     * @return String return the MPOSCode
     */
    public String getMPOSCode() {
        return MPOSCode;
    }

    /**
     * @return Date return the MPOSDate
     */
    public Date getMPOSDate() {
        return MPOSDate;
    }

    /**
     * @return String return the ModifiedBy
     */
    public String getModifiedBy() {
        return ModifiedBy;
    }

    /**
     * @return Date return the ModifiedDate
     */
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * @return String return the PaymentName
     */
    public String getPaymentName() {
        return PaymentName;
    }

    /**
     * @return int return the PaymentType
     */
    public int getPaymentType() {
        return PaymentType;
    }

    /**
     * @return String return the RefID
     */
    public String getRefID() {
        return RefID;
    }

    /**
     * @return String return the SAInvoicePaymentID
     */
    public String getSAInvoicePaymentID() {
        return SAInvoicePaymentID;
    }

    /**
     * @return int return the SortOrder
     */
    public int getSortOrder() {
        return SortOrder;
    }

    /**
     * @return double return the VoucherAllAmount
     */
    public double getVoucherAllAmount() {
        return VoucherAllAmount;
    }

    /**
     * @return double return the VoucherAmount
     */
    public double getVoucherAmount() {
        return VoucherAmount;
    }

    /**
     * @return double return the VoucherAmountDish
     */
    public double getVoucherAmountDish() {
        return VoucherAmountDish;
    }

    /**
     * @return double return the VoucherAmountDrink
     */
    public double getVoucherAmountDrink() {
        return VoucherAmountDrink;
    }

    /**
     * @return String return the VoucherCardCode
     */
    public String getVoucherCardCode() {
        return VoucherCardCode;
    }

    /**
     * @return String return the VoucherCardID
     */
    public String getVoucherCardID() {
        return VoucherCardID;
    }

    /**
     * @return String return the VoucherCode
     */
    public String getVoucherCode() {
        return VoucherCode;
    }

    /**
     * @return double return the VoucherDrinkAmount
     */
    public double getVoucherDrinkAmount() {
        return VoucherDrinkAmount;
    }

    /**
     * @return double return the VoucherFoodAmount
     */
    public double getVoucherFoodAmount() {
        return VoucherFoodAmount;
    }

    /**
     * @return String return the VoucherID
     */
    public String getVoucherID() {
        return VoucherID;
    }

    /**
     * @return String return the VoucherName
     */
    public String getVoucherName() {
        return VoucherName;
    }

    /**
     * @return double return the VoucherQuantity
     */
    public double getVoucherQuantity() {
        return VoucherQuantity;
    }

    /**
     * @return boolean return the BankReconside
     */
    public boolean isBankReconside() {
        return BankReconside;
    }

    /**
     * @return boolean return the MPOSPayment
     */
    public boolean isMPOSPayment() {
        return MPOSPayment;
    }

    /**
     * @return boolean return the IsPaymentOrderOnline
     */
    public boolean isPaymentOrderOnline() {
        return IsPaymentOrderOnline;
    }

    /**
     * @param ApplyVoucherType the ApplyVoucherType to set
     */
    public void setApplyVoucherType(int ApplyVoucherType) {
        this.ApplyVoucherType = ApplyVoucherType;
    }

    /**
     * @param ApprovalCode the ApprovalCode to set
     */
    public void setApprovalCode(String ApprovalCode) {
        this.ApprovalCode = ApprovalCode;
    }

    /**
     * @param BankAccountID the BankAccountID to set
     */
    public void setBankAccountID(String BankAccountID) {
        this.BankAccountID = BankAccountID;
    }

    /**
     * @param BankReconside the BankReconside to set
     */
    public void setBankReconside(boolean BankReconside) {
        this.BankReconside = BankReconside;
    }

    /**
     * @param BankReconsideDate the BankReconsideDate to set
     */
    public void setBankReconsideDate(Date BankReconsideDate) {
        this.BankReconsideDate = BankReconsideDate;
    }

    /**
     * @param CardID the CardID to set
     */
    public void setCardID(String CardID) {
        this.CardID = CardID;
    }

    /**
     * @param CardName the CardName to set
     */
    public void setCardName(String CardName) {
        this.CardName = CardName;
    }

    /**
     * @param CardNo the CardNo to set
     */
    public void setCardNo(String CardNo) {
        this.CardNo = CardNo;
    }

    /**
     * @param CreatedBy the CreatedBy to set
     */
    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    /**
     * @param CreatedDate the CreatedDate to set
     */
    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    /**
     * @param CurrencyID the CurrencyID to set
     */
    public void setCurrencyID(String CurrencyID) {
        this.CurrencyID = CurrencyID;
    }

    /**
     * @param CustomerID the CustomerID to set
     */
    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    /**
     * @param CustomerName the CustomerName to set
     */
    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    /**
     * @param EditMode the EditMode to set
     */
    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    /**
     * @param ExchangeAmount the ExchangeAmount to set
     */
    public void setExchangeAmount(double ExchangeAmount) {
        this.ExchangeAmount = ExchangeAmount;
    }

    /**
     * @param ExchangeRate the ExchangeRate to set
     */
    public void setExchangeRate(double ExchangeRate) {
        this.ExchangeRate = ExchangeRate;
    }

    /**
     * @param ExchangeRateNew the ExchangeRateNew to set
     */
    public void setExchangeRateNew(double ExchangeRateNew) {
        this.ExchangeRateNew = ExchangeRateNew;
    }

    /**
     * @param MPOSAmount the MPOSAmount to set
     */
    public void setMPOSAmount(double MPOSAmount) {
        this.MPOSAmount = MPOSAmount;
    }

    /**
     * @param MPOSCode the MPOSCode to set
     */
    public void setMPOSCode(String MPOSCode) {
        this.MPOSCode = MPOSCode;
    }

    /**
     * @param MPOSDate the MPOSDate to set
     */
    public void setMPOSDate(Date MPOSDate) {
        this.MPOSDate = MPOSDate;
    }

    /**
     * @param MPOSPayment the MPOSPayment to set
     */
    public void setMPOSPayment(boolean MPOSPayment) {
        this.MPOSPayment = MPOSPayment;
    }

    /**
     * @param ModifiedBy the ModifiedBy to set
     */
    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }

    /**
     * @param ModifiedDate the ModifiedDate to set
     */
    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    /**
     * @param PaymentName the PaymentName to set
     */
    public void setPaymentName(String PaymentName) {
        this.PaymentName = PaymentName;
    }

    /**
     * @param IsPaymentOrderOnline the IsPaymentOrderOnline to set
     */
    public void setPaymentOrderOnline(boolean IsPaymentOrderOnline) {
        this.IsPaymentOrderOnline = IsPaymentOrderOnline;
    }

    /**
     * @param PaymentType the PaymentType to set
     */
    public void setPaymentType(int PaymentType) {
        this.PaymentType = PaymentType;
    }

    /**
     * @param RefID the RefID to set
     */
    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    /**
     * @param SAInvoicePaymentID the SAInvoicePaymentID to set
     */
    public void setSAInvoicePaymentID(String SAInvoicePaymentID) {
        this.SAInvoicePaymentID = SAInvoicePaymentID;
    }

    /**
     * @param SortOrder the SortOrder to set
     */
    public void setSortOrder(int SortOrder) {
        this.SortOrder = SortOrder;
    }

    /**
     * @param VoucherAllAmount the VoucherAllAmount to set
     */
    public void setVoucherAllAmount(double VoucherAllAmount) {
        this.VoucherAllAmount = VoucherAllAmount;
    }

    /**
     * @param VoucherAmount the VoucherAmount to set
     */
    public void setVoucherAmount(double VoucherAmount) {
        this.VoucherAmount = VoucherAmount;
    }

    /**
     * @param VoucherAmountDish the VoucherAmountDish to set
     */
    public void setVoucherAmountDish(double VoucherAmountDish) {
        this.VoucherAmountDish = VoucherAmountDish;
    }

    /**
     * @param VoucherAmountDrink the VoucherAmountDrink to set
     */
    public void setVoucherAmountDrink(double VoucherAmountDrink) {
        this.VoucherAmountDrink = VoucherAmountDrink;
    }

    /**
     * @param VoucherCardCode the VoucherCardCode to set
     */
    public void setVoucherCardCode(String VoucherCardCode) {
        this.VoucherCardCode = VoucherCardCode;
    }

    /**
     * @param VoucherCardID the VoucherCardID to set
     */
    public void setVoucherCardID(String VoucherCardID) {
        this.VoucherCardID = VoucherCardID;
    }

    /**
     * @param VoucherCode the VoucherCode to set
     */
    public void setVoucherCode(String VoucherCode) {
        this.VoucherCode = VoucherCode;
    }

    /**
     * @param VoucherDrinkAmount the VoucherDrinkAmount to set
     */
    public void setVoucherDrinkAmount(double VoucherDrinkAmount) {
        this.VoucherDrinkAmount = VoucherDrinkAmount;
    }

    /**
     * @param VoucherFoodAmount the VoucherFoodAmount to set
     */
    public void setVoucherFoodAmount(double VoucherFoodAmount) {
        this.VoucherFoodAmount = VoucherFoodAmount;
    }

    /**
     * @param VoucherID the VoucherID to set
     */
    public void setVoucherID(String VoucherID) {
        this.VoucherID = VoucherID;
    }

    /**
     * @param VoucherName the VoucherName to set
     */
    public void setVoucherName(String VoucherName) {
        this.VoucherName = VoucherName;
    }

    /**
     * @param VoucherQuantity the VoucherQuantity to set
     */
    public void setVoucherQuantity(double VoucherQuantity) {
        this.VoucherQuantity = VoucherQuantity;
    }
}
