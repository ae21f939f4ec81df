/*
 * Holds one line of an online order: the item, quantity, price and note, a parent ID, an addition
 * ID and the line's promotion values. Every field except OrderStatus is read only through a
 * getter, and OrderStatus is the reverse, with a setter and no getter.
 */
package vn.com.cyretro.qlnh.object;

public class OrderOnlineDetail {
    private String ParentID;
    private int ItemType;
    private String ItemID;
    /**
     * Quantity and PromotionQuantity are doubles, so they can hold fractional amounts.
     */
    private double Quantity;
    private String Note;
    private double Price;
    private String OrderOnlineDetailID;
    private String InventoryItemAdditionID;
    private String ItemName;
    private String UnitName;
    private String PromotionID;
    private String PromotionName;
    private int PromotionType;
    /**
     * The promotion amount, quantity and rate are kept as given. None of them is derived from
     * Price or Quantity here.
     */
    private double PromotionAmount;
    private double PromotionQuantity;
    private double PromotionRate;
    private int OrderStatus;

    public String getParentID() {
        return ParentID;
    }

    public int getItemType() {
        return ItemType;
    }

    public String getItemID() {
        return ItemID;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getNote() {
        return Note;
    }

    public double getPrice() {
        return Price;
    }

    public String getOrderOnlineDetailID() {
        return OrderOnlineDetailID;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getUnitName() {
        return UnitName;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public double getPromotionQuantity() {
        return PromotionQuantity;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setOrderStatus(int OrderStatus) {
        this.OrderStatus = OrderStatus;
    }
}
