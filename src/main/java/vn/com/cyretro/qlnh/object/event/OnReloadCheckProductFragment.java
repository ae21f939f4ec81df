package vn.com.cyretro.qlnh.object.event;

/*
sự kiện tải lại kiểm tra hàng hld
 */
public class OnReloadCheckProductFragment {
    /*
    mã đơn hàng
     */
    private String OrderID;

    /**
     * Asks the check product screen to reload the order with this id.
     */
    public OnReloadCheckProductFragment(String orderID) {
        OrderID = orderID;
    }

    public String getOrderID() {
        return OrderID;
    }

    public void setOrderID(String orderID) {
        OrderID = orderID;
    }
}
