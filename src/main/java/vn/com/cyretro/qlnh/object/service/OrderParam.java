/*
 * Carries an order number, a table name and a total amount with plain accessors; the strings read
 * null and TotalAmount reads 0.0 until set.
 */
package vn.com.cyretro.qlnh.object.service;

public class OrderParam {
    private String OrderNo;
    private String TableName;
    private double TotalAmount;

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String orderNo) {
        OrderNo = orderNo;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public double getTotalAmount() {
        return TotalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        TotalAmount = totalAmount;
    }
}
