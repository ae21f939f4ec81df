/*
 * Holds one invoice line as two parallel sets of fields: those prefixed EC and their unprefixed
 * counterparts, such as ECQuantity beside Quantity or ECTaxRate beside TaxRate. Each getter
 * returns its field as stored and each setter overwrites it, with no check, rounding or
 * derivation. The two sets therefore never affect each other, and keeping them in agreement is
 * left to callers. Four fields, ItemID, ItemName, RefDetailID and RefDetailType, exist only in the
 * unprefixed set.
 */
package vn.com.cyretro.qlnh.object;

import java.util.Date;

import javax.annotation.Nullable;

public class SAInvoiceEditCancelDetail {

    /**
     * First of the EC-prefixed fields, which run through ECUsedSalePriceByTimeSlot; each has a
     * same-named field without the prefix below, and the class never copies values between the
     * two.
     */
    private String ECParentID;

    private boolean ECIsTakeAwayItem;

    private String ECInventoryItemAdditionID;

    private String ECListChildDetail;

    private String ECDescription;

    private double ECQuantity;

    private double ECReturnQuantity;

    private double ECUnitPrice;

    private double ECAmount;

    private double ECPreTaxAmount;

    /**
     * Boxed so that null can mean no rate is set, which a primitive double cannot express; a new
     * object has null here, while ECTaxAmount starts at 0.0.
     */
    @Nullable
    private Double ECTaxRate;

    private double ECTaxAmount;

    /**
     * Null until ECCheckIn is set; no ordering against ECCheckOut is enforced.
     */
    private Date ECCheckIn;

    private Date ECCheckOut;

    private double ECPromotionRate;

    private int ECPromotionType;

    private boolean ECIsPromotionByFoodFromOrder;

    private boolean ECUsedSalePriceByTimeSlot;

    /**
     * Start of the unprefixed set, which mirrors the EC fields above.
     */
    private String InventoryItemAdditionID;

    // ID sản phẩm hàng hóa
    private String ItemID;

    private String ItemName;

    private String ListChildDetail;

    private boolean IsTakeAwayItem;

    private String ParentID;

    private String RefDetailID;

    /**
     * Defaults to 0 when never set, so a type of 0 cannot be told apart from an unset one.
     */
    private int RefDetailType;

    private String Description;

    // Số lượng
    private double Quantity;

    private double ReturnQuantity;

    // Đơn giá
    private double UnitPrice;

    // Thành tiền
    private double Amount;

    // Thành tiền trước thuế
    private double PreTaxAmount;

    // Thuế suất
    @Nullable
    private Double TaxRate;

    // Thành tiền thuế
    private double TaxAmount;

    private Date CheckIn;

    private Date CheckOut;

    // Tỷ lệ chiết khấu
    private double PromotionRate;

    // Loại khuyến mãi
    private int PromotionType;

    // Tính chiết khấu từ thực đơn
    private boolean IsPromotionByFoodFromOrder;

    // Tính giá bán từ khung giờ
    private boolean UsedSalePriceByTimeSlot;

    /**
     * Returns the stored value only; Amount is never recomputed here from Quantity, UnitPrice or
     * PromotionRate, so a caller that changes Quantity must set Amount itself.
     */
    public double getAmount() {
        return Amount;
    }

    /**
     * Returns the stored Date instance rather than a copy, so mutating the result changes this
     * object's CheckIn.
     */
    public Date getCheckIn() {
        return CheckIn;
    }

    public Date getCheckOut() {
        return CheckOut;
    }

    public String getDescription() {
        return Description;
    }

    public double getECAmount() {
        return ECAmount;
    }

    public Date getECCheckIn() {
        return ECCheckIn;
    }

    public Date getECCheckOut() {
        return ECCheckOut;
    }

    public String getECDescription() {
        return ECDescription;
    }

    public String getECInventoryItemAdditionID() {
        return ECInventoryItemAdditionID;
    }

    public String getECListChildDetail() {
        return ECListChildDetail;
    }

    public String getECParentID() {
        return ECParentID;
    }

    public double getECPreTaxAmount() {
        return ECPreTaxAmount;
    }

    public double getECPromotionRate() {
        return ECPromotionRate;
    }

    public int getECPromotionType() {
        return ECPromotionType;
    }

    public double getECQuantity() {
        return ECQuantity;
    }

    public double getECReturnQuantity() {
        return ECReturnQuantity;
    }

    public double getECTaxAmount() {
        return ECTaxAmount;
    }

    /**
     * Can return null; assigning the result straight to a double unboxes it and throws
     * NullPointerException when no rate is set.
     */
    @Nullable
    public Double getECTaxRate() {
        return ECTaxRate;
    }

    public double getECUnitPrice() {
        return ECUnitPrice;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public String getItemID() {
        return ItemID;
    }

    public String getItemName() {
        return ItemName;
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    public String getParentID() {
        return ParentID;
    }

    public double getPreTaxAmount() {
        return PreTaxAmount;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public double getQuantity() {
        return Quantity;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    public int getRefDetailType() {
        return RefDetailType;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    @Nullable
    public Double getTaxRate() {
        return TaxRate;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    /**
     * The EC boolean accessors keep the Is of the field name, as in isECIsTakeAwayItem, while the
     * unprefixed ones drop it, as in isTakeAwayItem; code that looks accessors up by name must
     * follow both patterns.
     */
    public boolean isECIsPromotionByFoodFromOrder() {
        return ECIsPromotionByFoodFromOrder;
    }

    public boolean isECIsTakeAwayItem() {
        return ECIsTakeAwayItem;
    }

    public boolean isECUsedSalePriceByTimeSlot() {
        return ECUsedSalePriceByTimeSlot;
    }

    public boolean isPromotionByFoodFromOrder() {
        return IsPromotionByFoodFromOrder;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public boolean isUsedSalePriceByTimeSlot() {
        return UsedSalePriceByTimeSlot;
    }

    /**
     * Stores the argument as given, including a negative value or NaN; no other field is updated.
     */
    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    /**
     * Keeps a reference to the caller's Date, so later changes to that instance show through
     * getCheckIn.
     */
    public void setCheckIn(Date CheckIn) {
        this.CheckIn = CheckIn;
    }

    public void setCheckOut(Date CheckOut) {
        this.CheckOut = CheckOut;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public void setECAmount(double ECAmount) {
        this.ECAmount = ECAmount;
    }

    public void setECCheckIn(Date ECCheckIn) {
        this.ECCheckIn = ECCheckIn;
    }

    public void setECCheckOut(Date ECCheckOut) {
        this.ECCheckOut = ECCheckOut;
    }

    public void setECDescription(String ECDescription) {
        this.ECDescription = ECDescription;
    }

    public void setECInventoryItemAdditionID(String ECInventoryItemAdditionID) {
        this.ECInventoryItemAdditionID = ECInventoryItemAdditionID;
    }

    public void setECIsPromotionByFoodFromOrder(boolean ECIsPromotionByFoodFromOrder) {
        this.ECIsPromotionByFoodFromOrder = ECIsPromotionByFoodFromOrder;
    }

    public void setECIsTakeAwayItem(boolean ECIsTakeAwayItem) {
        this.ECIsTakeAwayItem = ECIsTakeAwayItem;
    }

    public void setECListChildDetail(String ECListChildDetail) {
        this.ECListChildDetail = ECListChildDetail;
    }

    public void setECParentID(String ECParentID) {
        this.ECParentID = ECParentID;
    }

    public void setECPreTaxAmount(double ECPreTaxAmount) {
        this.ECPreTaxAmount = ECPreTaxAmount;
    }

    public void setECPromotionRate(double ECPromotionRate) {
        this.ECPromotionRate = ECPromotionRate;
    }

    public void setECPromotionType(int ECPromotionType) {
        this.ECPromotionType = ECPromotionType;
    }

    public void setECQuantity(double ECQuantity) {
        this.ECQuantity = ECQuantity;
    }

    public void setECReturnQuantity(double ECReturnQuantity) {
        this.ECReturnQuantity = ECReturnQuantity;
    }

    public void setECTaxAmount(double ECTaxAmount) {
        this.ECTaxAmount = ECTaxAmount;
    }

    /**
     * Accepts null, which clears the rate; ECTaxAmount keeps its value.
     */
    public void setECTaxRate(@Nullable Double ECTaxRate) {
        this.ECTaxRate = ECTaxRate;
    }

    public void setECUnitPrice(double ECUnitPrice) {
        this.ECUnitPrice = ECUnitPrice;
    }

    public void setECUsedSalePriceByTimeSlot(boolean ECUsedSalePriceByTimeSlot) {
        this.ECUsedSalePriceByTimeSlot = ECUsedSalePriceByTimeSlot;
    }

    public void setInventoryItemAdditionID(String InventoryItemAdditionID) {
        this.InventoryItemAdditionID = InventoryItemAdditionID;
    }

    public void setItemID(String ItemID) {
        this.ItemID = ItemID;
    }

    public void setItemName(String ItemName) {
        this.ItemName = ItemName;
    }

    public void setListChildDetail(String ListChildDetail) {
        this.ListChildDetail = ListChildDetail;
    }

    public void setParentID(String ParentID) {
        this.ParentID = ParentID;
    }

    public void setPreTaxAmount(double PreTaxAmount) {
        this.PreTaxAmount = PreTaxAmount;
    }

    /**
     * Writes the IsPromotionByFoodFromOrder field even though the method name drops the Is.
     */
    public void setPromotionByFoodFromOrder(boolean IsPromotionByFoodFromOrder) {
        this.IsPromotionByFoodFromOrder = IsPromotionByFoodFromOrder;
    }

    public void setPromotionRate(double PromotionRate) {
        this.PromotionRate = PromotionRate;
    }

    public void setPromotionType(int PromotionType) {
        this.PromotionType = PromotionType;
    }

    public void setQuantity(double Quantity) {
        this.Quantity = Quantity;
    }

    public void setRefDetailID(String RefDetailID) {
        this.RefDetailID = RefDetailID;
    }

    public void setRefDetailType(int RefDetailType) {
        this.RefDetailType = RefDetailType;
    }

    public void setReturnQuantity(double ReturnQuantity) {
        this.ReturnQuantity = ReturnQuantity;
    }

    /**
     * Writes IsTakeAwayItem; like its getter isTakeAwayItem, the setter name drops the Is.
     */
    public void setTakeAwayItem(boolean IsTakeAwayItem) {
        this.IsTakeAwayItem = IsTakeAwayItem;
    }

    public void setTaxAmount(double TaxAmount) {
        this.TaxAmount = TaxAmount;
    }

    /**
     * Null clears the tax rate; TaxAmount and PreTaxAmount are not recalculated.
     */
    public void setTaxRate(@Nullable Double TaxRate) {
        this.TaxRate = TaxRate;
    }

    public void setUnitPrice(double UnitPrice) {
        this.UnitPrice = UnitPrice;
    }

    public void setUsedSalePriceByTimeSlot(boolean UsedSalePriceByTimeSlot) {
        this.UsedSalePriceByTimeSlot = UsedSalePriceByTimeSlot;
    }
}
