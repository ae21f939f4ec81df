/*
 * Pairs a CurrencyConverterModel with a selection flag and a total amount, all freely readable and
 * writable. The total is set by the caller, not computed from the model.
 */
package vn.com.cyretro.qlnh.object;

public class SelectableCurrencyConverterModel {
    private CurrencyConverterModel Model;
    private boolean IsSelected;
    private double TotalAmount;

    public CurrencyConverterModel getModel() {
        return Model;
    }

    public void setModel(CurrencyConverterModel Model) {
        this.Model = Model;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }
}
