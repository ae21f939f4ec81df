/*
 * Holds one sales-invoice row as a flat set of fields. Each getter and setter only reads or
 * assigns its field, with no validation, conversion or cross-field arithmetic. Amounts, rates,
 * counts and flags are stored independently, so a caller that changes one value must update every
 * related total itself. The class implements IObjectBaseDAO through the created/modified accessors
 * and setEditMode, and it marks its key and edit-mode fields with annotations for the persistence
 * code. Several concepts appear under two field names; those pairs are separate storage, not
 * aliases.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SAInvoice table; field names are the column names, keyed by RefID.
 */
public class SAInvoiceBase implements IObjectBaseDAO {

    /**
     * A boxed Integer, so it starts as null rather than 0 and can be set back to null. A caller
     * that unboxes it into an int without a null check throws NullPointerException on a row where
     * it was never set.
     */
    private Integer CancelType;

    /**
     * A Double rather than a double, so a missing rate (null) is distinct from a rate of 0.0.
     * ServiceTaxRate uses the same pattern, while VATRate and ServiceRate are primitives that
     * default to 0.0.
     */
    private Double DeliveryTaxRate;

    /**
     * Nullable like CancelType. The class gives its integer values no meaning and accepts any of
     * them.
     */
    private Integer StatusReleaseEInvoice;

    /**
     * Unlike most flags here, this field has no Is prefix; its accessors are isExistsOrder and
     * setExistsOrder.
     */
    private boolean ExistsOrder;

    /**
     * The field keeps the Is prefix but its accessors drop it (isApplyForNoPromotion,
     * setApplyForNoPromotion), as do those of the next two flags. The Is* flags declared further
     * down keep the prefix in the accessor name, as in isIsTakeAwayItem.
     */
    private boolean IsApplyForNoPromotion;

    private boolean IsApplyTaxWhenRequire;

    private boolean IsTaxForServiceEachInventoryItem;

    /**
     * A boxed Long that stays null until set. It is separate from the String CouponID and
     * CouponCode fields, and nothing keeps the three in step.
     */
    private Long OpenAPICouponId;

    /**
     * Stored as given; it is not derived from TotalAmountForTax or any other amount in this class.
     */
    private double TotalAllocationAmountForTax;

    /**
     * Separate from the IsInventoryItemUnitPriceAfterTax flag further down; setting one leaves the
     * other unchanged.
     */
    private boolean InventoryItemUnitPriceIncludedVAT;

    /**
     * A plain double, so sums built by callers carry binary floating-point rounding. For example,
     * 0.1 + 0.2 stored here reads back as 0.30000000000000004, and equality checks against an
     * expected total can fail.
     */
    private double PromotionItemsAmount;

    /**
     * PromotionID and PromotionName are independent strings; nothing here looks up the name from
     * the ID.
     */
    private String PromotionID;

    private String PromotionName;

    /**
     * A primitive long, so an invoice with no member reads 0 rather than null, unlike the boxed
     * OpenAPICouponId.
     */
    private long MemberShipID;

    /**
     * Works alongside DepositRefType and DepositAmount further down, but each of the three is set
     * on its own, with no consistency check.
     */
    private String DepositRefID;

    private String ServiceEmployeeName;

    /**
     * Primary key, a String that stays null until setRefID is called. RefNo further down is a
     * separate field and is not derived from it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefID;

    /**
     * Stored as given; it is not linked to MemberShipCode, MembershipCode or MemberShipCardName.
     */
    private String MemberCard;

    /**
     * Nullable, and independent of the primitive ServiceRate; setting one does not change the
     * other.
     */
    private Double ServiceTaxRate;

    /**
     * Stored as given. TotalAmountExemptTax at the end of the class is a separate field and is not
     * compared with this one.
     */
    private double ZeroRatedSales;

    private String CreatedBy;

    /**
     * The setter keeps the caller's Date object rather than a copy, so later changes to that
     * object also change this row. The same holds for every Date field in the class.
     */
    private Date CreatedDate;

    @IEditMode
    private int EditMode;

    private String ModifiedBy;

    private Date ModifiedDate;

    public Integer getCancelType() {
        return CancelType;
    }

    public void setCancelType(Integer cancelType) {
        this.CancelType = cancelType;
    }

    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public void setDeliveryTaxRate(Double deliveryTaxRate) {
        this.DeliveryTaxRate = deliveryTaxRate;
    }

    public Integer getStatusReleaseEInvoice() {
        return StatusReleaseEInvoice;
    }

    public void setStatusReleaseEInvoice(Integer statusReleaseEInvoice) {
        this.StatusReleaseEInvoice = statusReleaseEInvoice;
    }

    public boolean isExistsOrder() {
        return ExistsOrder;
    }

    public void setExistsOrder(boolean existsOrder) {
        this.ExistsOrder = existsOrder;
    }

    public boolean isApplyForNoPromotion() {
        return IsApplyForNoPromotion;
    }

    public void setApplyForNoPromotion(boolean value) {
        this.IsApplyForNoPromotion = value;
    }

    public boolean isApplyTaxWhenRequire() {
        return IsApplyTaxWhenRequire;
    }

    public void setApplyTaxWhenRequire(boolean value) {
        this.IsApplyTaxWhenRequire = value;
    }

    public boolean isTaxForServiceEachInventoryItem() {
        return IsTaxForServiceEachInventoryItem;
    }

    public void setTaxForServiceEachInventoryItem(boolean value) {
        this.IsTaxForServiceEachInventoryItem = value;
    }

    public Long getOpenAPICouponId() {
        return OpenAPICouponId;
    }

    public void setOpenAPICouponId(Long openAPICouponId) {
        this.OpenAPICouponId = openAPICouponId;
    }

    public double getTotalAllocationAmountForTax() {
        return TotalAllocationAmountForTax;
    }

    public void setTotalAllocationAmountForTax(double totalAllocationAmountForTax) {
        this.TotalAllocationAmountForTax = totalAllocationAmountForTax;
    }

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        this.InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    public double getPromotionItemsAmount() {
        return PromotionItemsAmount;
    }

    public void setPromotionItemsAmount(double promotionItemsAmount) {
        this.PromotionItemsAmount = promotionItemsAmount;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public void setPromotionID(String promotionID) {
        this.PromotionID = promotionID;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public void setPromotionName(String promotionName) {
        this.PromotionName = promotionName;
    }

    public long getMemberShipID() {
        return MemberShipID;
    }

    public void setMemberShipID(long memberShipID) {
        this.MemberShipID = memberShipID;
    }

    public String getDepositRefID() {
        return DepositRefID;
    }

    public void setDepositRefID(String depositRefID) {
        this.DepositRefID = depositRefID;
    }

    public String getServiceEmployeeName() {
        return ServiceEmployeeName;
    }

    public void setServiceEmployeeName(String serviceEmployeeName) {
        this.ServiceEmployeeName = serviceEmployeeName;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String refID) {
        this.RefID = refID;
    }

    public String getMemberCard() {
        return MemberCard;
    }

    public void setMemberCard(String memberCard) {
        this.MemberCard = memberCard;
    }

    public Double getServiceTaxRate() {
        return ServiceTaxRate;
    }

    public void setServiceTaxRate(Double serviceTaxRate) {
        this.ServiceTaxRate = serviceTaxRate;
    }

    public double getZeroRatedSales() {
        return ZeroRatedSales;
    }

    public void setZeroRatedSales(double zeroRatedSales) {
        this.ZeroRatedSales = zeroRatedSales;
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
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    /**
     * Links the invoice to an order by ID. OrderNo and OrderDate are held separately and are not
     * checked against it.
     */
    private String OrderID;

    /**
     * An integer code with no constants or range check in this class, so any int, including
     * negatives, is accepted. OrderStatus, OrderType, DiscountType and the other *Type ints below
     * behave the same way.
     */
    private int PaymentStatus;

    private String RefNo;

    private String ShiftRecordID;

    private String DeviceID;

    private String JournalMemo;

    /**
     * A head count with no bound. NumberOfStudent and NumberOfPWD are separate counts, and nothing
     * here requires them to be no larger than this one; for example, 2 people with 3 students is
     * stored unchanged.
     */
    private int NumberOfPeople;

    /**
     * ReferenceRefID, ReferenceRefNo and the HasReference flag are set independently. HasReference
     * can therefore read false while a reference ID is present, and the reverse is also possible.
     */
    private String ReferenceRefID;

    private String ReferenceRefNo;

    private String DeliveryEmployeeID;

    private String DeliveryEmployeeName;

    /**
     * Paired with DeliveryPartnerType, but each is set on its own, so an ID can be present while
     * the type is still 0.
     */
    private String DeliveryPartnerID;

    private int OrderStatus;

    private int OrderType;

    private int DiscountType;

    private int SalePolicyType;

    private int DepositRefType;

    private int RefType;

    /**
     * Nothing in this class increments the count; callers write the new value, and 0 is the
     * default.
     */
    private int PrintCount;

    /**
     * Nothing in this class assigns or increments it; it holds whatever the caller last set, or 0
     * by default.
     */
    private int AutoNumber;

    private int DeliveryPartnerType;

    private int DeliveryPromotionType;

    private int ApplyVATType;

    /**
     * OrderDate, ShippingDate, RefDate and ShippingDueDate are unrelated fields, with no ordering
     * check between them.
     */
    private Date OrderDate;

    private Date ShippingDate;

    private Date CustomerBirthday;

    private Date RefDate;

    /**
     * Setting this rate does not recompute ServiceAmount or PreTaxServiceAmount. For example,
     * changing it from 5 to 10 leaves ServiceAmount at its old value until a caller updates it.
     */
    private double ServiceRate;

    private double SaleAmount;

    private double ReturnAmount;

    /**
     * Stored apart from TipAmount, and neither field is derived from the other.
     */
    private double DetailTipPresentAmount;

    private double ServiceAmount;

    private double TipAmount;

    private double TotalItemAmount;

    private double DiscountAmount;

    private double RoundingAmount;

    private double PaymentAmount;

    /**
     * Changing VATRate does not touch VATAmount. With a rate of 10 and an amount of 100 already
     * stored, setting the rate to 8 still leaves VATAmount at 10 until a caller writes 8.
     */
    private double VATRate;

    private double VATAmount;

    /**
     * Amount, TotalAmount, AmountAfterTax and TotalItemAmountAfterTax are four separate stored
     * totals; none is computed from another here.
     */
    private double Amount;

    private double TotalItemAmountAfterTax;

    private double TotalAmount;

    /**
     * ReceiveAmount, PaymentAmount and RemainAmount are stored separately. With a total of 100 and
     * 60 received, RemainAmount keeps its last value unless a caller writes 40 into it.
     */
    private double ReceiveAmount;

    private double DeliveryAmount;

    /**
     * The value and the resulting amount are two stored numbers; DeliveryPromotionType is not used
     * here to turn one into the other.
     */
    private double DeliveryPromotionValue;

    private double DeliveryPromotionAmount;

    /**
     * PreTaxServiceAmount and PreTaxDeliveryAmount are not derived from ServiceAmount or
     * DeliveryAmount.
     */
    private double PreTaxServiceAmount;

    private double PreTaxDeliveryAmount;

    private double AmountAfterTax;

    private double DepositAmount;

    private double PromotionAmount;

    private double RemainAmount;

    private Date ShippingDueDate;

    /**
     * Not the same field as CancelInvoice at the end of the class. setIsCancelInvoice(true) leaves
     * isCancelInvoice() at its previous value unless setCancelInvoice is also called.
     * IsEditSAInvoice and IsRefreshSAInvoice have separate twins in the same way.
     */
    private boolean IsCancelInvoice;

    private boolean IsEditSAInvoice;

    private boolean IsTakeAwayItem;

    private boolean IsReceiveCashWithPromotion;

    private boolean IsRefreshSAInvoice;

    private boolean IsRequestEinvoice;

    private boolean HasReference;

    /**
     * Independent of InventoryItemUnitPriceIncludedVAT near the top; the two can hold opposite
     * values.
     */
    private boolean IsInventoryItemUnitPriceAfterTax;

    private boolean IsApplyServiceFeeWhenRequire;

    /**
     * Point counts are plain ints with no enforced relation. UsedPoint may exceed AvailablePoint,
     * and this class does not add AddPoint to either.
     */
    private int AvailablePoint;

    private int UsedPoint;

    private int AddPoint;

    private int NumberOfStudent;

    private int NumberOfPWD;

    /**
     * Stored as given, with no link to TotalAllocationAmountForTax or TotalAmountExemptTax.
     */
    private double TotalAmountForTax;

    /**
     * DiscountOfStudent and DiscountOfPWD are not computed from NumberOfStudent or NumberOfPWD
     * here.
     */
    private double DiscountOfStudent;

    private double DiscountOfPWD;

    /**
     * This and the other *OfPWD amounts below are stored values only; nothing here splits a total
     * into PWD and non-PWD parts.
     */
    private double TotalTaxNotPWD;

    private double TotalItemNotIncludePromotionItem;

    private double TaxAmountOfPWD;

    private double ServiceAmountOfPWD;

    private double DeliveryAmountOfPWD;

    /**
     * Stored as given. It is not subtracted from VATAmount or any total by this class.
     */
    private double TaxDeduction;

    private double OtherPromotionAmount;

    private double PromotionAmountBeforeTax;

    /**
     * Kept apart from PromotionAmount and PromotionAmountBeforeTax. Setting a rate of 10 does not
     * fill in either amount.
     */
    private double PromotionRate;

    private String AreaID;

    private String AreaName;

    private String EmployeeID;

    private String Address;

    private String DeviceSupplier;

    private String FullName;

    private String BankName;

    private String BranchID;

    /**
     * Held as a String, unlike the Date fields, so no parsing or format check happens here. Any
     * text, including an empty string, is stored as given.
     */
    private String CreateInvoiceDate;

    private String VATREGTINCode;

    /**
     * The field and both accessors use the spelling SaleChanelID, so code that refers to it must
     * match that spelling exactly.
     */
    private String SaleChanelID;

    /**
     * One of two membership-code fields. This one and MembershipCode further down are separate
     * storage with their own accessors, so setMemberShipCode and setMembershipCode write different
     * fields here, unlike OrderExtensionBase, where both setters write one field.
     */
    private String MemberShipCode;

    /**
     * TableList and TableName are independent strings. Nothing here splits the list or checks that
     * the name appears in it.
     */
    private String TableList;

    private String TableName;

    private String TimeSlotID;

    private String ShippingAddress;

    private String SourceEditDeleteRefNo;

    /**
     * Separate from CustomerTel; setting one does not fill in the other.
     */
    private String Tel;

    private String OrderNo;

    private String CustomerTel;

    private String CustomerName;

    /**
     * CouponCode and CouponID are independent strings; neither is derived from the other.
     */
    private String CouponCode;

    private String SADescription;

    private String OrderPartnerCode;

    private String PaymentNote;

    private String CustomerID;

    private String WaiterEmployeeID;

    private String WaiterEmployeeName;

    private String CouponID;

    private String WaitingNumber;

    private String MINCode;

    private String RegisterNumber;

    private String RequestDescription;

    /**
     * CancelBy and CancelReason are set independently of the cancel flags, so text can be present
     * while both flags are false.
     */
    private String CancelBy;

    private String CancelReason;

    private String MemberLevelName;

    private String MemberShipCardName;

    /**
     * Separate from MemberShipCode above, with its own getter and setter. Reading one after
     * writing the other returns the old or null value.
     */
    private String MembershipCode;

    private String PaymentNoteDetail;

    private String SerialNumber;

    private double TotalVoucherAmount;

    /**
     * Stored separately from ZeroRatedSales and TotalAmountForTax, with no cross-check between
     * them.
     */
    private double TotalAmountExemptTax;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public int getPaymentStatus() {
        return PaymentStatus;
    }

    public void setPaymentStatus(int paymentStatus) {
        this.PaymentStatus = paymentStatus;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String refNo) {
        this.RefNo = refNo;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        this.ShiftRecordID = shiftRecordID;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getJournalMemo() {
        return JournalMemo;
    }

    public void setJournalMemo(String journalMemo) {
        this.JournalMemo = journalMemo;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.NumberOfPeople = numberOfPeople;
    }

    public String getReferenceRefID() {
        return ReferenceRefID;
    }

    public void setReferenceRefID(String referenceRefID) {
        this.ReferenceRefID = referenceRefID;
    }

    public String getReferenceRefNo() {
        return ReferenceRefNo;
    }

    public void setReferenceRefNo(String referenceRefNo) {
        this.ReferenceRefNo = referenceRefNo;
    }

    public String getDeliveryEmployeeID() {
        return DeliveryEmployeeID;
    }

    public void setDeliveryEmployeeID(String deliveryEmployeeID) {
        this.DeliveryEmployeeID = deliveryEmployeeID;
    }

    public String getDeliveryEmployeeName() {
        return DeliveryEmployeeName;
    }

    public void setDeliveryEmployeeName(String deliveryEmployeeName) {
        this.DeliveryEmployeeName = deliveryEmployeeName;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }

    public void setDeliveryPartnerID(String deliveryPartnerID) {
        this.DeliveryPartnerID = deliveryPartnerID;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.OrderStatus = orderStatus;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        this.OrderType = orderType;
    }

    public int getDiscountType() {
        return DiscountType;
    }

    public void setDiscountType(int discountType) {
        this.DiscountType = discountType;
    }

    public int getSalePolicyType() {
        return SalePolicyType;
    }

    public void setSalePolicyType(int salePolicyType) {
        this.SalePolicyType = salePolicyType;
    }

    public int getDepositRefType() {
        return DepositRefType;
    }

    public void setDepositRefType(int depositRefType) {
        this.DepositRefType = depositRefType;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int refType) {
        this.RefType = refType;
    }

    public int getPrintCount() {
        return PrintCount;
    }

    public void setPrintCount(int printCount) {
        this.PrintCount = printCount;
    }

    public int getAutoNumber() {
        return AutoNumber;
    }

    public void setAutoNumber(int autoNumber) {
        this.AutoNumber = autoNumber;
    }

    public int getDeliveryPartnerType() {
        return DeliveryPartnerType;
    }

    public void setDeliveryPartnerType(int deliveryPartnerType) {
        this.DeliveryPartnerType = deliveryPartnerType;
    }

    public int getDeliveryPromotionType() {
        return DeliveryPromotionType;
    }

    public void setDeliveryPromotionType(int deliveryPromotionType) {
        this.DeliveryPromotionType = deliveryPromotionType;
    }

    public int getApplyVATType() {
        return ApplyVATType;
    }

    public void setApplyVATType(int applyVATType) {
        this.ApplyVATType = applyVATType;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.OrderDate = orderDate;
    }

    public Date getShippingDate() {
        return ShippingDate;
    }

    public void setShippingDate(Date shippingDate) {
        this.ShippingDate = shippingDate;
    }

    public Date getCustomerBirthday() {
        return CustomerBirthday;
    }

    public void setCustomerBirthday(Date customerBirthday) {
        this.CustomerBirthday = customerBirthday;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public void setRefDate(Date refDate) {
        this.RefDate = refDate;
    }

    public double getServiceRate() {
        return ServiceRate;
    }

    public void setServiceRate(double serviceRate) {
        this.ServiceRate = serviceRate;
    }

    public double getSaleAmount() {
        return SaleAmount;
    }

    public void setSaleAmount(double saleAmount) {
        this.SaleAmount = saleAmount;
    }

    public double getReturnAmount() {
        return ReturnAmount;
    }

    public void setReturnAmount(double returnAmount) {
        this.ReturnAmount = returnAmount;
    }

    public double getDetailTipPresentAmount() {
        return DetailTipPresentAmount;
    }

    public void setDetailTipPresentAmount(double detailTipPresentAmount) {
        this.DetailTipPresentAmount = detailTipPresentAmount;
    }

    public double getServiceAmount() {
        return ServiceAmount;
    }

    public void setServiceAmount(double serviceAmount) {
        this.ServiceAmount = serviceAmount;
    }

    public double getTipAmount() {
        return TipAmount;
    }

    public void setTipAmount(double tipAmount) {
        this.TipAmount = tipAmount;
    }

    public double getTotalItemAmount() {
        return TotalItemAmount;
    }

    public void setTotalItemAmount(double totalItemAmount) {
        this.TotalItemAmount = totalItemAmount;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public void setDiscountAmount(double discountAmount) {
        this.DiscountAmount = discountAmount;
    }

    public double getRoundingAmount() {
        return RoundingAmount;
    }

    public void setRoundingAmount(double roundingAmount) {
        this.RoundingAmount = roundingAmount;
    }

    public double getPaymentAmount() {
        return PaymentAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        this.PaymentAmount = paymentAmount;
    }

    public double getVATRate() {
        return VATRate;
    }

    public void setVATRate(double vATRate) {
        this.VATRate = vATRate;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public void setVATAmount(double vATAmount) {
        this.VATAmount = vATAmount;
    }

    public double getAmount() {
        return Amount;
    }

    public void setAmount(double amount) {
        this.Amount = amount;
    }

    public double getTotalItemAmountAfterTax() {
        return TotalItemAmountAfterTax;
    }

    public void setTotalItemAmountAfterTax(double totalItemAmountAfterTax) {
        this.TotalItemAmountAfterTax = totalItemAmountAfterTax;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public double getReceiveAmount() {
        return ReceiveAmount;
    }

    public void setReceiveAmount(double receiveAmount) {
        this.ReceiveAmount = receiveAmount;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        this.DeliveryAmount = deliveryAmount;
    }

    public double getDeliveryPromotionValue() {
        return DeliveryPromotionValue;
    }

    public void setDeliveryPromotionValue(double deliveryPromotionValue) {
        this.DeliveryPromotionValue = deliveryPromotionValue;
    }

    public double getDeliveryPromotionAmount() {
        return DeliveryPromotionAmount;
    }

    public void setDeliveryPromotionAmount(double deliveryPromotionAmount) {
        this.DeliveryPromotionAmount = deliveryPromotionAmount;
    }

    public double getPreTaxServiceAmount() {
        return PreTaxServiceAmount;
    }

    public void setPreTaxServiceAmount(double preTaxServiceAmount) {
        this.PreTaxServiceAmount = preTaxServiceAmount;
    }

    public double getPreTaxDeliveryAmount() {
        return PreTaxDeliveryAmount;
    }

    public void setPreTaxDeliveryAmount(double preTaxDeliveryAmount) {
        this.PreTaxDeliveryAmount = preTaxDeliveryAmount;
    }

    public double getAmountAfterTax() {
        return AmountAfterTax;
    }

    public void setAmountAfterTax(double amountAfterTax) {
        this.AmountAfterTax = amountAfterTax;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.DepositAmount = depositAmount;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public void setPromotionAmount(double promotionAmount) {
        this.PromotionAmount = promotionAmount;
    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    public void setRemainAmount(double remainAmount) {
        this.RemainAmount = remainAmount;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        this.ShippingDueDate = shippingDueDate;
    }

    /**
     * Reads IsCancelInvoice, not CancelInvoice; compare isCancelInvoice near the end of the class.
     */
    public boolean isIsCancelInvoice() {
        return IsCancelInvoice;
    }

    public void setIsCancelInvoice(boolean isCancelInvoice) {
        this.IsCancelInvoice = isCancelInvoice;
    }

    public boolean isIsEditSAInvoice() {
        return IsEditSAInvoice;
    }

    public void setIsEditSAInvoice(boolean isEditSAInvoice) {
        this.IsEditSAInvoice = isEditSAInvoice;
    }

    public boolean isIsTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public void setIsTakeAwayItem(boolean isTakeAwayItem) {
        this.IsTakeAwayItem = isTakeAwayItem;
    }

    public boolean isIsReceiveCashWithPromotion() {
        return IsReceiveCashWithPromotion;
    }

    public void setIsReceiveCashWithPromotion(boolean isReceiveCashWithPromotion) {
        this.IsReceiveCashWithPromotion = isReceiveCashWithPromotion;
    }

    public boolean isIsRefreshSAInvoice() {
        return IsRefreshSAInvoice;
    }

    public void setIsRefreshSAInvoice(boolean isRefreshSAInvoice) {
        this.IsRefreshSAInvoice = isRefreshSAInvoice;
    }

    public boolean isIsRequestEinvoice() {
        return IsRequestEinvoice;
    }

    public void setIsRequestEinvoice(boolean isRequestEinvoice) {
        this.IsRequestEinvoice = isRequestEinvoice;
    }

    public boolean isHasReference() {
        return HasReference;
    }

    public void setHasReference(boolean hasReference) {
        this.HasReference = hasReference;
    }

    public boolean isIsInventoryItemUnitPriceAfterTax() {
        return IsInventoryItemUnitPriceAfterTax;
    }

    public void setIsInventoryItemUnitPriceAfterTax(boolean isInventoryItemUnitPriceAfterTax) {
        this.IsInventoryItemUnitPriceAfterTax = isInventoryItemUnitPriceAfterTax;
    }

    public boolean isIsApplyServiceFeeWhenRequire() {
        return IsApplyServiceFeeWhenRequire;
    }

    public void setIsApplyServiceFeeWhenRequire(boolean isApplyServiceFeeWhenRequire) {
        this.IsApplyServiceFeeWhenRequire = isApplyServiceFeeWhenRequire;
    }

    public int getAvailablePoint() {
        return AvailablePoint;
    }

    public void setAvailablePoint(int availablePoint) {
        this.AvailablePoint = availablePoint;
    }

    public int getUsedPoint() {
        return UsedPoint;
    }

    public void setUsedPoint(int usedPoint) {
        this.UsedPoint = usedPoint;
    }

    public int getAddPoint() {
        return AddPoint;
    }

    public void setAddPoint(int addPoint) {
        this.AddPoint = addPoint;
    }

    public int getNumberOfStudent() {
        return NumberOfStudent;
    }

    public void setNumberOfStudent(int numberOfStudent) {
        this.NumberOfStudent = numberOfStudent;
    }

    public int getNumberOfPWD() {
        return NumberOfPWD;
    }

    public void setNumberOfPWD(int numberOfPWD) {
        this.NumberOfPWD = numberOfPWD;
    }

    public double getTotalAmountForTax() {
        return TotalAmountForTax;
    }

    public void setTotalAmountForTax(double totalAmountForTax) {
        this.TotalAmountForTax = totalAmountForTax;
    }

    public double getDiscountOfStudent() {
        return DiscountOfStudent;
    }

    public void setDiscountOfStudent(double discountOfStudent) {
        this.DiscountOfStudent = discountOfStudent;
    }

    public double getDiscountOfPWD() {
        return DiscountOfPWD;
    }

    public void setDiscountOfPWD(double discountOfPWD) {
        this.DiscountOfPWD = discountOfPWD;
    }

    public double getTotalTaxNotPWD() {
        return TotalTaxNotPWD;
    }

    public void setTotalTaxNotPWD(double totalTaxNotPWD) {
        this.TotalTaxNotPWD = totalTaxNotPWD;
    }

    public double getTotalItemNotIncludePromotionItem() {
        return TotalItemNotIncludePromotionItem;
    }

    public void setTotalItemNotIncludePromotionItem(double totalItemNotIncludePromotionItem) {
        this.TotalItemNotIncludePromotionItem = totalItemNotIncludePromotionItem;
    }

    public double getTaxAmountOfPWD() {
        return TaxAmountOfPWD;
    }

    public void setTaxAmountOfPWD(double taxAmountOfPWD) {
        this.TaxAmountOfPWD = taxAmountOfPWD;
    }

    public double getServiceAmountOfPWD() {
        return ServiceAmountOfPWD;
    }

    public void setServiceAmountOfPWD(double serviceAmountOfPWD) {
        this.ServiceAmountOfPWD = serviceAmountOfPWD;
    }

    public double getDeliveryAmountOfPWD() {
        return DeliveryAmountOfPWD;
    }

    public void setDeliveryAmountOfPWD(double deliveryAmountOfPWD) {
        this.DeliveryAmountOfPWD = deliveryAmountOfPWD;
    }

    public double getTaxDeduction() {
        return TaxDeduction;
    }

    public void setTaxDeduction(double taxDeduction) {
        this.TaxDeduction = taxDeduction;
    }

    public double getOtherPromotionAmount() {
        return OtherPromotionAmount;
    }

    public void setOtherPromotionAmount(double otherPromotionAmount) {
        this.OtherPromotionAmount = otherPromotionAmount;
    }

    public double getPromotionAmountBeforeTax() {
        return PromotionAmountBeforeTax;
    }

    public void setPromotionAmountBeforeTax(double promotionAmountBeforeTax) {
        this.PromotionAmountBeforeTax = promotionAmountBeforeTax;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public void setPromotionRate(double promotionRate) {
        this.PromotionRate = promotionRate;
    }

    public String getAreaID() {
        return AreaID;
    }

    public void setAreaID(String areaID) {
        this.AreaID = areaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public void setAreaName(String areaName) {
        this.AreaName = areaName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        this.Address = address;
    }

    public String getDeviceSupplier() {
        return DeviceSupplier;
    }

    public void setDeviceSupplier(String deviceSupplier) {
        this.DeviceSupplier = deviceSupplier;
    }

    public String getFullName() {
        return FullName;
    }

    public void setFullName(String fullName) {
        this.FullName = fullName;
    }

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        this.BankName = bankName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public String getCreateInvoiceDate() {
        return CreateInvoiceDate;
    }

    public void setCreateInvoiceDate(String createInvoiceDate) {
        this.CreateInvoiceDate = createInvoiceDate;
    }

    public String getVATREGTINCode() {
        return VATREGTINCode;
    }

    public void setVATREGTINCode(String vATREGTINCode) {
        this.VATREGTINCode = vATREGTINCode;
    }

    public String getSaleChanelID() {
        return SaleChanelID;
    }

    public void setSaleChanelID(String saleChanelID) {
        this.SaleChanelID = saleChanelID;
    }

    /**
     * Returns only the MemberShipCode field. A value written through setMembershipCode is not
     * visible here.
     */
    public String getMemberShipCode() {
        return MemberShipCode;
    }

    public void setMemberShipCode(String memberShipCode) {
        this.MemberShipCode = memberShipCode;
    }

    public String getTableList() {
        return TableList;
    }

    public void setTableList(String tableList) {
        this.TableList = tableList;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.TimeSlotID = timeSlotID;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.ShippingAddress = shippingAddress;
    }

    public String getSourceEditDeleteRefNo() {
        return SourceEditDeleteRefNo;
    }

    public void setSourceEditDeleteRefNo(String sourceEditDeleteRefNo) {
        this.SourceEditDeleteRefNo = sourceEditDeleteRefNo;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        this.Tel = tel;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.CustomerTel = customerTel;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        this.CouponCode = couponCode;
    }

    public String getSADescription() {
        return SADescription;
    }

    public void setSADescription(String sADescription) {
        this.SADescription = sADescription;
    }

    public String getOrderPartnerCode() {
        return OrderPartnerCode;
    }

    public void setOrderPartnerCode(String orderPartnerCode) {
        this.OrderPartnerCode = orderPartnerCode;
    }

    public String getPaymentNote() {
        return PaymentNote;
    }

    public void setPaymentNote(String paymentNote) {
        this.PaymentNote = paymentNote;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        this.CustomerID = customerID;
    }

    public String getWaiterEmployeeID() {
        return WaiterEmployeeID;
    }

    public void setWaiterEmployeeID(String waiterEmployeeID) {
        this.WaiterEmployeeID = waiterEmployeeID;
    }

    public String getWaiterEmployeeName() {
        return WaiterEmployeeName;
    }

    public void setWaiterEmployeeName(String waiterEmployeeName) {
        this.WaiterEmployeeName = waiterEmployeeName;
    }

    public String getCouponID() {
        return CouponID;
    }

    public void setCouponID(String couponID) {
        this.CouponID = couponID;
    }

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public void setWaitingNumber(String waitingNumber) {
        this.WaitingNumber = waitingNumber;
    }

    public String getMINCode() {
        return MINCode;
    }

    public void setMINCode(String mINCode) {
        this.MINCode = mINCode;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public void setRegisterNumber(String registerNumber) {
        this.RegisterNumber = registerNumber;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.RequestDescription = requestDescription;
    }

    public String getCancelBy() {
        return CancelBy;
    }

    public void setCancelBy(String cancelBy) {
        this.CancelBy = cancelBy;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    public void setCancelReason(String cancelReason) {
        this.CancelReason = cancelReason;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.MemberLevelName = memberLevelName;
    }

    public String getMemberShipCardName() {
        return MemberShipCardName;
    }

    public void setMemberShipCardName(String memberShipCardName) {
        this.MemberShipCardName = memberShipCardName;
    }

    /**
     * Returns only the MembershipCode field. A value written through setMemberShipCode is not
     * visible here.
     */
    public String getMembershipCode() {
        return MembershipCode;
    }

    public void setMembershipCode(String membershipCode) {
        this.MembershipCode = membershipCode;
    }

    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
    }

    public void setPaymentNoteDetail(String paymentNoteDetail) {
        this.PaymentNoteDetail = paymentNoteDetail;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.SerialNumber = serialNumber;
    }

    public double getTotalVoucherAmount() {
        return TotalVoucherAmount;
    }

    public void setTotalVoucherAmount(double totalVoucherAmount) {
        this.TotalVoucherAmount = totalVoucherAmount;
    }

    public double getTotalAmountExemptTax() {
        return TotalAmountExemptTax;
    }

    public void setTotalAmountExemptTax(double totalAmountExemptTax) {
        this.TotalAmountExemptTax = totalAmountExemptTax;
    }

    /**
     * The second set of cancel, edit and refresh flags. They are stored apart from
     * IsCancelInvoice, IsEditSAInvoice and IsRefreshSAInvoice, and both sets default to false.
     */
    private boolean CancelInvoice;

    private boolean EditSAInvoice;

    private boolean RefreshSAInvoice;

    /**
     * Reads CancelInvoice only; the IsCancelInvoice field is reached through isIsCancelInvoice.
     */
    public boolean isCancelInvoice() {
        return CancelInvoice;
    }

    public void setCancelInvoice(boolean cancelInvoice) {
        this.CancelInvoice = cancelInvoice;
    }

    public boolean isEditSAInvoice() {
        return EditSAInvoice;
    }

    public void setEditSAInvoice(boolean editSAInvoice) {
        this.EditSAInvoice = editSAInvoice;
    }

    /**
     * Reads RefreshSAInvoice only. isIsRefreshSAInvoice reads the other field, so the two can
     * disagree.
     */
    public boolean isRefreshSAInvoice() {
        return RefreshSAInvoice;
    }

    public void setRefreshSAInvoice(boolean refreshSAInvoice) {
        this.RefreshSAInvoice = refreshSAInvoice;
    }
}
