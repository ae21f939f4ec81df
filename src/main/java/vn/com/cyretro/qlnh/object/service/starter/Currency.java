/*
 * Data holder for one currency: its ID, name, denomination settings, symbol and symbol position,
 * all kept as strings. There is no constructor logic or validation. Every field is null until its
 * setter is called, and each getter returns exactly what was set.
 */
package vn.com.cyretro.qlnh.object.service.starter;

public class Currency {

    private String CurrencyID;

    private String CurrencyName;

    /**
     * Held as a raw string, and no parsing into amounts is done here.
     */
    private String Denomination;

    private String DenominationHasConfig;

    /**
     * A string rather than an enum, so any value is accepted unchecked.
     */
    private String PositionCurrency;

    private String SymbolCurrency;

    public String getCurrencyID() {
        return CurrencyID;
    }

    public String getCurrencyName() {
        return CurrencyName;
    }

    public String getDenomination() {
        return Denomination;
    }

    public String getDenominationHasConfig() {
        return DenominationHasConfig;
    }

    public String getPositionCurrency() {
        return PositionCurrency;
    }

    public String getSymbolCurrency() {
        return SymbolCurrency;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public void setCurrencyName(String currencyName) {
        CurrencyName = currencyName;
    }

    public void setDenomination(String denomination) {
        Denomination = denomination;
    }

    public void setDenominationHasConfig(String denominationHasConfig) {
        DenominationHasConfig = denominationHasConfig;
    }

    public void setPositionCurrency(String positionCurrency) {
        PositionCurrency = positionCurrency;
    }

    public void setSymbolCurrency(String symbolCurrency) {
        SymbolCurrency = symbolCurrency;
    }
}
