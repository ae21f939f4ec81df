package vn.com.cyretro.qlnh.fragment.printorder;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderDetail;

/**
 * The no-argument constructor leaves every field null and count 0; the three-argument one leaves
 * count at 0 too.
 */
public class PrintOrderDetailGroup {
    private OrderDetail orderDetail;
    private int count;
    private List<OrderDetail> orderDetailList;
    private String label;

    public PrintOrderDetailGroup(){}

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
}
