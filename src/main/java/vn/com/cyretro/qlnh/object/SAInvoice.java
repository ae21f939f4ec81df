/*
 * Holds one sale invoice as a data object whose fields are filled from and written to JSON by
 * Gson, mostly through the plain getters and setters below. Three int codes (edit mode, order
 * type, payment status) each have a lazily built enum twin: the enum setters update both, while
 * the int setters touch only the int. A few methods work across several fields at once. They
 * decide whether the invoice counts as negative, whether it may be edited or cancelled, and
 * whether an e-invoice may still be released, and they compute the amount before VAT. The last two
 * also read app-wide settings from PermissionManager and MainActivity, so their result can change
 * without any field changing.
 */
package vn.com.cyretro.qlnh.object;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import vn.com.cyretro.qlnh.MainActivity;
import vn.com.cyretro.qlnh.common.CommonUtils;
import vn.com.cyretro.qlnh.common.PreciseNumber;
import vn.com.cyretro.qlnh.controller.PermissionManager;
import vn.com.cyretro.qlnh.enums.EInvoiceReleaseStatus;
import vn.com.cyretro.qlnh.enums.EditMode;
import vn.com.cyretro.qlnh.enums.InvoiceType;
import vn.com.cyretro.qlnh.enums.OrderType;
import vn.com.cyretro.qlnh.enums.PaymentStatus;

/**
 * Object Sale Invoice - Hóa đơn bán hàng
 */
public class SAInvoice {
    /**
     * String fields with no annotation, so their JSON keys follow the field names under whatever
     * naming policy the Gson instance uses. MemberShipCode and MembershipCode are two separate
     * fields with their own accessors, as are MembershipId and the long MemberShipID, so writing
     * one never updates the other. ReferenceRefID, when not null or blank, is what lets the two
     * negative-invoice checks return true.
     */
    private String AreaID,
            AreaName,             // Tên khu vực
            CreatedBy, ModifiedBy, // Người tạo - Người sửa
            EmployeeID, MembershipId, //Mã nhân viên - Mã thẻ
            Address, DeviceSupplier, FullName,
            BankName, BranchID, CreateInvoiceDate, VATREGTINCode,
            ReferenceRefID, SaleChanelID, MemberShipCode, TableList, TableName,
            TimeSlotID, ShiftRecordID, ShippingAddress, DeviceID, JournalMemo, SourceEditDeleteRefNo, Tel, OrderNo,
            CustomerTel, CustomerName, CouponCode, SADescription, OrderID, OrderPartnerCode, PaymentNote, CustomerID, WaiterEmployeeID, WaiterEmployeeName, RefNo, CouponID,
            WaitingNumber, MINCode, RegisterNumber, RequestDescription,
            CancelBy, CancelReason, MemberLevelName, MemberShipCardName, MembershipCode, PaymentNoteDetail, ReferenceRefNo, SerialNumber;
    /**
     * The annotation ties the JSON key FullReceiptNo to this field, whose Java name differs from
     * the key.
     */
    @SerializedName("FullReceiptNo")
    private String fullReceiptNo;
    private String DeliveryEmployeeID, DeliveryEmployeeName, DeliveryPartnerID;
    /**
     * Plain flags with no logic in this class; like every primitive here they stay false when the
     * JSON lacks the key.
     */
    private boolean isSelected, isPrintEntertainment;
    /**
     * Raw int codes that default to 0 when absent. PaymentStatus, OrderType and EditMode are the
     * values behind the cached enums below. PaymentStatus is also compared directly against enum
     * values in allowEditOrCancelInvoice, getRefTypeWithPaymentStatus and
     * isVisiblePointInfoPaymentFooter.
     */
    private int PaymentStatus, OrderStatus, OrderType, DiscountType, SalePolicyType, DepositRefType, EditMode, RefType, PrintCount, AutoNumber, NumberOfPeople, DeliveryPartnerType, DeliveryPromotionType, ApplyVATType;
    /**
     * Boxed so an absent cancel type stays null rather than 0; callers must check for null before
     * unboxing it.
     */
    private Integer CancelType;
    /**
     * No method in this class reads these dates; they are carried as data only.
     */
    private Date CreatedDate, OrderDate, ShippingDate, CustomerBirthday, RefDate;
    /**
     * Money amounts as doubles, 0 when absent. Amount, TotalAmount, DiscountAmount, TipAmount,
     * RoundingAmount, VATAmount, PromotionAmount, ServiceAmount and DeliveryAmount feed the
     * derived checks and getTotalAmountBeforeVAT; the rest are only stored and returned.
     */
    private double ServiceRate, SaleAmount, ReturnAmount, DetailTipPresentAmount, ServiceAmount, TipAmount, TotalItemAmount, DiscountAmount, RoundingAmount, PaymentAmount, VATRate,
            VATAmount, Amount, TotalItemAmountAfterTax, TotalAmount, ReceiveAmount,
            DeliveryAmount, DeliveryPromotionValue,
            DeliveryPromotionAmount, PreTaxServiceAmount, PreTaxDeliveryAmount,
            AmountAfterTax, DepositAmount, PromotionAmount, RemainAmount;
    /**
     * Boxed so a missing delivery tax rate is null, kept apart from a real rate of 0.
     */
    private Double DeliveryTaxRate;

    private double TotalVoucherAmount, // Tổng tiền voucher
            TotalAmountExemptTax;

    private Date ModifiedDate, ShippingDueDate; // Ngày sửa - Ngày ship tới hạn
    /**
     * IsCancelInvoice marks a cancel document. Together with a non-blank ReferenceRefID, it makes
     * both negative checks true whatever the amounts are.
     */
    private boolean IsCancelInvoice, IsEditSAInvoice, IsTakeAwayItem, IsReceiveCashWithPromotion;
    private boolean IsRefreshSAInvoice, isReleaseSelected, IsRequestEinvoice;
    /**
     * The annotation ties the JSON key IsHasVATInfo to this field, whose Java name differs from
     * the key.
     */
    @SerializedName("IsHasVATInfo")
    private boolean isHasVATInfo;

    /**
     * HasReference alone is enough to make allowEditOrCancelInvoice false.
     * IsInventoryItemUnitPriceAfterTax picks which of the two formulas getTotalAmountBeforeVAT
     * uses.
     */
    private boolean HasReference, IsInventoryItemUnitPriceAfterTax, IsApplyServiceFeeWhenRequire;
    /**
     * Null means no release status is stored; canReleaseEInvoice then returns false before the
     * value is ever turned into an EInvoiceReleaseStatus.
     */
    private Integer StatusReleaseEInvoice;      // Trạng thái phát hành hóa đơn điện tử

    // Enum cache của EditMode, OrderType, PaymentStatus
    private EditMode EEditMode;
    /**
     * The enum caches start null and are filled on the first call to their getter from the
     * matching int. They are not transient, so Gson writes them out too. A cache that arrives
     * non-null from JSON is returned as is, even if the int disagrees.
     */
    private OrderType EOrderType;
    private PaymentStatus EPaymentStatus;
    /**
     * Loyalty point counts; AddPoint and AvailablePoint decide isVisiblePointInfoPaymentFooter.
     */
    private int AvailablePoint, UsedPoint, AddPoint;

    /**
     * transient, so Gson and Java serialization both skip it. After parsing it is null until
     * setOrderDetailRecipesList is called, and it is never written out.
     */
    private transient List<OrderDetail> orderDetailRecipesList;
    private InvoiceData invoiceData;

    private boolean ExistsOrder;
    private boolean IsApplyForNoPromotion;
    private int NumberOfStudent, NumberOfPWD;
    /**
     * The PWD and student amounts are stored only; nothing here computes them from NumberOfStudent
     * or NumberOfPWD.
     */
    private double TotalAmountForTax, DiscountOfStudent, DiscountOfPWD, TotalTaxNotPWD, TotalItemNotIncludePromotionItem, TaxAmountOfPWD, ServiceAmountOfPWD, DeliveryAmountOfPWD, TaxDeduction, OtherPromotionAmount;
    private double percentOfStudentBeforePromotionInvoice, percentOfPWDBeforePromotionInvoice, percentOfStudentAfterPromotionInvoice, percentOfPWDAfterPromotionInvoice;
    private double returnMoneyConvertedAmount; //Tiền thừa lưu dạng ngoại tệ
    private String returnMoneyCurrencyConvertCode; //Tiền tệ của tiền thừa
    private boolean IsApplyTaxWhenRequire;
    private boolean IsTaxForServiceEachInventoryItem;
    private double PromotionAmountBeforeTax, PromotionRate;
    private Long OpenAPICouponId;// Sử dụng cho open api
    private double TotalAllocationAmountForTax; // Tổng tiền phân bổ cho thuế
    private boolean InventoryItemUnitPriceIncludedVAT;

    /**
     * Subtracted together with PromotionAmount from Amount in the pre-tax branch of
     * getTotalAmountBeforeVAT.
     */
    private double PromotionItemsAmount;
    private String PromotionID;
    private String PromotionName;
    /**
     * A primitive long, so it is 0 when absent; it is unrelated to the String MembershipId field.
     */
    private long MemberShipID;
    private String DepositRefID;
    private String ServiceEmployeeName;
    private String RefID;
    private String MemberCard;
    /**
     * Boxed like DeliveryTaxRate, so null means no service tax rate was given.
     */
    private Double ServiceTaxRate;
    private double ZeroRatedSales;//Tổng tiền không chịu thuế GTGT

    /**
     * Returns true only when all four conditions hold: HasReference is false, isInvoiceNegative is
     * false, and the raw PaymentStatus int is neither CANCELLED nor DEBIT. It reads the int, not
     * the cached enum, so a setPaymentStatus call takes effect here at once. Example: HasReference
     * false, Amount 120000, status PAID gives true; the same invoice with status DEBIT gives
     * false.
     */
    public boolean allowEditOrCancelInvoice() {
        return !this.HasReference && !isInvoiceNegative() && this.PaymentStatus != vn.com.cyretro.qlnh.enums.PaymentStatus.CANCELLED.getValue() && this.PaymentStatus != vn.com.cyretro.qlnh.enums.PaymentStatus.DEBIT.getValue();
    }

    /**
     * Kiểm tra âm
     */
    public boolean isNegativeInvoiceAmount() {
        // Same test as isInvoiceNegative but on TotalAmount instead of Amount, so the two can
        // disagree. For example, Amount -50000 with TotalAmount 0 makes only isInvoiceNegative
        // true. A null or blank ReferenceRefID makes the result false whatever the amounts.
        return (IsCancelInvoice || TotalAmount < 0 || DiscountAmount < 0) && !CommonUtils.isNullOrBlank(this.ReferenceRefID);
    }

    /**
     * An invoice counts as negative when it is a cancel document or has Amount or DiscountAmount
     * below zero, and it also points to another invoice through ReferenceRefID. Example:
     * IsCancelInvoice false, Amount -50000, ReferenceRefID non-blank gives true; the same with
     * ReferenceRefID null gives false. allowEditOrCancelInvoice refuses any invoice for which this
     * returns true.
     */
    public boolean isInvoiceNegative() {

        return (IsCancelInvoice || Amount < 0 || DiscountAmount < 0) && !CommonUtils.isNullOrBlank(this.ReferenceRefID);
    }

    /**
     * True only when all three hold: the PermissionManager flag isMachinePublishingVietnam is set,
     * the cached payment status is PAID or DEBIT, and the release status is known and not a
     * released state. The null check must stay before EInvoiceReleaseStatus.getStatus so a missing
     * status is never handed to it. The cached enum, not the raw int, decides the payment part
     * here.
     */
    public boolean canReleaseEInvoice() {
        return PermissionManager.getInstance().isMachinePublishingVietnam() && (getEPaymentStatus() == vn.com.cyretro.qlnh.enums.PaymentStatus.PAID || getEPaymentStatus() == vn.com.cyretro.qlnh.enums.PaymentStatus.DEBIT)
                && getStatusReleaseEInvoice() != null && !EInvoiceReleaseStatus.getStatus(getStatusReleaseEInvoice()).isReleasedState();
    }

    /**
     * Builds the enum from the int on the first call and returns that same object afterwards. A
     * later setEditMode(int) does not clear it, so change both values through setEEditMode. If the
     * lookup yields null, it simply runs again on the next call.
     */
    public EditMode getEEditMode() {
        if (EEditMode == null) {
            EEditMode = vn.com.cyretro.qlnh.enums.EditMode.getEditMode(this.getEditMode());
        }
        return EEditMode;
    }

    /**
     * Same lazy pattern as getEEditMode: setOrderType(int) alone leaves an already cached value in
     * place.
     */
    public OrderType getEOrderType() {
        if (EOrderType == null) {
            EOrderType = vn.com.cyretro.qlnh.enums.OrderType.getOrderType(this.getOrderType());
        }
        return EOrderType;
    }

    /**
     * Same lazy pattern; canReleaseEInvoice depends on this cached value rather than on the int.
     */
    public PaymentStatus getEPaymentStatus() {
        if (EPaymentStatus == null) {
            EPaymentStatus = vn.com.cyretro.qlnh.enums.PaymentStatus.getPaymentStatus(this.getPaymentStatus());
        }
        return EPaymentStatus;
    }

    /**
     * Get RefType by Invoice's PaymentStatus
     */
    public int getRefTypeWithPaymentStatus() {
        // NOT_PAY maps to the draft-bill ref type; every other status, including CANCELLED or an
        // unknown code, maps to the payment ref type.
        if (this.PaymentStatus == vn.com.cyretro.qlnh.enums.PaymentStatus.NOT_PAY.getValue()) return InvoiceType.INVOICE_DRAFT_BILL_TYPE.getValue();
        return InvoiceType.INVOICE_PAYMENT_TYPE.getValue();
    }

    /**
     * Sets cache and int together so they agree. A null argument throws at getValue, after the
     * cache has already been set to null.
     */
    public void setEEditMode(EditMode editMode) {
        EEditMode = editMode;
        setEditMode(editMode.getValue());
    }

    /**
     * Keeps EOrderType and the OrderType int in step; a null argument throws once the cache is
     * already null.
     */
    public void setEOrderType(OrderType pEOrderType) {
        EOrderType = pEOrderType;
        setOrderType(pEOrderType.getValue());
    }

    /**
     * Keeps EPaymentStatus and the PaymentStatus int in step; a null argument throws once the
     * cache is already null.
     */
    public void setEPaymentStatus(PaymentStatus pEPaymentStatus) {
        EPaymentStatus = pEPaymentStatus;
        setPaymentStatus(pEPaymentStatus.getValue());
    }

    public int getAddPoint() {
        return AddPoint;
    }

    public String getAddress() {
        return Address;
    }

    public double getAmount() {
        return Amount;
    }

    public double getAmountAfterTax() {
        return AmountAfterTax;
    }

    public int getApplyVATType() {
        return ApplyVATType;
    }

    public String getAreaID() {
        return AreaID;
    }

    public String getAreaName() {
        return AreaName;
    }

    public int getAutoNumber() {
        return AutoNumber;
    }

    public int getAvailablePoint() {
        return AvailablePoint;
    }

    public String getBankName() {
        return BankName;
    }

    public String getBranchID() {
        return BranchID;
    }

    public String getCancelBy() {
        return CancelBy;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    /**
     * May be null when no cancel type was stored; unbox only after checking.
     */
    public Integer getCancelType() {
        return CancelType;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public String getCouponID() {
        return CouponID;
    }

    public String getCreateInvoiceDate() {
        return CreateInvoiceDate;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public Date getCustomerBirthday() {
        return CustomerBirthday;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public double getDeliveryAmountOfPWD() {
        return DeliveryAmountOfPWD;
    }

    public String getDeliveryEmployeeID() {
        return DeliveryEmployeeID;
    }

    public String getDeliveryEmployeeName() {
        return DeliveryEmployeeName;
    }

    public String getDeliveryPartnerID() {
        return DeliveryPartnerID;
    }

    public int getDeliveryPartnerType() {
        return DeliveryPartnerType;
    }

    public double getDeliveryPromotionAmount() {
        return DeliveryPromotionAmount;
    }

    public int getDeliveryPromotionType() {
        return DeliveryPromotionType;
    }

    public double getDeliveryPromotionValue() {
        return DeliveryPromotionValue;
    }

    /**
     * Nullable; assigning it to a double without a null check throws NullPointerException.
     */
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public String getDepositRefID() {
        return DepositRefID;
    }

    public int getDepositRefType() {
        return DepositRefType;
    }

    public double getDetailTipPresentAmount() {
        return DetailTipPresentAmount;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public String getDeviceSupplier() {
        return DeviceSupplier;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public double getDiscountOfPWD() {
        return DiscountOfPWD;
    }

    public double getDiscountOfStudent() {
        return DiscountOfStudent;
    }

    public int getDiscountType() {
        return DiscountType;
    }

    public int getEditMode() {
        return EditMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getFullName() {
        return FullName;
    }

    /**
     * Reads the annotated field, so this is the value Gson exchanges under the key FullReceiptNo.
     */
    public String getFullReceiptNo() {
        return fullReceiptNo;
    }

    public void setFullReceiptNo(String pFullReceiptNo) {
        fullReceiptNo = pFullReceiptNo;
    }

    public InvoiceData getInvoiceData() {
        return invoiceData;
    }

    public void setInvoiceData(InvoiceData invoiceData) {
        this.invoiceData = invoiceData;
    }

    public String getJournalMemo() {
        return JournalMemo;
    }

    public String getMINCode() {
        return MINCode;
    }

    public String getMemberCard() {
        return MemberCard;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public String getMemberShipCardName() {
        return MemberShipCardName;
    }

    public String getMemberShipCode() {
        return MemberShipCode;
    }

    /**
     * Returns 0 when never set, since the field is a primitive long.
     */
    public long getMemberShipID() {
        return MemberShipID;
    }

    public String getMembershipCode() {
        return MembershipCode;
    }

    public String getMembershipId() {
        return MembershipId;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public int getNumberOfPWD() {
        return NumberOfPWD;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public int getNumberOfStudent() {
        return NumberOfStudent;
    }

    /**
     * May be null when no coupon id from the open API was stored.
     */
    public Long getOpenAPICouponId() {
        return OpenAPICouponId;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    /**
     * Null after an invoice is parsed from JSON, because the field is transient, until a list is
     * set.
     */
    public List<OrderDetail> getOrderDetailRecipesList() {
        return orderDetailRecipesList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through the getter.
     */
    public void setOrderDetailRecipesList(List<OrderDetail> pOrderDetailRecipesList) {
        orderDetailRecipesList = pOrderDetailRecipesList;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getOrderPartnerCode() {
        return OrderPartnerCode;
    }

    public int getOrderStatus() {
        return OrderStatus;
    }

    public int getOrderType() {
        return OrderType;
    }

    public double getOtherPromotionAmount() {
        return OtherPromotionAmount;
    }

    public double getPaymentAmount() {
        return PaymentAmount;
    }

    public String getPaymentNote() {
        return PaymentNote;
    }

    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
    }

    /**
     * Raw code; it can differ from getEPaymentStatus if the int was changed through
     * setPaymentStatus after the enum was cached.
     */
    public int getPaymentStatus() {
        return PaymentStatus;
    }

    public double getPercentOfPWDAfterPromotionInvoice() {
        return percentOfPWDAfterPromotionInvoice;
    }

    public double getPercentOfPWDBeforePromotionInvoice() {
        return percentOfPWDBeforePromotionInvoice;
    }

    public double getPercentOfStudentAfterPromotionInvoice() {
        return percentOfStudentAfterPromotionInvoice;
    }

    public double getPercentOfStudentBeforePromotionInvoice() {
        return percentOfStudentBeforePromotionInvoice;
    }

    public double getPreTaxDeliveryAmount() {
        return PreTaxDeliveryAmount;
    }

    public double getPreTaxServiceAmount() {
        return PreTaxServiceAmount;
    }

    public int getPrintCount() {
        return PrintCount;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public double getPromotionAmountBeforeTax() {
        return PromotionAmountBeforeTax;
    }

    public String getPromotionID() {
        return PromotionID;
    }

    public double getPromotionItemsAmount() {
        return PromotionItemsAmount;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getPromotionRate() {
        return PromotionRate;
    }

    public double getReceiveAmount() {
        return ReceiveAmount;
    }

    public Date getRefDate() {
        return RefDate;
    }

    public String getRefID() {
        return RefID;
    }

    public String getRefNo() {
        return RefNo;
    }

    public int getRefType() {
        return RefType;
    }

    public String getReferenceRefID() {
        return ReferenceRefID;
    }

    public String getReferenceRefNo() {
        return ReferenceRefNo;
    }

    public String getRegisterNumber() {
        return RegisterNumber;
    }

    public double getRemainAmount() {
        return RemainAmount;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public double getReturnAmount() {
        return ReturnAmount;
    }

    public double getReturnMoneyConvertedAmount() {
        return returnMoneyConvertedAmount;
    }

    public String getReturnMoneyCurrencyConvertCode() {
        return returnMoneyCurrencyConvertCode;
    }

    public double getRoundingAmount() {
        return RoundingAmount;
    }

    public String getSADescription() {
        return SADescription;
    }

    public double getSaleAmount() {
        return SaleAmount;
    }

    public String getSaleChanelID() {
        return SaleChanelID;
    }

    public int getSalePolicyType() {
        return SalePolicyType;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public double getServiceAmount() {
        return ServiceAmount;
    }

    public double getServiceAmountOfPWD() {
        return ServiceAmountOfPWD;
    }

    public String getServiceEmployeeName() {
        return ServiceEmployeeName;
    }

    public double getServiceRate() {
        return ServiceRate;
    }

    /**
     * Nullable like getDeliveryTaxRate; check before unboxing.
     */
    public Double getServiceTaxRate() {
        return ServiceTaxRate;
    }

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public Date getShippingDate() {
        return ShippingDate;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public String getSourceEditDeleteRefNo() {
        return SourceEditDeleteRefNo;
    }

    /**
     * Null when no status is stored; canReleaseEInvoice treats that as not releasable.
     */
    public Integer getStatusReleaseEInvoice() {
        return StatusReleaseEInvoice;
    }

    public String getTableList() {
        return TableList;
    }

    public String getTableName() {
        return TableName;
    }

    /**
     * Returns null for a null or empty TableName, otherwise CommonUtils.getEmptyString() followed
     * by TableName. TextUtils.isEmpty checks only for null and length 0, so a name made only of
     * spaces still counts as present.
     */
    public String getTableNameShowed() {
        return !TextUtils.isEmpty(TableName) ? CommonUtils.getEmptyString() + TableName : null;
    }

    public double getTaxAmountOfPWD() {
        return TaxAmountOfPWD;
    }

    public double getTaxDeduction() {
        return TaxDeduction;
    }

    public String getTel() {
        return Tel;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public double getTipAmount() {
        return TipAmount;
    }

    public double getTotalAllocationAmountForTax() {
        return TotalAllocationAmountForTax;
    }

    /**
     * Raw stored total; getTotalAmountPreTip and the after-tax branch of getTotalAmountBeforeVAT
     * both start from it.
     */
    public double getTotalAmount() {
        return TotalAmount;
    }

    public double getTotalAmountExemptTax() {
        return TotalAmountExemptTax;
    }

    public void setTotalAmountExemptTax(double totalAmountExemptTax) {
        TotalAmountExemptTax = totalAmountExemptTax;
    }

    public double getTotalAmountForTax() {
        return TotalAmountForTax;
    }

    /**
     * Subtracts the tip from the stored total. Example: TotalAmount 250000 and TipAmount 20000
     * give 230000. Nothing is clamped, so a tip larger than the total yields a negative result.
     */
    public double getTotalAmountPreTip() {
        return getTotalAmount() - getTipAmount();
    }

    /**
     * Get tiền hàng trước thuế
     */
    public double getTotalAmountBeforeVAT() {
        // Uses one of two formulas, picked by IsInventoryItemUnitPriceAfterTax. When unit prices
        // are after tax, the pre-VAT amount is the total less rounding and VAT, chained through
        // PreciseNumber. Example: TotalAmount 110500, RoundingAmount 500 and VATAmount 10000 give
        // 100000.
        double totalAmountPreVAT;
        if (IsInventoryItemUnitPriceAfterTax)
            totalAmountPreVAT = PreciseNumber.of(getTotalAmount()).subtractValue(getRoundingAmount()).subtractValue(getVATAmount()).getValue();
        else {
            // Otherwise the result starts from Amount and takes off the tip plus both promotion
            // amounts, using plain double arithmetic. Example: Amount 200000, TipAmount 10000,
            // PromotionItemsAmount 5000 and PromotionAmount 15000 give 170000.
            double totalDiscountAmount = getPromotionItemsAmount() + getPromotionAmount();
            totalAmountPreVAT = getAmount() - getTipAmount() - totalDiscountAmount;
            // The service charge joins the base only when PermissionManager reports
            // isTaxForServiceCalculated. With ServiceAmount 20000, the example becomes 190000.
            if (PermissionManager.getInstance().isTaxForServiceCalculated()) {
                totalAmountPreVAT += getServiceAmount();
            }
            // Delivery joins the base only when MainActivity allows VAT on shipping. With
            // DeliveryAmount 30000, the example reaches 220000.
            if (MainActivity.isVatForShipAllowed()) {
                totalAmountPreVAT += getDeliveryAmount();
            }
        }
        return totalAmountPreVAT;
    }

    public double getTotalItemAmount() {
        return TotalItemAmount;
    }

    public double getTotalItemAmountAfterTax() {
        return TotalItemAmountAfterTax;
    }

    public double getTotalItemNotIncludePromotionItem() {
        return TotalItemNotIncludePromotionItem;
    }

    public double getTotalTaxNotPWD() {
        return TotalTaxNotPWD;
    }

    public double getTotalVoucherAmount() {
        return TotalVoucherAmount;
    }

    public int getUsedPoint() {
        return UsedPoint;
    }

    /**
     * Subtracted from TotalAmount in the after-tax branch of getTotalAmountBeforeVAT.
     */
    public double getVATAmount() {
        return VATAmount;
    }

    public String getVATREGTINCode() {
        return VATREGTINCode;
    }

    public double getVATRate() {
        return VATRate;
    }

    public String getWaiterEmployeeID() {
        return WaiterEmployeeID;
    }

    public String getWaiterEmployeeName() {
        return WaiterEmployeeName;
    }

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    /**
     * Tổng tiền không chịu thuế GTGT
     */
    public double getZeroRatedSales() {
        return ZeroRatedSales;
    }

    /**
     * Adds one to the stored count on each call; setPrintCount replaces the count outright.
     */
    public void increasePrintCount() {
        PrintCount = this.PrintCount + 1;
    }

    public boolean isApplyForNoPromotion() {
        return IsApplyForNoPromotion;
    }

    public boolean isApplyServiceFeeWhenRequire() {
        return IsApplyServiceFeeWhenRequire;
    }

    public boolean isApplyTaxWhenRequire() {
        return IsApplyTaxWhenRequire;
    }

    public boolean isCancelInvoice() {
        return IsCancelInvoice;
    }

    public boolean isEditSAInvoice() {
        return IsEditSAInvoice;
    }

    public boolean isExistsOrder() {
        return ExistsOrder;
    }

    public boolean isHasReference() {
        // The same flag that makes allowEditOrCancelInvoice return false.
        return HasReference;
    }

    public boolean isHasVATInfo() {
        return isHasVATInfo;
    }

    public void setHasVATInfo(boolean pHasVATInfo) {
        isHasVATInfo = pHasVATInfo;
    }

    /**
     * When true, getTotalAmountBeforeVAT uses its after-tax formula.
     */
    public boolean isInventoryItemUnitPriceAfterTax() {
        return IsInventoryItemUnitPriceAfterTax;
    }

    /**
     * A separate flag from IsInventoryItemUnitPriceAfterTax; only the latter steers
     * getTotalAmountBeforeVAT.
     */
    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public boolean isPrintEntertainment() {
        return isPrintEntertainment;
    }

    public void setPrintEntertainment(boolean pPrintEntertainment) {
        isPrintEntertainment = pPrintEntertainment;
    }

    public boolean isReceiveCashWithPromotion() {
        return IsReceiveCashWithPromotion;
    }

    public boolean isRefreshSAInvoice() {
        return IsRefreshSAInvoice;
    }

    public boolean isReleaseSelected() {
        return isReleaseSelected;
    }

    public void setReleaseSelected(boolean pReleaseSelected) {
        isReleaseSelected = pReleaseSelected;
    }

    public boolean isRequestEinvoice() {
        return IsRequestEinvoice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public boolean isTakeAwayItem() {
        return IsTakeAwayItem;
    }

    public boolean isTaxForServiceEachInventoryItem() {
        return IsTaxForServiceEachInventoryItem;
    }

    public boolean isVisiblePointInfoPaymentFooter() {
        // True when points were earned or are available, and the raw status is not NOT_PAY.
        // Example: AddPoint 0, AvailablePoint 12, status PAID gives true; the same with status
        // NOT_PAY gives false. Both tests are strictly greater than zero, so zero or negative
        // counts never count as present.
        return (AddPoint > 0 || AvailablePoint > 0) && PaymentStatus != vn.com.cyretro.qlnh.enums.PaymentStatus.NOT_PAY.getValue();
    }

    /**
     * A value above zero can make isVisiblePointInfoPaymentFooter true once the invoice is not
     * NOT_PAY.
     */
    public void setAddPoint(int addPoint) {
        AddPoint = addPoint;
    }

    public void setAddress(String address) {
        Address = address;
    }

    /**
     * Changes the sign test in isInvoiceNegative and the starting value of the pre-tax branch of
     * getTotalAmountBeforeVAT.
     */
    public void setAmount(double amount) {
        Amount = amount;
    }

    public void setAmountAfterTax(double pAmountAfterTax) {
        AmountAfterTax = pAmountAfterTax;
    }

    public void setApplyForNoPromotion(boolean applyForNoPromotion) {
        IsApplyForNoPromotion = applyForNoPromotion;
    }

    public void setApplyServiceFeeWhenRequire(boolean applyServiceFeeWhenRequire) {
        IsApplyServiceFeeWhenRequire = applyServiceFeeWhenRequire;
    }

    public void setApplyTaxWhenRequire(boolean applyTaxWhenRequire) {
        IsApplyTaxWhenRequire = applyTaxWhenRequire;
    }

    public void setApplyVATType(int applyVATType) {
        ApplyVATType = applyVATType;
    }

    public void setAreaID(String areaID) {
        AreaID = areaID;
    }

    public void setAreaName(String areaName) {
        AreaName = areaName;
    }

    public void setAutoNumber(int autoNumber) {
        AutoNumber = autoNumber;
    }

    /**
     * Like AddPoint, a value above zero can make the point footer visible.
     */
    public void setAvailablePoint(int availablePoint) {
        AvailablePoint = availablePoint;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public void setCancelBy(String pCancelBy) {
        CancelBy = pCancelBy;
    }

    /**
     * When true and ReferenceRefID is non-blank, both negative checks return true whatever the
     * amounts, and allowEditOrCancelInvoice then refuses.
     */
    public void setCancelInvoice(boolean cancelInvoice) {
        IsCancelInvoice = cancelInvoice;
    }

    public void setCancelReason(String pCancelReason) {
        CancelReason = pCancelReason;
    }

    public void setCancelType(Integer pCancelType) {
        CancelType = pCancelType;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public void setCouponID(String couponID) {
        CouponID = couponID;
    }

    public void setCreateInvoiceDate(String createInvoiceDate) {
        CreateInvoiceDate = createInvoiceDate;
    }

    public void setCreatedBy(String createdBy) {
        CreatedBy = createdBy;
    }

    public void setCreatedDate(Date createdDate) {
        CreatedDate = createdDate;
    }

    public void setCustomerBirthday(Date pCustomerBirthday) {
        CustomerBirthday = pCustomerBirthday;
    }

    public void setCustomerID(String pCustomerID) {
        CustomerID = pCustomerID;
    }

    public void setCustomerName(String pCustomerName) {
        CustomerName = pCustomerName;
    }

    public void setCustomerTel(String pCustomerTel) {
        CustomerTel = pCustomerTel;
    }

    /**
     * Counted by getTotalAmountBeforeVAT only in its pre-tax branch, and only when VAT on shipping
     * is allowed.
     */
    public void setDeliveryAmount(double pDeliveryAmount) {
        DeliveryAmount = pDeliveryAmount;
    }

    public void setDeliveryAmountOfPWD(double pDeliveryAmountOfPWD) {
        DeliveryAmountOfPWD = pDeliveryAmountOfPWD;
    }

    public void setDeliveryEmployeeID(String pDeliveryEmployeeID) {
        DeliveryEmployeeID = pDeliveryEmployeeID;
    }

    public void setDeliveryEmployeeName(String pDeliveryEmployeeName) {
        DeliveryEmployeeName = pDeliveryEmployeeName;
    }

    public void setDeliveryPartnerID(String pDeliveryPartnerID) {
        DeliveryPartnerID = pDeliveryPartnerID;
    }

    public void setDeliveryPartnerType(int pDeliveryPartnerType) {
        DeliveryPartnerType = pDeliveryPartnerType;
    }

    public void setDeliveryPromotionAmount(double pDeliveryPromotionAmount) {
        DeliveryPromotionAmount = pDeliveryPromotionAmount;
    }

    public void setDeliveryPromotionType(int pDeliveryPromotionType) {
        DeliveryPromotionType = pDeliveryPromotionType;
    }

    public void setDeliveryPromotionValue(double pDeliveryPromotionValue) {
        DeliveryPromotionValue = pDeliveryPromotionValue;
    }

    public void setDeliveryTaxRate(Double pDeliveryTaxRate) {
        DeliveryTaxRate = pDeliveryTaxRate;
    }

    public void setDepositAmount(double depositAmount) {
        DepositAmount = depositAmount;
    }

    public void setDepositRefID(String depositRefID) {
        DepositRefID = depositRefID;
    }

    public void setDepositRefType(int depositRefType) {
        DepositRefType = depositRefType;
    }

    public void setDetailTipPresentAmount(double pDetailTipPresentAmount) {
        DetailTipPresentAmount = pDetailTipPresentAmount;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }

    public void setDeviceSupplier(String pDeviceSupplier) {
        DeviceSupplier = pDeviceSupplier;
    }

    /**
     * A negative value, together with a non-blank ReferenceRefID, marks the invoice negative in
     * both checks.
     */
    public void setDiscountAmount(double discountAmount) {
        DiscountAmount = discountAmount;
    }

    public void setDiscountOfPWD(double pDiscountOfPWD) {
        DiscountOfPWD = pDiscountOfPWD;
    }

    public void setDiscountOfStudent(double pDiscountOfStudent) {
        DiscountOfStudent = pDiscountOfStudent;
    }

    public void setDiscountType(int discountType) {
        DiscountType = discountType;
    }

    /**
     * Updates only the int; an enum already cached by getEEditMode stays as it was.
     */
    public void setEditMode(int editMode) {
        EditMode = editMode;
    }

    public void setEditSAInvoice(boolean editSAInvoice) {
        IsEditSAInvoice = editSAInvoice;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setExistsOrder(boolean existsOrder) {
        ExistsOrder = existsOrder;
    }

    public void setFullName(String pFullName) {
        FullName = pFullName;
    }

    /**
     * True makes allowEditOrCancelInvoice false, whatever else the invoice holds.
     */
    public void setHasReference(boolean pHasReference) {
        HasReference = pHasReference;
    }

    /**
     * Switches getTotalAmountBeforeVAT between its after-tax and pre-tax formulas.
     */
    public void setInventoryItemUnitPriceAfterTax(boolean inventoryItemUnitPriceAfterTax) {
        IsInventoryItemUnitPriceAfterTax = inventoryItemUnitPriceAfterTax;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    public void setJournalMemo(String pJournalMemo) {
        JournalMemo = pJournalMemo;
    }

    public void setMINCode(String MINCode) {
        this.MINCode = MINCode;
    }

    public void setMemberCard(String pMemberCard) {
        MemberCard = pMemberCard;
    }

    public void setMemberLevelName(String pMemberLevelName) {
        MemberLevelName = pMemberLevelName;
    }

    public void setMemberShipCardName(String pMemberShipCardName) {
        MemberShipCardName = pMemberShipCardName;
    }

    public void setMemberShipCode(String pMemberShipCode) {
        MemberShipCode = pMemberShipCode;
    }

    public void setMemberShipID(long pMemberShipID) {
        MemberShipID = pMemberShipID;
    }

    public void setMembershipCode(String membershipCode) {
        MembershipCode = membershipCode;
    }

    public void setMembershipId(String pMembershipId) {
        MembershipId = pMembershipId;
    }

    public void setModifiedBy(String modifiedBy) {
        ModifiedBy = modifiedBy;
    }

    public void setModifiedDate(Date modifiedDate) {
        ModifiedDate = modifiedDate;
    }

    public void setNumberOfPWD(int pNumberOfPWD) {
        NumberOfPWD = pNumberOfPWD;
    }

    public void setNumberOfPeople(int pNumberOfPeople) {
        NumberOfPeople = pNumberOfPeople;
    }

    public void setNumberOfStudent(int pNumberOfStudent) {
        NumberOfStudent = pNumberOfStudent;
    }

    public void setOpenAPICouponId(Long pOpenAPICouponId) {
        OpenAPICouponId = pOpenAPICouponId;
    }

    public void setOrderDate(Date pOrderDate) {
        OrderDate = pOrderDate;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public void setOrderPartnerCode(String pOrderPartnerCode) {
        OrderPartnerCode = pOrderPartnerCode;
    }

    public void setOrderStatus(int orderStatus) {
        OrderStatus = orderStatus;
    }

    /**
     * Updates only the int; a cached EOrderType is left untouched.
     */
    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public void setOtherPromotionAmount(double otherPromotionAmount) {
        OtherPromotionAmount = otherPromotionAmount;
    }

    public void setPaymentAmount(double paymentAmount) {
        PaymentAmount = paymentAmount;
    }

    public void setPaymentNote(String paymentNote) {
        PaymentNote = paymentNote;
    }

    public void setPaymentNoteDetail(String pPaymentNoteDetail) {
        PaymentNoteDetail = pPaymentNoteDetail;
    }

    /**
     * Takes effect at once in the checks that read the int. getEPaymentStatus and
     * canReleaseEInvoice keep any enum cached earlier.
     */
    public void setPaymentStatus(int pPaymentStatus) {
        PaymentStatus = pPaymentStatus;
    }

    public void setPercentOfPWDAfterPromotionInvoice(double pPercentOfPWDAfterPromotionInvoice) {
        percentOfPWDAfterPromotionInvoice = pPercentOfPWDAfterPromotionInvoice;
    }

    public void setPercentOfPWDBeforePromotionInvoice(double pPercentOfPWDBeforePromotionInvoice) {
        percentOfPWDBeforePromotionInvoice = pPercentOfPWDBeforePromotionInvoice;
    }

    public void setPercentOfStudentAfterPromotionInvoice(double pPercentOfStudentAfterPromotionInvoice) {
        percentOfStudentAfterPromotionInvoice = pPercentOfStudentAfterPromotionInvoice;
    }

    public void setPercentOfStudentBeforePromotionInvoice(double pPercentOfStudentBeforePromotionInvoice) {
        percentOfStudentBeforePromotionInvoice = pPercentOfStudentBeforePromotionInvoice;
    }

    public void setPreTaxDeliveryAmount(double pPreTaxDeliveryAmount) {
        PreTaxDeliveryAmount = pPreTaxDeliveryAmount;
    }

    public void setPreTaxServiceAmount(double pPreTaxServiceAmount) {
        PreTaxServiceAmount = pPreTaxServiceAmount;
    }

    /**
     * Replaces the count outright, whereas increasePrintCount adds one to it.
     */
    public void setPrintCount(int printCount) {
        PrintCount = printCount;
    }

    public void setPromotionAmount(double promotionAmount) {
        PromotionAmount = promotionAmount;
    }

    public void setPromotionAmountBeforeTax(double promotionAmountBeforeTax) {
        PromotionAmountBeforeTax = promotionAmountBeforeTax;
    }

    public void setPromotionID(String pPromotionID) {
        PromotionID = pPromotionID;
    }

    /**
     * Both this amount and PromotionAmount are subtracted in the pre-tax branch of
     * getTotalAmountBeforeVAT.
     */
    public void setPromotionItemsAmount(double promotionItemsAmount) {
        PromotionItemsAmount = promotionItemsAmount;
    }

    public void setPromotionName(String pPromotionName) {
        PromotionName = pPromotionName;
    }

    public void setPromotionRate(double promotionRate) {
        PromotionRate = promotionRate;
    }

    public void setReceiveAmount(double receiveAmount) {
        ReceiveAmount = receiveAmount;
    }

    public void setReceiveCashWithPromotion(boolean receiveCashWithPromotion) {
        IsReceiveCashWithPromotion = receiveCashWithPromotion;
    }

    public void setRefDate(Date pRefDate) {
        RefDate = pRefDate;
    }

    public void setRefID(String refID) {
        RefID = refID;
    }

    public void setRefNo(String refNo) {
        RefNo = refNo;
    }

    public void setRefType(int refType) {
        RefType = refType;
    }

    /**
     * Null or blank turns both negative checks false; any other value lets the cancel flag or
     * negative amounts count.
     */
    public void setReferenceRefID(String pReferenceRefID) {
        ReferenceRefID = pReferenceRefID;
    }

    public void setReferenceRefNo(String referenceRefNo) {
        ReferenceRefNo = referenceRefNo;
    }

    public void setRefreshSAInvoice(boolean refreshSAInvoice) {
        IsRefreshSAInvoice = refreshSAInvoice;
    }

    public void setRegisterNumber(String registerNumber) {
        RegisterNumber = registerNumber;
    }

    public void setRemainAmount(double remainAmount) {
        RemainAmount = remainAmount;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    public void setRequestEinvoice(boolean requestEinvoice) {
        IsRequestEinvoice = requestEinvoice;
    }

    public void setReturnAmount(double returnAmount) {
        ReturnAmount = returnAmount;
    }

    public void setReturnMoneyConvertedAmount(double returnMoneyConvertedAmount) {
        this.returnMoneyConvertedAmount = returnMoneyConvertedAmount;
    }

    public void setReturnMoneyCurrencyConvertCode(String returnMoneyCurrencyConvertCode) {
        this.returnMoneyCurrencyConvertCode = returnMoneyCurrencyConvertCode;
    }

    /**
     * Subtracted from TotalAmount in the after-tax branch of getTotalAmountBeforeVAT.
     */
    public void setRoundingAmount(double roundingAmount) {
        RoundingAmount = roundingAmount;
    }

    public void setSADescription(String pSADescription) {
        SADescription = pSADescription;
    }

    public void setSaleAmount(double saleAmount) {
        SaleAmount = saleAmount;
    }

    public void setSaleChanelID(String pSaleChanelID) {
        SaleChanelID = pSaleChanelID;
    }

    public void setSalePolicyType(int salePolicyType) {
        SalePolicyType = salePolicyType;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    /**
     * Added to the pre-tax base of getTotalAmountBeforeVAT only when PermissionManager reports
     * isTaxForServiceCalculated.
     */
    public void setServiceAmount(double serviceAmount) {
        ServiceAmount = serviceAmount;
    }

    public void setServiceAmountOfPWD(double pServiceAmountOfPWD) {
        ServiceAmountOfPWD = pServiceAmountOfPWD;
    }

    public void setServiceEmployeeName(String serviceEmployeeName) {
        ServiceEmployeeName = serviceEmployeeName;
    }

    public void setServiceRate(double serviceRate) {
        ServiceRate = serviceRate;
    }

    public void setServiceTaxRate(Double pServiceTaxRate) {
        ServiceTaxRate = pServiceTaxRate;
    }

    public void setShiftRecordID(String pShiftRecordID) {
        ShiftRecordID = pShiftRecordID;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public void setShippingDate(Date shippingDate) {
        ShippingDate = shippingDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setSourceEditDeleteRefNo(String sourceEditDeleteRefNo) {
        SourceEditDeleteRefNo = sourceEditDeleteRefNo;
    }

    /**
     * Passing null makes canReleaseEInvoice false.
     */
    public void setStatusReleaseEInvoice(Integer pStatusReleaseEInvoice) {
        StatusReleaseEInvoice = pStatusReleaseEInvoice;
    }

    public void setTableList(String tableList) {
        TableList = tableList;
    }

    /**
     * Feeds getTableNameShowed, which returns null for a null or empty name.
     */
    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public void setTakeAwayItem(boolean takeAwayItem) {
        IsTakeAwayItem = takeAwayItem;
    }

    public void setTaxAmountOfPWD(double taxAmountOfPWD) {
        TaxAmountOfPWD = taxAmountOfPWD;
    }

    public void setTaxDeduction(double pTaxDeduction) {
        TaxDeduction = pTaxDeduction;
    }

    public void setTaxForServiceEachInventoryItem(boolean taxForServiceEachInventoryItem) {
        IsTaxForServiceEachInventoryItem = taxForServiceEachInventoryItem;
    }

    public void setTel(String pTel) {
        Tel = pTel;
    }

    public void setTimeSlotID(String timeSlotID) {
        TimeSlotID = timeSlotID;
    }

    /**
     * Subtracted by getTotalAmountPreTip and by the pre-tax branch of getTotalAmountBeforeVAT, but
     * not by the after-tax branch.
     */
    public void setTipAmount(double tipAmount) {
        TipAmount = tipAmount;
    }

    public void setTotalAllocationAmountForTax(double totalAllocationAmountForTax) {
        TotalAllocationAmountForTax = totalAllocationAmountForTax;
    }

    /**
     * Drives the sign test in isNegativeInvoiceAmount and is the base of getTotalAmountPreTip and
     * of the after-tax branch of getTotalAmountBeforeVAT.
     */
    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }

    public void setTotalAmountForTax(double totalAmountForTax) {
        TotalAmountForTax = totalAmountForTax;
    }

    public void setTotalItemAmount(double totalItemAmount) {
        TotalItemAmount = totalItemAmount;
    }

    public void setTotalItemAmountAfterTax(double totalItemAmountAfterTax) {
        TotalItemAmountAfterTax = totalItemAmountAfterTax;
    }

    public void setTotalItemNotIncludePromotionItem(double pTotalItemNotIncludePromotionItem) {
        TotalItemNotIncludePromotionItem = pTotalItemNotIncludePromotionItem;
    }

    public void setTotalTaxNotPWD(double pTotalTaxNotPWD) {
        TotalTaxNotPWD = pTotalTaxNotPWD;
    }

    public void setTotalVoucherAmount(double totalVoucherAmount) {
        TotalVoucherAmount = totalVoucherAmount;
    }

    public void setUsedPoint(int usedPoint) {
        UsedPoint = usedPoint;
    }

    /**
     * Subtracted in the after-tax branch of getTotalAmountBeforeVAT.
     */
    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }

    public void setVATREGTINCode(String VATREGTINCode) {
        this.VATREGTINCode = VATREGTINCode;
    }

    public void setVATRate(double pVatRate) {
        VATRate = pVatRate;
    }

    public void setWaiterEmployeeID(String waiterEmployeeID) {
        WaiterEmployeeID = waiterEmployeeID;
    }

    public void setWaiterEmployeeName(String pWaiterEmployeeName) {
        WaiterEmployeeName = pWaiterEmployeeName;
    }

    public void setWaitingNumber(String waitingNumber) {
        WaitingNumber = waitingNumber;
    }

    /**
     * Stored only; no calculation here reads it, so getTotalAmountBeforeVAT does not take it out.
     */
    public void setZeroRatedSales(double zeroRatedSales) {
        ZeroRatedSales = zeroRatedSales;
    }
}
