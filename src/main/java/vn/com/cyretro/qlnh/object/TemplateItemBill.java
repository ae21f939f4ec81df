/*
 * One line of a bill template: an item name, a numeric quantity, and the price and line total as
 * already formatted text.
 */
package vn.com.cyretro.qlnh.object;

public class TemplateItemBill {
    private String Name;
    private double Quantity;
    private String Price;
    private String TotalPrice;

    public TemplateItemBill() {
    }

    /**
     * The quantity arrives as a boxed Double and is unboxed into the double field, so passing null
     * throws NullPointerException. Price and TotalPrice are stored as given, not computed from the
     * quantity.
     */
    public TemplateItemBill(String name, Double quantity, String price, String totalPrice) {
        this.Name = name;
        this.Quantity = quantity;
        this.Price = price;
        this.TotalPrice = totalPrice;
    }

    public String getName() {
        return Name;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getPrice() {
        return Price;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }
}
