/*
 * Mutable pair of a display name and a MenuCategoryType. The single constructor requires both, and
 * the setters can replace either one afterwards.
 */
package vn.com.cyretro.qlnh.object.saleitem;

import vn.com.cyretro.qlnh.enums.MenuCategoryType;

public class CategorySale {

    private String name;

    private MenuCategoryType categoryType;

    public CategorySale(String name, MenuCategoryType categoryType) {
        this.name = name;
        this.categoryType = categoryType;
    }

    public MenuCategoryType getCategoryType() {
        return categoryType;
    }

    public String getName() {
        return name;
    }

    public void setCategoryType(MenuCategoryType categoryType) {
        this.categoryType = categoryType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
