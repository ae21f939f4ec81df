/*
 * Holds a name with an optional list of inventory category ids, an InventoryItemType and an isAll
 * flag. toString renders the id list as a joined string. The one-argument constructor leaves the
 * list and type null, the three-argument one sets them, and isAll changes only through setAll.
 */
package vn.com.cyretro.qlnh.object.saleitem;

import java.util.List;

import vn.com.cyretro.qlnh.enums.InventoryItemType;

public class UnitSale {

    private String name;

    private List<String> listInventoryItemCategories;

    private InventoryItemType EInventoryItemType;

    private boolean isAll;

    public UnitSale(String name) {
        this.name = name;
    }

    /**
     * Appends each category id followed by an underscore, so ["a","b"] gives "a_b_". A null or
     * empty list gives "", and two instances with the same ids print the same string whatever
     * their names.
     */
    @Override
    public String toString() {
        StringBuilder str = new StringBuilder();
        if (listInventoryItemCategories != null)
            for (String value:listInventoryItemCategories) {
                str.append(value);
                str.append("_");
            }
        return str.toString();
    }

    public UnitSale(String name, List<String> listInventoryItemCategories,
                    InventoryItemType EInventoryItemType) {
        this.name = name;
        // Keeps the caller's list reference without copying it, so later changes to that list show
        // up in this object and in toString.
        this.listInventoryItemCategories = listInventoryItemCategories;
        this.EInventoryItemType = EInventoryItemType;
    }

    public InventoryItemType getEInventoryItemType() {
        return EInventoryItemType;
    }

    public List<String> getListInventoryItemCategories() {
        return listInventoryItemCategories;
    }

    public String getName() {
        return name;
    }

    public boolean isAll() {
        return isAll;
    }

    public void setAll(boolean all) {
        isAll = all;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
    }

    public void setListInventoryItemCategories(List<String> listInventoryItemCategories) {
        this.listInventoryItemCategories = listInventoryItemCategories;
    }

    public void setName(String name) {
        this.name = name;
    }
}
