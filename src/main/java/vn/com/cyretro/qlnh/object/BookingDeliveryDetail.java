/*
 * One line of a booking delivery: the item with its parent and addition ids, menu type, quantity,
 * unit price, total, unit and menu names, an addition flag and a note. Nothing in the class
 * assigns the fields, so each getter returns what was filled in elsewhere, or 0, false or null.
 */
package vn.com.cyretro.qlnh.object;

public class BookingDeliveryDetail {
    private String ParentID;
    private int MenuType;
    private String ItemID;
    private double Quantity;
    private String Note;
    private String DetailID;
    private double Price;
    private boolean IsHasAddition;
    private String ItemAdditionID;
    private String MenuName;
    /**
     * Held on its own; nothing here computes it from Price times Quantity.
     */
    private double TotalAmount;
    private String UnitName;

    public String getParentID() {
        return ParentID;
    }

    public int getMenuType() {
        return MenuType;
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

    public String getDetailID() {
        return DetailID;
    }

    public double getPrice() {
        return Price;
    }

    public boolean isHasAddition() {
        return IsHasAddition;
    }

    public String getItemAdditionID() {
        return ItemAdditionID;
    }

    public String getMenuName() {
        return MenuName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public String getUnitName() {
        return UnitName;
    }
}
