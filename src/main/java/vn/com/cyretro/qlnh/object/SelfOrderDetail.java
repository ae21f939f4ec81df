/*
 * One line of a self-service order, holding an item ID, name, type and status, a parent ID, the
 * matched InventoryItem, and the current and original quantities. The status, quantities and
 * inventory item have setters; the rest are read-only.
 */
package vn.com.cyretro.qlnh.object;

public class SelfOrderDetail {
    private String ParentID;
    private InventoryItem CukCukInventoryItem;
    private int ItemType;
    /**
     * Both quantity fields are boxed Doubles and may be null. Unboxing a null, for example with
     * getQuantity() > 0, throws NullPointerException.
     */
    private Double Quantity;
    private String ItemID;
    private int ItemStatus;
    private String ItemName;
    private Double OriginalQuantity;

    public String getParentID() {
        return ParentID;
    }

    public InventoryItem getCukCukInventoryItem() {
        return CukCukInventoryItem;
    }

    /**
     * Stores the given InventoryItem reference as is. Passing null clears the match.
     */
    public void setCukCukInventoryItem(InventoryItem CukCukInventoryItem) {
        this.CukCukInventoryItem = CukCukInventoryItem;
    }

    public int getItemType() {
        return ItemType;
    }

    public Double getQuantity() {
        return Quantity;
    }

    public void setQuantity(Double Quantity) {
        this.Quantity = Quantity;
    }

    public String getItemID() {
        return ItemID;
    }

    public int getItemStatus() {
        return ItemStatus;
    }

    public void setItemStatus(int ItemStatus) {
        this.ItemStatus = ItemStatus;
    }

    public String getItemName() {
        return ItemName;
    }

    public Double getOriginalQuantity() {
        return OriginalQuantity;
    }

    public void setOriginalQuantity(Double OriginalQuantity) {
        this.OriginalQuantity = OriginalQuantity;
    }
}
