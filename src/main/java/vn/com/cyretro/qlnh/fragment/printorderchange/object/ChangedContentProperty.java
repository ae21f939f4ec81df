package vn.com.cyretro.qlnh.fragment.printorderchange.object;

/**
 * Order number, table and type of an order on either side of a merge or an item exchange.
 */
public class ChangedContentProperty {
    private String OrderNo;
    private String TableName;
    private int OrderType;

    public ChangedContentProperty(String orderNo, String tableName, int orderType) {
        OrderNo = orderNo;
        TableName = tableName;
        OrderType = orderType;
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
