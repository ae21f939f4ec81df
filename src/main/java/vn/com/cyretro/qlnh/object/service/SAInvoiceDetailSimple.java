/*
 * Describes one invoice line item with its price, quantity, tax, promotion and links to a parent
 * and a reference record. Its fields are filled through setters that assign without any checks.
 * ListChildDetail is the only field with a getter. Amount, PreTaxAmount and TaxAmount are stored
 * as given and not derived from UnitPrice, Quantity or TaxRate, so the caller must keep them
 * consistent.
 */
package vn.com.cyretro.qlnh.object.service;

public class SAInvoiceDetailSimple {

    private String ItemID;

    private String ItemName;

    private double UnitPrice;

    private String UnitName;

    private double Quantity;

    private double PreTaxAmount;

    private String InventoryItemAdditionID;

    private String ParentID;

    private int RefDetailType;

    private String RefDetailID;

    private String RefID;

    private int SortOrder;

    private String ItemCategoryName;

    /**
     * Child details are kept as a single String rather than a list, and this class does not parse
     * it.
     */
    private String ListChildDetail;

    private double Amount;

    private boolean UsedSalePriceByTimeSlot;

    private String PromotionID;

    private double PromotionRate;

    /**
     * A boxed Double, unlike the other numbers, so null can mean no tax rate was set, as distinct
     * from a rate of 0.
     */
    private Double TaxRate;

    private double TaxAmount;

    private boolean IsTakeAwayItem;

    /**
     * Returns the string exactly as it was set, possibly null.
     */
    public String getListChildDetail() {
        return ListChildDetail;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public void setItemCategoryName(String itemCategoryName) {
        ItemCategoryName = itemCategoryName;
    }

    public void setItemID(String itemID) {
        ItemID = itemID;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setListChildDetail(String listChildDetail) {
        ListChildDetail = listChildDetail;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public void setPreTaxAmount(double preTaxAmount) {
        PreTaxAmount = preTaxAmount;
    }

    public void setPromotionID(String promotionID) {
        PromotionID = promotionID;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRefDetailID(String refDetailID) {
        RefDetailID = refDetailID;
    }

    public void setRefDetailType(int refDetailType) {
        RefDetailType = refDetailType;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    /**
     * Writes the IsTakeAwayItem field; the setter name drops the Is prefix.
     */
    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public void setTaxRate(Double taxRate) {
        TaxRate = taxRate;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }

    public void setUsedSalePriceByTimeSlot(boolean usedSalePriceByTimeSlot) {
        UsedSalePriceByTimeSlot = usedSalePriceByTimeSlot;
    }
}
