package vn.com.cyretro.qlnh.object;

import java.util.Date;

import libraries.sqlite.ITimeAnnotation;

/**
 * Summary of one order kept as an order history's content, as BookingHistoryWrapper is for a
 * booking: ObjectFieldCopier fills the fields of the same name from Order / OrderBase, and the
 * history's readers read them back as an Order.
 */
public class OrderHistoryWrapper {
    private String OrderID;
    private String OrderNo;
    @ITimeAnnotation(isDateTime = true)
    private Date OrderDate;
    private int OrderType;
    private int OrderStatus;
    private String BookingID;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private int NumberOfPeople;
    private String EmployeeID;
    private String EmployeeName;
    private String RequestDescription;
    private String TableName;
    private Date ShippingDueDate;
    private String ShippingAddress;
}
