/*
 * Describes a menu category that can hold child categories of the same type in
 * MenuCategoryListChild, so categories form a tree. The category type is stored as an int, and
 * getECategoryType turns it into the CategoryType enum on first use and caches the result. The
 * IsChild and IsAll flags and the ListChildId string can be set after construction.
 */
package vn.com.cyretro.qlnh.object;

import java.util.List;
import vn.com.cyretro.qlnh.enums.CategoryType;

public class OrderMenuCategory {
    private InventoryItemCategory InventoryItemCategory;
    private String Name;
    private List<OrderMenuCategory> MenuCategoryListChild;
    /**
     * Transient, so it is left out of serialization. It is rebuilt from the int CategoryType the
     * first time getECategoryType runs.
     */
    private transient CategoryType ECategoryType;
    private String MISACode;
    private String ID;
    private boolean IsInactive;
    private int CategoryType;
    private int SortOrder;
    private boolean IsChild;
    private boolean IsAll;
    private String ListChildId;

    public OrderMenuCategory() {
    }

    public OrderMenuCategory(InventoryItemCategory inventoryItemCategory) {
        this.InventoryItemCategory = inventoryItemCategory;
    }

    public String getName() {
        return Name;
    }

    public List<OrderMenuCategory> getMenuCategoryListChild() {
        return MenuCategoryListChild;
    }

    public void setMenuCategoryListChild(List<OrderMenuCategory> MenuCategoryListChild) {
        this.MenuCategoryListChild = MenuCategoryListChild;
    }

    public CategoryType getECategoryType() {
        if (ECategoryType == null) {
            // The enum is written with its full name because the int field CategoryType hides the
            // type name in expressions, and the plain name would resolve to the field. If the
            // lookup returns null, nothing is cached and the lookup runs again on the next call.
            ECategoryType = vn.com.cyretro.qlnh.enums.CategoryType.getCategoryType(CategoryType);
        }
        return ECategoryType;
    }

    public String getMISACode() {
        return MISACode;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public boolean isInactive() {
        return IsInactive;
    }

    public int getCategoryType() {
        return CategoryType;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public boolean isChild() {
        return IsChild;
    }

    public void setChild(boolean IsChild) {
        this.IsChild = IsChild;
    }

    public boolean isIsAll() {
        return IsAll;
    }

    public String getListChildId() {
        return ListChildId;
    }

    public void setListChildId(String ListChildId) {
        this.ListChildId = ListChildId;
    }

    public void setAll(boolean IsAll) {
        this.IsAll = IsAll;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
