/*
 * Holds the header data of one order. Each accessor only stores or returns its own field, and no
 * method works out one field from another. Most fields have a getter and a setter. SenderName,
 * RefDate, CustomerID and SendDate have setters only.
 */
package vn.com.cyretro.qlnh.object.service;

import java.util.Date;

/**
 * Unset fields keep Java defaults: false for IsOrderEntity, 0 for RefStatus, RefType,
 * NumberOfPeople, PrintGuestCheckTurn and the two kitchen counters, and null for the strings and
 * dates.
 */
public class SimpleOrder {
    private String SenderName;
    private boolean IsOrderEntity;
    private String RefID;
    private String CustomerName;
    private String EmployeeID;
    private String TableName;
    /**
     * RefStatus and RefType are plain int values with no range check. Any value, including a
     * negative one, is stored and returned unchanged.
     */
    private int RefStatus;
    private String RefNo;
    private int RefType;
    private String CustomerTel;
    private String EmployeeName;
    private int NumberOfPeople;
    private String RequestDescription;
    private Date FromTime;
    private Date ShippingDueDate;
    /**
     * WaitingNumber is a String, so "007" and "7" stay two different values.
     */
    private String WaitingNumber;
    private int PrintGuestCheckTurn;
    private String OrderPartnerCode;
    private String DeliveryPartnerName;
    private int TimesToSendKitchenInOrder;
    private int TimesToRemindKitchen;
    private Date RefDate;
    private String CustomerID;
    private Date SendDate;

    /**
     * The accessor pair drops the Is prefix: isOrderEntity and setOrderEntity read and write
     * IsOrderEntity.
     */
    public boolean isOrderEntity() {
        return IsOrderEntity;
    }

    public void setOrderEntity(boolean IsOrderEntity) {
        this.IsOrderEntity = IsOrderEntity;
    }

    public String getRefID() {
        return RefID;
    }

    public void setRefID(String RefID) {
        this.RefID = RefID;
    }

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String CustomerName) {
        this.CustomerName = CustomerName;
    }

    public String getEmployeeID() {
        return EmployeeID;
    }

    public void setEmployeeID(String EmployeeID) {
        this.EmployeeID = EmployeeID;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public int getRefStatus() {
        return RefStatus;
    }

    public void setRefStatus(int RefStatus) {
        this.RefStatus = RefStatus;
    }

    public String getRefNo() {
        return RefNo;
    }

    public void setRefNo(String RefNo) {
        this.RefNo = RefNo;
    }

    public int getRefType() {
        return RefType;
    }

    public void setRefType(int RefType) {
        this.RefType = RefType;
    }

    public String getCustomerTel() {
        return CustomerTel;
    }

    public void setCustomerTel(String CustomerTel) {
        this.CustomerTel = CustomerTel;
    }

    public String getEmployeeName() {
        return EmployeeName;
    }

    public void setEmployeeName(String EmployeeName) {
        this.EmployeeName = EmployeeName;
    }

    public int getNumberOfPeople() {
        return NumberOfPeople;
    }

    /**
     * Accepts any int value, including 0 or a negative one.
     */
    public void setNumberOfPeople(int NumberOfPeople) {
        this.NumberOfPeople = NumberOfPeople;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String RequestDescription) {
        this.RequestDescription = RequestDescription;
    }

    /**
     * Returns the same Date object that setFromTime stored. A change made through either reference
     * changes the order's FromTime.
     */
    public Date getFromTime() {
        return FromTime;
    }

    public void setFromTime(Date FromTime) {
        this.FromTime = FromTime;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date ShippingDueDate) {
        this.ShippingDueDate = ShippingDueDate;
    }

    public String getWaitingNumber() {
        return WaitingNumber;
    }

    public void setWaitingNumber(String WaitingNumber) {
        this.WaitingNumber = WaitingNumber;
    }

    public int getPrintGuestCheckTurn() {
        return PrintGuestCheckTurn;
    }

    public void setPrintGuestCheckTurn(int PrintGuestCheckTurn) {
        this.PrintGuestCheckTurn = PrintGuestCheckTurn;
    }

    public String getOrderPartnerCode() {
        return OrderPartnerCode;
    }

    public void setOrderPartnerCode(String OrderPartnerCode) {
        this.OrderPartnerCode = OrderPartnerCode;
    }

    public String getDeliveryPartnerName() {
        return DeliveryPartnerName;
    }

    public void setDeliveryPartnerName(String DeliveryPartnerName) {
        this.DeliveryPartnerName = DeliveryPartnerName;
    }

    /**
     * The kitchen counters are only set by value; no method here increments them. To count one
     * more send, a caller reads the value, adds one and writes it back, so 2 becomes 3.
     */
    public void setTimesToSendKitchenInOrder(int TimesToSendKitchenInOrder) {
        this.TimesToSendKitchenInOrder = TimesToSendKitchenInOrder;
    }

    public void setTimesToRemindKitchen(int TimesToRemindKitchen) {
        this.TimesToRemindKitchen = TimesToRemindKitchen;
    }

    public void setRefDate(Date RefDate) {
        this.RefDate = RefDate;
    }

    public void setCustomerID(String CustomerID) {
        this.CustomerID = CustomerID;
    }

    public void setSendDate(Date SendDate) {
        this.SendDate = SendDate;
    }

    public int getTimesToSendKitchenInOrder() {
        return TimesToSendKitchenInOrder;
    }

    public int getTimesToRemindKitchen() {
        return TimesToRemindKitchen;
    }

    /**
     * SenderName can be written but not read back through this class.
     */
    public void setSenderName(String SenderName) {
        this.SenderName = SenderName;
    }
}
