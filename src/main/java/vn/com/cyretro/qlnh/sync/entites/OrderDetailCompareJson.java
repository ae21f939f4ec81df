package vn.com.cyretro.qlnh.sync.entites;

/**
 * The fields of an order detail that the invoice depends on, to compare the local and the
 * downloaded copy on these fields alone.
 */
public class OrderDetailCompareJson {
    private String OrderDetailID;
    private String OrderID;
    private String ParentID;
    private String ItemID;
    private String ItemName;
    private String UnitID;
    private double Quantity;
    private double UnitPrice;
    private double Amount;
    private double ReturnQuantity;
    private String Description;
    private String PromotionID;
    private Double TaxRate;
    private boolean IsTakeAwayItem;
    private String InventoryItemAdditionID;
}
