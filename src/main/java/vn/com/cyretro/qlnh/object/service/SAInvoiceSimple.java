/*
 * Holds one sales invoice's data as a mutable holder with no logic of its own. Each private field
 * is read and written only through its own getter and setter, which return or store the value
 * unchanged. No field is checked, computed from another or kept in step with another, so amounts,
 * rates and totals stay at whatever the caller last set. A field that is never set keeps the Java
 * default: 0 for int and double, false for boolean, and null for the rest.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.Date;

public class SAInvoiceSimple {
    /**
     * Points and codes are primitive ints, so a value that was never set reads as 0 and cannot be
     * told apart from a real zero.
     */
    private int AddPoint,AvailablePoint,OrderType,PaymentStatus,UsedPoint;
    /**
     * Amounts and rates are independent primitive doubles. For example, after setting VATRate to
     * 10 and Amount to 100, VATAmount still reads 0 until a caller sets it, because nothing here
     * multiplies or sums. Binary doubles also cannot hold most decimal fractions exactly, so a
     * caller adding 0.1 and 0.2 gets 0.30000000000000004.
     */
    private double Amount,DeliveryAmount,DepositAmount,DiscountAmount,OtherPromotionAmount,PromotionAmount,
    PromotionRate,RemainAmount,ReturnAmount,ServiceAmount,ServiceRate,TotalAmount,VATAmount,VATRate;
    
    /**
     * String fields start as null, not as empty strings, so code that reads them before any setter
     * has run must handle null.
     */
    private String CancelBy,CancelReason,CustomerAddress,CustomerAddress2,CustomerID,CustomerName,CustomerTaxCode,
    CustomerTel,DeliveryEmployeeName,EmployeeID,FullReceiptNo,OrderID,PromotionName,
    RefID,RefNo,ReferenceRefID,ReferenceRefNo,RequestDescription,SADescription,WaiterEmployeeName,WaitingNumber,ZIPCode;
    
    
    /**
     * Boxed Integer, unlike the int codes above, so it can be null to mean not set; unboxing it
     * into an int while it is null throws NullPointerException.
     */
    private Integer CancelType;
    /**
     * Boxed Double, unlike ServiceRate and VATRate, so these two tax rates may be null; arithmetic
     * on them must check for null first, or the automatic unboxing throws.
     */
    private Double DeliveryTaxRate,ServiceTaxRate;
    
    /**
     * Date objects are mutable and the setters store the caller's reference as is, so a later
     * change made to that Date through either side shows in this object too.
     */
    private Date OrderDate,RefDate;

    /**
     * Flags default to false. Their accessors drop the Is prefix (isBillDraft and setBillDraft),
     * so bean-style tools see property names such as billDraft rather than the field names.
     */
    private boolean IsApplyTaxWhenRequire,IsBillDraft,IsCancelInvoice,IsEditSAInvoice;
    /**
     * Null until set, with the same shared-reference behaviour as the other Date fields.
     */
    private Date CancelDate,ShippingDueDate;
    private String ShippingAddress,TableName;

    public int getAddPoint() {
        return AddPoint;
    }

    public double getAmount() {
        return Amount;
    }

    public int getAvailablePoint() {
        return AvailablePoint;
    }

    public String getCancelBy() {
        return CancelBy;
    }

    /**
     * Returns the stored Date itself, so changes the caller makes to it also alter this invoice's
     * cancel date.
     */
    public Date getCancelDate() {
        return CancelDate;
    }

    public String getCancelReason() {
        return CancelReason;
    }

    /**
     * Returns null when no cancel type has been set.
     */
    public Integer getCancelType() {
        return CancelType;
    }

    public String getCustomerAddress() {
        return CustomerAddress;
    }

    public String getCustomerAddress2() {
        return CustomerAddress2;
    }

    public String getCustomerID() {
        return CustomerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public String getCustomerTaxCode() {
        return CustomerTaxCode;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public String getDeliveryEmployeeName() {
        return DeliveryEmployeeName;
    }

    /**
     * May return null; unboxing the result into a double without a check throws.
     */
    public Double getDeliveryTaxRate() {
        return DeliveryTaxRate;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public double getDiscountAmount() {
        return DiscountAmount;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public String getFullReceiptNo() {
        return FullReceiptNo;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public String getOrderID() {
        return OrderID;
    }

    public int getOrderType() {
        return OrderType;
    }

    public double getOtherPromotionAmount() {
        return OtherPromotionAmount;
    }

    public int getPaymentStatus() {
        return PaymentStatus;
    }

    public double getPromotionAmount() {
        return PromotionAmount;
    }

    public String getPromotionName() {
        return PromotionName;
    }

    public double getPromotionRate() {
        return PromotionRate;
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

    public String getReferenceRefID() {
        return ReferenceRefID;
    }

    public String getReferenceRefNo() {
        return ReferenceRefNo;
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

    public String getSADescription() {
        return SADescription;
    }

    public double getServiceAmount() {
        return ServiceAmount;
    }

    public double getServiceRate() {
        return ServiceRate;
    }

    /**
     * May return null, exactly as getDeliveryTaxRate can.
     */
    public Double getServiceTaxRate() {
        return ServiceTaxRate;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public String getTableName() {
        return TableName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public int getUsedPoint() {
        return UsedPoint;
    }

    public double getVATAmount() {
        return VATAmount;
    }

    public double getVATRate() {
        return VATRate;
    }

    public String getWaiterEmployeeName() {
        return WaiterEmployeeName;
    }

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public String getZIPCode() {
        return ZIPCode;
    }

    /**
     * Uses the is prefix because the value is a primitive boolean; the matching setter is
     * setApplyTaxWhenRequire.
     */
    public boolean isApplyTaxWhenRequire() {
        return IsApplyTaxWhenRequire;
    }

    public boolean isBillDraft() {
        return IsBillDraft;
    }

    public boolean isCancelInvoice() {
        return IsCancelInvoice;
    }

    public boolean isEditSAInvoice() {
        return IsEditSAInvoice;
    }

    /**
     * Stores the value as given, including negative values; no range check runs.
     */
    public void setAddPoint(int AddPoint) {
        this.AddPoint = AddPoint;
    }

    /**
     * No rounding or check is done, and no amount derived from Amount is recalculated.
     */
    public void setAmount(double Amount) {
        this.Amount = Amount;
    }

    public void setApplyTaxWhenRequire(boolean IsApplyTaxWhenRequire) {
        this.IsApplyTaxWhenRequire = IsApplyTaxWhenRequire;
    }

    public void setAvailablePoint(int AvailablePoint) {
        this.AvailablePoint = AvailablePoint;
    }

    public void setBillDraft(boolean IsBillDraft) {
        this.IsBillDraft = IsBillDraft;
    }

    public void setCancelBy(String CancelBy) {
        this.CancelBy = CancelBy;
    }

    /**
     * Keeps the passed reference rather than a copy; null is accepted and clears the date.
     */
    public void setCancelDate(Date CancelDate) {
        this.CancelDate = CancelDate;
    }

    public void setCancelInvoice(boolean IsCancelInvoice) {
        this.IsCancelInvoice = IsCancelInvoice;
    }

    public void setCancelReason(String CancelReason) {
        this.CancelReason = CancelReason;
    }

    /**
     * Accepts null, which clears the cancel type.
     */
    public void setCancelType(Integer CancelType) {
        this.CancelType = CancelType;
    }

    public void setCustomerAddress(String CustomerAddress) {
        this.CustomerAddress = CustomerAddress;
    }

    public void setCustomerAddress2(String CustomerAddress2) {
        this.CustomerAddress2 = CustomerAddress2;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public void setCustomerTaxCode(String CustomerTaxCode) {
        this.CustomerTaxCode = CustomerTaxCode;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public void setDeliveryAmount(double DeliveryAmount) {
        this.DeliveryAmount = DeliveryAmount;
    }

    public void setDeliveryEmployeeName(String DeliveryEmployeeName) {
        this.DeliveryEmployeeName = DeliveryEmployeeName;
    }

    /**
     * Null is accepted and leaves the delivery tax rate unset.
     */
    public void setDeliveryTaxRate(Double DeliveryTaxRate) {
        this.DeliveryTaxRate = DeliveryTaxRate;
    }

    public void setDepositAmount(double DepositAmount) {
        this.DepositAmount = DepositAmount;
    }

    public void setDiscountAmount(double DiscountAmount) {
        this.DiscountAmount = DiscountAmount;
    }

    public void setEditSAInvoice(boolean IsEditSAInvoice) {
        this.IsEditSAInvoice = IsEditSAInvoice;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public void setFullReceiptNo(String FullReceiptNo) {
        this.FullReceiptNo = FullReceiptNo;
    }

    public void setOrderDate(Date OrderDate) {
        this.OrderDate = OrderDate;
    }

    public void setOrderID(String OrderID) {
        this.OrderID = OrderID;
    }

    public void setOrderType(int OrderType) {
        this.OrderType = OrderType;
    }

    public void setOtherPromotionAmount(double OtherPromotionAmount) {
        this.OtherPromotionAmount = OtherPromotionAmount;
    }

    public void setPaymentStatus(int PaymentStatus) {
        this.PaymentStatus = PaymentStatus;
    }

    public void setPromotionAmount(double PromotionAmount) {
        this.PromotionAmount = PromotionAmount;
    }

    public void setPromotionName(String PromotionName) {
        this.PromotionName = PromotionName;
    }

    public void setPromotionRate(double PromotionRate) {
        this.PromotionRate = PromotionRate;
    }

    public void setRefDate(Date RefDate) {
        this.RefDate = RefDate;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public void setRefNo(String RefNo) {
        this.RefNo = RefNo;
    }

    public void setReferenceRefID(String ReferenceRefID) {
        this.ReferenceRefID = ReferenceRefID;
    }

    public void setReferenceRefNo(String ReferenceRefNo) {
        this.ReferenceRefNo = ReferenceRefNo;
    }

    /**
     * Nothing recomputes this value when other amounts change, so it holds only what was last set
     * here.
     */
    public void setRemainAmount(double RemainAmount) {
        this.RemainAmount = RemainAmount;
    }

    public void setRequestDescription(String RequestDescription) {
        this.RequestDescription = RequestDescription;
    }

    public void setReturnAmount(double ReturnAmount) {
        this.ReturnAmount = ReturnAmount;
    }

    public void setSADescription(String SADescription) {
        this.SADescription = SADescription;
    }

    public void setServiceAmount(double ServiceAmount) {
        this.ServiceAmount = ServiceAmount;
    }

    public void setServiceRate(double ServiceRate) {
        this.ServiceRate = ServiceRate;
    }

    public void setServiceTaxRate(Double ServiceTaxRate) {
        this.ServiceTaxRate = ServiceTaxRate;
    }

    public void setShippingAddress(String ShippingAddress) {
        this.ShippingAddress = ShippingAddress;
    }

    public void setShippingDueDate(Date ShippingDueDate) {
        this.ShippingDueDate = ShippingDueDate;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    /**
     * Stored as given; setting it changes no other field, so Amount, VATAmount and the rest may no
     * longer add up to it.
     */
    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }

    public void setUsedPoint(int UsedPoint) {
        this.UsedPoint = UsedPoint;
    }

    public void setVATAmount(double VATAmount) {
        this.VATAmount = VATAmount;
    }

    /**
     * The rate is kept as the raw number passed in. Nothing here decides whether 10 or 0.1 means
     * ten percent, so all callers must agree on one scale.
     */
    public void setVATRate(double VATRate) {
        this.VATRate = VATRate;
    }

    public void setWaiterEmployeeName(String WaiterEmployeeName) {
        this.WaiterEmployeeName = WaiterEmployeeName;
    }

    public void setWaitingNumber(String WaitingNumber) {
        this.WaitingNumber = WaitingNumber;
    }

    public void setZIPCode(String ZIPCode) {
        this.ZIPCode = ZIPCode;
    }
    
}
