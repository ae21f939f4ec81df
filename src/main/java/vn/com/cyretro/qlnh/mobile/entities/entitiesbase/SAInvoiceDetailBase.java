/*
 * Holds one invoice-detail record as plain mutable state. Each column is a private field, reached
 * only through a getter and setter pair that stores or returns the value as is: no validation,
 * conversion or derived calculation. The @IEditMode and @IPrimaryKeyAnnotation markers sit on
 * fields, but nothing in this class reads them, so their effect lies wholly with whatever code
 * inspects the fields. The methods marked @Override fulfil the IObjectBaseDAO contract, which lets
 * code written against that type handle this row. On a new instance the numeric columns start at
 * zero, the booleans at false, and the String, Date and boxed Double columns at null.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SAInvoiceDetail table; field names are the column names, keyed by RefDetailID.
 */
public class SAInvoiceDetailBase implements IObjectBaseDAO {

    /**
     * Starts at 0 on a new object. Nothing in the class assigns it except setEditMode, so any
     * other mode comes only from a caller.
     */
    @IEditMode
    private int EditMode;

    private String PromotionID;

    private String RefID;

    private int SortOrder;

    /**
     * Amount, PreTaxAmount and the other money columns are stored independently, and no setter
     * recomputes another. For example, changing Quantity from 2 to 3 leaves Amount at its old
     * value until a caller sets it too.
     */
    private double Amount;

    private double PreTaxAmount;

    private double OriginalUnitPrice;

    private double OutwardPrice;

    private double OutwardAmount;

    /**
     * Boxed, unlike most amounts, so it can hold null. A fresh object returns null here rather
     * than 0.0, which keeps "no rate set" apart from a rate of zero.
     */
    private Double TaxRate;

    private int NumPromotion;

    private String PromotionName;

    private int PromotionType;

    private double UnitPrice;

    /**
     * A double, so fractional quantities such as 1.5 are kept exactly as given. Negative or zero
     * values are not rejected anywhere in this class.
     */
    private double Quantity;

    /**
     * Its accessors are isSeftPrice and setSeftPrice, which drop the Is prefix. The JavaBeans
     * property name is therefore "seftPrice" while the field name is "IsSeftPrice", so code that
     * maps by field name and code that maps by accessor name see different names.
     */
    private boolean IsSeftPrice;

    /**
     * Marked as the primary key. It stays null on a new instance until setRefDetailID is called,
     * and the class does not check uniqueness or emptiness.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefDetailID;

    private String InventoryItemCategoryID;

    private String ParentID;

    private String InventoryItemAdditionID;

    private String ItemID;

    private String InventoryItemCode;

    private String ItemName;

    private String InventoryItemNameNonUnicode;

    private String ItemCategoryName;

    private String CategoryName;

    private String UnitID;

    private String UnitName;

    private int InventoryItemType;

    /**
     * Same naming pattern as IsSeftPrice: the accessors are isTakeAwayItem and setTakeAwayItem, so
     * the bean property name loses the Is prefix that the field keeps.
     */
    private boolean IsTakeAwayItem;

    private String OrderDetailID;

    /**
     * Held as one String. The class does no splitting or joining, so the format of the list is
     * decided entirely by the code that writes and reads it.
     */
    private String ListOrderDetailID;

    /**
     * The audit Date fields keep whatever reference the setter received. Since java.util.Date is
     * mutable, a caller that changes that Date object later also changes this row's value.
     */
    private Date CreatedDate;

    private String CreatedBy;

    private Date ModifiedDate;

    private String ModifiedBy;

    private int RefDetailType;

    /**
     * Exposed as isMenu and setMenu, so the bean property is "menu" while the field is "IsMenu".
     */
    private boolean IsMenu;

    private String TaxID;

    private String TaxDescription;

    /**
     * A single String, like ListOrderDetailID. Any structure inside it is not interpreted here.
     */
    private String ListChildDetail;

    private double TaxAmount;

    private double IncomeByItem;

    private double IncomeByItemAfterTax;

    private double PromotionByItem;

    private double AmountByItem;

    private double TotalQuantityByItem;

    private double AmountByItemAfterTax;

    private double QuantityConditionVoucher;

    private double QuantityApplyVoucher;

    private double UnitPriceApplyVoucher;

    private double AmountInVoucher;

    private double PromotionQuantityApply;

    private double UnitPriceApplyVoucherHaveAddition;

    /**
     * ServiceRate and ServiceAmount are boxed and null by default. Arithmetic that unboxes them
     * must handle the null case first.
     */
    private Double ServiceRate;

    private Double ServiceAmount;

    private double PromotionRate;

    private double ReturnQuantity;

    private double TaxAmountOfPWD;

    private double PromotionOfStudent;

    private double PromotionOfPWD;

    private double PreTaxAmountBeforePromotion;

    private double PreTaxAmountOfPWD;

    private double AllocationAmountForTax;

    private double AllocationInvoicePromotionAmountAfterTax;

    private double AllocationPromoSABeforeTax;

    private double AllocationInvoicePromotionRate;

    /**
     * The check-in and check-out Dates and their Origin counterparts are separate fields. Setting
     * one never copies into or adjusts the other.
     */
    private Date CheckIn;

    private Date CheckOut;

    private Date CheckInOrigin;

    private Date CheckOutOrigin;

    /**
     * Boxed and null until set, like AmountItemApplyServiceFee below it.
     */
    private Double TaxServiceAmount;

    private Double AmountItemApplyServiceFee;

    private String Description;

    /**
     * Returns 0 until setEditMode has been called with another value.
     */
    public int getEditMode() {
        return EditMode;
    }

    /**
     * Implements the IObjectBaseDAO method. Any int is accepted and stored without a range check.
     */
    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        this.PromotionID = promotionID;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public int getSortOrder() {
        return SortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.SortOrder = sortOrder;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public double getPreTaxAmount() {
        return PreTaxAmount;
    }

    public void setPreTaxAmount(double preTaxAmount) {
        this.PreTaxAmount = preTaxAmount;
    }

    public double getOriginalUnitPrice() {
        return OriginalUnitPrice;
    }

    public void setOriginalUnitPrice(double originalUnitPrice) {
        this.OriginalUnitPrice = originalUnitPrice;
    }

    public double getOutwardPrice() {
        return OutwardPrice;
    }

    public void setOutwardPrice(double outwardPrice) {
        this.OutwardPrice = outwardPrice;
    }

    public double getOutwardAmount() {
        return OutwardAmount;
    }

    public void setOutwardAmount(double outwardAmount) {
        this.OutwardAmount = outwardAmount;
    }

    /**
     * May return null. Writing `double r = getTaxRate();` on a fresh object throws
     * NullPointerException during unboxing.
     */
    public Double getTaxRate() {
        return TaxRate;
    }

    public void setTaxRate(Double taxRate) {
        this.TaxRate = taxRate;
    }

    public int getNumPromotion() {
        return NumPromotion;
    }

    public void setNumPromotion(int numPromotion) {
        this.NumPromotion = numPromotion;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        this.PromotionName = promotionName;
    }

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        this.PromotionType = promotionType;
    }

    public double getUnitPrice() {
        return UnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.UnitPrice = unitPrice;
    }

    public double getQuantity() {
        return Quantity;
    }

    /**
     * Only assigns the value. Amount, PreTaxAmount and TotalQuantityByItem are left untouched, so
     * totals drift unless the caller updates them as well.
     */
    public void setQuantity(double quantity) {
        this.Quantity = quantity;
    }

    public boolean isSeftPrice() {
        return IsSeftPrice;
    }

    public void setSeftPrice(boolean value) {
        this.IsSeftPrice = value;
    }

    public String getRefDetailID() {
        return RefDetailID;
    }

    /**
     * Accepts any String, null included. A duplicate key is not detected here.
     */
    public void setRefDetailID(String refDetailID) {
        this.RefDetailID = refDetailID;
    }

    public String getInventoryItemCategoryID() {
        return InventoryItemCategoryID;
    }

    public void setInventoryItemCategoryID(String inventoryItemCategoryID) {
        this.InventoryItemCategoryID = inventoryItemCategoryID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        this.ParentID = parentID;
    }

    public String getInventoryItemAdditionID() {
        return InventoryItemAdditionID;
    }

    public void setInventoryItemAdditionID(String inventoryItemAdditionID) {
        this.InventoryItemAdditionID = inventoryItemAdditionID;
    }

    public String getItemID() {
        return ItemID;
    }

    public void setItemID(String itemID) {
        this.ItemID = itemID;
    }

    public String getInventoryItemCode() {
        return InventoryItemCode;
    }

    public void setInventoryItemCode(String inventoryItemCode) {
        this.InventoryItemCode = inventoryItemCode;
    }

    public String getItemName() {
        return ItemName;
    }

    public void setItemName(String itemName) {
        this.ItemName = itemName;
    }

    public String getInventoryItemNameNonUnicode() {
        return InventoryItemNameNonUnicode;
    }

    public void setInventoryItemNameNonUnicode(String inventoryItemNameNonUnicode) {
        this.InventoryItemNameNonUnicode = inventoryItemNameNonUnicode;
    }

    public String getItemCategoryName() {
        return ItemCategoryName;
    }

    public void setItemCategoryName(String itemCategoryName) {
        this.ItemCategoryName = itemCategoryName;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        this.CategoryName = categoryName;
    }

    public String getUnitID() {
        return UnitID;
    }

    public void setUnitID(String unitID) {
        this.UnitID = unitID;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        this.UnitName = unitName;
    }

    public int getInventoryItemType() {
        return InventoryItemType;
    }

    public void setInventoryItemType(int inventoryItemType) {
        this.InventoryItemType = inventoryItemType;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setTakeAwayItem(boolean value) {
        this.IsTakeAwayItem = value;
    }

    public String getOrderDetailID() {
        return OrderDetailID;
    }

    public void setOrderDetailID(String orderDetailID) {
        this.OrderDetailID = orderDetailID;
    }

    public String getListOrderDetailID() {
        return ListOrderDetailID;
    }

    public void setListOrderDetailID(String listOrderDetailID) {
        this.ListOrderDetailID = listOrderDetailID;
    }

    /**
     * Returns the stored Date reference itself, not a copy.
     */
    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    /**
     * Like setCreatedDate, it keeps the caller's Date object, so later changes to that object show
     * through getModifiedDate.
     */
    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public int getRefDetailType() {
        return RefDetailType;
    }

    public void setRefDetailType(int refDetailType) {
        this.RefDetailType = refDetailType;
    }

    public boolean isMenu() {
        return IsMenu;
    }

    public void setMenu(boolean value) {
        this.IsMenu = value;
    }

    public String getTaxID() {
        return TaxID;
    }

    public void setTaxID(String taxID) {
        this.TaxID = taxID;
    }

    public String getTaxDescription() {
        return TaxDescription;
    }

    public void setTaxDescription(String taxDescription) {
        this.TaxDescription = taxDescription;
    }

    public String getListChildDetail() {
        return ListChildDetail;
    }

    /**
     * The String is stored verbatim and never parsed here.
     */
    public void setListChildDetail(String listChildDetail) {
        this.ListChildDetail = listChildDetail;
    }

    public double getTaxAmount() {
        return TaxAmount;
    }

    public void setTaxAmount(double taxAmount) {
        this.TaxAmount = taxAmount;
    }

    public double getIncomeByItem() {
        return IncomeByItem;
    }

    public void setIncomeByItem(double incomeByItem) {
        this.IncomeByItem = incomeByItem;
    }

    public double getIncomeByItemAfterTax() {
        return IncomeByItemAfterTax;
    }

    public void setIncomeByItemAfterTax(double incomeByItemAfterTax) {
        this.IncomeByItemAfterTax = incomeByItemAfterTax;
    }

    public double getPromotionByItem() {
        return PromotionByItem;
    }

    public void setPromotionByItem(double promotionByItem) {
        this.PromotionByItem = promotionByItem;
    }

    public double getAmountByItem() {
        return AmountByItem;
    }

    public void setAmountByItem(double amountByItem) {
        this.AmountByItem = amountByItem;
    }

    public double getTotalQuantityByItem() {
        return TotalQuantityByItem;
    }

    public void setTotalQuantityByItem(double totalQuantityByItem) {
        this.TotalQuantityByItem = totalQuantityByItem;
    }

    public double getAmountByItemAfterTax() {
        return AmountByItemAfterTax;
    }

    public void setAmountByItemAfterTax(double amountByItemAfterTax) {
        this.AmountByItemAfterTax = amountByItemAfterTax;
    }

    public double getQuantityConditionVoucher() {
        return QuantityConditionVoucher;
    }

    public void setQuantityConditionVoucher(double quantityConditionVoucher) {
        this.QuantityConditionVoucher = quantityConditionVoucher;
    }

    public double getQuantityApplyVoucher() {
        return QuantityApplyVoucher;
    }

    public void setQuantityApplyVoucher(double quantityApplyVoucher) {
        this.QuantityApplyVoucher = quantityApplyVoucher;
    }

    public double getUnitPriceApplyVoucher() {
        return UnitPriceApplyVoucher;
    }

    public void setUnitPriceApplyVoucher(double unitPriceApplyVoucher) {
        this.UnitPriceApplyVoucher = unitPriceApplyVoucher;
    }

    public double getAmountInVoucher() {
        return AmountInVoucher;
    }

    public void setAmountInVoucher(double amountInVoucher) {
        this.AmountInVoucher = amountInVoucher;
    }

    public double getPromotionQuantityApply() {
        return PromotionQuantityApply;
    }

    public void setPromotionQuantityApply(double promotionQuantityApply) {
        this.PromotionQuantityApply = promotionQuantityApply;
    }

    public double getUnitPriceApplyVoucherHaveAddition() {
        return UnitPriceApplyVoucherHaveAddition;
    }

    public void setUnitPriceApplyVoucherHaveAddition(double unitPriceApplyVoucherHaveAddition) {
        this.UnitPriceApplyVoucherHaveAddition = unitPriceApplyVoucherHaveAddition;
    }

    /**
     * Null unless set; callers must check before unboxing.
     */
    public Double getServiceRate() {
        return ServiceRate;
    }

    public void setServiceRate(Double serviceRate) {
        this.ServiceRate = serviceRate;
    }

    public Double getServiceAmount() {
        return ServiceAmount;
    }

    public void setServiceAmount(Double serviceAmount) {
        this.ServiceAmount = serviceAmount;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setPromotionRate(double promotionRate) {
        this.PromotionRate = promotionRate;
    }

    public double getReturnQuantity() {
        return ReturnQuantity;
    }

    public void setReturnQuantity(double returnQuantity) {
        this.ReturnQuantity = returnQuantity;
    }

    public double getTaxAmountOfPWD() {
        return TaxAmountOfPWD;
    }

    public void setTaxAmountOfPWD(double taxAmountOfPWD) {
        this.TaxAmountOfPWD = taxAmountOfPWD;
    }

    public double getPromotionOfStudent() {
        return PromotionOfStudent;
    }

    public void setPromotionOfStudent(double promotionOfStudent) {
        this.PromotionOfStudent = promotionOfStudent;
    }

    public double getPromotionOfPWD() {
        return PromotionOfPWD;
    }

    public void setPromotionOfPWD(double promotionOfPWD) {
        this.PromotionOfPWD = promotionOfPWD;
    }

    public double getPreTaxAmountBeforePromotion() {
        return PreTaxAmountBeforePromotion;
    }

    public void setPreTaxAmountBeforePromotion(double preTaxAmountBeforePromotion) {
        this.PreTaxAmountBeforePromotion = preTaxAmountBeforePromotion;
    }

    public double getPreTaxAmountOfPWD() {
        return PreTaxAmountOfPWD;
    }

    public void setPreTaxAmountOfPWD(double preTaxAmountOfPWD) {
        this.PreTaxAmountOfPWD = preTaxAmountOfPWD;
    }

    public double getAllocationAmountForTax() {
        return AllocationAmountForTax;
    }

    public void setAllocationAmountForTax(double allocationAmountForTax) {
        this.AllocationAmountForTax = allocationAmountForTax;
    }

    public double getAllocationInvoicePromotionAmountAfterTax() {
        return AllocationInvoicePromotionAmountAfterTax;
    }

    public void setAllocationInvoicePromotionAmountAfterTax(double allocationInvoicePromotionAmountAfterTax) {
        this.AllocationInvoicePromotionAmountAfterTax = allocationInvoicePromotionAmountAfterTax;
    }

    public double getAllocationPromoSABeforeTax() {
        return AllocationPromoSABeforeTax;
    }

    public void setAllocationPromoSABeforeTax(double allocationPromoSABeforeTax) {
        this.AllocationPromoSABeforeTax = allocationPromoSABeforeTax;
    }

    public double getAllocationInvoicePromotionRate() {
        return AllocationInvoicePromotionRate;
    }

    public void setAllocationInvoicePromotionRate(double allocationInvoicePromotionRate) {
        this.AllocationInvoicePromotionRate = allocationInvoicePromotionRate;
    }

    /**
     * Returns the stored reference, which is shared with whoever set it.
     */
    public Date getCheckIn() {
        return CheckIn;
    }

    public void setCheckIn(Date checkIn) {
        this.CheckIn = checkIn;
    }

    public Date getCheckOut() {
        return CheckOut;
    }

    public void setCheckOut(Date checkOut) {
        this.CheckOut = checkOut;
    }

    public Date getCheckInOrigin() {
        return CheckInOrigin;
    }

    public void setCheckInOrigin(Date checkInOrigin) {
        this.CheckInOrigin = checkInOrigin;
    }

    public Date getCheckOutOrigin() {
        return CheckOutOrigin;
    }

    public void setCheckOutOrigin(Date checkOutOrigin) {
        this.CheckOutOrigin = checkOutOrigin;
    }

    /**
     * May be null, as with getServiceAmount.
     */
    public Double getTaxServiceAmount() {
        return TaxServiceAmount;
    }

    public void setTaxServiceAmount(Double taxServiceAmount) {
        this.TaxServiceAmount = taxServiceAmount;
    }

    /**
     * Boxed return, null on a new instance.
     */
    public Double getAmountItemApplyServiceFee() {
        return AmountItemApplyServiceFee;
    }

    public void setAmountItemApplyServiceFee(Double amountItemApplyServiceFee) {
        this.AmountItemApplyServiceFee = amountItemApplyServiceFee;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * Last column setter. Like the rest, it only assigns; null and empty strings are both stored
     * as given.
     */
    public void setDescription(String description) {
        this.Description = description;
    }
}
