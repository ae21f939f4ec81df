/*
 * Plain holder for one detail line: amount, unit price, quantity, discount rate, item, addition
 * and reference IDs. Every field has a getter and setter, and no value is derived from another.
 * Amount is not recomputed from UnitPrice, Quantity or DiscountRate. The ParentID, RefID and
 * RefDetailID strings are stored without any check that they refer to existing records.
 */
package vn.com.cyretro.qlnh.object;

public class SAInvoiceDetailTemp {

    /**
     * Stored exactly as set; changing UnitPrice, Quantity or DiscountRate does not update it.
     */
    private double Amount;
    private String ItemName;
    private double UnitPrice;
    private String ParentID;
    private String RefID;
    /**
     * No range or unit is enforced here; any double, including a negative one, is stored as given.
     */
    private double DiscountRate;
    private double Quantity;
    private String ItemID;
    private String InventoryItemAdditionID;
    private String RefDetailID;

    public double getAmount() {
        return Amount;
    }

    public double getDiscountRate() {
        return DiscountRate;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getParentID() {
        return ParentID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public String getRefID() {
        return RefID;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setDiscountRate(double discountRate) {
        DiscountRate = discountRate;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
