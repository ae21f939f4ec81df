package vn.com.cyretro.qlnh.object.response;

import java.util.List;
import vn.com.cyretro.qlnh.object.InventoryItem;

public class GetInventoryItemFromRestaurantTypeResponse {
    private boolean IsSuccess;
    private String TypeToken;
    private List<InventoryItem> InventoryItemList;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public String getTypeToken() {
        return TypeToken;
    }

    public List<InventoryItem> getInventoryItemList() {
        return InventoryItemList;
    }

    public void setInventoryItemList(List<InventoryItem> InventoryItemList) {
        this.InventoryItemList = InventoryItemList;
    }
}
