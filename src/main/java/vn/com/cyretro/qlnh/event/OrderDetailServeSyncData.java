package vn.com.cyretro.qlnh.event;

import java.util.List;

/**
 * Posted on the EventBus when a sync brought items that the kitchen has cooked, to tell the
 * waiter to serve them.
 */
public class OrderDetailServeSyncData {

    private final List<String> detailCookedList;

    public OrderDetailServeSyncData(List<String> detailCookedList) {
        this.detailCookedList = detailCookedList;
    }

    public List<String> getDetailCookedList() {
        return detailCookedList;
    }
}
