/*
 * Wraps one inventory item as a row in a menu-setting list: the InventoryItem itself, its unit,
 * code, category and remark text, a search string, and active, selected and expanded flags.
 * Equality looks only at groupKey, unitName, code, categoryName, searchText and active. Two rows
 * that wrap different InventoryItem objects, or differ only in selection, expansion or remark, are
 * therefore equal.
 */
package vn.com.cyretro.qlnh.mobile.controller.menusetting;

import java.util.Objects;

import vn.com.cyretro.qlnh.object.InventoryItem;

public class InventoryMenuItem {
    /**
     * groupKey is fixed at construction. Every other field can be replaced later through a setter.
     */
    private final String groupKey;
    private String searchText;
    private boolean active;
    /**
     * selected and expanded are not constructor arguments and start false. They are left out of
     * equals and hashCode, so toggling them never changes a row's hash.
     */
    private boolean selected = false;
    private boolean expanded = false;
    private InventoryItem item;
    private String unitName;
    private String code;
    private String categoryName;
    private String remark;

    public String getGroupKey() {
        return groupKey;
    }

    public String getSearchText() {
        return searchText;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getRemark() {
        return remark;
    }

    public String getUnitName() {
        return unitName;
    }

    public InventoryItem getItem() {
        return item;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCode() {
        return code;
    }


    public InventoryMenuItem(InventoryItem item, String groupKey, String unitName, String code, String categoryName, String searchText, boolean active) {
        this.item = item;
        this.groupKey = groupKey;
        this.unitName = unitName;
        this.code = code;
        this.categoryName = categoryName;
        this.searchText = searchText;
        this.active = active;
    }

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass is never equal to a plain
     * InventoryMenuItem, even when every compared field matches.
     */
    @Override
    public boolean equals(Object o) {
        if(this == o) return true;
        else if(o != null && this.getClass() == o.getClass()) {
            InventoryMenuItem that = (InventoryMenuItem)o;
            return this.active == that.active && Objects.equals(this.groupKey, that.groupKey) && Objects.equals(this.unitName, that.unitName) && Objects.equals(this.code, that.code) && Objects.equals(this.categoryName, that.categoryName) && Objects.equals(this.searchText, that.searchText);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same six fields that equals compares; active is boxed to Boolean inside the
        // array. searchText, unitName, code, categoryName and active all have setters. Changing
        // any of them while the row is a HashSet element or a HashMap key leaves it filed under
        // its old hash.
        return Objects.hash(new Object[]{this.groupKey, this.unitName, this.code, this.categoryName, this.searchText, this.active});
    }

    public boolean isActive() {
        return this.active;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public void setItem(InventoryItem item) {
        this.item = item;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
