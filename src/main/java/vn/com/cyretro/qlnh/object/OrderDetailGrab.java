/*
 * One line of a delivery order as received: item and inventory IDs, name, unit, quantity, the
 * money values Amount, UnitPrice and Price, a description, and ParentID and
 * InventoryItemAdditionID. It has getters only, so its fields are filled by deserialization or
 * reflection; OrderDetailGrabWrapper groups such lines as a parent with its children.
 */
package vn.com.cyretro.qlnh.object;

public class OrderDetailGrab {
    private String ParentID;
    private String FoodOrderDeliveryDetailID;
    private String ItemName;
    /**
     * Stored as given; nothing here derives Amount from Quantity and a price, so the three money
     * fields need not agree.
     */
    private double Amount;
    private String Description;
    private double UnitPrice;
    private double Price;
    private String UnitName;
    private String UnitID;
    private double Quantity;
    private String InventoryItemID;
    private String ItemID;
    private int InventoryItemType;
    private String InventoryItemAdditionID;

    public String getParentID() {
        return ParentID;
    }

    public String getFoodOrderDeliveryDetailID() {
        return FoodOrderDeliveryDetailID;
    }

    public String getItemName() {
        return ItemName;
    }

    public double getAmount() {
        return Amount;
    }

    public String getDescription() {
        return Description;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public double getPrice() {
        return Price;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getUnitID() {
        return UnitID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getItemID() {
        return ItemID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }
}
