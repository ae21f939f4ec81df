/*
 * Wraps one OrderDetail with two child lists, ListChild and ListChildMerged, and per-row state: a
 * selected flag, TimesSendKitchenBar and SortOrder. Every field is a plain holder; both lists stay
 * null until set, as nothing here creates them.
 */
package vn.com.cyretro.qlnh.object;

import java.util.ArrayList;
import java.util.List;

public class OrderDetailWrapper {
    private OrderDetail OrderDetail;
    private List<OrderDetail> ListChild;
    private List<OrderDetail> ListChildMerged;
    private boolean IsSelected;
    /**
     * Count kept as given; nothing here ties it to the child lists or raises it.
     */
    private int TimesSendKitchenBar;
    private int SortOrder;

    public OrderDetail getOrderDetail() {
        return OrderDetail;
    }

    public void setOrderDetail(OrderDetail OrderDetail) {
        this.OrderDetail = OrderDetail;
    }

    public List<OrderDetail> getListChild() {
        return ListChild;
    }

    public void setListChild(List<OrderDetail> ListChild) {
        this.ListChild = ListChild;
    }

    public List<OrderDetail> getListChildMerged() {
        return ListChildMerged;
    }

    public void setListChildMerged(List<OrderDetail> ListChildMerged) {
        this.ListChildMerged = ListChildMerged;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }

    public int getTimesSendKitchenBar() {
        return TimesSendKitchenBar;
    }

    public void setTimesSendKitchenBar(int TimesSendKitchenBar) {
        this.TimesSendKitchenBar = TimesSendKitchenBar;
    }

    /**
     * SortOrder is 0 until set, so rows never given a position all compare equal on it.
     */
    public void setSortOrder(int SortOrder) {
        this.SortOrder = SortOrder;
    }

    public int getSortOrder() {
        return SortOrder;
    }
}
