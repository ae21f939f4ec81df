/*
 * Child categories are not passed to the constructor: a tab starts with ListChild null and gets
 * its children through setListChild. IsSelected and Name can be changed after construction.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.CategoryType;

import java.util.List;
import vn.com.cyretro.qlnh.enums.MenuCategoryType;

/**
 * A tab of the menu: its name, the menu type it shows, the item type it filters on, its icons, and
 * the item categories under it.
 */
public class Category {
    private String Name;
    private int DrawableSelectedID;
    private int DrawableID;
    private int DrawableSelectorID;
    private boolean IsSelected;
    /**
     * The field named CategoryType holds a MenuCategoryType, while the enum named CategoryType is
     * the type of CategoryFilter, so the two names mean different things.
     */
    private MenuCategoryType CategoryType;
    private CategoryType CategoryFilter;
    private List<OrderMenuCategory> ListChild;

    public Category() {
    }

    /**
     * Icon ids come in the order plain, selected, selector, which differs from the order the
     * fields are declared in.
     */
    public Category(String name, MenuCategoryType categoryType, CategoryType categoryFilter, int drawableID,
                    int drawableSelectedID, int drawableSelectorID, boolean isSelected) {
        this.Name = name;
        this.CategoryType = categoryType;
        this.CategoryFilter = categoryFilter;
        this.DrawableID = drawableID;
        this.DrawableSelectedID = drawableSelectedID;
        this.DrawableSelectorID = drawableSelectorID;
        this.IsSelected = isSelected;
    }

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public int getDrawableSelectedID() {
        return DrawableSelectedID;
    }

    public int getDrawableID() {
        return DrawableID;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }

    public MenuCategoryType getCategoryType() {
        return CategoryType;
    }

    public void setCategoryType(MenuCategoryType CategoryType) {
        this.CategoryType = CategoryType;
    }

    public CategoryType getCategoryFilter() {
        return CategoryFilter;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this category; it is null
     * until setListChild is called.
     */
    public List<OrderMenuCategory> getListChild() {
        return ListChild;
    }

    public void setListChild(List<OrderMenuCategory> ListChild) {
        this.ListChild = ListChild;
    }
}
