/*
 * Holds one order's data as a plain mutable entity. Most private fields have a getter and setter
 * that return or overwrite the field directly, with no validation, conversion or derived values.
 * The class carries @MISATable with the name "Order" and implements IObjectBaseDAO, which declares
 * the created-by, created-date, modified-by and modified-date accessors and setEditMode marked
 * @Override here. At field level, OrderID is marked both primary key and ref ID, EditMode carries
 * @IEditMode, and FromTime and isAlwaysInsert carry @IIgnoreAnnotation. Unset fields keep Java
 * defaults: null for String and Date, 0 for int and double, and false for boolean.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;
import libraries.sqlite.IIgnoreAnnotation;

import vn.com.cyretro.qlnh.anotation.MISATable;

@MISATable(name = "Order")
public class OrderBase implements IObjectBaseDAO {

    /**
     * Every accessor in this class follows the same shape. The getter returns the field as stored,
     * and the setter overwrites it without any check. So null, empty or padded strings pass
     * through unchanged, and a value is only as valid as whatever caller last set it.
     */
    public String getBankAccountIDOrderOnline() {
        return BankAccountIDOrderOnline;
    }

    public void setBankAccountIDOrderOnline(String bankAccountIDOrderOnline) {
        this.BankAccountIDOrderOnline = bankAccountIDOrderOnline;
    }

    private String BankAccountIDOrderOnline;

    public String getBillNo() {
        return BillNo;
    }

    public void setBillNo(String billNo) {
        this.BillNo = billNo;
    }

    private String BillNo;

    public String getBookingDeliveryID() {
        return BookingDeliveryID;
    }

    public void setBookingDeliveryID(String bookingDeliveryID) {
        this.BookingDeliveryID = bookingDeliveryID;
    }

    private String BookingDeliveryID;

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        this.BookingID = bookingID;
    }

    private String BookingID;

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    private String BranchID;

    public String getCancelApproverID() {
        return CancelApproverID;
    }

    public void setCancelApproverID(String cancelApproverID) {
        this.CancelApproverID = cancelApproverID;
    }

    private String CancelApproverID;

    public String getCancelApproverName() {
        return CancelApproverName;
    }

    public void setCancelApproverName(String cancelApproverName) {
        this.CancelApproverName = cancelApproverName;
    }

    private String CancelApproverName;

    public String getCancelEmployeeID() {
        return CancelEmployeeID;
    }

    public void setCancelEmployeeID(String cancelEmployeeID) {
        this.CancelEmployeeID = cancelEmployeeID;
    }

    private String CancelEmployeeID;

    public String getCancelEmployeeName() {
        return CancelEmployeeName;
    }

    public void setCancelEmployeeName(String cancelEmployeeName) {
        this.CancelEmployeeName = cancelEmployeeName;
    }

    private String CancelEmployeeName;

    public String getCancelReasonID() {
        return CancelReasonID;
    }

    public void setCancelReasonID(String cancelReasonID) {
        this.CancelReasonID = cancelReasonID;
    }

    private String CancelReasonID;

    public String getCancelReasonName() {
        return CancelReasonName;
    }

    public void setCancelReasonName(String cancelReasonName) {
        this.CancelReasonName = cancelReasonName;
    }

    private String CancelReasonName;

    public String getCardIDOrderOnline() {
        return CardIDOrderOnline;
    }

    public void setCardIDOrderOnline(String cardIDOrderOnline) {
        this.CardIDOrderOnline = cardIDOrderOnline;
    }

    private String CardIDOrderOnline;

    public String getCardNameOrderOnline() {
        return CardNameOrderOnline;
    }

    public void setCardNameOrderOnline(String cardNameOrderOnline) {
        this.CardNameOrderOnline = cardNameOrderOnline;
    }

    private String CardNameOrderOnline;

    /**
     * Returns 0 until a value is set. An unset card type therefore cannot be told apart from one
     * explicitly set to 0, and nothing here limits the int to a known range.
     */
    public int getCardTypeOrderOnline() {
        return CardTypeOrderOnline;
    }

    public void setCardTypeOrderOnline(int cardTypeOrderOnline) {
        this.CardTypeOrderOnline = cardTypeOrderOnline;
    }

    private int CardTypeOrderOnline;

    public String getCashierEmployeeID() {
        return CashierEmployeeID;
    }

    public void setCashierEmployeeID(String cashierEmployeeID) {
        this.CashierEmployeeID = cashierEmployeeID;
    }

    private String CashierEmployeeID;

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        this.CouponCode = couponCode;
    }

    private String CouponCode;

    @Override
    public String getCreatedBy() {
        return CreatedBy;
    }

    @Override
    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    private String CreatedBy;

    @Override
    public Date getCreatedDate() {
        return CreatedDate;
    }

    @Override
    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    /**
     * The getter hands back the same Date object the setter stored, with no copy. Calling setTime
     * on either reference therefore changes this entity's created date too.
     */
    private Date CreatedDate;

    public String getCreatedEmployeeID() {
        return CreatedEmployeeID;
    }

    public void setCreatedEmployeeID(String createdEmployeeID) {
        this.CreatedEmployeeID = createdEmployeeID;
    }

    private String CreatedEmployeeID;

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        this.CustomerID = customerID;
    }

    private String CustomerID;

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    private String CustomerName;

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.CustomerTel = customerTel;
    }

    private String CustomerTel;

    public String getDeliveryAddressID() {
        return DeliveryAddressID;
    }

    public void setDeliveryAddressID(String deliveryAddressID) {
        this.DeliveryAddressID = deliveryAddressID;
    }

    private String DeliveryAddressID;

    /**
     * The amount is held as a double, so decimal sums are inexact: 0.1 + 0.2 gives
     * 0.30000000000000004. Compare or total such amounts with rounding or a tolerance rather than
     * ==. The same holds for the other double fields.
     */
    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        this.DeliveryAmount = deliveryAmount;
    }

    /**
     * Starts at 0.0 and stays there unless setDeliveryAmount is called. No other field in this
     * class feeds into it.
     */
    private double DeliveryAmount;

    public String getDeliveryForm() {
        return DeliveryForm;
    }

    public void setDeliveryForm(String deliveryForm) {
        this.DeliveryForm = deliveryForm;
    }

    private String DeliveryForm;

    public String getDeliveryNote() {
        return DeliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.DeliveryNote = deliveryNote;
    }

    private String DeliveryNote;

    private String DeliveryPartnerID;

    /**
     * An int code with no range check; 0 is both the default and a possible set value.
     */
    public int getDeliveryPartnerType() {
        return DeliveryPartnerType;
    }

    public void setDeliveryPartnerType(int deliveryPartnerType) {
        this.DeliveryPartnerType = deliveryPartnerType;
    }

    private int DeliveryPartnerType;

    public int getDeliveryProviderStatus() {
        return DeliveryProviderStatus;
    }

    public void setDeliveryProviderStatus(int deliveryProviderStatus) {
        this.DeliveryProviderStatus = deliveryProviderStatus;
    }

    private int DeliveryProviderStatus;

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.DepositAmount = depositAmount;
    }

    /**
     * Defaults to 0.0. It is not subtracted from or added to TotalAmount anywhere in this class.
     */
    private double DepositAmount;

    public String getDepositRefID() {
        return DepositRefID;
    }

    public void setDepositRefID(String depositRefID) {
        this.DepositRefID = depositRefID;
    }

    private String DepositRefID;

    public int getDepositRefType() {
        return DepositRefType;
    }

    public void setDepositRefType(int depositRefType) {
        this.DepositRefType = depositRefType;
    }

    /**
     * Defaults to 0 until set. It sits beside DepositRefID, but no code here keeps the two
     * consistent.
     */
    private int DepositRefType;

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    private String DeviceID;

    public String getDinningList() {
        return DinningList;
    }

    public void setDinningList(String dinningList) {
        this.DinningList = dinningList;
    }

    private String DinningList;

    public String getDistrict() {
        return District;
    }

    public void setDistrict(String district) {
        this.District = district;
    }

    private String District;

    public int getEditMode() {
        return EditMode;
    }

    /**
     * IObjectBaseDAO declares this setter, so code holding only the interface type can change
     * EditMode.
     */
    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    @IEditMode
    private int EditMode;

    public String getEditVersion() {
        return EditVersion;
    }

    public void setEditVersion(String editVersion) {
        this.EditVersion = editVersion;
    }

    private String EditVersion;

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    private String EmployeeID;

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.EmployeeName = employeeName;
    }

    private String EmployeeName;

    private String FoodOrderDeliveryID;

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date fromTime) {
        this.FromTime = fromTime;
    }

    @IIgnoreAnnotation
    private Date FromTime;

    public int getGuestCheckTurn() {
        return GuestCheckTurn;
    }

    public void setGuestCheckTurn(int guestCheckTurn) {
        this.GuestCheckTurn = guestCheckTurn;
    }

    /**
     * The explicit 0 is the same as the int default, so a new instance starts at 0 either way.
     */
    private int GuestCheckTurn = 0;

    /**
     * A boolean getter, named with the "is" prefix. HasSAInvoiceTemp reads false until set.
     */
    public boolean isHasSAInvoiceTemp() {
        return HasSAInvoiceTemp;
    }

    public void setHasSAInvoiceTemp(boolean hasSAInvoiceTemp) {
        this.HasSAInvoiceTemp = hasSAInvoiceTemp;
    }

    private boolean HasSAInvoiceTemp;

    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return InventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean inventoryItemUnitPriceIncludedVAT) {
        this.InventoryItemUnitPriceIncludedVAT = inventoryItemUnitPriceIncludedVAT;
    }

    private boolean InventoryItemUnitPriceIncludedVAT;

    /**
     * The accessor names drop the field's "Is" prefix. isChangeInforOrder and setChangeInforOrder
     * read and write IsChangeInforOrder, so the JavaBeans property is named changeInforOrder.
     */
    public boolean isChangeInforOrder() {
        return IsChangeInforOrder;
    }

    public void setChangeInforOrder(boolean changeInforOrder) {
        this.IsChangeInforOrder = changeInforOrder;
    }

    private boolean IsChangeInforOrder;

    public boolean isEditSAInvoice() {
        return IsEditSAInvoice;
    }

    public void setEditSAInvoice(boolean editSAInvoice) {
        this.IsEditSAInvoice = editSAInvoice;
    }

    private boolean IsEditSAInvoice;

    /**
     * Two accessor pairs share IsRefreshSAInvoice: this pair and
     * isRefreshSAInvoice/setRefreshSAInvoice just below. A value written through either pair reads
     * back through both. JavaBeans introspection therefore finds two properties,
     * isRefreshSAInvoice and refreshSAInvoice, backed by one field.
     */
    public boolean isIsRefreshSAInvoice() {
        return IsRefreshSAInvoice;
    }

    public void setIsRefreshSAInvoice(boolean isRefreshSAInvoice) {
        this.IsRefreshSAInvoice = isRefreshSAInvoice;
    }

    private boolean IsRefreshSAInvoice;

    /**
     * Reads the same field as isIsRefreshSAInvoice above.
     */
    public boolean isRefreshSAInvoice() {
        return IsRefreshSAInvoice;
    }

    public void setRefreshSAInvoice(boolean refreshSAInvoice) {
        this.IsRefreshSAInvoice = refreshSAInvoice;
    }

    /**
     * The "Is" prefix is dropped again here, so the bean property is splitOrder while the field is
     * IsSplitOrder.
     */
    public boolean isSplitOrder() {
        return IsSplitOrder;
    }

    public void setSplitOrder(boolean splitOrder) {
        this.IsSplitOrder = splitOrder;
    }

    private boolean IsSplitOrder;

    public String getLastChangeInfo() {
        return LastChangeInfo;
    }

    public void setLastChangeInfo(String lastChangeInfo) {
        this.LastChangeInfo = lastChangeInfo;
    }

    private String LastChangeInfo;

    public String getListPromotionIDOrderOnline() {
        return ListPromotionIDOrderOnline;
    }

    public void setListPromotionIDOrderOnline(String listPromotionIDOrderOnline) {
        this.ListPromotionIDOrderOnline = listPromotionIDOrderOnline;
    }

    private String ListPromotionIDOrderOnline;

    /**
     * Another IObjectBaseDAO accessor; ModifiedBy is null until set.
     */
    @Override
    public String getModifiedBy() {
        return ModifiedBy;
    }

    @Override
    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    private String ModifiedBy;

    @Override
    public Date getModifiedDate() {
        return ModifiedDate;
    }

    @Override
    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    /**
     * Like CreatedDate, this is stored and returned by reference, so outside changes to the Date
     * object show up here.
     */
    private Date ModifiedDate;

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.NumberOfPeople = numberOfPeople;
    }

    /**
     * Defaults to 0. Nothing here rejects a negative count.
     */
    private int NumberOfPeople;

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.OrderDate = orderDate;
    }

    /**
     * Stays null until setOrderDate is called. Callers that format or compare it must handle null.
     */
    private Date OrderDate;

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    /**
     * OrderID alone carries both the primary-key and ref-ID annotations. OrderChangedHistoryBase
     * splits these between two fields. The value is null on a new instance, because nothing in
     * this class generates it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    @IRefIDAnnotation(isRefID = true)
    private String OrderID;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    private String OrderNo;

    public String getOrderOnlineID() {
        return OrderOnlineID;
    }

    public void setOrderOnlineID(String orderOnlineID) {
        this.OrderOnlineID = orderOnlineID;
    }

    private String OrderOnlineID;

    private String OrderPartnerCode;

    public int getOrderStatus() {
        return OrderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.OrderStatus = orderStatus;
    }

    /**
     * An int status code that defaults to 0. No transitions or allowed values are enforced here;
     * any int is accepted.
     */
    private int OrderStatus;

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        this.OrderType = orderType;
    }

    /**
     * Defaults to 0 and is accepted without a range check, like OrderStatus.
     */
    private int OrderType;

    public double getPartnerDeliveryFee() {
        return PartnerDeliveryFee;
    }

    public void setPartnerDeliveryFee(double partnerDeliveryFee) {
        this.PartnerDeliveryFee = partnerDeliveryFee;
    }

    /**
     * A double like the other amounts. It is held separately from DeliveryAmount, and neither is
     * derived from the other here.
     */
    private double PartnerDeliveryFee;

    private String PartnerOrderID;

    private String PartnerOrderState;

    public double getPaymentAmountOrderOnline() {
        return PaymentAmountOrderOnline;
    }

    public void setPaymentAmountOrderOnline(double paymentAmountOrderOnline) {
        this.PaymentAmountOrderOnline = paymentAmountOrderOnline;
    }

    /**
     * Defaults to 0.0. It is independent of TotalAmount and VoucherAmountOrderOnline in this
     * class.
     */
    private double PaymentAmountOrderOnline;

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        this.PaymentDescription = paymentDescription;
    }

    private String PaymentDescription;

    public String getPaymentNote() {
        return PaymentNote;
    }

    public void setPaymentNote(String paymentNote) {
        this.PaymentNote = paymentNote;
    }

    private String PaymentNote;

    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
    }

    public void setPaymentNoteDetail(String paymentNoteDetail) {
        this.PaymentNoteDetail = paymentNoteDetail;
    }

    private String PaymentNoteDetail;

    public int getPaymentStatusOrderOnline() {
        return PaymentStatusOrderOnline;
    }

    public void setPaymentStatusOrderOnline(int paymentStatusOrderOnline) {
        this.PaymentStatusOrderOnline = paymentStatusOrderOnline;
    }

    /**
     * An int code that starts at 0, the same as an explicitly set 0.
     */
    private int PaymentStatusOrderOnline;

    public int getPaymentTypeOrderOnline() {
        return PaymentTypeOrderOnline;
    }

    public void setPaymentTypeOrderOnline(int paymentTypeOrderOnline) {
        this.PaymentTypeOrderOnline = paymentTypeOrderOnline;
    }

    private int PaymentTypeOrderOnline;

    public String getProvinceOrCity() {
        return ProvinceOrCity;
    }

    public void setProvinceOrCity(String provinceOrCity) {
        this.ProvinceOrCity = provinceOrCity;
    }

    private String ProvinceOrCity;

    public Date getRequestCheckoutTime() {
        return RequestCheckoutTime;
    }

    public void setRequestCheckoutTime(Date requestCheckoutTime) {
        this.RequestCheckoutTime = requestCheckoutTime;
    }

    /**
     * A Date stored by reference, null until set.
     */
    private Date RequestCheckoutTime;

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        this.RequestDescription = requestDescription;
    }

    private String RequestDescription;

    /**
     * The getter's name keeps two leading capitals, so JavaBeans introspection names the property
     * SAInvoiceRefID unchanged, not sAInvoiceRefID. Lookups by property name must use that
     * spelling.
     */
    public String getSAInvoiceRefID() {
        return SAInvoiceRefID;
    }

    public void setSAInvoiceRefID(String sAInvoiceRefID) {
        this.SAInvoiceRefID = sAInvoiceRefID;
    }

    private String SAInvoiceRefID;

    public String getSAInvoiceRefNo() {
        return SAInvoiceRefNo;
    }

    public void setSAInvoiceRefNo(String sAInvoiceRefNo) {
        this.SAInvoiceRefNo = sAInvoiceRefNo;
    }

    private String SAInvoiceRefNo;

    public String getSaleChanelID() {
        return SaleChanelID;
    }

    public void setSaleChanelID(String saleChanelID) {
        this.SaleChanelID = saleChanelID;
    }

    private String SaleChanelID;

    public String getSelfOrderID() {
        return SelfOrderID;
    }

    public void setSelfOrderID(String selfOrderID) {
        this.SelfOrderID = selfOrderID;
    }

    private String SelfOrderID;

    public String getServiceType() {
        return ServiceType;
    }

    public void setServiceType(String serviceType) {
        this.ServiceType = serviceType;
    }

    private String ServiceType;

    public String getShiftRecordID() {
        return ShiftRecordID;
    }

    public void setShiftRecordID(String shiftRecordID) {
        this.ShiftRecordID = shiftRecordID;
    }

    private String ShiftRecordID;

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.ShippingAddress = shippingAddress;
    }

    private String ShippingAddress;

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        this.ShippingDueDate = shippingDueDate;
    }

    /**
     * Null until set. Like the other Date fields, it is shared with the caller rather than copied.
     */
    private Date ShippingDueDate;

    private String ShortOrderNumber;

    public String getTableDescription() {
        return TableDescription;
    }

    public void setTableDescription(String tableDescription) {
        this.TableDescription = tableDescription;
    }

    private String TableDescription;

    public String getTableList() {
        return TableList;
    }

    public void setTableList(String tableList) {
        this.TableList = tableList;
    }

    private String TableList;

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        this.TableName = tableName;
    }

    private String TableName;

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.TimeSlotID = timeSlotID;
    }

    private String TimeSlotID;

    /**
     * TotalAmount is stored on its own. No code here recomputes it from the delivery, deposit,
     * voucher or payment amounts, so whoever changes those must also update it.
     */
    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }

    private double TotalAmount;

    public double getVoucherAmountOrderOnline() {
        return VoucherAmountOrderOnline;
    }

    public void setVoucherAmountOrderOnline(double voucherAmountOrderOnline) {
        this.VoucherAmountOrderOnline = voucherAmountOrderOnline;
    }

    /**
     * A double that defaults to 0.0. It is never netted against TotalAmount in this class.
     */
    private double VoucherAmountOrderOnline;

    public String getVoucherCodeOrderOnline() {
        return VoucherCodeOrderOnline;
    }

    public void setVoucherCodeOrderOnline(String voucherCodeOrderOnline) {
        this.VoucherCodeOrderOnline = voucherCodeOrderOnline;
    }

    private String VoucherCodeOrderOnline;

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public void setWaitingNumber(String waitingNumber) {
        this.WaitingNumber = waitingNumber;
    }

    private String WaitingNumber;

    public String getWardOrCommune() {
        return WardOrCommune;
    }

    public void setWardOrCommune(String wardOrCommune) {
        this.WardOrCommune = wardOrCommune;
    }

    private String WardOrCommune;

    /**
     * The getter shares its name with the field. The setter assigns without "this." because its
     * parameter, alwaysInsert, differs from the field name. The bean property is alwaysInsert.
     */
    public boolean isAlwaysInsert() {
        return isAlwaysInsert;
    }

    public void setAlwaysInsert(boolean alwaysInsert) {
        isAlwaysInsert = alwaysInsert;
    }

    @IIgnoreAnnotation
    private boolean isAlwaysInsert;

    private double OldAmountFromPartner;

    private double PromotionFromPartner;

    private int NumberOfStudent;

    private int NumberOfPWD;
}
