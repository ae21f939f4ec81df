/*
 * Holds one denomination entry, made of a sort position, a boxed value and an in-use flag, with
 * plain accessors.
 */
package vn.com.cyretro.qlnh.object;

public class DenominationHasConfig {
    private int sort;
    /**
     * A boxed Double, so it stays null until setValue is called, and unboxing it before then
     * throws NullPointerException.
     */
    private Double value;
    private boolean isUsing;

    public int getSort() {
        return sort;
    }

    public Double getValue() {
        return value;
    }

    public boolean isUsing() {
        return isUsing;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setUsing(boolean using) {
        isUsing = using;
    }

    public void setValue(Double value) {
        this.value = value;
    }
}
