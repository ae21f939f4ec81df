/*
 * A currency id with its exchange rate and an active flag; the id and rate are fixed after
 * construction, and only the flag can change.
 */
package vn.com.cyretro.qlnh.object;

public class CurrencyConverterModel {
    private String CurrencyID;
    private double ExchangeRate;
    private boolean IsActive;

    public CurrencyConverterModel() {
    }

    public CurrencyConverterModel(String currencyID, double exchangeRate, boolean isActive) {
        this.CurrencyID = currencyID;
        this.ExchangeRate = exchangeRate;
        this.IsActive = isActive;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public double getExchangeRate() {
        return ExchangeRate;
    }

    public boolean isActive() {
        return IsActive;
    }

    public void setActive(boolean isActive) {
        // No this. is needed, since the parameter isActive differs in case from the field
        // IsActive.
        IsActive = isActive;
    }
}
