package comboitem;

/**
 * A dish that can be picked in a combo group, with the quantity picked. Checked and selected are
 * one flag under the two names the screens use.
 */
public class ComboItem {
    private String id;
    private String name;
    private double quantity;
    private boolean selected;
    private boolean outOfStock;

    public ComboItem(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /** The inventory item material id, the same as getId(). */
    public String getMaterialId() {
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

    public boolean isChecked() {
        return selected;
    }

    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public boolean isOutOfStock() {
        return outOfStock;
    }

    public void setOutOfStock(boolean outOfStock) {
        this.outOfStock = outOfStock;
    }
}
