package vn.com.cyretro.qlnh.object;

public class TemplateItemBill {
    private String Name;
    private double Quantity;
    private double Price;
    private String TotalPrice;

    public String getName() {
        return Name;
    }

    public double getQuantity() {
        return Quantity;
    }

    public double getPrice() {
        return Price;
    }

    public String getTotalPrice() {
        return TotalPrice;
    }
}
