/*
 * Holds a price-conflict type together with an optional area ID. The one-argument constructor
 * leaves the area ID null, and setters can replace either field later.
 */
package vn.com.cyretro.qlnh.database.store;

import vn.com.cyretro.qlnh.enums.PriceConflictType;

public class CheckDifferentByAreaResult {
    /**
     * Package-private, unlike areaID, so other classes in this package can read or write it
     * directly.
     */
    PriceConflictType notifyMergeOrder;
    private String areaID;

    public CheckDifferentByAreaResult(PriceConflictType notifyMergeOrder) {
        this.notifyMergeOrder = notifyMergeOrder;
    }

    public CheckDifferentByAreaResult(PriceConflictType notifyMergeOrder, String areaID) {
        this.notifyMergeOrder = notifyMergeOrder;
        this.areaID = areaID;
    }

    public String getAreaID() {
        return areaID;
    }

    public PriceConflictType getNotifyMergeOrder() {
        return notifyMergeOrder;
    }

    public void setAreaID(String areaID) {
        this.areaID = areaID;
    }

    public void setNotifyMergeOrder(PriceConflictType notifyMergeOrder) {
        this.notifyMergeOrder = notifyMergeOrder;
    }
}
