package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the InventoryItemSalePriceByDeliveryPartner table as the sync brings it down; field names
 * are the column names, keyed by InventoryItemID and DeliveryPartnerID: an item's sale price for a
 * delivery partner (Proc_GetInventoryItemSalePriceDeliveryPartnerID).
 */
public class InventoryItemSalePriceByDeliveryPartnerBase {

    private String InventoryItemID;
    private double SalePrice;
    private String DeliveryPartnerID;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }
}
