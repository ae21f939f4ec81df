/*
 * Holds one order line's name, quantity, unit price and amount through setters only; amount is
 * stored as given, not derived from quantity times price.
 */
package vn.com.cyretro.qlnh.business;

public class OrderLineValues {
    private String name;
    private int quantity;
    private double unitPrice;
    private double amount;

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }
}
