package vn.com.cyretro.qlnh.mobile.event;

import java.util.List;

/**
 * Posted after a synchronization with the IDs of the items that ran out of stock.
 */
public class OnSyncListOutOfStock {
    private List<String> listID;

    public OnSyncListOutOfStock(List<String> listID) {
        this.listID = listID;
    }

    public List<String> getListID() {
        return listID;
    }
}
