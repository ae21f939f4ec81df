/*
 * Holds one dish offered in a combo group: its id and name are fixed by the constructor, while the
 * quantity picked and the selected and out-of-stock flags are set by callers.
 * FoodGroup.calculateQuantitySelected adds up the quantity of each item in its list.
 */
package comboitem;

/**
 * A dish that can be picked in a combo group, with the quantity picked.
 */
public class ComboItem {
    private String id;
    private String name;
    private double quantity;
    private boolean selected;
    private boolean outOfStock;

    /**
     * Quantity starts at 0 and both flags start false, so a new item adds nothing to its group's
     * picked total until setQuantity is called.
     */
    public ComboItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }
}
