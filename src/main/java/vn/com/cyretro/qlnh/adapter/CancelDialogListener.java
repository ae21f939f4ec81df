/*
 * Handles the cancel-order dialog. On confirm, it records the given employee as the cancel
 * approver, then asks the view holder to cancel the order with the chosen reason. Dismissing the
 * dialog does nothing.
 */
package vn.com.cyretro.qlnh.adapter;

import vn.com.cyretro.qlnh.business.CancelOrderFlow;
import vn.com.cyretro.qlnh.dialog.CancelOrderDialog;
import vn.com.cyretro.qlnh.object.CancelReason;
import vn.com.cyretro.qlnh.object.Employee;
import vn.com.cyretro.qlnh.object.Order;

class CancelDialogListener implements CancelOrderDialog.OnClickDialogListener {
    final RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder orderViewHolder;
    final Order order;
    final Employee employee;

    CancelDialogListener(RecycleViewOrderByMapObjectDynamicAdapter.OrderViewHolder orderViewHolder, Order order, Employee employee) {
        this.orderViewHolder = orderViewHolder;
        this.order = order;
        this.employee = employee;
    }

    @Override
    public void clickButtonPositive(int which, CancelReason cancelReason) {
        //set người chọn hủy
        CancelOrderFlow.setCancelApprover(order, employee);
        orderViewHolder.cancelOrder(order, cancelReason);
    }

    @Override
    public void clickButtonNegative(int which) {

    }
}
