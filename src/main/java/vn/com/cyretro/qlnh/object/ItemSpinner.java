/*
 * Constructors pick one of two keys, an int Id or a String ItemID, never both; the hint, icon and
 * order-state forms all chain through the (int, String) constructor.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.TableOrderState;

/**
 * One choice of a spinner: a number or an ID, the text shown, and a hint, an icon or an order
 * state that goes with it.
 */
public class ItemSpinner {
    private int Id;
    private String ItemID;
    private String Name;
    private String Hint;
    private int DrawableID;
    private TableOrderState ViewOrderType;

    public ItemSpinner() {
    }

    /**
     * ItemID stays null, so getItemID returns null for items built this way.
     */
    public ItemSpinner(int id, String name) {
        this.Id = id;
        this.Name = name;
    }

    /**
     * Id stays 0, so getId cannot tell this item apart from one built with id 0.
     */
    public ItemSpinner(String itemID, String name) {
        this.ItemID = itemID;
        this.Name = name;
    }

    public ItemSpinner(int id, String name, String hint) {
        this(id, name);
        this.Hint = hint;
    }

    /**
     * DrawableID stays 0 for items built by any other constructor unless setDrawableID is called
     * later.
     */
    public ItemSpinner(int id, String name, int drawableID) {
        this(id, name);
        this.DrawableID = drawableID;
    }

    public ItemSpinner(int id, String name, TableOrderState viewOrderType) {
        this(id, name);
        this.ViewOrderType = viewOrderType;
    }

    public int getId() {
        return Id;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getHint() {
        return Hint;
    }

    public int getDrawableID() {
        return DrawableID;
    }

    public TableOrderState getViewOrderType() {
        return ViewOrderType;
    }

    public void setHint(String Hint) {
        this.Hint = Hint;
    }

    public void setDrawableID(int DrawableID) {
        this.DrawableID = DrawableID;
    }
}
