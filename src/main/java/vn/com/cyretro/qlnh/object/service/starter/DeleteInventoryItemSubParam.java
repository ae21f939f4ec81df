/*
 * Request listing inventory item IDs on top of CommonParamStarter's values. The constructor keeps
 * the caller's list object itself, not a copy.
 */
package vn.com.cyretro.qlnh.object.service.starter;

import java.util.List;

public class DeleteInventoryItemSubParam extends CommonParamStarter{

    public DeleteInventoryItemSubParam(List<String> InventoryItemIDList){
        this.Data = InventoryItemIDList;
    }

    private List<String> Data;

    public List<String> getData() {
        return Data;
    }

    public void setData(List<String> data) {
        Data = data;
    }
}
