package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the SAInvoice table; field names are the column names, keyed by RefID.
 */
public class SAInvoiceBase implements IObjectBaseDAO {

    private Integer CancelType;

    private Double DeliveryTaxRate;

    private Integer StatusReleaseEInvoice;

    private boolean ExistsOrder;

    private boolean IsApplyForNoPromotion;

    private boolean IsApplyTaxWhenRequire;

    private boolean IsTaxForServiceEachInventoryItem;

    private Long OpenAPICouponId;

    private double TotalAllocationAmountForTax;

    private boolean InventoryItemUnitPriceIncludedVAT;

    private double PromotionItemsAmount;

    private String PromotionID;

    private String PromotionName;

    private long MemberShipID;

    private String DepositRefID;

    private String ServiceEmployeeName;

    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String RefID;

    private String MemberCard;

    private Double ServiceTaxRate;

    private double ZeroRatedSales;

    private String OrderID;

    private String OrderNo;

    private int OrderType;

    private int PaymentStatus;

    private String RefNo;

    private String ShiftRecordID;

    private String AreaID;

    private String AreaName;

    private String BranchID;

    private boolean CancelInvoice;

    private String CreatedBy;

    private Date CreatedDate;

    private String CustomerID;

    private String CustomerName;

    private String CustomerTel;

    private double DeliveryAmount;

    private String DeliveryEmployeeName;

    private String DeliveryPartnerID;

    private int DeliveryPartnerType;

    private int DeliveryPromotionType;

    private String DeliveryPromotionValue;

    private double DepositAmount;

    private int DepositRefType;

    private String DeviceID;

    private String DeviceSupplier;

    @IEditMode
    private int EditMode;

    private boolean EditSAInvoice;

    private String JournalMemo;

    private String MINCode;

    private String MemberLevelName;

    private String ModifiedBy;

    private Date ModifiedDate;

    private int NumberOfPWD;

    private int NumberOfPeople;

    private int NumberOfStudent;

    private Date OrderDate;

    private String OrderPartnerCode;

    private String PaymentNote;

    private String PaymentNoteDetail;

    private String ReceiveCashWithPromotion;

    private String ReferenceRefID;

    private String ReferenceRefNo;

    private boolean RefreshSAInvoice;

    private String RegisterNumber;

    private String RequestDescription;

    private String SADescription;

    private String SaleChanelID;

    private String SerialNumber;

    private String ShippingAddress;

    private Date ShippingDueDate;

    private String TableList;

    private String TableName;

    private String Tel;

    private String TimeSlotID;

    private String VATREGTINCode;

    private String WaiterEmployeeID;

    private String WaiterEmployeeName;

    private String WaitingNumber;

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

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        this.OrderNo = orderNo;
    }

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        this.OrderType = orderType;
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

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
    }

    public boolean isCancelInvoice() {
        return CancelInvoice;
    }

    public void setCancelInvoice(boolean cancelInvoice) {
        this.CancelInvoice = cancelInvoice;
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

    public String getCustomerID() {
        return CustomerID;
    }

    public void setCustomerID(String customerID) {
        this.CustomerID = customerID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        this.CustomerName = customerName;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.CustomerTel = customerTel;
    }

    public double getDeliveryAmount() {
        return DeliveryAmount;
    }

    public void setDeliveryAmount(double deliveryAmount) {
        this.DeliveryAmount = deliveryAmount;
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

    public String getDeliveryPromotionValue() {
        return DeliveryPromotionValue;
    }

    public void setDeliveryPromotionValue(String deliveryPromotionValue) {
        this.DeliveryPromotionValue = deliveryPromotionValue;
    }

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.DepositAmount = depositAmount;
    }

    public int getDepositRefType() {
        return DepositRefType;
    }

    public void setDepositRefType(int depositRefType) {
        this.DepositRefType = depositRefType;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        this.DeviceID = deviceID;
    }

    public String getDeviceSupplier() {
        return DeviceSupplier;
    }

    public void setDeviceSupplier(String deviceSupplier) {
        this.DeviceSupplier = deviceSupplier;
    }

    public int getEditMode() {
        return EditMode;
    }

    @Override
    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public boolean isEditSAInvoice() {
        return EditSAInvoice;
    }

    public void setEditSAInvoice(boolean editSAInvoice) {
        this.EditSAInvoice = editSAInvoice;
    }

    public String getJournalMemo() {
        return JournalMemo;
    }

    public void setJournalMemo(String journalMemo) {
        this.JournalMemo = journalMemo;
    }

    public String getMINCode() {
        return MINCode;
    }

    public void setMINCode(String mINCode) {
        this.MINCode = mINCode;
    }

    public String getMemberLevelName() {
        return MemberLevelName;
    }

    public void setMemberLevelName(String memberLevelName) {
        this.MemberLevelName = memberLevelName;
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

    public int getNumberOfPWD() {
        return NumberOfPWD;
    }

    public void setNumberOfPWD(int numberOfPWD) {
        this.NumberOfPWD = numberOfPWD;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.NumberOfPeople = numberOfPeople;
    }

    public int getNumberOfStudent() {
        return NumberOfStudent;
    }

    public void setNumberOfStudent(int numberOfStudent) {
        this.NumberOfStudent = numberOfStudent;
    }

    public Date getOrderDate() {
        return OrderDate;
    }

    public void setOrderDate(Date orderDate) {
        this.OrderDate = orderDate;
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

    public String getPaymentNoteDetail() {
        return PaymentNoteDetail;
    }

    public void setPaymentNoteDetail(String paymentNoteDetail) {
        this.PaymentNoteDetail = paymentNoteDetail;
    }

    public String getReceiveCashWithPromotion() {
        return ReceiveCashWithPromotion;
    }

    public void setReceiveCashWithPromotion(String receiveCashWithPromotion) {
        this.ReceiveCashWithPromotion = receiveCashWithPromotion;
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

    public boolean isRefreshSAInvoice() {
        return RefreshSAInvoice;
    }

    public void setRefreshSAInvoice(boolean refreshSAInvoice) {
        this.RefreshSAInvoice = refreshSAInvoice;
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

    public String getSADescription() {
        return SADescription;
    }

    public void setSADescription(String sADescription) {
        this.SADescription = sADescription;
    }

    public String getSaleChanelID() {
        return SaleChanelID;
    }

    public void setSaleChanelID(String saleChanelID) {
        this.SaleChanelID = saleChanelID;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.SerialNumber = serialNumber;
    }

    public String getShippingAddress() {
        return ShippingAddress;
    }

    public void setShippingAddress(String shippingAddress) {
        this.ShippingAddress = shippingAddress;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        this.ShippingDueDate = shippingDueDate;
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

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        this.Tel = tel;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.TimeSlotID = timeSlotID;
    }

    public String getVATREGTINCode() {
        return VATREGTINCode;
    }

    public void setVATREGTINCode(String vATREGTINCode) {
        this.VATREGTINCode = vATREGTINCode;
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

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public void setWaitingNumber(String waitingNumber) {
        this.WaitingNumber = waitingNumber;
    }
}
