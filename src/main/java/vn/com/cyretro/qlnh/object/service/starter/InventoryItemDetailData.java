/*
 * Pairs an entity name with a list of InventoryItemDetailAddition objects. setData keeps the
 * caller's list, so later changes to that list show here.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import java.util.List;

public class InventoryItemDetailData {
    private String EntityName;
    private List<InventoryItemDetailAddition> Data;

    public void setEntityName(String EntityName) {
        this.EntityName = EntityName;
    }

    public void setData(List<InventoryItemDetailAddition> Data) {
        this.Data = Data;
    }
}
