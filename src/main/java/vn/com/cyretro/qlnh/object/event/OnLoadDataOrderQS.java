/*
 * Carries an order id together with a flag saying whether that order is being edited.
 */
package vn.com.cyretro.qlnh.object.event;

public class OnLoadDataOrderQS {
    private boolean isEditOrder = false;
    private String orderId;

    /**
     * Both fields are set here, so the false default on isEditOrder never outlives construction.
     */
    public OnLoadDataOrderQS(boolean isEditOrder, String orderId) {
        this.isEditOrder = isEditOrder;
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public boolean isEditOrder() {
        return isEditOrder;
    }

    public void setEditOrder(boolean editOrder) {
        isEditOrder = editOrder;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
