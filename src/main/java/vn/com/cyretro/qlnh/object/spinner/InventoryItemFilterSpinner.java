/*
 * Plain mutable holder that pairs a display name with an InventoryFilterType value, plus an id and
 * a hint that only the setters fill in.
 */
package vn.com.cyretro.qlnh.object.spinner;

import inventory.InventoryFilterType;

public class InventoryItemFilterSpinner {
    private String name;
    /**
     * Defaults to 0, since no constructor sets it.
     */
    private int id;
    private InventoryFilterType EInventoryItemFilter;
    private String hint;

    public InventoryItemFilterSpinner() {
    }

    /**
     * The String argument becomes the name, whatever it is called; id stays 0 and hint stays null
     * until set.
     */
    public InventoryItemFilterSpinner(String inventoryItemType, InventoryFilterType eInventoryItemFilter) {
        this.name = inventoryItemType;
        EInventoryItemFilter = eInventoryItemFilter;
    }

    public InventoryFilterType getEInventoryItemFilter() {
        return EInventoryItemFilter;
    }

    public String getHint() {
        return hint;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setEInventoryItemFilter(InventoryFilterType EInventoryItemFilter) {
        this.EInventoryItemFilter = EInventoryItemFilter;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
