/*
 * Describes a menu item category placed in a tree through ParentID, with a code, name, kitchen,
 * flags and audit data. Its kind is kept three ways: the int CategoryType, the enum
 * CategoryFilter, and ECategoryType, a cache that getECategoryType fills from the other two. Both
 * setCategoryType and setCategoryFilter clear that cache, so the next read recomputes it.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;
import vn.com.cyretro.qlnh.enums.CategoryType;

public class InventoryItemCategory {
    private int EditMode;
    private String CreatedBy;
    private String ModifiedBy;
    private String ParentID;
    private String InventoryItemCategoryID;
    /**
     * Transient, so Java serialization and Gson's default settings leave it out. After an object
     * is rebuilt the field starts null, and getECategoryType refills it on the first call.
     */
    private transient CategoryType ECategoryType;
    private boolean IsInactive;
    private boolean IsParent;
    private String ItemCategoryCode;
    private String KitchenID;
    private boolean IsHaveChild;
    private String ItemCategoryName;
    private String Description;
    private Date CreatedDate;
    private int ItemType;
    /**
     * CategoryFilter wins over CategoryType whenever it is non-null, even if CategoryType was set
     * later.
     */
    private CategoryType CategoryFilter;
    /**
     * This field's name shadows the CategoryType enum, which is why getECategoryType names the
     * enum by its full package path.
     */
    private int CategoryType;
    private Date ModifiedDate;
    private boolean IsActiveForAllChild;

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String InventoryItemCategoryID) {
        this.InventoryItemCategoryID = InventoryItemCategoryID;
    }

    public CategoryType getECategoryType() {
        // Only a null cache triggers a lookup; once filled, the value is returned as is. Example:
        // CategoryFilter null and CategoryType 2 give getCategoryType(2); a later
        // setCategoryType(5) clears the cache, so the next call looks up 5.
        if (ECategoryType == null) {
            // the kind a group's form chose (CategoryFilter, sent with CategoryType 2); a row of the device's table has CategoryType only
            ECategoryType = CategoryFilter != null ? CategoryFilter : vn.com.cyretro.qlnh.enums.CategoryType.getCategoryType(CategoryType);
        }
        return ECategoryType;
    }

    public boolean isInactive() {
        return IsInactive;
    }

    public void setInactive(boolean IsInactive) {
        this.IsInactive = IsInactive;
    }

    public boolean isParent() {
        return IsParent;
    }

    public void setParent(boolean IsParent) {
        this.IsParent = IsParent;
    }

    public String getItemCategoryCode() {
        return ItemCategoryCode;
    }

    public void setItemCategoryCode(String ItemCategoryCode) {
        this.ItemCategoryCode = ItemCategoryCode;
    }

    public String getKitchenID() {
        return KitchenID;
    }

    public void setKitchenID(String KitchenID) {
        this.KitchenID = KitchenID;
    }

    public boolean isHaveChild() {
        return IsHaveChild;
    }

    public void setHaveChild(boolean IsHaveChild) {
        this.IsHaveChild = IsHaveChild;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public void setItemCategoryName(String ItemCategoryName) {
        this.ItemCategoryName = ItemCategoryName;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date CreatedDate) {
        this.CreatedDate = CreatedDate;
    }

    public int getItemType() {
        return ItemType;
    }

    public void setCategoryFilter(CategoryType CategoryFilter) {
        this.CategoryFilter = CategoryFilter;
        // Clearing the cache here is what makes the new filter visible. Without it,
        // getECategoryType would keep returning the kind computed before.
        this.ECategoryType = null;
    }

    public void setCategoryType(int CategoryType) {
        this.CategoryType = CategoryType;
        this.ECategoryType = null;
    }

    public void setModifiedDate(Date ModifiedDate) {
        this.ModifiedDate = ModifiedDate;
    }

    public void setActiveForAllChild(boolean IsActiveForAllChild) {
        this.IsActiveForAllChild = IsActiveForAllChild;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public void setCreatedBy(String CreatedBy) {
        this.CreatedBy = CreatedBy;
    }

    public void setModifiedBy(String ModifiedBy) {
        this.ModifiedBy = ModifiedBy;
    }
}
