/*
 * Flat record for one invoice detail line: item, quantity, unit, unit price, amount, tax,
 * promotion name, parent link and ordering. Every field has a plain getter and setter, and nothing
 * is derived. Amount and TaxAmount are stored as given, not computed from UnitPrice, Quantity or
 * TaxRate. Three fields carry a ConvertName annotation naming an alternate spelling that ends in
 * ID, while the Java fields end in Id.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.anotation.ConvertName;

public class SAInvoiceDetail5Food{

    private int MISAEntityState;

    private int RefDetailType;

    /**
     * ConvertName gives this field the name RefDetailID, the spelling used as the field name in
     * SAInvoiceDetailTemp.
     */
    @ConvertName(name = "RefDetailID")
    private String RefDetailId;

    private int SortOrder;

    private String PromotionName;

    private String ItemName;

    private double TaxRate;

    private double TaxAmount;

    /**
     * Held as one String rather than a list. Nothing in this class parses it or checks its format.
     */
    private String ListChildDetail;

    private double UnitPrice;


    /**
     * ConvertName pairs this field with the name ItemID; the getter and setter keep the Id
     * spelling.
     */
    @ConvertName(name = "ItemID")
    private String ItemId;

    private double Quantity;

    private String UnitName;

    /**
     * Not recalculated here: setting Quantity or UnitPrice leaves this value unchanged.
     */
    private double Amount;

    /**
     * ConvertName pairs this field with the name ParentID. Nothing here checks that it refers to
     * another line's RefDetailId.
     */
    @ConvertName(name = "ParentID")
    private String ParentId;

    public double getAmount() {
        return Amount;
    }

    public String getItemId() {
        return ItemId;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public int getMISAEntityState() {
        return MISAEntityState;
    }

    public String getParentId() {
        return ParentId;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getRefDetailId() {
        return RefDetailId;
    }

    public int getRefDetailType() {
        return RefDetailType;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public double getTaxRate() {
        return TaxRate;
    }

    public String getUnitName() {
        return UnitName;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setItemId(String itemId) {
        ItemId = itemId;
    }

    public void setItemName(String itemName) {
        ItemName = itemName;
    }

    public void setListChildDetail(String listChildDetail) {
        ListChildDetail = listChildDetail;
    }

    public void setMISAEntityState(int misaEntityState) {
        MISAEntityState = misaEntityState;
    }

    public void setParentId(String parentId) {
        ParentId = parentId;
    }

    public void setPromotionName(String promotionName) {
        PromotionName = promotionName;
    }

    public void setQuantity(double quantity) {
        Quantity = quantity;
    }

    public void setRefDetailId(String refDetailId) {
        RefDetailId = refDetailId;
    }

    public void setRefDetailType(int refDetailType) {
        RefDetailType = refDetailType;
    }

    public void setSortOrder(int sortOrder) {
        SortOrder = sortOrder;
    }

    public void setTaxAmount(double taxAmount) {
        TaxAmount = taxAmount;
    }

    public void setTaxRate(double taxRate) {
        TaxRate = taxRate;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public void setUnitPrice(double unitPrice) {
        UnitPrice = unitPrice;
    }
}
