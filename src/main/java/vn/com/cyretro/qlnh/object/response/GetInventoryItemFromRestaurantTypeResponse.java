/*
 * Holds one response: a success flag and a list of inventory items. getTypeToken gives the Gson
 * type of a bare List<InventoryItem>, since a plain list class loses its element type at runtime.
 */
package vn.com.cyretro.qlnh.object.response;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import vn.com.cyretro.qlnh.object.InventoryItem;

public class GetInventoryItemFromRestaurantTypeResponse {
    private boolean IsSuccess;
    private List<InventoryItem> InventoryItemList;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    /**
     * The empty anonymous TypeToken subclass keeps List<InventoryItem> in its generic superclass.
     * That describes the inner list, not this response class.
     */
    public static Type getTypeToken() {
        return new TypeToken<List<InventoryItem>>() {
        }.getType();
    }

    public List<InventoryItem> getInventoryItemList() {
        return InventoryItemList;
    }

    public void setInventoryItemList(List<InventoryItem> InventoryItemList) {
        this.InventoryItemList = InventoryItemList;
    }
}
