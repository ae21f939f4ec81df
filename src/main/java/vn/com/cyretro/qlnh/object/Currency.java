/*
 * Wraps a currency converter model with a flag for showing a divider; the only constructor fixes
 * the model, and afterwards only the flag can change.
 */
package vn.com.cyretro.qlnh.object;

public class Currency {
    private CurrencyConverterModel Model;
    private boolean IsShouldDisplayDivider;

    public Currency(CurrencyConverterModel model, boolean isShouldDisplayDivider) {
        this.Model = model;
        this.IsShouldDisplayDivider = isShouldDisplayDivider;
    }

    public CurrencyConverterModel getModel() {
        return Model;
    }

    public boolean isShouldDisplayDivider() {
        return IsShouldDisplayDivider;
    }

    public void setShouldDisplayDivider(boolean isShouldDisplayDivider) {
        this.IsShouldDisplayDivider = isShouldDisplayDivider;
    }
}
