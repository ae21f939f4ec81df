package vn.com.cyretro.qlnh.sync.entites;

import java.util.Date;

/**
 * The fields of an order that its invoice depends on. An order is turned into this and back to
 * JSON to compare the local and the downloaded copy on these fields alone.
 */
public class OrderCompareJson {
    private String OrderID;
    private String OrderNo;
    private Date OrderDate;
    private int OrderType;
    private int OrderStatus;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;
    private int NumberOfPeople;
    private String DinningList;
    private String EmployeeID;
    private String ShippingAddress;
    private double DeliveryAmount;
    private double DepositAmount;
    private String CouponCode;
    private String BookingID;
}
