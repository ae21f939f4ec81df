/*
 * Holds one row of per-currency shift figures: its own ID, a ShiftRecordID, a currency and
 * exchange rate, and opening, closing, income, invoice and difference amounts. It is a mutable
 * bean whose getters and setters only read and write fields, with no conversion or totalling
 * between them. Three fields carry annotations from the imported entity and SQLite libraries. A
 * fresh object holds 0, false or null in every field.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import libraries.sqlite.IEditMode;

import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.IPrimaryKeyAnnotation;
import vn.com.cyretro.qlnh.mobile.entities.entitiesbase.IRefIDAnnotation;

/**
 * Shares field names such as ShiftRecordID, OpeningCash, ClosedCash, Unequal and PutInCash with
 * ShiftRecord, yet no code here reads or writes a ShiftRecord.
 */
public class ShiftRecordByCurrency {

    /**
     * ID nhận dạng duy của kiểm ca theo ngoại tệ
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String ShiftRecordByCurrencyID;
    /**
     * ID ca làm việc
     */
    @IRefIDAnnotation
    private String ShiftRecordID;
    /**
     * Null until set; nothing ties it to ExchangeRate.
     */
    private String CurrencyID;
    private double Income;
    private double Incomebycash;
    private double OpeningCash;
    private double ActualIncome;
    private double ClosedCash;
    private double CashByCurrency;
    private double Unequal;
    /**
     * A fresh object has 0 here, and the class multiplies no amount by it, so CashByCurrency and
     * the other amounts stay exactly as set.
     */
    private double ExchangeRate;
    private int UnequalDispose;
    private Date CreatedDate;
    private Date ModifiedDate;
    private String CreatedBy;
    private String ModifiedBy;
    /**
     * The only field marked with IEditMode; its getter and setter still treat it as a plain int.
     */
    @IEditMode
    private int EditMode;
    private double SAInvoiceAmount;
    /**
     * Tiền mặt
     */
    private double SAInvoicePaymentAmount;
    /**
     * Tiền thẻ
     */
    private double SAInvoiceCardAmount;
    /**
     * Stored apart from SAInvoicePaymentAmount and SAInvoiceCardAmount; SAInvoiceAmount is not
     * computed from them.
     */
    private double SAInvoiceCashAmount;
    /**
     * Tiền mua hàng
     */
    private double SellByRestaurantAmount;
    /**
     * Tiền thu đầu ca
     */
    private double ReceiveInShift;
    private double PutInCash;
    /**
     * Tiền tính toán
     */
    private double realCashAmount;
    /**
     * Accessed through isExamineDetail and setExamineDetail, so bean introspection names the
     * property examineDetail.
     */
    private boolean IsExamineDetail;

    public double getActualIncome() {
        return ActualIncome;
    }

    public double getCashByCurrency() {
        return CashByCurrency;
    }

    public double getClosedCash() {
        return ClosedCash;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public int getEditMode() {
        return EditMode;
    }

    public double getExchangeRate() {
        return ExchangeRate;
    }

    public double getIncome() {
        return Income;
    }

    public double getIncomebycash() {
        return Incomebycash;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public double getOpeningCash() {
        return OpeningCash;
    }

    public double getPutInCash() {
        return PutInCash;
    }

    /**
     * Returns the stored value; nothing here computes it from the other cash fields.
     */
    public double getRealCashAmount() {
        return realCashAmount;
    }

    public double getReceiveInShift() {
        return ReceiveInShift;
    }

    public double getSAInvoiceAmount() {
        return SAInvoiceAmount;
    }

    public double getSAInvoiceCardAmount() {
        return SAInvoiceCardAmount;
    }

    public double getSAInvoiceCashAmount() {
        return SAInvoiceCashAmount;
    }

    public double getSAInvoicePaymentAmount() {
        return SAInvoicePaymentAmount;
    }

    public double getSellByRestaurantAmount() {
        return SellByRestaurantAmount;
    }

    public String getShiftRecordByCurrencyID() {
        return ShiftRecordByCurrencyID;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public double getUnequal() {
        return Unequal;
    }

    public int getUnequalDispose() {
        return UnequalDispose;
    }

    public boolean isExamineDetail() {
        return IsExamineDetail;
    }

    public void setActualIncome(double actualIncome) {
        ActualIncome = actualIncome;
    }

    public void setCashByCurrency(double cashByCurrency) {
        CashByCurrency = cashByCurrency;
    }

    public void setClosedCash(double closedCash) {
        ClosedCash = closedCash;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setExamineDetail(boolean examineDetail) {
        IsExamineDetail = examineDetail;
    }

    public void setExchangeRate(double exchangeRate) {
        ExchangeRate = exchangeRate;
    }

    public void setIncome(double income) {
        Income = income;
    }

    public void setIncomebycash(double incomebycash) {
        Incomebycash = incomebycash;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setOpeningCash(double openingCash) {
        OpeningCash = openingCash;
    }

    public void setPutInCash(double putInCash) {
        PutInCash = putInCash;
    }

    /**
     * The field is lowercase and matches the parameter exactly, so this. is needed for the
     * assignment to reach it.
     */
    public void setRealCashAmount(double realCashAmount) {
        this.realCashAmount = realCashAmount;
    }

    public void setReceiveInShift(double receiveInShift) {
        ReceiveInShift = receiveInShift;
    }

    public void setSAInvoiceAmount(double SAInvoiceAmount) {
        this.SAInvoiceAmount = SAInvoiceAmount;
    }

    public void setSAInvoiceCardAmount(double SAInvoiceCardAmount) {
        this.SAInvoiceCardAmount = SAInvoiceCardAmount;
    }

    public void setSAInvoiceCashAmount(double SAInvoiceCashAmount) {
        this.SAInvoiceCashAmount = SAInvoiceCashAmount;
    }

    public void setSAInvoicePaymentAmount(double SAInvoicePaymentAmount) {
        this.SAInvoicePaymentAmount = SAInvoicePaymentAmount;
    }

    public void setSellByRestaurantAmount(double sellByRestaurantAmount) {
        SellByRestaurantAmount = sellByRestaurantAmount;
    }

    public void setShiftRecordByCurrencyID(String shiftRecordByCurrencyID) {
        ShiftRecordByCurrencyID = shiftRecordByCurrencyID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        ShiftRecordID = shiftRecordID;
    }

    public void setUnequal(double unequal) {
        Unequal = unequal;
    }

    public void setUnequalDispose(int unequalDispose) {
        UnequalDispose = unequalDispose;
    }

}
