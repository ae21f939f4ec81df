/*
 * Groups one order detail with a list of related details and a label, plus a count and a sort
 * order. Many accessors are aliases for the same two fields. getAdditionText, getAdditionName and
 * getDescription all return label, and setAdditionText replaces it. getChildDetails, getChildren
 * and getOrderDetails return orderDetailList, and setChildDetails, setChildren and setListChild
 * replace it. Writing through any alias therefore changes what all the others return. groupInfo
 * has no setter here, so it stays null.
 */
package vn.com.cyretro.qlnh.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetail;

public class PrintOrderDetailGroup {
    private OrderDetail orderDetail;
    private int count;
    private List<OrderDetail> orderDetailList;
    private String label;
    private String groupInfo;
    /**
     * Defaults to 0, so groups that never get setSortOrder all compare equal on it.
     */
    private int sortOrder;

    /**
     * Leaves every field null or 0; callers fill the group through the setters.
     */
    public PrintOrderDetailGroup(){}

    /**
     * count and sortOrder are not set here and start at 0.
     */
    public PrintOrderDetailGroup(OrderDetail orderDetail, List<OrderDetail> orderDetailList, String label) {
        this.orderDetail = orderDetail;
        this.orderDetailList = orderDetailList;
        this.label = label;
    }

    public List<OrderDetail> getOrderDetailList() {
        return orderDetailList;
    }

    public String getLabel() {
        return label;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public int getCount() {
        return count;
    }

    public void setOrderDetailList(List<OrderDetail> orderDetailList) {
        this.orderDetailList = orderDetailList;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getGroupInfo() {
        return groupInfo;
    }

    /**
     * The text of the additions under the item (the label); printed below the item name.
     */
    public String getAdditionText() {
        return label;
    }

    public void setAdditionText(String additionText) {
        // Overwrites label, so getLabel, getAdditionName and getDescription return the new text
        // too.
        this.label = additionText;
    }

    public String getAdditionName() {
        return label;
    }

    public String getDescription() {
        return label;
    }

    /**
     * The child items (combo parts, materials); the same list as getOrderDetailList.
     */
    public List<OrderDetail> getChildDetails() {
        return orderDetailList;
    }

    public void setChildDetails(List<OrderDetail> childDetails) {
        this.orderDetailList = childDetails;
    }

    public List<OrderDetail> getChildren() {
        return orderDetailList;
    }

    public void setChildren(List<OrderDetail> children) {
        this.orderDetailList = children;
    }

    public void setListChild(List<OrderDetail> listChild) {
        // Same field as setOrderDetailList; the last call through any of these setters wins.
        this.orderDetailList = listChild;
    }

    public List<OrderDetail> getOrderDetails() {
        return orderDetailList;
    }
}
