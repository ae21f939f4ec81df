/*
 * Wraps a list of OrderSendKitchenBar entries and keeps the caller's list reference rather than a
 * copy.
 */
package vn.com.cyretro.qlnh.object.event;

import java.util.List;

import vn.com.cyretro.qlnh.object.OrderSendKitchenBar;

/*
gửi khu vực bếp quầy
 */
public class OnOrderSendKitchenBarPrint {
    /*
    danh sách order gửi đi
     */
    private List<OrderSendKitchenBar> itemOrderList;

    /**
     * A null or empty list is accepted as is, so consumers must check it.
     */
    public OnOrderSendKitchenBarPrint(List<OrderSendKitchenBar> itemOrderList) {
        this.itemOrderList = itemOrderList;
    }

    public List<OrderSendKitchenBar> getItemOrderList() {
        return itemOrderList;
    }

    public void setItemOrderList(List<OrderSendKitchenBar> itemOrderList) {
        this.itemOrderList = itemOrderList;
    }
}
