package vn.com.cyretro.qlnh.object;

import java.util.Date;

/**
 * The order fields the order screen edits. An order is copied into it by field name and
 * serialized, and two such snapshots are compared to tell whether the order was changed.
 */
public class OrderCheckChanged {
    private int OrderType;
    private String TableName;
    private String ListDinningTableID;
    private int NumberOfPeople;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private String ShippingAddress;
    private double DeliveryAmount;
    private double DepositAmount;
    private String EmployeeID;
    private String WaiterEmployeeName;
    private String RequestDescription;
    private String TableNote;
    private String DeliveryNote;
    private Date ShippingDueDate;
    private String TimeSlotID;
    private String DeliveryPartnerID;
    private int NumberOfPWD;
    private int NumberOfStudent;
    private double TotalAmount;

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String TableName) {
        this.TableName = TableName;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String RequestDescription) {
        this.RequestDescription = RequestDescription;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double TotalAmount) {
        this.TotalAmount = TotalAmount;
    }
}
