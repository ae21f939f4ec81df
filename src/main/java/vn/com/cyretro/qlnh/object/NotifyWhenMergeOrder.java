package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.PriceConflictType;

public class NotifyWhenMergeOrder {
    private PriceConflictType NotifyMergeOrder;
    private String Name;

    public PriceConflictType getNotifyMergeOrder() {
        return NotifyMergeOrder;
    }

    public String getName() {
        return Name;
    }
}
