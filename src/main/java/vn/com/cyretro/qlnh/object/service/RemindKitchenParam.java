/*
 * Carries one kitchen reminder for an item: the item name, a send count, target kitchen IDs, the
 * order's ID and number, a description and an area service ID. Every accessor reads or writes its
 * field directly with no checks.
 */
package vn.com.cyretro.qlnh.object.service;

public class RemindKitchenParam {
    private String InventoryItemName;

    /**
     * A primitive int with no lower bound, so it reads 0 until set and accepts negatives.
     */
    private int TimesToSendKitchen;

    /**
     * Kept as one String, not a collection; this class does no splitting or validation of its
     * contents.
     */
    private String ListKitchenID;

    private String OrderID;

    private String RemindTimesDescription;

    private String AreaServiceID;

    private String OrderNo;

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public void setInventoryItemName(String inventoryItemName) {
        InventoryItemName = inventoryItemName;
    }

    public int getTimesToSendKitchen() {
        return TimesToSendKitchen;
    }

    public void setTimesToSendKitchen(int timesToSendKitchen) {
        TimesToSendKitchen = timesToSendKitchen;
    }

    public String getListKitchenID() {
        return ListKitchenID;
    }

    public void setListKitchenID(String listKitchenID) {
        ListKitchenID = listKitchenID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public String getRemindTimesDescription() {
        return RemindTimesDescription;
    }

    public void setRemindTimesDescription(String remindTimesDescription) {
        RemindTimesDescription = remindTimesDescription;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }
}
