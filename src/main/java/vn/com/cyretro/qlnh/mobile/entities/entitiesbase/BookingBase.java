/*
 * Holds one booking as a mutable record: each stored value has a private field and a public
 * getter/setter pair that only reads or writes that field, with no validation and no values
 * derived from other fields. BookingID carries the primary-key annotation, and EditMode carries
 * the @IEditMode marker from libraries.sqlite; they are the only two annotated fields. Unlike the
 * detail and payment classes, this class implements no interface, so its audit accessors are
 * ordinary methods and not overrides. A freshly constructed instance has every String and Date
 * null, every int and double 0, and every boolean false until a setter is called.
 */
package vn.com.cyretro.qlnh.mobile.entities.entitiesbase;

import java.util.Date;

import libraries.sqlite.IEditMode;

/**
 * Row of the Booking table; field names are the column names, keyed by BookingID.
 */
public class BookingBase {

    private Date BookingDate;

    /**
     * This is the only field marked as primary key. It is a String that stays null until
     * setBookingID is called, and nothing in the class generates or checks a value for it.
     */
    @IPrimaryKeyAnnotation(isPrimaryKey = true)
    private String BookingID;

    private String BookingNo;

    /**
     * This is a bare int with no set of allowed values defined here. The setter accepts any int,
     * and 0 is the value on a new object.
     */
    private int BookingStatus;

    private String BranchID;

    private String CustomerID;

    private String CustomerName;

    private String CustomerTel;

    /**
     * The deposit is a double that starts at 0.0. setDepositAmount stores whatever it is given,
     * including negative values, and nothing here links it to TotalAmount or HistoryDeposit.
     */
    private double DepositAmount;

    private String DepositRefID;

    private int DepositRefType;

    /**
     * The list is held as one String and not as a collection. The class never splits or parses it,
     * and the same holds for TableList, ListItemCode and ListItemName.
     */
    private String DinningList;

    @IEditMode
    private int EditMode;

    private String EmployeeID;

    /**
     * Although the name reads like a flag, this field is a String, so its accessors pass text
     * through and never convert it to true or false.
     */
    private String EnableSendKitchen;

    /**
     * FromTime and ToTime are independent fields. Nothing here checks that FromTime comes before
     * ToTime, so a range set the wrong way round is stored as given.
     */
    private Date FromTime;

    /**
     * Two accessor pairs back this one field: isArrangedTable/setArrangedTable and
     * getIsArrangedTable/setIsArrangedTable. A value written through either setter is returned by
     * both getters.
     */
    private boolean IsArrangedTable;

    private String ListItemCode;

    private String ListItemName;

    private String ListItemNameNonUnicode;

    /**
     * The count accepts any int, including 0 and negative values. It is not derived from TableList
     * or DinningList.
     */
    private int NumberOfPeople;

    private String PaymentDescription;

    private String RequestKitchenBar;

    private String RequestMeal;

    private String RequestOther;

    private String TableList;

    private String TableName;

    private Date ToTime;

    private boolean IsInventoryItemUnitPriceIncludedVAT;

    private boolean IsOrderFood;

    /**
     * CreatedBy, CreatedDate, ModifiedBy and ModifiedDate are plain properties. No method in this
     * class fills them in when other fields change.
     */
    private String CreatedBy;

    private Date CreatedDate;

    private String ModifiedBy;

    private Date ModifiedDate;

    private String CashierEmployeeID;

    /**
     * The accessors for this field keep the Is prefix: isIsBookingChanged and setIsBookingChanged.
     * IsOrderFood, by contrast, uses isOrderFood/setOrderFood. Under JavaBeans naming, the first
     * pair exposes a property called isBookingChanged and the second a property called orderFood.
     */
    private boolean IsBookingChanged;

    private boolean IsAllowStoreDinningInOrderTemp;

    private boolean IsChangeInforOrder;

    /**
     * The total is set directly and never computed here from the deposit or from any booking
     * lines, so it stays 0.0 until setTotalAmount is called.
     */
    private double TotalAmount;

    private String TimeSlotID;

    private String OrderID;

    private String HistoryDeposit;

    /**
     * This field is kept apart from TableName. Setting one leaves the other unchanged.
     */
    private String TableNameShowed;

    /**
     * The getter returns null until setBookingDate is called, because nothing derives the booking
     * date from FromTime or CreatedDate.
     */
    public Date getBookingDate() {
        return BookingDate;
    }

    public void setBookingDate(Date bookingDate) {
        this.BookingDate = bookingDate;
    }

    public String getBookingID() {
        return BookingID;
    }

    public void setBookingID(String bookingID) {
        this.BookingID = bookingID;
    }

    public String getBookingNo() {
        return BookingNo;
    }

    public void setBookingNo(String bookingNo) {
        this.BookingNo = bookingNo;
    }

    public int getBookingStatus() {
        return BookingStatus;
    }

    public void setBookingStatus(int bookingStatus) {
        this.BookingStatus = bookingStatus;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        this.BranchID = branchID;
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

    public double getDepositAmount() {
        return DepositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.DepositAmount = depositAmount;
    }

    public String getDepositRefID() {
        return DepositRefID;
    }

    public void setDepositRefID(String depositRefID) {
        this.DepositRefID = depositRefID;
    }

    public int getDepositRefType() {
        return DepositRefType;
    }

    public void setDepositRefType(int depositRefType) {
        this.DepositRefType = depositRefType;
    }

    public String getDinningList() {
        return DinningList;
    }

    public void setDinningList(String dinningList) {
        this.DinningList = dinningList;
    }

    public int getEditMode() {
        return EditMode;
    }

    public void setEditMode(int editMode) {
        this.EditMode = editMode;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String employeeID) {
        this.EmployeeID = employeeID;
    }

    public String getEnableSendKitchen() {
        return EnableSendKitchen;
    }

    public void setEnableSendKitchen(String enableSendKitchen) {
        this.EnableSendKitchen = enableSendKitchen;
    }

    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date fromTime) {
        this.FromTime = fromTime;
    }

    public boolean isArrangedTable() {
        return IsArrangedTable;
    }

    public void setArrangedTable(boolean value) {
        this.IsArrangedTable = value;
    }

    /**
     * This getter reads the same field as isArrangedTable(), so the two getters always return the
     * same value.
     */
    public boolean getIsArrangedTable() {
        return IsArrangedTable;
    }

    /**
     * This setter does the same as setArrangedTable. Whichever of the two setters is called last
     * decides the value.
     */
    public void setIsArrangedTable(boolean value) {
        this.IsArrangedTable = value;
    }

    public String getListItemCode() {
        return ListItemCode;
    }

    public void setListItemCode(String listItemCode) {
        this.ListItemCode = listItemCode;
    }

    public String getListItemName() {
        return ListItemName;
    }

    public void setListItemName(String listItemName) {
        this.ListItemName = listItemName;
    }

    public String getListItemNameNonUnicode() {
        return ListItemNameNonUnicode;
    }

    public void setListItemNameNonUnicode(String listItemNameNonUnicode) {
        this.ListItemNameNonUnicode = listItemNameNonUnicode;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        this.NumberOfPeople = numberOfPeople;
    }

    public String getPaymentDescription() {
        return PaymentDescription;
    }

    public void setPaymentDescription(String paymentDescription) {
        this.PaymentDescription = paymentDescription;
    }

    public String getRequestKitchenBar() {
        return RequestKitchenBar;
    }

    public void setRequestKitchenBar(String requestKitchenBar) {
        this.RequestKitchenBar = requestKitchenBar;
    }

    public String getRequestMeal() {
        return RequestMeal;
    }

    public void setRequestMeal(String requestMeal) {
        this.RequestMeal = requestMeal;
    }

    public String getRequestOther() {
        return RequestOther;
    }

    public void setRequestOther(String requestOther) {
        this.RequestOther = requestOther;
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

    public Date getToTime() {
        return ToTime;
    }

    public void setToTime(Date toTime) {
        this.ToTime = toTime;
    }

    /**
     * The getter name drops the field's leading Is, so under JavaBeans naming the property is
     * inventoryItemUnitPriceIncludedVAT.
     */
    public boolean isInventoryItemUnitPriceIncludedVAT() {
        return IsInventoryItemUnitPriceIncludedVAT;
    }

    public void setInventoryItemUnitPriceIncludedVAT(boolean value) {
        this.IsInventoryItemUnitPriceIncludedVAT = value;
    }

    public boolean isOrderFood() {
        return IsOrderFood;
    }

    public void setOrderFood(boolean value) {
        this.IsOrderFood = value;
    }

    public String getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(String createdBy) {
        this.CreatedBy = createdBy;
    }

    public Date getCreatedDate() {
        return CreatedDate;
    }

    public void setCreatedDate(Date createdDate) {
        this.CreatedDate = createdDate;
    }

    public String getModifiedBy() {
        return ModifiedBy;
    }

    public void setModifiedBy(String modifiedBy) {
        this.ModifiedBy = modifiedBy;
    }

    public Date getModifiedDate() {
        return ModifiedDate;
    }

    public void setModifiedDate(Date modifiedDate) {
        this.ModifiedDate = modifiedDate;
    }

    public String getCashierEmployeeID() {
        return CashierEmployeeID;
    }

    public void setCashierEmployeeID(String cashierEmployeeID) {
        this.CashierEmployeeID = cashierEmployeeID;
    }

    public boolean isIsBookingChanged() {
        return IsBookingChanged;
    }

    public void setIsBookingChanged(boolean isBookingChanged) {
        this.IsBookingChanged = isBookingChanged;
    }

    public boolean isIsAllowStoreDinningInOrderTemp() {
        return IsAllowStoreDinningInOrderTemp;
    }

    public void setIsAllowStoreDinningInOrderTemp(boolean isAllowStoreDinningInOrderTemp) {
        this.IsAllowStoreDinningInOrderTemp = isAllowStoreDinningInOrderTemp;
    }

    public boolean isIsChangeInforOrder() {
        return IsChangeInforOrder;
    }

    public void setIsChangeInforOrder(boolean isChangeInforOrder) {
        this.IsChangeInforOrder = isChangeInforOrder;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.TotalAmount = totalAmount;
    }

    public String getTimeSlotID() {
        return TimeSlotID;
    }

    public void setTimeSlotID(String timeSlotID) {
        this.TimeSlotID = timeSlotID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        this.OrderID = orderID;
    }

    public String getHistoryDeposit() {
        return HistoryDeposit;
    }

    public void setHistoryDeposit(String historyDeposit) {
        this.HistoryDeposit = historyDeposit;
    }

    public String getTableNameShowed() {
        return TableNameShowed;
    }

    public void setTableNameShowed(String tableNameShowed) {
        this.TableNameShowed = tableNameShowed;
    }
}
