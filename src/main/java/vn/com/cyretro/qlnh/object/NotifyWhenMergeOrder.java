package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.enums.ConflictType;
import vn.com.cyretro.qlnh.enums.PriceConflictType;

/**
 * Outcome of merging orders, with the name of the item or coupon that blocked it.
 */
public class NotifyWhenMergeOrder {
    private ConflictType NotifyMergeOrder;
    private String Name;

    public NotifyWhenMergeOrder(ConflictType notifyMergeOrder, String name) {
        this.NotifyMergeOrder = notifyMergeOrder;
        this.Name = name;
    }

    /**
     * From the outcome of the area price check: no conflict and success carry over; an area price
     * conflict that stopped the merge is NOT_SUCCESS.
     */
    public NotifyWhenMergeOrder(PriceConflictType priceConflictType, String name) {
        this(priceConflictType == PriceConflictType.NO_CONFLICT ? ConflictType.NO_CONFLICT
                : priceConflictType == PriceConflictType.SUCCESS ? ConflictType.SUCCESS : ConflictType.NOT_SUCCESS, name);
    }

    public ConflictType getNotifyMergeOrder() {
        return NotifyMergeOrder;
    }

    public String getName() {
        return Name;
    }
}
