/*
 * Links a tax, by TaxID, to one inventory item and records which of three service modes apply to
 * it: served at the restaurant, take-away and delivery. Each mode is its own flag, starts false,
 * and is set with no effect on the other two.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

//
// Thuế suất chi tiết của hàng hóa
//
public class TaxDetailBase {

    private String TaxID;
    /**
     * The annotation is used with no arguments, so whether this field is marked as a key rests on
     * the annotation's default for isPrimaryKey, unlike the other entities, which pass true.
     */
    @IPrimaryKeyAnnotation()
    private String TaxDetailID;
    private String InventoryItemID;
    private boolean IsServeAtRestaurant;
    private boolean IsTakeAway;
    private boolean IsDelivery;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getTaxDetailID() {
        return TaxDetailID;
    }

    public String getTaxID() {
        return TaxID;
    }

    public boolean isDelivery() {
        return IsDelivery;
    }
    public boolean isServeAtRestaurant() {
        return IsServeAtRestaurant;
    }

    public boolean isTakeAway() {
        return IsTakeAway;
    }

    public void setDelivery(boolean delivery) {
        IsDelivery = delivery;
    }

    public void setInventoryItemID(String inventoryItemID) {
        InventoryItemID = inventoryItemID;
    }

    public void setServeAtRestaurant(boolean serveAtRestaurant) {
        IsServeAtRestaurant = serveAtRestaurant;
    }

    public void setTakeAway(boolean takeAway) {
        IsTakeAway = takeAway;
    }

    public void setTaxDetailID(String taxDetailID) {
        TaxDetailID = taxDetailID;
    }

    public void setTaxID(String taxID) {
        TaxID = taxID;
    }
}
