/*
 * Carries one inventory item category for a save request; the no-argument constructor leaves it
 * null, and no getter exposes it.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import vn.com.cyretro.qlnh.object.InventoryItemCategory;

public class SaveInventoryItemCategoryParam {
    private InventoryItemCategory SavingCategory;

    public SaveInventoryItemCategoryParam() {
    }

    public SaveInventoryItemCategoryParam(InventoryItemCategory savingCategory) {
        this.SavingCategory = savingCategory;
    }
}
