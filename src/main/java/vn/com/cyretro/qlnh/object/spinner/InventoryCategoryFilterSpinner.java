/*
 * Holds a display name with a category type and an inventory item type, plus an optional numeric
 * id and hint text. It is a plain mutable value object, read and written only through its getters
 * and setters.
 */
package vn.com.cyretro.qlnh.object.spinner;

import vn.com.cyretro.qlnh.enums.CategoryType;
import vn.com.cyretro.qlnh.enums.InventoryItemType;

public class InventoryCategoryFilterSpinner {
    private String name;
    private int id;
    private CategoryType ECategoryType;
    private InventoryItemType EInventoryItemType;
    private String hint;

    public InventoryCategoryFilterSpinner() {
    }

    /**
     * Leaves the inventory item type null, the id 0 and the hint null; callers who need those set
     * them afterwards.
     */
    public InventoryCategoryFilterSpinner(String categoryName, CategoryType categoryType) {
        this.name = categoryName;
        ECategoryType = categoryType;
    }

    /**
     * The argument order differs from the two-argument form: item type comes first and name comes
     * last.
     */
    public InventoryCategoryFilterSpinner(InventoryItemType inventoryItemType, CategoryType eCategoryType, String name) {
        EInventoryItemType = inventoryItemType;
        ECategoryType = eCategoryType;
        this.name = name;
    }

    public CategoryType getECategoryType() {
        return ECategoryType;
    }

    public InventoryItemType getEInventoryItemType() {
        return EInventoryItemType;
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

    public void setECategoryType(CategoryType ECategoryType) {
        this.ECategoryType = ECategoryType;
    }

    public void setEInventoryItemType(InventoryItemType EInventoryItemType) {
        this.EInventoryItemType = EInventoryItemType;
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
