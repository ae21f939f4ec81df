/*
 * Holds one material of a combo or dish together with its selection state: check and selection
 * flags, a note, a group quantity and a link to an InventoryWrapper. Most members read or write
 * one field. getEInventoryItemType maps the int type to the enum on every call. The two pricing
 * methods pick a tax rate and a unit price for an order type from the global VAT options,
 * PaymentBusiness and the PermissionManager singleton.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;

import vn.com.cyretro.qlnh.mobile.entities.InventoryWrapper;

/**
 * A material (a child item) of a combo or a dish, with the item's name, unit, price and tax rates
 * as the material list reads them.
 */
public class InventoryItemMaterial {
    private String InventoryItemID;
    private String InventoryItemName;
    private String UnitID;
    private String UnitName;
    /**
     * Quantity and Price are boxed, so their getters may return null, while their setters take a
     * primitive double that is autoboxed. A caller that unboxes getQuantity or getPrice without a
     * check throws NullPointerException.
     */
    private Double Quantity;
    private Double Price;
    private Double PriceSalePolicy;
    private Double ServeAtRestaurantTaxRate;
    private Double TakeAwayTaxRate;
    private Double DeliveryTaxRate;
    /**
     * The after-tax prices are primitives that default to 0 and are read only by
     * getUnitPriceByTimeOrOrderType; no method here sets them.
     */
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
    private String InventoryItemMaterialID;
    private double GroupQuantity;
    private boolean IsAcceptExchange;
    private boolean IsSelected;
    /**
     * InventoryWrapper is stored and returned as the same reference; the class never reads into
     * it.
     */
    private InventoryWrapper InventoryWrapper;

    public String getChildItemID() {
        return ChildItemID;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean IsChecked) {
        this.IsChecked = IsChecked;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public String getChildItemCode() {
        return ChildItemCode;
    }

    public String getGroupName() {
        return GroupName;
    }

    public String getInventoryItemMaterialID() {
        return InventoryItemMaterialID;
    }

    public double getGroupQuantity() {
        return GroupQuantity;
    }

    public boolean isAcceptExchange() {
        return IsAcceptExchange;
    }

    /**
     * IsSelected can be read here but has no setter, unlike IsChecked, which can be toggled.
     */
    public boolean isIsSelected() {
        return IsSelected;
    }

    public InventoryWrapper getInventoryWrapper() {
        return InventoryWrapper;
    }

    public void setInventoryWrapper(InventoryWrapper InventoryWrapper) {
        this.InventoryWrapper = InventoryWrapper;
    }


    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public String getInventoryItemName() {
        return InventoryItemName;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public String getUnitID() {
        return UnitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public Double getQuantity() {
        return Quantity;
    }

    public void setQuantity(double Quantity) {
        this.Quantity = Quantity;
    }

    public Double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public double getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(double OriginalPrice) {
        this.OriginalPrice = OriginalPrice;
    }

    public Double getPriceSalePolicy() {
        return PriceSalePolicy;
    }

    public void setPriceSalePolicy(Double PriceSalePolicy) {
        this.PriceSalePolicy = PriceSalePolicy;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public boolean getIsOutOfStock() {
        return IsOutOfStock;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String TimeSlotID) {
        this.TimeSlotID = TimeSlotID;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    /**
     * Converts on every call without caching, so the result always follows the current
     * InventoryItemType int.
     */
    public vn.com.cyretro.qlnh.enums.InventoryItemType getEInventoryItemType() {
        return vn.com.cyretro.qlnh.enums.InventoryItemType.getInventoryItemType(InventoryItemType);
    }

    public boolean isAllowAdjustPrice() {
        return IsAllowAdjustPrice;
    }

    public boolean isHaveAddition() {
        return HaveAddition;
    }

    /**
     * The tax rate for the order type, picked as for a sold item: only when VAT applies to the
     * order type and several VAT rates are in use; otherwise null.
     */
    public Double getTaxRateByTimeOrOrderType(OrderType orderType) {
        Double returnValue = null;
        // orderType is checked for null before getValue() is called. All three conditions must
        // hold, or null is returned.
        if (orderType != null && PaymentBusiness.isVatApplicable(orderType.getValue()) && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
            // BOOKING shares the at-restaurant rate. A matching type with a null rate, or any
            // unlisted type, yields null. Example: BRING_HOME with TakeAwayTaxRate 10.0 and both
            // options on returns 10.0.
            if ((orderType == OrderType.AT_RESTAURANT || orderType == OrderType.BOOKING) && ServeAtRestaurantTaxRate != null) {
                returnValue = ServeAtRestaurantTaxRate;
            } else if (orderType == OrderType.BRING_HOME && TakeAwayTaxRate != null) {
                returnValue = TakeAwayTaxRate;
            } else if (orderType == OrderType.DELIVERY && DeliveryTaxRate != null) {
                returnValue = DeliveryTaxRate;
            }
        }
        return returnValue;
    }

    /**
     * The sale-policy price when there is one, else Price, or the after-tax price for the order
     * type when unit prices are kept after tax (outside Vietnam).
     */
    public double getUnitPriceByTimeOrOrderType(OrderType orderType) {
        // Any non-null sale-policy price wins, even 0.0.
        if (PriceSalePolicy != null) {
            return PriceSalePolicy;
        }
        // A missing Price counts as 0, so a material with no price and no sale-policy price costs
        // 0 instead of throwing on unboxing.
        double unitPrice = Price == null ? 0 : Price;
        // After-tax prices replace Price only when the after-tax permission is on and the locale
        // is not VIETNAM. Example: Price null, DELIVERY and an after-tax delivery price of 55000
        // give 55000; a null or unlisted order type keeps the Price value.
        if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax() && PermissionManager.getNational() != NationalLocale.VIETNAM) {
            if (orderType == OrderType.AT_RESTAURANT || orderType == OrderType.BOOKING) {
                unitPrice = UnitPriceAfterTaxServeAtRestaurantTaxRate;
            } else if (orderType == OrderType.BRING_HOME) {
                unitPrice = UnitPriceAfterTaxTakeAwayTaxRate;
            } else if (orderType == OrderType.DELIVERY) {
                unitPrice = UnitPriceAfterTaxDeliveryTaxRate;
            }
        }
        return unitPrice;
    }
}
