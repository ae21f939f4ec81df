/*
 * Read-only order ID, number and table name; only deserialization or reflection can fill them, as
 * nothing here sets them.
 */
package vn.com.cyretro.qlnh.object;

public class OrderExtension {
    private String OrderID;
    private String OrderNo;
    private String TableName;

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getTableName() {
        return TableName;
    }
}
