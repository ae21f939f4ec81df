package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

/**
 * Row of the InventoryItemMaterial table as the sync brings it down; field names are the column
 * names, keyed by InventoryItemMaterialID: the recipe lines (child items) of menu items
 * (SQLiteInventoryItemMaterialBL).
 */
public class InventoryItemMaterialBase {

    private String InventoryItemID;
    private String InventoryItemName;
    private String UnitID;
    private String UnitName;
    private Double Quantity;
    private Double Price;
    private Double PriceSalePolicy;
    private Double ServeAtRestaurantTaxRate;
    private Double TakeAwayTaxRate;
    private Double DeliveryTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    private double UnitPriceAfterTaxDeliveryTaxRate;
    private String InventoryItemNameForKitchen;
    private int SortOrder;
    private boolean IsOutOfStock;
    private String TimeSlotID;
    private int InventoryItemType;
    private double OriginalPrice;
    private boolean IsAllowAdjustPrice;
    private boolean HaveAddition;
    private String ChildItemID;
    private boolean IsChecked;
    private String Note;
    private String ChildItemCode;
    private String GroupName;
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String InventoryItemMaterialID;
    private double GroupQuantity;
    private boolean IsAcceptExchange;
    private boolean IsSelected;

    public String getInventoryItemMaterialID() {
        return InventoryItemMaterialID;
    }
}
