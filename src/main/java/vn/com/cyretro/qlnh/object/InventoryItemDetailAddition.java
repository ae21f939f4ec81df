/*
 * Describes one addition offered for an item: its group, its price, per-order-type tax rates and
 * after-tax prices, and flags for checking, manual adding and loading from the server. Most
 * members read or write one field; the last three methods compute the tax rate and the unit price
 * for an order type. Those methods read shared state outside the object
 * (CommonUtils.dbOptionValues, PaymentBusiness and the PermissionManager singleton), so the same
 * object can give different results when those settings change. getUnitPriceByTimeOrOrderType
 * falls back to getUnitPriceIncludeVAT, so a sale-policy price always outranks the order-type
 * price.
 */
package vn.com.cyretro.qlnh.object;

import vn.com.cyretro.qlnh.business.PaymentBusiness;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.NationalLocale;
import vn.com.cyretro.qlnh.enums.OrderType;

import vn.com.cyretro.qlnh.enums.OrderItemEventType;

public class InventoryItemDetailAddition {
    private String InventoryItemID;
    private boolean IsMenu;
    private String SourceInventoryItemID;
    private String InventoryItemCategoryAdditionID;
    private double Price;
    private boolean IsInActive;
    private String InventoryItemDetailAdditionID;
    private String InventoryItemCategoryAdditionName;
    private int GroupSortOrder;
    private boolean IsUserAddManual;
    private int EditMode;
    private String Description;
    /**
     * IsChecked, IsUserAddManual and IsLoadServer are plain flags set by callers; nothing here
     * derives one from another.
     */
    private boolean IsChecked;
    private String InventoryItemNameForKitchen;
    private String Note;
    private boolean IsLoadServer;
    /**
     * The tax rates are boxed so that null can mean no rate for that order type. In that case
     * getTaxRateByTimeOrOrderType returns null instead of a number.
     */
    private Double TakeAwayTaxRate;
    private Double ServeAtRestaurantTaxRate;
    private Double DeliveryTaxRate;
    private String InventoryItemCode;
    private String UnitName;
    private OrderItemEventType DetailType;
    private String InventoryItemAdditionID;
    /**
     * Quantity has a setter only, as do UsedCount, LocalInventoryItemCategoryAdditionID and the
     * three tax amounts; no method here reads them back.
     */
    private double Quantity;
    private Double PriceSalePolicy;
    private int UsedCount;
    private String LocalInventoryItemCategoryAdditionID;
    /**
     * The three after-tax prices are primitives that default to 0, and only getUnitPriceIncludeVAT
     * reads them. If the matching setter never ran, that 0 is the price returned in after-tax
     * mode.
     */
    private double UnitPriceAfterTaxDeliveryTaxRate;
    private double UnitPriceAfterTaxServeAtRestaurantTaxRate;
    private double UnitPriceAfterTaxTakeAwayTaxRate;
    private double ServeAtRestaurantTaxAmount;
    private double TakeAwayTaxAmount;
    private double DeliveryTaxAmount;

    public String getInventoryItemID() {
        return InventoryItemID;
    }

    public void setInventoryItemID(String InventoryItemID) {
        this.InventoryItemID = InventoryItemID;
    }

    public boolean isMenu() {
        return IsMenu;
    }

    public String getSourceInventoryItemID() {
        return SourceInventoryItemID;
    }

    public String getInventoryItemCategoryAdditionID() {
        return InventoryItemCategoryAdditionID;
    }

    public void setInventoryItemCategoryAdditionID(String InventoryItemCategoryAdditionID) {
        this.InventoryItemCategoryAdditionID = InventoryItemCategoryAdditionID;
    }

    public double getPrice() {
        return Price;
    }

    public void setPrice(double Price) {
        this.Price = Price;
    }

    public boolean isInActive() {
        return IsInActive;
    }

    public String getInventoryItemDetailAdditionID() {
        return InventoryItemDetailAdditionID;
    }

    public String getInventoryItemCategoryAdditionName() {
        return InventoryItemCategoryAdditionName;
    }

    public int getGroupSortOrder() {
        return GroupSortOrder;
    }

    public boolean isUserAddManual() {
        return IsUserAddManual;
    }

    public void setUserAddManual(boolean IsUserAddManual) {
        this.IsUserAddManual = IsUserAddManual;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int EditMode) {
        this.EditMode = EditMode;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public boolean isChecked() {
        return IsChecked;
    }

    public void setChecked(boolean IsChecked) {
        this.IsChecked = IsChecked;
    }

    public String getInventoryItemNameForKitchen() {
        return InventoryItemNameForKitchen;
    }

    public void setInventoryItemNameForKitchen(String InventoryItemNameForKitchen) {
        this.InventoryItemNameForKitchen = InventoryItemNameForKitchen;
    }

    public String getNote() {
        return Note;
    }

    public void setNote(String Note) {
        this.Note = Note;
    }

    public boolean isLoadServer() {
        return IsLoadServer;
    }

    public void setLoadServer(boolean IsLoadServer) {
        this.IsLoadServer = IsLoadServer;
    }

    public Double getTakeAwayTaxRate() {
        return TakeAwayTaxRate;
    }

    public Double getServeAtRestaurantTaxRate() {
        return ServeAtRestaurantTaxRate;
    }

    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public String getUnitName() {
        return UnitName;
    }

    public OrderItemEventType getDetailType() {
        return DetailType;
    }

    public void setDetailType(OrderItemEventType DetailType) {
        this.DetailType = DetailType;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setQuantity(double Quantity) {
        this.Quantity = Quantity;
    }

    public Double getPriceSalePolicy() {
        return PriceSalePolicy;
    }

    public void setPriceSalePolicy(Double PriceSalePolicy) {
        this.PriceSalePolicy = PriceSalePolicy;
    }

    public void setUsedCount(int UsedCount) {
        this.UsedCount = UsedCount;
    }

    public void setLocalInventoryItemCategoryAdditionID(String LocalInventoryItemCategoryAdditionID) {
        this.LocalInventoryItemCategoryAdditionID = LocalInventoryItemCategoryAdditionID;
    }

    public void setUnitPriceAfterTaxDeliveryTaxRate(double UnitPriceAfterTaxDeliveryTaxRate) {
        this.UnitPriceAfterTaxDeliveryTaxRate = UnitPriceAfterTaxDeliveryTaxRate;
    }

    public void setUnitPriceAfterTaxServeAtRestaurantTaxRate(double UnitPriceAfterTaxServeAtRestaurantTaxRate) {
        this.UnitPriceAfterTaxServeAtRestaurantTaxRate = UnitPriceAfterTaxServeAtRestaurantTaxRate;
    }

    public void setUnitPriceAfterTaxTakeAwayTaxRate(double UnitPriceAfterTaxTakeAwayTaxRate) {
        this.UnitPriceAfterTaxTakeAwayTaxRate = UnitPriceAfterTaxTakeAwayTaxRate;
    }

    public void setServeAtRestaurantTaxAmount(double ServeAtRestaurantTaxAmount) {
        this.ServeAtRestaurantTaxAmount = ServeAtRestaurantTaxAmount;
    }

    public void setTakeAwayTaxAmount(double TakeAwayTaxAmount) {
        this.TakeAwayTaxAmount = TakeAwayTaxAmount;
    }

    public void setDeliveryTaxAmount(double DeliveryTaxAmount) {
        this.DeliveryTaxAmount = DeliveryTaxAmount;
    }

    public void setInventoryItemDetailAdditionID(String InventoryItemDetailAdditionID) {
        this.InventoryItemDetailAdditionID = InventoryItemDetailAdditionID;
    }

    public void setInventoryItemCategoryAdditionName(String InventoryItemCategoryAdditionName) {
        this.InventoryItemCategoryAdditionName = InventoryItemCategoryAdditionName;
    }

    /**
     * The tax rate for the order type, as InventoryItem picks it: only when VAT applies to the
     * order type and several VAT rates are in use; otherwise null.
     */
    public Double getTaxRateByTimeOrOrderType(OrderType orderType) {
        // Starts as null so that every path that does not assign a rate returns null rather than
        // 0.
        Double returnValue = null;
        // The null test comes first, so orderType.getValue() is never called on null. All three
        // conditions must hold, or the result stays null.
        if (orderType != null && PaymentBusiness.isVatApplicable(orderType.getValue()) && CommonUtils.dbOptionValues.isHasApplyManyVATRate()) {
            // BOOKING uses the at-restaurant rate. A matching order type whose rate is null falls
            // through to branches that test other types, so the result is null; any type not named
            // here also yields null. Example: DELIVERY with DeliveryTaxRate 8.0 and both options
            // on returns 8.0.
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
     * The sale-policy price when there is one, else the price for the order type.
     */
    public double getUnitPriceByTimeOrOrderType(OrderType orderType) {
        // Any non-null sale-policy price wins, including 0.0, which is returned instead of Price;
        // the Double is unboxed on return.
        if (PriceSalePolicy != null) {
            return PriceSalePolicy;
        }
        // Delegates so that the order-type and locale rules stay in getUnitPriceIncludeVAT, which
        // can also be called directly when the sale-policy price must be ignored.
        return getUnitPriceIncludeVAT(orderType);
    }

    /**
     * Price, or the after-tax price for the order type when unit prices are kept after tax
     * (outside Vietnam).
     */
    public double getUnitPriceIncludeVAT(OrderType orderType) {
        // Price is the result in the Vietnam locale, when the permission is off, and for any order
        // type the branches below do not name.
        double unitPrice = Price;
        // After-tax prices are used only when the unit-price-after-tax permission is on and the
        // national locale is not VIETNAM. Otherwise Price is returned for every order type.
        if (PermissionManager.getInstance().isInventoryUnitPriceAfterTax() && PermissionManager.getNational() != NationalLocale.VIETNAM) {
            // Example: Price 100, after-tax at-restaurant price 110 and both conditions true, so
            // BOOKING gives 110; a null or unlisted order type keeps 100.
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
