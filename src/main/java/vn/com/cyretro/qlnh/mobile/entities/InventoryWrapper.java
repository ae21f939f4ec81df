package vn.com.cyretro.qlnh.mobile.entities;

import java.util.List;

import vn.com.cyretro.qlnh.object.InventoryItem;
import vn.com.cyretro.qlnh.object.InventoryItemMaterial;
import vn.com.cyretro.qlnh.object.OrderDetail;
import vn.com.cyretro.qlnh.object.OrderDetailWrapper;

/**
 * An item of the menu as the order screens pick it: the item, its materials or combo parts, the
 * order line it becomes, and the row's state in the list (ticked, note, position).
 */
public class InventoryWrapper {
    private InventoryItem inventoryItem;
    private List<InventoryItemMaterial> listChild;
    private OrderDetail orderDetail;
    private OrderDetailWrapper orderDetailWrapper;
    private boolean check;
    private String note;
    private int sort;
    private boolean requireWeighingItem;

    public InventoryItem getInventoryItem() {
        return inventoryItem;
    }

    public void setInventoryItem(InventoryItem inventoryItem) {
        this.inventoryItem = inventoryItem;
    }

    public List<InventoryItemMaterial> getListChild() {
        return listChild;
    }

    public void setListChild(List<InventoryItemMaterial> listChild) {
        this.listChild = listChild;
    }

    public OrderDetail getOrderDetail() {
        return orderDetail;
    }

    public void setOrderDetail(OrderDetail orderDetail) {
        this.orderDetail = orderDetail;
    }

    public OrderDetailWrapper getOrderDetailWrapper() {
        return orderDetailWrapper;
    }

    public void setOrderDetailWrapper(OrderDetailWrapper orderDetailWrapper) {
        this.orderDetailWrapper = orderDetailWrapper;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isRequireWeighingItem() {
        return requireWeighingItem;
    }

    public void setRequireWeighingItem(boolean requireWeighingItem) {
        this.requireWeighingItem = requireWeighingItem;
    }

    /**
     * Whether picking this item opens its additions at once (the item's own setting).
     */
    public boolean isAutoShowInventoryItemAddition() {
        return inventoryItem != null && inventoryItem.isAutoShowInventoryItemAddition();
    }
}
