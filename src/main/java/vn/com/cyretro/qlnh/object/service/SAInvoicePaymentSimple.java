/*
 * Holds one payment record of an invoice, with the currency, payment type, exchange rates and
 * amounts, and has a plain getter and setter for each of its eight fields. No value is computed:
 * changing either exchange rate does not recompute Amount or ExchangeAmount, so callers must set
 * all related values together.
 */
package vn.com.cyretro.qlnh.object.service;

public class SAInvoicePaymentSimple {
    private String SAInvoicePaymentID;

    private String RefID;

    private String CurrencyID;

    private int PaymentType;

    /**
     * ExchangeRate and ExchangeRateNew are two separate stored values; neither setter reads or
     * updates the other.
     */
    private double ExchangeRate;

    private double ExchangeAmount;

    private double ExchangeRateNew;

    /**
     * Stored as given; nothing here relates it to ExchangeAmount multiplied by a rate.
     */
    private double Amount;

    public double getAmount() {
        return Amount;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public double getExchangeAmount() {
        return ExchangeAmount;
    }

    public double getExchangeRate() {
        return ExchangeRate;
    }

    public double getExchangeRateNew() {
        return ExchangeRateNew;
    }

    public int getPaymentType() {
        return PaymentType;
    }

    public String getRefID() {
        return RefID;
    }

    public String getSAInvoicePaymentID() {
        return SAInvoicePaymentID;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public void setExchangeAmount(double exchangeAmount) {
        ExchangeAmount = exchangeAmount;
    }

    /**
     * Assigns without checking, so zero or negative rates are kept as given.
     */
    public void setExchangeRate(double exchangeRate) {
        ExchangeRate = exchangeRate;
    }

    public void setExchangeRateNew(double exchangeRateNew) {
        ExchangeRateNew = exchangeRateNew;
    }

    public void setPaymentType(int paymentType) {
        PaymentType = paymentType;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSAInvoicePaymentID(String SAInvoicePaymentID) {
        this.SAInvoicePaymentID = SAInvoicePaymentID;
    }
}
