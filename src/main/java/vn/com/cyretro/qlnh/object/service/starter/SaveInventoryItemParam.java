/*
 * Pairs the inventory item held in Key with the list of selected detail rows for a save request;
 * the no-argument constructor leaves both null.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import java.util.List;

public class SaveInventoryItemParam {
    private InventoryItem Key;
    private List<InventoryItemDetailData> SelectedInventoryItems;

    public SaveInventoryItemParam() {
    }

    public SaveInventoryItemParam(InventoryItem key, List<InventoryItemDetailData> selectedInventoryItems) {
        this.Key = key;
        this.SelectedInventoryItems = selectedInventoryItems;
    }
}
