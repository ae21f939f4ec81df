/*
 * Holds one line of a delivery order as a name, a price and a quantity. Quantity is a double, so
 * fractional amounts such as 1.5 are stored as given, and nothing here works out a line total.
 */
package vn.com.cyretro.qlnh.service.entites;

/**
 * One item of a delivery order sent to the delivery partner.
 */
public class OrderDetailAhamove {
    private String Name;
    private double Price;
    private double Quantity;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double price) {
        this.Price = price;
    }

    public double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }
}
