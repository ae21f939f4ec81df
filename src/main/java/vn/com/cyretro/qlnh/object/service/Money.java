/*
 * Amount entry with a value, a count and a currency id. Only the count can be changed after
 * construction.
 */
package vn.com.cyretro.qlnh.object.service;

public class Money {
    private double Value;
    private int Count;
    private String CurrencyID;

    public Money() {
    }

    /**
     * Sets value and count but leaves CurrencyID null, so getCurrencyID returns null for objects
     * built this way.
     */
    public Money(double value, int count) {
        this.Value = value;
        this.Count = count;
    }

    public double getValue() {
        return Value;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int Count) {
        this.Count = Count;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }
}
