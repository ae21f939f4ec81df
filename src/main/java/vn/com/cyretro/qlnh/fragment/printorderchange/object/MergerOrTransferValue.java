/*
 * Immutable record of an old order: ID, number, table, type and its detail lines, all fixed at
 * construction. Only getters follow, so a holder can be passed around once it is built.
 */
package vn.com.cyretro.qlnh.fragment.printorderchange.object;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The old order of merged or moved items, gathered by its ID while the items are grouped.
 */
public class MergerOrTransferValue {
    private final String orderID;
    private final String orderNo;
    private final String tableName;
    private final int orderType;
    /**
     * The field is final, but the list itself is the caller's, kept by reference. Items added to
     * that list later also appear through getOrderDetailList.
     */
    private final List<OrderDetail> orderDetailList;

    public MergerOrTransferValue(String orderID, String orderNo, String tableName, int orderType, List<OrderDetail> orderDetailList) {
        this.orderID = orderID;
        this.orderNo = orderNo;
        this.tableName = tableName;
        this.orderType = orderType;
        this.orderDetailList = orderDetailList;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getTableName() {
        return tableName;
    }

    public int getOrderType() {
        return orderType;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }
}
