/*
 * Holds one currency's figures for a shift record as a plain mutable bean whose setters store
 * values unchanged and whose getters return them. ShiftRecordByCurrencyID is marked as primary
 * key. ShiftRecordID, with the same name and type as ShiftRecordBase's key field, carries
 * IRefIDAnnotation, and EditMode carries the sqlite library's IEditMode marker. Numbers default to
 * zero, the boolean to false, and Strings and Dates to null.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * No amount here is computed from another. For example, ClosedCash is not derived from
 * OpeningCash, PutInCash and Income, so each must be set on its own.
 */
public class ShiftRecordByCurrencyBase
{
    /**
     * Keeps the caller's Date reference with no copy, so mutating that object later changes the
     * stored value. Null is accepted.
     */
    public void setModifiedDate(Date mModifiedDate)
    {
        ModifiedDate = mModifiedDate;
    }

    public void setModifiedBy(String mModifiedBy)
    {
        ModifiedBy = mModifiedBy;
    }

    public void setCreatedDate(Date mCreatedDate)
    {
        CreatedDate = mCreatedDate;
    }

    public void setCreatedBy(String mCreatedBy)
    {
        CreatedBy = mCreatedBy;
    }

    public void setEditMode(int mEditMode)
    {
        EditMode = mEditMode;
    }

    /**
     * Writes IsExamineDetail. The value is read back with isExamineDetail().
     */
    public void setExamineDetail(boolean mExamineDetail)
    {
        IsExamineDetail = mExamineDetail;
    }

    /**
     * Not tied to ExchangeRate: changing the rate from 1.0 to 2.0 leaves CashByCurrency as it was.
     */
    public void setCashByCurrency(double mCashByCurrency)
    {
        CashByCurrency = mCashByCurrency;
    }

    public void setCurrencyID(String mCurrencyID)
    {
        CurrencyID = mCurrencyID;
    }

    public void setShiftRecordByCurrencyID(String mShiftRecordByCurrencyID)
    {
        ShiftRecordByCurrencyID = mShiftRecordByCurrencyID;
    }

    public void setShiftRecordID(String mShiftRecordID)
    {
        ShiftRecordID = mShiftRecordID;
    }

    public void setActualIncome(double mActualIncome)
    {
        ActualIncome = mActualIncome;
    }

    public void setSAInvoicePaymentAmount(double mSAInvoicePaymentAmount)
    {
        SAInvoicePaymentAmount = mSAInvoicePaymentAmount;
    }

    public void setSAInvoiceCardAmount(double mSAInvoiceCardAmount)
    {
        SAInvoiceCardAmount = mSAInvoiceCardAmount;
    }

    public void setSAInvoiceAmount(double mSAInvoiceAmount)
    {
        SAInvoiceAmount = mSAInvoiceAmount;
    }

    /**
     * Stored as a raw int with no check against allowed values.
     */
    public void setUnequalDispose(int mUnequalDispose)
    {
        UnequalDispose = mUnequalDispose;
    }

    public void setIncomebycash(double mIncomebycash)
    {
        Incomebycash = mIncomebycash;
    }

    public void setUnequal(double mUnequal)
    {
        Unequal = mUnequal;
    }

    public void setReceiveInShift(double mReceiveInShift)
    {
        ReceiveInShift = mReceiveInShift;
    }

    public void setIncome(double mIncome)
    {
        Income = mIncome;
    }

    /**
     * No check for zero or negative rates. A rate of 0 is stored, and dividing a double by it
     * yields Infinity or NaN rather than an exception.
     */
    public void setExchangeRate(double mExchangeRate)
    {
        ExchangeRate = mExchangeRate;
    }

    public void setPutInCash(double mPutInCash)
    {
        PutInCash = mPutInCash;
    }

    public void setClosedCash(double mClosedCash)
    {
        ClosedCash = mClosedCash;
    }

    public void setOpeningCash(double mOpeningCash)
    {
        OpeningCash = mOpeningCash;
    }

    public String getModifiedBy()
    {
        return ModifiedBy;
    }

    /**
     * Returns the stored reference, so mutating the result changes this record.
     */
    public Date getModifiedDate()
    {
        return ModifiedDate;
    }

    public Date getCreatedDate()
    {
        return CreatedDate;
    }

    public String getCreatedBy()
    {
        return CreatedBy;
    }

    public int getEditMode()
    {
        return EditMode;
    }

    public boolean isExamineDetail()
    {
        return IsExamineDetail;
    }

    public double getCashByCurrency()
    {
        return CashByCurrency;
    }

    public String getCurrencyID()
    {
        return CurrencyID;
    }

    public String getShiftRecordByCurrencyID()
    {
        return ShiftRecordByCurrencyID;
    }

    public String getShiftRecordID()
    {
        return ShiftRecordID;
    }

    public double getActualIncome()
    {
        return ActualIncome;
    }

    public double getSAInvoicePaymentAmount()
    {
        return SAInvoicePaymentAmount;
    }

    public double getSAInvoiceCardAmount()
    {
        return SAInvoiceCardAmount;
    }

    public double getSAInvoiceAmount()
    {
        return SAInvoiceAmount;
    }

    public int getUnequalDispose()
    {
        return UnequalDispose;
    }

    public double getIncomebycash()
    {
        return Incomebycash;
    }

    public double getUnequal()
    {
        return Unequal;
    }

    public double getReceiveInShift()
    {
        return ReceiveInShift;
    }

    public double getIncome()
    {
        return Income;
    }

    /**
     * A fresh instance returns 0.0, not 1.0, because the field has no initializer.
     */
    public double getExchangeRate()
    {
        return ExchangeRate;
    }

    public double getPutInCash()
    {
        return PutInCash;
    }

    public double getClosedCash()
    {
        return ClosedCash;
    }

    public double getOpeningCash()
    {
        return OpeningCash;
    }

    /**
     * Marked as the primary key with an explicit true argument.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ShiftRecordByCurrencyID;

    /**
     * Here IRefIDAnnotation is written with no argument, whereas ShiftRecordBase writes isRefID =
     * true. The bare form takes whatever default the annotation declares.
     */
    @IRefIDAnnotation
    private String ShiftRecordID;

    private String CurrencyID;

    private double ExchangeRate;

    private double OpeningCash;

    private double ClosedCash;

    private double PutInCash;

    private double ReceiveInShift;

    private double Income;

    private double Incomebycash;

    private double Unequal;

    private int UnequalDispose;

    private double SAInvoiceAmount;

    private double SAInvoiceCardAmount;

    private double SAInvoicePaymentAmount;

    private double ActualIncome;

    private double CashByCurrency;

    private boolean IsExamineDetail;

    /**
     * Carries the sqlite library's IEditMode marker and holds 0 until setEditMode is called.
     */
    @IEditMode
    private int EditMode;

    private Date CreatedDate;

    private String CreatedBy;

    private Date ModifiedDate;

    private String ModifiedBy;

}
