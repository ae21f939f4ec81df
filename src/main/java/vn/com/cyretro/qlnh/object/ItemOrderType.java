/*
 * A named count tied to one table order state, with an int ID.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.TableOrderState;

public class ItemOrderType {
    /**
     * Id can be set but has no getter here.
     */
    private int Id;
    private TableOrderState ViewOrderType;
    private int Quantity;
    private String Name;

    public ItemOrderType() {
    }

    public ItemOrderType(int id, String name, int quantity, TableOrderState viewOrderType) {
        this.Id = id;
        this.Name = name;
        this.Quantity = quantity;
        this.ViewOrderType = viewOrderType;
    }

    public TableOrderState getViewOrderType() {
        return ViewOrderType;
    }

    public int getQuantity() {
        return Quantity;
    }

    public String getName() {
        return Name;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    /**
     * Besides Id, Quantity is the only value that can change after construction, so a count can be
     * updated in place.
     */
    public void setQuantity(int Quantity) {
        this.Quantity = Quantity;
    }
}
