/*
 * Mutable holder that pairs an item ID with a kitchen ID and that kitchen's service area ID and
 * name. Every field starts null and is set on its own through a setter, with no checks.
 */
package vn.com.cyretro.qlnh.fragment.printorderchange.object;

/**
 * A kitchen or bar that an item is sent to, with the service area of that kitchen.
 */
public class InventoryItemByKitchen {
    private String KitchenID;
    private String InventoryItemID;
    /**
     * The area ID and name are separate fields; setting one leaves the other unchanged, so they
     * can disagree.
     */
    private String AreaServiceID;
    private String AreaServiceName;

    public String getKitchenID() {
        return KitchenID;
    }

    public void setKitchenID(String kitchenID) {
        KitchenID = kitchenID;
    }

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public String getAreaServiceID() {
        return AreaServiceID;
    }

    public void setAreaServiceID(String areaServiceID) {
        AreaServiceID = areaServiceID;
    }

    public String getAreaServiceName() {
        return AreaServiceName;
    }

    public void setAreaServiceName(String areaServiceName) {
        AreaServiceName = areaServiceName;
    }
}
