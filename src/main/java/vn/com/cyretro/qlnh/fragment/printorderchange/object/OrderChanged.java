package vn.com.cyretro.qlnh.fragment.printorderchange.object;

/**
 * The order that items were merged or moved from, as the change ticket names it.
 */
public class OrderChanged {
    private String OrderID;
    private String OrderNo;
    private String TableName;
    private int OrderType;

    public OrderChanged(String orderID, String orderNo, String tableName, int orderType) {
        OrderID = orderID;
        OrderNo = orderNo;
        TableName = tableName;
        OrderType = orderType;
    }

    public String getOrderID() {
        return OrderID;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getTableName() {
        return TableName;
    }

    public int getOrderType() {
        return OrderType;
    }
}
