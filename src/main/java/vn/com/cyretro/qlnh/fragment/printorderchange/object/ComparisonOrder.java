/*
 * Holds the order header fields that a kitchen change ticket cares about and decides whether two
 * such snapshots differ only in customer details. The getters and setters only carry values in and
 * out. isOnlyChangedCustomer splits the fields into a customer group (ID, name, phone, shipping
 * address) and everything else. It only gives a useful answer when both snapshots were filled the
 * same way.
 */
package vn.com.cyretro.qlnh.fragment.printorderchange.object;

import android.text.TextUtils;

import java.util.Date;

/**
 * The fields of an order that a change ticket is printed for. Filled from an order by field name
 * (ObjectFieldCopier) and compared through its JSON form.
 */
public class ComparisonOrder {
    /**
     * The class comment has these filled by field name and compared as JSON, so a renamed field
     * would no longer line up with the order it is filled from.
     */
    private int OrderType;
    private String TableName;
    private String RequestDescription;
    private Date ShippingDueDate;
    private String ShippingAddress;
    private String EmployeeID;
    private int NumberOfPeople;
    private String CustomerID;
    private String CustomerName;
    private String CustomerTel;

    public int getOrderType() {
        return OrderType;
    }

    public void setOrderType(int orderType) {
        OrderType = orderType;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public String getRequestDescription() {
        return RequestDescription;
    }

    public void setRequestDescription(String requestDescription) {
        RequestDescription = requestDescription;
    }

    public Date getShippingDueDate() {
        return ShippingDueDate;
    }

    public void setShippingDueDate(Date shippingDueDate) {
        ShippingDueDate = shippingDueDate;
    }

    public void setShippingAddress(String shippingAddress) {
        ShippingAddress = shippingAddress;
    }

    public void setEmployeeID(String employeeID) {
        EmployeeID = employeeID;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        NumberOfPeople = numberOfPeople;
    }

    public void setCustomerID(String customerID) {
        CustomerID = customerID;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }

    public void setCustomerTel(String customerTel) {
        CustomerTel = customerTel;
    }

    /**
     * True when this and the other differ in the customer (ID, name, phone, address) and in
     * nothing else.
     */
    public boolean isOnlyChangedCustomer(ComparisonOrder other) {
        // With no previous snapshot there is nothing to compare, so the change is never reported
        // as customer-only.
        if (other == null) {
            return false;
        }
        // TextUtils.equals counts two nulls as equal but null and "" as different. The due date is
        // checked by hand the same way, so two null dates match.
        boolean sameOthers = OrderType == other.OrderType
                && TextUtils.equals(TableName, other.TableName)
                && TextUtils.equals(RequestDescription, other.RequestDescription)
                && (ShippingDueDate == null ? other.ShippingDueDate == null : ShippingDueDate.equals(other.ShippingDueDate))
                && TextUtils.equals(EmployeeID, other.EmployeeID)
                && NumberOfPeople == other.NumberOfPeople;
        // The shipping address counts as customer data. Example: snapshots that differ only in
        // CustomerTel give true, but if NumberOfPeople also differs, sameOthers is false and the
        // result is false.
        boolean customerChanged = !TextUtils.equals(CustomerID, other.CustomerID)
                || !TextUtils.equals(CustomerName, other.CustomerName)
                || !TextUtils.equals(CustomerTel, other.CustomerTel)
                || !TextUtils.equals(ShippingAddress, other.ShippingAddress);
        // Both must hold, so two identical snapshots also give false.
        return sameOthers && customerChanged;
    }
}
